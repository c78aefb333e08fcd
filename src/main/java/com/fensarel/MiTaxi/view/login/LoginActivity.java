/*
 * Runs the login screen: it restores saved credentials, gates login on location permission, passes
 * email, password and the build's company id to LoginPresenter, and handles the presenter's
 * callbacks. The login button and the saved-login start go through checkPermissions, which calls
 * login() once both location permissions are held or the device is below Android M; the permission
 * and settings callbacks re-enter login() when fine location is granted. After a successful login
 * the airports are fetched and the main screen opens either way. Password reset runs through a
 * dialog whose email is kept for the verification screen.
 */
package com.fensarel.MiTaxi.view.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.fensarel.MiTaxi.BuildConfig;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Address;
import com.fensarel.MiTaxi.model.Car;
import com.fensarel.MiTaxi.model.Customer;
import com.fensarel.MiTaxi.model.FullCustomer;
import com.fensarel.MiTaxi.model.PickUp;
import com.fensarel.MiTaxi.presenter.interfaces.login.LoginContract;
import com.fensarel.MiTaxi.presenter.presenters.login.LoginPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.BaseFensarelActivity;
import com.fensarel.MiTaxi.view.UIManager;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;
import com.fensarel.MiTaxi.view.components.validation.FormValidation;

import java.util.ArrayList;

/**
 * Acts as LoginContract.view for LoginPresenter, which calls the overridden methods below as its
 * requests finish.
 */
