/*
 * Lets the user choose the account's payment method and manage saved cards. onCreate builds a
 * PaymentPresenter and calls initializeView, which shows only the methods whose ids appear in
 * AppController's payment list. It then draws one row per saved card through addCArds and
 * preselects the customer's stored method. Every click handler writes a code from "1" to "5" into
 * selectedPayentType and unchecks the other radios by hand. save sends that code through the
 * presenter, which answers through UpdateSuccess or UpdateFail, and card deletion carries the
 * row's index in finalI from the remove button to the dialog, the retry snackbar and
 * DeleteSuccess.
 */
package com.fensarel.MiTaxi.view.Home.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Card;
import com.fensarel.MiTaxi.model.FullCustomer;
import com.fensarel.MiTaxi.model.PaymentObject;
import com.fensarel.MiTaxi.model.profileObject;
import com.fensarel.MiTaxi.presenter.interfaces.paymentView;
import com.fensarel.MiTaxi.presenter.presenters.PaymentPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.UIManager;
import com.fensarel.MiTaxi.view.components.networking.ProfileView;

import java.util.ArrayList;

/**
 * Serves as the presenter's paymentView: the presenter gets this activity both as its context and
 * as the receiver of the update and delete callbacks.
 */
public class PaymentActivity extends Activity implements paymentView{
    public static final int RequestPermissionCode = 1;
    private TextView tripTitle, cedit_txt,cash_title,vouchare_title, cash_debit_title,
            cash_credi_title;
    TextView add_new_card_txt;
    private ImageView back, check;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout payment_mehods_layout, cash_layout, credit_layout, cash_debit_layout, cash_credit_layout, voucher_layout;
    private PaymentPresenter mPresenter;
    LinearLayout cards_layout,all_add_card_layout;
    FrameLayout fram_cash_debit, fram_cash_credit;
    private FrameLayout fram_cash, fram_credit, fram_voucher;
    paymentView view;
    public Bitmap photo = null;

    /**
     * These three arrays are sized from the card count when the activity object is built, before
     * onCreate runs. addCArds fills them by card position, so they must be at least as long as the
     * card list; onActivityResult replaces them with arrays of the new size before it rebuilds the
     * rows.
     */
    RadioButton[] cashrList =  new  RadioButton[AppController.getInstance().getPaymentCards().size()];
    ImageView[] cancelImages =  new  ImageView[AppController.getInstance().getPaymentCards().size()];
    LinearLayout[] radio_itemList =  new  LinearLayout[AppController.getInstance().getPaymentCards().size()];
    private RadioButton pay_cash_radio, pay_credit_radio, pay_debit_radio, credit_radio, vooucherr;
    private RadioGroup myRadioGroup;
    /**
     * Code of the current choice: "1" a saved card, "2" the cash radio, "3" the cash_debit radio,
     * "4" the cash_credit radio, "5" the voucher radio. It stays null until the stored method or a
     * click sets it, and save refuses to send null.
     */
    private String selectedPayentType =  null;

