// Stand-in for Firestore's DocumentReference (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(firestore, path + "/" + name);
    }

    public Task<Void> set(Map<String, Object> data) {
        firestore.write(path, new HashMap<>(data));
        return Tasks.forResult(null);
    }

    /** Sets the field, making the document if there is none. */
    public Task<Void> update(String field, Object value) {
        // Unlike Firestore, whose update fails when the document does not exist, this creates it;
        // a dotted field name is stored as one literal key here, not as a nested field path.
        synchronized (firestore) {
            Map<String, Object> data = new HashMap<>(firestore.documents.getOrDefault(path, new HashMap<>()));
            data.put(field, value);
            firestore.write(path, data);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.write(path, null);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    /** Hears the document now and after each change. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        // The first snapshot reaches the listener synchronously inside this call, while Firestore
        // delivers it later on the main thread.
        return firestore.listen(() -> listener.onEvent(snapshot(), null));
    }

    DocumentSnapshot snapshot() {
        Map<String, Object> data = firestore.documents.get(path);
        return new DocumentSnapshot(this, data == null ? null : new HashMap<>(data));
    }
}
