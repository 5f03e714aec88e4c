// Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase:firebase-auth): the signed-in user of this process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final List<a_2> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    // AuthStateListener
    public interface a_2 {
        void a(FirebaseAuth auth);
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    // getCurrentUser, null when signed out
    public FirebaseUser a() {
        return currentUser;
    }

    // addAuthStateListener
    public void a(a_2 listener) {
        listeners.add(listener);
        post(listener);
    }

    // removeAuthStateListener
    public void b(a_2 listener) {
        listeners.remove(listener);
    }

    public void signIn(FirebaseUser user) {
        currentUser = user;
        for (a_2 listener : listeners) {
            post(listener);
        }
    }

    public void signOut() {
        signIn(null);
    }

    /** Test hook: signed out, with no listeners, and nobody told. */
    public void reset() {
        listeners.clear();
        currentUser = null;
    }

    private void post(a_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
    }
}
