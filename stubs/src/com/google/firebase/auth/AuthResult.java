// Stand-in for Firebase Auth's AuthResult: the result of a successful sign-in or registration.
package com.google.firebase.auth;

public class AuthResult {
}
