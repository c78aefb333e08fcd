/*
 * Shows the confirmation step for a trip request and sends the booking to the server. onCreateView
 * takes the draft booking from AppController's beta book and fills the address, time and car
 * views; onViewCreated then asks BookingPresenter for a fare estimate. The presenter answers
 * through the contract callbacks, which show the fare, show errors, or, on a successful create or
 * update, store the returned booking and open the trip screen. The fields book, type and
 * selectedPayentType are shared by every step, and setData must run before the view is created for
 * edit mode to take effect. Changing the payment method goes to another screen, which returns
 * under request code 33.
 */
package com.fensarel.MiTaxi.view.Home.trips.confirmation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensarel.MiTaxi.BuildConfig;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Booking;
import com.fensarel.MiTaxi.model.Card;
import com.fensarel.MiTaxi.presenter.interfaces.home.trips.BookingContract;
import com.fensarel.MiTaxi.presenter.presenters.home.trips.BookingPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.BaseFensarelFragment;
import com.fensarel.MiTaxi.view.UIManager;
import com.fensarel.MiTaxi.view.components.dates.AFDate;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as the presenter's view: the BookingPresenter built in onCreateView calls the update
 * methods below, and the same object handles taps on the confirm button and the change-payment
 * link.
 */
public class ConfirmationRequestTripFragment extends BaseFensarelFragment implements BookingContract.bookingRateView, View.OnClickListener {
    /**
     * Pickup and destination each use two lines: fillData puts the first one or two
     * comma-separated parts on the first line and the third, or third and fourth, on the second.
     */
    TextView confirmation_pickUpLocation_textV;     //view
    TextView confirmation_pickUpLocation_textV2;     //view
    TextView confirmation_destinationLocation_textV;     //view
    TextView confirmation_destinationLocation_textV2;     //view
    TextView confirmation_time_textV;     //view
    TextView confirmation_carCapacity_textV, type_of_cost;     //view
    TextView confirmation_cost_textV;     //view filled by service
    EditText confirmation_notes_edit;     //view
    TextView confirmation_cash_spinner;     //view
    TextView confirmation_title_texV;
    private TextView  payment_title;
    private TextView notes_title;
    private TextView change_type;
    Button confirmation;
    String[] choices;
    /**
     * Mode set by setData; only a case-insensitive "edit" changes behaviour (update instead of
     * create, different button text, notes prefilled, change-payment link hidden), while null or
     * any other value acts as a new request.
     */
    String type;
    private BookingPresenter mPresenter;
    /**
     * Payment code sent with create and update calls; set by updatePaymentTypeChoice from the
     * customer's stored method or by the payment screen's result.
     */
    private String selectedPayentType;
    View view;
    /**
     * Booking being confirmed: the beta book taken in onCreateView and again in onViewCreated,
     * then the server's booking after updateBookingStateSuccefully.
     */
    Booking book;
    private TextView cash_title;
    private TextView expiry_date_txt;
    private TextView No_cards_added;
    private ImageView card_icon;
    /**
     * date and time keep the visual strings read in fillData so the success callback can copy them
     * onto the server's booking; tripRate keeps the last estimate for the voucher retry.
     */
    private String date, time, tripRate;
    private ImageView mehod_icon;
    private CoordinatorLayout coordinatorLayout;
    private String carImage;

    /**
     * Must be called before onCreateView, which reads type to choose between edit and new-booking
     * mode.
     */
    public void setData(String type)
    {this.type = type;
    }

