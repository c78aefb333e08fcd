/*
 * Robolectric tests for choosing a payment method, adding and removing cards, and booking a trip
 * paid by card, run with the ServerGeocoder shadow installed. Screens that MainActivity opens for
 * a result are captured as intents and built separately with Robolectric.buildActivity. Their
 * result intents are then passed back through receiveResult to check what MainActivity shows.
 * Server state is read through StandIn.control queries, such as the account record and its cards
 * array. Helpers set the expiry dialog's pickers, type into fields and remove a card row by its
 * position.
 */
package com.fensarel.MiTaxi.view.Home.profile;

import static com.fensarel.MiTaxi.Trips.bookFrom;
import static com.fensarel.MiTaxi.Trips.chooseDestination;
import static com.fensarel.MiTaxi.Trips.pickupFixed;
import static com.fensarel.MiTaxi.Trips.shown;
import static com.fensarel.MiTaxi.Trips.viewsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.ServerGeocoder;
import com.fensarel.MiTaxi.StandIn;
import com.fensarel.MiTaxi.view.Home.MainActivity;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.RequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.confirmation.ConfirmationRequestTripFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerGeocoder.class)
public class PaymentTest {

    /**
     * Returns the cards array of the account record; a JSONException is thrown if the key is
     * missing.
     */
    private static JSONArray cards(String email) throws Exception {
        return StandIn.control("account?email=" + email).getJSONArray("cards");
    }

    @Test
    public void changePaymentOnTheConfirmationSavesTheMethodAndBringsItBack() throws Exception {
        final MainActivity home = pickupFixed("method@example.com", "4165550091");
        home.findViewById(R.id.nextBtn).performClick();
        chooseDestination(home);
        home.findViewById(R.id.requestBtn).performClick();
        assertTrue(shown(home) instanceof ConfirmationRequestTripFragment);
        // A positive width shows that the change_type button was laid out at a real size, not
        // merely that it exists in the view tree.
        assertTrue(home.findViewById(R.id.change_type).getWidth() > 0);
        home.findViewById(R.id.change_type).performClick();
        // The payment screen is started for a result, so its intent is taken here and reused both
        // to build PaymentActivity and later to deliver that activity's result.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        final PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, open).setup().get();
        // Cash is expected to be preselected for a customer created without a payment method.
        assertTrue(((RadioButton) payment.findViewById(R.id.cash)).isChecked());

        payment.findViewById(R.id.cash_debit).performClick();
        // Choosing cash_debit and confirming with check saves the method on the server and
        // finishes the screen; the test waits for finishing and then expects payment_method "3" on
        // the account.
        payment.findViewById(R.id.check).performClick();
        StandIn.until(payment::isFinishing);
        assertEquals("3", StandIn.control("account?email=method@example.com").getString("payment_method"));
        // Passes PaymentActivity's result intent back to MainActivity as a return from it; the
        // bill_type label must then read the cash-and-debit title.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(payment).getResultIntent());
        assertEquals(home.getString(R.string.cash__debit_title_radio), ((TextView) home.findViewById(R.id.bill_type)).getText().toString());
    }

