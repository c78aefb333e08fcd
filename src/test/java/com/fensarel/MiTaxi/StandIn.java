package com.fensarel.MiTaxi;

import static org.junit.Assert.assertTrue;


import com.fensarel.MiTaxi.model.socket.SocketCommunication;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import mitaxi.server.StandInServer;

/**
 * Test helpers: the stand-in server started in this process, its control calls, and waiting on
 * the main looper for answers that come over the network.
 */
public class StandIn {

    /** Starts the server; the run's host map points the code's fixed hosts at it. */
    public static void start() throws Exception {
        drainEarlierTests();
        DeviceKeyStore.install();
        StandInServer.start();
        System.setProperty("volley.hostmap", "maps.google.com=" + BASE + ",prizes.app.example=" + BASE
                + ",prizes.mitaxi-app.example=" + BASE);
    }

    public static final String BASE = "http://127.0.0.1:8787";

    /**
     * Answers to an earlier test's requests can still arrive on this test's main thread, for
     * screens that are gone; they are let in and run before this test begins. The ride events'
     * socket that an earlier test's trip left open is closed, as the app closes it when a trip
     * ends: open ones would hold the socket.io client's few connections to the server.
     */
    private static void drainEarlierTests() throws InterruptedException {
        if (SocketCommunication.getSocket() != null) {
            SocketCommunication.getSocket().close();
        }
        Thread.sleep(300);
        for (int round = 0; round < 20; round++) {
            try {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            } catch (RuntimeException fromAGoneScreen) {
                // the earlier test's screen is no longer there
            }
        }
    }

    /** GETs a path of the server and returns its JSON answer. */
    public static JSONObject get(String path) throws Exception {
        return read((HttpURLConnection) new URL(BASE + path).openConnection());
    }

    /** Starts the server and the app's start screen, which stores the remote configuration. */
    public static void startApp() throws Exception {
        start();
        final android.app.Activity splash = org.robolectric.Robolectric.buildActivity(
                com.fensarel.MiTaxi.view.SplashActivity.class).setup().get();
        answered(() -> com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager.getInstance(splash)
                .getString(splash.getString(R.string.api_url_pref)) != null);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A verified customer on the server with this e-mail and the password "secret1". */
    public static JSONObject customer(String email, String phone) throws Exception {
        return control("customer?first_name=Ana&last_name=Lima&password=secret1&email=" + email + "&phone=" + phone);
    }

    /**
     * Logs the customer in through LoginActivity, as the app does, and returns the MainActivity
     * that the login opens.
     */
    public static com.fensarel.MiTaxi.view.Home.MainActivity home(String email, String phone) throws Exception {
        startApp();
        customer(email, phone);
        final com.fensarel.MiTaxi.view.login.LoginActivity login = org.robolectric.Robolectric
                .buildActivity(com.fensarel.MiTaxi.view.login.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.email)).setText(email);
        ((android.widget.EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login_continueBtn).performClick();
        until(login::isFinishing);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
        com.fensarel.MiTaxi.view.Home.MainActivity home = org.robolectric.Robolectric
                .buildActivity(com.fensarel.MiTaxi.view.Home.MainActivity.class, next).setup().get();
        ShadowLooper.shadowMainLooper().idle();
        return home;
    }

    /** POSTs a control call such as "customer?email=..." and returns its JSON answer. */
    public static JSONObject control(String call) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE + "control/" + call).openConnection();
        c.setRequestMethod("POST");
        return read(c);
    }

    private static JSONObject read(HttpURLConnection c) throws Exception {
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    /**
     * Runs the main looper until the condition holds, for at most twenty seconds; the app's clock
     * moves on 100 ms each round, so its delayed work comes due.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        until(condition, 100);
    }

    /** As until, with the app's clock still: for an answer that races the app's own timers. */
    public static void answered(Callable<Boolean> condition) throws Exception {
        until(condition, 0);
    }

    private static void until(Callable<Boolean> condition, long stepMillis) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(stepMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached in time", condition.call());
    }
}
