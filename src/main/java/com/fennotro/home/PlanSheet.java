/*
 * Shows a zoomable plan image. The "PlanImage" extra is appended to AppConfig.IMAGE_BASE_URL and
 * Picasso loads the result into the PhotoView. Without that extra, nothing is loaded and the view
 * stays empty.
 */
package com.fennotro.home;

import app.home.AppConfig;

import android.content.Intent;
import android.os.Bundle;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;
import com.fennotro.R;

import base.ActivityBase;

public class PlanSheet extends ActivityBase {

    public PhotoView planImageView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_sheet);

        planImageView = findViewById(R.id.plansheetImage);

        Intent intent = getIntent();
        if (intent.hasExtra("PlanImage")) {
            String imagePath = intent.getStringExtra("PlanImage");

            String stringURL = AppConfig.IMAGE_BASE_URL + imagePath;
            Picasso.get().load(stringURL).into(planImageView);
        }
    }

}
