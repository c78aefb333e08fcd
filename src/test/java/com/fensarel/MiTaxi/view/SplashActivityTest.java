/*
 * Launches SplashActivity under Robolectric and checks where it routes. A forced update is set
 * through StandIn's config, and a saved login through SharedPreferencesManager before launch.
 * Routing depends on preferences stored by earlier launches, so a launch sees only what a previous
 * one saved.
 */
package com.fensarel.MiTaxi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.StandIn;
import com.fensarel.MiTaxi.view.Home.MainActivity;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;
import com.fensarel.MiTaxi.view.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void aForcedUpdateShowsOnlyTheUpdatePrompt() throws Exception {
        StandIn.start();
        // The config offers version 22 with UpdateNow set.
        StandIn.control("config?AppVersion=22&UpdateNow=true");
        try {
            // The configuration of one launch is there for the routing of the next.
            final SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Waits until the first launch has saved the update-now flag, which the second launch
            // then reads.
            StandIn.answered(() -> SharedPreferencesManager.getInstance(first)
                    .getBoolean(first.getString(R.string.update_now_pref), false));
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Two seconds of main-looper time let the splash's delayed routing run before
            // visibility is checked.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals(View.VISIBLE, splash.findViewById(R.id.update_layout).getVisibility());
            assertEquals(View.GONE, splash.findViewById(R.id.home_layout).getVisibility());
        } finally {
            // The finally block puts the config back to version 21 without a forced update, so
            // later tests do not see the update prompt.
            StandIn.control("config?AppVersion=21&UpdateNow=false");
        }
    }

    @Test
    public void aSavedLoginGoesStraightToLoginWhichLogsIn() throws Exception {
        StandIn.startApp();
        StandIn.customer("saved@example.com", "4165550021");
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(AppController.context);
        // The saved-login flag, user name and password are stored before launch, the password
        // through setSecret.
        prefs.setBoolean(AppController.context.getString(R.string.saveLogin_pref), true);
        prefs.setString(AppController.context.getString(R.string.username_pref), "saved@example.com");
        prefs.setSecret(AppController.context.getString(R.string.password_pref), "secret1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // With a saved login the splash finishes and hands over to LoginActivity instead of
        // showing its own buttons.
        assertTrue(splash.isFinishing());
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // LoginActivity, given the splash's intent, logs in on its own and moves on to
        // MainActivity.
        StandIn.until(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
