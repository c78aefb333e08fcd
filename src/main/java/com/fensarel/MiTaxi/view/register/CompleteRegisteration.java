/*
 * Collects a four-digit verification code from an on-screen keypad and submits it with the phone
 * number once the fourth digit is entered. Token holds the digits typed so far and count holds how
 * many there are. addNumber, the delete branch of onClick, updateError and onResume all read or
 * reset these two together, so the four indicator buttons stay pressed for exactly the digits in
 * Token. onCreate must read phone, email and msg from the intent extras before initilizeView
 * displays msg. When the device is offline, an indefinite snackbar offers RETRY to repeat the
 * resend or verify request; a successful verification stores login preferences and moves on to
 * login.
 */
package com.fensarel.MiTaxi.view.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.presenter.interfaces.register.RegisterContract;
import com.fensarel.MiTaxi.presenter.presenters.register.RegisterPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.BaseFensarelActivity;
import com.fensarel.MiTaxi.view.UIManager;
import com.fensarel.MiTaxi.view.components.customViews.SquareButton;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;
import com.fensarel.MiTaxi.view.login.LoginActivity;

public class CompleteRegisteration extends BaseFensarelActivity  implements RegisterContract.view, View.OnClickListener {
    /**
     * The four indicator buttons: each is set pressed when its digit is typed, and released by
     * delete or by a failed verification.
     */
    SquareButton verfication_first_number_button,verfication_second_number_button,verfication_third_number_button,verfication_fourth_number_button;
    TextView verfication_resendCode_textV,verfication_delete_textV,verfication_cancel_textV;
    private TextView verfication_message_textV;
    SquareButton verfication_number0_button,verfication_number1_button,verfication_number2_button,verfication_number3_button;
    SquareButton verfication_number4_button,verfication_number5_button,verfication_number6_button,verfication_number7_button,verfication_number8_button,verfication_number9_button;
    private RegisterPresenter registerPresenter;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Taken from the launching intent and sent unchanged with every verify or resend request.
     */
    String phone="",email="";
    /**
     * The number of digits entered, always 0 to 4; it also picks which indicator the next keypress
     * or delete affects.
     */
    int count=0;
    /**
     * The digits typed so far, in order; its length stays equal to count.
     */
    String Token="";
    private String msg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.getInstance().setFragmentName(null);
        setContentView(R.layout.view_verfication_code_activity);
        // This assumes the starting intent carries extras; the three values are read by the keys
        // "phone", "email" and "msg".
        phone=getIntent().getExtras().getString("phone");
        email=getIntent().getExtras().getString("email");
        msg=getIntent().getExtras().getString("msg");
        // The activity passes itself as both the context and the contract view, so the presenter's
        // results come back through the updateSuccess, updateError, successReset and failssReset
        // methods below.
        registerPresenter=new RegisterPresenter(this,this);
        initilizeView();
    }

    private void initilizeView() {
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        verfication_first_number_button=(SquareButton)findViewById(R.id.number11);
        verfication_second_number_button=(SquareButton)findViewById(R.id.number22);
        verfication_third_number_button=(SquareButton)findViewById(R.id.number33);
        verfication_fourth_number_button=(SquareButton)findViewById(R.id.number44);
        verfication_resendCode_textV=(TextView)findViewById(R.id.resendCode);
        verfication_delete_textV=(TextView)findViewById(R.id.delete);
        verfication_message_textV=(TextView)findViewById(R.id.verfication_message);
        verfication_cancel_textV=(TextView)findViewById(R.id.cancel);
        /**
         * numbers
         */
        verfication_number0_button=(SquareButton)findViewById(R.id.number0);
        verfication_number1_button=(SquareButton)findViewById(R.id.number1);
        verfication_number2_button=(SquareButton)findViewById(R.id.number2);
        verfication_number3_button=(SquareButton)findViewById(R.id.number3);
        verfication_number4_button=(SquareButton)findViewById(R.id.number4);
        verfication_number5_button=(SquareButton)findViewById(R.id.number5);
        verfication_number6_button=(SquareButton)findViewById(R.id.number6);
        verfication_number7_button=(SquareButton)findViewById(R.id.number7);
        verfication_number8_button=(SquareButton)findViewById(R.id.number8);
        verfication_number9_button=(SquareButton)findViewById(R.id.number9);
        // msg is the message passed from the registration screen, so it was set in onCreate before
        // this method ran.
        verfication_message_textV.setText(msg);
        /********************************************
         * onClick Listener
         * ******************************************/

        verfication_number0_button.setOnClickListener(this);
        verfication_number1_button.setOnClickListener(this);
        verfication_number2_button.setOnClickListener(this);
        verfication_number3_button.setOnClickListener(this);
        verfication_number4_button.setOnClickListener(this);
        verfication_number5_button.setOnClickListener(this);
        verfication_number6_button.setOnClickListener(this);
        verfication_number7_button.setOnClickListener(this);
        verfication_number8_button.setOnClickListener(this);
        verfication_number9_button.setOnClickListener(this);
        verfication_delete_textV.setOnClickListener(this);
        verfication_resendCode_textV.setOnClickListener(this);
        verfication_cancel_textV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by reference against each stored button, so every view
        // registered in initilizeView needs its own branch here.
        if(v==verfication_number0_button)
        {
           addNumber("0");
        }
        else if(v==verfication_number1_button)
        {
            addNumber("1");
        }
        else if(v==verfication_number2_button)
        {
            addNumber("2");
        }
        else if(v==verfication_number3_button)
        {
            addNumber("3");
        }
        else if(v==verfication_number4_button)
        {
            addNumber("4");
        }
        else if(v==verfication_number5_button)
        {
            addNumber("5");
        }
        else if(v==verfication_number6_button)
        {
            addNumber("6");
        }
        else if(v==verfication_number7_button)
        {
            addNumber("7");
        }
        else if(v==verfication_number8_button)
        {
            addNumber("8");
        }
        else if(v==verfication_number9_button)
        {
            addNumber("9");
        }
        else if(v==verfication_delete_textV)
        {
            // Guarding on count keeps substring from running on an empty Token. For example, with
            // Token "12" and count 2, the second indicator is released, count becomes 1 and Token
            // becomes "1".
            if(count!=0) {
                if (count == 1)
                    verfication_first_number_button.setPressed(false);
                else if (count == 2)
                    verfication_second_number_button.setPressed(false);
                else if (count == 3)
                    verfication_third_number_button.setPressed(false);
                else if (count == 4)
                    verfication_fourth_number_button.setPressed(false);
                count--;
                Token = Token.substring(0, Token.length() - 1);
            }
        }
        else if(v==verfication_resendCode_textV)
        {
            // This asks the server for a new code. Only the progress dialog is shown here;
            // successReset or failssReset hides it again.
            if(AppController.getInstance().isOnline())
            {
                AppController.getInstance().showDialog(this);
                registerPresenter.resendVerificationPhone(phone,email);
            }
            else {
                AppController.getInstance().hideDialog();
                // The "resend" tag tells the snackbar's RETRY action to repeat this request.
                showSnackBar("resend");
            }

        }
        else if(v==verfication_cancel_textV)
        {
            // Cancel drops the typed code and goes back to the login screen; finish removes this
            // screen from the back stack.
            Intent intent=new Intent(CompleteRegisteration.this,LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
        /**
         * This appends one digit and presses the matching indicator, and digits after the fourth
         * are ignored. For example, with count 3 and Token "123", pressing 7 gives Token "1237",
         * presses the fourth indicator, calls verifyPhone("1237", phone) and sets count to 4.
         * Further keys do nothing until delete or updateError lowers count.
         */
        public void addNumber(String id)
        {
            if(count<4)
            {
                Token = Token+""+id;
                if(count == 0)
                    verfication_first_number_button.setPressed(true);
                else if(count == 1)
                    verfication_second_number_button.setPressed(true);
                else if(count == 2)
                    verfication_third_number_button.setPressed(true);
                else if(count == 3)
                {
                    verfication_fourth_number_button.setPressed(true);
                    // Only the fourth digit starts verification. When offline, count still reaches
                    // 4, so onResume or the snackbar's RETRY can submit the finished code later.
                    if(AppController.getInstance().isOnline())
                    {
                        // The token is stored on AppController before the request is sent.
                        AppController.getInstance().setToken(Token);
                        AppController.getInstance().showDialog(this);
                        registerPresenter.verifyPhone(Token,phone);
                    }
                    else {
                        showSnackBar("verfiy");
                    }

                }
                // Incrementing after the branch means count was the zero-based position of the
                // indicator just pressed.
                count++;
            }

        }

    @Override
    public void updateSuccess() {

    }
    @Override
    public void updateSuccess(String message) {
        // Verification succeeded: the dialog is hidden, the server message is shown, and the login
        // flag and email are saved under their preference keys before login starts and this screen
        // closes.
        AppController.getInstance().hideDialog();
        Toast.makeText(CompleteRegisteration.this,message, Toast.LENGTH_LONG).show();
        SharedPreferencesManager.getInstance(CompleteRegisteration.this).setBoolean(getResources().getString(R.string.saveLogin_pref),true);
        SharedPreferencesManager.getInstance(CompleteRegisteration.this).setString(getResources().getString(R.string.username_pref),email);
        UIManager.startlogin(CompleteRegisteration.this,true);
        finish();
    }

    @Override
    public void updateError(String errorMessge)
    {
        // A rejected code clears all entry state, so the user types all four digits again instead
        // of editing the last one.
        AppController.getInstance().hideDialog();
        count=0;
        Token="";
        verfication_first_number_button.setPressed(false);
        verfication_second_number_button.setPressed(false);
        verfication_third_number_button.setPressed(false);
        verfication_fourth_number_button.setPressed(false);
        // When the message is null, only the reset happens and no toast is shown.
        if (errorMessge!=null)
        {
            Toast.makeText(CompleteRegisteration.this,errorMessge, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void successReset(String message) {
        // The result of a resend request: the dialog is hidden and the message is toasted if one
        // is present.
        AppController.getInstance().hideDialog();
        if(message!=null)
            Toast.makeText(CompleteRegisteration.this,message,Toast.LENGTH_LONG).show();
    }

    @Override
    public void failssReset(String message) {
        AppController.getInstance().hideDialog();
        if(message!=null)
        Toast.makeText(CompleteRegisteration.this,message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume()
    {
        // This presses indicators 1 through count again when the activity resumes. The null checks
        // cover indicators that are not bound yet.
        super.onResume();
        AppController.getInstance().setFragmentName(null);
        if(count==1)
        {
          if(verfication_first_number_button!=null)
              verfication_first_number_button.setPressed(true);
        }
        else if(count==2)
        {
            if(verfication_second_number_button!=null&&verfication_first_number_button!=null)
            {
                verfication_second_number_button.setPressed(true);
                verfication_first_number_button.setPressed(true);
            }
        }
        else if(count==3)
        {
            if(verfication_third_number_button!=null&&verfication_first_number_button!=null&&verfication_second_number_button!=null)
            {
                verfication_third_number_button.setPressed(true);
                verfication_second_number_button.setPressed(true);
                verfication_first_number_button.setPressed(true);
            }
        }
        else if(count==4)
        {
            if(verfication_fourth_number_button!=null&&verfication_third_number_button!=null&&verfication_first_number_button!=null&&verfication_second_number_button!=null)
            {
                verfication_fourth_number_button.setPressed(true);
                verfication_third_number_button.setPressed(true);
                verfication_second_number_button.setPressed(true);
                verfication_first_number_button.setPressed(true);
                // With all four digits entered, every resume sends the verification again, or
                // shows the offline snackbar again.
                if(AppController.getInstance().isOnline())
                {
                    AppController.getInstance().setToken(Token);
                    AppController.getInstance().showDialog(this);
                    registerPresenter.verifyPhone(Token,phone);
                }
                else {
                    showSnackBar("verfiy");
                }
            }
        }

    }

    /****************************************************************************
     * Method : show SnackBar (unconnected Network)
     **************************************************************/
    private void showSnackBar(final String type)
    {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(type.equalsIgnoreCase("resend"))
                        {
                            if(AppController.getInstance().isOnline())
                            {
                                AppController.getInstance().showDialog(CompleteRegisteration.this);
                                registerPresenter.resendVerificationPhone(phone,email);
                            }
                            else {
                                AppController.getInstance().hideDialog();
                                showSnackBar("resend");
                            }
                        }
                        else if(type.equalsIgnoreCase("verfiy"))
                        {
                            if(AppController.getInstance().isOnline())
                            {
                                // The retry reads the current Token, not the value at the time the
                                // snackbar was shown.
                                AppController.getInstance().setToken(Token);
                                AppController.getInstance().showDialog(CompleteRegisteration.this);
                                registerPresenter.verifyPhone(Token,phone);
                            }
                            else {
                                showSnackBar("verfiy");
                            }
                        }
                    }
                });

        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        // The snackbar's message view is found by the support library's snackbar_text id so its
        // text can be made white.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
