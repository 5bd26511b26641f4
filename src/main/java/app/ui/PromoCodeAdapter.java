/*
 * Renders promo offers as list rows and returns the chosen one to the calling confirm screen.
 * getView turns each offer map into title, description, cashback, a composed details line and a
 * strip of operator logos, then attaches a click listener carrying that row's id, code and
 * description. onResponse reacts to action "1" by packing the promocodeId, promocode and
 * description fields into a result intent and finishing the picker activity; an action accepted by
 * DateUtils.matches(2, ...) shows a fetch-failure message instead.
 */
package app.ui;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import util.DateUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.fennotro.R;
import com.fennotro.home.MobilePrepaidConfirm;
import com.fennotro.home.SelectPromocode;
import com.fennotro.home.ServiceConfirm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row adapter for the promo list. Each item must be a HashMap of strings, and tapping a row sends
 * its code back through onResponse.
 */
public final class PromoCodeAdapter extends ArrayAdapter implements ResponseListener {

    public final Context context;
    public final int layoutId;
    public final ArrayList items;

    /**
     * Copied by onResponse into the promocode_id, promocode and description extras; getView's
     * locals of the same names are separate variables.
     */
    public String promocodeId;
    public String promocode;
    public String description;
    public final SelectPromocode promoActivity;

    public PromoCodeAdapter(SelectPromocode promoActivity, Context context, ArrayList items) {
        super(context, R.layout.layout_promo_code, items);
        this.promoActivity=promoActivity;
        this.context = context;
        this.layoutId = R.layout.layout_promo_code;
        this.items = items;
    }


    @Override
    public final void onResponse(String action, boolean result) {
        // A response of "1" hands the chosen promo code back to the confirm screen
        if(action.equals(Integer.valueOf(1).toString())){
            Intent output;
            // serviceId "1" names MobilePrepaidConfirm as the intent's component, anything else
            // ServiceConfirm; setResult only hands the intent back to the activity that started
            // this one, so nothing is launched from it.
            if (promoActivity.serviceId.equals(Integer.valueOf(1).toString())) {
                output = new Intent(promoActivity,MobilePrepaidConfirm.class);
            } else {
                output = new Intent(promoActivity,ServiceConfirm.class);
            }
            output.putExtra("promocode_id", promocodeId);
            output.putExtra("promocode", promocode);
            output.putExtra("description", description);
            promoActivity.setResult(Activity.RESULT_OK, output);
            promoActivity.finish();
        } else if(DateUtils.matches(2,action)){
            String message = promoActivity.getResources().getString(R.string.failed_to_fetch_promocodes);
            AppUtils.showMessage(context, message);
        }
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, so logos added to
        // operatorLogos below cannot pile up from an earlier row.
        convertView = LayoutInflater.from(context).inflate(layoutId, null);

        TextView promoTitle = convertView.findViewById(R.id.promocode);
        TextView promoText = convertView.findViewById(R.id.promo_description);
        TextView details = convertView.findViewById(R.id.details);
        LinearLayout amountLayout = convertView.findViewById(R.id.amount_layout);
        TextView amount = convertView.findViewById(R.id.amount);
        LinearLayout percentageLayout = convertView.findViewById(R.id.percentage_layout);
        TextView percentage = convertView.findViewById(R.id.percentage);
        FlexboxLayout operatorLogos = convertView.findViewById(R.id.operator_logos);

        // cashback_type and is_for_first_recharge must be present, since equals is called on them;
        // a missing min_amount or number_of_times falls back to zero through the catches below.
        HashMap<String, String> map = (HashMap<String, String>) items.get(position);

        String promocodeId = map.get("promocode_id");
        String promocode=map.get("promocode");
        String description=map.get("description");
        String minRecharge =map.get("min_amount");
        String firstRecharge=map.get("is_for_first_recharge");
        String numberOfTimes=map.get("number_of_times");
        String cashback=map.get("cashback");
        String cashbackType=map.get("cashback_type");
        String operators = map.get("operators");

        promoTitle.setText(promocode);
        promoText.setText(description);

        // Cashback type "1" shows the percentage block, every other type the amount block; the
        // cashback text goes into whichever block is visible.
        if(cashbackType.equals(Integer.valueOf(1).toString())){
            amountLayout.setVisibility(ViewGroup.GONE);
            percentageLayout.setVisibility(View.VISIBLE);
            percentage.setText(cashback);
        }
        else
        {
            amountLayout.setVisibility(View.VISIBLE);
            percentageLayout.setVisibility(ViewGroup.GONE);
            amount.setText(cashback);
        }

        String RupeeSymbol=promoActivity.getResources().getString(R.string.rupee_symbol);

        BigDecimal MinRecharge=BigDecimal.ZERO;
        try{
            // Any value BigDecimal cannot parse, null included, becomes zero, which suppresses the
            // minimum text.
            MinRecharge = new BigDecimal(minRecharge);
        } catch (Exception e) {
            MinRecharge = BigDecimal.ZERO;
        }

        // Builds the minimum amount, first-recharge and usage-limit text
        String DetailText= "";
        if(MinRecharge.compareTo(BigDecimal.ZERO) == 1) {
            DetailText = RupeeSymbol+" "+promoActivity.getResources().getString(R.string.minimum_string,minRecharge);
        }

        // Worked case: min_amount "100", is_for_first_recharge "1" and number_of_times "3" give
        // the symbol, the minimum text, and_support, first_recharge, then ". ", then valid_for, 3
        // and times; with only the first-recharge flag set the text starts with the symbol and
        // first_recharge.
        if(firstRecharge.equals("1")) {
            if (!DetailText.equals("")) {
                DetailText = DetailText + " " + promoActivity.getResources().getString(R.string.and_support) + " " +promoActivity.getResources().getString(R.string.first_recharge);
            }else{
                DetailText = RupeeSymbol +" "+ promoActivity.getResources().getString(R.string.first_recharge);
            }
        }

        // The separator is added only when some text precedes it, so a row with only a usage limit
        // has no leading ". ".
        if(!DetailText.equals("")) {
            DetailText=DetailText+". ";
        }

        int times=0;
        try {
            times = Integer.parseInt(numberOfTimes);
        } catch (Exception e) {
            times = 0;
        }

        if(times>0) {
            DetailText=DetailText+promoActivity.getResources().getString(R.string.valid_for)+" "+times+" "+promoActivity.getResources().getString(R.string.times);
        }

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(operators);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject operate = jsonArray.getJSONObject(j);
                // These two reads keep nothing, but getString throws when a key is absent, so an
                // entry lacking operator_id or operator_name ends the loop and keeps only the
                // logos added before it.
                operate.getString("operator_id");
                operate.getString("operator_name");
                String logo = operate.getString("icon");

                View logoView = LayoutInflater.from(context).inflate(R.layout.layout_operator_logo, null);
                ImageView icon = logoView.findViewById(R.id.operator_logo);
                // Each logo is loaded from ApiUrls.IMAGE_URL followed by the entry's icon value.
                AppUtils.loadImage(context, icon, ApiUrls.IMAGE_URL + logo);
                operatorLogos.addView(logoView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        details.setText(DetailText);
        convertView.setOnClickListener(new ActionClickListener(this, promocodeId,
                promocode, description, 1));

        ViewUtils.addClickEffect(convertView);
        return convertView;
    }
}
