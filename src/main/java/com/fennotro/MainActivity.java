/*
 * Runs the start-up sequence and hands control either to ActionTask or to LoginActivity. onCreate
 * records whether the launch came from a notification and calls initRemoteConfig. That method
 * checks connectivity, queues a background config fetch and reads the maintenance flag, then moves
 * on to the language choice or to checkGoogleLogin. checkGoogleLogin sends a Google login request
 * or falls back to checkSavedLogin, which starts ApiTask when credentials are stored, and
 * onIpResolved sends those credentials as a login request. Both requests report to onResponse,
 * which uses loginStep to tell the replies apart, and onActivityResult resumes the sequence after
 * the language or network settings screen.
 */
package com.fennotro;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.LoginListener;
import app.adapter.ResponseListener;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.misc.ActionTask;
import app.misc.ApiTask;

import dev.shreyaspatil.MaterialDialog.MaterialDialog;

import network.ConnectivityChecker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.fennotro.data.RemoteConfigFetcherWorker;

import base.ActivityBase;
import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import util.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start-up screen. Online, it reads the maintenance flag, asks the language on a first start, and then
 * tries a saved Google login, then
 * a saved username/password login, and otherwise opens LoginActivity. Offline, it shows a retry
 * dialog. loginStep records which login request is waiting so onResponse can read the reply.
 */
public class MainActivity extends ActivityBase implements ResponseListener, LoginListener {

    /**
     * Compared with the result of Integer.compareTo, which is 0 when the two values are equal.
     */
    public static final int zeroValue = 0;
    public Boolean fromNotification = false;
    /**
     * Which login request is waiting: 0 before any is sent, so onResponse ignores replies until
     * checkGoogleLogin or onIpResolved sets it.
     */
    public Integer loginStep = zeroValue;
    public final Integer stepOne = 1;
    public final Integer stepTwo = 2;
    /**
     * Decrypted email from the Google login request, kept until the reply arrives so
     * saveGoogleLogin can store it.
     */
    public String googleEmail = "";

    /**
     * Queues RemoteConfigFetcherWorker as unique work that needs a connected network.
     */
    public static void scheduleRemoteConfigFetch(Context context) {
        // The work only runs while a network connection is available; until then it stays queued.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest.Builder fetchWork = new OneTimeWorkRequest.Builder(RemoteConfigFetcherWorker.class);
        fetchWork.setConstraints(constraints);
        // KEEP ignores the new request while one with this name is still unfinished, so repeated
        // starts of the screen do not stack up fetches.
        WorkManager.getInstance(context).enqueueUniqueWork("RemoteConfigFetcherWorker",
                ExistingWorkPolicy.KEEP, fetchWork.build());
    }

