/*
 * Checks a six-digit code typed on an in-app keyboard against a code handed in by the launching
 * screen, then moves on to the next screen of whichever flow a boolean extra selects. onCreate
 * reads the extras, starts the resend countdown and wires the keyboard and the OtpView so that
 * both the keyboard's submit action and a full OtpView reach verifyOtp. A resend click posts the
 * mobile number to the server. onResponse then swaps expectedOtp for the code in the reply, so
 * later checks in verifyOtp compare against the newest code received.
 */
package com.fennotro;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.misc.ActionTask;
import app.ui.settings.CountdownTimer;
import app.ui.settings.OtpTouchListener;

import app.keyboard.OtpSubmitCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.mukesh.OtpView;
import com.fennotro.settings.EmailVerification;
import com.fennotro.views.InAppKeyboard;

import java.util.HashMap;

import org.json.JSONObject;

public class VerifyMobileOTPNormal extends AppCompatActivity implements OtpSubmitCallback, ResponseListener {

    public static final int DEFAULT_INT = 0;

    public InAppKeyboard keyboard;
    public OtpView otpView;
    public TextView resendButton, timerText;
    public LinearLayout resendLayout;

    /**
     * Both stay empty unless the intent carries both the MobileNumber and OTP extras. With an
     * empty expectedOtp, no six-character entry can ever match, so verification cannot succeed.
     */
    public String mobileNumber = "", expectedOtp = "";
    public final Long resendTimeoutMillis = 60000L; // 60 seconds

