/*
 * Shows one HelpItem passed as the serializable "Help" extra. Its title goes to the action bar,
 * the first answer becomes the heading and the value from TextHelpers.get(1, ...) becomes the
 * description. Every answer from index 2 on is inflated as a separate point with a coloured
 * divider, and all of this text is rendered as HTML. Without the extra, the layout stays empty and
 * no title is set.
 */
package com.fennotro.settings;

import com.fennotro.R;
import androidx.core.content.ContextCompat;

import app.adapter.HtmlUtils;
import app.adapter.HelpItem;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.ActivityBase;

import java.util.ArrayList;

import app.text.TextHelpers;

public class HelpDetails extends ActivityBase {

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public TextView tvTitle;
    public TextView tvDescription;
    public LinearLayout lyPoints;

    @Override
    public final void onCreate(Bundle savedInstanceState2) {
        super.onCreate(savedInstanceState2);

        setContentView(R.layout.activity_help_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvDescription = (TextView)findViewById(R.id.tvDescription);
        lyPoints = (LinearLayout)findViewById(R.id.lyPoints);

        Intent i = getIntent();
        if(i.hasExtra("Help")) {
            HelpItem hi = (HelpItem) i.getSerializableExtra("Help");
            getSupportActionBar().setTitle(hi.title);

            ArrayList<String> Answers = hi.answers;
            // The answers list must hold at least one entry, or get(0) throws.
            String Title = Answers.get(0);
            String Description = (String) TextHelpers.get(1, Answers);
            // On Android N and later, HtmlUtils.fromHtml is used; older versions fall back to the
            // single-argument Html.fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvTitle.setText(HtmlUtils.fromHtml(Title));
                tvDescription.setText(HtmlUtils.fromHtml(Description));
            } else {
                tvTitle.setText(Html.fromHtml(Title));
                tvDescription.setText(Html.fromHtml(Description));
            }

            for (int j = 2; j < Answers.size(); j++) {
                // The row is inflated with a null parent, so the layout attributes on its root are
                // dropped and lyPoints supplies default ones on addView.
                View childView = LayoutInflater.from(this).inflate(R.layout.individual_point, null);
                TextView tvPoint = (TextView) childView.findViewById(R.id.tvPoint);
                View vLine = (View) childView.findViewById(R.id.vLine);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvPoint.setText(HtmlUtils.fromHtml(Answers.get(j)));
                } else {
                    tvPoint.setText(Html.fromHtml(Answers.get(j)));
                }
                // Dividers alternate by index: the first point (index 2) uses the separator
                // colour, the second (index 3) the primary dark colour, and so on.
                if(j % 2 == 0){
                    vLine.setBackgroundColor(ContextCompat.getColor(HelpDetails.this,R.color.card_view_separator));
                } else {
                    vLine.setBackgroundColor(ContextCompat.getColor(HelpDetails.this,R.color.colorPrimaryDark));
                }
                lyPoints.addView(childView);
            }
        }
    }
}