    @Override
    public final void onResponse(String response, boolean isError) {


        if (isError == false) {
            // compareTo is used rather than == because loginStep and the step fields are Integer
            // objects, and a reference comparison is not a value comparison.
            if (loginStep.compareTo(stepOne) == zeroValue) {

                // Each of these DateUtils.matches checks on the reply shows its own message and
                // opens the login screen instead of logging in.
                if (DateUtils.matches(3, response)) {
                    AppUtils.showMessage(MainActivity.this, getResources().getString(R.string.technical_error));
                    openLoginScreen();
                } else if (DateUtils.matches(2, response)) {
                    AppUtils.showMessage(MainActivity.this, getResources().getString(R.string.ip_blocked));
                    openLoginScreen();
                } else if (DateUtils.matches(4, response)) {
                    AppUtils.showMessage(MainActivity.this, getResources().getString(R.string.location_blocked));
                    openLoginScreen();
                } else if (DateUtils.matches(5, response)) {
                    AppUtils.showMessage(MainActivity.this, getResources().getString(R.string.enter_valid_mobile_number));
                    openLoginScreen();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only status "1" logs in; the customer id and token are put into the
                        // shared AppUtils fields before ActionTask starts. A missing key throws
                        // JSONException, which is only logged.
                        if (jsonObject.getString("status").equals("1")) {
                            AppUtils.userId = jsonObject.getString("customer_id");
                            AppUtils.token = jsonObject.getString("token");
                            new ActionTask(Boolean.FALSE, fromNotification).execute(MainActivity.this, MainActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (loginStep.compareTo(stepTwo) == zeroValue) {
                // A reply for which DateUtils.matches(2, ...) holds falls back to the
                // username/password path.
                if (DateUtils.matches(2, response)) {
                    checkSavedLogin();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // On status "1" the reply's password is passed to saveGoogleLogin together
                        // with the decrypted email kept in googleEmail.
                        if (jsonObject.getString("status").equals("1")) {
                            String customerId = jsonObject.getString("customer_id");
                            String token = jsonObject.getString("token");
                            String password = jsonObject.getString("password");

                            saveGoogleLogin(customerId, token, googleEmail, password);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final void onIpResolved(String ip) {

        // The stored username and password are decrypted, and each value is then encoded again for
        // the request.
        SharedPreferences sharedPreferences = getSharedPreferences("login_pref", MODE_PRIVATE);

        String login_username, login_password;
        login_username = sharedPreferences.getString("username", "");
        login_password = sharedPreferences.getString("password", "");

        String decrypted_username = AppUtils.decrypt(login_username);
        String decrypted_password = AppUtils.decrypt(login_password);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("mobile_number", AppUtils.encode(decrypted_username));
        params.put("password", AppUtils.encode(decrypted_password));
        params.put("ip", AppUtils.encode(ip));
        // Latitude and longitude are sent as encoded empty strings.
        params.put("latitude", AppUtils.encode(""));
        params.put("longitude", AppUtils.encode(""));
        params.put("device_name", AppUtils.encode(Build.MODEL));

        // Set before sending so onResponse reads the reply as the credential login.
        loginStep = stepOne;
        ApiRequest apiRequest = new ApiRequest(MainActivity.this, this, ApiUrls.LOGIN, params, MainActivity.this, false);
        apiRequest.send();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_screen);

        TextView txtSupport = (TextView) findViewById(R.id.txtSupport);
        txtSupport.setText("Version v1.4");

        // Crash reporting is switched on and the device subscribes to the all topic; the
        // completion listener does nothing with the result.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FirebaseMessaging.getInstance().subscribeToTopic("all")
                .addOnCompleteListener(task -> {
                });

        String customerId = AppUtils.userId;

        Intent iin = getIntent();

        // Read before initRemoteConfig because each path that reaches ActionTask passes
        // fromNotification on.
        if (iin.hasExtra("IsNotification"))
            fromNotification = iin.getBooleanExtra("IsNotification", false);

        initRemoteConfig();
    }

    public final void checkGoogleLogin() {

        SharedPreferences sharedPreferences = getSharedPreferences("google_login_pref", Context.MODE_PRIVATE);

        // Both keys must exist; a stored is_google_login of false takes the same fallback as a
        // missing key.
        if (sharedPreferences.contains("is_google_login") && sharedPreferences.contains("email")) {
            boolean isGoogleLogin = sharedPreferences.getBoolean("is_google_login", false);

            // If it's a Google login, get the saved Google email
            if (isGoogleLogin) {
                String email = sharedPreferences.getString("email", "");
                googleEmail = AppUtils.decrypt(email);

                HashMap<String, String> params = new HashMap<>();
                params.put("email", AppUtils.encode(googleEmail));

                // Set before sending so onResponse reads the reply as the Google login.
                loginStep = stepTwo;
                ApiRequest apiRequest = new ApiRequest(MainActivity.this, this, ApiUrls.GOOGLE_LOGIN, params, MainActivity.this, false);
                apiRequest.send();
            } else {
                // If not a Google login, continue with regular login
                checkSavedLogin();
            }
        } else {
            // If not logged in using Google, check the regular login credentials
            checkSavedLogin();
        }
    }

    public final void checkSavedLogin() {
        // Retrieve login username and password from SharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("login_pref", MODE_PRIVATE);

        // Only the presence of both keys is checked here; their values are read in onIpResolved.
        if (sharedPreferences.contains("username") && sharedPreferences.contains("password")) {
            // Username and password exist, start login process
            new ApiTask(MainActivity.this, MainActivity.this, MainActivity.this, 3).execute();
        } else {
            // Username or password not available, redirect to login screen
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public final void openLoginScreen() {
        // finish removes this screen, so Back from LoginActivity does not return to the loading
        // screen.
        Intent i = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    public final void saveGoogleLogin(String customerId, String token, String email, String pass) {

        // The shared login fields are set first, and the preferences are written with commit,
        // which blocks until the write is done, all before ActionTask starts.
        AppUtils.userId = customerId;
        AppUtils.token = token;

        SharedPreferences googlePref = getSharedPreferences("google_login_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = googlePref.edit();

        editor.putBoolean("is_google_login", true);
        editor.putString("email", AppUtils.encode(email));
        editor.putString("pass", AppUtils.encode(pass));
        editor.commit();

        new ActionTask(false, fromNotification).execute(MainActivity.this,MainActivity.this);
    }

    public final void initRemoteConfig() {
        // Offline, the else branch shows a dialog whose settings button returns through request
        // code 101, so the whole check runs again after the settings screen closes.
        if (ConnectivityChecker.isOnline(MainActivity.this)) {
            Boolean isMaintenanceOn = false;

            try {
                // Initialisation, settings and scheduling share one try, so a failure here is
                // logged and the flag is still read below.
                FirebaseApp.initializeApp(MainActivity.this);
                FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                // A minimum fetch interval of 0 seconds means a fetch is never answered from a
                // cached result because of its age.
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(0L)
                        .build();
                firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
                firebaseRemoteConfig.setDefaultsAsync(R.xml.firebase_defaults);

                scheduleRemoteConfigFetch(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Reads the currently active value without waiting for the fetch queued above; if
                // reading throws, the flag stays false and start-up continues.
                isMaintenanceOn = FirebaseRemoteConfig.getInstance().getBoolean("turn_app_off");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With maintenance on, a non-cancelable dialog is shown with a transparent window
            // background so only the inflated layout is drawn, and no login step follows.
            if (isMaintenanceOn == true) {
                String customerId = AppUtils.userId;
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_upgrade_app, null);
                builder.setView(view);
                builder.setCancelable(false);
                final Dialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                try {
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!getSharedPreferences("language_pref", MODE_PRIVATE).contains("language_code")) {
                // A first start asks the language; its RESULT_OK on request 1 resumes at checkGoogleLogin.
                startActivityForResult(new Intent(MainActivity.this, ChooseLanguage.class), 1);
            } else {
                checkGoogleLogin();
            }
        } else {
            MaterialDialog.Builder confirmDialog = new MaterialDialog.Builder(MainActivity.this);
            confirmDialog.setTitle(getResources().getString(R.string.error));
            confirmDialog.setMessage(getResources().getString(R.string.network_error));
            confirmDialog.setCancelable(false);
            // Opens the wireless settings with request code 101, which onActivityResult handles.
            confirmDialog.setPositiveButton(getResources().getString(R.string.settings), R.drawable.ic_setting, (dialog, which) -> {
                Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivityForResult(i, 101);
            });
            // Quit closes the start screen.
            confirmDialog.setNegativeButton(getResources().getString(R.string.quit), R.drawable.ic_close, (dialog, which) -> {
                finish();
            });
            confirmDialog.build().show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 with RESULT_OK resumes at the Google login check; Back on the language choice closes
        // the start screen. Code 101 retries the connectivity check with any result code.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            checkGoogleLogin();
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            finish();
        } else if (requestCode == 101) {
            initRemoteConfig();
        }
    }
}
