/*
 * Drives LoginActivity through its email and password form against StandIn: a good login, an empty
 * field, a wrong password and an unverified account. Each test gets a fresh app and login screen
 * from the @Before method. Results are read from the started intent, toasts, dialogs and the data
 * the AppController singleton stores after login.
 */
package com.fensarel.MiTaxi.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.StandIn;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.Home.MainActivity;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;
import com.fensarel.MiTaxi.view.register.CompleteRegisteration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A fresh login screen is built before each test.
     */
    private LoginActivity login;

    @Before
    public void startApp() throws Exception {
        StandIn.startApp();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and taps continue, the same path a user takes.
     */
    private void logIn(String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_continueBtn).performClick();
    }

    @Test
    public void goodLoginStoresTheCustomerAndReachesHome() throws Exception {
        // The account must exist on StandIn before logging in.
        StandIn.customer("ana@example.com", "4165550001");
        logIn("ana@example.com", "secret1");
        StandIn.until(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ana", AppController.getInstance().getCustomer().customer.customer_first_name);
        assertNotNull(AppController.getInstance().getToken());
        // A login fills the AppController singleton with the customer, token, payment list and
        // airport list from the server's answer.
        assertEquals(4, AppController.getInstance().getPayment().size());
        assertEquals(2, AppController.getInstance().getAirports().size());
        assertTrue(SharedPreferencesManager.getInstance(login).getBoolean(login.getString(R.string.saveLogin_pref), false));
        // the saved password is kept encrypted, never as typed
        assertNotEquals("secret1", SharedPreferencesManager.getInstance(login).getString(login.getString(R.string.password_pref)));
    }

    @Test
    public void anEmptyFieldShowsTheLoginErrorDialog() {
        // An empty password fails on the device: the error dialog shows and the screen stays open.
        logIn("ana@example.com", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.login_error_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndClearsTheFields() throws Exception {
        StandIn.customer("bo@example.com", "4165550002");
        logIn("bo@example.com", "wrong-password");
        // Waits for any toast and then checks that it carries the server's message.
        StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        // After a refused login the email field is emptied.
        assertEquals("", ((EditText) login.findViewById(R.id.email)).getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void unverifiedAccountGoesToTheSmsVerification() throws Exception {
        // The account is created with verified=false, which sends the login to SMS verification.
        StandIn.control("customer?first_name=Cy&last_name=Do&password=secret1&email=cy@example.com&phone=4165550003&verified=false");
        logIn("cy@example.com", "secret1");
        StandIn.until(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CompleteRegisteration.class.getName(), next.getComponent().getClassName());
        // The verification screen gets the account's phone as the "phone" extra.
        assertEquals("4165550003", next.getStringExtra("phone"));
    }
}
