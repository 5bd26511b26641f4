package com.fennotro.home;

import imaging.ImageDrawable;
import imaging.ImageRequest;
import imaging.PendingRequest;
import imaging.RequestData;
import imaging.ImageUtils;
import imaging.ImageLoadTask;
import imaging.RequestManager;

import app.home.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.concurrent.futures.a_2;

import com.github.chrisbanes.photoview.PhotoView;
import com.fennotro.R;

import base.ActivityBase;

/**
 * Shows a zoomable plan image. The "PlanImage" path is appended to AppConfig.IMAGE_BASE_URL;
 * without that extra the view stays empty.
 */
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

            String stringURL = a_2.l(new StringBuilder(), AppConfig.IMAGE_BASE_URL, imagePath);
            PendingRequest pendingRequest = RequestManager.getInstance().load(stringURL);
            PhotoView target = planImageView;
            // Taken before the request is built and passed to createRequest.
            long startTime = System.nanoTime();
            // Image requests must be made on the main thread, which onCreate runs on.
            ImageUtils.checkMainThread();
            if (target == null) {
                throw new IllegalArgumentException("Target must not be null.");
            }
            RequestData requestData = pendingRequest.data;
            // Nothing to load: only the placeholder is shown
            if ((Uri) requestData.uri == null && requestData.resourceId == 0) {
                pendingRequest.manager.cancelRequest(target);
                Drawable placeholder = pendingRequest.placeholderDrawable();
                Paint paint = ImageDrawable.PAINT;
                target.setImageDrawable(placeholder);
                if (target.getDrawable() instanceof Animatable) {
                    ((Animatable) target.getDrawable()).start();
                }
            } else {
                ImageRequest imageRequest = pendingRequest.createRequest(startTime);
                String requestKey = ImageUtils.createKey(imageRequest);
                Bitmap bitmap = pendingRequest.manager.getCachedBitmap(requestKey);
                // A memory hit stops any running animated drawable and swaps in the bitmap at
                // once.
                if (bitmap != null) {
                    // Served straight from the memory cache
                    pendingRequest.manager.cancelRequest(target);
                    Context context = pendingRequest.manager.context;
                    Paint paint = ImageDrawable.PAINT;
                    Drawable drawable = target.getDrawable();
                    if (drawable instanceof Animatable) {
                        ((Animatable) drawable).stop();
                    }
                    target.setImageDrawable(new ImageDrawable(context, bitmap, drawable, 1, false));
                    if (pendingRequest.manager.loggingEnabled) {
                        ImageUtils.log("Main", "completed", imageRequest.logId(), "from ".concat("MEMORY"));
                    }
                } else {
                    // On a miss, the placeholder shows (animated if it can be) until the submitted
                    // task replaces it.
                    Drawable placeholder = pendingRequest.placeholderDrawable();
                    Paint paint = ImageDrawable.PAINT;
                    target.setImageDrawable(placeholder);
                    if (target.getDrawable() instanceof Animatable) {
                        ((Animatable) target.getDrawable()).start();
                    }
                    ImageLoadTask loadTask = new ImageLoadTask(pendingRequest.manager, target, imageRequest, requestKey, 0);
                    pendingRequest.manager.submit(loadTask);
                }
            }
        }
    }

}
