package com.fensarel.MiTaxi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fensarel.MiTaxi.view.Home.MainActivity;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.RequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.SecondRequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.confirmation.ConfirmationRequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.tripProcess.TripFragment;
import com.google.android.gms.maps.GoogleMap;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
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
        // The user goes on once the map has stopped moving.
        final GoogleMap map = mapOf(shown(home));
        final Object[] camera = {null};
        StandIn.until(() -> {
            Object before = camera[0];
            camera[0] = map.getCameraPosition();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return before == camera[0] && camera[0] == map.getCameraPosition();
        });
    }

    /** Books a cash trip from 100 Queen St W to 290 Bremner Blvd and returns on the trip screen. */
    public static MainActivity book(String email, String phone) throws Exception {
        final MainActivity home = pickupFixed(email, phone);
        home.findViewById(R.id.nextBtn).performClick();
        chooseDestination(home);
        // The destination step takes the tap once its fare is in; a user taps again until then.
        StandIn.until(() -> {
            if (home.findViewById(R.id.requestBtn) != null) {
                home.findViewById(R.id.requestBtn).performClick();
            }
            return shown(home) instanceof ConfirmationRequestTripFragment;
        });
        final TextView cost = home.findViewById(R.id.cost);
        StandIn.until(() -> cost.getText().toString().matches("\\$\\d+\\.\\d\\d"));
        home.findViewById(R.id.btnConfirmation).performClick();
        StandIn.until(() -> shown(home) instanceof TripFragment);
        return home;
    }
}
