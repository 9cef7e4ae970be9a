// Stand-in for a Firestore query snapshot: how many documents a collection holds.
package com.google.firebase.firestore;

public class QuerySnapshot {
    private final int size;

    QuerySnapshot(int size) {
        this.size = size;
    }

    public int size() {
        return size;
    }
}
