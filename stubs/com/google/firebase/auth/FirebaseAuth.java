// Stand-in for Firebase sign-in (not rebuilt): holds the user that the host (the start, a test)
// signed in; the app makes up none.
package com.google.firebase.auth;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The host's part: signs this user in. */
    public void signIn(FirebaseUser user) {
        currentUser = user;
    }
}
