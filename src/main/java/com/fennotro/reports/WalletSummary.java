/*
 * Shows a wallet transaction report. On creation it requests the summary for the wallet type
 * selected in the radio group, and onSearchClick repeats the request with a date range and an
 * optional transaction-type filter. Both requests report back through onResponse, which turns the
 * JSON array into WalletTransaction rows for an EarningAdapter on the ListView. activeCallsCount
 * is set to activeCallsCountDec just before each summary request, and onResponse fills the list
 * only while the two are equal. The date pickers open from the from and to handlers, seeded from
 * the field text, and onWalletBalances writes balance strings into the header and the radio
 * labels.
 */
package com.fennotro.reports;

import com.fennotro.R;

import app.adapter.AppUtils;
import app.adapter.EarningAdapter;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;
import app.adapter.WalletBalanceCallback;
import app.adapter.ApiUrls;
import app.adapter.WalletTransaction;

import app.ui2.ItemClickListener;
import app.ui2.WalletSummaryRadioListener;
import app.ui2.WalletSummaryDateListener;

import app.misc.ApiTask;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;
import androidx.cardview.widget.CardView;

import com.facebook.shimmer.ShimmerFrameLayout;

import base.ActivityBase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the response listener for its own API requests and as the WalletBalanceCallback given
 * to the list adapter, so network results and balance updates both come back to this activity.
 */
