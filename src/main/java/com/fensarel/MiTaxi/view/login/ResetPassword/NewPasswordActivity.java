/*
 * Lets the user set a new password once a reset code has been accepted. The two typed entries must
 * match before the presenter is asked to submit the password along with the token held in
 * AppController. The presenter reports back through updateSuccess or updateError, and a progress
 * dialog shown before submission is hidden in both. On success the login details are stored and
 * the login screen opens while this screen finishes.
 */
package com.fensarel.MiTaxi.view.login.ResetPassword;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.presenter.interfaces.login.LoginContract;
import com.fensarel.MiTaxi.presenter.presenters.login.LoginPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.BaseFensarelActivity;
import com.fensarel.MiTaxi.view.UIManager;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

public class NewPasswordActivity extends BaseFensarelActivity implements LoginContract.SubmitNewPasswordView,View.OnClickListener {

    // UI References.
    EditText newPassword_password_editV, newPassword_confirmPassword_editV;
    TextView newPassword_ChangePassword_textV;
    LoginPresenter mLoginPresnter;
    /**
     * Holds this activity as the view the presenter calls back. It is set in initilizeView before
     * the presenter is built.
     */
    LoginContract.SubmitNewPasswordView mView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_new_password_activity);
        AppController.getInstance().setFragmentName(null);
        initilizeView();
    }

    private void initilizeView() {
        mView = this;
        newPassword_password_editV = (EditText) findViewById(R.id.password);
        newPassword_confirmPassword_editV = (EditText) findViewById(R.id.confirmPassword);

        newPassword_ChangePassword_textV = (TextView) findViewById(R.id.changePassword);
        newPassword_ChangePassword_textV.setOnClickListener(this);
        // The presenter is built last, once the fields and the callback view exist.
        mLoginPresnter = new LoginPresenter(this, mView);
    }

    @Override
    public void onClick(View view) {
        if (view == newPassword_ChangePassword_textV) {
            // The check is exact string equality, so a difference in case or whitespace counts as
            // a mismatch. Two empty fields count as a match and go on to submission.
            if (!newPassword_password_editV.getText().toString().equals(newPassword_confirmPassword_editV.getText().toString())) {
                AppController.ToastMsg(getResources().getString(R.string.rest_check_message));

            } else {
                AppController.getInstance().showDialog(this);
                // Sends the token that VerificationActivity stored in AppController when the
                // fourth code digit was entered.
                mLoginPresnter.GetNewPassword(AppController.getInstance().getToken(), newPassword_password_editV.getText().toString());
            }
        }

    }

    @Override
    public void updateSuccess() {
        AppController.getInstance().hideDialog();
        // Stores the save-login flag, the email of the customer held by AppController and the new
        // password. The password is read again from the field, which still holds the submitted
        // text.
        SharedPreferencesManager.getInstance(this).setBoolean(getResources().getString(R.string.saveLogin_pref), true);
        SharedPreferencesManager.getInstance(this).setString(getResources().getString(R.string.username_pref), AppController.getInstance().getCustomer().customer.customer_email);
        SharedPreferencesManager.getInstance(this).setSecret(getResources().getString(R.string.password_pref), newPassword_password_editV.getText().toString());

        UIManager.startlogin(this,false);
        finish();
    }

    @Override
    public void updateError(String errorMessge) {
        AppController.getInstance().hideDialog();
        // A null message only hides the dialog, with no toast.
        if (errorMessge != null)
            AppController.ToastMsg(errorMessge);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment name is cleared on every resume as well, so returning here resets it just
        // as onCreate does.
        AppController.getInstance().setFragmentName(null);
    }

}
