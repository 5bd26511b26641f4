/*
 * Lets the user set a new password for the mobile number passed in the MobileNumber extra.
 * onSetPasswordClick validates both fields, then sends the encoded number and password with this
 * activity as listener. onResponse handles the outcome: it ends the session when a full saved
 * login exists and otherwise just closes the screen.
 */
package com.fennotro;

import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.ApiUrls;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.ApiRequest;

import base.ActivityBase;

import util.DateUtils;

import java.util.HashMap;

public class ForgotPassword extends ActivityBase implements ResponseListener {

    public EditText newPasswordField;
    public EditText confirmPasswordField;
    public Button setPasswordButton;

    /**
     * Stays empty when the extra is missing, and the empty value is then passed to encode and sent
     * as is.
     */
    public String mobileNumber = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        newPasswordField = findViewById(R.id.newPasswordField);
        confirmPasswordField = findViewById(R.id.confirmPasswordField);
        setPasswordButton = findViewById(R.id.setPasswordButton);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
        }

        ViewUtils.addClickEffect(setPasswordButton);
    }

    public void onSetPasswordClick(View view) {
        // Checks run in order and stop at the first failure: empty new password, empty
        // confirmation, mismatch, then length under 8 after trimming. For example "abc" in both
        // fields passes the match test and fails on length, putting the error on the new password
        // field.
        Boolean isValidate = true;
        if (DateUtils.textEquals(newPasswordField, "")) {
            isValidate = false;
            newPasswordField.setError(getResources().getString(R.string.enter_new_password));
            newPasswordField.requestFocus();
        } else if (DateUtils.textEquals(confirmPasswordField, "")) {
            isValidate = false;
            confirmPasswordField.setError(getResources().getString(R.string.confirm_password));
            confirmPasswordField.requestFocus();
        } else if (!newPasswordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
            isValidate = false;
            AppUtils.showMessage(ForgotPassword.this, getResources().getString(R.string.new_password_and_confirm_password_does_not_matched));
        } else if (newPasswordField.getText().toString().trim().length() < 8) {
            isValidate = false;
            newPasswordField.setError(getResources().getString(R.string.password_minimum_validation));
            newPasswordField.requestFocus();
        }

        if (isValidate) {
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile_number", AppUtils.encode(mobileNumber));
            params.put("new_password", AppUtils.encode(newPasswordField.getText().toString().trim()));
            ApiRequest apiRequest = new ApiRequest(ForgotPassword.this, ForgotPassword.this, ApiUrls.RESET_PASSWORD, params, ForgotPassword.this, true);
            apiRequest.send();
        }
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            if (response.equals("1")) {
                AppUtils.showMessage(ForgotPassword.this, getResources().getString(R.string.your_password_has_been_reset_sucessfully));
                SharedPreferences loginPref = getSharedPreferences("login_pref", MODE_PRIVATE);
                SharedPreferences google_loginPref = getSharedPreferences("google_login_pref", MODE_PRIVATE);
                // If either preference file holds a full saved login (username and password, or
                // email and pass), AppUtils.endSession runs; a file with only one of its two keys
                // does not count.
                if ((loginPref.contains("username") && loginPref.contains("password")) || (google_loginPref.contains("email") && google_loginPref.contains("pass"))) {
                    AppUtils.endSession(ForgotPassword.this);
                } else {
                    finish();
                }
            } else if (response.equals("2")) {
                AppUtils.showMessage(ForgotPassword.this, getResources().getString(R.string.mobile_number_does_not_found_please_enter_valid_mobile_number));
            }
        }
    }
}
