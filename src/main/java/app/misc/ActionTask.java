package app.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.ApiRequest;

import org.json.JSONObject;

import java.util.HashMap;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import base.ActivityBase;
import com.fennotro.EnterPIN;
import com.fennotro.HomeActivity;
import common.ProfileImageCallback;

/**
 * The step after a sign-in. execute(context, activity) opens the home screen: straight away after a fresh
 * sign-in (freshLogin), else through the PIN screen (isLogin), and closes the signing-in screen(s).
 * start() (the home and profile tabs) reads the profile details and hands the image path to the tab.
 */
public final class ActionTask implements ResponseListener {
    public final Boolean freshLogin;
    public final boolean fromNotification;
    public ActivityBase screen;
    public Context context;
    public Activity activity;
    public ProfileImageCallback imageCallback;
    public boolean showProgress;

    public ActionTask(Boolean freshLogin, boolean fromNotification) {
        this.freshLogin = freshLogin;
        this.fromNotification = fromNotification;
    }

    public ActionTask(boolean freshLogin, boolean fromNotification, ActivityBase screen) {
        this(freshLogin, fromNotification);
        this.screen = screen;
    }

    public ActionTask(Context context, Activity activity, ProfileImageCallback imageCallback, boolean showProgress) {
        this(Boolean.TRUE, false);
        this.showProgress = showProgress;
        this.context = context;
        this.activity = activity;
        this.imageCallback = imageCallback;
    }

    public final void execute(Context context, Activity activity) {
        Intent intent;
        if (Boolean.TRUE.equals(this.freshLogin)) {
            intent = new Intent(context, HomeActivity.class);
            intent.putExtra("IsNotification", this.fromNotification);
        } else {
            intent = new Intent(context, EnterPIN.class);
            intent.putExtra("isLogin", true);
            // Handed on to HomeActivity after the PIN, which then opens the notifications.
            intent.putExtra("IsNotification", this.fromNotification);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        activity.finish();
        if (this.screen != null && this.screen != activity) {
            this.screen.finish();
        }
    }

    public final void start() {
        new ApiRequest(this.context, this.activity, ApiUrls.PROFILE_DETAILS, new HashMap<>(), this, this.showProgress).send();
    }

    @Override
    public void onResponse(String response, boolean error) {
        if (error || response == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("image")) {
                AppUtils.customer.imagePath = jsonObject.getString("image");
            }
            this.activity.runOnUiThread(this.imageCallback::loadProfileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