public class LoginActivity extends BaseFensarelActivity implements
        LoginContract.view {

    EditText login_email_editV;
    EditText login_password_editV;
    LoginPresenter loginPresenter;
    FormValidation formValidation;

    /**
     * Refreshed by the email watcher after every edit and holds the latest validation result.
     */
    boolean isValidemail;
    /**
     * Request code handed to the Play services error dialog in checkGooglePlayServicesAvailable.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Read from preferences in initializeView; true means the stored email and password are
     * restored and a login is started automatically.
     */
    private Boolean saveLogin;
    TextView login_textV;
    TextView login_resetPassword_textV;
    private EditText reset_email_edit;
    private AlertDialog resetDialog;
    /**
     * Email from the latest reset request, passed on to the verification screen when the reset
     * succeeds.
     */
    private String rsetEmail;

    /**
     * Request code for the runtime permission request; onRequestPermissionsResult acts only on
     * this one.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code for the app-settings screen; onActivityResult checks for it to retry login on
     * return.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Anchor view for the offline snackbar.
     */
    private CoordinatorLayout coordinatorLayout;


    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    /**
     * Private preference file where the fine-location permission name is set true once a request
     * has been made, which later selects the settings dialog.
     */
    private SharedPreferences permissionStatus;
    private boolean sentToSettings = false;

    /**
     * Index 0 is fine and index 1 coarse location; both must be granted to skip the request, but
     * only index 0 is checked before login() after a request or a settings visit.
     */
    String[] permissionsRequired = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Sets the layout, clears the fragment name, hides the keyboard and opens the permission
     * status file before initializeView, which needs permissionStatus set because its saved-login
     * path can reach checkPermissions at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_login_activity);


        AppController.getInstance().setFragmentName(null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);


        AppController.getInstance().setFragmentName(null);

        initializeView();
    }

    /**
     * Wires views and listeners, then may auto-login; the presenter and both fields must exist
     * before the saved-login block runs, since checkPermissions can call login() immediately.
     */
    private void initializeView() {


        loginPresenter = new LoginPresenter(this, this);
        login_email_editV = (EditText) findViewById(R.id.email);
        login_password_editV = (EditText) findViewById(R.id.password);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // The keyboard Done action calls login() directly, so this path does not go through
        // checkPermissions.
        login_password_editV
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean result = false;

                        // Returning true only for Done consumes that action; other actions fall
                        // through to default handling.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {

                            login();
                            result = true;
                        }
                        return result;
                    }
                });

        login_textV = (TextView) findViewById(R.id.login_continueBtn);
        login_resetPassword_textV = (TextView) findViewById(R.id.resetPassword);


        login_resetPassword_textV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRestDialog();
            }
        });


        AppController.getInstance().setMediumFont(login_resetPassword_textV);
        AppController.getInstance().setHeavyFont(login_textV);
        AppController.getInstance().setRomanFont(login_email_editV);
        AppController.getInstance().setRomanFont(login_password_editV);

        formValidation = new FormValidation();

        // Re-validates after each edit; Is_Valid_Email sets an error on the field while the text
        // is not a valid address, so the error shows as the user types.
        login_email_editV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isValidemail = formValidation
                        .Is_Valid_Email(login_email_editV);

            }
        });

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // If reading the flag throws, the stored flag is written back as false.
        try {

            saveLogin = SharedPreferencesManager.getInstance(this).getBoolean(
                    getResources().getString(R.string.saveLogin_pref), false);
        } catch (Exception e) {
            SharedPreferencesManager.getInstance(this).setBoolean(
                    getResources().getString(R.string.saveLogin_pref), false);
        }
        if (saveLogin) {
            login_email_editV.setText(SharedPreferencesManager.getInstance(
                    this).getString(
                    getResources().getString(R.string.username_pref), ""));
            login_password_editV.setText(SharedPreferencesManager.getInstance(
                    this).getSecret(
                    getResources().getString(R.string.password_pref), ""));

            // Auto-login runs only when both restored values are non-empty, so a saved email with
            // an empty saved password leaves the user on the form.
            if (login_email_editV.getText().toString().length() > 0
                    && login_password_editV.getText().toString().length() > 0) {
                checkPermissions();
            }
        }

        // The button always goes through the permission check before login().
        login_textV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissions();
            }
        });


    }


    /**
     * Builds a plain AlertDialog version of the reset form with an EditText as its view; OK sends
     * the typed text without any check to ResetPassword and records it in rsetEmail.
     */
    private void showResetPasswordDilaog() {
        TextView title = new TextView(this);
        title.setText(getResources().getString(
                R.string.reset_password_title));
        title.setPadding(10, 15, 15, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        AppController.getInstance().setHeavyFont(title);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        input.setHint(getResources().getString(R.string.email));
        input.setHintTextColor(getResources().getColor(R.color.SeparatorsColor));
        input.setGravity(Gravity.LEFT);
        input.setPadding(10, 0, 0, 15);
        // mutate() gives this EditText its own background drawable, so the tint filter does not
        // change other views sharing that drawable.
        input.getBackground().mutate()
                .setColorFilter(getResources().getColor(R.color.SeparatorsColor), PorterDuff.Mode.SRC_ATOP);
        alert.setCustomTitle(title);
        alert.setMessage(getResources().getString(R.string.login_message));
        alert.setView(input);

        alert.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        rsetEmail = input.getText().toString();
                        loginPresenter.ResetPassword(input
                                .getText().toString());
                    }
                });

        alert.setNegativeButton(
                getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.cancel();
                    }
                });
        // The dialog's buttons and message view exist only after show(), so fonts and gravity are
        // applied afterwards.
        AlertDialog dialog = alert.show();

        Button okButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        Button cancleButton = dialog.getButton(Dialog.BUTTON_NEUTRAL);

        TextView dialogMessage = (TextView) dialog.findViewById(android.R.id.message);
        dialogMessage.setGravity(Gravity.CENTER_HORIZONTAL);

        AppController.getInstance().setMediumFont(dialogMessage);
        AppController.getInstance().setHeavyFont(okButton);
        AppController.getInstance().setHeavyFont(cancleButton);

    }


    /**
     * Shows the custom reset-password dialog inflated from reset_password_dilaog; the email field
     * is kept in reset_email_edit so the OK handler can read it.
     */
    private void showRestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        resetDialog = builder.create();
        // No-title is requested before the dialog is shown, as window features must be set before
        // its content is created.
        resetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resetDialog.setCanceledOnTouchOutside(false);
        View view = resetDialog.getLayoutInflater().inflate(R.layout.reset_password_dilaog, null, false);


        TextView reset_d_title = (TextView) view.findViewById(R.id.reset_d_title);
        TextView reset_s_title = (TextView) view.findViewById(R.id.reset_s_title);
        TextView ok_btn = (TextView) view.findViewById(R.id.ok_btn);
        TextView cancel_btn = (TextView) view.findViewById(R.id.cancel_btn);
        reset_email_edit = (EditText) view.findViewById(R.id.reset_email_edit);

        AppController.getInstance().setMediumFont(reset_s_title);
        AppController.getInstance().setMediumFont(reset_email_edit);
        AppController.getInstance().setHeavyFont(ok_btn);
        AppController.getInstance().setHeavyFont(cancel_btn);
        AppController.getInstance().setHeavyFont(reset_d_title);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness after trimming is checked, so "   " is rejected while any other
                // text is sent; the untrimmed text is what gets stored and sent.
                if (reset_email_edit.getText().toString().trim().length() == 0) {
                    AppController.ToastMsg(getResources().getString(R.string.invalid_email));
                } else {
                    rsetEmail = reset_email_edit.getText().toString();
                    loginPresenter.ResetPassword(reset_email_edit
                            .getText().toString());
                }
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetDialog.dismiss();
            }
        });
        // A transparent window background leaves only the inflated layout drawn, without the
        // default dialog background.
        resetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Spacing is left 1, top 0, right 1, bottom 1 pixels around the inflated view.
        resetDialog.setView(view, 1, 0, 1, 1);
        resetDialog.show();

        // Back dismisses the dialog and is consumed; any other key returns false and gets default
        // handling.
        resetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    resetDialog.dismiss();

                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

    }


    /**
     * Writes the saved-login flag, email, password and the corporate-type flag (no_account) to
     * preferences under resource-string keys; initializeView and login() read these back.
     */
    @Override
    public void SaveAccount(boolean saveLogin, String userName,
                            String userPass, boolean no_account) {
        SharedPreferencesManager.getInstance(this).setBoolean(
                getResources().getString(R.string.saveLogin_pref), saveLogin);
        SharedPreferencesManager.getInstance(this).setString(
                getResources().getString(R.string.username_pref), userName);
        SharedPreferencesManager.getInstance(this).setSecret(
                getResources().getString(R.string.password_pref), userPass);
        SharedPreferencesManager.getInstance(this).setBoolean(getResources().getString(R.string.corperate_type_pref), no_account);


    }

    /**
     * Requires both fields to be filled, stores the credentials, hides the keyboard, then either
     * starts the presenter login behind a progress dialog or, when offline, shows a retry
     * snackbar.
     */
    public void login() {

        if ((login_email_editV.getText().length() == 0)
                || (login_password_editV.getText().length() == 0)) {
            AppController
                    .getInstance()
                    .openDialog(
                            "",
                            getResources().getString(
                                    R.string.login_error_message),
                            LoginActivity.this);
        } else {
            // The corporate-type flag is read back and rewritten unchanged, so saveUser keeps
            // whatever value the last SaveAccount stored, false if none.
            boolean no_account = SharedPreferencesManager.getInstance(this).getBoolean(getResources().getString(R.string.corperate_type_pref), false);
            // Credentials are saved with the saved-login flag on before the server answers;
            // updateLoginError turns the flag off again so a failed login is not replayed at the
            // next start.
            saveUser(no_account);
            AppController.hideKeyboardFrom(LoginActivity.this.getBaseContext(),
                    getWindow().getDecorView().getRootView());
            if (AppController.getInstance().isOnline()) {
                showProgressDialog();
                loginPresenter.login(login_email_editV.getText()
                        .toString(), login_password_editV.getText()
                        .toString(), BuildConfig.companyId);
            } else {
                AppController.getInstance().hideDialog();
                showSnackBar();
            }
        }
    }

    /**
     * The snackbar stays until acted on; RETRY repeats the online check and either starts the
     * presenter login or shows a fresh snackbar, so it keeps reappearing while offline. Retry
     * skips the field check and saveUser, reusing the texts already in the fields.
     */
    private void showSnackBar() {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppController.getInstance().isOnline()) {
                            showProgressDialog();
                            loginPresenter.login(login_email_editV.getText()
                                    .toString(), login_password_editV.getText()
                                    .toString(), BuildConfig.companyId);
                        } else {
                            AppController.getInstance().hideDialog();
                            showSnackBar();
                        }

                    }
                });

        snackbar.setActionTextColor(Color.WHITE);

        View sbView = snackbar.getView();
        // R.id.snackbar_text is the support library's message view; it is made white to match the
        // white action text.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public void updateSuccess() {

    }

    @Override
    public void saveTask(String code, String description, String title) {
    }

    // The home booking data has come: the airports are loaded next, and their outcome opens Home.
    @Override
    public void updateSuccess(ArrayList<PickUp> addresses) {
        hidProgrssDialog();
        loginPresenter.getAirports();
    }

    /**
     * Always saves with the saved-login flag on, using the current field texts.
     */
    @Override
    public void saveUser(boolean no_account) {
        SaveAccount(true, login_email_editV.getText()
                .toString(), login_password_editV.getText()
                .toString(), no_account);

    }

    /**
     * Stored under the literal key "autoLogin", unlike the resource-string keys used by
     * SaveAccount.
     */
    @Override
    public void saveAutoLoign(boolean isChecked) {
        SharedPreferencesManager.getInstance(LoginActivity.this).setBoolean(
                "autoLogin", isChecked);
    }

    /**
     * A null message only hides the progress dialog, with no toast.
     */
    @Override
    public void updateError(String errorMessge) {
        hidProgrssDialog();
        if (errorMessge != null) {
            AppController.ToastMsg(errorMessge);
        }
    }

    /**
     * Clears the saved-login flag so the next start does not auto-login. A msgCode of
     * NOTACTIVEACCOUNT, in any letter case, opens the confirmation screen with the customer's
     * phone and the typed email, read before the fields are cleared below; other codes show the
     * error, and a null code shows nothing. The returned customer is still stored in
     * AppController.
     */
    @Override
    public void updateLoginError(String error, Customer customer, String msgCode) {
        hidProgrssDialog();
        SharedPreferencesManager.getInstance(this).setBoolean(getResources().getString(R.string.saveLogin_pref), false);
        if (msgCode != null) {
            if (msgCode.equalsIgnoreCase("NOTACTIVEACCOUNT")) {
                UIManager.startConfirmation(customer.customer_phone, login_email_editV.getText()
                        .toString(), error, LoginActivity.this);
            } else {
                AppController.ToastMsg(error);
            }
        }
        login_email_editV.setText("");
        login_password_editV.setText("");
        FullCustomer mcustomer = new FullCustomer();
        mcustomer.customer = customer;
        AppController.getInstance().setCustomer(mcustomer);

    }

    /**
     * Hides progress and hands over to the presenter's getPrizeSattues request.
     */
    @Override
    public void updateSuccessSocialLogin() {
        hidProgrssDialog();
        loginPresenter.getPrizeSattues();

    }

    @Override
    public void navigateToNextScreen() {
        hidProgrssDialog();
        UIManager.startMainActivity(LoginActivity.this);
    }

    /**
     * Uses rsetEmail, set by whichever reset dialog sent the request, as the email for the
     * verification screen.
     */
    @Override
    public void updateSuccessReset(String msg) {
        AppController.ToastMsg(msg);
        UIManager.openVerificationScreen(this, rsetEmail);
    }

    /**
     * Airports are stored before the main screen opens; getAddressFail opens it without them.
     */
    @Override
    public void getAddressSuccess(ArrayList<Address> address) {
        AppController.getInstance().setAirports(address);
        UIManager.startMainActivity(LoginActivity.this);

    }

    @Override
    public void getAddressFail() {
        UIManager.startMainActivity(LoginActivity.this);
    }

    /**
     * Only stores the list; no navigation happens here.
     */
    @Override
    public void setCarsList(ArrayList<Car> carsList) {
        AppController.getInstance().setCarsList(carsList);
    }

    @Override
    public void onSuccess(String url, String title) {
        UIManager.startMainActivity(LoginActivity.this);
    }

    /**
     * The transition override comes after super so it applies to the closing animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }


    /**
     * Decides how login starts: below Android M, or with both location permissions granted, it
     * calls login() at once. Otherwise it shows a rationale dialog when the system asks for one, a
     * settings dialog when a request was made before, or a plain request; the outcome returns
     * through onRequestPermissionsResult or onActivityResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Either permission missing leads to the request path, for example coarse granted but
            // fine denied.
            if (PermissionChecker.checkSelfPermission(this, permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED) {
                // The rationale flag is true after a denial without "don't ask again", so Grant
                // here just requests again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setTitle("Need  Permissions");
                    builder.setMessage("This app needs  Location permissions.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(LoginActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
                    builder.show();
                } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                    // Asked before and denied without rationale: send the user to the app settings
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setTitle("Need  Permissions");
                    builder.setMessage("This app needs Location permissions.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            sentToSettings = true;
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            // The settings screen returns through onActivityResult with
                            // REQUEST_PERMISSION_SETTING, which logs in if fine location is now
                            // granted.
                            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                            Toast.makeText(getBaseContext(), "Go to Permissions to Grant  Camera and Location", Toast.LENGTH_LONG).show();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
                    builder.show();
                } else {
                    // First request, when the asked-before flag is not yet set.
                    ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                }
                // Runs after each of the three branches, marking that permission has been asked; a
                // later attempt with no rationale then gets the settings dialog instead of a
                // request the system may no longer show.
                SharedPreferences.Editor editor = permissionStatus.edit();
                editor.putBoolean(permissionsRequired[0], true);
                editor.commit();
            } else {
                login();
            }
        } else {
            login();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read; the current state of fine location alone decides, so a
        // coarse-only grant does not log in.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT
                && ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
            login();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                login();
            }
        }
    }

    /**
     * Does nothing when Play services are available; a user-resolvable problem shows the Play
     * services error dialog with request code 9000, and anything else shows a toast and closes
     * this activity.
     */
    private void checkGooglePlayServicesAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability
                .isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {

                apiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();

            } else {

                Toast.makeText(this, "This device is not supported.",
                        Toast.LENGTH_LONG).show();
                finish();

            }
        }
    }

    /**
     * Clears the fragment name again each time the screen returns, not only on creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setFragmentName(null);
    }
}
