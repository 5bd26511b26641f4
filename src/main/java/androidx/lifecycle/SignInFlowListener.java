package androidx.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import app.adapter.AppUtils;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.fennotro.CustomerVerifyMobileOTP;
import com.fennotro.MobileNumberVerified;
import com.fennotro.R;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

/**
 * Written for this project: the app's own multi-kind callback that the code names under AndroidX's
 * lifecycle package (it is no AndroidX class). kind picks the job: 11 the customer mobile OTP sign-in
 * result (payload CustomerVerifyMobileOTP), 12 the PIN screen's quit button (payload the Activity),
 * 13 the login screen's location-settings failure (payload the Activity: asks the user to turn
 * location on, answered in onActivityResult with request 100).
 */
public final class SignInFlowListener implements OnCompleteListener, OnFailureListener, AbstractDialog.OnClickListener {
    public final Object payload;
    public final int kind;

    public SignInFlowListener(Object payload, int kind) {
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task task) {
        CustomerVerifyMobileOTP activity = (CustomerVerifyMobileOTP) this.payload;
        if (task.isSuccessful()) {
            Intent intent = new Intent(activity, MobileNumberVerified.class);
            intent.putExtra("MobileNumber", activity.mobileNumber);
            intent.putExtra("ReferCode", activity.referCode);
            activity.startActivity(intent);
            activity.finish();
        } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
            AppUtils.showMessage(activity, activity.getResources().getString(R.string.invalid_otp));
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (e instanceof ResolvableApiException) {
            try {
                ((ResolvableApiException) e).startResolutionForResult((Activity) this.payload, 100);
            } catch (IntentSender.SendIntentException sendError) {
                sendError.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((Activity) this.payload).finishAffinity();
    }
}
