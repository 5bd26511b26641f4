/*
 * Changes the user's password. onChangePasswordClick validates the three inputs and sends the old
 * and new passwords to the CHANGE_PASSWORD endpoint through ApiRequest. onResponse, as its
 * listener, reports the result, and a successful change closes the screen and ends the session
 * through AppUtils.endSession.
 */
package com.fennotro.profile;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.R;

import base.ActivityBase;

import java.util.HashMap;

import util.DateUtils;

public class ChangePassword extends ActivityBase implements ResponseListener {

    public TextInputEditText oldPasswordInput, newPasswordInput, confirmPasswordInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        oldPasswordInput = findViewById(R.id.oldPasswordInput);
        newPasswordInput = findViewById(R.id.newPasswordInput);
        confirmPasswordInput = findViewById(R.id.confirmPasswordInput);
        Button changePasswordButton = findViewById(R.id.changePasswordButton);

        ViewUtils.addClickEffect(changePasswordButton);
    }

    public void onChangePasswordClick(View view) {
        Boolean cancel = false;
        View focusView = null;

        // Checks stop at the first failure, in this order: empty old, empty new, empty
        // confirmation, new differing from confirmation, new equal to old, then new shorter than 8
        // characters. All comparisons use trimmed text.
        if (DateUtils.textEquals(oldPasswordInput, "")) {
            cancel = true;
            oldPasswordInput.setError(getResources().getString(R.string.please_enter_old_password));
            focusView = oldPasswordInput;
        } else if (DateUtils.textEquals(newPasswordInput, "")) {
            cancel = true;
            newPasswordInput.setError(getResources().getString(R.string.please_enter_new_password));
            focusView = newPasswordInput;
        } else if (DateUtils.textEquals(confirmPasswordInput, "")) {
            cancel = true;
            confirmPasswordInput.setError(getResources().getString(R.string.please_enter_confirm_password));
            focusView = confirmPasswordInput;
        } else if (!(newPasswordInput.getText().toString().trim()).equals(confirmPasswordInput.getText().toString().trim())) {
            cancel = true;
            AppUtils.showMessage(this, getResources().getString(R.string.password_and_confirmpassword_doesnt_match));
        } else if ((newPasswordInput.getText().toString().trim()).equals(oldPasswordInput.getText().toString().trim())) {
            cancel = true;
            AppUtils.showMessage(this, getResources().getString(R.string.new_password_must_be_diff_old));
        } else if ((newPasswordInput.getText().toString().trim()).length() < 8) {
            cancel = true;
            newPasswordInput.setError(getResources().getString(R.string.password_must_be_combination));
            focusView = newPasswordInput;
        } else {
            cancel = false;
        }

        if (cancel) {
            if (focusView != null) focusView.requestFocus();
        } else {
            //API Call To Change Password
            HashMap<String, String> params = new HashMap<>();
            // Only the new password is encoded here. The old one is added by DateUtils.putText
            // under old_password, and the confirmation is never sent.
            DateUtils.putText(oldPasswordInput, params, "old_password");
            params.put("new_password", AppUtils.encode(newPasswordInput.getText().toString().trim()));
            ApiRequest changePassword = new ApiRequest(this, this, ApiUrls.CHANGE_PASSWORD, params, this, true);
            changePassword.send();
        }
    }

    @Override
    public final void onResponse(String response, boolean cancelled) {
        // Cancelled requests are ignored. The response is tested against codes 2, 3, 1 and 4 in
        // that order, each with its own message, and any other response shows nothing.
        if (!cancelled) {
            if (DateUtils.matches(2, response)) {
                AppUtils.showMessage(this, getResources().getString(R.string.old_password_doesnt_match));
            } else if (DateUtils.matches(3, response)) {
                AppUtils.showMessage(this, getResources().getString(R.string.password_updated));
                // Success both closes this screen and ends the session.
                finish();
                AppUtils.endSession(this);
            } else if (DateUtils.matches(1, response)) {
                AppUtils.showMessage(this, getResources().getString(R.string.new_password_must_be_different_old));
            } else if (DateUtils.matches(4, response)) {
                AppUtils.showMessage(this, getResources().getString(R.string.password_combo));
            }
        }
    }
}