    /**
     * Binds every view, then chooses the booking and wires the listeners; payment display and
     * fillData run last because both need the bound views, and fillData also needs book.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_confirmation_fragment, container, false);
        AppController.getInstance().setFragmentName("ConfirmationRequestTripFragment");
        AppController.getInstance().setCurrentFragment(this);
        // Pan mode shifts the window so the focused notes field stays visible above the keyboard
        // without resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mPresenter = new BookingPresenter(getActivity(), this);
        // isBack stays true until the confirm button is pressed, when onClick sets it to false.
        AppController.getInstance().isBack = true;
        type_of_cost = (TextView) view.findViewById(R.id.type_of_cost);
        No_cards_added = (TextView) view.findViewById(R.id.No_cards_added);
        change_type = (TextView) view.findViewById(R.id.change_type);
        cash_title = (TextView) view.findViewById(R.id.title);
        expiry_date_txt = (TextView) view.findViewById(R.id.card_owner_name_txt);
        card_icon = (ImageView) view.findViewById(R.id.icon);
        confirmation_pickUpLocation_textV = (TextView) view.findViewById(R.id.pick_Up_Text);
        confirmation_pickUpLocation_textV2 = (TextView) view.findViewById(R.id.pick_Up_Text_two);
        confirmation_destinationLocation_textV = (TextView) view.findViewById(R.id.destination_Text);
        confirmation_destinationLocation_textV2 = (TextView) view.findViewById(R.id.destination_Text_two);
        confirmation_time_textV = (TextView) view.findViewById(R.id.time);
        confirmation_carCapacity_textV = (TextView) view.findViewById(R.id.car_Capacity);
        confirmation_cost_textV = (TextView) view.findViewById(R.id.cost);
        confirmation_notes_edit = (EditText) view.findViewById(R.id.notesText);
        confirmation_cash_spinner = (TextView) view.findViewById(R.id.bill_type);
        payment_title = (TextView) view.findViewById(R.id.payment_title);
        notes_title = (TextView) view.findViewById(R.id.notes_title);
        confirmation = (Button) view.findViewById(R.id.btnConfirmation);
        confirmation_title_texV = (TextView) view.findViewById(R.id.tripTitle);
        coordinatorLayout =  (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        // Both modes take the beta book; they differ here only in whether the change-payment link
        // shows, so in edit mode the payment cannot be changed from this screen.
        if(type != null) {
            if (type.equalsIgnoreCase("edit")) {
                book = AppController.getInstance().getBetaBook();
                change_type.setVisibility(View.GONE);
            } else {
                book = AppController.getInstance().getBetaBook();
                change_type.setVisibility(View.VISIBLE);
            }
        }
        else{
            change_type.setVisibility(View.VISIBLE);
            if(AppController.getInstance().getBetaBook() != null)
                book = AppController.getInstance().getBetaBook();
            else
            if(AppController.getInstance().getBetaBook() != null)
                book = AppController.getInstance().getBetaBook();
        }
        // Stamps the device's time zone ID on the booking before it is sent.
        if(book != null) {
            book.timeZone = AFDate.getTimeZoneID();
        }
        confirmation_title_texV.setText(getResources().getString(R.string.Confirmation));
        mehod_icon = (ImageView) view.findViewById(R.id.mehod_icon);
        AppController.getInstance().setMediumFont(confirmation_pickUpLocation_textV);
        AppController.getInstance().setMediumFont(confirmation_pickUpLocation_textV2);
        AppController.getInstance().setMediumFont(confirmation_destinationLocation_textV);
        AppController.getInstance().setMediumFont(confirmation_destinationLocation_textV2);
        AppController.getInstance().setMediumFont(confirmation_time_textV);
        AppController.getInstance().setMediumFont(confirmation_carCapacity_textV);
        AppController.getInstance().setMediumFont(confirmation_notes_edit);
        AppController.getInstance().setMediumFont(confirmation_cash_spinner);
        AppController.getInstance().setHeavyFont(change_type);
        AppController.getInstance().setMediumFont(payment_title);
        AppController.getInstance().setMediumFont(notes_title);
        AppController.getInstance().setHeavyFont(confirmation_title_texV);
        AppController.getInstance().setHeavyFont(type_of_cost);
        AppController.getInstance().setBlackFont(confirmation_cost_textV);
        AppController.getInstance().setBlackFont(confirmation);
        confirmation.setOnClickListener(this);
        change_type.setOnClickListener(this);
        // In edit mode the confirm button shows the confirmation_screen_title text instead of its
        // layout text.
        if ("edit".equalsIgnoreCase(type))
            confirmation.setText(getResources().getString(R.string.confirmation_screen_title));

        // Reads the customer's stored payment_method, so getCustomer() and its customer must be
        // non-null by now.
        updatePaymentTypeChoice();
        fillData();
        return view;
    }

    /**
     * Picks one of two labels from the corporate preference flag: true selects
     * confirmation_paymet_type1, false type2. In the type2 case the invoice icon is shown and the
     * label is then set to confirmation_type1; otherwise the label is confirmation_type2 and the
     * icon is hidden. Both cases hide the card hint and card number views.
     */
    private void updateDefaultChoice() {
        change_type.setVisibility(View.GONE);
        if (SharedPreferencesManager.getInstance(getActivity()).getBoolean(getResources().getString(R.string.corperate_type_pref))) // corparate
            selectedPayentType = getResources().getString(R.string.confirmation_paymet_type1);
        else
            selectedPayentType = getResources().getString(R.string.confirmation_paymet_type2);

        if (selectedPayentType.equalsIgnoreCase(getResources().getString(R.string.confirmation_paymet_type2))) {
            updatePaymentType(mehod_icon, getResources().getDrawable(R.drawable.invoice_icon), confirmation_cash_spinner, selectedPayentType);
            confirmation_cash_spinner.setText(getResources().getString(R.string.confirmation_type1));
        } else {
            confirmation_cash_spinner.setText(getResources().getString(R.string.confirmation_type2));
            mehod_icon.setVisibility(View.INVISIBLE);
        }
        No_cards_added.setVisibility(View.GONE);
        cash_title.setVisibility(View.GONE);
    }
    /**
     * Maps the customer's stored payment_method code to an icon, a label and selectedPayentType.
     * Codes "2" and "3" are checked on their own and "4", "5", "1" form one chain, but all compare
     * the same value, so at most one matches. Any other code leaves the views and
     * selectedPayentType as they were. Because it reads the stored code, it replaces a value set
     * just before it by onActivityResult whenever a code matches.
     */
    private void updatePaymentTypeChoice() {
        if(AppController.getInstance().getCustomer().customer.payment_method.equalsIgnoreCase("2")) {
            selectedPayentType = "2";
            updatePaymentType(mehod_icon, getResources().getDrawable(R.drawable.method_icon),confirmation_cash_spinner,getResources().getString(R.string.cash_title_radio));
            No_cards_added.setVisibility(View.GONE);
            cash_title.setVisibility(View.GONE);
        }

        if(AppController.getInstance().getCustomer().customer.payment_method.equalsIgnoreCase("3")){
            selectedPayentType = "3";
            updatePaymentType(mehod_icon, getResources().getDrawable(R.drawable.credit),confirmation_cash_spinner,getResources().getString(R.string.cash__debit_title_radio));
            No_cards_added.setVisibility(View.GONE);
            cash_title.setVisibility(View.GONE);
        }

        if(AppController.getInstance().getCustomer().customer.payment_method.equalsIgnoreCase("4")){
            selectedPayentType = "4";
            updatePaymentType(mehod_icon, getResources().getDrawable(R.drawable.credit),confirmation_cash_spinner,getResources().getString(R.string.cash__credit_title_radio));
            No_cards_added.setVisibility(View.GONE);
            cash_title.setVisibility(View.GONE);
        }
        else if(AppController.getInstance().getCustomer().customer.payment_method.equalsIgnoreCase("5")){
            selectedPayentType = "5";
            updatePaymentType(mehod_icon, getResources().getDrawable(R.drawable.invoice_icon),confirmation_cash_spinner,getResources().getString(R.string.vouchar_title_radio));
            No_cards_added.setVisibility(View.GONE);
            cash_title.setVisibility(View.GONE);

        }else if(AppController.getInstance().getCustomer().customer.payment_method.equalsIgnoreCase("1")){
            // Code "1" needs a saved card: with at least one, the first entry of getPaymentCards()
            // shows its number in cash_title; with none, the No_cards_added hint shows and onClick
            // will refuse to book.
            selectedPayentType = "1";
            updatePaymentType(mehod_icon, getResources().getDrawable(R.drawable.credit),confirmation_cash_spinner,getResources().getString(R.string.credit_title_radio));
            if(AppController.getInstance().getCustomer().payment != null && AppController.getInstance().getCustomer().payment.cards != null && AppController.getInstance().getCustomer().payment.cards.size() > 0) {
                AppController.getInstance().setMediumFont(expiry_date_txt);
                AppController.getInstance().setRomanFont(cash_title);
                cash_title.setVisibility(View.VISIBLE);
                cash_title.setText(AppController.getInstance().getPaymentCards().get(0).number);
                No_cards_added.setVisibility(View.GONE);
            }
            else
            {
                cash_title.setVisibility(View.GONE);
                No_cards_added.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * Keeps the last four characters after "xxxx-": "4111222233334444" gives "xxxx-4444", and a
     * shorter input such as "12" gives "xxxx-12". A null number throws from length().
     */
    private  String ReFormat(String number)
    {
        String formatedNumber="";
        if(number.length() >= 4)
            formatedNumber = "xxxx-"+number.substring(number.length()-4,number.length());
        else
            formatedNumber = "xxxx-"+number;
        return formatedNumber;
    }
    /**
     * Requests the fare estimate once the view exists; updateSuccess or updateError hides the
     * dialog shown here. Offline, an indefinite snackbar offers to retry the same request.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (AppController.getInstance().isOnline()) {
            AppController.getInstance().showDialog(getActivity());
            mPresenter.GetBookingRate(book);

        } else
            showSnackBar("bookingrate");
        // book is read again from the beta book after the request is sent, and gets the time zone
        // again when non-null.
        book = AppController.getInstance().getBetaBook();
        if(book != null)
            book.timeZone = AFDate.getTimeZoneID();
    }

    /**
     * Splits each address on commas. One part fills the first line; two or more put parts 0 and 1
     * there; exactly three put part 2 on the second line, four or more put parts 2 and 3 there,
     * and fewer than three hide it. Parts past the fourth are dropped. For example "12 Main St,
     * Springfield, IL, 62701, USA" gives "12 Main St, Springfield" and " IL, 62701", the split
     * keeping the leading spaces.
     */
    public void fillData() {
        List<String> adressList;
        // A null location or address throws here; the catch leaves the pickup views as laid out
        // and moves on to the destination.
        try {
            adressList = Arrays.asList(book.fromlocation.address.split(","));
            if (adressList.size() == 1) {
                String address = adressList.get(0);
                confirmation_pickUpLocation_textV.setText(address);

            } else if (adressList.size() > 1) {
                String address = adressList.get(0) + "," + adressList.get(1);
                confirmation_pickUpLocation_textV.setText(address);
            }
            if (adressList.size() > 3) {
                String  addressPart = adressList.get(2) + "," + adressList.get(3);
                confirmation_pickUpLocation_textV2.setText(addressPart);
            }
           else if(adressList.size() == 3){
                String  addressPart = adressList.get(2);
                confirmation_pickUpLocation_textV2.setText(addressPart);
            }else
                confirmation_pickUpLocation_textV2.setVisibility(View.GONE);
        } catch (Exception e) {
        }


        try {
            adressList = Arrays.asList(book.tolocation.address.split(","));
            if (adressList.size() == 1) {
                String address = adressList.get(0);
                confirmation_destinationLocation_textV.setText(address);

            } else if (adressList.size() > 1) {
                String address = adressList.get(0) + "," + adressList.get(1);
                confirmation_destinationLocation_textV.setText(address);
            }

            if (adressList.size() > 3) {
                String  addressPart = adressList.get(2) + "," + adressList.get(3);
                confirmation_destinationLocation_textV2.setText(addressPart);
            }
            else if(adressList.size() == 3){
                String  addressPart = adressList.get(2);
                confirmation_destinationLocation_textV2.setText(addressPart);
            }
               else
                confirmation_destinationLocation_textV2.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        // A missing visual date or time falls back to the last value saved under visualdatef or
        // visualtimef, which updateBookingStateSuccefully writes after each success.
        if (book.visualDate == null) {
            book.visualDate = SharedPreferencesManager.getInstance(getActivity()).getString("visualdatef", "");
        }
        if (book.visualTime == null) {
            book.visualTime = SharedPreferencesManager.getInstance(getActivity()).getString("visualtimef", "");
        }

        date = book.visualDate;
        time = book.visualTime;
        carImage = book.carImage;
        // The time line is set only for a non-empty time: the date, a space, then the time after
        // reformatTime.
        if (time != null && !time.equals(""))
            confirmation_time_textV.setText(date+" "+reformatTime(time));
        // Type name and seat count come from the beta book rather than book, so the beta book must
        // still be set here; a type name Sedan with 4 seats gives "Sedan, 4 " followed by the
        // people string.
        confirmation_carCapacity_textV.setText(AppController.getInstance().getBetaBook().car_type_name + ", " + AppController.getInstance().getBetaBook().car_seat_charges + " " + getActivity().getResources().getString(R.string.people));
        book.car_type_name = AppController.getInstance().getBetaBook().car_type_name;


        // Only edit mode prefills notes from the booking; a new request starts with the layout's
        // empty field.
        if ("edit".equalsIgnoreCase(type))
            confirmation_notes_edit.setText(book.notes);


    }

    /**
     * Only times containing a dot are changed: dots are removed, the text is upper-cased and a
     * spaced "P M" or "A M" is joined. "5:30 p. m." becomes "5:30 P M", then "5:30 PM"; "5:30
     * p.m." becomes "5:30 PM" directly; "17:30" passes through.
     */
    private String reformatTime(String time) {
        String formatedTime = time;
        if(formatedTime.contains(".")){
            formatedTime = formatedTime.replace(".", "").toUpperCase();
            if(formatedTime.contains("P M"))
                formatedTime = formatedTime.replace("P M", "PM").toUpperCase();
            else
            if(formatedTime.contains("A M"))
                formatedTime = formatedTime.replace("A M", "AM").toUpperCase();
        }
        return formatedTime;
    }


    /**
     * Confirm stores the notes, resolves the actual locations, makes book AppController's current
     * book, then updates or creates the booking; the change-payment link opens the payment screen.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmation) {
            AppController.getInstance().isBack = false;
            book.notes = confirmation_notes_edit.getText().toString();
            // Actual pickup comes from the first source that has one: the beta book's
            // fromlocation, its actualFromlocation, then AppController's current book's
            // fromlocation; with none, book keeps its own value. Destination follows the same
            // order.
            if (AppController.getInstance().getBetaBook() != null && AppController.getInstance().getBetaBook().fromlocation != null)
                book.actualFromlocation = AppController.getInstance().getBetaBook().fromlocation;
            else if (AppController.getInstance().getBetaBook() != null && AppController.getInstance().getBetaBook().actualFromlocation != null)
                book.actualFromlocation = AppController.getInstance().getBetaBook().actualFromlocation;
            else if (AppController.getInstance().getBook() != null && AppController.getInstance().getBook().fromlocation != null)
                book.actualFromlocation = AppController.getInstance().getBook().fromlocation;
            if (AppController.getInstance().getBetaBook() != null && AppController.getInstance().getBetaBook().tolocation != null)
                book.actualTolocation = AppController.getInstance().getBetaBook().tolocation;
            else if (AppController.getInstance().getBetaBook() != null && AppController.getInstance().getBetaBook().actualTolocation != null)
                book.actualTolocation = AppController.getInstance().getBetaBook().actualTolocation;
            else if (AppController.getInstance().getBook() != null && AppController.getInstance().getBook().tolocation != null)
                book.actualTolocation = AppController.getInstance().getBook().tolocation;
            AppController.getInstance().setBook(book);

            // Edit mode updates the existing booking by its bookingID with the current payment
            // code; offline, the snackbar retries the same update.
            if ("edit".equalsIgnoreCase(type)) {
                if (AppController.getInstance().isOnline()) {
                    AppController.getInstance().showDialog(getActivity());
                    mPresenter.updateBooking(book, book.bookingID, selectedPayentType);
                } else
                    showSnackBar("edit");
            }
            else{
                // selectedPayentType stays null when the stored method matched none of the known
                // codes, and the tap then does nothing in new-booking mode.
                if (selectedPayentType != null) {
                    // Code "1" books only when the customer has at least one saved card; otherwise
                    // a toast asks for a card and nothing is sent.
                    if(selectedPayentType.equalsIgnoreCase("1"))
                    {
                        if(AppController.getInstance().getCustomer().payment != null && AppController.getInstance().getCustomer().payment.cards != null && AppController.getInstance().getCustomer().payment.cards.size() > 0)
                        {
                            if(BuildConfig.companyId.equalsIgnoreCase("6"))
                            {

                            }
                            // Creates the booking with no voucher code; the presenter reports back
                            // through updateBookingStateSuccefully or updateBookingStateError.
                            if (AppController.getInstance().isOnline()) {
                                AppController.getInstance().showDialog(getActivity());
                                mPresenter.CreateBookingService(book, selectedPayentType, null);
                            } else
                                showSnackBar("booking");

                        }else
                        {
                            Toast.makeText(getActivity(),"Please add card to book the trip",Toast.LENGTH_LONG).show();
                        }
                    }else {
                        if (BuildConfig.companyId.equalsIgnoreCase("6")) {
                        }
                        {
                            // Every code other than "1" is created here with no card check.
                            if (AppController.getInstance().isOnline()) {
                                AppController.getInstance().showDialog(getActivity());
                                mPresenter.CreateBookingService(book, selectedPayentType, null);
                            } else
                                showSnackBar("booking");
                        }
                    }
                }
            }
        } else if (v == change_type) {
            // The payment screen answers in onActivityResult under request code 33, so the two
            // values must stay equal.
            UIManager.startAddPayment(getActivity(),true,33);
        }

    }

    /**
     * onCreateView does not run again when the fragment resumes, so the current-fragment
     * registration is repeated here.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setCurrentFragment(this);
        AppController.getInstance().setFragmentName("ConfirmationRequestTripFragment");
    }

    /**
     * Receives the fare estimate string. isFalteRate picks which text is saved under the
     * address_estimated_text_pref key; the label then reads that key back, with estimated_fare as
     * default. The amount shows after the dollar sign string and is stored in AppController and
     * under estimated_fare_pref. Exceptions are caught and ignored.
     */
    @Override
    public void updateSuccess(String result, boolean isFalteRate) {
        try {
            // Kept so the voucher retry in showSnackBar can send the same amount.
            tripRate = result;
            Log.i("confirmation screen", result);
            if (isFalteRate) {
                SharedPreferencesManager.getInstance(getActivity()).setString(getResources().getString(R.string.address_estimated_text_pref), getResources().getString(R.string.falt_address_text));
                confirmation_cost_textV.setText(getActivity().getResources().getString(R.string.dollar_sign) + result);
                type_of_cost.setText(SharedPreferencesManager.getInstance(getActivity()).getString(getActivity().getResources().getString(R.string.address_estimated_text_pref), getActivity().getResources().getString(R.string.estimated_fare)));

            } else {
                SharedPreferencesManager.getInstance(getActivity()).setString(getResources().getString(R.string.address_estimated_text_pref), getResources().getString(R.string.estimated_address_text));
                confirmation_cost_textV.setText(getActivity().getResources().getString(R.string.dollar_sign) + result);
                type_of_cost.setText(SharedPreferencesManager.getInstance(getActivity()).getString(getActivity().getResources().getString(R.string.address_estimated_text_pref), getActivity().getResources().getString(R.string.estimated_fare)));
            }
            AppController.getInstance().hideDialog();
            confirmation_cost_textV.setText(getActivity().getResources().getString(R.string.dollar_sign) + result);
            type_of_cost.setText(SharedPreferencesManager.getInstance(getActivity()).getString(getActivity().getResources().getString(R.string.address_estimated_text_pref), getActivity().getResources().getString(R.string.estimated_fare)));

            // The estimate is set both on the public field and through setTripCost.
            AppController.getInstance().tripCost = result;
            AppController.getInstance().setTripCost(result);
            SharedPreferencesManager.getInstance(getActivity()).setString(getResources().getString(R.string.estimated_fare_pref), result);
        } catch (Exception e) {
        }
    }

    /**
     * Hides the dialog on every error; a null message gives no toast or log.
     */
    @Override
    public void updateError(String errorMessge) {
        AppController.getInstance().hideDialog();
        if (errorMessge != null) {
            AppController.ToastMsg(errorMessge);
            Log.i("confirmation error", errorMessge);
        }
    }

    /**
     * Create or update failed: the dialog closes and a non-null message is shown as a toast.
     */
    @Override
    public void updateBookingStateError(String message) {
        AppController.getInstance().hideDialog();
        if (message != null)
            AppController.ToastMsg(message);
    }

    /**
     * Hides any soft keyboard open on this window as the screen starts; getView() is non-null here
     * since onCreateView has returned the inflated view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Requires a non-null booking, since the fields are written before any null check. The beta
     * book is cleared first, and so is the flag of a return from the destination step, so the
     * next request screen takes its pickup from the device's position again.
     */
    @Override
    public void updateBookingStateSuccefully(Booking booking) {
        AppController.getInstance().setBetaBook(null);
        AppController.getInstance().isBackRequest = false;
        // Copies the date, time and car image from fillData onto the server's booking and saves
        // them under visualdatef, visualtimef and carImagef; fillData falls back to the first two
        // keys when a later booking lacks them.
        booking.visualDate = date;
        booking.visualTime = time;
        booking.carImage = carImage;
        SharedPreferencesManager.getInstance(getActivity()).setString("visualdatef", date);
        SharedPreferencesManager.getInstance(getActivity()).setString("visualtimef", time);
        SharedPreferencesManager.getInstance(getActivity()).setString("carImagef", carImage);
        // Car type id comes from AppController's book, which onClick set to the confirmed booking.
        booking.car_type_id = AppController.getInstance().getBook().car_type_id;
        book = booking;
        if(book != null && (book.timeZone == null || book.timeZone.equals("")))
            book.timeZone = AFDate.getTimeZoneID();
        // Actual locations are reset to the returned booking's own pickup and destination.
        book.actualTolocation = booking.tolocation;
        book.actualFromlocation = booking.fromlocation;
        AppController.getInstance().setBook(book);

        AppController.getInstance().setHelpdesk(false);
        // Sets the waiting-for-driver flag and clears the help desk flag for the trip screen.
        AppController.getInstance().WaitinForDriver = true;
        if ("edit".equalsIgnoreCase(type))
            Toast.makeText(getActivity(), getResources().getString(R.string.confirmation_update_trip_succefully), Toast.LENGTH_SHORT).show();
        // Each pop removes the named entry and everything added after it, before the trip screen
        // opens.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack("second", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.popBackStack("req", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        UIManager.openTripFragment(this);
    }

    /**
     * Voucher request failed: the dialog closes and a non-null error is shown as a long toast.
     */
    @Override
    public void updateVoucherError(String error) {
        AppController.getInstance().hideDialog();
        if(error != null)
            Toast.makeText(getActivity(),error,Toast.LENGTH_LONG).show();
    }

    /**
     * Creates the booking with the voucher code returned by the presenter, using the current book
     * and payment code.
     */
    @Override
    public void updateVoucherSuccefully(String code) {
        mPresenter.CreateBookingService(book, selectedPayentType, code);
    }

    /**
     * setBackground exists only from API 16; older devices use setBackgroundDrawable. The label is
     * set after the icon.
     */
    private void updatePaymentType(ImageView icon,Drawable drawable,TextView textView,String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            icon.setBackground(drawable);
        } else {
            icon.setBackgroundDrawable(drawable);
        }
        textView.setText(text);
    }
    /**
     * Other request codes are ignored. OK takes the code from the selectedPayentType extra, cancel
     * clears it, and both then re-run updatePaymentTypeChoice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Data) {

        if (requestCode == 33) {
            if (resultCode == Activity.RESULT_OK) {
                selectedPayentType = Data.getStringExtra("selectedPayentType");
                updatePaymentTypeChoice();
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                selectedPayentType = null;
                updatePaymentTypeChoice();
            }
        }
    }

    /**
     * Icon-only form of the method above; the label is left unchanged.
     */
    private void updatePaymentType(ImageView icon,Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            icon.setBackground(drawable);
        } else {
            icon.setBackgroundDrawable(drawable);
        }
    }
    /**
     * type names the request to retry: "bookingrate", "edit", "booking" or "voucher"; any other
     * value only shows the dialog on retry. Offline, a retry hides the dialog and shows a new
     * snackbar with the same type, so retries can go on until the device is online.
     */
    private void showSnackBar(final String type) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout,"No internet connection!", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppController.getInstance().isOnline()) {
                            AppController.getInstance().showDialog(getActivity());
                            if (type.equalsIgnoreCase("bookingrate")) {
                                mPresenter.GetBookingRate(book);
                            } else if(type.equalsIgnoreCase("edit")) {
                                mPresenter.updateBooking(book, book.bookingID, selectedPayentType);
                            } else if(type.equalsIgnoreCase("booking")) {
                                mPresenter.CreateBookingService(book, selectedPayentType, null);
                            }
                            else if(type.equalsIgnoreCase("voucher")) {
                                mPresenter.CreateVoucherService(book,tripRate);
                            }
                        }
                        else
                        {
                            AppController.getInstance().hideDialog();
                            showSnackBar(type);
                        }
                    }
                });

        // Both the action and the message text use white; snackbar_text is the support library's
        // id for the message view.
        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


}
