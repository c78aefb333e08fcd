/*
 * Collects a new payment card and billing address, shows the card brand while the number is typed,
 * and passes the card to a PaymentPresenter. onCreate builds the views, then asks the presenter
 * for countries, which arrive through getCountriesSuccess and enable the country spinner. As the
 * number is typed, a TextWatcher regroups the digits in fours and updates the brand icon. saveCard
 * needs every field, a picked expiry month and a picked country before it checks the number
 * against the brand patterns and submits. The presenter answers through submitCardSuccess or
 * submitCardFail, and offline steps are retried from a snackbar.
 */
package com.fensarel.MiTaxi.view.Home.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.presenter.AddCardView;
import com.fensarel.MiTaxi.presenter.presenters.PaymentPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.monthyearpicker.picker.YearMonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import me.srodrigo.androidhintspinner.HintAdapter;
import me.srodrigo.androidhintspinner.HintSpinner;

/**
 * Acts as its own AddCardView, so the presenter built in onCreate reports countries and submit
 * results back to this activity.
 */
public class AddNewCradActivity extends Activity implements AddCardView {
    private static final char CARD_NUMBER_DIVIDER = ' ';
    private static final int CARD_NUMBER_DIVIDER_MODULO = 5;
    private static final int CARD_NUMBER_DIVIDER_POSITION = CARD_NUMBER_DIVIDER_MODULO - 1;
    private static final int CARD_NUMBER_TOTAL_DIGITS = 19;
    /**
     * Worked out as 19 + 18 / 4 = 23: nineteen digits plus four spaces, matching the longest
     * string concatString builds.
     */
    private static final int CARD_NUMBER_TOTAL_SYMBOLS = CARD_NUMBER_TOTAL_DIGITS + (CARD_NUMBER_TOTAL_DIGITS - 1) / CARD_NUMBER_DIVIDER_POSITION;
    AddCardView mView;
    PaymentPresenter mPresenter;
    private EditText Address_edit, city_edit, Province_edit, Postal_Code_edit, name_edit, credit_number_edit,cvv_edit;
    private TextView tripTitle, save_credit;
    TextView date_edit;
    private Spinner country_spinner;
    private ImageView back, check, card_image,arrrrr;
    private CoordinatorLayout coordinatorLayout;
    RelativeLayout country_lay;
    public Bitmap photo = null;
    int count = 0;
    private EditText country_edit;
    private int mYear, mMonth, mDay;
    private YearMonthPickerDialog yearMonthPickerDialog;
    private String localYear = null, monthString = null;
    private ArrayList<String> countriesValues;
    private ArrayList<String> countrieskeys;
    private String selectedCountry = null;
    /**
     * The six patterns test the number with spaces removed. checkcardValid accepts a match on any
     * of them, and checkcardImage uses them to pick the icon.
     */
    String visCradPattern = "^4[0-9]{12}(?:[0-9]{3})?$"; //visa
    String masterCradPattern = "^(?:5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12}$"; // MasterCard
    String AmericanCardPattern = "^3[47][0-9]{13}$"; // American Card
    String DienersCradPattern = "^3(?:0[0-5]|[68][0-9])[0-9]{11}$"; // Diners
    String DiscoverCradPattern = "^6(?:011|5[0-9]{2})[0-9]{12}$"; // Discover
    String jcbCradPattern = "^(?:2131|1800|35\\d{3})\\d{11}$"; // JCB card
    /**
     * Set by checkcardValid and checkcardImage, and cleared when the number field is emptied. Only
     * the value returned from checkcardValid decides whether saveCard submits.
     */
    private boolean paymentType = false;
    static final int DATE_DIALOG_ID = 1;
    public static final int RequestPermissionCode = 1 ;
    private HintSpinner<String> countryHintSpinner;
    private int countt = 0;

