/*
 * Collects a four-digit reset code from an on-screen keypad for the email passed in the starting
 * Intent. Digit presses append to Token and raise count, and the four indicator buttons are set
 * pressed to show how many digits are in. The fourth digit stores the token in AppController and
 * asks the presenter to check it. Answers arrive through updateSuccess, which opens the
 * new-password screen; updateError, which clears the code; or updateSuccessReset, after a code is
 * resent. count always equals Token.length() and stays between 0 and 4.
 */
package com.fensarel.MiTaxi.view.login.ResetPassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.presenter.interfaces.login.LoginContract;
import com.fensarel.MiTaxi.presenter.presenters.login.LoginPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.BaseFensarelActivity;
import com.fensarel.MiTaxi.view.UIManager;
import com.fensarel.MiTaxi.view.components.customViews.SquareButton;
import com.fensarel.MiTaxi.view.login.LoginActivity;

public class VerificationActivity extends BaseFensarelActivity implements LoginContract.ResetView,View.OnClickListener {

    /**
     * The first four buttons are digit indicators that only change pressed state. number0 to
     * number9 form the keypad.
     */
    SquareButton verfication_first_number_button, verfication_second_number_button, verfication_third_number_button, verfication_fourth_number_button,
            verfication_number0_button, verfication_number1_button, verfication_number2_button, verfication_number3_button, verfication_number4_button,
            verfication_number5_button, verfication_number6_button, verfication_number7_button, verfication_number8_button, verfication_number9_button;
    TextView verfication_resendCode_textV, verfication_cancel_textV, verfication_delete_textV;

