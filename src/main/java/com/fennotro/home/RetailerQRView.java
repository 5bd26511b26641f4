/*
 * Shows the signed-in retailer's business name and display id from AppUtils.customer and loads the
 * QR image named by QRImage from imageBase. Without the extra no image is loaded, and without a
 * customer the two texts stay as the layout sets them.
 */
package com.fennotro.home;

import com.fennotro.R;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.ui.MultiModeTask;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import base.ActivityBase;

/**
 * Shows the retailer's own QR code (the image named by the "QRImage" extra), for another retailer
 * to scan with RetailerQRScanner.
 */
public class RetailerQRView extends ActivityBase {
    public ImageView imageView;
    public TextView nameText, displayIdText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_qr_view);

        getSupportActionBar().setTitle(R.string.rt_to_rt_transfer);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageView = findViewById(R.id.imageView);
        nameText = findViewById(R.id.nameText);
        displayIdText = findViewById(R.id.displayIdText);

        // customer can be null here, so the names are filled only when it is set.
        if (AppUtils.customer != null) {
            nameText.setText(AppUtils.customer.businessName);
            displayIdText.setText(AppUtils.customer.displayId);
        }
        Intent intent = getIntent();
        if (intent.hasExtra("QRImage")) {
            // The extra is a name relative to imageBase. The full URL is imageBase followed by
            // that name.
            new MultiModeTask(this, 1).execute(ApiUrls.imageBase + intent.getStringExtra("QRImage"));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
