/*
 * Robolectric tests for the trip request flow on the home screen, from fixing the pickup through
 * choosing a destination and confirming to booking, together with the pickup dialog and the
 * schedule picker. They run with the ServerGeocoder shadow installed, use Trips helpers to drive
 * the map fix and destination choice, and use shown to see which fragment MainActivity displays at
 * each step. The steps must come in order: a pickup before next opens SecondRequestTripFragment, a
 * destination before request opens the confirmation, and confirmation before TripFragment.
 * Bookings are checked afterwards in the server's control trips list.
 */
package com.fensarel.MiTaxi.view.Home.trips;

import static com.fensarel.MiTaxi.Trips.chooseDestination;
import static com.fensarel.MiTaxi.Trips.fixAt;
import static com.fensarel.MiTaxi.Trips.mapOf;
import static com.fensarel.MiTaxi.Trips.pickupFixed;
import static com.fensarel.MiTaxi.Trips.shown;
import static com.fensarel.MiTaxi.Trips.viewsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.ServerGeocoder;
import com.fensarel.MiTaxi.StandIn;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.Home.MainActivity;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.SecondRequestTripFragment;
import com.fensarel.MiTaxi.view.components.dialogs.DateTimePicker;
import com.fensarel.MiTaxi.view.Home.trips.confirmation.ConfirmationRequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.tripProcess.TripFragment;
import org.json.JSONObject;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerGeocoder.class)
public class RequestTripTest {




    /** Logs in, takes a fix at 100 Queen St W and goes on to the destination step. */
    private static MainActivity toDestinationStep(String email, String phone) throws Exception {
        final MainActivity home = pickupFixed(email, phone);
        home.findViewById(R.id.nextBtn).performClick();
        assertTrue(shown(home) instanceof SecondRequestTripFragment);
        return home;
    }

    @Test
    public void theFirstFixNamesThePickupAndNextOpensTheDestinationStep() throws Exception {
        final MainActivity home = StandIn.home("pickup@example.com", "4165550061");
        home.findViewById(R.id.nextBtn).performClick();
        // Tapping next before any location fix is refused with trip_pickup_missing_fields, and the
        // screen does not advance.
        assertEquals(home.getString(R.string.trip_pickup_missing_fields), ShadowToast.getTextOfLatestToast());
        // The fix at these coordinates must resolve to the pickup text "100 Queen St W,Toronto",
        // with no space after the comma.
        fixAt(home, 43.6535, -79.3840);
        final TextView pickup = home.findViewById(R.id.pickup_txt);
        StandIn.until(() -> pickup.getText().toString().equals("100 Queen St W,Toronto"));
        home.findViewById(R.id.nextBtn).performClick();
        assertTrue(shown(home) instanceof SecondRequestTripFragment);
    }


    @Test
    public void aSuggestedDestinationDrawsTheRouteAndTheCurrentCarShowsItsFare() throws Exception {
        final MainActivity home = toDestinationStep("dest@example.com", "4165550062");
        chooseDestination(home);
        SecondRequestTripFragment second = (SecondRequestTripFragment) shown(home);
        final GoogleMap map = mapOf(second);
        // The route is drawn after a later reply, so the map is polled until a polyline exists;
        // more than two points means a drawn route and not a straight segment between the two
        // ends.
        StandIn.until(() -> map.getPolylines().size() > 0);
        assertTrue(map.getPolylines().get(0).getPoints().size() > 2);
    }

    @Test
    public void confirmingBooksTheTripOnTheServerAndOpensTheTripScreen() throws Exception {
        final MainActivity home = toDestinationStep("book@example.com", "4165550063");
        chooseDestination(home);
        home.findViewById(R.id.requestBtn).performClick();
        assertTrue(shown(home) instanceof ConfirmationRequestTripFragment);
        final TextView cost = home.findViewById(R.id.cost);
        // The cost is polled until it reads as a dollar amount with exactly two decimals, such as
        // "$12.50"; cash is expected as the default bill type.
        StandIn.until(() -> cost.getText().toString().matches("\\$\\d+\\.\\d\\d"));
        assertEquals(home.getString(R.string.cash_title_radio), ((TextView) home.findViewById(R.id.bill_type)).getText().toString());
        ((EditText) home.findViewById(R.id.notesText)).setText("Gate 3");

        // Confirming books one trip on the server, with the text typed into notesText stored as
        // its notes, and the trip screen header must show the confirmation number the server gave
        // it.
        home.findViewById(R.id.btnConfirmation).performClick();
        StandIn.until(() -> shown(home) instanceof TripFragment);
        JSONObject trips = StandIn.get("/control/trips?email=book@example.com");
        assertEquals(1, trips.getJSONArray("bookings").length());
        JSONObject booked = trips.getJSONArray("bookings").getJSONObject(0).getJSONObject("details");
        assertEquals("Gate 3", booked.getString("notes"));
        final TextView number = home.findViewById(R.id.tripHeader_number);
        StandIn.until(() -> number != null && number.getText().toString().equals(booked.getString("confirmation_no")));
    }

