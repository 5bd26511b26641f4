/*
 * Collects a new customer's profile, validates it, and runs a two-step server exchange before
 * handing off to OTP verification. The launching intent can prefill the name, e-mail, phone and
 * photo. onVerifyMobileClick checks the fields in a fixed order and sends the mobile number to the
 * check-mobile endpoint. onResponse reads the shared request_code field to tell which reply
 * arrived, chains into the send-OTP request, then opens VerifyMobileOTPNormal for a result. When
 * that screen returns RESULT_OK, onActivityResult packs every field, with the birth date
 * reformatted, into a result intent and finishes this screen.
 */
package com.fennotro;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.LruImageCache;
import app.adapter.PincodeWatcher;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.MultiTypeHolder;

import app.ui.ActionClickListener2;

import app.image.ImageLoadListener;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;
import com.android.volley.toolbox.ImageLoader;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import base.ActivityBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import com.android.volley.RequestQueue;

import util.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegistration extends ActivityBase implements ResponseListener {

    public NetworkImageView profileImage;
    public TextView nameText, emailText, countryText;
    public TextInputEditText mobileInput, addressInput, villageInput, talukaInput, districtInput, stateInput, pincodeInput, businessInput, dobInput;
    public RadioButton customerCheckbox;
    public Button submitButton;
    /**
     * Records which request was sent last; onResponse compares it with sendOTP,
     * Pincode_Verification or sendData to decide how to read the reply, so it has to be assigned
     * before each send and not after.
     */
    public Integer request_code = 0;
    public final Integer sendOTP = 1;
    public final Integer Pincode_Verification = 2;
    public final Integer sendData = 3;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration);

        getSupportActionBar().setTitle(R.string.user_registration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        profileImage = findViewById(R.id.profileImage);
        nameText = findViewById(R.id.nameText);
        emailText = findViewById(R.id.emailText);
        submitButton = findViewById(R.id.submitButton);
        mobileInput = findViewById(R.id.mobileInput);
        customerCheckbox = findViewById(R.id.customerCheckbox);
        LinearLayout radioBtnLayout = findViewById(R.id.radioBtnLayout);
        villageInput = findViewById(R.id.villageInput);
        districtInput = findViewById(R.id.districtInput);
        stateInput = findViewById(R.id.stateInput);
        talukaInput = findViewById(R.id.talukaInput);
        addressInput = findViewById(R.id.addressInput);
        countryText = findViewById(R.id.countryText);
        pincodeInput = findViewById(R.id.pincodeInput);
        businessInput = findViewById(R.id.businessInput);
        TextInputLayout businessLayout = findViewById(R.id.businessLayout);
        dobInput = findViewById(R.id.dobInput);

        pincodeInput.addTextChangedListener(new PincodeWatcher(UserRegistration.this, 5));

        profileImage.setDefaultImageResId(R.drawable.ic_launcher_logo);
        profileImage.setErrorImageResId(R.drawable.ic_launcher_logo);

        Intent intent = getIntent();
        // All four extras must be present or the header and mobile stay empty; PhoneNumber can
        // still be null when its key exists, hence the separate check before filling mobileInput.
        if (intent.hasExtra("DisplayName") && intent.hasExtra("Email") && intent.hasExtra("PhoneNumber") && intent.hasExtra("PhotoUrl")) {
            String DisplayName = intent.getStringExtra("DisplayName");
            String Email = intent.getStringExtra("Email");
            String PhoneNumber = intent.getStringExtra("PhoneNumber");
            String PhotoUrl = intent.getStringExtra("PhotoUrl");
            nameText.setText(DisplayName.toUpperCase());
            emailText.setText(Email);
            if (PhoneNumber != null) {
                mobileInput.setText(PhoneNumber);
            }
            RequestQueue queue = MultiTypeHolder.getInstance(getApplicationContext()).initImageLoader();
            // The photo is requested twice: setImageUrl binds it to the NetworkImageView, and the
            // explicit get also hands the loaded image to an ImageLoadListener for the same view;
            // the default and error images set above show the launcher logo while it loads or if
            // it fails.
            ImageLoader mImageLoader = new ImageLoader(queue, new LruImageCache(64000, 0));
            profileImage.setImageUrl(PhotoUrl, mImageLoader);
            mImageLoader.get(PhotoUrl, new ImageLoadListener(profileImage), 0, 0, ImageView.ScaleType.CENTER_INSIDE);
        }
        // setFilters replaces any earlier filters and upper-cases text as it is typed; mobile,
        // pincode and date of birth are left without this filter.
        addressInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        villageInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        talukaInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        districtInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        stateInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        businessInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        // The date of birth is not typed but set through this click listener; onActivityResult
        // later parses whatever text it holds as dd/MM/yyyy.
        dobInput.setOnClickListener(new ActionClickListener2(UserRegistration.this, 23));
        ViewUtils.addClickEffect(submitButton, dobInput);
    }
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Checks run top to bottom and stop at the first failure, which gets the error and the focus;
     * the request is sent only when every check passes and the customer radio button is checked.
     */
    public void onVerifyMobileClick(View v) {
        boolean valid;
        if(customerCheckbox.isChecked()) {
            if (DateUtils.textEquals(mobileInput, "")) {
                valid = false;
                mobileInput.setError(getResources().getString(R.string.enter_mobile_number));
                mobileInput.requestFocus();
            } else if (mobileInput.getText().toString().trim().length() != 10 || !AppUtils.isValidMobile((mobileInput.getText().toString().trim()))) {
                valid = false;
                mobileInput.setError(getResources().getString(R.string.enter_valid_mobile_number));
                mobileInput.requestFocus();
            } else if (DateUtils.textEquals(dobInput, "")) {
                valid = false;
                AppUtils.showMessage(UserRegistration.this, getResources().getString(R.string.enter_date_of_birth));
            } else if (DateUtils.textEquals(addressInput, "")){
                valid = false;
                addressInput.setError(getResources().getString(R.string.enter_address));
                addressInput.requestFocus();
            } else if (DateUtils.textEquals(pincodeInput, "")) {
                valid = false;
                pincodeInput.setError(getResources().getString(R.string.enter_pincode));
                pincodeInput.requestFocus();
            } else if (!DateUtils.textEquals(pincodeInput, "") && !(pincodeInput.getText().toString().trim().length() == 6)) {
                valid = false;
                pincodeInput.setError(getResources().getString(R.string.enter_valid_pincode));
                pincodeInput.requestFocus();
            } else if (DateUtils.textEquals(villageInput, "")){
                valid = false;
                villageInput.setError(getResources().getString(R.string.enter_village_name));
                villageInput.requestFocus();
            } else if (DateUtils.textEquals(talukaInput, "")){
                valid = false;
                talukaInput.setError(getResources().getString(R.string.enter_taluka_name));
                talukaInput.requestFocus();
            } else if (DateUtils.textEquals(districtInput, "")){
                valid = false;
                districtInput.setError(getResources().getString(R.string.enter_district_name));
                districtInput.requestFocus();
            } else if (DateUtils.textEquals(stateInput, "")){
                valid = false;
                stateInput.setError(getResources().getString(R.string.enter_state_name));
                stateInput.requestFocus();
            } else {
                valid = true;
            }
        } else {
            // Without the customer radio button nothing else is validated; only the selection
            // message is shown.
            valid = false;
            AppUtils.showMessage(UserRegistration.this, getResources().getString(R.string.please_select_customer_ratio));
        }

        if (valid) {
            HashMap<String, String> data = new HashMap<>();
            // Only the mobile number goes into this request, under the key mobile.
            DateUtils.putText(mobileInput, data, "mobile");

            // Marking the request before sending it makes the reply take the sendOTP branch in
            // onResponse.
            request_code = sendOTP;
            ApiRequest getDetails = new ApiRequest(UserRegistration.this, UserRegistration.this, ApiUrls.checkMobileUrl, data, UserRegistration.this, true);
            getDetails.send();
        }
    }

    @Override
    public final void onResponse(String response, boolean isNetworkProblem) {
        // Replies flagged as network problems are dropped without a message, and request_code
        // keeps its value.
        if (!isNetworkProblem) {
            // request_code tells which request this response belongs to
            if (request_code.compareTo(sendOTP) == 0) {
                // A check-mobile reply matching 2 continues to the send-OTP request, and one
                // matching 1 stops with already_registered; any other reply does nothing.
                if (DateUtils.matches(2, response)) {
                    HashMap<String, String> data = new HashMap<>();
                    DateUtils.putText(mobileInput, data, "mobile");

                    // Switched before the send so the OTP reply is parsed by the sendData branch
                    // below.
                    request_code = sendData;
                    ApiRequest getDetails = new ApiRequest(UserRegistration.this, UserRegistration.this, ApiUrls.sendOtpUrl, data, UserRegistration.this, true);
                    getDetails.send();
                } else if (DateUtils.matches(1, response)) {
                    AppUtils.showMessage(UserRegistration.this, getResources().getString(R.string.already_registered));
                }
            } else if (request_code.compareTo(Pincode_Verification) == 0) {
                // A reply matching 0 is reported as a wrong pincode; anything else must be JSON
                // with taluka, district and state keys.
                if (DateUtils.matches(0, response)) {
                    AppUtils.showMessage(UserRegistration.this, getResources().getString(R.string.incorrect_pincode));
                } else {
                    try {
                        // Fields fill in order, so if "district" is missing the taluka is already
                        // written while district, state and country keep their old text.
                        JSONObject jsonObject = new JSONObject(response);
                        talukaInput.setText(jsonObject.getString("taluka"));
                        districtInput.setText(jsonObject.getString("district"));
                        stateInput.setText(jsonObject.getString("state"));
                        countryText.setText("India");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (request_code.compareTo(sendData) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a status of "1" carries the code; any other status shows the server's
                    // own message text.
                    if (jsonObject.getString("status").equals("1")) {
                        String OTP = jsonObject.getString("otp");

                        Intent i = new Intent(UserRegistration.this, VerifyMobileOTPNormal.class);
                        i.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                        i.putExtra("OTP", OTP);
                        i.putExtra("isGoogleRegistration", true);
                        // Code 1234 is the value onActivityResult waits for; the OTP and mobile
                        // travel as extras, with isGoogleRegistration set to true.
                        startActivityForResult(i, 1234);
                    } else {
                        AppUtils.showMessage(UserRegistration.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled verification, leaves this screen open with its
        // fields unchanged.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            // The intent names LoginActivity but is returned through setResult, not started, so it
            // reaches whichever screen opened this one for a result.
            Intent i = new Intent(UserRegistration.this, LoginActivity.class);
            i.putExtra("Name", nameText.getText().toString().trim());
            i.putExtra("Email", emailText.getText().toString().trim());
            i.putExtra("Mobile", mobileInput.getText().toString().trim());

            String customerType = "";
            // customerType is the string 5 when the radio button is checked and empty otherwise.
            if (customerCheckbox.isChecked())
                customerType = String.valueOf(5);
            i.putExtra("CustomerType", customerType);

            i.putExtra("address", addressInput.getText().toString().trim());
            i.putExtra("village", villageInput.getText().toString().trim());
            i.putExtra("pincode", pincodeInput.getText().toString().trim());
            i.putExtra("taluka", talukaInput.getText().toString().trim());
            i.putExtra("district", districtInput.getText().toString().trim());
            i.putExtra("state", stateInput.getText().toString().trim());
            i.putExtra("business_name", businessInput.getText().toString().trim());
            // The date is converted from dd/MM/yyyy to yyyy-MM-dd, e.g. "05/03/1990" becomes
            // "1990-03-05"; unparseable text leaves new_dob empty, and the default lenient parsing
            // turns "31/02/1990" into "1990-03-03".
            String new_dob = "";
            try {
                SimpleDateFormat oldFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date old_date = oldFormat.parse(dobInput.getText().toString().trim());
                SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd");
                new_dob = newFormat.format(old_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            i.putExtra("date_of_birth", new_dob);
            // The result is set before finish so the caller receives RESULT_OK with all profile
            // extras.
            setResult(RESULT_OK, i);
            finish();
        }
    }

}
