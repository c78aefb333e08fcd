/*
 * Robolectric tests of sign-up: an incomplete form, an email the server already has, the full path
 * from the form through the SMS code screen and login to the home screen, and cancelling the code
 * screen. startApp builds a fresh RegisterActivity before each test; fill submits the form and
 * type presses the on-screen digit keys. SMS codes are read back from the server with
 * StandIn.control, so a test can enter both a wrong code and the right one.
 */
package com.fensarel.MiTaxi.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Indexed by digit value, so KEYS[7] is the button for 7.
     */
    private static final int[] KEYS = {R.id.number0, R.id.number1, R.id.number2, R.id.number3, R.id.number4,
            R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number9};

    private RegisterActivity register;

    @Before
    public void startApp() throws Exception {
        StandIn.startApp();
        register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("edit", false).putExtra("password", "")).setup().get();
    }

    /**
     * Only first name, email and phone vary; last name and password are fixed, and the continue
     * click submits the form on each call.
     */
    private void fill(String first, String email, String phone) {
        ((EditText) register.findViewById(R.id.register_fname)).setText(first);
        ((EditText) register.findViewById(R.id.register_lname)).setText("Reyes");
        ((EditText) register.findViewById(R.id.register_email)).setText(email);
        ((EditText) register.findViewById(R.id.register_phonenumber)).setText(phone);
        ((EditText) register.findViewById(R.id.register_password)).setText("secret1");
        register.findViewById(R.id.signup_continueBtn).performClick();
    }

    private static void type(Activity screen, String code) {
        for (char digit : code.toCharArray()) {
            // digit - '0' turns '7' into 7; a character outside 0-9 falls outside KEYS and throws
            // ArrayIndexOutOfBoundsException.
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    @Test
    public void anEmptyFieldIsRefused() {
        fill("", "empty@example.com", "4165550041");
        assertEquals(register.getString(R.string.incomplete_registeration_message), ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void aTakenEmailShowsTheServersFieldError() throws Exception {
        // Registers this email first, so the sign-up below is refused for it.
        StandIn.customer("taken@example.com", "4165550042");
        fill("Rui", "taken@example.com", "4165550043");
        StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null
                && "The email has already been taken.".equals(ShadowToast.getTextOfLatestToast().trim()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void signUpThenTheSmsCodeVerifiesAndLogsIn() throws Exception {
        fill("Rui", "rui@example.com", "4165550044");
        StandIn.until(register::isFinishing);
        // The stored password pref must differ from the typed text.
        assertNotEquals("secret1", SharedPreferencesManager.getInstance(register).getString(register.getString(R.string.password_pref)));
        Intent toCode = shadowOf(register).getNextStartedActivity();
        final CompleteRegisteration verify = Robolectric.buildActivity(CompleteRegisteration.class, toCode).setup().get();
        assertEquals("A verification code was sent to 4165550044",
                ((TextView) verify.findViewById(R.id.verfication_message)).getText().toString());

        String sent = StandIn.control("sms?phone=4165550044").getString("code");
        // Picks a code that surely differs from the one sent: 1111 when 0000 was sent, else 0000.
        type(verify, sent.equals("0000") ? "1111" : "0000");
        StandIn.until(() -> "The code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());

        verify.findViewById(R.id.resendCode).performClick();
        // Waits until the server holds a code different from the first one.
        StandIn.until(() -> !sent.equals(StandIn.control("sms?phone=4165550044").optString("code")));
        type(verify, StandIn.control("sms?phone=4165550044").getString("code"));
        StandIn.until(verify::isFinishing);
        // The code screen hands over to LoginActivity, which finishes on its own and starts
        // MainActivity, as the wait and assertion below check.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        StandIn.until(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelOnTheCodeScreenReturnsToLogin() {
        CompleteRegisteration verify = Robolectric.buildActivity(CompleteRegisteration.class, new Intent()
                .putExtra("phone", "1").putExtra("email", "e").putExtra("msg", "m")).setup().get();
        verify.findViewById(R.id.cancel).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }
}
