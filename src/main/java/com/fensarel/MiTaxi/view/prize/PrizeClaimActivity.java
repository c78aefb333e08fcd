/*
 * Lets the user type a prize code and submit it through PrizePresenter with the AppController
 * token, or open a QR scanner screen. The redeem text is enabled only while the field holds text.
 * A successful reply opens the result screen with the prize image URL and name, while a failure
 * shows the message as a long toast. Each presenter callback hides the progress dialog shown on
 * submission and tries to close the soft keyboard.
 */
package com.fensarel.MiTaxi.view.prize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.presenter.interfaces.PrizeView;
import com.fensarel.MiTaxi.presenter.presenters.PrizePresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.UIManager;

public class PrizeClaimActivity extends Activity implements PrizeView{

    EditText code_edit;
    /**
     * Holds this activity as the PrizeView the presenter reports to.
     */
    PrizeView listener;
    PrizePresenter presenter;
    private LinearLayout qr_layout;
    private TextView redeem_txt, cancel_txt;
    /**
     * Keeps the last non-empty text. Emptying the field leaves it unchanged, but redeem is
     * disabled then.
     */
    private String code;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController.getInstance().setFragmentName(null);
        setContentView(R.layout.activity_prize);
        listener = this;
        presenter = new PrizePresenter(this,listener);
        cancel_txt = (TextView)findViewById(R.id.cancel_reeedem_txt);
        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        redeem_txt = (TextView)findViewById(R.id.reeedem_txt);
        code_edit = (EditText) findViewById(R.id.promo_redem_edit);
        code_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "AB1" enables redeem with code "AB1", and deleting every
                // character disables it.
                if(s.length()>0){
                    enableRedeem();
                    code =s.toString();
                }else{
                    disableRedeem();
                }
            }
        });
        qr_layout = (LinearLayout)findViewById(R.id.promo_qr_code);
        qr_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.startQrActivity(PrizeClaimActivity.this);
            }
        });

        // Any exception, such as when no view has focus and getCurrentFocus returns null, is
        // ignored so creation still completes.
        try {
            View view = getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    private void enableRedeem() {
        redeem_txt.setClickable(true);
        redeem_txt.setEnabled(true);
        redeem_txt.setTextColor(getResources().getColor(R.color.reedem));
        // A new listener is set on each text change, replacing the previous one, so a single click
        // sends a single request with the current code.
        redeem_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().showDialog(PrizeClaimActivity.this);
                presenter.SendPrizeCode(code, AppController.getInstance().getToken());

            }
        });
    }

    /**
     * The old click listener stays attached, but a disabled view does not deliver clicks to it.
     */
    private void disableRedeem() {
        redeem_txt.setClickable(false);
        redeem_txt.setEnabled(false);
        redeem_txt.setTextColor(getResources().getColor(R.color.reedem_trans));

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            View view = getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
        if(resultCode  == RESULT_OK){
            data.getStringExtra("url");
            data.getStringExtra("name");

        }

    }
    @Override
    public void onSuccess(final String url,final String name) {
        AppController.getInstance().hideDialog();
        try {
            View view = getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
        // Opens the result screen with the url and name from the presenter.
        UIManager.openReedemResult(PrizeClaimActivity.this,url, name,true);
    }

    @Override
    public void onFail(String ex) {
        AppController.getInstance().hideDialog();
        try {
            View view = getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
        // The presenter's message is shown as is.
        Toast.makeText(this,ex,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setFragmentName(null);
    }
}
