// Stand-in for Firestore's Transaction (see FirebaseFirestore): reads and writes of one
// runTransaction, which holds the store meanwhile.
package com.google.firebase.firestore;

public class Transaction {

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    Transaction() {
    }

    public DocumentSnapshot get(DocumentReference reference) {
        return reference.snapshot();
    }

    public Transaction set(DocumentReference reference, java.util.Map<String, Object> data) {
        reference.set(data);
        return this;
    }

    public Transaction update(DocumentReference reference, String field, Object value) {
        reference.update(field, value);
        return this;
    }
}
