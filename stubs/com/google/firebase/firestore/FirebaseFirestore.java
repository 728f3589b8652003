// Stand-in for Cloud Firestore (Firebase is not served here): an in-memory document store in this
// process with the paths, queries, snapshot listeners and transactions the app calls. Listeners
// hear of changes on the main thread, as Firestore's do.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();

    /** Documents by path ("users/1/chats/2"), in path order. */
    final Map<String, Map<String, Object>> documents = new TreeMap<>();
    final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /** Runs the function alone against the store; what it wrote stays only if it returns. */
    public <T> Task<T> runTransaction(Transaction.Function<T> function) {
        synchronized (this) {
            Map<String, Map<String, Object>> before = copy();
            try {
                return Tasks.forResult(function.apply(new Transaction()));
            } catch (Exception e) {
                documents.clear();
                documents.putAll(before);
                return Tasks.forException(e);
            } finally {
                changed();
            }
        }
    }

    /** Tells the listener now and after each change, until it is removed. */
    ListenerRegistration listen(Runnable listener) {
        listeners.add(listener);
        listener.run();
        return () -> listeners.remove(listener);
    }

    private Map<String, Map<String, Object>> copy() {
        Map<String, Map<String, Object>> copy = new TreeMap<>();
        documents.forEach((path, data) -> copy.put(path, new HashMap<>(data)));
        return copy;
    }

    synchronized void write(String path, Map<String, Object> data) {
        if (data == null) {
            documents.remove(path);
        } else {
            documents.put(path, data);
        }
        changed();
    }

    synchronized List<DocumentSnapshot> children(String collection) {
        List<DocumentSnapshot> children = new ArrayList<>();
        documents.forEach((path, data) -> {
            if (path.startsWith(collection + "/") && path.indexOf('/', collection.length() + 1) < 0) {
                children.add(new DocumentSnapshot(new DocumentReference(this, path), new HashMap<>(data)));
            }
        });
        return children;
    }

    private void changed() {
        for (Runnable listener : listeners) {
            main.post(() -> {
                if (listeners.contains(listener)) {
                    listener.run();
                }
            });
        }
    }
}
