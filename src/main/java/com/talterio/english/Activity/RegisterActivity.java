/*
 * Collects a salutation, nickname, email entered twice, password and a terms-agreement choice,
 * checks them in a fixed order, then creates a Firebase Auth account and writes a profile document
 * for it to Firestore. onCreate wires the back arrow, the linked disclaimer text, a picker dialog
 * that fills the salutation field, and the submit button. Submit shows the shared progressDialog
 * before calling registerUser, and each async outcome dismisses it. If both steps succeed, a
 * dialog's button closes the screen. An auth failure also ends in a dialog that closes it, while a
 * failed profile write only shows a toast and leaves the form open.
 */
package com.talterio.english.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talterio.english.Misc.MainApplication;
import com.talterio.english.R;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity {

    MainApplication app;
    Tracker tracker;

    //Firebase auth
    FirebaseAuth auth;
    //Firestore instance
    FirebaseFirestore firestore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_register);

        //Initialize Google Analytics Tracker
        tracker = ((MainApplication) getApplication()).getTracker();

        //Initialize Firebase Instance
        auth = FirebaseAuth.getInstance();

        //Initialize Global Variables
        app = (MainApplication) getApplicationContext();

        //Initialize Firestore Instance
        firestore = FirebaseFirestore.getInstance();

        //Hide the virtual Keyboard
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ImageView btn = findViewById(R.id.backBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition placed right after finish applies the slide_out_down
                // animation to this closing screen.
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
            }
        });

        TextView disclaimer = findViewById(R.id.disclaimer);
        // Without LinkMovementMethod, anchors in the HTML disclaimer render as styled text but do
        // not respond to taps.
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        disclaimer.setText(Html.fromHtml(getResources().getString(R.string.disclaimer)));

        // The salutation field is filled from a picker dialog on click; the label it ends up
        // holding is what the submit check tests for emptiness and what registerUser stores.
        final EditText inputText = findViewById(R.id.gender);
        inputText.setClickable(true);
        inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog and picker are built on every click, so no selection carries over
                // between openings.
                final Dialog dialog = new Dialog(RegisterActivity.this, R.style.Theme_Dialog);
                dialog.setTitle("稱呼");
                dialog.setContentView(R.layout.dialog_picker);

                Button button = dialog.findViewById(R.id.button1);
                final NumberPicker picker = dialog.findViewById(R.id.numberPicker1);
                // The range 0..1 gives two positions, matching the two displayed labels;
                // setDisplayedValues needs at least max - min + 1 = 2 entries.
                picker.setMaxValue(1);
                picker.setMinValue(0);
                picker.setDisplayedValues( new String[] { "先生","小姐" } );
                // With wrapping off the wheel stops at both ends instead of cycling from the
                // second label back to the first.
                picker.setWrapSelectorWheel(false);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker value is matched as a string; since the range is 0..1, the
                        // switch hits one case each time, e.g. value 1 becomes "1" and writes the
                        // second label.
                        String id = String.valueOf(picker.getValue());
                        switch (id){
                            case "0":
                                inputText.setText("先生");
                                break;
                            case "1":
                                inputText.setText("小姐");
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        Button submit = findViewById(R.id.registerBtn);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RadioButton agree = findViewById(R.id.agreeBtn);
                EditText email = findViewById(R.id.email);
                EditText confirmEmail = findViewById(R.id.confirm_email);
                EditText password = findViewById(R.id.password);
                EditText nickname = findViewById(R.id.nickname);
                EditText gender = findViewById(R.id.gender);

                // Checks run top to bottom and only the first failure is shown; an empty
                // salutation plus a bad email yields only the salutation toast.
                if (gender.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "請選擇你的稱呼", Toast.LENGTH_LONG).show();
                }
                else if (nickname.getText().toString().length() < 1) {
                    Toast.makeText(getApplicationContext(), "請填寫你的用戶名稱", Toast.LENGTH_LONG).show();
                }
                else if (!email.getText().toString().contains("@")) {
                    Toast.makeText(getApplicationContext(), "請填寫正確的電郵地址", Toast.LENGTH_LONG).show();
                }
                else if (!email.getText().toString().equals(confirmEmail.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "請輸入相同的電郵地址以作確認", Toast.LENGTH_LONG).show();
                }
                else if (password.getText().toString().length() < 6) {
                    Toast.makeText(getApplicationContext(), "請填寫至少6個字符的密碼", Toast.LENGTH_LONG).show();
                }
                else if (agree.isChecked()) {
                    // Stored in the field so the callbacks in registerUser can dismiss it;
                    // registerUser expects this to be set, since its callbacks call dismiss on it.
                    progressDialog = new ProgressDialog(RegisterActivity.this);
                    progressDialog.setMessage("正在登記帳號...");
                    progressDialog.show();
                    registerUser(email.getText().toString(),password.getText().toString(),nickname.getText().toString(),gender.getText().toString());
                }
                else {
                    Toast.makeText(getApplicationContext(), "請閱讀及同意遵守服務條款和私隱聲明", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    ProgressDialog progressDialog;

    /**
     * Runs in two stages: the profile write is issued only after account creation succeeds, and it
     * uses the new user's uid as the document id. The completion listener is bound to this
     * activity, so the Tasks API removes it when the activity stops.
     */
    public void registerUser(final String email, String password, final String nickname, final String gender) {
        auth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        //Register User Account Success
                        if (task.isSuccessful()) {

                            //Get the new registered user
                            FirebaseUser user = auth.getCurrentUser();
                            //Add the extra information to Firestore
                            Map<String, Object> userInfo = new HashMap<>();
                            // These keys are stored as the document's field names exactly as
                            // written.
                            userInfo.put("n", nickname);
                            userInfo.put("g", gender);
                            userInfo.put("cl", false);
                            userInfo.put("a", "");
                            userInfo.put("cr", true);
                            userInfo.put("iv", false);
                            userInfo.put("e", email); //User Email
                            // Milliseconds divided by 1000 with integer division gives whole
                            // seconds, e.g. 12345678 ms becomes 12345.
                            userInfo.put("jd", System.currentTimeMillis()/1000); //Join Date
                            userInfo.put("plat", "android"); //Account Platform
                            userInfo.put("p", "email"); //Register via email

                            //Store extra user info to Firestore
                            firestore.collection("user").document(user.getUid()).set(userInfo).addOnSuccessListener(new OnSuccessListener<Void>() {
                                // This listener and the failure one below are not bound to the
                                // activity, so they may run after the screen has finished.
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // A screen left in the meantime shows no dialog.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    // The progress dialog is dismissed before the result dialog
                                    // appears, so the two never stack.
                                    progressDialog.dismiss();
                                    AlertDialog.Builder confirm_success = new AlertDialog.Builder(RegisterActivity.this);
                                    confirm_success.setMessage(R.string.msg_register_success)
                                            .setTitle(R.string.title_register_success)
                                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Confirming closes the registration screen; it is
                                                    // not dismissed by the back key alone because only
                                                    // this button is wired.
                                                    finish();
                                                }
                                            });
                                    AlertDialog alertDialog = confirm_success.create();
                                    alertDialog.show();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // The account exists, but its profile was not stored.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    // The form stays open with its entered values after this
                                    // toast.
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), R.string.msg_register_failure, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        //Register Account Failure
                        else {
                            // The auth-failure path closes the screen once the dialog is
                            // confirmed, unlike the profile-write failure, which keeps the form.
                            progressDialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                            builder.setMessage(R.string.msg_register_failure)
                                    .setTitle(R.string.title_register_success)
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes without the slide_out_down transition that the back arrow applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
