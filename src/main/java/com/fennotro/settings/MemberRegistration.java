/*
 * Collects a new member's details and registers them on the server. The mobile number and email
 * arrive as intent extras. onCreate asks the server for the state list, and onRegisterClick checks
 * the form and posts it. Both replies land in onResponse, which tells them apart by the step value
 * set just before each request: the states reply fills optionList, while a successful register
 * reply closes the screen. The type dropdown, the state label and the birth date field each get a
 * MemberRegistrationClickListener, with modes 0, 1 and 2.
 */
package com.fennotro.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.ui.settings.LabeledOption;
import app.ui.settings.MemberRegistrationClickListener;
import base.ActivityBase;
import util.DateUtils;

/**
 * Last step of registering a new member (after the mobile number and the email are verified): the
 * member's name, business, date of birth, state and type; the form is sent to the register endpoint.
 * The state list comes from the server; a pick writes its id into codeField and its name into labelField.
 */
public class MemberRegistration extends ActivityBase implements ResponseListener {

    public static int instanceFlag = 0;

    public EditText firstNameInput, lastNameInput, businessNameInput;
    public TextView dobInput, codeField, labelField;
    public AutoCompleteTextView dropdownField;
    /**
     * Replaced with a fresh list each time the states reply arrives.
     */
    public ArrayList<LabeledOption> optionList = new ArrayList<>();
    public String mobileNumber = "", email = "";
    /**
     * Tags for the two requests; step stays 0 until the first request is sent.
     */
    private final int stepStates = 1, stepSubmit = 2;
    private int step = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_registration);
        getSupportActionBar().setTitle(R.string.register);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        firstNameInput = findViewById(R.id.firstNameInput);
        lastNameInput = findViewById(R.id.lastNameInput);
        businessNameInput = findViewById(R.id.businessNameInput);
        dobInput = findViewById(R.id.dobInput);
        codeField = findViewById(R.id.codeField);
        labelField = findViewById(R.id.labelField);
        dropdownField = findViewById(R.id.dropdownField);

        Intent intent = getIntent();
        // getStringExtra returns null for an absent extra, which replaces the empty default.
        mobileNumber = intent.getStringExtra("MobileNumber");
        email = intent.getStringExtra("EmailID");

        // The member type list holds a single entry, the receiver label.
        ArrayList<String> types = new ArrayList<>();
        types.add(getResources().getString(R.string.receiver));
        dropdownField.setAdapter(new ArrayAdapter<>(this, R.layout.view_spinner, R.id.lblCategory, types));
        dropdownField.setOnClickListener(new MemberRegistrationClickListener(this, 0));
        labelField.setOnClickListener(new MemberRegistrationClickListener(this, 1));
        dobInput.setOnClickListener(new MemberRegistrationClickListener(this, 2));

        // Set before the request so that its reply is read as the state list.
        step = stepStates;
        new ApiRequest(this, this, ApiUrls.STATES, new HashMap<>(), this, true).send();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onRegisterClick(View view) {
        // Checks run in order and stop at the first failure: first name, last name, birth date,
        // state, type. Only the two name fields get an inline error and focus.
        if (DateUtils.textEquals(firstNameInput, "")) {
            firstNameInput.setError(getResources().getString(R.string.enter_first_name));
            firstNameInput.requestFocus();
        } else if (DateUtils.textEquals(lastNameInput, "")) {
            lastNameInput.setError(getResources().getString(R.string.enter_last_name));
            lastNameInput.requestFocus();
        } else if (DateUtils.textEquals(dobInput, "")) {
            AppUtils.showMessage(this, getResources().getString(R.string.date_of_birth));
        } else if (DateUtils.textEquals(codeField, "0")) {
            AppUtils.showMessage(this, getResources().getString(R.string.select_state));
        } else if (DateUtils.textEquals(dropdownField, "")) {
            AppUtils.showMessage(this, getResources().getString(R.string.select_customer_type));
        } else {
            HashMap<String, String> params = new HashMap<>();
            DateUtils.putText(firstNameInput, params, "first_name");
            DateUtils.putText(lastNameInput, params, "last_name");
            // Business name is not checked, so it may be sent empty.
            DateUtils.putText(businessNameInput, params, "business_name");
            DateUtils.putText(codeField, params, "state_id");
            params.put("mobile", AppUtils.encode(mobileNumber));
            params.put("email", AppUtils.encode(email));
            // The customer type sent is always 5, whatever the dropdown shows.
            params.put("customer_type", AppUtils.encode(String.valueOf(5)));
            String dob = "";
            // The birth date is shown as dd/MM/yyyy and sent as yyyy-MM-dd. If it does not parse,
            // dob stays empty and the form is still sent.
            try {
                dob = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        .format(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(dobInput.getText().toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("dob", AppUtils.encode(dob));
            // Set before sending so that onResponse reads the reply as the register result.
            step = stepSubmit;
            new ApiRequest(this, this, ApiUrls.REGISTER, params, this, true).send();
        }
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // On error nothing changes and step keeps its value.
        if (isError) {
            return;
        }
        if (step == stepStates) {
            optionList = new ArrayList<>();
            // A bad entry ends the loop, keeping the states read before it.
            try {
                JSONArray states = new JSONArray(response);
                for (int i = 0; i < states.length(); i++) {
                    JSONObject state = states.getJSONObject(i);
                    LabeledOption option = new LabeledOption();
                    option.code = state.getString("id");
                    option.label = state.getString("name");
                    optionList.add(option);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (step == stepSubmit) {
            // DateUtils.matches(1, response) decides success. On success the screen closes;
            // otherwise it stays open with a generic message so the user can try again.
            if (DateUtils.matches(1, response)) {
                AppUtils.showMessage(this, getResources().getString(R.string.member_registered));
                finish();
            } else {
                AppUtils.showMessage(this, getResources().getString(R.string.something_went_wrong));
            }
        }
    }
}
