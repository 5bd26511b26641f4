/*
 * Runs the login screen, where a user signs in with mobile number and password or with a Google
 * account through Firebase, and each path ends in a server request. Sign-in is allowed only once a
 * non-zero location fix exists and the terms box is ticked, so location permission and updates are
 * requested as soon as the screen is created. Every server reply arrives in onResponse, which
 * reads pendingRequest to decide which request it answers, so that field must be set before each
 * send. A password login can lead to an email OTP screen, a mobile OTP request or a direct session
 * save. Google sign-in can lead to a registration screen whose result is posted to the server, and
 * success stores encoded credentials in preferences.
 */
package com.fennotro;

import androidx.core.content.ContextCompat;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.LoginListener;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import app.ui.ActionClickListener2;
import app.ui.DialogClickListener;
import app.ui.ServiceLocationCallback;

import app.misc.ActionTask;
import app.misc.ApiTask;
import misc.LocationSuccessListener;

import dev.shreyaspatil.MaterialDialog.MaterialDialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;
import androidx.lifecycle.SignInFlowListener;

import com.bumptech.glide.ContinueOrCloseListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.fennotro.settings.FAQ;
import com.fennotro.settings.Support;

import app.task.MultiListener;

import app.home.AppConfig;
import app.home.ProfileInstallerCallback;

import base.ActivityBase;
import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import util.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.app.ActivityCompat;

public class LoginActivity extends ActivityBase implements ResponseListener, LoginListener {

    // Identifies which request the next server response belongs to
    public Integer pendingRequest = DEFAULT_STATE;
    public final Integer
            REQUEST_PASSWORD_LOGIN = 1,
            REQUEST_GOOGLE_REGISTER = 3,
            REQUEST_GOOGLE_LOGIN = 4,
            REQUEST_OTP_LOGIN = 6;
    /**
     * Starting value of pendingRequest; it matches none of the request codes, so a reply that
     * comes before any request is sent passes through every branch of onResponse without effect.
     */
    public static final int DEFAULT_STATE = 0;

    public LinearLayout googleLayout, emailLayout, faqLayout, supportLayout;
    public EditText mobileInput, passwordInput;
    public TextView registerLink, forgotPasswordLink;
    public Button loginButton;
    public GoogleSignInClient googleSignInClient;
    public FirebaseAuth firebaseAuth;
    public FirebaseUser currentUser;
    public CheckBox termsCheckBox;

    /**
     * Request code matched in onRequestPermissionsResult; it is kept apart from the codes 1, 100
     * and 6487 that onActivityResult handles.
     */
    public final Integer LOCATION_PERMISSION_REQUEST = 101;
    public FusedLocationProviderClient locationClient;
    public ServiceLocationCallback locationCallback;
    /**
     * Both stay 0.0 until a location fix is stored, and onLoginClick treats exactly 0.0 for both
     * as "no location yet".
     */
    public Double latitude = 0.0, longitude = 0.0;
    /**
     * Filled from the registration screen's result and later saved as the account email once the
     * Google registration reply succeeds.
     */
    public String googleEmail = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mobileInput = findViewById(R.id.mobileInput);
        passwordInput = findViewById(R.id.passwordInput);
        registerLink = findViewById(R.id.registerLink);
        forgotPasswordLink = findViewById(R.id.forgotPassword);
        loginButton = findViewById(R.id.loginbutton);
        googleLayout = findViewById(R.id.loginGoogle);
        emailLayout = findViewById(R.id.loginByEmail);
        faqLayout = findViewById(R.id.faqLayout);
        supportLayout = findViewById(R.id.supportLayout);
        termsCheckBox = findViewById(R.id.terms_checkbox);
        LinearLayout allCommonBackgroundColor = findViewById(R.id.allCommonBackgroundColor);

        // Makes the terms text inside the checkbox label clickable by pairing the string with a
        // click listener.
        AppUtils.makeClickable(termsCheckBox, new Pair[]{new Pair<>(getString(R.string.terms_and_conditions), new ActionClickListener2(this, 22))});

