/*
 * Robolectric tests for the scheduled-trips and history lists on the home screen. Each test sets
 * up a customer and any bookings through StandIn, opens the home screen, taps a drawer entry and
 * calls listOf to wait until the list has rows or shows its empty text. Rows are then read by view
 * id and tapped. A scheduled trip opens TripFragment inside MainActivity, while a past trip starts
 * a separate TripHistoryDetailsFragment activity through an intent, which the test rebuilds to
 * check the details.
 */
package com.fensarel.MiTaxi.view.Home;

import static com.fensarel.MiTaxi.Trips.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.StandIn;
import com.fensarel.MiTaxi.view.Home.History.TripHistoryDetailsFragment;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.RequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.tripProcess.TripFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripListsTest {

    /**
     * Reads the text of a TextView inside a row; a ClassCastException follows if the id names a
     * view of another kind.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Calls shown(home) before looking up listinfo, then polls until the adapter has at least one
     * row or empty_text is visible, so the helper returns for both full and empty lists.
     */
    private static ListView listOf(final MainActivity home) throws Exception {
        shown(home);
        final ListView list = home.findViewById(R.id.listinfo);
        StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                || home.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
        // The list is measured and laid out by hand at 1000 by 3000 pixels because ListView
        // creates its row views only during layout; without this step getChildAt would return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    @Test
    public void noTripsShowTheEmptyTexts() throws Exception {
        // Both drawer entries are checked against the same empty_text id, and each listOf call
        // waits for the list that was just shown.
        MainActivity home = StandIn.home("none@example.com", "4165550081");
        home.findViewById(R.id.scheduled_trips_layout).performClick();
        listOf(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_text).getVisibility());
        home.findViewById(R.id.history_layout).performClick();
        listOf(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void aScheduledTripIsListedAndOpensInTheTripScreen() throws Exception {
        StandIn.start();
        StandIn.customer("plans@example.com", "4165550082");
        // The booking is created before the home screen opens, so the list holds it on its first
        // load; the returned JSON supplies the confirmation number to compare against.
        JSONObject trip = StandIn.control("booking?email=plans@example.com&date=12/24/2030");
        final MainActivity home = StandIn.home("plans@example.com", "4165550082");
        home.findViewById(R.id.scheduled_trips_layout).performClick();
        ListView list = listOf(home);
        View row = list.getChildAt(0);
        assertEquals(trip.getJSONObject("details").getString("confirmation_no"), text(row, R.id.confirmationNumber));
        // The row shows the booking date in the app's display form, with the weekday and a 12-hour
        // clock.
        assertEquals("Tue Dec 24,2030 06:30 PM", text(row, R.id.time));
        assertEquals("100 Queen St W, Toronto", text(row, R.id.pickup).trim());
        assertEquals("Sedan", text(row, R.id.car_Capacity));

        // performItemClick with position 0 and id 0 calls the list's item click listener directly,
        // and that listener must replace the shown fragment with TripFragment.
        list.performItemClick(row, 0, 0);
        assertTrue(shown(home) instanceof TripFragment);
        assertEquals(trip.getJSONObject("details").getString("confirmation_no"),
                ((TextView) home.findViewById(R.id.tripHeader_number)).getText().toString());
    }

    @Test
    public void newTripOnTheScheduleOpensTheRequestScreen() throws Exception {
        MainActivity home = StandIn.home("fresh@example.com", "4165550083");
        home.findViewById(R.id.scheduled_trips_layout).performClick();
        listOf(home);
        home.findViewById(R.id.newTrip).performClick();
        assertTrue(shown(home) instanceof RequestTripFragment);
    }

    @Test
    public void pastTripsAreListedWithTheirStateAndOpenTheirDetails() throws Exception {
        StandIn.start();
        StandIn.customer("past@example.com", "4165550084");
        // Two bookings with different statuses are created; the completed one is expected in row 0
        // and the cancelled one in row 1.
        JSONObject done = StandIn.control("booking?email=past@example.com&date=03/02/2026&status=Completed");
        StandIn.control("booking?email=past@example.com&date=03/03/2026&status=Cancelled");
        final MainActivity home = StandIn.home("past@example.com", "4165550084");
        home.findViewById(R.id.history_layout).performClick();
        ListView list = listOf(home);
        assertEquals(2, list.getAdapter().getCount());
        View completed = list.getChildAt(0);
        // The cost is the dollar_sign string followed by the acutal_totals field under charges,
        // exactly as the server returned it.
        assertEquals(home.getString(R.string.dollar_sign) + done.getJSONObject("charges").getString("acutal_totals"),
                text(completed, R.id.text_cost).trim());
        // The statues view is hidden for the completed trip and visible for the cancelled one, so
        // its visibility is what separates the two states.
        assertEquals(View.GONE, completed.findViewById(R.id.statues).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.statues).getVisibility());

        list.performItemClick(completed, 0, 0);
        // The tap starts an activity instead of swapping fragments, so the captured intent is used
        // to build a new TripHistoryDetailsFragment and check the trip it carries.
        Intent details = shadowOf(home).getNextStartedActivity();
        TripHistoryDetailsFragment screen = Robolectric.buildActivity(TripHistoryDetailsFragment.class, details).setup().get();
        assertEquals(done.getJSONObject("details").getString("confirmation_no"), text(screen.getWindow().getDecorView(), R.id.trip_number));
        // The back button must finish the details activity.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
