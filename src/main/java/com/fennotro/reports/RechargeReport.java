/*
 * Shows a recharge summary screen: onCreate binds nine value text views and sends a request to the
 * recharge endpoint with no parameters, handing over a ScreenCallback whose owner is set to this
 * activity. showSummary writes nine strings into those views in a fixed order, so it only works
 * after onCreate has bound them. Four click handlers open TodaysSale, each passing a ReportType
 * from 1 to 4 that TodaysSale turns into its title and request parameter.
 */
package com.fennotro.reports;

import app.adapter.ApiUrls;
import core.BackPressHandler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;
import androidx.cardview.widget.CardView;

import base.ActivityBase;

import com.fennotro.R;

import event.ScreenCallback;

import java.util.HashMap;

public class RechargeReport extends ActivityBase implements BackPressHandler {
    public TextView firstValueText;
    public TextView secondValueText;
    public TextView thirdValueText;
    public TextView fourthValueText;
    public TextView fifthValueText;
    public TextView sixthValueText;
    public TextView seventhValueText;
    public TextView eighthValueText;
    public TextView ninthValueText;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_report);
        getSupportActionBar().setTitle((int) R.string.title_recharge_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        this.firstValueText = (TextView) findViewById(R.id.firstValueText);
        this.secondValueText = (TextView) findViewById(R.id.secondValueText);
        this.thirdValueText = (TextView) findViewById(R.id.thirdValueText);
        this.fourthValueText = (TextView) findViewById(R.id.fourthValueText);
        this.fifthValueText = (TextView) findViewById(R.id.fifthValueText);
        this.sixthValueText = (TextView) findViewById(R.id.sixthValueText);
        this.seventhValueText = (TextView) findViewById(R.id.seventhValueText);
        this.eighthValueText = (TextView) findViewById(R.id.eighthValueText);
        this.ninthValueText = (TextView) findViewById(R.id.ninthValueText);
        CardView cardTopBackground = (CardView) findViewById(R.id.cardTopBackground);
        TextView firstLabelText = (TextView) findViewById(R.id.firstLabelText);
        Boolean bool = true;
        // The owner is assigned before the request is sent, so the callback already points at this
        // activity when the request starts.
        ScreenCallback holder = new ScreenCallback(4, false);
        holder.owner = this;
        new ApiRequest(this, this, ApiUrls.rechargeUrl, new HashMap<String, String>(), holder, bool).send();
    }

    /**
     * Argument order matters: today, yesterday, this month and last month, then successful,
     * pending, failed, total transactions and total amount, go to the first through ninth value
     * views. A call made before onCreate would reach unbound fields.
     */
    public final void showSummary(String todaySale, String yesterdaySale, String thisMonthSale, String lastMonthSale, String successful, String pending, String failed, String totalTransactions, String totalAmount) {
        this.firstValueText.setText(todaySale);
        this.secondValueText.setText(yesterdaySale);
        this.thirdValueText.setText(thisMonthSale);
        this.fourthValueText.setText(lastMonthSale);
        this.fifthValueText.setText(successful);
        this.sixthValueText.setText(pending);
        this.seventhValueText.setText(failed);
        this.eighthValueText.setText(totalTransactions);
        this.ninthValueText.setText(totalAmount);
    }

    /**
     * The four click handlers differ only in the ReportType they send: today 1, yesterday 2, this
     * month 3 and last month 4, which are the values TodaysSale checks to pick its title.
     */
    public void onLastMonthRechargeClick(View view) {
        Intent intent = new Intent(this, TodaysSale.class);
        intent.putExtra("ReportType", 4);
        startActivity(intent);
    }

    public void onThisMonthRechargeClick(View view) {
        Intent intent = new Intent(this, TodaysSale.class);
        intent.putExtra("ReportType", 3);
        startActivity(intent);
    }

    public void onTodaysRechargeClick(View view) {
        Intent intent = new Intent(this, TodaysSale.class);
        intent.putExtra("ReportType", 1);
        startActivity(intent);
    }

    public void onYesterdaysRechargeClick(View view) {
        Intent intent = new Intent(this, TodaysSale.class);
        intent.putExtra("ReportType", 2);
        startActivity(intent);
    }
}
