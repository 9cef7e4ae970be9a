/*
 * Lets a user sign in with email and password through Firebase Authentication and then closes, so
 * the screen underneath shows again. Three buttons drive it. Back closes the screen without
 * signing in. Register opens RegisterActivity on top of this one. Login checks that both fields
 * hold text and then calls loginUser. loginUser runs the sign-in asynchronously and handles its
 * result on this activity: success finishes with the slide-down animation, and failure shows an
 * alert and leaves the screen open. The auth field is set in onCreate, so loginUser only works
 * after onCreate has run.
 */
package com.talterio.english.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.talterio.english.R;

/**
 * Sign-in screen that DramaActivity opens when nobody is signed in. Success returns to the drama;
 * the register button opens RegisterActivity.
 */
public class LoginActivity extends AppCompatActivity {

    //Firebase auth
    FirebaseAuth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //Initialize Firebase Instance
        auth = FirebaseAuth.getInstance();

        // Back finishes without signing in. The stay and slide_out_down pair keeps the screen
        // below still while this one slides away, and overridePendingTransition must come right
        // after finish to apply to this exit.
        ImageView btn = findViewById(R.id.backBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
            }
        });

        Button register = findViewById(R.id.registerBtn);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so when registration closes the user lands back
                // here and still has to sign in.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        Button login = findViewById(R.id.loginBtn);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are looked up on every tap, so their text is read at the moment of
                // the click.
                EditText email = findViewById(R.id.email);
                EditText password = findViewById(R.id.password);

                // Nothing is trimmed, so a field holding only spaces counts as filled. A truly
                // empty field shows a toast and makes no sign-in call.
                if (email.getText().toString().isEmpty() || password.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.msg_login_empty, Toast.LENGTH_LONG).show();
                }
                else {
                    loginUser(email.getText().toString(), password.getText().toString());
                }
            }
        });
    }

    public void loginUser(String email, String password) {
        // The call returns at once and the result arrives later. The listener is bound to this
        // activity, so Play services drops it when the activity stops.
        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        //Sign in success: back to the drama
                        if (task.isSuccessful()) {
                            finish();
                            overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                        }
                        //Sign in failure
                        else {
                            // Every unsuccessful task gets this same dialog, whatever the cause.
                            // The null listener on the positive button only dismisses it, and the
                            // user stays on this screen.
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setMessage(R.string.msg_login_failure)
                                    .setTitle(R.string.attention_title)
                                    .setPositiveButton(R.string.confirm, null);
                            builder.create().show();
                        }
                    }
                });
    }
}
