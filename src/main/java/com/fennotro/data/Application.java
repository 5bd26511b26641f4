/*
 * Application-wide hooks: on creation it swaps in crashHandler as the default uncaught-exception
 * handler and registers for every activity's lifecycle callbacks. Start and stop callbacks count
 * visible activities. When the count falls to zero for a logged-in user, a logout request is sent;
 * when it rises back to one, a session check is sent. Both are skipped for configuration changes
 * and for a fixed list of activities such as Profile, AddMoney, EnterPIN and the OTP screens.
 * Resume and pause attach and detach rechargePopupReceiver, and creation and save-state apply the
 * saved locale, fix the font scale, and carry AppUtils session fields across recreation.
 */
package com.fennotro.data;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ExceptionRouter;
import app.adapter.RechargePopupReceiver;
import app.adapter.ResponseListener;
import common.CustomerDetails;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ApiRequest;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fennotro.CustomerVerifyEmailOTP;
import com.fennotro.CustomerVerifyMobileOTP;
import com.fennotro.EnterPIN;
import com.fennotro.UserRegVerifyOTP;
import com.fennotro.VerifyLoginEmailOTP;
import com.fennotro.VerifyLoginOTP;
import com.fennotro.VerifyOTP;
import com.fennotro.add_money.AddMoney;
import com.fennotro.add_money.FundRequest;
import com.fennotro.add_money.allapi.AllapiCreateOrder;
import com.fennotro.add_money.allapi.AllapiWebView;
import com.fennotro.profile.Profile;
import com.fennotro.settings.VerifyEmailOTP;
import com.fennotro.settings.VerifyFirebaseMobileOTP;

import java.util.ArrayList;
import java.util.HashMap;

public class Application extends android.app.Application implements android.app.Application.ActivityLifecycleCallbacks, ResponseListener {

    public Activity currentActivity;
    /**
     * Changed on every start and stop, because the ++ and -- are the first operands and run before
     * any short-circuit. Example: A opens (1), A starts B (2), A stops (1), so no logout; Home is
     * pressed, B stops (0), and the logout is sent.
     */
    public int startedActivityCount = 0;
    /**
     * Set only in onActivityStopped and read at the next start. A rotation's stop therefore skips
     * the logout, and the recreated activity's start skips the session check.
     */
    public boolean isConfigChanging = false;
    /**
     * Set by the logout branch and cleared only when the session check is sent, so each logout is
     * followed by at most one check.
     */
    public Boolean inBackground = false;

    public Thread.UncaughtExceptionHandler defaultExceptionHandler;
    public final ExceptionRouter crashHandler = new ExceptionRouter(this, 0);

    /**
     * Starts at 0 and becomes stateStopped or stateStarted only when a logout or session check is
     * sent; onResponse ignores replies while it is still 0.
     */
    public Integer activityState = 0;
    public final Integer stateStopped = 1;
    public final Integer stateStarted = 2;

    public final RechargePopupReceiver rechargePopupReceiver = new RechargePopupReceiver(this, 0);

