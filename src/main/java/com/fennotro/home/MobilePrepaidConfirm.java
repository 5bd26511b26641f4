/*
 * Shows a prepaid recharge for confirmation and then submits it. onCreate fills the screen from
 * intent extras: operator image and name, summary rows for number, circle and optional plan, an
 * amount field, optional bill rows and an optional promo link. onConfirmClick checks the amount
 * and either opens the PIN screen (request 9874) or submits at once. onActivityResult handles the
 * PIN result and a promo pick (request 1234); the promo ID it stores in tvPromoCode is what
 * getRequestParams later sends. submitRecharge stores checkToken before building the request,
 * because getRequestParams reads that field.
 */
package com.fennotro.home;

import app.adapter.AppUtils;
import app.adapter.ServiceStatus;
import app.adapter.ViewUtils;
import app.adapter.ApiUrls;

import app.ui.PromoClickListener;

import app.misc.ApiTask;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotro.EnterPIN;
import com.fennotro.R;

import base.ActivityBase;

import java.util.HashMap;
import java.util.Iterator;

import util.DateUtils;

import org.json.JSONObject;

public class MobilePrepaidConfirm extends ActivityBase {

    /**
     * Set from the "service_status" extra; its serviceId is sent as service_type and passed to the
     * PIN screen. It stays null if any required extra is missing.
     */
    public ServiceStatus serviceStatus;
    /**
     * plan stays null unless the "plan" extra is present, and only then is a plan row shown. The
     * promo link is shown only when hasPromoCode is exactly "1".
     */
    public String operatorId, operatorName, mobileNumber, circleId, circleName, amount, plan = null, hasPromoCode = "";

    public Button btnProceed;
    public EditText etAmount;
    public TextView tvOperatorName, tvPromoLink, tvPromoCode, tvPromoName, tvPromoDescription;
    public ImageView ivOperator, ivPromoIcon;
    public LinearLayout llDetails, llPromoDetails, llBillDetails, llBill;

