/*
 * Runs booked trips end to end under Robolectric. Trips.book yields the MainActivity of a freshly
 * booked trip. StandIn.control pushes ride steps or reads back server state, and StandIn.until is
 * handed the condition each step must reach on screen or on the server. The helpers read the
 * current booking from the AppController singleton, so they only work after book or bookFrom has
 * stored one. Each test books under its own email and phone, so a /control/trips lookup by email
 * can take bookings index 0 as that test's trip. Dialogs, toasts, started intents and permissions
 * go through Robolectric shadows, and the main looper is idled by hand so that posted work and
 * timers run.
 */
package com.fensarel.MiTaxi.view.Home.trips.tripProcess;

import static com.fensarel.MiTaxi.Trips.atRest;
import static com.fensarel.MiTaxi.Trips.book;
import static com.fensarel.MiTaxi.Trips.bookFrom;
import static com.fensarel.MiTaxi.Trips.fixAt;
import static com.fensarel.MiTaxi.Trips.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.ServerGeocoder;
import com.fensarel.MiTaxi.StandIn;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.Config;
import com.fensarel.MiTaxi.view.Home.MainActivity;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.SecondRequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.TaxiRoute.TaxiEnRouteFragment;
import com.fensarel.MiTaxi.view.Home.trips.confirmation.ConfirmationRequestTripFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ServerGeocoder.class)
public class TripTest {

    private static String bookingId() {
        // Reads the id of the booking held by the AppController singleton; without a stored
        // booking there is nothing to read.
        return AppController.getInstance().getBook().bookingID;
    }

    private static void ride(String step) throws Exception {
        // Sends one ride step for the current booking to StandIn's control endpoint. The tests use
        // the steps driver, CallOut, WFP, POB, Completed and cancel.
        StandIn.control("ride?booking_id=" + bookingId() + "&step=" + step);
    }

    /** Waits until this trip's customer has joined the ride events. */
    private static void awaitJoin() throws Exception {
        final String customerId = AppController.getInstance().getBook().customer.customer_id;
        // The id is matched with its quotes so that a customer "12" is not taken as joined when
        // only "123" appears in the array.
        StandIn.until(() -> StandIn.control("joined").getJSONArray("customers").toString().contains("\"" + customerId + "\""));
    }

    private static Fragment inTrip(MainActivity home, String tag) {
        // Looks the fragment up by the tag MainActivity's fragment manager holds it under, so a
        // wrong tag simply yields null and fails the instanceof checks.
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String title(MainActivity home) {
        return ((TextView) home.findViewById(R.id.tripTitle)).getText().toString();
    }

    @Test
    public void aBookedTripJoinsTheRideEventsAndWaitsForADriver() throws Exception {
        final MainActivity home = book("wait@example.com", "4165550071");
        awaitJoin();
        assertEquals(home.getString(R.string.requestng), title(home));
        // A positive width shows the title has actually been laid out, not merely given its text.
        assertTrue(home.findViewById(R.id.tripTitle).getWidth() > 0);
        assertTrue(inTrip(home, Config.waitingTag) instanceof WaitingForDriverFragment);
        assertEquals("290 Bremner Blvd, Toronto", ((TextView) home.findViewById(R.id.destination)).getText().toString());

        View details = home.findViewById(R.id.showtripInfo);
        details.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Each click on the details view switches its BELOW rule between the viewdata and data
        // ids, so reading the rule after two clicks gives both ids once each.
        int first = ((RelativeLayout.LayoutParams) details.getLayoutParams()).getRules()[RelativeLayout.BELOW];
        details.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int second = ((RelativeLayout.LayoutParams) details.getLayoutParams()).getRules()[RelativeLayout.BELOW];
        // Comparing sums holds whichever state the panel started in: BELOW viewdata then data, or
        // data then viewdata, both add up to R.id.viewdata + R.id.data.
        assertEquals(R.id.viewdata + R.id.data, first + second);
        // viewdata is visible exactly when the details view ends up placed below it.
        assertEquals(second == R.id.viewdata ? View.VISIBLE : View.GONE, home.findViewById(R.id.viewdata).getVisibility());
        // four minutes on, the help dialog's Call asks for the phone permission, and places the
        // call once it is granted
        ShadowLooper.idleMainLooper(241, TimeUnit.SECONDS);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.dispatching_msg), shadowOf(help).getMessage().toString());
        // The negative button of the help dialog is its Call button.
        help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
        // Granting the permission on the shadow application does not call the activity back, so
        // the recorded request's code and permissions are passed to onRequestPermissionsResult by
        // hand as granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(home).getNextStartedActivity();
        // Other activities may have been started before the call, so started intents are skipped
        // until the ACTION_CALL one.
        while (started != null && !Intent.ACTION_CALL.equals(started.getAction())) {
            started = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(home.getString(R.string.help_number), started.getData().toString());
    }

