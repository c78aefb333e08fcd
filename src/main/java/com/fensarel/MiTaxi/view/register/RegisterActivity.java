/*
 * Shows the sign-up form, and with the "edit" extra set, the same form prefilled to update the
 * current customer. onCreate reads the "edit" and "password" extras before initializeView, which
 * fills the fields in edit mode and hides the password field. Register checks the required fields
 * (last name and password only outside edit mode) and validates the email through FormValidation.
 * It then builds a Customer and sends it through RegisterPresenter, or shows a retry snackbar when
 * offline. updateSuccess saves the password and opens the confirmation screen with the phone,
 * email and server message.
 */
package com.fensarel.MiTaxi.view.register;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Customer;
import com.fensarel.MiTaxi.model.FullCustomer;
import com.fensarel.MiTaxi.presenter.interfaces.register.RegisterContract;
import com.fensarel.MiTaxi.presenter.presenters.register.RegisterPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.BaseFensarelActivity;
import com.fensarel.MiTaxi.view.UIManager;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;
import com.fensarel.MiTaxi.view.components.validation.FormValidation;

public class RegisterActivity  extends BaseFensarelActivity implements RegisterContract.view{
    /**
     * These form fields are read directly by Register and updateSuccess at the time of submission.
     */
    EditText register_fname_editV,register_lname_editV, register_email_editV, register_phonenumber_editV, register_password_editV;
    TextView register_signup_textV;
    private TextView register_titletextV;
    FormValidation formValidation;
    /**
     * This is set by the email watcher, then recomputed in Register before use.
     */
    boolean valid_email;
    private RegisterPresenter registerPresenter;
    private CoordinatorLayout coordinatorLayout;
    /**
     * This stays false when the intent has no extras, which gives the plain registration form.
     */
    boolean editMode=false;
    /**
     * In edit mode this is put into the hidden password field, so Register and updateSuccess still
     * read a password.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_register_activity);
        AppController.getInstance().setFragmentName(null);
        // The soft keyboard stays hidden until the user focuses a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // getBoolean returns false when the "edit" key is absent, so an extras bundle without
            // it still means registration.
            editMode = extras.getBoolean("edit");
            password= extras.getString("password");
        }

        initializeView();
    }

    private void initializeView() {
        coordinatorLayout=(CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        /**
         * initialize views refrences
         */
        register_fname_editV = (EditText) findViewById(R.id.register_fname);
        register_lname_editV = (EditText) findViewById(R.id.register_lname);
        register_email_editV = (EditText) findViewById(R.id.register_email);
        register_phonenumber_editV = (EditText) findViewById(R.id.register_phonenumber);
        register_password_editV = (EditText) findViewById(R.id.register_password);
        register_signup_textV = (TextView) findViewById(R.id.signup_continueBtn);
        register_titletextV=(TextView)findViewById(R.id.registeration_title);
        register_titletextV.setText(getResources().getString(R.string.mobile_number_hint_title));
        // Set edit text listener.
        register_password_editV.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    Register();
                    handled = true;
                }
                return handled;
            }
        });
        /**
         * set info in case of editing
         */
        if(editMode)
        {
            register_signup_textV.setText(getResources().getString(R.string.update));
            register_titletextV.setText(getResources().getString(R.string.verify_info_title));
            // This is the current customer held by AppController; its nested customer object
            // supplies the initial field values.
            FullCustomer customer= AppController.getInstance().getCustomer();
            register_fname_editV.setText(customer.customer.customer_first_name);
            register_lname_editV.setText(customer.customer.customer_last_name);
            register_email_editV.setText(customer.customer.customer_email);
            register_phonenumber_editV.setText(customer.customer.customer_phone);
            // The password field is filled from the extra, then disabled and hidden, so it can't
            // be changed in edit mode but still supplies customer.password.
            register_password_editV.setText(password);
            register_password_editV.setEnabled(false);
            register_password_editV.setClickable(false);
            register_password_editV.setFocusable(false);
            register_password_editV.setVisibility(View.GONE);
        }
        /**
         * set fonts
         */
        AppController.getInstance().setHeavyFont(register_titletextV);
        AppController.getInstance().setHeavyFont(register_signup_textV);
        AppController.getInstance().setRomanFont(register_phonenumber_editV);
        AppController.getInstance().setRomanFont(register_fname_editV);
        AppController.getInstance().setRomanFont(register_lname_editV);
        AppController.getInstance().setRomanFont(register_email_editV);
        AppController.getInstance().setRomanFont(register_password_editV);
        /*
        check validation
         */
        formValidation=new FormValidation();

        register_email_editV.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag is recalculated on every edit of the email field.
                valid_email = formValidation.Is_Valid_Email(register_email_editV);
            }

        });
    /*
    Start register process
     */
        registerPresenter=new RegisterPresenter(getApplicationContext(),this);
        register_signup_textV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Register();
            }
        });
    }

    /****************************************************************************
     * Method : send User Name ,password  via Register  presenter  to the server
     *****************************************************************************/
    public void Register() {
        // Edit mode requires only first name, email and phone, because last name may be blank and
        // the password field is hidden. For example, an empty last name is rejected only in
        // registration mode.
        if(editMode)
        {
            if(register_fname_editV.getText().toString().equals("") ||
                    register_email_editV.getText().toString().equals("") ||
                    register_phonenumber_editV.getText().toString().equals(""))
            {
                AppController.ToastMsg(getResources().getString(R.string.incomplete_registeration_message));
                return;
            }
        }
       else
        {
            if(    register_fname_editV.getText().toString().equals("") ||
                    register_lname_editV.getText().toString().equals("") ||
                    register_email_editV.getText().toString().equals("") ||
                    register_password_editV.getText().toString().equals("") ||
                    register_phonenumber_editV.getText().toString().equals(""))
            {
                AppController.ToastMsg(getResources().getString(R.string.incomplete_registeration_message));
                return;
            }
        }
        // Validity is checked again at submit time, so the result doesn't depend on the watcher
        // having run.
        valid_email = formValidation.Is_Valid_Email(register_email_editV);
        if (!valid_email) {
            AppController.ToastMsg(getResources().getString(R.string.invalid_email));
            return;
        }
        Customer customer = new Customer();
        customer.customer_first_name=register_fname_editV.getText().toString();
        customer.customer_last_name=register_lname_editV.getText().toString();
        customer.customer_email=register_email_editV.getText().toString();
        customer.customer_phone=register_phonenumber_editV.getText().toString();
        customer.password=register_password_editV.getText().toString();
        customer.address="";
        // The customer id is copied only in edit mode and only when the stored customer has one,
        // so the server can tell an update from a new registration.
        if(editMode&&AppController.getInstance().getCustomer()!=null&&AppController.getInstance().getCustomer().customer.customer_id!=null)
            customer.customer_id=AppController.getInstance().getCustomer().customer.customer_id;
        // Confirmation is always the same text as the password, because the form has no separate
        // confirmation field.
        customer.password_confirmation=register_password_editV.getText().toString();
        if(AppController.getInstance().isOnline())
        {
            showProgressDialog();
            registerPresenter.Register(customer,editMode);
        }
        else {
            // Offline, any open dialog is hidden and a snackbar retries with this same Customer
            // object.
            AppController.getInstance().hideDialog();
            showSnackBar(customer);

        }
    }

    @Override
    public void updateSuccess() {

    }

    @Override
    public void successReset(String message)
    {

    }

    @Override
    public void failssReset(String message) {
    }

    /****************************************************************************
     * Method : show SnackBar (unconnected Network)
     **************************************************************/
    private void showSnackBar(final Customer customer)
    {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(AppController.getInstance().isOnline())
                        {
                            showProgressDialog();
                            registerPresenter.Register(customer,editMode);
                        }
                        else {
                            AppController.getInstance().hideDialog();
                            showSnackBar(customer);

                        }

                    }
                });

        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
    @Override
    public void updateError(String errorMessge) {
        // This hides the progress dialog and shows the server's message, or the generic Error
        // string when the message is null.
        hidProgrssDialog();
        if (errorMessge != null) {
           AppController.ToastMsg(errorMessge);

        } else {
            AppController.ToastMsg(getResources().getString(R.string.Error));

        }
    }


    @Override
    public void onBackPressed() {
       super.onBackPressed();
        // A custom slide animation is applied after the default back handling closes the activity.
        overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
    }
    @Override
    public void updateSuccess(String msg) {
        hidProgrssDialog();
        Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_LONG).show();
        // The password is saved with setSecret under the password preference key. In edit mode
        // this is the value from the "password" extra held in the hidden field.
        SharedPreferencesManager.getInstance(RegisterActivity.this).setSecret(getResources().getString(R.string.password_pref),register_password_editV.getText().toString());
        // The confirmation screen receives the phone, email and server message, and this form
        // closes so back doesn't return to it.
        UIManager.startConfirmation(register_phonenumber_editV.getText().toString(),register_email_editV.getText().toString(),msg,this);
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The fragment name is cleared again on each resume, as in onCreate.
        AppController.getInstance().setFragmentName(null);

    }
}
