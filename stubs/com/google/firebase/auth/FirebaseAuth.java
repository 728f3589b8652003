// Stand-in for Firebase Auth, a sign-in service that is not rebuilt: nothing in the app signs in
// to Firebase, so there is no current user.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
