// Stand-in for Cloud Firestore: a small in-memory document store, one instance per running
// application. Documents are kept by path ("user/{uid}/favorite/{pid}").
package com.google.firebase.firestore;

import android.app.ActivityThread;
import android.app.Application;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final Application application = ActivityThread.currentApplication();
    /**
     * Kept only in memory and lost with the process; Firestore keeps documents on its servers.
     */
    final Map<String, Map<String, Object>> documents = new TreeMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null || instance.application != ActivityThread.currentApplication()) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }
}
