// Stand-in for Firebase Realtime Database's Transaction (com.google.firebase:firebase-database).
package com.google.firebase.database;

public class Transaction {
    public static Result success(MutableData resultData) {
        // Ignores resultData, unlike Firebase's Result, which carries it.
        return new Result();
    }

    public static class Result {
        private Result() {
        }
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }
}
