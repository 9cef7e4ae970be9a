// Stand-in for a Firestore collection reference of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CollectionReference {
    private final FirebaseFirestore store;
    private final String path;

    CollectionReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(store, path + "/" + id);
    }

    public Task<QuerySnapshot> get() {
        int size = 0;
        for (String documentPath : store.documents.keySet()) {
            if (documentPath.startsWith(path + "/") && documentPath.indexOf('/', path.length() + 1) < 0) {
                size++;
            }
        }
        // Only a count: this snapshot carries no documents, unlike Firestore's.
        return Tasks.forResult(new QuerySnapshot(size));
    }
}
