/*
 * Shows the signed-in user's commission and surcharge rates. onCreate shows a shimmer placeholder
 * and posts the encoded user id to the commission endpoint. onResponse turns each JSON record into
 * a Commission with a normalised amount and stores it in the public `commissions` list. It then
 * rebuilds the chip group with one chip per distinct service type and checks the first chip. The
 * CommissionChipListener attached in onCreate receives this activity and reacts to chip changes.
 */
package com.fennotro.settings;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.ui.settings.Commission;
import app.ui.settings.CommissionChipListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fennotro.R;

import base.ActivityBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommission extends ActivityBase implements ResponseListener {
    
    public ListView listView;
    /**
     * Raw list that onResponse replaces with a new instance on each successful response, so a
     * reference taken earlier keeps the old records.
     */
    public ArrayList commissions = new ArrayList<>();
    public RelativeLayout emptyLayout;
    public ShimmerFrameLayout shimmerLayout;

    public ChipGroup chipGroup;

    public static final int ZERO_VALUE = 0;

    @Override
    public final boolean onSupportNavigateUp() {
        // Up in the action bar behaves like Back, and the framework still gets the superclass
        // result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_commission);
        getSupportActionBar().setTitle(R.string.my_commission);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.listView);
        chipGroup = findViewById(R.id.chipGroup);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        emptyLayout = findViewById(R.id.emptyLayout);

        // Keeps the soft keyboard hidden when the screen opens, since nothing here takes typed
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        HashMap<String, String> params = new HashMap<>();
        // The user id is run through AppUtils.encode before it goes into the request parameters.
        params.put("user_id", AppUtils.encode(AppUtils.userId));
        // The list stays hidden behind the shimmer placeholder until onResponse swaps their
        // visibility.
        listView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
        // The last argument is the progress-bar flag (Packages.loadPackages passes it the same
        // way), so false means the shimmer alone shows loading.
        new ApiRequest(this, this, ApiUrls.COMMISSION_LIST, params, this, false).send();
        chipGroup.setOnCheckedChangeListener(new CommissionChipListener(this));
    }

    @Override
    public final void onResponse(String result, boolean isError) {
        if (!isError) {
            listView.setVisibility(View.VISIBLE);
            shimmerLayout.setVisibility(View.GONE);
            commissions = new ArrayList<>();
            // Distinct service names in first-seen order; contains() is a linear equals() check,
            // so "Recharge" and "Recharge " would become two chips.
            ArrayList  services = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getString throws JSONException on any missing key, which jumps to the catch
                    // below; records added before that point stay in `commissions`.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String operatorName = jsonObject.getString("operator_name").trim();
                    String serviceType = jsonObject.getString("service");
                    String commissionSurcharge = jsonObject.getString("commission_surcharge");
                    String isSurcharge = jsonObject.getString("type");
                    String isFlat = jsonObject.getString("is_flat_percent");
                    String operatorID = jsonObject.getString("operator_id");
                    String operatorImagePath = jsonObject.getString("icon");
                    String extra = jsonObject.getString("details_id");

                    BigDecimal bd;
                    try {
                        bd = new BigDecimal(commissionSurcharge);  // Default to 0 if the value is invalid
                    } catch (Exception e) {
                        bd = BigDecimal.ZERO;
                    }

                    // Zero is handled separately so it always prints as "0", e.g. "0.000" becomes
                    // "0"; other values lose trailing zeros, so "12.500" becomes 12.5.
                    BigDecimal strippedCommission = (bd.signum() == 0) ? new BigDecimal(BigInteger.ZERO, 0) : bd.stripTrailingZeros();

                    // toPlainString avoids exponent form after stripping, e.g. "100.00" strips to
                    // 1E+2 but is stored as "100".
                    commissionSurcharge = strippedCommission.toPlainString();

                    Commission commission = new Commission();
                    commission.operatorName = operatorName;
                    commission.serviceType = serviceType;
                    commission.commissionSurcharge = commissionSurcharge;
                    commission.isSurcharge = isSurcharge;
                    commission.isFlat = isFlat;
                    commission.operatorId = operatorID;
                    commission.operatorImage = operatorImagePath;
                    commission.extra = extra;
                    commissions.add(commission);

                    if (!services.contains(serviceType)) {
                        services.add(serviceType);
                    }
                }

                // Clears old chips so a repeated response does not add a second set.
                chipGroup.removeAllViews();

                for (int i = 0; i < services.size(); i++) {
                    Chip chip = (Chip) LayoutInflater.from(this).inflate(R.layout.chip_item, null);
                    chip.setText((CharSequence) services.get(i));
                    chipGroup.addView(chip);
                }

                // Guard needed because getChildAt(0) returns null when no records were parsed.
                if (!services.isEmpty()) {
                    Chip firstChip = (Chip) chipGroup.getChildAt(0);
                    firstChip.setChecked(true);
                }

            } catch (JSONException e) {
                // Malformed JSON hides the list and shows the empty layout; the shimmer is already
                // gone at this point.
                e.printStackTrace();
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // A failed request replaces the shimmer with the empty layout.
            shimmerLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
