/*
 * Drives the sign-in screens under Robolectric against a test server started before each test: the
 * launcher's automatic sign-in, the login form's checks and its SMS and e-mail code steps, the PIN
 * screen and the forgotten-PIN request. Each test builds a screen with open and feeds it input
 * through fields, clicks or the in-app keyboard. It then waits with awaitNext or awaitToast for
 * the server's reply to show up as a started screen or a toast. Session state lives in the statics
 * AppUtils.token and AppUtils.userId and in shared preferences, so startServer clears the statics
 * first; SignUpTest imports the package-level helpers.
 */
package com.fennotro;

import static testing.Backend.wire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.startup.InitializationProvider;

import app.adapter.AppUtils;
import com.fennotro.settings.Support;
import com.fennotro.views.InAppKeyboard;

import java.util.Random;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Backend;

/** The launcher's auto-login, the login screen (password, SMS and e-mail second steps), the PIN screen and forgotten PIN. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    // Retailers of the catalogue whose login has a second step: by SMS OTP, by e-mail OTP
    static final String SMS_STEP_MOBILE = "9988776651", SMS_STEP_PASSWORD = "Secure@551";
    static final String MAIL_STEP_MOBILE = "9988776652", MAIL_STEP_PASSWORD = "Secure@552";
    /**
     * Action of the intent recorded when a screen asks for runtime permissions; awaitNext and
     * assertStays skip intents with it so a permission prompt never counts as the next screen.
     */
    static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    @Before
    public void startServer() throws Exception {
        Backend.start();
        // AppUtils keeps the session in static fields that outlive any one activity; clearing them
        // means each test starts signed out and the userId checks only see values set by that
        // test.
        AppUtils.token = null;
        AppUtils.userId = "";
        // the language was chosen at an earlier start (HomeScreensTest asks it at the first)
        RuntimeEnvironment.getApplication().getSharedPreferences("language_pref", 0).edit().putString("language_code", "en").commit();
    }

    @Test
    public void launcherSignsInWithSavedLoginThenAsksPin() throws Exception {
        // A saved mobile and password make MainActivity sign in by itself; it then asks for the
        // PIN with isLogin set rather than opening Home, and AppUtils.userId holds the id the
        // server returned.
        AppUtils.saveLoginCredentials(RuntimeEnvironment.getApplication(), Backend.MOBILE, Backend.PASSWORD);
        Intent pin = awaitNext(launch());
        assertEquals(EnterPIN.class.getName(), pin.getComponent().getClassName());
        assertTrue(pin.getBooleanExtra("isLogin", false));
        assertEquals("1001", AppUtils.userId);
    }

    @Test
    public void launcherSignsInWithSavedGoogleLogin() throws Exception {
        // The Google flag with an address in google_login_pref is enough for the launcher to sign
        // in by e-mail, with no saved password.
        saveGoogleLogin("asha.retail@example.com");
        Intent pin = awaitNext(launch());
        assertEquals(EnterPIN.class.getName(), pin.getComponent().getClassName());
        assertEquals("1001", AppUtils.userId);
    }

    @Test
    public void launcherFallsBackToLoginScreen() throws Exception {
        // Three launches in turn, each adding to the saved state of the one before: nothing saved,
        // then a rejected password, then an unknown Google address beside a valid password, which
        // still reaches the PIN screen.
        assertEquals(LoginActivity.class.getName(), awaitNext(launch()).getComponent().getClassName());
        // a saved password the server no longer takes
        AppUtils.saveLoginCredentials(RuntimeEnvironment.getApplication(), Backend.MOBILE, "Outdated@1");
        assertEquals(LoginActivity.class.getName(), awaitNext(launch()).getComponent().getClassName());
        // a Google login the server does not know falls back to the saved password login
        saveGoogleLogin("nobody@example.com");
        AppUtils.saveLoginCredentials(RuntimeEnvironment.getApplication(), Backend.MOBILE, Backend.PASSWORD);
        assertEquals(EnterPIN.class.getName(), awaitNext(launch()).getComponent().getClassName());
    }

    private static void saveGoogleLogin(String email) {
        // commit rather than apply, so the flag and address are written before the launch that
        // follows reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("google_login_pref", 0).edit()
                .putBoolean("is_google_login", true).putString("email", AppUtils.encode(email)).commit();
    }

    @Test
    public void launcherOfflineOffersNetworkSettingsThenRetries() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later; a null active network is what
        // makes the launcher treat the device as offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity main = launch();
        // Accepting the offline dialog sends the user to the wireless settings screen.
        confirm();
        Intent settings = awaitNext(main);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        shadowOf(network).setActiveNetworkInfo(online);
        // Coming back from settings, even cancelled, makes the launcher try again; with the
        // network restored and nothing saved it lands on the login screen.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(LoginActivity.class.getName(), awaitNext(main).getComponent().getClassName());
    }

    @Test
    public void passwordLoginOpensHome() throws Exception {
        LoginActivity login = loginScreen(Backend.MOBILE, Backend.PASSWORD);
        login.loginButton.performClick();
        Intent home = awaitNext(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1001", AppUtils.userId);
        assertNotNull(AppUtils.token);
        // the saved login the launcher signs in with next time
        String saved = login.getSharedPreferences("login_pref", 0).getString("username", "");
        assertEquals(Backend.MOBILE, AppUtils.decrypt(saved));
    }

    @Test
    public void loginRules() throws Exception {
        LoginActivity login = loginScreen(Backend.MOBILE, Backend.PASSWORD);
        // Coordinates of exactly 0.0 count as no location fix: the click shows a dialog and no
        // screen opens.
        login.latitude = 0.0;
        login.longitude = 0.0;
        login.loginButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertStays(login);

        // Each case below builds a fresh login screen, so one case's errors cannot carry into the
        // next.
        login = loginScreen("", Backend.PASSWORD);
        login.loginButton.performClick();
        assertEquals(login.getString(R.string.mobile_number_is_required), login.mobileInput.getError().toString());

        // Five digits fail the 10-digit length rule, which gives a different error from the empty
        // field.
        login = loginScreen("98765", Backend.PASSWORD);
        login.loginButton.performClick();
        assertEquals(login.getString(R.string.mobile_number_must_be_10_digits_long), login.mobileInput.getError().toString());

        login = loginScreen(Backend.MOBILE, "short");
        login.loginButton.performClick();
        assertNotNull(login.passwordInput.getError());

        login = loginScreen(Backend.MOBILE, Backend.PASSWORD);
        // The form is valid except for the terms box, so the toast is there at once without
        // waiting.
        login.termsCheckBox.setChecked(false);
        login.loginButton.performClick();
        assertEquals(login.getString(R.string.agree_terms_and_conditions_required_msg), ShadowToast.getTextOfLatestToast());

        // Only this case reaches the server: the rejected password gives a toast, keeps the screen
        // and leaves no token.
        login = loginScreen(Backend.MOBILE, "Wrong@Password");
        login.loginButton.performClick();
        awaitToast(login.getString(R.string.invalid_customer_not_active_response));
        assertStays(login);
        assertNull(AppUtils.token);
    }

    @Test
    public void smsSecondStepLogin() throws Exception {
        LoginActivity login = loginScreen(SMS_STEP_MOBILE, SMS_STEP_PASSWORD);
        login.loginButton.performClick();
        // For this retailer the server asks for an SMS step; the intent carries isLoginOTP and the
        // code in its OTP extra, which VerifyMobileOTPNormal compares the typed keys against.
        Intent step = awaitNext(login);
        assertTrue(step.getBooleanExtra("isLoginOTP", false));
        VerifyMobileOTPNormal otp = open(VerifyMobileOTPNormal.class, step);
        String sent = step.getStringExtra("OTP");
        // wrong(sent) differs from sent in the first digit only, so the error comes from comparing
        // the code, not from its length.
        type(otp.keyboard, wrong(sent));
        assertNotNull(otp.otpView.getError());
        assertStays(otp);
        // Six presses of the erase key clear the rejected code before the right one is typed.
        for (int i = 0; i < 6; i++) {
            type(otp.keyboard, "\u232B");
        }
        type(otp.keyboard, sent);
        assertEquals(HomeActivity.class.getName(), awaitNext(otp).getComponent().getClassName());
        assertEquals(SMS_STEP_MOBILE, AppUtils.decrypt(otp.getSharedPreferences("login_pref", 0).getString("username", "")));
    }

    @Test
    public void mailSecondStepLogin() throws Exception {
        LoginActivity login = loginScreen(MAIL_STEP_MOBILE, MAIL_STEP_PASSWORD);
        login.loginButton.performClick();
        Intent step = awaitNext(login);
        // For this retailer the second step goes by e-mail, and the step intent names the address
        // the code goes to.
        assertEquals(VerifyLoginEmailOTP.class.getName(), step.getComponent().getClassName());
        assertEquals("kiran.retail@example.com", step.getStringExtra("Email"));
        VerifyLoginEmailOTP otp = open(VerifyLoginEmailOTP.class, step);
        // The e-mail screen fetches its own code, so the test waits until expectedOtp holds six
        // characters before typing.
        Backend.await(() -> otp.expectedOtp.length() == 6);
        assertEquals(View.VISIBLE, otp.timerLayout.getVisibility());
        type(otp.keyboard, wrong(otp.expectedOtp));
        assertNotNull(otp.otpView.getError());
        // Here the field is cleared directly instead of through the erase key.
        otp.otpView.setText("");
        type(otp.keyboard, otp.expectedOtp);
        assertEquals(HomeActivity.class.getName(), awaitNext(otp).getComponent().getClassName());
    }

    @Test
    public void pinAfterSignInOpensHome() throws Exception {
        // Backend.signIn runs first so the PIN screen has a session to check against.
        Backend.signIn();
        EnterPIN pin = open(EnterPIN.class, new Intent(RuntimeEnvironment.getApplication(), EnterPIN.class).putExtra("isLogin", true));
        type(pin.keyboard, Backend.PIN);
        assertEquals(HomeActivity.class.getName(), awaitNext(pin).getComponent().getClassName());
        // With isLogin the right PIN opens Home and the PIN screen finishes itself.
        assertTrue(pin.isFinishing());
    }

    @Test
    public void pinBeforeRechargeConfirmsIt() throws Exception {
        Backend.signIn();
        Intent caller = new Intent(RuntimeEnvironment.getApplication(), EnterPIN.class).putExtra("isRecharge", true).putExtra("service_id", "1");
        EnterPIN pin = open(EnterPIN.class, caller);
        // Three digits and OK are rejected on the spot, so the toast can be read without waiting.
        type(pin.keyboard, "123OK");
        assertEquals(pin.getString(R.string.invalid_pin), ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the next awaitToast wait for a new one instead of passing on
        // this one.
        ShadowToast.reset();
        // One more key gives a toast that needs waiting for, and the screen stays open.
        type(pin.keyboard, "9");
        awaitToast(pin.getString(R.string.invalid_pin));
        assertFalse(pin.isFinishing());

        // A fresh screen with the same intent; with isRecharge the right PIN finishes it with
        // RESULT_OK and a Status extra of true for the caller.
        pin = open(EnterPIN.class, caller);
        type(pin.keyboard, Backend.PIN);
        EnterPIN confirmed = pin;
        Backend.await(confirmed::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertTrue(shadowOf(pin).getResultIntent().getBooleanExtra("Status", false));
    }

    @Test
    public void forgottenPinIsSent() throws Exception {
        Backend.signIn();
        EnterPIN pin = open(EnterPIN.class, new Intent(RuntimeEnvironment.getApplication(), EnterPIN.class).putExtra("isLogin", true));
        // Tapping the sub-header opens ForgotPIN.
        pin.subHeaderText.performClick();
        ForgotPIN forgot = open(ForgotPIN.class, awaitNext(pin));
        forgot.findViewById(R.id.forgotPINSubmitButton).performClick();
        awaitToast(forgot.getString(R.string.from_registered_mobile_number_you_will_receive_a_message_with_pin));
        assertTrue(forgot.isFinishing());

        // Without a token the same request fails with the invalid member id toast and the screen
        // stays open.
        AppUtils.token = null;
        forgot = open(ForgotPIN.class, new Intent(RuntimeEnvironment.getApplication(), ForgotPIN.class));
        forgot.findViewById(R.id.forgotPINSubmitButton).performClick();
        awaitToast(forgot.getString(R.string.invalid_member_id_please_check_and_enter_again));
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void continueToLoginEndsSessionAndLoginBackExits() throws Exception {
        Backend.signIn();
        AppUtils.saveLoginCredentials(RuntimeEnvironment.getApplication(), Backend.MOBILE, Backend.PASSWORD);
        EnterPIN pin = open(EnterPIN.class, new Intent(RuntimeEnvironment.getApplication(), EnterPIN.class).putExtra("isLogin", true));
        // The header starts ending the session; after confirming, the saved username and the token
        // are both gone and the login screen opens.
        pin.headerText.performClick();
        confirm();
        assertEquals(LoginActivity.class.getName(), awaitNext(pin).getComponent().getClassName());
        assertTrue(pin.isFinishing());
        assertFalse(pin.getSharedPreferences("login_pref", 0).contains("username"));
        assertNull(AppUtils.token);

        LoginActivity login = loginScreen("", "");
        // On the login screen Back asks for confirmation, and confirming finishes the screen.
        login.onBackPressed();
        confirm();
        assertTrue(login.isFinishing());
    }

    @Test
    public void supportFromLoginShowsTheContactsWithoutASession() throws Exception {
        LoginActivity login = loginScreen("", "");
        login.findViewById(R.id.supportLayout).performClick();
        Support support = open(Support.class, awaitNext(login));
        // The contacts arrive from the server after the screen opens; AppUtils.token is still null
        // from startServer, so this shows the screen works signed out.
        Backend.await(() -> support.supportEmail.getText().length() > 0);
        assertEquals("support@example.com", support.supportEmail.getText().toString());
        assertStays(support);
    }

    /** Presses the positive button of the confirm dialog on screen. */
    static void confirm() {
        // Idling the main looper lets the work the click posted run before the caller looks for
        // the next screen.
        ShadowDialog.getLatestDialog().findViewById(dev.shreyaspatil.MaterialDialog.R.id.button_positive).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    // ---- helpers shared by this area's tests

    static MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static MainActivity launch(Intent intent) {
        // Registers the androidx startup provider under the app's authority so its initializers
        // run before MainActivity is created.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.fennotro.androidx-startup");
        return open(MainActivity.class, intent);
    }

    /** The login screen with the form filled, the terms accepted and a location fix as ServiceLocationCallback stores it. */
    static LoginActivity loginScreen(String mobile, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // Nonzero coordinates so the location check passes; loginRules sets them to 0.0 to test
        // the other case.
        login.latitude = 18.52;
        login.longitude = 73.85;
        login.mobileInput.setText(mobile);
        login.passwordInput.setText(password);
        login.termsCheckBox.setChecked(true);
        return login;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and work
        // started on resume is under way.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the activity starts, once the server's replies have come in (permission requests skipped). */
    static Intent awaitNext(Activity activity) throws InterruptedException {
        // The condition first discards queued permission-request intents, then holds once any
        // other started intent is waiting; it only peeks, leaving that intent for
        // getNextStartedActivity below.
        Backend.await(() -> {
            while (shadowOf(activity).peekNextStartedActivity() != null
                    && PERMISSION_REQUEST.equals(shadowOf(activity).peekNextStartedActivity().getAction())) {
                shadowOf(activity).getNextStartedActivity();
            }
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        // If no screen was started the test fails here with "no screen started" instead of getting
        // null back.
        assertNotNull("no screen started", next);
        return next;
    }

    /** The activity started no other screen (permission requests aside). */
    static void assertStays(Activity activity) {
        // Pops every queued started intent and fails on the first that is not a permission
        // request; the queue is empty afterwards, so a later awaitNext only sees newer screens.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals("started " + next, PERMISSION_REQUEST, next.getAction());
        }
    }

    static void awaitToast(String text) throws InterruptedException {
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Repeating the check as an assertion makes a mismatch report both the expected text and
        // the latest toast.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Presses the in-app keyboard's keys ("OK" as one key). */
    static void type(InAppKeyboard keyboard, String keys) {
        // OK becomes a newline first so split("") can cut the string into single characters
        // without breaking OK apart; "123OK" presses 1, 2, 3 and then OK.
        for (String key : keys.replace("OK", "\n").split("")) {
            press(keyboard, key.equals("\n") ? "OK" : key);
        }
        // Idling the main looper runs what the key clicks posted, so callers can check errors
        // straight after.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void press(ViewGroup group, String key) {
        // Searches depth first through nested groups for a Button whose text equals the key
        // exactly; a key with no such button presses nothing.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(key)) {
                child.performClick();
                return;
            } else if (child instanceof ViewGroup) {
                press((ViewGroup) child, key);
            }
        }
    }

    static String wrong(String otp) {
        // Changes only the first digit, to 2 if it was 1 and to 1 otherwise, so the result always
        // differs: "123456" gives "223456" and "654321" gives "154321"; an empty code throws
        // StringIndexOutOfBoundsException.
        return otp.charAt(0) == '1' ? "2" + otp.substring(1) : "1" + otp.substring(1);
    }

    static String newMobile() {
        // Always ten digits, 95 followed by the random number padded to eight: 42 gives
        // "9500000042"; repeats across calls are possible but unlikely.
        return String.format("95%08d", new Random().nextInt(100_000_000));
    }

    /** Signs a retailer up on the server (as Registration does) and returns its mobile number. */
    static String registered() throws Exception {
        String mobile = newMobile();
        // Posts the fields as wire-encoded form pairs with an empty refer code and requires the
        // reply "1".
        assertEquals("1", Backend.post("register", "customer_type=" + wire("5") + "&first_name=" + wire("TEST")
                + "&last_name=" + wire("RETAILER") + "&mobile=" + wire(mobile) + "&refer_code=" + wire("")));
        return mobile;
    }

    static boolean canLogin(String mobile, String password) throws Exception {
        String reply = Backend.post("login", "mobile_number=" + wire(mobile) + "&password=" + wire(password));
        // A reply that does not start with { is not JSON and counts as a failed login instead of
        // throwing JSONException; otherwise only status "1" counts as success.
        return reply.startsWith("{") && new JSONObject(reply).getString("status").equals("1");
    }
}
