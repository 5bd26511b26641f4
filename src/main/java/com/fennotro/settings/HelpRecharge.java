/*
 * Fills four help rows from two parallel arrays. Row i gets the i-th title and a
 * RechargeHelpClickListener built with this activity and i, so a tap passes that index on. The up
 * arrow goes back.
 */
package com.fennotro.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.fennotro.R;

import app.ui.settings.RechargeHelpClickListener;
import base.ActivityBase;

/**
 * Recharge help: four topics, each opening HelpDetails through RechargeHelpClickListener (mode = the
 * topic's place). Each row shows its topic's title.
 */
public class HelpRecharge extends ActivityBase {

    /**
     * Must keep the same length and order as TOPIC_ROWS, since the loop reads both with the same
     * index.
     */
    private static final int[] TOPIC_TITLES = {R.string.help_mobile_title, R.string.help_dth_title, R.string.help_failed_title, R.string.help_wallet_title};
    private static final int[] TOPIC_ROWS = {R.id.tvTopic1, R.id.tvTopic2, R.id.tvTopic3, R.id.tvTopic4};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_recharge);
        getSupportActionBar().setTitle(R.string.help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        for (int i = 0; i < TOPIC_ROWS.length; i++) {
            TextView row = findViewById(TOPIC_ROWS[i]);
            row.setText(TOPIC_TITLES[i]);
            row.setOnClickListener(new RechargeHelpClickListener(this, i));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