    private AlertDialog di;
    ProfileView listener;
    /**
     * Place of the card picked for deletion. The remove button sets it, and the confirmation
     * dialog, the "delete" snackbar retry and DeleteSuccess all read it, so it must not change
     * between the click and the presenter's answer.
     */
    private int finalI;
    /**
     * Position of the card row or card radio clicked last; the click loops compare each card index
     * against it to decide which radio stays checked.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {




        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_main_payment_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Cleared here and again in onResume, so the value is null whenever this screen is in
        // front.
        AppController.getInstance().setFragmentName(null);
        view = this;
        // The presenter needs the view fields in place before initializeView runs, because the
        // handlers set up there call it.
        mPresenter = new PaymentPresenter(this, view);
        initializeView();

    }

    private void initializeView() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        tripTitle = (TextView) findViewById(R.id.tripTitle);
        cash_title = (TextView) findViewById(R.id.cash_title);
        cedit_txt= (TextView) findViewById(R.id.cedit_txt);
        cash_debit_title = (TextView) findViewById(R.id.cash_debit_title);
        cash_credi_title = (TextView) findViewById(R.id.cash_credi_title);
        vouchare_title = (TextView) findViewById(R.id.vouchare_title);
        back = (ImageView) findViewById(R.id.back);
        check = (ImageView) findViewById(R.id.check);
        myRadioGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
        pay_cash_radio = (RadioButton) myRadioGroup.findViewById(R.id.cash);
        pay_credit_radio = (RadioButton) myRadioGroup.findViewById(R.id.cash_credit);
        pay_debit_radio = (RadioButton) myRadioGroup.findViewById(R.id.cash_debit);
        vooucherr = (RadioButton)  myRadioGroup.findViewById(R.id.vouchareee);
        credit_radio = (RadioButton) myRadioGroup.findViewById(R.id.credit_radio);

        credit_layout = (RelativeLayout) myRadioGroup.findViewById(R.id.credit_layout);
        all_add_card_layout = (LinearLayout) myRadioGroup.findViewById(R.id.all_add_card_layout);
        cards_layout = (LinearLayout) myRadioGroup.findViewById(R.id.cards_layout);
        cash_layout = (RelativeLayout) myRadioGroup.findViewById(R.id.cash_layout);
        cash_debit_layout = (RelativeLayout) myRadioGroup.findViewById(R.id.cash_debit_layout);
        cash_credit_layout = (RelativeLayout) myRadioGroup.findViewById(R.id.cash_credit_layout);
        voucher_layout = (RelativeLayout) myRadioGroup.findViewById(R.id.voucher_layout);

        fram_voucher = (FrameLayout) myRadioGroup.findViewById(R.id.fram_voucher);
        fram_credit = (FrameLayout) myRadioGroup.findViewById(R.id.fram_credit);
        fram_cash = (FrameLayout) myRadioGroup.findViewById(R.id.fram_cash);
        fram_cash_debit = (FrameLayout) myRadioGroup.findViewById(R.id.fram_cash_debit);
        fram_cash_credit = (FrameLayout) myRadioGroup.findViewById(R.id.fram_cash_credit);

        // Show only the payment methods that are available
        if(AppController.getInstance().getPayment()!=null) {
            // Each entry of the available-methods list unhides the frame and row for its id, and
            // ids outside "1" to "5" change nothing. For id "1", saved cards keep the add-card row
            // hidden because the card rows take its place; with no cards, the add-card row is
            // shown.
            for (int i = 0; i < AppController.getInstance().getPayment().size(); i++) {
                if (AppController.getInstance().getPayment().get(i).id.equalsIgnoreCase("1")) {
                    if(AppController.getInstance().getPaymentCards() !=null && AppController.getInstance().getPaymentCards().size()>0)
                    {
                        fram_credit.setVisibility(View.VISIBLE);
                        credit_layout.setVisibility(View.GONE);
                    }else
                    {
                        credit_layout.setVisibility(View.VISIBLE);
                        fram_credit.setVisibility(View.VISIBLE);
                    }

                } else if (AppController.getInstance().getPayment().get(i).id.equalsIgnoreCase("2")) {
                    cash_layout.setVisibility(View.VISIBLE);
                    fram_cash.setVisibility(View.VISIBLE);
                } else if (AppController.getInstance().getPayment().get(i).id.equalsIgnoreCase("3")) {
                    cash_debit_layout.setVisibility(View.VISIBLE);
                    fram_cash_debit.setVisibility(View.VISIBLE);
                } else if (AppController.getInstance().getPayment().get(i).id.equalsIgnoreCase("4")) {
                    cash_credit_layout.setVisibility(View.VISIBLE);
                    fram_cash_credit.setVisibility(View.VISIBLE);
                } else if (AppController.getInstance().getPayment().get(i).id.equalsIgnoreCase("5")) {
                    voucher_layout.setVisibility(View.VISIBLE);
                    fram_voucher.setVisibility(View.VISIBLE);
                }
            }
        }

        // With saved cards the rows are built and the first card radio is checked. The empty catch
        // covers an array with no entry at index 0. Without cards, credit_radio is hidden and the
        // title changes to the add-card prompt.
        if(AppController.getInstance().getPaymentCards() !=null && AppController.getInstance().getPaymentCards().size()>0) {
            cedit_txt.setText(getResources().getString(R.string.credit_title_radio));
            addCArds();
            fram_credit.setVisibility(View.VISIBLE);
            all_add_card_layout.setVisibility(View.VISIBLE);
            try {
                cashrList[0].setChecked(true);
            }catch (Exception e){}
        }
        else
        {
            credit_radio.setVisibility(View.GONE);
            cedit_txt.setText(getResources().getString(R.string.credit_title_radio_add));
        }

        // The stored method picks its radio and its code. With "1" and no saved cards, the code is
        // still set to "1", so save shows the add-a-card toast until a card exists or another
        // method is chosen.
        if (AppController.getInstance().getCustomer().customer.payment_method != null) {

            if (AppController.getInstance().getCustomer().customer.payment_method.equalsIgnoreCase("1")) {
                if(AppController.getInstance().getPaymentCards() !=null && AppController.getInstance().getPaymentCards().size()>0)
                {
                    fram_credit.setVisibility(View.VISIBLE);
                    all_add_card_layout.setVisibility(View.VISIBLE);
                    credit_radio.setChecked(true);
                    cedit_txt.setText(getResources().getString(R.string.credit_title_radio));
                    try {
                        cashrList[0].setChecked(true);
                    }catch (Exception e){}

                }
                else
                {
                    fram_credit.setVisibility(View.VISIBLE);
                    credit_radio.setChecked(false);
                    credit_radio.setVisibility(View.GONE);
                    cedit_txt.setText(getResources().getString(R.string.credit_title_radio_add));
                    credit_layout.setVisibility(View.VISIBLE);
                }

                selectedPayentType = "1";

                // Shows the card list and checks the first card when cards exist.
                setCreditVisibility(true);
            }
            if (AppController.getInstance().getCustomer().customer.payment_method.equalsIgnoreCase("2")) {
                selectedPayentType = "2";
                // Passing false unchecks the first card radio, so a card and a method radio are
                // never left checked together.
                setCreditVisibility(false);
                pay_cash_radio.setChecked(true);

            }
            if (AppController.getInstance().getCustomer().customer.payment_method.equalsIgnoreCase("3")) {
                selectedPayentType = "3";
                setCreditVisibility(false);
                pay_debit_radio.setChecked(true);

            }
            if (AppController.getInstance().getCustomer().customer.payment_method.equalsIgnoreCase("4")) {
                selectedPayentType = "4";
                setCreditVisibility(false);
                pay_credit_radio.setChecked(true);

            }
            if (AppController.getInstance().getCustomer().customer.payment_method.equalsIgnoreCase("5")) {
                selectedPayentType = "5";
                setCreditVisibility(false);
                vooucherr.setChecked(true);
            }

        }

        // Each method row works as a larger tap target. It sets its own code, checks its own
        // radio, unchecks the other four and calls setCreditVisibility(false), which clears the
        // first card radio.
        cash_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPayentType= "2";
                pay_credit_radio.setChecked(false);
                pay_debit_radio.setChecked(false);
                pay_cash_radio.setChecked(true);
                vooucherr.setChecked(false);
                credit_radio.setChecked(false);
                setCreditVisibility(false);
            }
        });

        cash_debit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPayentType= "3";
                pay_credit_radio.setChecked(false);
                pay_debit_radio.setChecked(true);
                pay_cash_radio.setChecked(false);
                vooucherr.setChecked(false);
                credit_radio.setChecked(false);
                setCreditVisibility(false);

            }
        });
        cash_credit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPayentType= "4";
                pay_cash_radio.setChecked(false);
                pay_credit_radio.setChecked(true);
                pay_debit_radio.setChecked(false);
                vooucherr.setChecked(false);
                credit_radio.setChecked(false);
                setCreditVisibility(false);
            }
        });
        voucher_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPayentType= "5";
                vooucherr.setChecked(true);
                pay_credit_radio.setChecked(false);
                pay_cash_radio.setChecked(false);
                pay_debit_radio.setChecked(false);
                credit_radio.setChecked(false);
                setCreditVisibility(false);
            }
        });
        // With cards this selects code "1" and checks the first card; without cards credit_radio
        // stays hidden and the title keeps the add prompt. In both cases the add-card screen opens
        // with request code 34, which onActivityResult handles.
        credit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().getPayment()!=null && AppController.getInstance().getPaymentCards() !=null && AppController.getInstance().getPaymentCards().size()>0)
                {
                    credit_radio.setVisibility(View.VISIBLE);
                    credit_radio.setChecked(true);
                    cedit_txt.setText(getResources().getString(R.string.credit_title_radio));
                    selectedPayentType= "1";
                    pay_cash_radio.setChecked(false);
                    pay_debit_radio.setChecked(false);
                    pay_credit_radio.setChecked(false);
                    vooucherr.setChecked(false);
                    setCreditVisibility(true);
                }else
                {
                    credit_radio.setVisibility(View.GONE);
                    credit_radio.setChecked(false);
                    cedit_txt.setText(getResources().getString(R.string.credit_title_radio_add));
                }
                UIManager.startNewCards(PaymentActivity.this, 34);
                }
        });

        // Leaves with RESULT_CANCELED and no extras, the same as onBackPressed; a choice that was
        // never saved is dropped.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });

        // The check icon is the only place on the screen that sends the choice; picking a radio on
        // its own changes only local state.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
               }
        });


        AppController.getInstance().setHeavyFont(tripTitle);
        AppController.getInstance().setRomanFont(vouchare_title);
        AppController.getInstance().setRomanFont(cedit_txt);
        AppController.getInstance().setRomanFont(cash_title);
        AppController.getInstance().setRomanFont(cash_credi_title);
        AppController.getInstance().setRomanFont(cash_debit_title);
    }//end_of_initializeView

    /**
     * With true and cards present, it shows the card list, hides the add-card row and checks the
     * first card. With false it keeps the list showing but unchecks the first card, or shows the
     * add-card row when there are no cards. With true and no cards it changes nothing. The empty
     * catches cover a first entry that is missing or still null.
     */
    private void setCreditVisibility(final boolean b) {
        if (b) {
            if(AppController.getInstance().getPaymentCards().size()>0)
            {
                cards_layout.setVisibility(View.VISIBLE);
                credit_layout.setVisibility(View.GONE);
                try {
                    cashrList[0].setChecked(true);
                }catch (Exception e){}
            }

        } else {

            if(AppController.getInstance().getPaymentCards().size()>0)
            {
                cards_layout.setVisibility(View.VISIBLE);
                credit_layout.setVisibility(View.GONE);
                try {
                    cashrList[0].setChecked(false);
                }catch (Exception e){}

            }else
            {
                credit_layout.setVisibility(View.VISIBLE);
            }

        }
    }//end_of_setCreditVisibility

