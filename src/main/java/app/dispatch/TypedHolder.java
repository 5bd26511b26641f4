package app.dispatch;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;
import com.fennotro.settings.EditPackage;
import com.fennotro.settings.VerifyFirebaseMobileOTP;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.StringRecord10;
import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

/**
 * Written for the app: one callback class for several screens, told apart by kind; payload is the
 * screen (or the value) it works on.
 * Kind 9: EditPackage's "yes" on the update dialog: sends the edited rows of the changed service
 * groups to the server (the screen handles the reply in its updating state).
 * Kind 10: VerifyFirebaseMobileOTP's sign-in result: on success the screen returns RESULT_OK with
 * the verified "MobileNumber"; on failure it asks for the code again.
 */
public class TypedHolder implements AbstractDialog.OnClickListener, OnCompleteListener<AuthResult> {

    public Object payload;
    public final int kind;

    public TypedHolder(Object payload, int kind) {
        this.payload = payload;
        this.kind = kind;
    }

    public TypedHolder(int kind, boolean flag) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 9) {
            dialog.dismiss();
            EditPackage activity = (EditPackage) payload;
            JSONArray rows = new JSONArray();
            try {
                for (Integer index : activity.changedServiceIds) {
                    for (Object item : activity.operatorGroups.get(index).items) {
                        StringRecord10 details = (StringRecord10) item;
                        JSONObject row = new JSONObject();
                        row.put("details_id", details.detailsId);
                        row.put("status", details.status);
                        row.put("self_commission", details.selfCommission);
                        row.put("self_type", details.selfType);
                        row.put("self_flat_percent", details.selfFlatPercent);
                        row.put("commission_surcharge", details.commissionSurcharge);
                        row.put("type", details.type);
                        row.put("is_flat_percent", details.isFlatPercent);
                        rows.put(row);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("package_id", AppUtils.encode(activity.selectedPackage.first));
            params.put("package_details", AppUtils.encode(rows.toString()));
            activity.state = activity.stateUpdating;
            new ApiRequest(activity, activity, ApiUrls.UPDATE_PACKAGE, params, activity, true).send();
        }
    }

    @Override
    public void onComplete(@NonNull Task<AuthResult> task) {
        if (kind == 10) {
            VerifyFirebaseMobileOTP activity = (VerifyFirebaseMobileOTP) payload;
            activity.verifyInProgress = false;
            if (task.isSuccessful()) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("MobileNumber", activity.mobileNumber));
                activity.finish();
            } else {
                AppUtils.showMessage(activity, activity.getResources().getString(R.string.enter_otp));
                activity.otpView.requestFocus();
            }
        }
    }
}