    /**
     * Sent as checkToken. It becomes "1" after a successful PIN check and "0" when PIN validation
     * is off; submitRecharge overwrites it before the request is built.
     */
    public String checkToken = "1";

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Any parse failure counts as 0.0, for example empty text or letters, and so gets the
     * invalid-amount error. "10.5" parses to 10.5 and proceeds; "0" or "-5" are rejected because
     * only values above zero pass.
     */
    public void onConfirmClick(View view) {
        Double amount;
        try {
            amount = Double.parseDouble(etAmount.getText().toString().trim());
        } catch (Exception e) {
            amount = 0.0;
        }

        if (amount.compareTo(0.0) > 0) {
            // PIN validation is on unless the user turned it off
            SharedPreferences pinPreferences = getSharedPreferences("pin_pref", MODE_PRIVATE);
            // A missing key means validation is on. When the key exists, its stored value decides,
            // so the false default is never the one used.
            boolean validatePin = pinPreferences.contains("validate_pin") ? pinPreferences.getBoolean("validate_pin", false) : true;
            if (validatePin) {
                Intent intentPIN = new Intent(this, EnterPIN.class);
                intentPIN.putExtra("isRecharge", true);
                intentPIN.putExtra("service_id", serviceStatus.serviceId);
                // 9874 is matched in onActivityResult, and the recharge is sent only if the PIN
                // screen returns RESULT_OK with Status true.
                startActivityForResult(intentPIN, 9874);
            } else {
                // "0" marks a submission made without a PIN check.
                submitRecharge("0");
            }
        } else {
            etAmount.setError(getResources().getString(R.string.invalid_amount));
            etAmount.requestFocus();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_prepaid_confirm);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        getSupportActionBar().setTitle(R.string.confirm_recharge);

        ivOperator = findViewById(R.id.ivOperator);
        tvOperatorName = findViewById(R.id.tvOperatorName);
        llDetails = findViewById(R.id.llDetails);
        etAmount = findViewById(R.id.etAmount);
        tvPromoLink = findViewById(R.id.tvPromoLink);
        llPromoDetails = findViewById(R.id.llPromoDetails);
        tvPromoCode = findViewById(R.id.tvPromoCode);
        tvPromoName = findViewById(R.id.tvPromoName);
        ivPromoIcon = findViewById(R.id.ivPromoIcon);
        tvPromoDescription = findViewById(R.id.tvPromoDescription);
        btnProceed = findViewById(R.id.btnProceed);
        llBillDetails = findViewById(R.id.llBillDetails);
        llBill = findViewById(R.id.llBill);

        tvPromoLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The promo details stay hidden until a promo comes back through request 1234. The bill
        // section stays hidden until at least one bill row has been added.
        llPromoDetails.setVisibility(View.GONE);
        llBillDetails.setVisibility(View.GONE);

        Intent intent = getIntent();
        // All nine extras must be present. If any is missing, no field is set, no summary or bill
        // rows are built, and only the click listeners below are attached.
        if (intent.hasExtra("service_status") && intent.hasExtra("operator_id") && intent.hasExtra("operator_name") && intent.hasExtra("operator_image") && intent.hasExtra("mobile_number") && intent.hasExtra("circle_id") && intent.hasExtra("circle") && intent.hasExtra("amount") && intent.hasExtra("has_promo")) {
            serviceStatus = (ServiceStatus) intent.getSerializableExtra("service_status");
            operatorId = intent.getStringExtra("operator_id");
            operatorName = intent.getStringExtra("operator_name");
            mobileNumber = intent.getStringExtra("mobile_number");
            circleId = intent.getStringExtra("circle_id");
            circleName = intent.getStringExtra("circle");
            amount = intent.getStringExtra("amount");
            byte[] imageBytes = intent.getByteArrayExtra("operator_image");
            hasPromoCode = intent.getStringExtra("has_promo");

            if (intent.hasExtra("plan")) { plan = intent.getStringExtra("plan"); }

            getSupportActionBar().setSubtitle(serviceStatus.name);

            String tag = AppUtils.TAG;
            // Null bytes give a null bitmap, which leaves the operator image empty.
            // decodeByteArray also returns null for data it cannot decode.
            Bitmap image = imageBytes != null ? BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length) : null;
            ivOperator.setImageBitmap(image);
            tvOperatorName.setText(operatorName);

            try {
                // The container is cleared first so the rows appear once, in the order mobile,
                // circle, then plan.
                llDetails.removeAllViews();

                // The amount extra pre-fills the field. A bill entry keyed "amount" further down
                // replaces it.
                etAmount.setText(amount);
                LayoutInflater viewInflater = LayoutInflater.from(this);

                View mobileView = viewInflater.inflate(R.layout.item_summary_row, null, false);
                TextView tvKeyMobile = mobileView.findViewById(R.id.tvSummaryKey);
                TextView tvValueMobile = mobileView.findViewById(R.id.tvSummaryValue);
                tvKeyMobile.setText(R.string.mobile_number_);
                tvValueMobile.setText(mobileNumber);
                llDetails.addView(mobileView);

                View circleView = viewInflater.inflate(R.layout.item_summary_row, null, false);
                TextView tvKeyCircle = circleView.findViewById(R.id.tvSummaryKey);
                TextView tvValueCircle = circleView.findViewById(R.id.tvSummaryValue);
                tvKeyCircle.setText(R.string.circle);
                tvValueCircle.setText(circleName);
                llDetails.addView(circleView);

                // The plan row is added only when the "plan" extra was supplied.
                if (plan != null) {
                    View planView = viewInflater.inflate(R.layout.item_summary_row, null, false);
                    TextView tvKeyPlan = planView.findViewById(R.id.tvSummaryKey);
                    TextView tvValuePlan = planView.findViewById(R.id.tvSummaryValue);
                    tvKeyPlan.setText(R.string.plan);
                    tvValuePlan.setText(plan);
                    llDetails.addView(planView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The amount is editable only when DateUtils.matches(2, ...) holds for this service.
            // Otherwise the prefilled value is what gets sent.
            if(DateUtils.matches(2, serviceStatus.serviceId)) {
                etAmount.setEnabled(true);
            } else {
                etAmount.setEnabled(false);
            }

            if (hasPromoCode.equals("1")) {
                tvPromoLink.setVisibility(View.VISIBLE);
            } else {
                tvPromoLink.setVisibility(View.GONE);
            }

            if (intent.hasExtra("bill")) {
                try {
                    llBill.removeAllViews();
                    // A parse or read error jumps to the catch. Rows already added stay in llBill,
                    // but llBillDetails stays hidden because its visibility is only set after the
                    // loop.
                    JSONObject billDetails = new JSONObject(intent.getStringExtra("bill"));

                    Iterator<String> billDetailKeys = billDetails.keys();
                    while (billDetailKeys.hasNext()) {
                        String key = billDetailKeys.next();
                        // getString turns non-string JSON values into their text, so numbers
                        // display as written.
                        String value = billDetails.getString(key);
                        String keyWords[];
                        if (key.contains("_")) {
                            keyWords = key.split("_");
                        } else {
                            keyWords = new String[]{key};
                        }

                        // snake_case key to a title-cased label
                        StringBuilder finalsb = new StringBuilder();
                        for (String word : keyWords) {
                            if (finalsb.length() > 0)
                                finalsb.append(" ");
                            // Only the first letter of each segment is upper-cased and the rest is
                            // kept as is. For example, "due_date" becomes "Due Date" and "billNo"
                            // becomes "BillNo".
                            finalsb.append(word.substring(0, 1).toUpperCase());
                            finalsb.append(word.substring(1));
                        }
                        String finalKey = finalsb.toString();

                        View view = LayoutInflater.from(this).inflate(R.layout.item_key_value_pair_light, null, false);
                        TextView tvKey1 = view.findViewById(R.id.tvKey);
                        TextView tvValue1 = view.findViewById(R.id.tvValue);
                        tvKey1.setText(finalKey);
                        tvValue1.setText(value);
                        llBill.addView(view);

                        // A bill amount overrides the value pre-filled from the extra, so the bill
                        // figure is what gets sent.
                        if (key.equals("amount")) {
                            etAmount.setText(value);
                        }
                    }

                    // The bill section appears only if at least one key produced a row.
                    if (llBill.getChildCount() > 0) {
                        llBillDetails.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        tvPromoLink.setOnClickListener(new PromoClickListener(this, 0));
        ivPromoIcon.setOnClickListener(new PromoClickListener(this, 1));
        ViewUtils.addClickEffect(btnProceed, tvPromoLink, ivPromoIcon);
    }

    /**
     * Builds the recharge request, passing each value through AppUtils.encode. The promo ID comes
     * from tvPromoCode, so it is empty when no promo was picked. The amount is read from etAmount
     * at call time, not from the amount field. If encode throws, the map is returned with only the
     * entries put before the failure.
     */
    public final HashMap<String, String> getRequestParams() {
        HashMap<String, String> request = new HashMap<>();

        try {
            request.put("service_type", AppUtils.encode(serviceStatus.serviceId));
            request.put("operator_id", AppUtils.encode(operatorId));
            request.put("promocode_id", AppUtils.encode(tvPromoCode.getText().toString().trim()));
            request.put("checkToken", AppUtils.encode(checkToken));
            request.put("number", AppUtils.encode(mobileNumber));
            request.put("circle", AppUtils.encode(circleId));
            request.put("amount", AppUtils.encode(etAmount.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    public final void submitRecharge(String checkToken) {
        // This must happen before getRequestParams runs, because that method reads the field.
        this.checkToken = checkToken;

        try {
            HashMap<String, String> rechargeReqData = getRequestParams();
            String baseUrl = ApiUrls.BASE_URL;
            // The task is started and the activity finishes right away without waiting for the
            // server. The caller receives Response "2" and the amount text as the result.
            new ApiTask(this, rechargeReqData).start();

            Intent intent = new Intent(this, Service.class);
            intent.putExtra("Response", String.valueOf(2));
            intent.putExtra("Amount", etAmount.getText().toString().trim());
            // The result is set before finish() so that the calling screen receives it.
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestcode, int resultcode, Intent intent) {
        super.onActivityResult(requestcode, resultcode, intent);
        if (requestcode == 9874) {
            if (resultcode == RESULT_OK && intent != null) {
                // If Status is false or missing, nothing is sent and the screen stays open for
                // another attempt.
                Boolean bool = intent.getBooleanExtra("Status", false);
                if (bool) {
                    submitRecharge("1");
                }
            }
        } else if (requestcode == 1234) {
            // The result of the promo pick carries the ID, the code and a description.
            if (resultcode == RESULT_OK && intent != null) {
                String promocodeId = intent.getStringExtra("promocode_id");
                String promocode = intent.getStringExtra("promocode");
                String promocodeDesc = intent.getStringExtra("description");

                // tvPromoCode holds the promo ID rather than display text, and getRequestParams
                // sends it as promocode_id.
                tvPromoCode.setText(promocodeId);
                tvPromoName.setText(promocode);
                tvPromoDescription.setText(promocodeDesc);

                llPromoDetails.setVisibility(View.VISIBLE);
                // The link is hidden once a promo has been chosen, and its details are shown in
                // its place.
                tvPromoLink.setVisibility(View.GONE);
            }
        }
    }

}
