/*
 * Changes the user's PIN. The click handler checks both inputs and sends the old and new PIN to
 * the CHANGE_PIN endpoint through ApiRequest. onResponse, as the request's listener, shows the
 * outcome and closes the screen on success.
 */
package com.fennotro.profile;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import base.ActivityBase;

import java.util.HashMap;

import util.DateUtils;

public class ChangePIN extends ActivityBase implements ResponseListener {

    public EditText oldPinInput, newPinInput;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pin);

        oldPinInput = findViewById(R.id.oldPinInput);
        newPinInput = findViewById(R.id.newPinInput);
        Button changPINButton = findViewById(R.id.changPINButton);

        ViewUtils.addClickEffect(changPINButton);
    }

    public void onChangePINClick(View view) {
        Boolean cancel = false;
        View focusView = null;
        String oldPin = oldPinInput.getText().toString().trim();
        String newPin = newPinInput.getText().toString().trim();

        // Checks run in order and stop at the first failure, so only one error shows: empty old
        // PIN, then empty new PIN, then new equal to old after trimming. For example, old 1234
        // with new " 1234" is rejected.
        if (DateUtils.textEquals(oldPinInput, "")) {
            cancel = true;
            oldPinInput.setError(getResources().getString(R.string.please_enter_old_pin));
            focusView = oldPinInput;
        } else if (DateUtils.textEquals(newPinInput, "")) {
            cancel = true;
            newPinInput.setError(getResources().getString(R.string.please_enter_new_pin));
            focusView = newPinInput;
        } else if (oldPin.equals(newPin)) {
            cancel = true;
            newPinInput.setError(getResources().getString(R.string.new_pin_must_be_different));
            focusView = newPinInput;
        } else {
            cancel = false;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            //API Call To Change PIN
            HashMap<String, String> params = new HashMap<>();
            // The new PIN is encoded here with AppUtils.encode, while the old one is added by
            // DateUtils.putText under old_pin.
            DateUtils.putText(oldPinInput, params, "old_pin");
            params.put("new_pin", AppUtils.encode(newPinInput.getText().toString().trim()));
            ApiRequest changeUPIPIN = new ApiRequest(this, this, ApiUrls.CHANGE_PIN, params, this, true);
            changeUPIPIN.send();
        }
    }

    @Override
    public final void onResponse(String response, boolean cancelled) {
        // Cancelled requests are ignored. The response is tested against codes 2, 3 and 1 in that
        // order. Only 3 shows the update message and finishes, and a response matching none of
        // them shows nothing.
        if (!cancelled) {
            if (DateUtils.matches(2, response)) {
                AppUtils.showMessage(this, getResources().getString(R.string.invalid_pin));
            } else if (DateUtils.matches(3, response)) {
                AppUtils.showMessage(this, getResources().getString(R.string.pin_updated));
                finish();
            } else if (DateUtils.matches(1, response)) {
                AppUtils.showMessage(this, getResources().getString(R.string.pin_not_changed));
            }
        }
    }
}
