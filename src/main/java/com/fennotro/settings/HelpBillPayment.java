/*
 * Bill payment help screen that sets a fixed title from bill_payment_help_title and wires two
 * cards to BillPaymentHelpClickListener with modes 0 and 1. It follows the same pattern as Help
 * but uses its own listener class, and up navigation acts as back.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.adapter.ViewUtils;

import app.ui.settings.BillPaymentHelpClickListener;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.ActivityBase;

public class HelpBillPayment extends ActivityBase {

    public FrameLayout flWhatsapp;
    public FrameLayout flCall;
    public TextView tvTitle;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState2) {
        super.onCreate(savedInstanceState2);
        setContentView(R.layout.activity_help_bill_payment);
        getSupportActionBar().setTitle(R.string.pay_bill_payment_help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        flWhatsapp = (FrameLayout)findViewById(R.id.flWhatsapp);
        flCall = (FrameLayout)findViewById(R.id.flCall);
        tvTitle = (TextView)findViewById(R.id.tvTitle);

        // Mode 0 belongs to the WhatsApp frame and mode 1 to the call frame; the two listeners
        // differ just in this number.
        flWhatsapp.setOnClickListener(new BillPaymentHelpClickListener(HelpBillPayment.this, 0));
        flCall.setOnClickListener(new BillPaymentHelpClickListener(HelpBillPayment.this, 1));

        String text = getResources().getString(R.string.bill_payment_help_title);

        tvTitle.setText(text);

        ViewUtils.addClickEffect(flWhatsapp, flCall);
    }
}
