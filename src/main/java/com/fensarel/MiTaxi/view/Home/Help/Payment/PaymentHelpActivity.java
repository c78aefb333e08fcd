/*
 * Shows the payment help text in a justified text view, with the heading in the heavy font and the
 * body in the book font. The back image closes the activity.
 */
package com.fensarel.MiTaxi.view.Home.Help.Payment;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.BaseFensarelActivity;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

public class PaymentHelpActivity extends BaseFensarelActivity {


    TextView help_help_textV ;
    JustifiedTextView help_payment_txt;
    private ImageView back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.view_payment_fragment);
        this.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Sets the AppController fragment name to null while this activity is in front.
        AppController.getInstance().setFragmentName(null);
        initializeView();

    }



    private void initializeView(){
    help_help_textV = (TextView)findViewById(R.id.tripTitle) ;
        help_payment_txt=(JustifiedTextView)findViewById(R.id.help_payment_txt);
        back=(ImageView)findViewById(R.id.back);
        // Finishing returns to whichever screen started this activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    AppController.getInstance().setHeavyFont(help_help_textV);
    AppController.getInstance().setBookFont(help_payment_txt);

     }

}
