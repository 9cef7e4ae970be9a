// Stand-in for Firebase Auth: a plain sign-in service that keeps its accounts in memory, one
// instance per running application. Answers are Tasks whose listeners run on the main thread.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Application application = ActivityThread.currentApplication();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null || instance.application != ActivityThread.currentApplication()) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        // The email format is not checked here, unlike Firebase.
        if (password.length() < 6) {
            return Tasks.forException(new Exception("The password must be 6 characters long or more."));
        }
        // Accounts and the signed-in user exist only in this object and are gone when the
        // application restarts, unlike Firebase.
        currentUser = new FirebaseUser(UUID.randomUUID().toString(), password);
        accounts.put(email, currentUser);
        return Tasks.forResult(new AuthResult());
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(email);
        if (user == null || !user.password.equals(password)) {
            return Tasks.forException(new Exception("The email address or the password is wrong."));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }
}