    /**
     * Rebuilds cards_layout from scratch with one inflated row per card, in list order, so a row's
     * child index equals its card's list index. Each row shows the card's name and number, an
     * "Expires" line with month and year joined by a slash, and an icon. Its row, radio and remove
     * views are stored in the three arrays at index i.
     */
    private void addCArds() {


        // Clearing first keeps rows from piling up when onActivityResult calls this again after a
        // card is added.
        cards_layout.removeAllViews();
        if(AppController.getInstance().getPaymentCards().size()>0)
            {
                for (int i = 0; i < AppController.getInstance().getPaymentCards().size(); i++) {
                    View cardRow = LayoutInflater.from(this).inflate(R.layout.view_main_payment_method_item, cards_layout, false);
                    TextView cash_title = (TextView) cardRow.findViewById(R.id.title);
                    TextView cash_title2 = (TextView) cardRow.findViewById(R.id.title2);
                    TextView expiry_date_txt = (TextView) cardRow.findViewById(R.id.card_owner_name_txt);
                    AppController.getInstance().setMediumFont(expiry_date_txt);
                    AppController.getInstance().setRomanFont(cash_title);
                    cash_title.setText(AppController.getInstance().getPaymentCards().get(i).name);
                    cash_title2.setText(AppController.getInstance().getPaymentCards().get(i).number);
                    radio_itemList[i] = (LinearLayout) cardRow.findViewById(R.id.card_main_lay);
                    cashrList[i] = (RadioButton) cardRow.findViewById(R.id.radio_btn);
                    cancelImages[i] = (ImageView) cardRow.findViewById(R.id.cancel_card);
                    ImageView card_icon = (ImageView) cardRow.findViewById(R.id.icon);

                    // Only card_type "VI", ignoring case, gets the visa icon; every other value
                    // gets the master card icon.
                    if(AppController.getInstance().getPaymentCards().get(i).card_type.equalsIgnoreCase("VI"))
                    {
                        updatePaymentType(card_icon, getResources().getDrawable(R.drawable.visa));
                    }
                    else
                    {
                        updatePaymentType(card_icon, getResources().getDrawable(R.drawable.master_card));
                    }

                    expiry_date_txt.setText(getResources().getString(R.string.Expires) + " " + AppController.getInstance().getPaymentCards().get(i).expiry_month + "/" + AppController.getInstance().getPaymentCards().get(i).expiry_year);
                    radio_itemList[i].setTag(i);
                    radio_itemList[i].setId(i);
                    cashrList[i].setId(i);
                    cancelImages[i].setId(i);

                    cards_layout.addView(cardRow);

                    // Overwritten on each pass, so after the loop it holds the last index. The
                    // remove button replaces it with the row's current place before the value is
                    // read.
                    finalI = i;
                    // Each pass captures its own index, so every row's listeners refer to the card
                    // they were built for. A removed card's row is taken out of the list, so the
                    // remove button looks up its row's place, which is its card's place.
                    final int position = i;
                    try {
                    if (cancelImages[i] != null) {
                        cancelImages[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // For example, deleting card 0 of three leaves the old third row
                                // at child 1, and that is where its card now sits in the list.
                                finalI = cards_layout.indexOfChild(cardRow);
                                showConfirmationDeleteDilaog();
                            }
                        });
                    }
                }catch (Exception e){}
                    try {
                        if (radio_itemList[i] != null) {
                            // Tapping anywhere on a card row selects that card. The four method
                            // radios are cleared, and the loop checks the radio whose index equals
                            // position, sets code "1" and unchecks every other card radio. Null
                            // array entries are skipped.
                            radio_itemList[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    vooucherr.setChecked(false);
                                    pay_cash_radio.setChecked(false);
                                    pay_debit_radio.setChecked(false);
                                    pay_credit_radio.setChecked(false);
                                    index = position;
                                    // The loop runs to the current card count, which can be
                                    // smaller than the arrays after a delete.
                                    for (int i = 0; i < AppController.getInstance().getPaymentCards().size(); i++) {
                                        if (cashrList[i] != null) {
                                            if (i == index) {

                                                cashrList[i].setChecked(true);
                                                selectedPayentType ="1";
                                                vooucherr.setChecked(false);
                                                pay_cash_radio.setChecked(false);
                                                pay_debit_radio.setChecked(false);
                                                pay_credit_radio.setChecked(false);
                                            } else {
                                                cashrList[i].setChecked(false);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }catch (Exception e){}

                    try {
                        if (cashrList[i] != null) {

                      // Behaves like the row tap, except that only the voucher and cash radios are
                      // cleared up front. The debit and credit radios are cleared inside the loop,
                      // once the matching index is found.
                      cashrList[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    index = position;
                                    vooucherr.setChecked(false);
                                    pay_cash_radio.setChecked(false);


                                    for (int i = 0; i < AppController.getInstance().getPaymentCards().size(); i++) {
                                        if (cashrList[i] != null) {
                                            if (i == index) {
                                                cashrList[i].setChecked(true);
                                                selectedPayentType ="1";
                                                vooucherr.setChecked(false);
                                                pay_cash_radio.setChecked(false);
                                                pay_debit_radio.setChecked(false);
                                                pay_credit_radio.setChecked(false);

                                            } else {
                                                cashrList[i].setChecked(false);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }catch (Exception e){}

                }
            }

    }//end_of_addCArds

    /**
     * Masks a card number down to its last four characters: "4111111111111111" gives "xxxx-1111".
     * A value shorter than four characters is kept whole, so "12" gives "xxxx-12".
     */
    private String ReFormat(String number) {

        String formatedNumber;
        if(number.length()>=4)
        {
            formatedNumber = "xxxx-"+ number.substring(number.length()-4,number.length());
        }else
        {
            formatedNumber = "xxxx-"+ number;
        }

        return  formatedNumber;

    }//end_of_ReFormat

    /**
     * Acts on the card at finalI, which the remove button set just before. OK sends the delete
     * with the session token and that card's card_id when the device is online, after showing the
     * progress dialog that DeleteSuccess or DeleteFail later hides. Offline, it shows the "delete"
     * retry snackbar instead. Cancel only closes the dialog.
     */
    private void showConfirmationDeleteDilaog() {
        String msg = " Are you sure you want to remove this card?";
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(msg);
        dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if(AppController.getInstance().isOnline())
                {
                    AppController.getInstance().showDialog(PaymentActivity.this);
                    mPresenter.deletCard(AppController.getInstance().getToken(), AppController.getInstance().getPaymentCards().get(finalI).card_id);
                }else {
                    showSnackBar("delete");
                }

            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.show();
    }//end_of_showConfirmationDialog

    /**
     * The snackbar stays until its RETRY action is tapped, and type chooses the request to resend.
     * "delete" repeats the card delete for finalI, and "update" repeats save's checks before
     * sending the chosen code; any other type does nothing once online. While still offline, a
     * retry hides the progress dialog and shows a fresh snackbar of the same type, so retries can
     * go on without limit.
     */
    private void showSnackBar(final String type) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(AppController.getInstance().isOnline())
                        {

                            if(type.equalsIgnoreCase("delete"))
                            {
                                AppController.getInstance().showDialog(PaymentActivity.this);
                                mPresenter.deletCard(AppController.getInstance().getToken(), AppController.getInstance().getPaymentCards().get(finalI).card_id);
                            }
                            else if(type.equalsIgnoreCase("update"))
                            {
                                AppController.getInstance().showDialog(PaymentActivity.this);
                                if(selectedPayentType !=null) {
                                    // Same rule as save: code "1" is sent only while at least one
                                    // card is saved, and any other non-null code is sent as is.
                                    if(selectedPayentType.equalsIgnoreCase("1") && AppController.getInstance().getPaymentCards() !=null && AppController.getInstance().getPaymentCards().size()>0 )
                                    {
                                        mPresenter.UpdatePaymentType(selectedPayentType);
                                    }
                                    else if(!selectedPayentType.equalsIgnoreCase("1"))
                                    {
                                        mPresenter.UpdatePaymentType(selectedPayentType);
                                    }else
                                    {
                                        Toast.makeText(PaymentActivity.this, "You Need to Add Cards Or Select Another Payment Type ", Toast.LENGTH_LONG).show();

                                    }

                                }else
                                {
                                    Toast.makeText(PaymentActivity.this, "You Need to select payment type ", Toast.LENGTH_LONG).show();

                                }

                            }


                        }else
                        {
                            AppController.getInstance().hideDialog();
                            showSnackBar(type);
                        }


                    }
                });

        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        // The text view is found by its snackbar_text id so its colour can be set to white to
        // match the action.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();

    }//end_of_showSnackBar


    /**
     * Reads the radio's state after the click, and each case acts only if the radio ended up
     * checked. It sets the code, unchecks the other method radios and, through
     * setCreditVisibility(false), the first card. Card radios are handled by their own listeners
     * in addCArds. The credit_radio case mirrors the credit_layout tap and also opens the add-card
     * screen with request code 34.
     */
    public void onRadioButtonClicked(View view) {

        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.cash:

                if (checked) {
                    selectedPayentType= "2";
                    vooucherr.setChecked(false);
                    credit_radio.setChecked(false);
                    pay_debit_radio.setChecked(false);
                    pay_credit_radio.setChecked(false);
                    setCreditVisibility(false);

                }
                break;
            case R.id.cash_credit:
                if (checked) {
                    selectedPayentType= "4";
                    vooucherr.setChecked(false);
                    pay_cash_radio.setChecked(false);
                    pay_debit_radio.setChecked(false);
                    credit_radio.setChecked(false);
                    setCreditVisibility(false);
                }
                break;
            case R.id.cash_debit:

                if (checked) {

                    selectedPayentType= "3";
                    vooucherr.setChecked(false);
                    pay_cash_radio.setChecked(false);
                    pay_credit_radio.setChecked(false);
                    credit_radio.setChecked(false);
                    setCreditVisibility(false);
                }
                break;
            case R.id.vouchareee:
                if (checked) {
                    selectedPayentType="5";
                    pay_cash_radio.setChecked(false);
                    credit_radio.setChecked(false);
                    pay_debit_radio.setChecked(false);
                    pay_credit_radio.setChecked(false);
                    setCreditVisibility(false);
                }
                break;
            case R.id.credit_radio:

                if (checked) {
                    if (AppController.getInstance().getPayment()!=null && AppController.getInstance().getPaymentCards() !=null && AppController.getInstance().getPaymentCards().size()>0)
                    {
                        credit_radio.setVisibility(View.VISIBLE);
                        credit_radio.setChecked(true);
                        cedit_txt.setText(getResources().getString(R.string.credit_title_radio));
                        selectedPayentType= "1";
                        pay_cash_radio.setChecked(false);
                        pay_credit_radio.setChecked(false);
                        pay_debit_radio.setChecked(false);
                        vooucherr.setChecked(false);
                        setCreditVisibility(true);
                    }else
                    {
                        credit_radio.setChecked(false);
                        credit_radio.setVisibility(View.GONE);
                        cedit_txt.setText(getResources().getString(R.string.credit_title_radio_add));
                    }
                    UIManager.startNewCards(PaymentActivity.this, 34);
                }
                break;
        }
    }//end_of_onRadioButtonClicked

    /**
     * Sends the chosen code only when online; offline it shows the "update" snackbar. Code "1"
     * also needs a non-null methods list and at least one saved card; otherwise a toast asks for a
     * card or another method and nothing is sent. For example, code "1" with an empty card list
     * only shows that toast. A null code gets its own toast. The presenter answers through
     * UpdateSuccess or UpdateFail.
     */
    private void save() {


        if(selectedPayentType !=null) {

            if(!selectedPayentType.equalsIgnoreCase("1"))
            {
                if(AppController.getInstance().isOnline())
                {
                    AppController.getInstance().showDialog(PaymentActivity.this);
                    mPresenter.UpdatePaymentType(selectedPayentType);
                }else
                {
                    showSnackBar("update");
                }

            }else if(selectedPayentType.equalsIgnoreCase("1") ) {
                if(AppController.getInstance().getPayment()!=null) {
                    if (AppController.getInstance().getPaymentCards() != null && AppController.getInstance().getPaymentCards().size()>0) {

                        if(AppController.getInstance().isOnline())
                        {
                            AppController.getInstance().showDialog(PaymentActivity.this);
                            mPresenter.UpdatePaymentType(selectedPayentType);
                        }else
                        {
                            showSnackBar("update");
                        }

                    }else
                    {
                        Toast.makeText(PaymentActivity.this, "You Need to Add Cards Or Select Another Payment Type ", Toast.LENGTH_LONG).show();

                    }
                }else
                {
                    Toast.makeText(PaymentActivity.this, "You Need to Add Cards Or Select Another Payment Type ", Toast.LENGTH_LONG).show();

                }



            }

        }else
            {
                Toast.makeText(PaymentActivity.this, "You Need to select payment type ", Toast.LENGTH_LONG).show();
            }

    }//end_of_save

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setFragmentName(null);
        }

    /**
     * Sets the card brand icon as the view's background. setBackground exists only from API 16
     * (JELLY_BEAN), so older devices use setBackgroundDrawable.
     */
    private void updatePaymentType(ImageView Image, Drawable resource) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Image.setBackgroundDrawable(resource);
        } else {
            Image.setBackground(resource);
        }

    }


