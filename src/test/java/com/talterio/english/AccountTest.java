/*
 * Robolectric tests for the account flow behind the drama screen's heart button. With nobody
 * signed in, the heart opens sign-in, which leads to registration. A registered but unverified
 * user gets a verification toast. A verified user can add and remove a favourite stored in
 * Firestore under user/<uid>/favorite/<pid>. The feeds rule serves sample feeds for each test, and
 * DramaTest.openDrama opens the drama screen. Each helper drives the UI and then calls
 * AppRunner.await, so looper tasks and background Firebase work finish before the assertions read
 * state.
 */
package com.talterio.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talterio.english.Activity.DramaActivity;
import com.talterio.english.Activity.LoginActivity;
import com.talterio.english.Activity.RegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * signedInUser and the registration form share this address, so calling signedInUser before
     * registering makes the email already taken.
     */
    private static final String EMAIL = "fan@example.com";

    @Rule
    public final ExternalResource feeds = AppRunner.feeds();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Even a condition that is already true makes await idle the looper once, which lets a queued
     * toast appear before it is read.
     */
    private static String lastToast() throws Exception {
        AppRunner.await(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Answers the drawable resource the heart image was created from, so tests can compare it with
     * R.drawable.icon_heart or icon_heart_full.
     */
    private static int heart(Activity drama) {
        return shadowOf(((ImageButton) drama.findViewById(R.id.favBtn)).getDrawable()).getCreatedFromResId();
    }

    private static void tapHeart(Activity drama) throws Exception {
        drama.findViewById(R.id.favBtn).performClick();
        AppRunner.await(() -> true);
    }

    private static void comeBack(ActivityController<DramaActivity> drama) throws Exception {
        drama.pause().resume();
        AppRunner.await(() -> true);
    }

    private static DocumentSnapshot document(String path) throws Exception {
        // The segments alternate between collection and document. For example,
        // "user/u1/favorite/d1" becomes collection user, document u1, collection favorite,
        // document d1. An odd number of segments overruns the array at parts[i + 1].
        String[] parts = path.split("/");
        com.google.firebase.firestore.DocumentReference reference = FirebaseFirestore.getInstance().collection(parts[0]).document(parts[1]);
        for (int i = 2; i < parts.length; i += 2) {
            reference = reference.collection(parts[i]).document(parts[i + 1]);
        }
        // A one-slot array lets the success lambda hand its snapshot out. If the get never
        // succeeds, await ends with its timeout error.
        DocumentSnapshot[] result = new DocumentSnapshot[1];
        reference.get().addOnSuccessListener(snapshot -> result[0] = snapshot);
        AppRunner.await(() -> result[0] != null);
        return result[0];
    }

    /** An account made beforehand, signed in, as the stand-in keeps it. */
    private static FirebaseUser signedInUser() throws Exception {
        // The create task is not awaited; the current user is read right after the call.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, "secret1");
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    private static Activity openLogin() throws Exception {
        // The heart is tapped with nobody signed in, which is what makes the drama screen start
        // LoginActivity.
        tapHeart(DramaTest.openDrama().get());
        return AppRunner.next(LoginActivity.class).get();
    }

    private static Activity openRegister() throws Exception {
        openLogin().findViewById(R.id.registerBtn).performClick();
        return AppRunner.next(RegisterActivity.class).get();
    }

    private static void pickTitle(Activity register, int value) throws Exception {
        // Tapping the gender field opens a dialog with a NumberPicker. The picked index sets the
        // title: here 0 gives "先生" and 1 gives "小姐".
        register.findViewById(R.id.gender).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPicker1)).setValue(value);
        picker.findViewById(R.id.button1).performClick();
        AppRunner.await(() -> true);
    }

    /**
     * Sets every field the registration checks look at, so a single click on register passes
     * validation.
     */
    private static void fillValidForm(Activity register) throws Exception {
        pickTitle(register, 1);
        type(register, R.id.nickname, "小明");
        type(register, R.id.email, EMAIL);
        type(register, R.id.confirm_email, EMAIL);
        type(register, R.id.password, "secret1");
        ((RadioButton) register.findViewById(R.id.agreeBtn)).setChecked(true);
    }

    @Test
    public void heartLeadsToSignInRegistrationAndBackSignedIn() throws Exception {
        ActivityController<DramaActivity> drama = DramaTest.openDrama();
        assertTrue(drama.get().findViewById(R.id.favBtn).isShown());
        tapHeart(drama.get());
        Activity login = AppRunner.next(LoginActivity.class).get();

        login.findViewById(R.id.registerBtn).performClick();
        Activity register = AppRunner.next(RegisterActivity.class).get();
        fillValidForm(register);
        assertEquals("小姐", ((EditText) register.findViewById(R.id.gender)).getText().toString());
        register.findViewById(R.id.registerBtn).performClick();
        // pressDialog answers the success message and dismisses the dialog, after which the
        // register screen is finishing.
        assertEquals(register.getString(R.string.msg_register_success), AppRunner.pressDialog());
        assertTrue(register.isFinishing());
        // The user document is keyed by the uid of the account that registration just created. It
        // stores n, g, e and p as checked below.
        Map<String, Object> user = document("user/" + FirebaseAuth.getInstance().getCurrentUser().getUid()).getData();
        assertEquals("小明", user.get("n"));
        assertEquals("小姐", user.get("g"));
        assertEquals(EMAIL, user.get("e"));
        assertEquals("email", user.get("p"));

        // The login screen stayed open under registration, so it is still usable for signing in
        // with the new account.
        type(login, R.id.email, EMAIL);
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.loginBtn).performClick();
        // Sign-in completes asynchronously, so the test waits until the login screen finishes
        // itself.
        AppRunner.await(login::isFinishing);

        // Pausing and resuming lets the drama screen run onResume again after sign-in, before the
        // heart is tapped.
        comeBack(drama);
        tapHeart(drama.get());
        // The email is not verified yet, so the heart shows the verification toast instead of
        // saving a favourite.
        assertEquals(drama.get().getString(R.string.msg_email_verification), lastToast());
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPassword() throws Exception {
        Activity login = openLogin();
        // The account is made only after login has opened, so the heart tap saw nobody signed in.
        // It exists for the wrong-password check below.
        signedInUser();

        type(login, R.id.email, EMAIL);
        // The password is still empty, so this click gives the empty-fields toast and makes no
        // sign-in call.
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals(login.getString(R.string.msg_login_empty), lastToast());

        type(login, R.id.password, "wrong-password");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals(login.getString(R.string.msg_login_failure), AppRunner.pressDialog());
        // A failed sign-in leaves the login screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void registrationChecksRunInOrderAndRefusesTakenEmail() throws Exception {
        Activity register = openRegister();
        // Each row holds the expected toast and the name of the field fixed just before the click.
        // The checks run top to bottom, so each click stops at the next rule still unmet, and the
        // first click is on an empty form.
        String[][] checks = {
                {"請選擇你的稱呼", null},
                {"請填寫你的用戶名稱", "title"},
                {"請填寫正確的電郵地址", "nickname"},
                {"請輸入相同的電郵地址以作確認", "email"},
                {"請填寫至少6個字符的密碼", "confirm"},
                {"請閱讀及同意遵守服務條款和私隱聲明", "password"}};
        for (String[] check : checks) {
            if ("title".equals(check[1])) {
                pickTitle(register, 0);
                assertEquals("先生", ((EditText) register.findViewById(R.id.gender)).getText().toString());
            }
            if ("nickname".equals(check[1])) {
                type(register, R.id.nickname, "小明");
                // An email without "@" gets past the nickname rule and then fails the email-format
                // rule.
                type(register, R.id.email, "no-at-sign");
            }
            if ("email".equals(check[1])) {
                type(register, R.id.email, EMAIL);
            }
            if ("confirm".equals(check[1])) {
                type(register, R.id.confirm_email, EMAIL);
                // A five-character password fails the six-character minimum. The "password" step
                // then sets exactly six characters, which passes and leaves only the terms.
                type(register, R.id.password, "12345");
            }
            if ("password".equals(check[1])) {
                type(register, R.id.password, "123456");
            }
            register.findViewById(R.id.registerBtn).performClick();
            assertEquals(check[0], lastToast());
        }

        // Creating the same email first makes the Firebase registration fail. The failure dialog
        // still closes the register screen.
        signedInUser();
        ((RadioButton) register.findViewById(R.id.agreeBtn)).setChecked(true);
        register.findViewById(R.id.registerBtn).performClick();
        assertEquals(register.getString(R.string.msg_register_failure), AppRunner.pressDialog());
        assertTrue(register.isFinishing());
    }

    @Test
    public void verifiedUserAddsFavouriteSeesItOnReopeningAndRemovesIt() throws Exception {
        String uid = signedInUser().getUid();
        // After the verification link is opened, the heart adds favourites instead of showing the
        // verification toast.
        FirebaseAuth.getInstance().getCurrentUser().openVerificationLink();
        Activity drama = DramaTest.openDrama().get();
        assertEquals(R.drawable.icon_heart, heart(drama));

        tapHeart(drama);
        // The heart swaps to full only after the write, so the test waits for the drawable to
        // change.
        AppRunner.await(() -> heart(drama) == R.drawable.icon_heart_full);
        assertEquals(drama.getString(R.string.msg_success_fav), lastToast());
        // The favourite is keyed by playlist id d1. It stores the title, pid, thumbnail, a uri of
        // the form "pid-title" and d as a Long.
        Map<String, Object> favourite = document("user/" + uid + "/favorite/d1").getData();
        assertEquals("海港風雲", favourite.get("n"));
        assertEquals("d1", favourite.get("pid"));
        assertEquals("http://127.0.0.1:18089/img/d1.png", favourite.get("i"));
        assertEquals("d1-海港風雲", favourite.get("uri"));
        assertTrue(favourite.get("d") instanceof Long);

        // A new drama screen reads the stored favourite and starts with a full heart. Tapping it
        // then deletes the document.
        Activity reopened = DramaTest.openDrama().get();
        assertEquals(R.drawable.icon_heart_full, heart(reopened));
        tapHeart(reopened);
        AppRunner.await(() -> heart(reopened) == R.drawable.icon_heart);
        assertEquals(drama.getString(R.string.msg_remove_fav), lastToast());
        assertFalse(document("user/" + uid + "/favorite/d1").exists());
    }

    @Test
    public void fullFavouriteListRefusesTheAdd() throws Exception {
        String uid = signedInUser().getUid();
        FirebaseAuth.getInstance().getCurrentUser().openVerificationLink();
        // Twenty favourites are written straight to Firestore, which fills the limit that
        // BrowsingTest reads as getFavLimit() == 20. The heart must then refuse to add d1 and show
        // the full-list toast.
        for (int i = 0; i < 20; i++) {
            Map<String, Object> other = new HashMap<>();
            other.put("pid", "x" + i);
            FirebaseFirestore.getInstance().collection("user").document(uid).collection("favorite").document("x" + i).set(other);
        }
        Activity drama = DramaTest.openDrama().get();

        tapHeart(drama);
        assertEquals("你的收藏列表已滿，請到會員專區刪除部份收藏節目，方可新增此節目。", lastToast());
        assertFalse(document("user/" + uid + "/favorite/d1").exists());
    }
}
