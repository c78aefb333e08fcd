/*
 * Shows three masked card rows as a single-choice list, with a link to add a new card and a check
 * button that closes the screen. onCreate sets the layout and calls initializeView, which wires
 * the buttons, builds the rows through addCradItems and creates a PaymentPresenter with this
 * activity as its AddCardView. The choice is kept in index and made exclusive by hand: tapping a
 * row or its radio button checks that button and unchecks the others. The AddCardView callbacks
 * have empty bodies here.
 */
package com.fensarel.MiTaxi.view.Home.profile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.presenter.AddCardView;
import com.fensarel.MiTaxi.presenter.presenters.PaymentPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.UIManager;

import java.util.ArrayList;

public class AddCardActivity extends Activity implements AddCardView {


    /**
     * This activity itself, passed to the presenter as the view that receives its results.
     */
    AddCardView mView ;
    PaymentPresenter mPresenter;
    private ImageView back,check;
    private RadioGroup myRadioGroup;
    private LinearLayout radio_item;
    private RadioButton cashr;
    private TextView tripTitle,add_new_card;
    public Bitmap photo=null;
    /**
     * Position (0 to 2) of the last tapped row; it starts at 0 while no button is checked.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.view_payment_add_card_activity);
        this.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AppController.getInstance().setFragmentName(null);
        initializeView();

    }

    private void initializeView(){
        mView = this;
        tripTitle  = (TextView)findViewById(R.id.tripTitle);
        add_new_card =(TextView)findViewById(R.id.add_new_card);
        add_new_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the new-card screen from this activity with the argument 1.
                UIManager.startNewCards(
                        AddCardActivity.this, 1);
            }
        });
        back = (ImageView)findViewById(R.id.back);
        check = (ImageView)findViewById(R.id.check);
        myRadioGroup = (RadioGroup)findViewById(R.id.myRadioGroup);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        addCradItems(myRadioGroup);
        AppController.getInstance().setHeavyFont(tripTitle);
        // The presenter is created last, after all views and listeners are in place.
        mPresenter = new PaymentPresenter(this,mView);
    }

    /**
     * Clears the group, then inflates three rows from radio_card_item; each row's title is nine
     * asterisks followed by its position, so row 2 reads "*********2".
     */
    private void addCradItems(RadioGroup v){
        v.removeAllViews();
        View row ;
        LinearLayout[] radio_itemList = new LinearLayout[3];
        RadioButton[] cashrList = new RadioButton[3];
        TextView cash_title;
        for(int i=0;i<3;i++) {
            row = LayoutInflater.from(this).inflate(R.layout.radio_card_item, v, false);

            cash_title = (TextView) row.findViewById(R.id.cash_title);
            cash_title.setText("*********" + i);
            radio_itemList[i] = (LinearLayout) row.findViewById(R.id.radio_item);
            cashrList[i] =(RadioButton) row.findViewById(R.id.cash);

            // The row container and its radio button both get id i, so each row pair shares the id
            // 0, 1 or 2.
            radio_itemList[i].setId(i);
            cashrList[i].setId(i);

            // The radio buttons sit inside inflated rows rather than being direct children of the
            // RadioGroup, so the group does not enforce a single choice; the listeners below do.
            v.addView(row);

            // Copies the loop counter into a final local so each listener keeps its own row
            // position.
            final int finalI = i;
            try {
                if (radio_itemList[i] != null) {
                    // Tapping anywhere on the row selects it: for example, tapping row 1 sets
                    // index to 1, checks button 1 and unchecks buttons 0 and 2.
                    radio_itemList[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            index= finalI;
                            for (int i = 0; i<3; i++) {
                                if (cashrList[i] != null) {
                                    if (i  == index) {
                                        cashrList[i].setChecked(true);
                                    } else {
                                        cashrList[i].setChecked(false);
                                    }
                                }
                            }

                        }
                    });


                }

            }
            catch (Exception e){
            }
            try {
                if (cashrList[i] != null) {
                    // Same selection logic for a tap directly on the radio button, so the result
                    // is identical whichever part of the row is touched.
                    cashrList[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            index= finalI;
                            for (int i = 0; i<3; i++) {
                                if (cashrList[i] != null) {
                                    if (i  == index) {
                                        cashrList[i].setChecked(true);
                                    } else {
                                        cashrList[i].setChecked(false);
                                    }
                                }
                            }

                        }
                    });


                }

            }
            catch (Exception e){
            }
        }
    }


    /**
     * Only closes the activity; the selected index is not passed back.
     */
    private void save() {
        {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also clears the fragment name on every resume.
        AppController.getInstance().setFragmentName(null);
    }
    @Override
    public void getCountriesSuccess(ArrayList<String> keys, ArrayList<String> values) {

    }

    @Override
    public void getCountriesFail(String message) {

    }

    @Override
    public void submitCardSuccess(String msg) {

    }

    @Override
    public void submitCardFail(String msg) {

    }

}
