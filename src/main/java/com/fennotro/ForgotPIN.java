/*
 * Screen for requesting a PIN reminder: clicks on the submit button are handled by
 * ActionClickListener2 with code 21, and replies arrive in onResponse.
 */
package com.fennotro;

import app.adapter.AppUtils;
import app.adapter.ResponseListener;

import app.ui.ActionClickListener2;

import base.ActivityBase;

import util.DateUtils;

import android.os.Bundle;
import android.widget.Button;

public class ForgotPIN extends ActivityBase implements ResponseListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pin);

        Button forgotPINSubmitButton = (Button) findViewById(R.id.forgotPINSubmitButton);
        forgotPINSubmitButton.setOnClickListener(new ActionClickListener2(this, 21));
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            if (DateUtils.matches(1, response)) {
                AppUtils.showMessage(ForgotPIN.this, getResources().getString(R.string.from_registered_mobile_number_you_will_receive_a_message_with_pin));
                onBackPressed();
            } else if (DateUtils.matches(2, response)) {
                AppUtils.showMessage(ForgotPIN.this, getResources().getString(R.string.invalid_member_id_please_check_and_enter_again));
            }
        }
    }
}
