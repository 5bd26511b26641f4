package event;

import android.widget.ArrayAdapter;

import com.fennotro.R;
import com.fennotro.reports.QRCollectionReport;
import com.fennotro.ui.ProfileFragment;
import com.fennotro.reports.RechargeReport;
import com.fennotro.settings.AddBank;
import com.fennotro.settings.CreatePackage;
import com.fennotro.settings.VerifyEmailOTP;
import com.mukesh.OnOtpCompletionListener;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.AppUtils;
import app.adapter.PickListEntry;
import app.adapter.QRCollection;
import app.adapter.ResponseListener;
import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

/**
 * Written for the app: one callback class for several screens, told apart by kind.
 * Kind 1: AddBank's bank-list reply (owner = the AddBank); it fills the bank pick list, and a pick
 * writes the bank's id into the hidden selectedBankView.
 * Kind 3: QRCollectionReport's reply of a page of QR collections (owner = the screen): sets the
 * screen's totalCount and hands it the page. Kind 4: RechargeReport's summary reply: shows the nine values.
 * Kind 9: CreatePackage's "yes" in the confirm dialog: dismisses it and submits the package.
 * Kind 5: Service's location settings check failed: asks the user to turn location on when that can be
 * resolved (request code 101).
 * Kind 12: ProfileFragment's logout confirm: dismisses the dialog and ends the session.
 * Kind 10: VerifyEmailOTP's OTP view, once all digits are typed: checks the code.
 */
public class ScreenCallback implements ResponseListener, AbstractDialog.OnClickListener, OnOtpCompletionListener, OnFailureListener {

    public final int kind;
    public Object owner;

    public ScreenCallback(int kind, boolean flag) {
        this.kind = kind;
    }

    public ScreenCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (kind == 3 && !isError) {
            QRCollectionReport screen = (QRCollectionReport) owner;
            ArrayList<QRCollection> page = new ArrayList<>();
            try {
                JSONObject reply = new JSONObject(response);
                screen.totalCount = reply.getInt("total_count");
                JSONArray rows = reply.getJSONArray("collections");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    // Stored the way QRCollectionReportDetails reads them.
                    QRCollection item = new QRCollection();
                    item.note = row.getString("amount");
                    item.status = row.getString("created_at");
                    item.amount = row.getString("payer");
                    item.timestamp = row.getString("txn_id");
                    item.reference = row.getString("payer_name");
                    item.mode = row.getString("mode");
                    item.remark = row.getString("status");
                    page.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            screen.updateList(page);
        }
        if (kind == 4 && !isError) {
            try {
                JSONObject summary = new JSONObject(response);
                ((RechargeReport) owner).showSummary(summary.getString("today_sale"), summary.getString("yesterday_sale"),
                        summary.getString("this_month_sale"), summary.getString("last_month_sale"), summary.getString("success_count"),
                        summary.getString("pending_count"), summary.getString("failed_count"), summary.getString("total_count"),
                        summary.getString("total_amount"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (kind == 1 && !isError) {
            AddBank activity = (AddBank) owner;
            activity.bankList.clear();
            try {
                JSONArray banks = new JSONArray(response);
                for (int i = 0; i < banks.length(); i++) {
                    JSONObject bank = banks.getJSONObject(i);
                    activity.bankList.add(new PickListEntry(bank.getString("bank_id"), bank.getString("name")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(activity, R.layout.view_spinner, R.id.lblCategory, activity.bankList);
            activity.bankNameInput.setAdapter(adapter);
            activity.bankNameInput.setThreshold(1);
            activity.bankNameInput.setOnItemClickListener((parent, view, position, id) ->
                    activity.selectedBankView.setText(((PickListEntry) parent.getItemAtPosition(position)).id));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 9) {
            dialog.dismiss();
            ((CreatePackage) owner).submitPackage();
        }
        if (kind == 12) {
            dialog.dismiss();
            AppUtils.endSession(((ProfileFragment) owner).requireContext());
        }
    }

    @Override
    public void onOtpCompleted(String otp) {
        if (kind == 10) {
            ((VerifyEmailOTP) owner).verifyOtp();
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (kind == 5 && e instanceof ResolvableApiException) {
            try {
                ((ResolvableApiException) e).startResolutionForResult((android.app.Activity) owner, 101);
            } catch (android.content.IntentSender.SendIntentException sendError) {
                sendError.printStackTrace();
            }
        }
    }
}
