package com.fensarel.MiTaxi.view.Home.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.ServerGeocoder;
import com.fensarel.MiTaxi.StandIn;
import com.fensarel.MiTaxi.view.Home.MainActivity;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.RequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.SecondRequestTripFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerGeocoder.class)
public class RequestTripTest {

    private static Fragment shown(MainActivity home) {
        ShadowLooper.shadowMainLooper().idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The device reports its position, as a GPS fix does. */
    private static void fixAt(MainActivity home, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void theFirstFixNamesThePickupAndNextOpensTheDestinationStep() throws Exception {
        final MainActivity home = StandIn.home("pickup@example.com", "4165550061");
        assertTrue(shown(home) instanceof RequestTripFragment);
        home.findViewById(R.id.nextBtn).performClick();
        assertEquals(home.getString(R.string.trip_pickup_missing_fields), ShadowToast.getTextOfLatestToast());

        fixAt(home, 43.6535, -79.3840);
        final TextView pickup = home.findViewById(R.id.pickup_txt);
        StandIn.until(() -> pickup.getText().toString().equals("100 Queen St W,Toronto"));
        home.findViewById(R.id.nextBtn).performClick();
        assertTrue(shown(home) instanceof SecondRequestTripFragment);
    }
}
