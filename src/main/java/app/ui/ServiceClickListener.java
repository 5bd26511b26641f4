/*
 * Routes taps on the service form by action code: 0, 1, 2 and the default open MobileToDTHID,
 * PlanSheet, SelectOperator and HeavyRefresh; 3 shows a date picker for the form's date field; 4
 * and 5 validate the operator and mobile number before opening a plans screen; 6 validates the
 * whole form and posts it to the bill-fetch endpoint. Field rows are found by index in
 * service.fieldContainer, so each index taken from serviceDetails.parameters or the findFieldIndex
 * helpers must match the child at that position.
 */
package app.ui;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ServiceField;
import util.DateUtils;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;
import com.fennotro.home.HeavyRefresh;
import com.fennotro.home.MobilePlansActivity;
import com.fennotro.home.MobileToDTHID;
import com.fennotro.home.PlanSheet;
import com.fennotro.home.PlansActivity;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.Service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public final class ServiceClickListener implements View.OnClickListener {

    public final Service service;
    public final int action;

    public ServiceClickListener(Service service, int action) {
        this.action=action;
        this.service=service;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                Intent mobileToDTHID = new Intent(this.service, MobileToDTHID.class);
                mobileToDTHID.putExtra("service_id", this.service.serviceStatus.serviceId);
                // Started for a result with code 6666, passing the service id from serviceStatus.
                this.service.startActivityForResult(mobileToDTHID, 6666);
                return;
            case 1:
                Intent planSheet = new Intent(this.service, PlanSheet.class);
                planSheet.putExtra("PlanImage", this.service.serviceDetails.planSheet);
                // Plain startActivity: no result is awaited from PlanSheet.
                this.service.startActivity(planSheet);
                return;
            case 2:
                int noStep = this.service.NO_STEP;
                // Field values are stored before leaving the screen, then SelectOperator receives
                // the operator list and answers on request code 9876.
                this.service.storeFieldValues();

                Intent intent = new Intent(this.service, SelectOperator.class);
                intent.putExtra("OperatorList", this.service.operators);
                this.service.startActivityForResult(intent, 9876);
                return;
            case 3:
                ArrayList fields = this.service.serviceDetails.parameters;
                int position = -1;
                // Only the first parameter of type "date" is used; with none, position stays -1
                // and the tap does nothing.
                for (int index = 0; index < fields.size(); index++) {
                    if (((ServiceField) fields.get(index)).fieldType.equals("date")) {
                        position = index;
                        break;
                    }
                }

                EditText dob = null;
                if (position > -1) {
                    // Assumes the parameter list and the fieldContainer children are in the same
                    // order, so the child at position is that field's row.
                    dob = (EditText) this.service.fieldContainer.getChildAt(position).findViewById(R.id.input);
                }

                if (dob != null) {
                    Calendar calendar = Calendar.getInstance();
                    // A non-empty field is parsed as dd/MM/yyyy so the picker opens on the current
                    // value; an empty one leaves the calendar at now.
                    if (!DateUtils.textEquals(dob, "")) {
                        Date date;
                        try {
                            date = (new SimpleDateFormat("dd/MM/yyyy")).parse(dob.getText().toString().trim());
                        } catch (ParseException e) {
                            date = DateUtils.handleParseException(e);
                        }

                        calendar.setTime(date);
                    }

                    // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH is
                    // zero-based, which is what DatePickerDialog expects.
                    int year = calendar.get(1);
                    int month = calendar.get(2);
                    int day = calendar.get(5);
                    // DateSetListener kind 0 writes the picked date straight back into this
                    // EditText.
                    DatePickerDialog dobSheet = new DatePickerDialog(this.service, new DateSetListener(dob, 0), year, month, day);
                    DateUtils.showDatePicker(dobSheet.getDatePicker(), dobSheet);
                }

                return;
            case 4:
                int mobileInput = this.service.NO_STEP;
                // The number row is located by field name; if the form has none, the tap is
                // ignored.
                int mobIndex = this.service.findFieldIndexByName("number");
                EditText operatorInput = null;
                if (mobIndex > -1) {
                    operatorInput = this.service.fieldContainer.getChildAt(mobIndex).findViewById(R.id.input);
                }

                if (operatorInput != null) {
                    // The circle defaults to "25" when the form has no circle field
                    String circleInput = "";
                    // findFieldIndexByKey("1") locates the circle row; -1 means the form has no
                    // such field.
                    int circleIndex = this.service.findFieldIndexByKey("1");
                    if (circleIndex > -1) {
                        View circleView = this.service.fieldContainer.getChildAt(circleIndex);
                        // The circle id is read from the row's circleIDTxt label, which
                        // OperatorMenuListener fills with the chosen option's name, not from the
                        // row's input.
                        TextView circleKey = circleView.findViewById(R.id.circleIDTxt);
                        EditText circleValue = circleView.findViewById(R.id.input);
                        circleInput = circleKey.getText().toString().trim();
                        circleValue.getText().toString();
                    } else {
                        circleInput = "25";
                    }

                    // Checks run in this order and stop at the first failure: operator chosen
                    // (operatorIdView neither empty nor "0"), number entered, number valid for
                    // service "1", circle chosen.
                    if (!DateUtils.textEquals(this.service.operatorIdView, "") && !DateUtils.textEquals(this.service.operatorIdView, "0")) {
                        if (DateUtils.textEquals(operatorInput, "")) {
                            String emptyError = "";
                            if (this.service.serviceDetails.serviceId.equals(String.valueOf(Integer.valueOf(1)))) {
                                emptyError = this.service.getResources().getString(R.string.enter_mobile_number);
                            } else {
                                // Other services reuse the input's hint as the empty-field error,
                                // so the field must have a hint.
                                emptyError = operatorInput.getHint().toString();
                            }

                            operatorInput.setError(emptyError);
                            operatorInput.requestFocus();
                            return;
                        }

                        String invalidError = "";
                        // For type "1" the trimmed number must be exactly 10 characters and also
                        // pass AppUtils.isValidMobile. Other types skip this check.
                        if (this.service.serviceDetails.serviceId.equals(String.valueOf(Integer.valueOf(1))) && (operatorInput.getText().toString().trim().length() != 10 || !AppUtils.isValidMobile(operatorInput.getText().toString().trim()))) {
                            invalidError = this.service.getResources().getString(R.string.error_invalid_mobile);
                            operatorInput.setError(invalidError);
                            operatorInput.requestFocus();
                            return;
                        }

                        String circleError = "";
                        // A circle of "" or "0" counts as unselected; the default "25" always
                        // passes.
                        if (!circleInput.equals("") && !circleInput.equals("0")) {
                            Intent plansIntent = new Intent(this.service, MobilePlansActivity.class);
                            plansIntent.putExtra("OperatorID", this.service.operatorIdView.getText().toString().trim());
                            plansIntent.putExtra("CircleID", circleInput);
                            plansIntent.putExtra("MobileNumber", operatorInput.getText().toString().trim());
                            // Code 5477 is shared with the action-5 launch below, so both plans
                            // screens report back under one code.
                            this.service.startActivityForResult(plansIntent, 5477);
                            return;
                        }

                        // Reached only when the circle is unselected.
                        circleError = this.service.getResources().getString(R.string.select_circle);
                        AppUtils.showMessage(this.service, circleError);
                    } else {
                        String operatorError = this.service.getResources().getString(R.string.select_operator);
                        AppUtils.showMessage(this.service, operatorError);
                    }

                    return;
                }

                return;
            case 5:
                int mobileNumberError = this.service.NO_STEP;
                int mobileNumberIndex = this.service.findFieldIndexByName("number");
                EditText numberInput = null;
                if (mobileNumberIndex > -1) {
                    numberInput = this.service.fieldContainer.getChildAt(mobileNumberIndex).findViewById(R.id.input);
                }

                if (numberInput != null) {
                    String numberError = "";
                    // Unlike action 4, the 10-character isValidMobile check applies to every
                    // service and no circle is needed.
                    if (!DateUtils.textEquals(this.service.operatorIdView, "") && !DateUtils.textEquals(this.service.operatorIdView, "0")) {
                        if (DateUtils.textEquals(numberInput, "")) {
                            // An empty number only records the message here; the setError and
                            // requestFocus after this block display it.
                            numberError = this.service.getResources().getString(R.string.enter_mobile_number);
                        } else {
                            if (numberInput.getText().toString().trim().length() != 10 || !AppUtils.isValidMobile(numberInput.getText().toString().trim())) {
                                numberError = this.service.getResources().getString(R.string.error_invalid_mobile);
                                numberInput.setError(numberError);
                                numberInput.requestFocus();
                                return;
                            }

                            Intent i = new Intent(this.service, PlansActivity.class);
                            i.putExtra("MobileNumber", numberInput.getText().toString().trim());
                            i.putExtra("OperatorID", this.service.operatorIdView.getText().toString().trim());
                            // The operator id and trimmed number travel as extras; no circle is
                            // sent to this screen.
                            this.service.startActivityForResult(i, 5477);
                            return;
                        }

                        numberInput.setError(numberError);
                        numberInput.requestFocus();
                    } else {
                        String operatorError = this.service.getResources().getString(R.string.select_operator);
                        AppUtils.showMessage(this.service, operatorError);
                    }

                    return;
                }

                return;
            case 6:
                Boolean validateFlag = false;
                int amount = this.service.NO_STEP;
                // validateFields gates everything; on failure nothing is collected or sent.
                if (this.service.validateFields(validateFlag)) {
                    // Collects the form values and posts them to the server
                    try {
                        this.service.collectFieldValues();
                        HashMap<String, String> params = new HashMap<>();
                        // service_type comes from serviceStatus.serviceId and operator_id from the
                        // trimmed operatorIdView text, both encoded like the field values.
                        params.put("service_type", AppUtils.encode(this.service.serviceStatus.serviceId));
                        params.put("operator_id", AppUtils.encode(this.service.operatorIdView.getText().toString().trim()));

                        for (int fieldIndex = 0; fieldIndex < this.service.serviceDetails.parameters.size(); ++fieldIndex) {
                            String column = ((ServiceField) this.service.serviceDetails.parameters.get(fieldIndex)).backendName;
                            String formType = ((ServiceField) this.service.serviceDetails.parameters.get(fieldIndex)).fieldType;
                            // The "amount" field is never sent. Every other field is sent under
                            // its own name, after passing through AppUtils.encode.
                            if (!column.equals("amount")) {
                                String amountValue = "";
                                if (formType.equals("select")) {
                                    // A select field's value is a JSON object and only its "key"
                                    // is sent; for example a value of {"key":"7"} sends 7,
                                    // encoded.
                                    JSONObject jsonObj = new JSONObject(((ServiceField) this.service.serviceDetails.parameters.get(fieldIndex)).value);
                                    amountValue = jsonObj.getString("key");
                                    amountValue = AppUtils.encode(amountValue);
                                } else if (formType.equals("date")) {
                                    // Date values go through DateUtils.reformatDate, with the
                                    // field's data as its first argument, before encoding.
                                    amountValue = DateUtils.reformatDate(((ServiceField) this.service.serviceDetails.parameters.get(fieldIndex)).data, ((ServiceField) this.service.serviceDetails.parameters.get(fieldIndex)).value);
                                    amountValue = AppUtils.encode(amountValue);
                                } else {
                                    amountValue = AppUtils.encode(((ServiceField) this.service.serviceDetails.parameters.get(fieldIndex)).value);
                                }

                                // Entries are keyed by backendName, so two fields sharing a name
                                // leave only the later value.
                                params.put(((ServiceField) this.service.serviceDetails.parameters.get(fieldIndex)).backendName, amountValue);
                            }
                        }

                        // The step is set before request.send(), so it is already in place when a
                        // response arrives.
                        this.service.currentStep = this.service.STEP_BILL;
                        // The request targets ApiUrls.BILL_FETCH with the encoded params map.
                        ApiRequest request = new ApiRequest(
                                this.service,
                                this.service,
                                ApiUrls.BILL_FETCH,
                                params,
                                this.service,
                                true
                        );
                        request.send();
                    } catch (Exception ex) {
                        // Any failure above, such as a select value that is not JSON, lands here
                        // before currentStep changes, so no request is sent and the step is
                        // untouched.
                        ex.printStackTrace();
                    }

                    return;
                }

                return;
            default:
                Intent refreshIntent = new Intent(this.service, HeavyRefresh.class);
                // Opens HeavyRefresh with the service id; no result is awaited.
                refreshIntent.putExtra("service_id", this.service.serviceStatus.serviceId);
                this.service.startActivity(refreshIntent);
                return;
        }
    }
}
