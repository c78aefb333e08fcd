/*
 * Validates form input: an email field against the platform email pattern, setting an error on the
 * field when it fails, a password by length, and a password against its confirmation.
 */
package com.fensarel.MiTaxi.view.components.validation;

import android.util.Patterns;
import android.widget.EditText;

public class FormValidation {

    public boolean Is_Valid_Email(EditText edt) {
        boolean goodEmail = false;
        if (edt.getText().toString() == null) {
            edt.setError("Please Enter Your Email");
        } else if (!isEmailValid(edt.getText().toString())) {
            edt.setError("Please Enter Your Email");
        } else {
            goodEmail = true;
        }
        return goodEmail;
    }

    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean Is_Valid_Password(String password) {

        // Four or more characters pass, so "abcd" is valid and "abc" is not.
        return password.length() >= 4;
    }



    public boolean Is_Password_equal_Confirm_password(String password,String confirmPassword) {

        return confirmPassword.equals(password);
    }
}