    @Test
    public void cardWithoutCardsIsRefusedAndOpensAddCard() throws Exception {
        StandIn.home("nocard@example.com", "4165550092");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // Choosing credit for a customer with no saved cards is expected to start
        // AddNewCradActivity.
        payment.findViewById(R.id.credit_radio).performClick();
        assertEquals(AddNewCradActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the expiry dialog from date_edit and sets the first two NumberPickers, in the order
     * viewsOf returns them, as month and then year; idling the main looper after the positive
     * button lets the resulting updates and toasts run before the caller asserts.
     */
    private static void expiry(AddNewCradActivity add, int month, int year) {
        add.findViewById(R.id.date_edit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View root = dialog.getWindow().getDecorView();
        List<NumberPicker> pickers = viewsOf(root, NumberPicker.class);
        pickers.get(0).setValue(month);
        pickers.get(1).setValue(year);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aNewCardIsCheckedAndAddedOnTheServer() throws Exception {
        StandIn.home("newcard@example.com", "4165550093");
        final AddNewCradActivity add = Robolectric.buildActivity(AddNewCradActivity.class).setup().get();
        final Spinner countries = add.findViewById(R.id.country_spinner);
        // The spinner is filled after a later reply, so the test polls until it holds four
        // entries; selecting position 1 must copy "Canada" into country_edit.
        StandIn.until(() -> countries.getAdapter() != null && countries.getAdapter().getCount() == 4);
        countries.setSelection(1);
        StandIn.until(() -> "Canada".equals(((EditText) add.findViewById(R.id.country_edit)).getText().toString()));

        add.findViewById(R.id.save_credit).performClick();
        // An empty form is refused with a toast before any card checks run.
        assertEquals("Please complete your information", ShadowToast.getTextOfLatestToast());

        type(add, R.id.credit_number_edit, "4111111111111111");
        // The 16 typed digits are regrouped into four blocks of four separated by spaces, and
        // card_image receives a drawable.
        assertEquals("4111 1111 1111 1111", ((EditText) add.findViewById(R.id.credit_number_edit)).getText().toString().trim());
        assertNotNull(((android.widget.ImageView) add.findViewById(R.id.card_image)).getDrawable());
        Calendar now = Calendar.getInstance();
        // An expiry in January of last year is rejected; December three years ahead is accepted
        // and shown as "12/" plus the year with its first two digits dropped by substring(2),
        // followed by a trailing space.
        expiry(add, 1, now.get(Calendar.YEAR) - 1);
        assertEquals("Please enter a valid Expiry Date", ShadowToast.getTextOfLatestToast());
        expiry(add, 12, now.get(Calendar.YEAR) + 3);
        assertEquals("12/" + String.valueOf(now.get(Calendar.YEAR) + 3).substring(2) + " ",
                ((TextView) add.findViewById(R.id.date_edit)).getText().toString());
        type(add, R.id.name_edit, "Ana Lima");
        type(add, R.id.cvv_edit, "123");
        type(add, R.id.Province_edit, "ON");
        type(add, R.id.city_edit, "Toronto");
        type(add, R.id.Address_edit, "100 Queen St W");
        type(add, R.id.Postal_Code_edit, "M5H 2N2");

        // With every other field filled, a number starting with 9 is refused with "Invalid Card
        // Number"; the valid number is then typed back, so only that field differs between the two
        // save attempts.
        type(add, R.id.credit_number_edit, "9111111111111111");
        add.findViewById(R.id.save_credit).performClick();
        assertEquals("Invalid Card Number", ShadowToast.getTextOfLatestToast());

        type(add, R.id.credit_number_edit, "4111111111111111");
        add.findViewById(R.id.save_credit).performClick();
        // A successful save finishes the screen with RESULT_OK, and the server stores the card
        // masked as xxxx- followed by its last four digits.
        StandIn.until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("xxxx-1111", cards("newcard@example.com").getJSONObject(0).getString("number"));
    }

    @Test
    public void removingACardRemovesTheTappedOneAlsoAfterAnEarlierRemoval() throws Exception {
        StandIn.start();
        StandIn.customer("threecards@example.com", "4165550094");
        // Three cards are added on the server before the app opens, so PaymentActivity shows three
        // rows in the order they were added.
        StandIn.control("card?email=threecards@example.com&name=First&number=4111111111111111");
        StandIn.control("card?email=threecards@example.com&name=Second&number=5555555555554444");
        StandIn.control("card?email=threecards@example.com&name=Third&number=4012888888881881");
        StandIn.home("threecards@example.com", "4165550094");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        ViewGroup rows = payment.findViewById(R.id.cards_layout);
        assertEquals(3, rows.getChildCount());
        // Removing place 1 twice checks that rows and cards stay matched after the list shrinks:
        // the first removal takes Second, and the second removal at the same place must take
        // Third, which has moved up, leaving only First.
        removeRow(rows, 1);
        assertEquals("[First, Third]", names(cards("threecards@example.com")));
        removeRow(rows, 1);
        assertEquals("[First]", names(cards("threecards@example.com")));
        assertEquals("First", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    /** Taps the remove button of the row at this place, confirms, and waits for the row to go. */
    private static void removeRow(ViewGroup rows, int place) throws Exception {
        // The count is taken before the click so the wait ends once exactly one row is gone.
        int before = rows.getChildCount();
        ((ViewGroup) rows.getChildAt(place)).getChildAt(3).performClick();
        // The removal goes ahead only after the positive button of the confirmation dialog is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.until(() -> rows.getChildCount() == before - 1);
    }

    /**
     * Builds the list of card names and formats it with List.toString, giving strings such as
     * "[First, Third]" that compare directly.
     */
    private static String names(JSONArray cards) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cards.length(); i++) {
            names.add(cards.getJSONObject(i).getString("name"));
        }
        return names.toString();
    }

    @Test
    public void aCardCustomerWithASavedCardBooksATripPaidByCard() throws Exception {
        StandIn.start();
        // The customer is created with payment_method 1 and given a saved card before the app
        // opens, so booking needs no card to be added in the app.
        StandIn.control("customer?first_name=Ana&last_name=Lima&password=secret1&email=paycard@example.com&phone=4165550096&payment_method=1");
        StandIn.control("card?email=paycard@example.com&name=Ana&number=4111111111111111");
        final MainActivity home = pickupFixed("paycard@example.com", "4165550096");
        home.findViewById(R.id.profileImage).performClick();
        assertTrue(shown(home) instanceof ProfileFragment);
        ((EditText) home.findViewById(R.id.profile_phone)).setText("4165550097");
        home.findViewById(R.id.profile_save).performClick();
        StandIn.until(() -> "4165550097".equals(StandIn.control("account?email=paycard@example.com").getString("phone")));
        home.findViewById(R.id.home_layout).performClick();
        assertTrue(shown(home) instanceof RequestTripFragment);
        final TextView pickup = home.findViewById(R.id.pickup_txt);
        // Going back to home must show RequestTripFragment with the earlier pickup text restored.
        StandIn.until(() -> pickup.getText().toString().equals("100 Queen St W,Toronto"));
        bookFrom(home);
        JSONObject trip = StandIn.get("/control/trips?email=paycard@example.com").getJSONArray("bookings").getJSONObject(0);
        // The booked trip carries payment_method "1", the value the customer was created with.
        assertEquals("1", trip.getJSONObject("details").getString("payment_method"));
    }

    @Test
    public void theCardsScreenAddsANewCardAndCloses() throws Exception {
        StandIn.home("cardlist@example.com", "4165550095");
        AddCardActivity cardsScreen = Robolectric.buildActivity(AddCardActivity.class).setup().get();
        // The cards screen is expected to hold three children in myRadioGroup for a customer who
        // has no saved cards.
        assertEquals(3, ((ViewGroup) cardsScreen.findViewById(R.id.myRadioGroup)).getChildCount());
        cardsScreen.findViewById(R.id.add_new_card).performClick();
        assertEquals(AddNewCradActivity.class.getName(), shadowOf(cardsScreen).getNextStartedActivity().getComponent().getClassName());
        // Pressing check finishes the cards screen.
        cardsScreen.findViewById(R.id.check).performClick();
        assertTrue(cardsScreen.isFinishing());
    }
}
