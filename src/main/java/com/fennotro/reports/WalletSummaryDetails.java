/*
 * Shows one wallet transaction passed in the "Wallet" intent extra: its date, an amount coloured
 * and suffixed by direction, the remark, an optional number row and a label for its numeric
 * transaction type. All the work happens once, in onCreate. Without the extra, the views keep
 * whatever the layout gives them and the number row stays hidden. The type codes read here are the
 * same ones WalletSummary sends as txn_type, for example 34 for distributor and 39 for info_other.
 */
package com.fennotro.reports;

import com.fennotro.R;

import app.adapter.WalletTransaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.ActivityBase;

import java.math.BigDecimal;

import util.DateUtils;

/**
 * The fields hold the amounts and remark of the shown transaction after onCreate; nothing else in
 * this class reads them again.
 */
public class WalletSummaryDetails extends ActivityBase {
    public TextView date, type, amount, remark, number;
    public BigDecimal creditAmount, debitAmount;
    public String remarkTxt;
    public LinearLayout numberLayout;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet_summary_details);

        getSupportActionBar().setTitle(R.string.wallet_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        date = (TextView) findViewById(R.id.date);
        type = (TextView) findViewById(R.id.type);
        amount = (TextView) findViewById(R.id.amount);
        remark = (TextView) findViewById(R.id.remark);
        numberLayout = (LinearLayout) findViewById(R.id.numberLayout);
        number = (TextView) findViewById(R.id.number);
        // Hidden by default and shown only when the transaction carries a number.
        numberLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        if(intent.hasExtra("Wallet")) {
            // The cast requires the extra to be a serialized WalletTransaction.
            WalletTransaction wallet = (WalletTransaction) intent.getSerializableExtra("Wallet");
            String dateTxt = wallet.date;
            creditAmount = wallet.creditAmount;
            debitAmount = wallet.debitAmount;
            remarkTxt = wallet.remark;

            date.setText(dateTxt);
            // compareTo returns -1, 0 or 1 and ignores scale, so 0.00 does not count as above
            // zero. A positive credit wins: 150.00 shows green "₹ 150.00 Cr". Failing that, a
            // positive debit shows red with "Dr". When both are zero, the credit amount shows as
            // "₹ 0.00 Cr". A null amount would throw here.
            if (creditAmount.compareTo(new BigDecimal("0")) == 1) {
                amount.setTextColor(getResources().getColor(R.color.green));
                amount.setText("₹ " + creditAmount.toPlainString() + " Cr");
            } else if (debitAmount.compareTo(new BigDecimal("0")) == 1) {
                amount.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                amount.setText("₹ " + debitAmount.toPlainString() + " Dr");
            } else {
                amount.setTextColor(getResources().getColor(R.color.green));
                amount.setText("₹ " + creditAmount.toPlainString() + " Cr");
            }
            remark.setText(remarkTxt);

            String number_txt = wallet.number;

            // Only a null number keeps the row hidden; WalletSummary already maps a missing or
            // "null" value to null.
            if(number_txt != null) {
                number.setText(number_txt);
                numberLayout.setVisibility(View.VISIBLE);
            }

            String transaction_type = wallet.transactionType;
            // Code 1 is compared by plain string equality, and every other code goes through
            // DateUtils.matches. Several codes share a label: 2 and 21 both show commission, 6 and
            // 22 both show referral income, and 20, 23 and 24 all show mda. The checks are not in
            // numeric order. A code that no branch accepts leaves the type view with its layout
            // text.
            if(transaction_type.equals(Integer.valueOf(1).toString())) {
                type.setText(R.string.credit);
            } else if(DateUtils.matches(2, transaction_type)) {
                type.setText(R.string.commission);
            } else if(DateUtils.matches(3, transaction_type)) {
                type.setText(R.string.debit);
            } else if(DateUtils.matches(4, transaction_type)) {
                type.setText(R.string.refund);
            } else if(DateUtils.matches(5, transaction_type)) {
                type.setText(R.string.cb);
            } else if(DateUtils.matches(6, transaction_type)) {
                type.setText(R.string.referral_income);
            } else if(DateUtils.matches(7, transaction_type)) {
                type.setText(R.string.reversal_dr);
            } else if(DateUtils.matches(8, transaction_type)) {
                type.setText(R.string.cashback);
            } else if(DateUtils.matches(9, transaction_type)) {
                type.setText(R.string.reversal_si);
            } else if(DateUtils.matches(10, transaction_type)) {
                type.setText(R.string.reward_repurchase);
            } else if(DateUtils.matches(11, transaction_type)) {
                type.setText(R.string.loyalty_income);
            } else if(DateUtils.matches(12, transaction_type)) {
                type.setText(R.string.shopping_points);
            } else if(DateUtils.matches(13, transaction_type)) {
                type.setText(R.string.points_debit);
            } else if(DateUtils.matches(14, transaction_type)) {
                type.setText(R.string.travel_points);
            } else if(DateUtils.matches(15, transaction_type)) {
                type.setText(R.string.travel_points_debit);
            } else if(DateUtils.matches(16, transaction_type)) {
                type.setText(R.string.hotel_points);
            } else if(DateUtils.matches(20, transaction_type) || DateUtils.matches(23, transaction_type) || DateUtils.matches(24, transaction_type)) {
                type.setText(R.string.mda);
            } else if(DateUtils.matches(21, transaction_type)) {
                type.setText(R.string.commission);
            } else if(DateUtils.matches(22, transaction_type)) {
                type.setText(R.string.referral_income);
            } else if(DateUtils.matches(25, transaction_type)) {
                type.setText(R.string.cashback_adjustment);
            } else if(DateUtils.matches(28, transaction_type)) {
                type.setText(R.string.p_balance);
            } else if(DateUtils.matches(18, transaction_type)) {
                type.setText(R.string.travel_income);
            } else if(DateUtils.matches(29, transaction_type)) {
                type.setText(R.string.refund_bal_cash);
            } else if(DateUtils.matches(30, transaction_type)) {
                type.setText(R.string.travel_cash);
            } else if(DateUtils.matches(31, transaction_type)) {
                type.setText(R.string.travel_cash_points);
            } else if(DateUtils.matches(32, transaction_type)) {
                type.setText(R.string.wallet_topup);
            } else if(DateUtils.matches(17, transaction_type)) {
                type.setText(R.string.property_income);
            } else if(DateUtils.matches(19, transaction_type)) {
                type.setText(R.string.reversal_other);
            } else if(DateUtils.matches(27, transaction_type)) {
                type.setText(R.string.info_commission);
            } else if(DateUtils.matches(26, transaction_type)) {
                type.setText(R.string.info_balance);
            } else if(DateUtils.matches(34, transaction_type)) {
                type.setText(R.string.distributor);
            } else if(DateUtils.matches(35, transaction_type)) {
                type.setText(R.string.gift_voucher_applied);
            } else if(DateUtils.matches(36, transaction_type)) {
                type.setText(R.string.gift_voucher);
            } else if(DateUtils.matches(37, transaction_type)) {
                type.setText(R.string.gift_voucher_cb);
            } else if(DateUtils.matches(38, transaction_type)) {
                type.setText(R.string.bulk_transfer);
            } else if(DateUtils.matches(39, transaction_type)) {
                type.setText(R.string.info_other);
            } else if(DateUtils.matches(41, transaction_type)) {
                type.setText(R.string.wallet_transfer_tds);
            } else if(DateUtils.matches(40, transaction_type)) {
                type.setText(R.string.wallet_transfer);
            } else if(DateUtils.matches(42, transaction_type)) {
                type.setText(R.string.flight_points);
            } else if(DateUtils.matches(43, transaction_type)) {
                type.setText(R.string.flight_points_debit);
            } else if(DateUtils.matches(44, transaction_type)) {
                type.setText(R.string.train_points);
            } else if(DateUtils.matches(45, transaction_type)) {
                type.setText(R.string.start_shares);
            }
        }
    }
}