    LoginPresenter loginPresenter;
    /**
     * Counts the digits entered. It changes only together with Token, so the two stay in step.
     */
    int count = 0;
    String Token = "";
    /**
     * The field is static, so it is shared by every instance, and each onCreate overwrites it.
     */
    static String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_verfication_code_activity);
        AppController.getInstance().setFragmentName(null);
        // The starting Intent must carry extras, including an "email" string, which resend uses.
        email = getIntent().getExtras().getString("email");
        loginPresenter = new LoginPresenter(this, this);
        initilizeView();
    }

    private void initilizeView() {
        verfication_first_number_button = (SquareButton) findViewById(R.id.number11);
        verfication_second_number_button = (SquareButton) findViewById(R.id.number22);
        verfication_third_number_button = (SquareButton) findViewById(R.id.number33);
        verfication_fourth_number_button = (SquareButton) findViewById(R.id.number44);

        verfication_resendCode_textV = (TextView) findViewById(R.id.resendCode);
        verfication_delete_textV = (TextView) findViewById(R.id.delete);
        verfication_cancel_textV = (TextView) findViewById(R.id.cancel);


        verfication_number0_button = (SquareButton) findViewById(R.id.number0);
        verfication_number1_button = (SquareButton) findViewById(R.id.number1);
        verfication_number2_button = (SquareButton) findViewById(R.id.number2);
        verfication_number3_button = (SquareButton) findViewById(R.id.number3);
        verfication_number4_button = (SquareButton) findViewById(R.id.number4);
        verfication_number5_button = (SquareButton) findViewById(R.id.number5);
        verfication_number6_button = (SquareButton) findViewById(R.id.number6);
        verfication_number7_button = (SquareButton) findViewById(R.id.number7);
        verfication_number8_button = (SquareButton) findViewById(R.id.number8);
        verfication_number9_button = (SquareButton) findViewById(R.id.number9);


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

        if (v == verfication_number0_button) {
            addNumber("0");

        } else if (v == verfication_number1_button) {
            addNumber("1");

        } else if (v == verfication_number2_button) {
            addNumber("2");

        } else if (v == verfication_number3_button) {
            addNumber("3");

        } else if (v == verfication_number4_button) {
            addNumber("4");

        } else if (v == verfication_number5_button) {
            addNumber("5");

        } else if (v == verfication_number6_button) {
            addNumber("6");

        } else if (v == verfication_number7_button) {
            addNumber("7");

        } else if (v == verfication_number8_button) {
            addNumber("8");

        } else if (v == verfication_number9_button) {
            addNumber("9");

        } else if (v == verfication_delete_textV) {
            // At zero digits delete does nothing. Without this check, substring(0, -1) on an empty
            // Token would throw.
            if(count != 0) {
                if (count == 1) {
                    verfication_first_number_button.setPressed(false);
                } else if (count == 2) {
                    verfication_second_number_button.setPressed(false);
                } else if (count == 3) {
                    verfication_third_number_button.setPressed(false);
                } else if (count == 4) {
                    verfication_fourth_number_button.setPressed(false);
                }
                count--;
                // For example, with Token "372" and count 3, the third indicator is released,
                // count becomes 2 and Token becomes "37".
                Token = Token.substring(0,Token.length()-1);
            }
        } else if (v == verfication_resendCode_textV) {

            // Requests a new code for the same email. The answer comes through updateSuccessReset,
            // or through updateError, which also clears any typed digits.
            AppController.getInstance().showDialog(this);
            loginPresenter.ResetPassword( email);

        }else if (v == verfication_cancel_textV) {
            // Cancel returns to LoginActivity and removes this screen from the back stack.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Presses are ignored once four digits are in. The indicator lit is chosen by count before it
     * is raised: at count 0 the first indicator lights, then count becomes 1.
     */
    public void addNumber(String id) {
        if (count <4){
            Token = Token + id;
            if (count == 0) {
                verfication_first_number_button.setPressed(true);
            } else if (count == 1) {
                verfication_second_number_button.setPressed(true);
            } else if (count == 2) {
                verfication_third_number_button.setPressed(true);

            } else if (count == 3) {
                verfication_fourth_number_button.setPressed(true);
                // The fourth digit triggers the check at once. The token is kept in AppController
                // so NewPasswordActivity can send it with the new password.
                AppController.getInstance().setToken(Token);
                AppController.getInstance().showDialog(this);
                loginPresenter.CheckResetToken( Token);

            }
            // Raised after the check request, so count reads 4 while the answer is pending.
            count++;
        }
    }

    @Override
    public void updateSuccess() {
        AppController.getInstance().hideDialog();
        // the code is used up: a resume sends no second check of it
        count = 0;
        Token = "";
        UIManager.openNewPasswordScreen(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setFragmentName(null);

        // Redraws the pressed indicators from count, lighting the first count of them.
        if(count == 1 && verfication_first_number_button!=null ){
            verfication_first_number_button.setPressed(true);

        } else if (count == 2 && verfication_second_number_button!= null && verfication_first_number_button!= null){
            verfication_second_number_button.setPressed(true);
            verfication_first_number_button.setPressed(true);
        }
        else if (count == 3  && verfication_third_number_button!= null && verfication_first_number_button!= null && verfication_second_number_button!= null){
            verfication_third_number_button.setPressed(true);
            verfication_second_number_button.setPressed(true);
            verfication_first_number_button.setPressed(true);
        }
        else if(count == 4 && verfication_fourth_number_button!= null&& verfication_third_number_button!= null&& verfication_first_number_button!= null&& verfication_second_number_button!= null){
            verfication_fourth_number_button.setPressed(true);
            verfication_third_number_button.setPressed(true);
            verfication_second_number_button.setPressed(true);
            verfication_first_number_button.setPressed(true);


            AppController.getInstance().setToken(Token);
            AppController.getInstance().showDialog(this);
            loginPresenter.CheckResetToken( Token);
        }

    }

    @Override
    public void updateError(String errorMessge) {
        // Any error resets the code to empty and releases all indicators, so all four digits must
        // be typed again. This includes an error from a resend.
        count = 0;
        Token = "";
        verfication_first_number_button.setPressed(false);
        verfication_second_number_button.setPressed(false);
        verfication_third_number_button.setPressed(false);
        verfication_fourth_number_button.setPressed(false);
        AppController.getInstance().hideDialog();
        AppController.ToastMsg(errorMessge);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public void updateSuccessReset(String msg) {
        AppController.getInstance().hideDialog();

        // A successful resend only shows the message and keeps any digits already typed.
        AppController.ToastMsg(msg);
    }
}
