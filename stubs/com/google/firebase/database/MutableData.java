// Stand-in for Firebase Realtime Database's MutableData (com.google.firebase:firebase-database): a live view into
// the transaction's copy of a node.
package com.google.firebase.database;

public class MutableData {
    private final Object[] root;
    private final String path;

    MutableData(Object[] root, String path) {
        this.root = root;
        this.path = path;
    }

    public MutableData child(String path) {
        return new MutableData(root, FirebaseDatabase.join(this.path, path));
    }

    public <T> T getValue(Class<T> valueType) {
        return Mapper.fromTree(FirebaseDatabase.valueAt(root[0], path), valueType);
    }

    public void setValue(Object value) {
        root[0] = FirebaseDatabase.put(root[0], path, Mapper.toTree(value));
    }
}