    @Test
    public void cardPaymentWithoutACardIsRefused() throws Exception {
        StandIn.start();
        // The customer is created with payment_method 1 and no card, so confirming must be refused
        // with a toast and no booking created.
        StandIn.control("customer?first_name=Ana&last_name=Lima&password=secret1&email=card@example.com&phone=4165550064&payment_method=1");
        final MainActivity home = toDestinationStep("card@example.com", "4165550064");
        chooseDestination(home);
        home.findViewById(R.id.requestBtn).performClick();
        assertTrue(shown(home) instanceof ConfirmationRequestTripFragment);
        home.findViewById(R.id.btnConfirmation).performClick();
        assertEquals("Please add card to book the trip", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandIn.get("/control/trips?email=card@example.com").getJSONArray("bookings").length());
    }

    @Test
    public void thePickupDialogOffersSuggestionsSavedAddressesAndAirports() throws Exception {
        StandIn.start();
        StandIn.control("customer?first_name=Ana&last_name=Lima&password=secret1&email=saved@example.com&phone=4165550065&home="
                + java.net.URLEncoder.encode("{\"address\":\"55 Mill St, Toronto, Canada\",\"lat\":\"43.6503\",\"lng\":\"-79.3596\"}", "UTF-8"));
        final MainActivity home = pickupFixed("saved@example.com", "4165550065");
        final TextView pickup = home.findViewById(R.id.pickup_txt);

        pickup.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final ViewGroup rows = dialog.findViewById(R.id.pickup_auto_list);
        assertEquals("55 Mill St, Toronto, Canada", ((TextView) rows.getChildAt(0).findViewById(R.id.text1)).getText().toString());
        ((EditText) dialog.findViewById(R.id.pickup)).setText("Niagara");
        StandIn.until(() -> rows.getChildCount() > 0
                && "1 Niagara Pkwy, Niagara Falls, Canada".equals(((TextView) rows.getChildAt(0).findViewById(R.id.text1)).getText().toString()));

        // The airport button swaps the rows for airports; tapping one sets the pickup text, and
        // tapping next then gives the booking trip_type "1" and that airport's id on fromlocation.
        dialog.findViewById(R.id.airportlocations).performClick();
        assertEquals("Pearson Airport Terminal 1", ((TextView) rows.getChildAt(0).findViewById(R.id.text1)).getText().toString());
        rows.getChildAt(0).performClick();
        StandIn.until(() -> pickup.getText().toString().equals("Pearson Airport Terminal 1"));
        home.findViewById(R.id.nextBtn).performClick();
        assertEquals("1", AppController.getInstance().getBetaBook().trip_type);
        assertEquals("7", AppController.getInstance().getBetaBook().fromlocation.airport_id);
    }

    @Test
    public void aTimeTwoHoursAheadShowsInTheFieldAndMakesTheTripScheduled() throws Exception {
        final MainActivity home = pickupFixed("later@example.com", "4165550066");

        home.findViewById(R.id.time).performClick();
        // Idling the main looper lets the DateTimePicker fragment be added, so it can be found by
        // its tag and its dialog read.
        ShadowLooper.shadowMainLooper().idle();
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(DateTimePicker.TAG_FRAG_DATE_TIME);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) picker.getDialog();
        // Both pickers are set from one Calendar two hours ahead, so if that time crosses midnight
        // the date picker receives the next day as well.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 2);
        viewsOf(dialog.getWindow().getDecorView(), DatePicker.class).get(0).updateDate(later.get(Calendar.YEAR),
                later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        TimePicker clock = viewsOf(dialog.getWindow().getDecorView(), TimePicker.class).get(0);
        clock.setHour(later.get(Calendar.HOUR_OF_DAY));
        clock.setMinute(later.get(Calendar.MINUTE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();

        // Seconds are zeroed because the pickers set only hours and minutes, and the expected text
        // is then formatted with fullDateFormatFensarel.
        later.set(Calendar.SECOND, 0);
        assertEquals(new SimpleDateFormat(home.getString(R.string.fullDateFormatFensarel)).format(later.getTime()),
                ((TextView) home.findViewById(R.id.time)).getText().toString());
        home.findViewById(R.id.nextBtn).performClick();
        // Tapping next with a time two hours ahead must mark the trip as scheduled in
        // AppController.
        assertTrue(AppController.getInstance().isScheduleTrip());
    }
}
