/*
 * Gates a screen behind a four-digit PIN or a biometric prompt. The in-app keyboard types into the
 * PIN view, and its submit callback leads to submitPin. submitPin checks the length and sends the
 * encoded PIN with this activity as response listener; onResponse then reads the reply, stores the
 * returned token in AppUtils.token and calls proceedAfterLogin. The launching intent decides where
 * success leads: isLogin opens HomeActivity, isRecharge returns a result to the caller, and
 * otherwise the screen just closes. requestType is shared between the sending and receiving sides
 * and must be set before each request so onResponse picks the right branch.
 */
package com.fennotro;

import androidx.core.content.ContextCompat;

import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.ApiUrls;
import app.adapter.MultiTypeHolder;

import app.ui.settings.OtpTouchListener;

import app.keyboard.OtpSubmitCallback;


import dev.shreyaspatil.MaterialDialog.MaterialDialog;

import base.ActivityBase;

import app.home.ProfileInstallerCallback;
import app.home.EnterPinRegenerator;
import listeners.EnterPinListener;

import util.DateUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.lifecycle.SignInFlowListener;

import com.bumptech.glide.ContinueOrCloseListener;
import com.mukesh.OtpView;
import com.fennotro.home.MobilePrepaidConfirm;
import com.fennotro.home.ServiceConfirm;
import com.fennotro.views.InAppKeyboard;

