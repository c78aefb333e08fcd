package com.fensarel.MiTaxi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.Home.MainActivity;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.RequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.SecondRequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.confirmation.ConfirmationRequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.tripProcess.TripFragment;
import com.google.android.gms.maps.GoogleMap;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Test helpers that walk the request-a-trip screens as a user does. */
public class Trips {

    public static Fragment shown(MainActivity home) {
        ShadowLooper.shadowMainLooper().idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The views of a type below root, in layout order. */
    public static <T extends View> List<T> viewsOf(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(viewsOf(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The map the fragment was handed by its map fragment. */
    public static GoogleMap mapOf(Fragment fragment) throws Exception {
        java.lang.reflect.Field field = fragment.getClass().getDeclaredField("map");
        field.setAccessible(true);
        return (GoogleMap) field.get(fragment);
    }

    /** The device reports its position, as a GPS fix does. */
    public static void fixAt(MainActivity home, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Logs in and takes a fix at 100 Queen St W, which names the pickup. */
    public static MainActivity pickupFixed(String email, String phone) throws Exception {
        final MainActivity home = StandIn.home(email, phone);
        assertTrue(shown(home) instanceof RequestTripFragment);
        fixAt(home, 43.6535, -79.3840);
        final TextView pickup = home.findViewById(R.id.pickup_txt);
        StandIn.until(() -> pickup.getText().toString().equals("100 Queen St W,Toronto"));
        return home;
    }

    /** From the destination step: picks the suggested Bremner Blvd and waits for its fare. */
    public static void chooseDestination(final MainActivity home) throws Exception {
        assertTrue(shown(home) instanceof SecondRequestTripFragment);
        home.findViewById(R.id.destinationTxt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.destination)).setText("Bremner");
        final ViewGroup rows = dialog.findViewById(R.id.destination_auto_list);
        StandIn.until(() -> rows.getChildCount() > 0
                && "290 Bremner Blvd, Toronto, Canada".equals(((TextView) rows.getChildAt(0).findViewById(R.id.text1)).getText().toString()));
        rows.getChildAt(0).performClick();
        StandIn.until(() -> home.findViewById(R.id.fare_v) != null
                && ((TextView) home.findViewById(R.id.fare_v)).getText().toString().startsWith(" Fare $"));
        atRest();
    }

    /**
     * Waits until the app is at rest, as a user does before a tap: no request of the app is on its
     * way, and over three seconds of the app's clock, longer than any of its one-off delays, the
     * main looper's pending work has not changed (what stays pending is only the app's own timers,
     * which post themselves again).
     */
    public static void atRest() throws Exception {
        java.lang.reflect.Field field = RequestQueue.class.getDeclaredField("executor");
        field.setAccessible(true);
        final ThreadPoolExecutor network = (ThreadPoolExecutor) field.get(AppController.getInstance().getRequestQueue());
        final int[] quietRounds = {0};
        StandIn.until(() -> {
            List<List<Object>> before = pendingWork();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            boolean quiet = network.getActiveCount() == 0 && network.getQueue().isEmpty() && before.equals(pendingWork());
            quietRounds[0] = quiet ? quietRounds[0] + 1 : 0;
            return quietRounds[0] == 2;
        });
    }

    /** The main looper's pending messages, each as its handler, its runnable and its code. */
    private static List<List<Object>> pendingWork() throws Exception {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        java.lang.reflect.Field head = MessageQueue.class.getDeclaredField("mMessages");
        java.lang.reflect.Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        List<List<Object>> pending = new ArrayList<>();
        synchronized (queue) {
            for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                pending.add(Arrays.asList(m.getTarget(), m.getCallback(), m.what));
            }
        }
        return pending;
    }

    /** Books a cash trip from 100 Queen St W to 290 Bremner Blvd and returns on the trip screen. */
    public static MainActivity book(String email, String phone) throws Exception {
        return bookFrom(pickupFixed(email, phone));
    }

    /** From the request screen with its pickup named: books a cash trip to 290 Bremner Blvd. */
    public static MainActivity bookFrom(final MainActivity home) throws Exception {
        home.findViewById(R.id.nextBtn).performClick();
        chooseDestination(home);
        home.findViewById(R.id.requestBtn).performClick();
        assertTrue(shown(home) instanceof ConfirmationRequestTripFragment);
        final TextView cost = home.findViewById(R.id.cost);
        StandIn.until(() -> cost.getText().toString().matches("\\$\\d+\\.\\d\\d"));
        home.findViewById(R.id.btnConfirmation).performClick();
        StandIn.until(() -> shown(home) instanceof TripFragment);
        return home;
    }
}
