/*
 * Routes button clicks on the MobilePrepaid screen, chosen by kind, to the next screen. Kinds 0
 * and 1 open the operator and circle pickers for a result. Kinds 2 and 3 check the entered number
 * and selections, then open one of two plan lists with the same request code. Other kinds open the
 * plan sheet. Every branch ends with a break, so no case falls into the next.
 */
package app.ui;

import app.adapter.AppUtils;
import util.DateUtils;

import android.content.Intent;
import android.view.View;

import com.fennotro.R;
import com.fennotro.home.MobilePlansActivity;
import com.fennotro.home.MobilePrepaid;
import com.fennotro.home.PlanSheet;
import com.fennotro.home.PlansActivity;
import com.fennotro.home.SelectCircle;
import com.fennotro.home.SelectOperator;

public final class PrepaidClickListener implements View.OnClickListener {
    public final MobilePrepaid prepaid;
    public final int kind;

    public PrepaidClickListener(MobilePrepaid prepaid, int kind) {
        this.kind = kind;
        this.prepaid = prepaid;
    }

    @Override
    public final void onClick(View view) {
        MobilePrepaid prepaid = this.prepaid;
        switch (this.kind) {
            case 0:
                prepaid.getClass();
                Intent intent = new Intent(prepaid, SelectOperator.class);
                // The picker receives the screen's loaded operator list as an extra.
                intent.putExtra("OperatorList", prepaid.operators);
                prepaid.startActivityForResult(intent, 9876);
                break;
            case 1:
                Intent intent2 = new Intent(prepaid, SelectCircle.class);
                // The circle picker gets lookupResults, the list held on the prepaid screen.
                intent2.putExtra("CircleList", prepaid.lookupResults);
                prepaid.startActivityForResult(intent2, 1654);
                break;
            case 2:
                // Checks run in a fixed order, and the first failure shows its error and stops:
                // the number is empty, then it is invalid, then no operator, then no circle.
                if (DateUtils.textEquals(prepaid.mobileNumber, "")) {
                    prepaid.mobileNumber.setError(prepaid.getResources().getString(R.string.mobile_number_is_required));
                    prepaid.mobileNumber.requestFocus();
                    break;
                } else if (prepaid.mobileNumber.getText().toString().trim().length() != 10 || !AppUtils.isValidMobile(prepaid.mobileNumber.getText().toString().trim())) {
                    prepaid.mobileNumber.setError(prepaid.getResources().getString(R.string.please_enter_a_valid_mobile_number));
                    prepaid.mobileNumber.requestFocus();
                    break;
                } else if (DateUtils.textEquals(prepaid.txtOperatorID, "") || DateUtils.textEquals(prepaid.txtOperatorID, "0")) {
                    AppUtils.showMessage(prepaid, prepaid.getResources().getString(R.string.please_select_an_operator));
                    break;
                } else if (DateUtils.textEquals(prepaid.circleID, "") || DateUtils.textEquals(prepaid.circleID, "0")) {
                    AppUtils.showMessage(prepaid, prepaid.getResources().getString(R.string.please_select_a_circle));
                    break;
                } else {
                    Intent intent3 = new Intent(prepaid, MobilePlansActivity.class);
                    intent3.putExtra("OperatorID", prepaid.txtOperatorID.getText().toString().trim());
                    intent3.putExtra("Operator", prepaid.operator.getText().toString().trim());
                    intent3.putExtra("CircleID", prepaid.circleID.getText().toString().trim());
                    intent3.putExtra("Circle", prepaid.circle.getText().toString().trim());
                    // The operator image is found by matching the untrimmed operator id text
                    // against the screen's operator list.
                    intent3.putExtra("OperatorImage", AppUtils.toImageParam(AppUtils.findOperatorImage(prepaid.txtOperatorID.getText().toString(), prepaid.operators)));
                    intent3.putExtra("MobileNumber", prepaid.mobileNumber.getText().toString().trim());
                    // Both plan screens use the same request code, so their results come back to
                    // one branch of the caller's result handling.
                    prepaid.startActivityForResult(intent3, 5477);
                    break;
                }
            case 3:
                // Runs the same checks as kind 2 except the circle check, since this plan screen
                // receives no circle.
                if (DateUtils.textEquals(prepaid.mobileNumber, "")) {
                    prepaid.mobileNumber.setError(prepaid.getResources().getString(R.string.mobile_number_is_required));
                    prepaid.mobileNumber.requestFocus();
                    break;
                } else if (prepaid.mobileNumber.getText().toString().trim().length() != 10 || !AppUtils.isValidMobile(prepaid.mobileNumber.getText().toString().trim())) {
                    prepaid.mobileNumber.setError(prepaid.getResources().getString(R.string.please_enter_a_valid_mobile_number));
                    prepaid.mobileNumber.requestFocus();
                    break;
                } else if (DateUtils.textEquals(prepaid.txtOperatorID, "") || DateUtils.textEquals(prepaid.txtOperatorID, "0")) {
                    AppUtils.showMessage(prepaid, prepaid.getResources().getString(R.string.please_select_an_operator));
                    break;
                } else {
                    Intent intent4 = new Intent(prepaid, PlansActivity.class);
                    intent4.putExtra("MobileNumber", prepaid.mobileNumber.getText().toString().trim());
                    intent4.putExtra("OperatorID", prepaid.txtOperatorID.getText().toString().trim());
                    intent4.putExtra("Operator", prepaid.operator.getText().toString().trim());
                    intent4.putExtra("OperatorImage", AppUtils.toImageParam(AppUtils.findOperatorImage(prepaid.txtOperatorID.getText().toString(), prepaid.operators)));
                    prepaid.startActivityForResult(intent4, 5477);
                    break;
                }
            default:
                // Only an operator is needed to show the plan sheet, which opens without waiting
                // for a result.
                if (DateUtils.textEquals(prepaid.txtOperatorID, "") || DateUtils.textEquals(prepaid.txtOperatorID, "0")) {
                    AppUtils.showMessage(prepaid, prepaid.getResources().getString(R.string.please_select_an_operator));
                    break;
                } else {
                    Intent intent5 = new Intent(prepaid, PlanSheet.class);
                    intent5.putExtra("PlanImage", prepaid.planSheet);
                    prepaid.startActivity(intent5);
                    break;
                }
        }
    }
}
