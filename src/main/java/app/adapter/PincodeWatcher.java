package app.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.UserRegistration;
import com.fennotro.home.Service;
import com.fennotro.settings.FundTransferRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

/**
 * Written for the app: a TextWatcher told apart by kind; target is the field or the screen it works on.
 * Kind 0: a typed field (FundTransferRequest's remark) drops its error once it is edited.
 * Kind 1: Service's number field: a whole mobile number is looked up for its operator and circle.
 * Kind 3: FundTransferRequest's amount: with a percent commission, shows the commission on the
 * typed amount (amount x commission / 100, two decimals) in tvCommissionAmount.
 * Kind 5: UserRegistration's pincode: at six digits its taluka, district and state are looked up.
 */
public class PincodeWatcher implements TextWatcher {

    public final Object target;
    public final int kind;

    public PincodeWatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (kind) {
            case 0:
                ((EditText) target).setError(null);
                break;
            case 1: {
                // Service's number field (operator_check "1"): a whole mobile number is looked up for
                // its operator and circle; the reply is read under STEP_VALIDATE.
                Service activity = (Service) target;
                String number = s.toString().trim();
                if (AppUtils.isValidMobile(number)) {
                    activity.currentStep = activity.STEP_VALIDATE;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("number", AppUtils.encode(number));
                    params.put("service_type", AppUtils.encode(activity.serviceStatus.serviceId));
                    new ApiRequest(activity, activity, ApiUrls.PREPAID_NUMBER_INFO_URL, params, activity, true).send();
                }
                break;
            }
            case 3: {
                FundTransferRequest activity = (FundTransferRequest) target;
                if (String.valueOf(1).equals(activity.isPercent)) {
                    BigDecimal amount;
                    BigDecimal commission;
                    try {
                        amount = new BigDecimal(s.toString().trim());
                    } catch (Exception e) {
                        amount = BigDecimal.ZERO;
                    }
                    try {
                        commission = new BigDecimal(activity.commission);
                    } catch (Exception e) {
                        commission = BigDecimal.ZERO;
                    }
                    activity.tvCommissionAmount.setText(amount.multiply(commission)
                            .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).toPlainString());
                }
                break;
            }
            case 5: {
                UserRegistration activity = (UserRegistration) target;
                if (s.toString().trim().length() == 6) {
                    activity.request_code = activity.Pincode_Verification;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("pincode", AppUtils.encode(s.toString().trim()));
                    new ApiRequest(activity, activity, ApiUrls.pincodeUrl, params, activity, true).send();
                }
                break;
            }
            default:
                break;
        }
    }
}