    /**
     * The views are built before getCountries runs because getCountriesSuccess writes to the
     * spinner and country field. With no connection, a RETRY snackbar tagged "getCountries" is
     * shown instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_payment_add_new_card_activity);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AppController.getInstance().setFragmentName(null);

        mView = this;
        mPresenter = new PaymentPresenter(this, mView);
        initializeView();
        if (AppController.getInstance().isOnline()) {
            mPresenter.getCountries();
        } else {
            showSnackBar("getCountries");
        }
    }

    /**
     * Looks up the views, sets up the expiry picker and country spinner, applies fonts and
     * attaches the listeners for save, back and card-number formatting.
     */
    private void initializeView() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        country_lay = (RelativeLayout) findViewById(R.id.country_lay);
        tripTitle = (TextView) findViewById(R.id.tripTitle);
        save_credit = (TextView) findViewById(R.id.save_credit);
        country_edit = (EditText) findViewById(R.id.country_edit);
        country_spinner = (Spinner) findViewById(R.id.country_spinner);
        city_edit = (EditText) findViewById(R.id.city_edit);
        cvv_edit = (EditText) findViewById(R.id.cvv_edit);
        Province_edit = (EditText) findViewById(R.id.Province_edit);
        arrrrr = (ImageView) findViewById(R.id.arrrrr);
        Address_edit = (EditText) findViewById(R.id.Address_edit);
        Postal_Code_edit = (EditText) findViewById(R.id.Postal_Code_edit);
        date_edit = (TextView) findViewById(R.id.date_edit);
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The picker starts at the current year and month, which come from Calendar, where MONTH
        // is zero-based.
        yearMonthPickerDialog = new YearMonthPickerDialog(this, new YearMonthPickerDialog.OnDateSetListener() {
            @Override
            public void onYearMonthSet(int year, int month) {
                // Adds one to the picker month and pads it to two digits, so month 2 becomes "03".
                // A four-digit year keeps only its last two digits, and the label reads like
                // "03/xx ".
                int localMonth = month + 1;
                if (localMonth < 10) {
                    monthString = "0" + localMonth;
                    Log.e("monthStringBelow", monthString);
                } else {
                    monthString = Integer.toString(localMonth);
                    Log.e("monthStringAbove", monthString);
                }
                localYear = Integer.toString(year).substring(2);
                Log.e("localYear", localYear);

                date_edit.setText(monthString + "/" + localYear + " ");
                date_edit.setTextColor(getResources().getColor(R.color.semi_black));
            }
            @Override
            public void showErrorMessage() {
                Toast.makeText(AddNewCradActivity.this, "Please enter a valid Expiry Date", Toast.LENGTH_LONG).show();
            }

        }, mYear, mMonth);
        // Tapping the expiry label is the only way to set monthString and localYear, and saveCard
        // refuses to submit while either is null.
        date_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearMonthPickerDialog.show();
            }
        });

        credit_number_edit = (EditText) findViewById(R.id.credit_number_edit);
        card_image = (ImageView) findViewById(R.id.card_image);
        name_edit = (EditText) findViewById(R.id.name_edit);
        countriesValues = new ArrayList<String>();
        // Starts with the country hint and an empty list, and keeps the spinner disabled until
        // getCountriesSuccess fills it and turns it on.
        initDefaultCountrySpinner(country_spinner, getResources().getString(R.string.country),countriesValues);
        country_edit.setEnabled(false);
        country_edit.setClickable(false);
        country_spinner.setEnabled(false);
        country_spinner.setClickable(false);
        AppController.getInstance().setHeavyFont(save_credit);
        AppController.getInstance().setRomanFont(Postal_Code_edit);
        AppController.getInstance().setRomanFont(Address_edit);
        AppController.getInstance().setRomanFont(city_edit);
        AppController.getInstance().setRomanFont(Province_edit);
        AppController.getInstance().setRomanFont(date_edit);
        AppController.getInstance().setRomanFont(cvv_edit);
        AppController.getInstance().setRomanFont(credit_number_edit);
        AppController.getInstance().setRomanFont(name_edit);


        save_credit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCard();
            }
        });

        // Pressing Done on the postal code field, the last address field, runs the same saveCard
        // path as the save button.
        Postal_Code_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveCard();
                    handled = true;
                }
                return handled;
            }
        });
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AppController.getInstance().setHeavyFont(tripTitle);

        // The first two callbacks only log. All formatting and brand detection happen in
        // afterTextChanged.
        credit_number_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.v("beofe:start", start + "");
                Log.v("beofe:count", count + "");
                Log.v("beofe:after", after + "");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.v("ontext:after", start + "");
                Log.v("ontext:before", before + "");
                Log.v("ontext:count", count + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

                // When the text breaks the grouping, it is rebuilt from its first 19 digits. For
                // example "12345" fails because index 4 must be a space, and it becomes "1234 5".
                // The replace fires this watcher again, and since the new text passes the check,
                // the loop stops there.
                if (!isInputCorrect(s, CARD_NUMBER_TOTAL_SYMBOLS, CARD_NUMBER_DIVIDER_MODULO, CARD_NUMBER_DIVIDER)) {
                    s.replace(0, s.length(), concatString(getDigitArray(s, CARD_NUMBER_TOTAL_DIGITS), CARD_NUMBER_DIVIDER_POSITION, CARD_NUMBER_DIVIDER));
                }

                // After the first digit alone, the icon is guessed from it: 4 gives Visa, 5 gives
                // MasterCard, and anything else gives the generic icon. The full-pattern check on
                // the next line can then replace that guess.
                if (s.toString().replace(" ", "").length() == 1 ) {
                    if (s.toString().replace(" ", "").equalsIgnoreCase("4")) { //visa
                        updatePaymentType(card_image, getResources().getDrawable(R.drawable.visa));
                    } else if (s.toString().replace(" ", "").equalsIgnoreCase("5")) { //masterCard
                        updatePaymentType(card_image, getResources().getDrawable(R.drawable.master_card));
                    } else { //No Payment
                        updatePaymentType(card_image, getResources().getDrawable(R.drawable.card_icon));
                    }
                }
                // Reads the field rather than s, and that is the same text after any replace
                // above. A number that matches no pattern keeps whatever icon is showing.
                checkcardImage(credit_number_edit.getText().toString().replace(" ", ""));



                // Emptying the field hides the icon and clears paymentType, so the next first
                // digit starts detection again.
                if (s.toString().replace(" ", "").length() == 0){
                    paymentType = false;
                    card_image.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Accepts text of at most size characters in which each index i > 0 with (i + 1) % 5 == 0
     * (indexes 4, 9, 14, 19) holds the divider and every other index holds a digit. So "1234" and
     * "1234 " pass, while "12345" and "1234 5678a" fail.
     */
    private boolean isInputCorrect(Editable s, int size, int dividerPosition, char divider) {
        boolean isCorrect = s.length() <= size;
        for (int i = 0; i < s.length(); i++) { // Check that every dividerPosition-th character is the divider
            if (i > 0 && (i + 1) % dividerPosition == 0) {
                isCorrect &= divider == s.charAt(i);
            } else {
                isCorrect &= Character.isDigit(s.charAt(i)); // check that it is a digit
            }
        }
        return isCorrect;
    }

    /**
     * Works in three stages. Any empty text field, an unset expiry or an unset country gives a
     * "complete your information" toast. A number failing checkcardValid gives an "Invalid Card
     * Number" toast. Otherwise it submits when online, or shows a RETRY snackbar tagged "submit"
     * when offline.
     */
    private void saveCard() {
        if (Address_edit.getText().toString() == null || Address_edit.getText().toString().length() <= 0 ||
                city_edit.getText().toString() == null || city_edit.getText().toString().length() <= 0 ||
                Province_edit.getText().toString() == null || Province_edit.getText().toString().length() <= 0 ||
                name_edit.getText().toString() == null || name_edit.getText().toString().length() <= 0 ||
                credit_number_edit.getText().toString() == null || credit_number_edit.getText().toString().length() <= 0 ||
                monthString == null || localYear == null ||
                cvv_edit.getText().toString() == null || cvv_edit.getText().toString().length() <= 0 ||
                selectedCountry == null ||
                Postal_Code_edit.getText().toString() == null || Postal_Code_edit.getText().toString().length() <= 0) {
            Toast.makeText(this, "Please complete your information", Toast.LENGTH_LONG).show();
        } else {
            if (checkcardValid(credit_number_edit.getText().toString().replace(" ", ""))){
                if (AppController.getInstance().isOnline()) {
                    AppController.getInstance().showDialog(this);
                    // Shows the progress dialog first, and submitCardSuccess or submitCardFail
                    // hides it. The card number is sent without spaces, and the fourth argument is
                    // the fixed string "1".
                    mPresenter.submitCard(AppController.getInstance().getToken(), Address_edit.getText().toString(), city_edit.getText().toString(), "1", Province_edit.getText().toString(),
                            Postal_Code_edit.getText().toString(), selectedCountry, name_edit.getText().toString(), credit_number_edit.getText().toString().replace(" ", ""),
                            monthString, localYear, cvv_edit.getText().toString());
                } else {
                    showSnackBar("submit");
                }
            }else{
                Toast.makeText(this, "Invalid Card Number", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Matches the space-free number against all six patterns and returns true on any match. For
     * example a 16-digit number starting with 4 matches the Visa pattern.
     */
    private boolean checkcardValid(String card){
        if (card.matches(visCradPattern) || card.matches(masterCradPattern) || card.matches(jcbCradPattern) || card.matches(DiscoverCradPattern) || card.matches(DienersCradPattern) || card.matches(AmericanCardPattern) ){
            paymentType = true;
        }else{
            paymentType = false;
        }
        return paymentType;
    }

    /**
     * Checks Visa, then MasterCard, then the other four brands together. Those four share the
     * generic icon. A match also makes the icon visible.
     */
    private void checkcardImage(String card){

        if (card.matches(visCradPattern) ){
            card_image.setVisibility(View.VISIBLE);
            updatePaymentType(card_image, getResources().getDrawable(R.drawable.visa));
            paymentType = true;
        }else if (card.matches(masterCradPattern)){
            card_image.setVisibility(View.VISIBLE);
            updatePaymentType(card_image, getResources().getDrawable(R.drawable.master_card));
            paymentType = true;
        }else if ( card.matches(jcbCradPattern) || card.matches(DiscoverCradPattern) || card.matches(DienersCradPattern) || card.matches(AmericanCardPattern) ){
            card_image.setVisibility(View.VISIBLE);
            updatePaymentType(card_image, getResources().getDrawable(R.drawable.card_icon));
            paymentType = true;
        }else{
            paymentType = false;
        }
    }






    /**
     * Always makes the icon visible. Below Jelly Bean the drawable is set as the background, and
     * on newer versions it is set as the image.
     */
    private void updatePaymentType(ImageView imgPaymentType, Drawable bg) {
        imgPaymentType.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            imgPaymentType.setBackgroundDrawable(bg);
        } else {
            imgPaymentType.setImageDrawable(bg);
        }
    }


    private void save() {
        finish();

    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setFragmentName(null);
    }


    /**
     * The two lists share indexes, so the key at a position belongs to the name at that position.
     * The spinner is rebuilt with an empty hint and enabled, while country_edit stays disabled and
     * only shows the chosen name.
     */
    @Override
    public void getCountriesSuccess(ArrayList<String> keys, ArrayList<String> values) {
        countriesValues = values;
        countrieskeys = keys;
        country_edit.setEnabled(false);
        country_edit.setClickable(false);
        country_spinner.setEnabled(true);
        country_spinner.setClickable(true);
        initDefaultCountrySpinner(country_spinner, "",countriesValues);
    }

    @Override
    public void getCountriesFail(String error) {
    }




    /**
     * Returns RESULT_OK to the caller. The back arrow and onBackPressed finish with
     * RESULT_CANCELED, the activity default when no result is set.
     */
    @Override
    public void submitCardSuccess(String success) {
        Toast.makeText(this, "Card added successfully", Toast.LENGTH_LONG).show();
        AppController.getInstance().hideDialog();
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Always hides the progress dialog, but shows a toast only when the presenter supplies an
     * error text.
     */
    @Override
    public void submitCardFail(String error) {
        AppController.getInstance().hideDialog();
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Wraps the given spinner in a HintSpinner, showing the hint until an item is chosen. Each
     * call replaces countryHintSpinner.
     */
    private void initDefaultCountrySpinner(final Spinner spinner, String hint, ArrayList<String> items) {
        countryHintSpinner = new HintSpinner<>(
                spinner,
                // Default layout - You don't need to pass in any layout id, just your hint text and
                // your list data
                new HintAdapter<String>(this, hint, items),
                new HintSpinner.Callback<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {

                        // Blanks the spinner's own label and sets it near white, leaving
                        // country_edit to show the chosen name.
                        TextView textView = (TextView)  spinner.getChildAt(0);
                        textView.setTextColor(Color.rgb(249, 249, 249));
                        textView.setText("");
                        showSelectedCountrtyItem(position);
                    }
                });
        countryHintSpinner.init();
    }

    /**
     * Looks up the same position in the key list and the name list. If either lookup throws, for
     * example before countries have loaded, the exception is caught and selectedCountry keeps its
     * old value.
     */
    private void showSelectedCountrtyItem(int itemAtPosition) {
        try {
            selectedCountry = countrieskeys.get(itemAtPosition);
            country_edit.setText(countriesValues.get(itemAtPosition));
        } catch (Exception ex) {

        }
    }

    /**
     * Sets RESULT_CANCELED explicitly, so the caller can tell a back press from a successful save.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * The type tag chooses what RETRY repeats. "getCountries" reloads the list, "submit" resends
     * the card from the current field values, and any other tag does nothing even when online.
     */
    private void showSnackBar(final String type) {

        // LENGTH_INDEFINITE keeps the bar on screen until the user taps RETRY.
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppController.getInstance().isOnline()) {
                            if (type.equalsIgnoreCase("getCountries")) {
                                mPresenter.getCountries();
                            } else if (type.equalsIgnoreCase("submit")) {
                                AppController.getInstance().showDialog(AddNewCradActivity.this);
                                mPresenter.submitCard(AppController.getInstance().getToken(), Address_edit.getText().toString(), city_edit.getText().toString(), "1", Province_edit.getText().toString(),
                                        Postal_Code_edit.getText().toString(), selectedCountry, name_edit.getText().toString(), credit_number_edit.getText().toString().replace(" ", ""),
                                        monthString, localYear, cvv_edit.getText().toString());
                            }

                        } else {
                            // When still offline, any progress dialog is hidden and a new snackbar
                            // with the same tag is shown, so the retry can be repeated.
                            AppController.getInstance().hideDialog();
                            showSnackBar(type);
                        }
                    }
                });

        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    //========== credit card number formatting
    private String concatString(char[] digits, int dividerPosition, char divider) {
        // Adds a divider after digit indexes 3, 7, 11 and 15, but never after the last array slot.
        // Empty '\0' slots are skipped, so a 5-digit entry gives "1234 5" and 19 digits give 23
        // characters.
        final StringBuilder formatted = new StringBuilder();

        for (int i = 0; i < digits.length; i++) {
            if (digits[i] != 0) {
                formatted.append(digits[i]);
                if ((i > 0) && (i < (digits.length - 1)) && (((i + 1) % dividerPosition) == 0)) {
                    formatted.append(divider);
                }
            }
        }

        return formatted.toString();
    }

    /**
     * Copies at most size digits in order and drops every other character. Unused slots stay '\0',
     * which concatString skips.
     */
    private char[] getDigitArray(final Editable s, final int size) {
        char[] digits = new char[size];
        int index = 0;
        for (int i = 0; i < s.length() && index < size; i++) {
            char current = s.charAt(i);
            if (Character.isDigit(current)) {
                digits[index] = current;
                index++;
            }
        }
        return digits;
    }

}