public class WalletSummary extends ActivityBase implements ResponseListener, WalletBalanceCallback {
    public TextView creditBalance;
    public EditText from_date, to_date;
    public Button search_button;
    public ListView earningList;
    public ShimmerFrameLayout shimmerFrameLayout;
    public RelativeLayout emptyView;
    public LinearLayout premium_plans_layout, earning_report_filter_layout, wallet_balance_layout;
    public RadioButton wallet_Cr, wallet_Dr;
    public RadioGroup wallet_type;
    public Spinner txnTypeSpinner;
    public CardView summary_layout;
    // the list is only filled while the current request is the summary request
    public Integer activeCallsCount = 0;
    /**
     * Marker for the summary request; activeCallsCount is set to it before each send and compared
     * with it in onResponse.
     */
    public final Integer activeCallsCountDec = 1;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet_summary);

        getSupportActionBar().setTitle(R.string.wallet_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        creditBalance = (TextView) findViewById(R.id.creditBalance);
        from_date = (EditText) findViewById(R.id.from_date);
        to_date = (EditText) findViewById(R.id.to_date);
        search_button = (Button) findViewById(R.id.search_button);
        earningList = (ListView) findViewById(R.id.earningList);
        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmerFrameLayout);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        premium_plans_layout = (LinearLayout) findViewById(R.id.premium_plans_layout);
        wallet_Cr = (RadioButton) findViewById(R.id.wallet_Cr);
        wallet_Dr = (RadioButton) findViewById(R.id.wallet_Dr);
        earning_report_filter_layout = (LinearLayout) findViewById(R.id.earning_report_filter_layout);
        wallet_type = (RadioGroup) findViewById(R.id.wallet_type);
        wallet_balance_layout = (LinearLayout) findViewById(R.id.wallet_balance_layout);
        txnTypeSpinner = (Spinner) findViewById(R.id.txn_type);
        summary_layout = (CardView) findViewById(R.id.summary_layout);
        TextView debitBalance = (TextView) findViewById(R.id.debitBalance);
        TextView cr_balance = (TextView) findViewById(R.id.cr_balance);
        TextView dr_balance = (TextView) findViewById(R.id.dr_balance);

        // Starts with only the filter row visible; the plans, summary card and balance panel stay
        // hidden on this screen.
        premium_plans_layout.setVisibility(View.GONE);
        earning_report_filter_layout.setVisibility(View.VISIBLE);
        summary_layout.setVisibility(View.GONE);
        wallet_balance_layout.setVisibility(View.GONE);

        // Radio changes go to WalletSummaryRadioListener with this activity, so choosing Cr or Dr
        // is handled outside this class.
        wallet_type.setOnCheckedChangeListener(new WalletSummaryRadioListener(this));

        ViewUtils.addClickEffect(from_date, to_date, search_button);

        // Wallet type code is "1" when Cr is checked, "2" when Dr is checked and empty when
        // neither is, using the checked state the layout starts with.
        HashMap<String, String> params = new HashMap<>();
        String wallet_type = "";
        if(wallet_Cr.isChecked()) {
            wallet_type = "1";
        } else if(wallet_Dr.isChecked()) {
            wallet_type = "2";
        }

        params.put("wallet_type", AppUtils.encode(wallet_type));
        // Hides the list behind the shimmer placeholder until onResponse swaps them back.
        earningList.setVisibility(View.GONE);
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        // Must be set before send so that the first response passes the equality check in
        // onResponse.
        activeCallsCount = activeCallsCountDec;
        new ApiRequest(this, this, ApiUrls.WALLET_SUMMARY, params, this, Boolean.FALSE).send();
        new ApiTask(this, this, this, 1).start();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error responses change nothing, so after a failed first request the shimmer stays
        // visible and the list stays hidden.
        if(!isError) {
            if(activeCallsCount.compareTo(activeCallsCountDec) == 0) {
                earningList.setVisibility(View.VISIBLE);
                shimmerFrameLayout.setVisibility(View.GONE);

                BigDecimal creditAmount, debitAmount, balanceAmount;
                BigDecimal ZERO = new BigDecimal("0");

                List<WalletTransaction> wallets = new ArrayList<>();
                try {
                    // Expects a top-level JSON array. A JSONException anywhere, including a
                    // missing remark or transaction_type, ends the loop but keeps the rows already
                    // added, and the adapter below is still set with that partial list.
                    JSONArray array = new JSONArray(response);
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        String created_at = object.getString("created_at");
                        Date date;
                        try {
                            // A server time such as 14:05:09 is reformatted to day-first 12-hour
                            // text like 02:05:09 PM. An unparsable value falls back to the current
                            // time, so the row is kept rather than dropped.
                            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            date = new Date();
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                        String dateTime = sdf.format(date);

                        // Each amount falls back to zero when its key is missing or its text is
                        // not a number, because both getString and the BigDecimal constructor
                        // throw inside the catch.
                        try {
                            creditAmount = new BigDecimal(object.getString("credit_amount"));
                        } catch (Exception e) {
                            creditAmount = ZERO;
                        }

                        try {
                            debitAmount = new BigDecimal(object.getString("debit_amount"));
                        } catch (Exception e) {
                            debitAmount = ZERO;
                        }

                        try {
                            balanceAmount = new BigDecimal(object.getString("wallet_balance"));
                        } catch (Exception e) {
                            balanceAmount = ZERO;
                        }

                        String remark = object.getString("remark");

                        String transaction_type = object.getString("transaction_type");

                        // number becomes null when the key is absent or holds the text "null",
                        // which is how a JSON null reads through getString.
                        String number = object.has("number") && !object.getString("number").equals("null") ? object.getString("number") : null;

                        // Rounds to two places half-up, so "12.345" becomes 12.35, "5" becomes
                        // 5.00 and a zero fallback becomes 0.00.
                        creditAmount = creditAmount.setScale(2, RoundingMode.HALF_UP);
                        debitAmount = debitAmount.setScale(2, RoundingMode.HALF_UP);
                        balanceAmount = balanceAmount.setScale(2, RoundingMode.HALF_UP);

                        WalletTransaction wallet = new WalletTransaction();
                        wallet.date = dateTime;
                        wallet.creditAmount = creditAmount;
                        wallet.debitAmount = debitAmount;
                        wallet.balance = balanceAmount;
                        wallet.remark = remark;
                        wallet.transactionType = transaction_type;
                        wallet.number = number;

                        wallets.add(wallet);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A new adapter is built on every accepted response, so search results replace the
                // earlier rows instead of being added to them.
                EarningAdapter adapter = new EarningAdapter(WalletSummary.this, R.layout.list_earning, wallets, 2);
                // Registers this activity as the adapter's WalletBalanceCallback so the adapter
                // can call onWalletBalances.
                adapter.balanceCallback = WalletSummary.this;
                adapter.resource = R.layout.list_earning;
                adapter.walletList = wallets;
                earningList.setAdapter(adapter);
                earningList.setOnItemClickListener(new ItemClickListener(this, 3));
                // The empty view shows when no rows were parsed, which includes a parse failure on
                // the first element.
                earningList.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public final void onWalletBalances(String creditBalance, String debitBalance) {
        // Receives both balances as ready-made text. The credit balance appears twice, in the
        // header and in the Cr radio label, and each radio label is a caption line followed by the
        // balance.
        this.creditBalance.setText(creditBalance);
        this.wallet_Cr.setText(getResources().getString(R.string.wallet_summary_si) + "\n"+ getResources().getString(R.string.balance) +" "+ creditBalance);
        this.wallet_Dr.setText(getResources().getString(R.string.dr_msg) + "\n"+ getResources().getString(R.string.balance) +" "+ debitBalance);
    }

    /**
     * Seeds the picker with the dd/MM/yyyy date typed in from_date, or today when the field is
     * empty. Listener index 0 marks the from field, and onToDateClick uses 1 for the to field.
     */
    public void onFromDateClick(View view) {
        Calendar cal = Calendar.getInstance();
        if(!DateUtils.textEquals(from_date, "")) {
            Date dob;
            try {
                dob = new SimpleDateFormat("dd/MM/yyyy").parse(from_date.getText().toString().trim());
            } catch (ParseException e) {
                // When the field text does not parse, the seed date comes from
                // DateUtils.handleParseException.
                dob = DateUtils.handleParseException(e);
            }
            cal.setTime(dob);
        }
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this, new WalletSummaryDateListener(this, 0), year, month, day);
        DatePicker dp = dialog.getDatePicker();
        DateUtils.showDatePicker(dp, dialog);
    }

    public void onToDateClick(View view) {
        Calendar cal = Calendar.getInstance();
        if(!DateUtils.textEquals(to_date, "")) {
            Date dob;
            try {
                dob = new SimpleDateFormat("dd/MM/yyyy").parse(to_date.getText().toString().trim());
            } catch (ParseException e) {
                dob = DateUtils.handleParseException(e);
            }
            cal.setTime(dob);
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this, new WalletSummaryDateListener(this, 1), year, month, day);
        DatePicker dp = dialog.getDatePicker();
        DateUtils.showDatePicker(dp, dialog);
    }

    /**
     * Builds the filtered request from three inputs: dates converted from dd/MM/yyyy to
     * yyyy-MM-dd, the wallet type code, and txn_type only when the spinner is past its first
     * entry. Every value goes through AppUtils.encode.
     */
    public void onSearchClick(View view) {
        HashMap<String, String> params = new HashMap<>();

        String fromDate = "";
        // An empty or unparsable date is sent as an empty string instead of being left out.
        // SimpleDateFormat is lenient by default, so an out-of-range day rolls over into the next
        // month instead of failing.
        if(!DateUtils.textEquals(from_date, "")) {
            try {
                Date dt = new SimpleDateFormat("dd/MM/yyyy").parse(from_date.getText().toString().trim());
                fromDate = new SimpleDateFormat("yyyy-MM-dd").format(dt);
            } catch (ParseException e) {
                e.printStackTrace();
                fromDate = "";
            }
        }

        String toDate = "";
        if(!DateUtils.textEquals(to_date, "")) {
            try {
                Date dt = new SimpleDateFormat("dd/MM/yyyy").parse(to_date.getText().toString().trim());
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(dt);
            } catch (ParseException e) {
                e.printStackTrace();
                toDate = "";
            }
        }

        params.put("from_date", AppUtils.encode(fromDate));
        params.put("to_date", AppUtils.encode(toDate));

        String wallet_type = "";
        if(wallet_Cr.isChecked()) {
            wallet_type = "1";
        } else if(wallet_Dr.isChecked()) {
            wallet_type = "2";
        }

        params.put("wallet_type", AppUtils.encode(wallet_type));

        // Position 0 means no filter, and no txn_type key is sent. Otherwise the label is matched
        // against string resources, so spinner entries must use the same text, and an unmatched
        // label sends "0". The codes do not follow list order (debit is 3, commission is 2); they
        // are the same codes WalletSummaryDetails turns back into labels.
        if(txnTypeSpinner.getSelectedItemPosition() > 0) {
            String selectedItem = txnTypeSpinner.getSelectedItem().toString();
            Integer transactionType = 0;
            if(selectedItem.equals(getResources().getString(R.string.credit))) {
                transactionType = 1;
            } else if(selectedItem.equals(getResources().getString(R.string.debit))) {
                transactionType = 3;
            } else if(selectedItem.equals(getResources().getString(R.string.refund))) {
                transactionType = 4;
            } else if(selectedItem.equals(getResources().getString(R.string.commission))) {
                transactionType = 2;
            } else if(selectedItem.equals(getResources().getString(R.string.referral_income))) {
                transactionType = 6;
            } else if(selectedItem.equals(getResources().getString(R.string.cashback))) {
                transactionType = 8;
            } else if(selectedItem.equals(getResources().getString(R.string.reversal_dr))) {
                transactionType = 7;
            } else if(selectedItem.equals(getResources().getString(R.string.reversal_si))) {
                transactionType = 9;
            } else if(selectedItem.equals(getResources().getString(R.string.reward_repurchase))) {
                transactionType = 10;
            } else if(selectedItem.equals(getResources().getString(R.string.distributor))) {
                transactionType = 34;
            } else if(selectedItem.equals(getResources().getString(R.string.info_other))) {
                transactionType = 39;
            }

            params.put("txn_type", AppUtils.encode(transactionType.toString()));
        }

        // Resets to the summary marker so that onResponse accepts this response. Unlike onCreate,
        // this path leaves the list and shimmer visibility as they are.
        activeCallsCount = activeCallsCountDec;
        new ApiRequest(this, this, ApiUrls.WALLET_SUMMARY, params, this, Boolean.TRUE).send();
    }
}
