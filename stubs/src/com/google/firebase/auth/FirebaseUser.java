// Stand-in for Firebase Auth's user: an account of the in-memory sign-in stand-in.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    final String password;
    private boolean emailVerified;

    FirebaseUser(String uid, String password) {
        this.uid = uid;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** For tests and runs only: stands for the user opening the verification link mailed to them. */
    public void openVerificationLink() {
        emailVerified = true;
    }
}
