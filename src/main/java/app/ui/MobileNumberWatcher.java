/*
 * Watches text fields on the MobilePrepaid screen and starts server lookups once editing is done.
 * Kind 0 looks up information for the typed mobile number; every other kind fetches operator
 * information when the operator id is not "0". Each path records its request in prepaid.request
 * before sending, and passes the prepaid screen as context, caller and response handler. Only
 * afterTextChanged does any work.
 */
package app.ui;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import util.DateUtils;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.home.MobilePrepaid;

import java.util.HashMap;

public final class MobileNumberWatcher implements TextWatcher {
    public final MobilePrepaid prepaid;
    public final int kind;

    public MobileNumberWatcher(MobilePrepaid prepaid, int kind) {
        this.kind = kind;
        this.prepaid = prepaid;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (this.kind) {
            case 0:
                MobilePrepaid prepaid = this.prepaid;
                // The lookup runs only when matches(1, serviceId) holds and operatorCheck
                // is "1". The number must also be non-empty and pass AppUtils.isValidMobile.
                if (DateUtils.matches(1, prepaid.serviceStatus.serviceId) && prepaid.operatorCheck.equals("1")) {
                    String mobileNumber = prepaid.mobileNumber.getText().toString().trim();
                    if (mobileNumber.length() > 0 && AppUtils.isValidMobile(mobileNumber)) {
                        HashMap<String, String> params = new HashMap<>();
                        DateUtils.putText(prepaid.mobileNumber, params, "number");
                        params.put("service_type", AppUtils.encode(prepaid.serviceStatus.serviceId));
                        // request records which of the two requests was issued last, and it
                        // is set before the call goes out.
                        prepaid.request = prepaid.requestMobile;
                        new ApiRequest(prepaid, prepaid, ApiUrls.PREPAID_NUMBER_INFO_URL, params, prepaid, true).send();
                    }
                }
                break;
            default:
                MobilePrepaid prepaid2 = this.prepaid;
                // An operator id of "0" counts as no selection, so no request is sent.
                if (!DateUtils.textEquals(prepaid2.txtOperatorID, "0")) {
                    // Marks the plan request as the latest before sending, as the number lookup
                    // does in kind 0.
                    prepaid2.request = prepaid2.requestPlan;
                    HashMap<String, String> params2 = new HashMap<>();
                    params2.put("operator_id", AppUtils.encode(prepaid2.txtOperatorID.getText().toString().trim()));
                    new ApiRequest(prepaid2, prepaid2, ApiUrls.OPERATOR_INFO_URL, params2, prepaid2, false).send();
                }
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (this.kind) {
            case 0:
            default:
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.kind) {
            case 0:
            default:
        }
    }
}
