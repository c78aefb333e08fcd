package com.fensarel.MiTaxi;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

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

    public static void start() throws Exception {
        StandInServer.start();
    }

    /** POSTs a control call such as "customer?email=..." and returns its JSON answer. */
    public static JSONObject control(String call) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE + "control/" + call).openConnection();
        c.setRequestMethod("POST");
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached in time", condition.call());
    }
}
