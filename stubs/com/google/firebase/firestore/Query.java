// Stand-in for Firestore's Query (see FirebaseFirestore): a collection's documents, ordered by a field.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Comparator;
import java.util.List;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final String orderField;
    private final Direction direction;

    Query(FirebaseFirestore firestore, String path, String orderField, Direction direction) {
        this.firestore = firestore;
        this.path = path;
        this.orderField = orderField;
        this.direction = direction;
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, path, field, direction);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private QuerySnapshot snapshot() {
        List<DocumentSnapshot> documents = firestore.children(path);
        if (orderField != null) {
            // Documents lacking the field stay in and sort first, whereas Firestore leaves them
            // out of an orderBy query; mixed value types throw ClassCastException here instead of
            // following Firestore's order across types.
            Comparator<DocumentSnapshot> order = Comparator.comparing(d -> (Comparable) Mapper.sortKey(d.get(orderField)),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            documents.sort(direction == Direction.DESCENDING ? order.reversed() : order);
        }
        return new QuerySnapshot(documents);
    }

    /** Hears the query's documents now and after each change. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(() -> listener.onEvent(snapshot(), null));
    }
}
