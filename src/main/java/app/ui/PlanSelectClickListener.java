/*
 * Sends a chosen DTH plan back to the plans screen's caller when a plan row is clicked. It builds
 * the description from the row's title, subtitle and the checked validity chip, adds the amount,
 * sets this as an OK result on the DTHPlansActivity held by the adapter, and finishes that
 * activity.
 */
package app.ui;

import app.adapter.MultiTypeAdapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.app.Activity;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fennotro.home.DTHPlansActivity;
import com.fennotro.home.Service;

public final class PlanSelectClickListener implements View.OnClickListener {
    public final MultiTypeAdapter adapter;
    public final ChipGroup chipGroup;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView amountView;

    public PlanSelectClickListener(MultiTypeAdapter adapter, ChipGroup chipGroup, TextView titleView, TextView subtitleView, TextView amountView) {
        this.adapter = adapter;
        this.chipGroup = chipGroup;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.amountView = amountView;
    }

    @Override
    public final void onClick(View view) {
        String validityText = "";
        // Only the first checked chip is used; with none checked, no validity line is added.
        for (int i = 0; i < this.chipGroup.getChildCount(); i++) {
            Chip chip = (Chip) this.chipGroup.getChildAt(i);
            if (chip.isChecked()) {
                validityText = "\nValidity: " + chip.getText().toString();
                break;
            }
        }
        // The intent targets Service, but it is only used as the result data.
        Intent intent = new Intent(this.adapter.context, Service.class);
        // E.g. title "Gold", subtitle "HD pack" and a checked chip "30 days" give "Gold\nHD
        // pack\nValidity: 30 days".
        intent.putExtra("Description", this.titleView.getText().toString().trim() + "\n" + this.subtitleView.getText().toString().trim() + validityText);
        intent.putExtra("Amount", this.amountView.getText().toString().trim());
        ((DTHPlansActivity) this.adapter.host).setResult(Activity.RESULT_OK, intent);
        ((DTHPlansActivity) this.adapter.host).finish();
    }
}