    @Override
    public void onCreate() {
        super.onCreate();
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is read first, because after the swap
        // getDefaultUncaughtExceptionHandler returns crashHandler.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pairs with the register in onActivityResumed, so the receiver is attached only while an
        // activity is resumed and is not added twice.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(rechargePopupReceiver);
        // Closing the soft keyboard needs a focused view's window token, so nothing is hidden when
        // no view has focus.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if(++startedActivityCount == 1 && !isConfigChanging && inBackground && !AppUtils.userId.equals("") && !(activity instanceof Profile) && !(activity instanceof AddMoney) && !(activity instanceof EnterPIN) && !(activity instanceof CustomerVerifyEmailOTP) && !(activity instanceof CustomerVerifyMobileOTP) && !(activity instanceof VerifyEmailOTP) && !(activity instanceof VerifyLoginOTP) && !(activity instanceof VerifyOTP) && !(activity instanceof VerifyFirebaseMobileOTP) && !(activity instanceof VerifyLoginEmailOTP) && !(activity instanceof FundRequest) && !(activity instanceof UserRegVerifyOTP) && !(activity instanceof AllapiCreateOrder) && !(activity instanceof AllapiWebView)) {
            activityState = stateStarted;
            HashMap<String, String> params = new HashMap<>();
            // The activity serves as context, but this Application is the listener, so the reply
            // reaches onResponse below.
            new ApiRequest(activity, activity, ApiUrls.SESSION_CHECK_URL, params, this, false).send();
            inBackground = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        LocalBroadcastManager.getInstance(activity).registerReceiver(rechargePopupReceiver, new IntentFilter("RechargePopup"));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        isConfigChanging = activity.isChangingConfigurations();
        // If the count hits zero on an excluded activity or with an empty userId, no logout is
        // sent and inBackground keeps its value.
        if (--startedActivityCount == 0 && !isConfigChanging && !AppUtils.userId.equals("") && !(activity instanceof Profile) && !(activity instanceof AddMoney) && !(activity instanceof EnterPIN) && !(activity instanceof CustomerVerifyEmailOTP) && !(activity instanceof CustomerVerifyMobileOTP) && !(activity instanceof VerifyEmailOTP) && !(activity instanceof VerifyLoginOTP) && !(activity instanceof VerifyOTP) && !(activity instanceof VerifyFirebaseMobileOTP) && !(activity instanceof VerifyLoginEmailOTP) && !(activity instanceof FundRequest) && !(activity instanceof UserRegVerifyOTP) && !(activity instanceof AllapiCreateOrder) && !(activity instanceof AllapiWebView)) {
            inBackground = true;
            activityState = stateStopped;
            HashMap<String, String> params = new HashMap<>();
            new ApiRequest(activity, activity, ApiUrls.LOGOUT_URL, params, this, false).send();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The saved language (ChooseLanguage, SelectLanguage) goes into the configuration every screen gets below.
        SharedPreferences languagePref = getSharedPreferences("language_pref", MODE_PRIVATE);
        if (languagePref.contains("language_code")) {
            AppUtils.setLocale(this, languagePref.getString("language_code", ""));
        }
        // Keep text size fixed regardless of the system font scale
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // With fontScale 1, scaledDensity equals density; at density 2.0 and a system scale of
        // 1.3, one sp renders as 2.0 px instead of 2.6.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        activity.getResources().updateConfiguration(configuration, metrics);

        // savedInstanceState is non-null only on recreation, so the AppUtils statics are refilled
        // from the keys written in onActivitySaveInstanceState. This matters after the process was
        // killed and the statics were reset.
        if (savedInstanceState != null) {
            AppUtils.userId = savedInstanceState.getString("USER_ID");
            AppUtils.token = savedInstanceState.getString("TOKEN");
            AppUtils.customer = (CustomerDetails) savedInstanceState.getSerializable("USER");
            AppUtils.news = (ArrayList) savedInstanceState.getSerializable("NEWS");
            AppUtils.firebaseToken = savedInstanceState.getString("FIREBASE_TOKEN");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Each activity saves the same five session values under the fixed keys that
        // onActivityCreated reads back.
        outState.putString("USER_ID", AppUtils.userId);
        outState.putString("TOKEN", AppUtils.token);
        outState.putSerializable("USER", AppUtils.customer);
        outState.putSerializable("NEWS", AppUtils.news);
        outState.putString("FIREBASE_TOKEN", AppUtils.firebaseToken);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Required method implementation
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // Only replies that arrive after a logout or session check has been sent are examined, and
        // the body is compared with the text "1".
        if (activityState.compareTo(stateStopped) == 0 || activityState.compareTo(stateStarted) == 0) {
            if (response.equals(1 + "")) {

            }
        }
    }
}
