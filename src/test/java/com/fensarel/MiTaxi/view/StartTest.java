/*
 * Starts StandIn, confirms Robolectric created AppController as the application, launches
 * SplashActivity and checks that its home layout offers login and sign-up. The screen is then
 * drawn into a bitmap and written out as a PNG.
 */
package com.fensarel.MiTaxi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.StandIn;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start of the app as the host does it: the stand-in server, AppController as the Application,
 * then the launcher SplashActivity. Saves what the screen shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashReachesLoginAndSignUp() throws Exception {
        StandIn.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash has stored the API url preference, which marks its configuration
        // request as answered.
        StandIn.answered(() -> SharedPreferencesManager.getInstance(splash)
                .getString(splash.getString(R.string.api_url_pref)) != null);
        // Idling two seconds lets the splash's delayed step run before layouts are checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(View.VISIBLE, splash.findViewById(R.id.home_layout).getVisibility());
        assertTrue(splash.findViewById(R.id.login).isShown());
        assertTrue(splash.findViewById(R.id.signup).isShown());

        View screen = splash.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes drawing
        // produce real pixels instead of a blank image.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The stream is closed by try-with-resources, and the target directory must already exist,
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
