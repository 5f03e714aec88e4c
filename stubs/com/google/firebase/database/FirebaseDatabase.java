// Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase:firebase-database): one in-memory
// tree per process; listeners get their events on the main looper, in write order.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Firebase's child order: keys that are 32-bit ints first, by value, then the others as strings. */
    static final Comparator<String> ORDER = (a, b) -> {
        Integer x = intKey(a);
        Integer y = intKey(b);
        return x != null && y != null ? x.compareTo(y) : x != null ? -1 : y != null ? 1 : a.compareTo(b);
    };

    /** Leaves are String, Long, Double or Boolean; inner nodes are maps sorted by ORDER. Never changed in place. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    /** Test hook: value reads at or under this path are cancelled, as the backend's rules refuse them. */
    public volatile String refusedPath;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Test hook: empties the tree and drops every listener. */
    public synchronized void reset() {
        root = null;
        refusedPath = null;
        for (Registration registration : registrations) {
            registration.active = false;
        }
        registrations.clear();
    }

    synchronized void write(String path, Object value) {
        Object old = root;
        root = put(root, path, value);
        for (Registration registration : registrations) {
            registration.fire(valueAt(old, registration.ref.path), valueAt(root, registration.ref.path), false);
        }
    }

    synchronized void register(DatabaseReference ref, Object listener, boolean keep) {
        // Only value listeners are refused; a child listener at or under the refused path still
        // registers and gets events, where Firebase would cancel it too.
        if (refusedPath != null && (ref.path + "/").startsWith(refusedPath + "/") && listener instanceof ValueEventListener) {
            post(() -> ((ValueEventListener) listener).onCancelled(new DatabaseError("Permission denied")));
            return;
        }
        Registration registration = new Registration(ref, listener);
        if (keep) {
            registrations.add(registration);
        }
        registration.fire(null, valueAt(root, ref.path), true);
    }

    synchronized void unregister(String path, Object listener) {
        for (Registration registration : registrations) {
            if (registration.ref.path.equals(path) && registration.listener == listener) {
                registration.active = false;
            }
        }
        registrations.removeIf(registration -> !registration.active);
    }

    synchronized void runTransaction(DatabaseReference ref, Transaction.Handler handler) {
        Object[] copy = {valueAt(root, ref.path)};
        Transaction.Result result;
        try {
            // doTransaction runs once, on the caller's thread under this object's lock, with the
            // current local value; Firebase runs it on its own thread and may call it again, first
            // with a cached or null value.
            result = handler.doTransaction(new MutableData(copy, ""));
        } catch (RuntimeException e) {
            DatabaseError error = DatabaseError.fromException(e);
            post(() -> handler.onComplete(error, false, null));
            return;
        }
        // Any non-null result commits; there is no aborted Result here, unlike Firebase, whose
        // Transaction.abort() returns one.
        boolean committed = result != null;
        if (committed) {
            write(ref.path, copy[0]);
        }
        DataSnapshot snapshot = new DataSnapshot(ref, valueAt(root, ref.path));
        post(() -> handler.onComplete(null, committed, snapshot));
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Appends a slash-separated relative path to a normalised one, dropping empty segments. */
    static String join(String base, String path) {
        StringBuilder joined = new StringBuilder(base);
        for (String segment : path.split("/")) {
            if (segment.matches(".*[.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid Firebase Database path: " + path);
            }
            if (!segment.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(segment);
            }
        }
        return joined.toString();
    }

    static Object valueAt(Object node, String path) {
        for (String segment : path.isEmpty() ? new String[0] : path.split("/")) {
            node = children(node).get(segment);
        }
        return node;
    }

    /** Returns a copy of node with value at path; empty maps vanish, so a node without children does not exist. */
    static Object put(Object node, String path, Object value) {
        if (path.isEmpty()) {
            return value;
        }
        int slash = path.indexOf('/');
        String key = slash < 0 ? path : path.substring(0, slash);
        Map<String, Object> copy = new TreeMap<>(ORDER);
        copy.putAll(children(node));
        Object child = put(copy.get(key), slash < 0 ? "" : path.substring(slash + 1), value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
    }

    private static Integer intKey(String key) {
        try {
            Integer value = Integer.valueOf(key);
            return value.toString().equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static final class Registration {
        final DatabaseReference ref;
        final Object listener;
        volatile boolean active = true;

        Registration(DatabaseReference ref, Object listener) {
            this.ref = ref;
            this.listener = listener;
        }

        /** Posts the events that turn before into after; with initial set, a value listener fires even if nothing changed. */
        void fire(Object before, Object after, boolean initial) {
            if (!initial && Objects.equals(before, after)) {
                return;
            }
            if (listener instanceof ValueEventListener) {
                DataSnapshot snapshot = new DataSnapshot(ref, after);
                deliver(() -> ((ValueEventListener) listener).onDataChange(snapshot));
                return;
            }
            ChildEventListener childListener = (ChildEventListener) listener;
            Map<String, Object> old = children(before);
            Map<String, Object> now = children(after);
            for (Map.Entry<String, Object> child : old.entrySet()) {
                if (!now.containsKey(child.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot(ref.child(child.getKey()), child.getValue());
                    deliver(() -> childListener.onChildRemoved(snapshot));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> child : now.entrySet()) {
                Object was = old.get(child.getKey());
                if (!child.getValue().equals(was)) {
                    DataSnapshot snapshot = new DataSnapshot(ref.child(child.getKey()), child.getValue());
                    String previousKey = previous;
                    deliver(() -> {
                        if (was == null) {
                            childListener.onChildAdded(snapshot, previousKey);
                        } else {
                            childListener.onChildChanged(snapshot, previousKey);
                        }
                    });
                }
                previous = child.getKey();
            }
        }

        private void deliver(Runnable event) {
            post(() -> {
                if (active) {
                    event.run();
                }
            });
        }
    }
}
