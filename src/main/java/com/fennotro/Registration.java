/*
 * Collects customer type, names, mobile number, refer code and terms acceptance, checks them in a
 * fixed order and posts them to the registration URL. When the mobile number and refer code arrive
 * as extras, the mobile field is filled and locked. onRegisterClick sets pendingRequest before
 * sending. While it is set, onResponse shows a message for each recognised outcome and closes the
 * screen on success.
 */
package com.fennotro;

import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.ApiUrls;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import base.ActivityBase;

import app.home.RegistrationClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import util.DateUtils;

/**
 * Registration form. pendingRequest marks that a submit is waiting so onResponse handles
 * only that reply.
 */
public class Registration extends ActivityBase implements ResponseListener {

    public AutoCompleteTextView customerTypeView;
    public Button submitButton;
    public EditText firstNameField, lastNameField, mobileField;
    public CheckBox termsCheckBox;
    public TextInputEditText referCodeField;
    /**
     * 0 means no submit has been sent; it is compared with requestSubmitting through compareTo
     * because both are Integer objects.
     */
    public Integer pendingRequest = 0;
    public final Integer requestSubmitting = 1;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (isError == false) {
            if (pendingRequest.compareTo(requestSubmitting) == 0) {
                // Only the first match closes the screen; the other two show a message and leave
                // the form open for another try, and a reply matching none shows nothing.
                if (DateUtils.matches(1, response)) {
                    AppUtils.showMessage(Registration.this, getResources().getString(R.string.user_register_success));
                    finish();
                } else if (DateUtils.matches(2, response)) {
                    AppUtils.showMessage(Registration.this, getResources().getString(R.string.user_register_failed));
                } else if (DateUtils.matches(3, response)) {
                    AppUtils.showMessage(Registration.this, getResources().getString(R.string.already_registered));
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_registration);

        getSupportActionBar().setTitle(R.string.register);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        customerTypeView = (AutoCompleteTextView) findViewById(R.id.customerTypeView);
        firstNameField = (EditText) findViewById(R.id.firstNameField);
        lastNameField = (EditText) findViewById(R.id.lastNameField);
        mobileField = (EditText) findViewById(R.id.mobileField);
        submitButton = (Button) findViewById(R.id.submitButton);
        termsCheckBox = (CheckBox) findViewById(R.id.termsCheckBox);
        referCodeField = (TextInputEditText) findViewById(R.id.referCodeField);

        TextInputLayout referCodeLay = findViewById(R.id.referCodeLay);

        // Makes the terms text in the checkbox label clickable, handled by
        // RegistrationClickListener with argument 0.
        AppUtils.makeClickable(termsCheckBox, new Pair<>(getString(R.string.terms_and_conditions), new RegistrationClickListener(this, 0)));

        Intent iin = getIntent();
        // Both extras are needed; the prefilled mobile number is disabled so it cannot be edited,
        // while the refer code stays editable.
        if(iin.hasExtra("MobileNumber") && iin.hasExtra("ReferCode")) {
            mobileField.setText(iin.getStringExtra("MobileNumber"));
            mobileField.setEnabled(false);

            String referCode = iin.getStringExtra("ReferCode");
            referCodeField.setText(referCode);
        }

        // The dropdown offers a single choice, which onRegisterClick maps to customer type 5.
        ArrayList<String> customerTypes = new ArrayList<>();
        customerTypes.add(getResources().getString(R.string.normal_users));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(Registration.this, R.layout.autotext_view, R.id.textItem, customerTypes);
        customerTypeView.setAdapter(adapter);
        customerTypeView.setOnClickListener(new RegistrationClickListener(this, 1));

        ViewUtils.addClickEffect(submitButton);

        // AllCaps turns typed letters in the name fields into capitals.
        firstNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        lastNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    public void onRegisterClick(View view) {

        String customerType = customerTypeView.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // The checks run in order and stop at the first failure, so one error is shown per tap.
        if (customerType.equals("")) {
            cancel = true;
            AppUtils.showMessage(Registration.this, getResources().getString(R.string.select_customer_type));
        } else if (DateUtils.textEquals(firstNameField, "")) {
            focusView = firstNameField;
            cancel = true;
            firstNameField.setError(getResources().getString(R.string.enter_first_name));
        } else if (DateUtils.textEquals(lastNameField, "")) {
            focusView = lastNameField;
            cancel = true;
            lastNameField.setError(getResources().getString(R.string.enter_last_name));
        } else if (DateUtils.textEquals(mobileField, "")) {
            focusView = mobileField;
            cancel = true;
            mobileField.setError(getResources().getString(R.string.enter_mobile_number));
        } else if (!DateUtils.textEquals(mobileField, "") && mobileField.getText().toString().trim().length() != 10) {
            focusView = mobileField;
            cancel = true;
            mobileField.setError(getResources().getString(R.string.enter_valid_mobile_number));
        } else if (!termsCheckBox.isChecked()) {
            // The terms and customer-type failures show a message without moving focus, since
            // focusView stays null.
            cancel = true;
            AppUtils.showMessage(Registration.this, getResources().getString(R.string.accept_terms));
        }

        if (cancel) {
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            HashMap<String, String> params = new HashMap<String, String>();

            String c_type = "";
            // Any text not starting with the normal-users label is sent as an empty customer type.
            if (customerTypeView.getText().toString().trim().startsWith(getResources().getString(R.string.normal_users))) {
                c_type = "5";
            }
            params.put("customer_type", AppUtils.encode(c_type));
            DateUtils.putText(firstNameField, params, "first_name");
            DateUtils.putText(lastNameField, params, "last_name");
            DateUtils.putText(mobileField, params, "mobile");
            DateUtils.putText(referCodeField, params, "refer_code");

            // Set before execute so onResponse handles this reply.
            pendingRequest = requestSubmitting;
            ApiRequest apiRequest = new ApiRequest(Registration.this, this, ApiUrls.REGISTER, params, Registration.this, true);
            apiRequest.send();
        }
    }
}