    @Test
    public void theDriverComesThroughCallOutWaitingAndOnBoard() throws Exception {
        final MainActivity home = book("ride@example.com", "4165550072");
        awaitJoin();
        ride("driver");
        StandIn.until(() -> home.getString(R.string.trip_confirmed_title).equals(title(home)));

        ride("CallOut");
        StandIn.until(() -> inTrip(home, Config.routeTag) instanceof TaxiEnRouteFragment
                && ((TextView) home.findViewById(R.id.rating_value)).getText().toString().matches("[1-5]\\.\\d"));
        assertEquals(home.getString(R.string.trip_enroute_message), title(home));
        // The driver the server assigned to this email's only booking is the reference for the
        // name and phone shown.
        JSONObject driver = StandIn.get("/control/trips?email=ride@example.com").getJSONArray("bookings")
                .getJSONObject(0).getJSONObject("driver");
        assertEquals(driver.getString("first_name") + " " + driver.getString("last_name"),
                ((TextView) home.findViewById(R.id.driverName)).getText().toString().trim());
        // With the permission granted before the tap, calling the driver needs no permission round
        // trip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.call_iconn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
        // The call intent carries "tel:" followed by the server's driver phone.
        assertEquals("tel:" + driver.getString("phone"), shadowOf(home).getNextStartedActivity().getData().toString());

        fixAt(home, 43.6520, -79.3850);
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        // The fix at 43.6520 must reach the server's driver locations, where it appears as the
        // string "43.652", the printed form of that double.
        StandIn.until(() -> StandIn.control("driverLocations").getJSONArray("data").toString().contains("\"lat\":\"43.652\""));

        ride("WFP");
        StandIn.until(() -> home.getString(R.string.trip_waiting_message).equals(title(home)));
        AlertDialog waiting = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.driver_waiting), shadowOf(waiting).getMessage().toString());
        // The positive button closes the driver-waiting dialog before the next step is sent.
        waiting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();

        ride("POB");
        StandIn.until(() -> home.getString(R.string.trip_ontrip_message).equals(title(home)));
    }

    @Test
    public void cancellingTheTripCancelsItOnTheServerAndReturnsToTheRequestScreen() throws Exception {
        final MainActivity home = book("cancel@example.com", "4165550073");
        // The id is taken before cancelling so it can be matched against the server's record
        // afterwards.
        String id = bookingId();
        home.findViewById(R.id.cancelTrip).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
        StandIn.until(home::isFinishing);
        // Cancelling finishes this MainActivity and starts a fresh one, the request screen.
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        JSONObject trip = StandIn.get("/control/trips?email=cancel@example.com").getJSONArray("bookings").getJSONObject(0);
        assertEquals(id, trip.getJSONObject("details").getString("id"));
        // The server's status for the booking must read "Cancelled".
        assertEquals("Cancelled", trip.getJSONObject("details").getString("status"));
    }

    @Test
    public void aSecondTripInTheSameRunTakesItsPickupFromWhereTheDeviceIsNow() throws Exception {
        final MainActivity home = book("twice@example.com", "4165550077");
        home.findViewById(R.id.cancelTrip).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.until(home::isFinishing);
        fixAt(home, 43.6503, -79.3596);
        // The new home screen is built from the intent the finishing one started, just as the
        // system would launch it.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final TextView pickup = again.findViewById(R.id.pickup_txt);
        // The pickup shown for the device fix is "55 Mill St,Toronto", while the server stores it
        // with ",Canada" appended.
        StandIn.until(() -> pickup.getText().toString().equals("55 Mill St,Toronto"));
        bookFrom(again);
        // Index 1 is the second booking under this email; index 0 is the cancelled first trip.
        JSONObject second = StandIn.get("/control/trips?email=twice@example.com").getJSONArray("bookings").getJSONObject(1);
        assertEquals("55 Mill St,Toronto,Canada", second.getJSONObject("fromLocation").getString("address"));
    }

    @Test
    public void theServersCancelEventEndsTheTrip() throws Exception {
        final MainActivity home = book("dropped@example.com", "4165550074");
        awaitJoin();
        ride("cancel");
        StandIn.until(home::isFinishing);
        // After the server's cancel event the AppController singleton no longer holds a booking.
        assertEquals(null, AppController.getInstance().getBook());
    }

    @Test
    public void aCompletedRideShowsTheReceiptAndTheRatingReachesTheServer() throws Exception {
        final MainActivity home = book("done@example.com", "4165550075");
        awaitJoin();
        String id = bookingId();
        // The steps go in ride order: driver on the way, passenger on board, then completed.
        ride("CallOut");
        ride("POB");
        ride("Completed");
        // The condition requires the rate_bar view because the receipt must be the latest dialog,
        // not any earlier dialog.
        StandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rate_bar) != null);
        AlertDialog receipt = ShadowAlertDialog.getLatestAlertDialog();
        JSONObject trip = StandIn.get("/control/trips?email=done@example.com").getJSONArray("bookings").getJSONObject(0);
        // The receipt shows the dollar sign followed by the server's acutal_totals charge,
        // trimmed.
        assertEquals(home.getString(R.string.dollar_sign) + trip.getJSONObject("charges").getString("acutal_totals"),
                ((TextView) receipt.findViewById(R.id.rate_value2)).getText().toString().trim());
        ((RatingBar) receipt.findViewById(R.id.rate_bar)).setRating(5);
        receipt.findViewById(R.id.submit).performClick();
        StandIn.until(home::isFinishing);
        String driverId = trip.getJSONObject("driver").getString("id");
        assertEquals("Completed", trip.getJSONObject("details").getString("status"));
        assertEquals(id, trip.getJSONObject("details").getString("id"));
        // The ratings for this driver must end with the submitted 5 after at least one earlier
        // entry, because of the comma in ",5]".
        StandIn.until(() -> StandIn.control("ratings?driver_id=" + driverId).getJSONArray("ratings").toString().endsWith(",5]"));
    }

    @Test
    public void editingTheTripUpdatesItOnTheServerAndReturnsToTheTrip() throws Exception {
        final MainActivity home = book("edit@example.com", "4165550076");
        // The confirmation number is read before editing so the edit screen's trip number can be
        // checked against it.
        String confirmation = AppController.getInstance().getBook().confirmation_no;
        home.findViewById(R.id.editTrip).performClick();
        assertTrue(shown(home) instanceof SecondRequestTripFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.editLayout).getVisibility());
        assertEquals(confirmation, ((TextView) home.findViewById(R.id.trip_number)).getText().toString());
        atRest();
        home.findViewById(R.id.requestBtn).performClick();
        assertTrue(shown(home) instanceof ConfirmationRequestTripFragment);
        ((EditText) home.findViewById(R.id.notesText)).setText("Door 2");
        home.findViewById(R.id.btnConfirmation).performClick();
        // Confirming the edit returns to the trip screen, with a success toast and the new notes
        // stored on the server.
        StandIn.until(() -> shown(home) instanceof TripFragment);
        assertEquals(home.getString(R.string.confirmation_update_trip_succefully), ShadowToast.getTextOfLatestToast());
        assertEquals("Door 2", StandIn.get("/control/trips?email=edit@example.com").getJSONArray("bookings")
                .getJSONObject(0).getJSONObject("details").getString("notes"));
    }
}