    /**
     * Called once the presenter's update succeeds. It writes the code into the cached customer, so
     * the next opening of this screen preselects it. It then returns RESULT_OK with the code under
     * the extra "selectedPayentType" and closes.
     */
    @Override
    public void UpdateSuccess(String msg) {
        AppController.getInstance().hideDialog();

        FullCustomer newPayment = AppController.getInstance().getCustomer();
        newPayment.customer.payment_method = selectedPayentType;
        AppController.getInstance().setCustomer(newPayment);

        if(msg !=null)
        {
            Toast.makeText(PaymentActivity.this, msg, Toast.LENGTH_LONG).show();
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("selectedPayentType", selectedPayentType);
        setResult(RESULT_OK, returnIntent);
        finish();

    }

    /**
     * The progress dialog is hidden and the screen stays open with its selection unchanged, so the
     * user can press the check icon again.
     */
    @Override
    public void UpdateFail(String msg) {
        AppController.getInstance().hideDialog();
        if(msg !=null)
        {
            Toast.makeText(PaymentActivity.this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The cached profile's card fields are cleared, the card is dropped from the list and its row
     * is removed. The customer's PaymentObject is then rebuilt from what is left.
     */
    @Override
    public void DeleteSuccess() {
        FullCustomer fCustomer= AppController.getInstance().getCustomer();
        PaymentObject payment = new PaymentObject();
        ArrayList<Card> cards = AppController.getInstance().getPaymentCards();
        profileObject profile = AppController.getInstance().getPaymentProfile();
        profile.card_number = null;
        profile.card_type = null;
        profile.expiry_month = null;
        profile.expiry_year =null;
        profile.name_on_card =null;
        AppController.getInstance().setPaymentProfile(profile);
        // finalI indexes both the card list and cards_layout. The two line up because addCArds
        // adds one row per card in list order, and each delete removes one entry from each.
        cards.remove(finalI);
        AppController.getInstance().setPaymentCards(cards);
        cards_layout.removeViewAt(finalI);
        payment.cards = cards;
        payment.profile = profile;
        fCustomer.payment = payment;
        AppController.getInstance().setCustomer(fCustomer);

        int c = 0;
        for (int i = 0; i <AppController.getInstance().getPaymentCards().size() ; i++) {
            if(radio_itemList[i].getVisibility() == View.VISIBLE)
            {
                c+=1;
            }
        }

        AppController.getInstance().hideDialog();
        // The add-card row is shown after every delete, even while cards remain. With code "1"
        // selected, credit_radio stays checked while any card is left. Once the last card is gone,
        // credit_radio is hidden and the title asks for a new card, but selectedPayentType stays
        // "1", so save refuses it until a card is added or another method is picked.
        credit_layout.setVisibility(View.VISIBLE);
        if("1".equalsIgnoreCase(selectedPayentType)) {
            if (AppController.getInstance().getPayment()!=null && AppController.getInstance().getPaymentCards() !=null && AppController.getInstance().getPaymentCards().size()>0)
            {
                credit_radio.setVisibility(View.VISIBLE);
                credit_radio.setChecked(true);
                cedit_txt.setText(getResources().getString(R.string.credit_title_radio));
            }else
            {
                credit_radio.setChecked(false);
                credit_radio.setVisibility(View.GONE);
                cedit_txt.setText(getResources().getString(R.string.credit_title_radio_add));
            }

        }else
        {
            credit_radio.setChecked(false);
        }

    }

    /**
     * The card and its row are kept. The toast uses the application context, so it still shows if
     * the activity closes in the meantime.
     */
    @Override
    public void DeleteFail(String ms) {
        AppController.getInstance().hideDialog();

        if(ms !=null)
        {
            Toast.makeText(getApplicationContext(), ms, Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Finishes with RESULT_CANCELED directly rather than through the default back handling,
     * matching the back icon; nothing is saved.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Reacts only to request code 34, the add-card screen opened from credit_layout and
     * credit_radio, and only to RESULT_OK; any other result leaves the screen as it was. The rows
     * are rebuilt from whatever AppController's card list holds on return, and code "1" is
     * selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 34) {
            if(resultCode == Activity.RESULT_OK){

                pay_cash_radio.setChecked(false);
                vooucherr.setChecked(false);
                pay_credit_radio.setChecked(false);
                pay_debit_radio.setChecked(false);
                selectedPayentType ="1";
                credit_radio.setChecked(true);
                // Resized to the current count before addCArds writes into them. For example, two
                // cards before and three after gives arrays of length 3, so index 2 has a slot.
                cashrList =  new  RadioButton[AppController.getInstance().getPaymentCards().size()];
                cancelImages =  new  ImageView[AppController.getInstance().getPaymentCards().size()];
                radio_itemList =  new  LinearLayout[AppController.getInstance().getPaymentCards().size()];

                if(AppController.getInstance().getPaymentCards() !=null && AppController.getInstance().getPaymentCards().size()>0) {
                    credit_layout.setVisibility(View.GONE);
                    fram_credit.setVisibility(View.VISIBLE);
                    all_add_card_layout.setVisibility(View.VISIBLE);
                }
                else
                {
                    // An empty list on return hides the whole card frame along with the add-card
                    // row.
                    credit_layout.setVisibility(View.GONE);
                    fram_credit.setVisibility(View.GONE);
                    all_add_card_layout.setVisibility(View.GONE);
                }

                if(AppController.getInstance().getPaymentCards() !=null) {
                    addCArds();

                    // cashrList.length equals the card count here, so an empty list skips the
                    // check and the index stays in range.
                    if (cashrList.length > 0) {
                        cashrList[0].setChecked(true);
                    }

                    // Only the cached customer's payment_method becomes "1" here, and no
                    // UpdatePaymentType call is made; the check icon still has to be pressed to
                    // send the choice through the presenter.
                    FullCustomer newPayment = AppController.getInstance().getCustomer();
                    newPayment.customer.payment_method = selectedPayentType;
                    AppController.getInstance().setCustomer(newPayment);
                }


            }

        }

    }//end_of_onActivityResult


    }//end_of_Class
