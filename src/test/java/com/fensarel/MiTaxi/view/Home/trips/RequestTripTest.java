package com.fensarel.MiTaxi.view.Home.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.ServerGeocoder;
import com.fensarel.MiTaxi.StandIn;
import com.fensarel.MiTaxi.view.Home.MainActivity;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.RequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.SecondRequestTripFragment;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerGeocoder.class)
public class RequestTripTest {

    private static Fragment shown(MainActivity home) {
        ShadowLooper.shadowMainLooper().idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The map the fragment was handed by its map fragment. */
    private static GoogleMap mapOf(Fragment fragment) throws Exception {
        java.lang.reflect.Field field = fragment.getClass().getDeclaredField("map");
        field.setAccessible(true);
        return (GoogleMap) field.get(fragment);
    }

    /** The device reports its position, as a GPS fix does. */
    private static void fixAt(MainActivity home, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Logs in, takes a fix at 100 Queen St W and goes on to the destination step. */
    private static MainActivity toDestinationStep(String email, String phone) throws Exception {
        final MainActivity home = StandIn.home(email, phone);
        assertTrue(shown(home) instanceof RequestTripFragment);
        home.findViewById(R.id.nextBtn).performClick();
        assertEquals(home.getString(R.string.trip_pickup_missing_fields), ShadowToast.getTextOfLatestToast());

        fixAt(home, 43.6535, -79.3840);
        final TextView pickup = home.findViewById(R.id.pickup_txt);
        StandIn.until(() -> pickup.getText().toString().equals("100 Queen St W,Toronto"));
        home.findViewById(R.id.nextBtn).performClick();
        assertTrue(shown(home) instanceof SecondRequestTripFragment);
        return home;
    }

    @Test
    public void theFirstFixNamesThePickupAndNextOpensTheDestinationStep() throws Exception {
        toDestinationStep("pickup@example.com", "4165550061");
    }

    @Test
    public void aSuggestedDestinationDrawsTheRouteAndTheCurrentCarShowsItsFare() throws Exception {
        final MainActivity home = toDestinationStep("dest@example.com", "4165550062");
        home.findViewById(R.id.requestBtn).performClick();
        assertEquals(home.getString(R.string.trip_destination_missing_fields), ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.destinationTxt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.destination)).setText("Bremner");
        final ViewGroup rows = dialog.findViewById(R.id.destination_auto_list);
        StandIn.until(() -> rows.getChildCount() > 0
                && "290 Bremner Blvd, Toronto, Canada".equals(((TextView) rows.getChildAt(0).findViewById(R.id.text1)).getText().toString()));
        rows.getChildAt(0).performClick();

        StandIn.until(() -> home.findViewById(R.id.fare_v) != null
                && ((TextView) home.findViewById(R.id.fare_v)).getText().toString().startsWith(" Fare $"));
        SecondRequestTripFragment second = (SecondRequestTripFragment) shown(home);
        final GoogleMap map = mapOf(second);
        StandIn.until(() -> map.getPolylines().size() == 1);
        assertTrue(map.getPolylines().get(0).getPoints().size() > 2);
    }
}