import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class EnterPIN extends ActivityBase implements OtpSubmitCallback, ResponseListener {

    public InAppKeyboard keyboard;
    public OtpView pinView;

    public TextView headerText;
    public TextView subHeaderText;

    public MultiTypeHolder biometricPrompt;

    // Tells which request the next server response belongs to
    public Integer requestType = 0;
    /**
     * Compared with requestType through compareTo, so only the numeric value matters, not object
     * identity.
     */
    public final Integer requestCheckPin = 1;
    public final Integer requestLogin = 2;

    public static final int DEFAULT_STATE = 0;

    /**
     * Stays empty unless the intent carries service_id; it is read only on the recharge path in
     * proceedAfterLogin.
     */
    public String serviceId = "";
    public Boolean isLogin = false, isRecharge = false;

    public TextView fingerprintView;

    /**
     * Main-thread executor from ContextCompat, handed to the prompt holder in showBiometricPrompt.
     */
    public Executor mainExecutor;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pin);

        pinView = findViewById(R.id.pinView);

        keyboard = (InAppKeyboard) findViewById(R.id.keyboard);
        // The keyboard writes through the PIN view's own input connection, so keys pressed on the
        // in-app keyboard edit the PIN text directly.
        InputConnection ic = pinView.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);
        // A press on the keyboard's submit key arrives in onSubmit, which runs submitPin.
        keyboard.setSubmitListener(this);

        headerText = findViewById(R.id.headerText);
        subHeaderText = findViewById(R.id.subHeaderText);
        fingerprintView = findViewById(R.id.fingerprintLoginButton);

        pinView.setOnTouchListener(new OtpTouchListener(4));

        SharedPreferences fingerprintPref = getSharedPreferences("fingerprint_pref", MODE_PRIVATE);
        // The fingerprint button is shown and the capability check runs at once when the
        // preference was never written or is true; only an explicit false skips both.
        if (!fingerprintPref.contains("login_using_fingerprint") || fingerprintPref.getBoolean("login_using_fingerprint", false)) {
            fingerprintView.setVisibility(View.VISIBLE);
            checkBiometricSupport();
        }

        Intent intent = getIntent();
        // Only one flag is read from the intent: when isLogin is present, isRecharge is ignored
        // even if it is also supplied, and both default to false.
        if (intent.hasExtra("isLogin")) {
            isLogin = intent.getBooleanExtra("isLogin", false);
        } else if (intent.hasExtra("isRecharge")) {
            isRecharge = intent.getBooleanExtra("isRecharge", false);
        }
        if (intent.hasExtra("service_id")) {
            serviceId = intent.getStringExtra("service_id");
        }

        pinView.setOtpCompletionListener(new EnterPinListener(this));

        ViewUtils.addClickEffect(headerText, subHeaderText, fingerprintView);
    }

    /**
     * Asks BiometricManager whether biometrics can be used and acts on the answer. Success shows
     * the prompt, and missing or unavailable hardware hides the fingerprint button. No enrolled
     * biometrics opens a dialog offering to add one. Any other status falls through the switch
     * with no action, and exceptions are only printed.
     */
    public final void checkBiometricSupport() {
        try {
            int canAuthenticate = BiometricManager.from(EnterPIN.this).canAuthenticate();

            switch (canAuthenticate) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    Log.d("MY_APP_TAG", "App can authenticate using biometrics.");
                    showBiometricPrompt();
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    Log.e("MY_APP_TAG", "No biometric features available on this device.");
                    fingerprintView.setVisibility(View.GONE);
                    break;
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    Log.e("MY_APP_TAG", "Biometric features are currently unavailable.");
                    fingerprintView.setVisibility(View.GONE);
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    MaterialDialog.Builder confirmDialogBuilder = new MaterialDialog.Builder(EnterPIN.this);
                    confirmDialogBuilder.setTitle(getResources().getString(R.string.add_fingerprint));
                    confirmDialogBuilder.setMessage(getResources().getString(R.string.no_fingerprints_have_been_added_do_you_want_to_add_fingerprint_for_login));
                    // The dialog cannot be dismissed by back or an outside touch, so the user must
                    // pick one of its two buttons.
                    confirmDialogBuilder.setCancelable(false);
                    confirmDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), R.drawable.ic_add, new EnterPinListener(this));
                    confirmDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), R.drawable.ic_cancel, new ProfileInstallerCallback(14));
                    confirmDialogBuilder.build().show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the prompt text and starts authentication through the MultiTypeHolder, with an
     * EnterPinRegenerator bound to this activity. Each call creates a new holder and replaces the
     * biometricPrompt field.
     */
    public final void showBiometricPrompt() {
        try {
            mainExecutor = ContextCompat.getMainExecutor(this);
            biometricPrompt = new MultiTypeHolder(EnterPIN.this, mainExecutor, new EnterPinRegenerator(EnterPIN.this));

            BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
            promptInfoBuilder.setTitle(getResources().getString(R.string.login));
            promptInfoBuilder.setSubtitle(getResources().getString(R.string.confirm_fingerprint_to_continue));
            // BiometricPrompt requires negative button text when device credentials are not
            // allowed; without it build throws, and the catch below would only print the error.
            promptInfoBuilder.setNegativeButtonText(getResources().getString(R.string.use_pin));

            BiometricPrompt.PromptInfo promptInfo = promptInfoBuilder.build();

            biometricPrompt.authenticate(promptInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSubmit() {
        submitPin();
    }

    public final void submitPin() {
        Boolean isValidate = true;
        // Only a PIN of exactly four characters after trimming passes; for example "12 " trims to
        // "12", length 2, and is rejected with the invalid_pin message and focus back on the PIN
        // view.
        if (pinView.getText().toString().trim().equals("") || !(pinView.getText().toString().trim().length() == 4)) {
            isValidate = false;
            AppUtils.showMessage(EnterPIN.this, getResources().getString(R.string.invalid_pin));
            pinView.requestFocus();
        }
        if (isValidate) {
            // Set before sending so the reply is handled as a PIN check in onResponse.
            requestType = requestCheckPin;
            HashMap<String, String> params = new HashMap<>();
            // The PIN is trimmed and passed through AppUtils.encode before going into the pin
            // parameter.
            params.put("pin", AppUtils.encode(pinView.getText().toString().trim()));
            ApiRequest apiRequest = new ApiRequest(EnterPIN.this, EnterPIN.this, ApiUrls.CHECK_PIN, params, EnterPIN.this, true);
            apiRequest.send();
        }
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            if (requestType.compareTo(requestCheckPin) == 0) {
                if (response.equals("2")) {
                    AppUtils.showMessage(EnterPIN.this, getResources().getString(R.string.invalid_pin));
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals(Integer.valueOf(1).toString())) {
                            // The token is written to the static AppUtils.token before navigation,
                            // so it is already in place when the next activity starts.
                            AppUtils.token = jsonObject.getString("token");
                            proceedAfterLogin();
                        } else {
                            AppUtils.showMessage(EnterPIN.this, getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestType.compareTo(requestLogin) == 0) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals(Integer.valueOf(1).toString())) {
                        AppUtils.token = jsonObject.getString("token");
                        proceedAfterLogin();
                    } else {
                        AppUtils.showMessage(EnterPIN.this, getResources().getString(R.string.something_went_wrong));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks the destination from the launch flags. Login opens HomeActivity, forwarding
     * IsNotification (false when absent), and closes this screen. Recharge returns RESULT_OK with
     * Status true to the caller. Otherwise the screen simply finishes and no result is set here.
     */
    public final void proceedAfterLogin() {
        if (isLogin) {
            startActivity(new Intent(EnterPIN.this, HomeActivity.class).putExtra("IsNotification", getIntent().getBooleanExtra("IsNotification", false)));
            finish();
        } else {
            if (isRecharge) {
                Intent intent;
                // The result intent's class depends on DateUtils.matches(1, serviceId); the intent
                // is only handed back through setResult, not started.
                if (DateUtils.matches(1, serviceId)) {
                    intent = new Intent(EnterPIN.this, MobilePrepaidConfirm.class);
                } else {
                    intent = new Intent(EnterPIN.this, ServiceConfirm.class);
                }
                intent.putExtra("Status", true);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Re-runs the same capability check as onCreate, so a tap can again show the prompt, hide the
     * button or offer the enrolment dialog.
     */
    public void onFingerprintLoginClick(View view) {
        try {
            checkBiometricSupport();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {
        // Only on the login entry does back ask to quit the app; on other entries back finishes
        // normally, and the caller gets no RESULT_OK.
        if (isLogin) {
            MaterialDialog.Builder confirmDialogBuilder = new MaterialDialog.Builder(EnterPIN.this);
            confirmDialogBuilder.setTitle(getResources().getString(R.string.quit));
            confirmDialogBuilder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_exit_from_the_app));
            confirmDialogBuilder.setCancelable(false);
            confirmDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), R.drawable.ic_check, new SignInFlowListener(EnterPIN.this, 12));
            confirmDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), R.drawable.ic_cancel, new ProfileInstallerCallback(13));
            confirmDialogBuilder.build().show();
        } else {
            super.onBackPressed();
        }
    }

    public void onContinueToLoginClick(View view) {
        MaterialDialog.Builder confirmDialogBuilder = new MaterialDialog.Builder(EnterPIN.this);
        confirmDialogBuilder.setTitle(getResources().getString(R.string.continue_as));
        confirmDialogBuilder.setMessage(getResources().getString(R.string.do_you_want_to_continue_to_login));
        confirmDialogBuilder.setCancelable(false);
        confirmDialogBuilder.setPositiveButton(getResources().getString(R.string.continue_label), R.drawable.ic_check, new ContinueOrCloseListener(this, 15));
        confirmDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), R.drawable.ic_cancel, new ProfileInstallerCallback(12));
        confirmDialogBuilder.build().show();
    }

    /**
     * Opens ForgotPIN without finishing this screen, so returning from it lands back on the PIN
     * entry.
     */
    public void onForgotPINClick(View view) {
        startActivity(new Intent(EnterPIN.this, ForgotPIN.class));
    }
}
