/*
 * Robolectric tests that a signed-in home screen ends its session and returns to login in two
 * ways: tapping log out in the drawer, and finding that the same account has logged in again
 * through a direct HTTP request to the server. Both tests read the saved-login flag from shared
 * preferences, so they check that the flag is set while signed in and cleared on the way out. In
 * the second test the competing login is sent first, and the clash then shows up in later requests
 * the app makes.
 */
package com.fensarel.MiTaxi.view.Home;

import static com.fensarel.MiTaxi.Trips.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.StandIn;
import com.fensarel.MiTaxi.view.Home.profile.ProfileFragment;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;
import com.fensarel.MiTaxi.view.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Reads the saveLogin preference with false as the default, so a missing key counts as not
     * saved.
     */
    private static boolean savedLogin(MainActivity home) {
        return SharedPreferencesManager.getInstance(home).getBoolean(home.getString(R.string.saveLogin_pref), false);
    }

    @Test
    public void logOutFromTheDrawerClearsTheSavedLoginAndReturnsToLogin() throws Exception {
        MainActivity home = StandIn.home("out@example.com", "4165550011");
        assertTrue(savedLogin(home));
        home.findViewById(R.id.logout_layout).performClick();
        // One click both finishes MainActivity and queues a start of LoginActivity, and both are
        // read from the shadow of home.
        assertTrue(home.isFinishing());
        assertFalse(savedLogin(home));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoginElsewhereEndsThisSessionAtLogin() throws Exception {
        MainActivity home = StandIn.home("twice@example.com", "4165550012");
        // Logs the same account in from outside the app; a 200 response shows the server accepted
        // it, and that is the precondition for the clash checked below.
        HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:8787/api/login").openConnection();
        other.setRequestMethod("POST");
        other.setRequestProperty("Api-Key", "mitaxi-local-key");
        other.setDoOutput(true);
        try (OutputStream out = other.getOutputStream()) {
            out.write("email=twice@example.com&password=secret1&domain_id=5".getBytes("UTF-8"));
        }
        assertEquals(200, other.getResponseCode());

        // A password change is used as a server request made with the session that has been
        // superseded; the expected toast is the server's clash message, and the progress dialog
        // must be closed afterwards.
        home.findViewById(R.id.profileImage).performClick();
        assertTrue(shown(home) instanceof ProfileFragment);
        ((EditText) home.findViewById(R.id.old_password)).setText("secret1");
        ((EditText) home.findViewById(R.id.new_password)).setText("newsecret");
        ((EditText) home.findViewById(R.id.confirm_password)).setText("newsecret");
        home.findViewById(R.id.change_password).performClick();
        StandIn.until(() -> "There are another user logged in with the same account".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // After the clash, opening history must start LoginActivity; the start is read from the
        // application shadow and polled, because it may come after the click returns.
        home.findViewById(R.id.history_layout).performClick();
        StandIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The saved-login flag is cleared on this path as well, not only on an explicit log out.
        assertFalse(savedLogin(home));
    }
}
