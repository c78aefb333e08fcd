/*
 * Runs the password reset flow: LoginActivity's reset dialog requests a code, VerificationActivity
 * takes the code on its number pad, and NewPasswordActivity sets the new password. Codes are read
 * back from StandIn's mail control, and each screen is built from the intent the previous one
 * started, so the screens have to be taken in that order.
 */
package com.fensarel.MiTaxi.view.login.ResetPassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.StandIn;
import com.fensarel.MiTaxi.view.Home.MainActivity;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;
import com.fensarel.MiTaxi.view.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    /**
     * Ordered by digit, so KEYS[n] is the number-pad button for n.
     */
    private static final int[] KEYS = {R.id.number0, R.id.number1, R.id.number2, R.id.number3, R.id.number4,
            R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number9};

    @Before
    public void startApp() throws Exception {
        StandIn.startApp();
    }

    private static void type(Activity screen, String code) {
        for (char digit : code.toCharArray()) {
            // Subtracting '0' turns a digit into its index: '7' taps R.id.number7. A non-digit
            // character would fall outside the array.
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Asks for a reset code from Login's dialog and returns the code screen it opens. */
    private static VerificationActivity askForCode(String email) throws Exception {
        // Tapping OK with the field still empty gives the invalid-email toast before any request
        // is made.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.resetPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(login.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        EditText field = (EditText) dialog.findViewById(R.id.reset_email_edit);
        // The email is typed with an extra "x", and the cursor is put at the end so the delete key
        // removes that letter.
        field.setText(email + "x");
        field.requestFocus();
        field.setSelection(field.length());
        // Idling lets the focus and selection take effect before the key events arrive.
        ShadowLooper.idleMainLooper();
        // the last letter is taken back with the keyboard's delete key
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals(email, field.getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();
        // Once the code is sent, login finishes, toasts the address and opens the code screen with
        // the email as an extra.
        StandIn.until(login::isFinishing);
        assertEquals("A reset code was sent to " + email, ShadowToast.getTextOfLatestToast());
        Intent toCode = next(login);
        assertEquals(email, toCode.getStringExtra("email"));
        return Robolectric.buildActivity(VerificationActivity.class, toCode).setup().get();
    }

    @Test
    public void theEmailedCodeOpensTheNewPasswordScreenAndAWrongOneResets() throws Exception {
        StandIn.customer("reset@example.com", "4165550031");
        final VerificationActivity code = askForCode("reset@example.com");
        String sent = StandIn.control("mail?email=reset@example.com").getString("code");
        // The wrong code only has to differ from the one sent: "0000" unless that was sent, then
        // "1111".
        String wrong = sent.equals("0000") ? "1111" : "0000";
        type(code, wrong);
        StandIn.until(() -> "The code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the code screen open.
        assertFalse(code.isFinishing());

        code.findViewById(R.id.resendCode).performClick();
        // Resending makes the mail control show a different code; the old one is not reused.
        StandIn.until(() -> !sent.equals(StandIn.control("mail?email=reset@example.com").optString("code")));
        String resent = StandIn.control("mail?email=reset@example.com").getString("code");
        type(code, resent);
        StandIn.until(code::isFinishing);
        assertEquals(NewPasswordActivity.class.getName(), next(code).getComponent().getClassName());
    }

    @Test
    public void aNewPasswordLogsInAndTheOldOneNoLongerWorks() throws Exception {
        StandIn.customer("renew@example.com", "4165550032");
        final VerificationActivity code = askForCode("renew@example.com");
        type(code, StandIn.control("mail?email=renew@example.com").getString("code"));
        StandIn.until(code::isFinishing);
        final NewPasswordActivity newPassword = Robolectric.buildActivity(NewPasswordActivity.class, next(code)).setup().get();

        ((EditText) newPassword.findViewById(R.id.password)).setText("brandnew1");
        ((EditText) newPassword.findViewById(R.id.confirmPassword)).setText("brandnew2");
        newPassword.findViewById(R.id.changePassword).performClick();
        assertEquals(newPassword.getString(R.string.rest_check_message), ShadowToast.getTextOfLatestToast());

        ((EditText) newPassword.findViewById(R.id.confirmPassword)).setText("brandnew1");
        newPassword.findViewById(R.id.changePassword).performClick();
        StandIn.until(newPassword::isFinishing);
        // The new password is stored, but not as the typed text.
        assertNotEquals("brandnew1", SharedPreferencesManager.getInstance(newPassword).getString(newPassword.getString(R.string.password_pref)));
        // The login screen built from NewPasswordActivity's intent logs in with the new password
        // and moves on to home.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(newPassword)).setup().get();
        StandIn.until(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());

        // The saved login is switched off so the next login screen waits for typed input instead
        // of logging in by itself.
        SharedPreferencesManager.getInstance(login).setBoolean(login.getString(R.string.saveLogin_pref), false);
        final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.email)).setText("renew@example.com");
        ((EditText) again.findViewById(R.id.password)).setText("secret1");
        again.findViewById(R.id.login_continueBtn).performClick();
        StandIn.until(() -> "Wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void cancelReturnsToLogin() throws Exception {
        // The code screen is built directly with just an email extra, since cancelling does not
        // depend on a sent code.
        VerificationActivity code = Robolectric.buildActivity(VerificationActivity.class,
                new Intent().putExtra("email", "x@example.com")).setup().get();
        code.findViewById(R.id.cancel).performClick();
        // Cancel starts LoginActivity again.
        assertEquals(LoginActivity.class.getName(), next(code).getComponent().getClassName());
    }
}
