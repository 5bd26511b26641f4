/*
 * Shows the logged-in customer's display id as a refer code and shares it. Tapping the share
 * button sends a plain-text message, built from the app name and that code, through the system
 * share chooser. The code is read once in onCreate, so the label and the shared text always match.
 */
package com.fennotro.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.fennotro.R;

import app.adapter.AppUtils;
import base.ActivityBase;

/**
 * Refer & Earn screen: shows the retailer's refer code (the customer display id, which a new
 * retailer enters when registering) and shares it with a message.
 */
public class ReferAndEarn extends ActivityBase {

    public TextView referCodeView;
    public Button shareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);

        referCodeView = findViewById(R.id.referCodeView);
        shareButton = findViewById(R.id.shareButton);

        // AppUtils.customer may be null here, so the code falls back to an empty string, which is
        // then both shown and shared.
        String code = AppUtils.customer == null ? "" : AppUtils.customer.displayId;
        referCodeView.setText(code);
        shareButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.refer_message, getString(R.string.app_name), code));
            startActivity(Intent.createChooser(intent, getString(R.string.refer_and_earn)));
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Back is handled here and true is returned, so the up arrow simply leaves this screen.
        onBackPressed();
        return true;
    }
}