    public String referCode = "";
    public String password = "";
    /**
     * At most one of these flags is read from the intent and the rest stay false. When none ends
     * up true, a correct code does nothing in verifyOtp.
     */
    public Boolean isRegistration = false, isGoogleRegistration = false, isForgotPassword = false, isLoginOtp = false, isDtRegistration = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile_normal);

        keyboard = findViewById(R.id.customKeyboard);
        otpView = findViewById(R.id.firebase_pin_view);
        resendLayout = findViewById(R.id.resendLayout);
        resendButton = findViewById(R.id.resendButton);
        timerText = findViewById(R.id.timerText);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("OTP")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            expectedOtp = intent.getStringExtra("OTP");
            // ReferCode and Password are exclusive here: when both extras are present, only
            // ReferCode is read and password stays empty.
            if (intent.hasExtra("ReferCode")) {
                referCode = intent.getStringExtra("ReferCode");
            } else if (intent.hasExtra("Password")) {
                password = intent.getStringExtra("Password");
            }

            // Only the first of these extras found in the intent is read, in this fixed order. For
            // example, isRegistration=false with isLoginOTP=true reads isRegistration as false and
            // never reads isLoginOTP, so no flag is set.
            if (intent.hasExtra("isRegistration")) {
                isRegistration = intent.getBooleanExtra("isRegistration", false);
            } else if (intent.hasExtra("isGoogleRegistration")) {
                isGoogleRegistration = intent.getBooleanExtra("isGoogleRegistration", false);
            } else if (intent.hasExtra("isForgotPassword")) {
                isForgotPassword = intent.getBooleanExtra("isForgotPassword", false);
            } else if (intent.hasExtra("isLoginOTP")) {
                isLoginOtp = intent.getBooleanExtra("isLoginOTP", false);
            } else if (intent.hasExtra("isDTRegistration")) {
                isDtRegistration = intent.getBooleanExtra("isDTRegistration", false);
            }
        }

        // --- Timer Logic ---
        timerText.setText("60");
        // The countdown starts right away, since the code is assumed to have been sent before this
        // screen opened.
        startResendTimer();
        // --- End Timer Logic ---

        ViewUtils.addClickEffect(resendButton);
        otpView.setOnTouchListener(new OtpTouchListener(8));
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        // The custom keyboard types through the OtpView's own input connection, so its keys land
        // in the view just as a system keyboard's would.
        keyboard.setInputConnection(ic);
        keyboard.setSubmitListener(this);
        // The completion listener ignores the otp it is given; verifyOtp rereads the trimmed text
        // from the view instead.
        otpView.setOtpCompletionListener(otp -> verifyOtp());
    }

    /**
     * Hides the resend button and shows the countdown layout. Nothing in this class makes
     * resendButton visible again.
     */
    public void startResendTimer() {
        resendButton.setVisibility(View.GONE);
        resendLayout.setVisibility(View.VISIBLE);
        new CountdownTimer(this, resendTimeoutMillis, 7).start().start();
    }

    @Override
    public void onSubmit() {
        verifyOtp();
    }

    /**
     * Works in two stages. First the trimmed text must be exactly six characters, otherwise a
     * message is shown and focus returns to the view. Then it must equal expectedOtp exactly,
     * otherwise the view shows an error.
     */
    public void verifyOtp() {
        Boolean flag;
        if (otpView.getText().toString().trim().equals("") || otpView.getText().toString().trim().length() != 6) {
            flag = false;
            AppUtils.showMessage(VerifyMobileOTPNormal.this, VerifyMobileOTPNormal.this.getResources().getString(R.string.enter_6_digit_otp));
            otpView.requestFocus();
        } else {
            flag = true;
        }

        if (flag) {
            if (!otpView.getText().toString().trim().equals(expectedOtp)) {
                // A wrong code reuses the six-digit prompt string as the error text.
                otpView.setError(getResources().getString(R.string.enter_6_digit_otp));
                otpView.requestFocus();
            } else {
                Intent intent;
                // Registration opens MobileNumberVerified with the number and refer code. Google
                // registration returns RESULT_OK to the caller with an intent naming
                // UserRegistration. Each of these, and the forgot-password and DT routes below,
                // ends by finishing this screen.
                if (isRegistration) {
                    intent = new Intent(VerifyMobileOTPNormal.this, MobileNumberVerified.class);
                    intent.putExtra("MobileNumber", mobileNumber);
                    intent.putExtra("ReferCode", referCode);
                    startActivity(intent);
                } else if (isGoogleRegistration) {
                    intent = new Intent(VerifyMobileOTPNormal.this, UserRegistration.class);
                    setResult(RESULT_OK, intent);
                } else {
                    if (isForgotPassword) {
                        intent = new Intent(VerifyMobileOTPNormal.this, ForgotPassword.class);
                    } else if (isLoginOtp) {
                        // The login route saves the number and password, then hands off to
                        // ActionTask. It returns without calling finish, unlike the other routes.
                        AppUtils.saveLoginCredentials(VerifyMobileOTPNormal.this, mobileNumber, password);
                        new ActionTask(true, false).execute(VerifyMobileOTPNormal.this, VerifyMobileOTPNormal.this);
                        return;
                    } else if (isDtRegistration) {
                        intent = new Intent(VerifyMobileOTPNormal.this, EmailVerification.class);
                    } else {
                        // No flow flag is set, so the screen stays open after a correct code.
                        return;
                    }
                    intent.putExtra("MobileNumber", mobileNumber);
                    startActivity(intent);
                }
                finish();
            }
        }
    }

    /**
     * Sends the encoded mobile number to the resend endpoint. The reply arrives in onResponse,
     * which this activity serves as the listener.
     */
    public void onResendCodeClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", AppUtils.encode(mobileNumber));
        ApiRequest request = new ApiRequest(VerifyMobileOTPNormal.this, VerifyMobileOTPNormal.this, ApiUrls.RESEND_OTP_URL, params, VerifyMobileOTPNormal.this, true);
        request.send();
    }

    @Override
    public void onResponse(String response, boolean status) {
        // The reply is parsed only when status is false. A "status" of "1" stores the new otp and
        // restarts the countdown, any other value shows the server's message, and bad JSON or a
        // missing key shows the invalid-response text.
        if (!status) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("1")) {
                    expectedOtp = jsonObject.getString("otp");
                    // The countdown restarts for the new code, hiding the resend button again.
                    startResendTimer();
                } else {
                    AppUtils.showMessage(VerifyMobileOTPNormal.this, jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showMessage(VerifyMobileOTPNormal.this, getResources().getString(R.string.invalid_response));
            }
        }
    }
}