        // Underline the forgot password link
        forgotPasswordLink.setPaintFlags(8);

        ViewUtils.addClickEffect(
                registerLink, forgotPasswordLink, loginButton,
                googleLayout, emailLayout, faqLayout, supportLayout
        );

        // Asks for location here so a fix can arrive while the user types; otherwise the first
        // login tap would stop at the location dialog.
        requestLocationPermission();

        // The ID token is needed because onActivityResult passes googleSignInAccount.getIdToken()
        // to GoogleAuthProvider to build the Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppConfig.serverClientId)
                .requestEmail().build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);
        firebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Both checks are needed because locationClient and locationCallback are only set once
        // startLocationUpdates has run.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        // Signs out of Firebase and Google whenever the screen is destroyed, so no Google session
        // from this screen carries over to the next visit.
        if (firebaseAuth != null) {
            firebaseAuth.signOut();
        }
        if (googleSignInClient != null) {
            googleSignInClient.signOut();
        }
    }

    @Override
    public final void onIpResolved(String resolvedIp) {
        // Builds the password login form from the same trimmed inputs that onLoginClick checked,
        // plus the given IP, the current coordinates and the device model, with each value run
        // through AppUtils.encode.
        HashMap<String, String> postData = new HashMap<>();
        DateUtils.putText(mobileInput, postData, "mobile_number");
        postData.put("password", AppUtils.encode(passwordInput.getText().toString().trim()));
        postData.put("ip", AppUtils.encode(resolvedIp));
        postData.put("latitude", AppUtils.encode(latitude.toString()));
        postData.put("longitude", AppUtils.encode(longitude.toString()));
        postData.put("device_name", AppUtils.encode(Build.MODEL));

        // Set before sending so onResponse parses the reply in the password login branch.
        pendingRequest = REQUEST_PASSWORD_LOGIN;
        new ApiRequest(this, this, ApiUrls.login, postData, this, true).send();
    }

    @Override
    public final void onResponse(String message, boolean hasError) {
        // Replies flagged as errors are dropped here with no message to the user.
        if (!hasError) {
            if (pendingRequest.compareTo(REQUEST_PASSWORD_LOGIN) == 0) {
                // Before any JSON parsing, the raw message is compared against numbered codes
                // through DateUtils.matches, and each match only shows its own string resource.
                if (DateUtils.matches(3, message)) {
                    AppUtils.showMessage(this, getResources().getString(R.string.action_net_request));
                } else if (DateUtils.matches(2, message)) {
                    AppUtils.showMessage(this, getResources().getString(R.string.location_disabled));
                } else if (DateUtils.matches(4, message)) {
                    AppUtils.showMessage(this, getResources().getString(R.string.invalid_customer_not_active_response));
                } else if (DateUtils.matches(5, message)) {
                    AppUtils.showMessage(this, getResources().getString(R.string.account_locked));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String returnedStatus = jsonObject.getString("status");

                        // Integer.valueOf(1).toString() is "1", so only status "1" counts as
                        // success; any other status ends the branch without a message.
                        if (returnedStatus.equals(Integer.valueOf(1).toString())) {
                            String customerId = jsonObject.getString("customer_id");
                            AppUtils.userId = customerId;
                            String token = jsonObject.getString("token");
                            AppUtils.token = token;
                            // auth stays false when the key is missing, so a success reply without
                            // "auth" saves the credentials and goes straight on rather than asking
                            // for an OTP.
                            Boolean auth = false;

                            if (jsonObject.has("auth")) {
                                if (!jsonObject.getString("auth").equals("1")) {
                                    auth = false;
                                } else {
                                    auth = true;
                                }
                            }

                            String otpType = "1";
                            if (jsonObject.has("otp_type")) {
                                otpType = jsonObject.getString("otp_type");
                            }

                            String email = "";
                            if (jsonObject.has("email")) {
                                email = jsonObject.getString("email");
                            }

                            if (auth) {
                                // The email OTP screen opens only when otp_type is "2" and an
                                // email was returned; for example auth "1", otp_type "2" and email
                                // "" falls through to the mobile OTP request.
                                if (otpType.equals("2") && !email.equals("")) {
                                    Intent intent = new Intent(this, VerifyLoginEmailOTP.class);
                                    intent.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                                    intent.putExtra("Password", passwordInput.getText().toString().trim());
                                    intent.putExtra("Email", email);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    HashMap<String, String> postData = new HashMap<>();
                                    postData.put("mobile", AppUtils.encode(mobileInput.getText().toString().trim()));
                                    // Switches pendingRequest so the OTP reply is handled by the
                                    // REQUEST_OTP_LOGIN branch and not parsed again as a password
                                    // login.
                                    pendingRequest = REQUEST_OTP_LOGIN;
                                    new ApiRequest(this, this, ApiUrls.sendLoginOtp, postData, this, true).send();
                                }

                            } else {
                                // Saves the trimmed mobile number and password before the
                                // ActionTask runs, the same call that ends saveLoginAndProceed.
                                AppUtils.saveLoginCredentials(LoginActivity.this, mobileInput.getText().toString().trim(), passwordInput.getText().toString().trim());
                                new ActionTask(Boolean.TRUE, false).execute(this, this);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged, so the user sees no feedback for it.
                        e.printStackTrace();
                    }
                }
            } else if (pendingRequest.compareTo(REQUEST_GOOGLE_REGISTER) == 0) {
                // When this code matches, the Google account has no server record yet, so the
                // Firebase profile goes to the registration screen. Its result returns under
                // request code 6487.
                if (DateUtils.matches(2, message)) {
                    if (currentUser != null) {
                        Intent intent = new Intent(LoginActivity.this, UserRegistration.class);
                        intent.putExtra("DisplayName", currentUser.getDisplayName());
                        intent.putExtra("Email", currentUser.getEmail());
                        intent.putExtra("IsEmailVerified", currentUser.isEmailVerified());
                        intent.putExtra("PhoneNumber", currentUser.getPhoneNumber());
                        // getPhotoUrl() can be null for accounts without a photo, so the extra is
                        // null rather than a string.
                        intent.putExtra("PhotoUrl", currentUser.getPhotoUrl() != null ? currentUser.getPhotoUrl().toString() : null);
                        startActivityForResult(intent, 6487);
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String returnedStatus = jsonObject.getString("status");

                        if (returnedStatus.equals("1")) {
                            String returnedCustomerId = jsonObject.getString("customer_id");
                            String returnedToken = jsonObject.getString("token");
                            String generatedPassword = jsonObject.getString("password");
                            // A successful reply stores the server's generated password along with
                            // the Firebase user's email.
                            saveLoginAndProceed(returnedCustomerId, returnedToken, currentUser.getEmail(), generatedPassword);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (pendingRequest.compareTo(REQUEST_GOOGLE_LOGIN) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String returnedStatus = jsonObject.getString("status");
                    if (returnedStatus.equals("1")) {
                        String returnedCustomerId = jsonObject.getString("customer_id");
                        String returnedToken = jsonObject.getString("token");
                        String generatedPassword = jsonObject.getString("password");
                        // googleEmail comes from the registration screen's result, which set it
                        // before this request was sent.
                        saveLoginAndProceed(returnedCustomerId, returnedToken, googleEmail, generatedPassword);
                    } else {
                        AppUtils.showMessage(this, getResources().getString(R.string.something_went_wrong));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (pendingRequest.compareTo(REQUEST_OTP_LOGIN) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        // The OTP from the reply is passed to the verify screen with isLoginOTP
                        // true, together with the trimmed credentials for that screen to use.
                        String otp = jsonObject.getString("otp");
                        Intent intent = new Intent(this, VerifyMobileOTPNormal.class);
                        intent.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                        intent.putExtra("OTP", otp);
                        intent.putExtra("Password", passwordInput.getText().toString().trim());
                        intent.putExtra("isLoginOTP", true);
                        startActivity(intent);
                        finish();
                    } else {
                        // On failure, the server's own message text is shown as it is.
                        String msg = jsonObject.getString("message");
                        AppUtils.showMessage(this, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onLoginClick(View view) {
        String mobileNumber = mobileInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        Boolean isValid = true;

        // The checks run in order and only the first one that fails reports, so for example an
        // empty mobile number with a short password only flags the mobile field.
        if (longitude.compareTo(0.0) == 0 && latitude.compareTo(0.0) == 0) {
            isValid = false;
            showLocationRequiredDialog();
        } else if (mobileNumber.equals("")) {
            isValid = false;
            mobileInput.setError(getString(R.string.mobile_number_is_required));
            mobileInput.requestFocus();

        } else if (mobileNumber.length() != 10 || !AppUtils.isValidMobile(mobileNumber)) {
            isValid = false;
            mobileInput.setError(getString(R.string.mobile_number_must_be_10_digits_long));
            mobileInput.requestFocus();

        } else if (password.equals("")) {
            isValid = false;
            passwordInput.setError(getString(R.string.password_is_required));
            passwordInput.requestFocus();

        } else if (password.length() < 8) {
            isValid = false;
            passwordInput.setError(getString(R.string.password_minimum_validation));
            passwordInput.requestFocus();

        } else {
            // Terms are checked only after every field passes, so an unticked box is reported
            // last.
            if (!termsCheckBox.isChecked()) {
                isValid = false;
                AppUtils.showMessage(this, getResources().getString(R.string.agree_terms_and_conditions_required_msg));
            }
        }

        if (isValid) {
            // The login request itself is sent later, from onIpResolved.
            new ApiTask(this, this, this, 3).execute();
        }
    }

    public void onRegisterClick(View view) {
        Intent intent = new Intent(this, CustomerMobileVerification.class);
        startActivity(intent);
    }

    public void onForgotPasswordClick(View view) {
        Intent intent = new Intent(this, VerifyMobile.class);
        startActivity(intent);
    }

    public void onGoogleSignInClick(View view) {
        // Request code 1 routes the returned account to the Google branch of onActivityResult.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 1);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A cancelled or failed Google sign-in throws ApiException from getResult; it is only
            // logged and no Firebase sign-in starts.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount googleSignInAccount = task.getResult(ApiException.class);
                AuthCredential authCredential = GoogleAuthProvider.getCredential(googleSignInAccount.getIdToken(), null);
                // The Firebase result goes to a MultiListener that is bound to this activity.
                firebaseAuth.signInWithCredential(authCredential).addOnCompleteListener(this, new MultiListener(this, 11));

            } catch (ApiException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 100) {
            // For request code 100, OK runs startLocationUpdates again, CANCELED brings back the
            // location dialog, and any other result code does nothing.
            if (resultCode == RESULT_OK) {
                startLocationUpdates();
            } else if (resultCode == RESULT_CANCELED) {
                showLocationRequiredDialog();
            }
        } else if (requestCode == 6487 && resultCode == RESULT_OK) {
            // A null data intent skips the request, and pendingRequest keeps its previous value.
            if (data != null) {
                String Name = data.getStringExtra("Name");
                googleEmail = data.getStringExtra("Email");
                String MobileNumber = data.getStringExtra("Mobile");
                String CustomerType = data.getStringExtra("CustomerType");

                HashMap<String, String> postData = new HashMap<>();
                postData.put("first_name", AppUtils.encode(Name));
                postData.put("email", AppUtils.encode(googleEmail));
                postData.put("mobile", AppUtils.encode(MobileNumber));
                postData.put("customer_type", AppUtils.encode(CustomerType));

                // The seven address and business fields are sent only when every one is present,
                // and date_of_birth is added only inside that group, so a result without "state"
                // sends neither the address fields nor a birth date.
                if (data.hasExtra("address") && data.hasExtra("village") && data.hasExtra("pincode")
                        && data.hasExtra("taluka") && data.hasExtra("district") && data.hasExtra("state")
                        && data.hasExtra("business_name")) {

                    postData.put("address", AppUtils.encode(data.getStringExtra("address")));
                    postData.put("village", AppUtils.encode(data.getStringExtra("village")));
                    postData.put("pincode", AppUtils.encode(data.getStringExtra("pincode")));
                    postData.put("taluka", AppUtils.encode(data.getStringExtra("taluka")));
                    postData.put("district", AppUtils.encode(data.getStringExtra("district")));
                    postData.put("state", AppUtils.encode(data.getStringExtra("state")));
                    postData.put("business_name", AppUtils.encode(data.getStringExtra("business_name")));

                    if (data.hasExtra("date_of_birth")) {
                        postData.put("date_of_birth", AppUtils.encode(data.getStringExtra("date_of_birth")));
                    }
                }

                // The reply to this registration post is handled by the REQUEST_GOOGLE_LOGIN
                // branch, which saves the session on status "1".
                pendingRequest = REQUEST_GOOGLE_LOGIN;
                new ApiRequest(this, this, ApiUrls.googleRegistration, postData, this, true).send();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // An empty grantResults array, as when the permission request is interrupted, is
            // handled the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                showLocationRequiredDialog();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.exit_msg));
        builder.setMessage(getResources().getString(R.string.no));
        // The dialog cannot be dismissed by tapping outside it, so the user has to pick one of its
        // two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.yes), R.drawable.dialog_yes_button, new ContinueOrCloseListener(this, 16));
        builder.setNegativeButton(getResources().getString(R.string.cancel), R.drawable.dialog_close_button, new ProfileInstallerCallback(19));
        builder.build().show();
    }

    public final void requestLocationPermission() {
        // With permission already granted, updates start at once; otherwise they start from
        // onRequestPermissionsResult once the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
            }
        } else {
            startLocationUpdates();
        }
    }

    public final void startLocationUpdates() {
        // Each call creates a new client and callback in these fields, and onDestroy removes
        // updates only for the pair stored last.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new ServiceLocationCallback(this, 1);

        LocationRequest locationRequest = new LocationRequest();
        // Updates are asked for every 10000 ms but accepted as often as every 5000 ms, at high
        // accuracy.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        // The device's location settings are checked first, and the request is only acted on in
        // the success listener. A failure is passed to a separate listener.
        settingsClient.checkLocationSettings(builder.build())
                .addOnSuccessListener(this, new LocationSuccessListener(10, this, locationRequest))
                .addOnFailureListener(this, new SignInFlowListener(this, 13));
    }

    public final void saveLoginAndProceed(String customerId, String token, String email, String password) {
        // Sets the same global session fields as the password login path before moving on.
        AppUtils.userId = customerId;
        AppUtils.token = token;

        AppUtils.showMessage(this, getResources().getString(R.string.login_successfull));

        // Marks the Google login and stores the email and generated password encoded; commit()
        // writes synchronously, so the values are on disk before the ActionTask starts.
        SharedPreferences preferences = getSharedPreferences("google_login_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_google_login", true);
        editor.putString("email", AppUtils.encode(email));
        editor.putString("pass", AppUtils.encode(password));
        editor.commit();

        new ActionTask(Boolean.TRUE, false).execute(this, this);
    }

    public void onDemoClick(View view) {

    }

    public final void showLocationRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the only way out is the neutral OK button and its listener.
        builder.setCancelable(false);
        builder.setTitle(R.string.location_required_title);
        builder.setMessage(R.string.location_required_msg);

        builder.setNeutralButton(R.string.ok, new DialogClickListener(this, 3));

        Dialog dialog = builder.create();
        // show() can throw when the activity's window is no longer valid, for example while it is
        // finishing. The exception is logged instead of crashing the screen.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onContactClick(View view) {
        Intent intent = new Intent(this, Support.class);
        startActivity(intent);
    }

    public void onEmailClick(View view) {
        Intent intent = new Intent(this, Support.class);
        // The "email" extra is the only difference from onContactClick, which opens the same
        // Support screen without it.
        intent.putExtra("email", "email");
        startActivity(intent);
    }

    public void onFAQClick(View view) {
        Intent intent = new Intent(this, FAQ.class);
        startActivity(intent);
    }
}
