/*
 * Exercises account creation and password recovery under Robolectric against the test server
 * started before each test. It covers the register link's chain of mobile check, SMS code,
 * confirmation and registration form; the Google sign-up form and the hand-off of its result back
 * to the login screen; the forgotten-password chain; and the resend timer on the code screen.
 * LoginTest's helpers open screens, type on the in-app keyboard and wait for the next screen or
 * toast, while Backend.post checks results on the server directly. Numbers come from newMobile or
 * registered, so most tests work with a number of their own.
 */
package com.fennotro;

import static testing.Backend.wire;
import static com.fennotro.LoginTest.assertStays;
import static com.fennotro.LoginTest.awaitNext;
import static com.fennotro.LoginTest.awaitToast;
import static com.fennotro.LoginTest.canLogin;
import static com.fennotro.LoginTest.loginScreen;
import static com.fennotro.LoginTest.newMobile;
import static com.fennotro.LoginTest.open;
import static com.fennotro.LoginTest.registered;
import static com.fennotro.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Backend;

/** Signing up (mobile check, OTP, registration form), the Google sign-up form, and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void startServer() throws Exception {
        Backend.start();
        // AppUtils.token is static, so a session left by an earlier test is cleared before each
        // one.
        AppUtils.token = null;
    }

    @Test
    public void signUpRegistersRetailer() throws Exception {
        LoginActivity login = loginScreen("", "");
        // Robolectric does not start screens by itself, so each started intent is passed into open
        // for the next screen in the chain.
        login.registerLink.performClick();
        CustomerMobileVerification check = open(CustomerMobileVerification.class, awaitNext(login));
        String mobile = newMobile();
        check.mobileInput.setText(mobile);
        check.findViewById(R.id.sendBtn).performClick();
        Intent step = awaitNext(check);
        VerifyMobileOTPNormal otp = open(VerifyMobileOTPNormal.class, step);
        // The code to type is the one the step intent carries.
        type(otp.keyboard, step.getStringExtra("OTP"));
        MobileNumberVerified verified = open(MobileNumberVerified.class, awaitNext(otp));
        verified.findViewById(R.id.btnSubmit).performClick();
        Registration form = open(Registration.class, awaitNext(verified));
        // The number typed on the first screen is carried through to the form.
        assertEquals(mobile, form.mobileField.getText().toString());
        // setText with false fills the field without running the dropdown's filter, leaving the
        // same text a pick from the list would.
        form.customerTypeView.setText(form.getString(R.string.normal_users), false);
        form.firstNameField.setText("RAVI");
        form.lastNameField.setText("KUMAR");
        form.termsCheckBox.setChecked(true);
        form.submitButton.performClick();
        awaitToast(form.getString(R.string.user_register_success));
        assertTrue(form.isFinishing());
        // The server now answers "1" to check_mobile for the new number, showing the account was
        // stored.
        assertEquals("1", Backend.post("check_mobile", "mobile=" + wire(mobile)));
    }

    @Test
    public void signUpRules() throws Exception {
        CustomerMobileVerification check = open(CustomerMobileVerification.class, new Intent(RuntimeEnvironment.getApplication(), CustomerMobileVerification.class));
        // A number that is already registered stops at the check screen with a toast and starts
        // nothing.
        check.mobileInput.setText(Backend.MOBILE);
        check.findViewById(R.id.sendBtn).performClick();
        awaitToast(check.getString(R.string.already_registered));
        assertStays(check);

        // Without a customer type the form stops at that check first; picking a type and unticking
        // the terms moves it on to the terms check.
        Registration form = registrationForm(newMobile(), "", false);
        form.submitButton.performClick();
        awaitToast(form.getString(R.string.select_customer_type));
        form.customerTypeView.setText(form.getString(R.string.normal_users), false);
        form.termsCheckBox.setChecked(false);
        form.submitButton.performClick();
        awaitToast(form.getString(R.string.accept_terms));

        // The next two cases pass the form's own checks and are refused by the server: an unknown
        // refer code, then a registered number; both keep the form open.
        form = registrationForm(newMobile(), "NOSUCH99", true);
        form.submitButton.performClick();
        awaitToast(form.getString(R.string.user_register_failed));
        assertFalse(form.isFinishing());

        form = registrationForm(Backend.MOBILE, "", true);
        form.submitButton.performClick();
        awaitToast(form.getString(R.string.already_registered));
        assertFalse(form.isFinishing());
    }

    @Test
    public void googleSignUpCompletesRegistration() throws Exception {
        LoginActivity login = loginScreen("", "");
        String mobile = newMobile();
        // The address is built from the new number, so the server does not know it either.
        String email = "g" + mobile + "@example.com";
        // what LoginActivity starts once a Google sign-in finds no account for the address
        Intent google = new Intent(login, UserRegistration.class).putExtra("DisplayName", "Ravi Kumar").putExtra("Email", email)
                .putExtra("IsEmailVerified", true).putExtra("PhoneNumber", (String) null).putExtra("PhotoUrl", ApiUrls.BASE + "images/blue_circle.png");
        // Started through the login screen so its shadow records this intent, which is later used
        // with receiveResult to deliver the form's result.
        login.startActivityForResult(google, 6487);
        UserRegistration form = open(UserRegistration.class, awaitNext(login));
        form.pincodeInput.setText("411001");
        // A six-digit pincode makes the form look up the place names, which are filled once the
        // reply arrives.
        Backend.await(() -> form.talukaInput.length() > 0);
        assertEquals("HAVELI PUNE MAHARASHTRA", form.talukaInput.getText() + " " + form.districtInput.getText() + " " + form.stateInput.getText());
        form.mobileInput.setText(mobile);
        form.customerCheckbox.setChecked(true);
        form.dobInput.setText("15/08/1990");
        form.addressInput.setText("MAIN ROAD");
        form.villageInput.setText("KOTHRUD");
        form.businessInput.setText("RAVI MOBILES");
        form.submitButton.performClick();
        Intent step = awaitNext(form);
        // Submitting sends a code to the new number and opens the code screen with
        // isGoogleRegistration set.
        assertTrue(step.getBooleanExtra("isGoogleRegistration", false));
        VerifyMobileOTPNormal otp = open(VerifyMobileOTPNormal.class, step);
        type(otp.keyboard, step.getStringExtra("OTP"));
        // In this mode the code screen finishes with a result instead of opening another screen.
        assertTrue(otp.isFinishing());
        // Results are not passed between screens automatically here, so the code screen's result
        // is handed to the form, which then finishes with the collected fields.
        shadowOf(form).receiveResult(step, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        assertTrue(form.isFinishing());
        Intent fields = shadowOf(form).getResultIntent();
        // The date typed as day/month/year comes back as year-month-day.
        assertEquals("1990-08-15", fields.getStringExtra("date_of_birth"));
        // Handing those fields to the login screen completes the sign-up, opens Home and saves the
        // Google login.
        shadowOf(login).receiveResult(google, shadowOf(form).getResultCode(), fields);
        assertEquals(HomeActivity.class.getName(), awaitNext(login).getComponent().getClassName());
        // The server now accepts the address for e-mail login, and the saved address decrypts back
        // to it.
        assertEquals("1", new JSONObject(Backend.post("email_login", "email=" + wire(email))).getString("status"));
        assertEquals(email, AppUtils.decrypt(login.getSharedPreferences("google_login_pref", 0).getString("email", "")));

        // A fresh form with the same intent checks the local rules: submitting with no customer
        // choice, then a pincode the lookup rejects, which gives a toast without any submit.
        UserRegistration again = open(UserRegistration.class, google);
        again.submitButton.performClick();
        awaitToast(again.getString(R.string.please_select_customer_ratio));
        again.pincodeInput.setText("999999");
        awaitToast(again.getString(R.string.incorrect_pincode));
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        // registered() creates the account directly on the server, so the test starts at the
        // forgotten-password link.
        String mobile = registered();
        LoginActivity login = loginScreen("", "");
        login.forgotPasswordLink.performClick();
        VerifyMobile verify = open(VerifyMobile.class, awaitNext(login));
        verify.mobileInput.setText(mobile);
        verify.findViewById(R.id.sendBtn).performClick();
        Intent step = awaitNext(verify);
        assertTrue(step.getBooleanExtra("isForgotPassword", false));
        VerifyMobileOTPNormal otp = open(VerifyMobileOTPNormal.class, step);
        type(otp.keyboard, step.getStringExtra("OTP"));
        // isForgotPassword makes a correct code lead to ForgotPassword.
        ForgotPassword reset = open(ForgotPassword.class, awaitNext(otp));
        reset.newPasswordField.setText("Renewed@2026");
        reset.confirmPasswordField.setText("Renewed@2026");
        reset.setPasswordButton.performClick();
        awaitToast(reset.getString(R.string.your_password_has_been_reset_sucessfully));
        assertTrue(reset.isFinishing());
        // The new password is checked with a direct login call rather than through the login
        // screen.
        assertTrue(canLogin(mobile, "Renewed@2026"));
    }

    @Test
    public void forgottenPasswordRules() throws Exception {
        VerifyMobile verify = open(VerifyMobile.class, new Intent(RuntimeEnvironment.getApplication(), VerifyMobile.class));
        // Five digits fail locally with a field error; an unregistered ten-digit number then fails
        // at the server with a toast and no new screen.
        verify.mobileInput.setText("12345");
        verify.findViewById(R.id.sendBtn).performClick();
        assertEquals(verify.getString(R.string.enter_valid_mobile_number), verify.mobileInput.getError().toString());
        verify.mobileInput.setText(newMobile());
        verify.findViewById(R.id.sendBtn).performClick();
        awaitToast(verify.getString(R.string.mobile_does_not_exists));
        assertStays(verify);

        String mobile = registered();
        ForgotPassword reset = resetScreen(mobile);
        reset.newPasswordField.setText("Renewed@2026");
        // Differing values are reported as a mismatch; equal but short values then fail the length
        // rule on the new-password field.
        reset.confirmPasswordField.setText("Renewed@2027");
        reset.setPasswordButton.performClick();
        awaitToast(reset.getString(R.string.new_password_and_confirm_password_does_not_matched));
        reset.newPasswordField.setText("short");
        reset.confirmPasswordField.setText("short");
        reset.setPasswordButton.performClick();
        assertEquals(reset.getString(R.string.password_minimum_validation), reset.newPasswordField.getError().toString());

        // A reset for a number the server does not know fails with a toast.
        reset = resetScreen(newMobile());
        reset.newPasswordField.setText("Renewed@2026");
        reset.confirmPasswordField.setText("Renewed@2026");
        reset.setPasswordButton.performClick();
        awaitToast(reset.getString(R.string.mobile_number_does_not_found_please_enter_valid_mobile_number));

        // with a saved login the reset ends the session: back to the login screen, the saved login gone
        AppUtils.saveLoginCredentials(RuntimeEnvironment.getApplication(), mobile, "Old@Password1");
        reset = resetScreen(mobile);
        reset.newPasswordField.setText("Renewed@2028");
        reset.confirmPasswordField.setText("Renewed@2028");
        reset.setPasswordButton.performClick();
        assertEquals(LoginActivity.class.getName(), awaitNext(reset).getComponent().getClassName());
        assertFalse(reset.getSharedPreferences("login_pref", 0).contains("username"));
        // The password change still reaches the server even though the session was ended.
        assertTrue(canLogin(mobile, "Renewed@2028"));
    }

    @Test
    public void codeCanBeResentOnceTheTimerEnds() throws Exception {
        String mobile = registered();
        String first = new JSONObject(Backend.post("send_otp", "mobile=" + wire(mobile))).getString("otp");
        // The screen gets a code the server sent for this number, and isForgotPassword decides
        // where a correct code leads.
        VerifyMobileOTPNormal otp = open(VerifyMobileOTPNormal.class, new Intent(RuntimeEnvironment.getApplication(), VerifyMobileOTPNormal.class)
                .putExtra("MobileNumber", mobile).putExtra("OTP", first).putExtra("isForgotPassword", true));
        assertEquals(View.GONE, otp.resendButton.getVisibility());
        // Advancing the main looper by 61 seconds runs the countdown past its end, after which the
        // resend button shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, otp.resendButton.getVisibility());
        otp.resendButton.performClick();
        // Resending replaces expectedOtp with a new code from the server and hides the button
        // again.
        Backend.await(() -> !otp.expectedOtp.equals(first));
        assertEquals(View.GONE, otp.resendButton.getVisibility());
        String second = otp.expectedOtp;
        // The first code is now refused; only the second leads on to ForgotPassword.
        type(otp.keyboard, first);
        assertTrue(otp.otpView.getError() != null);
        otp.otpView.setText("");
        type(otp.keyboard, second);
        assertEquals(ForgotPassword.class.getName(), awaitNext(otp).getComponent().getClassName());
    }

    private static ForgotPassword resetScreen(String mobile) {
        // Opens the reset screen directly for a number, skipping the code steps before it.
        return open(ForgotPassword.class, new Intent(RuntimeEnvironment.getApplication(), ForgotPassword.class).putExtra("MobileNumber", mobile));
    }

    /** The registration form as MobileNumberVerified opens it, names filled, terms accepted and (withType) the customer type picked. */
    private static Registration registrationForm(String mobile, String referCode, boolean withType) {
        // The refer code goes in as an extra, so an empty string means no code and an unknown one
        // is for the server to refuse.
        Registration form = open(Registration.class, new Intent(RuntimeEnvironment.getApplication(), Registration.class)
                .putExtra("MobileNumber", mobile).putExtra("ReferCode", referCode));
        form.firstNameField.setText("RAVI");
        form.lastNameField.setText("KUMAR");
        form.termsCheckBox.setChecked(true);
        if (withType) {
            form.customerTypeView.setText(form.getString(R.string.normal_users), false);
        }
        return form;
    }
}
