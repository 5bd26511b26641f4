package app.ui2;

import android.widget.RadioGroup;

import com.fennotro.reports.WalletSummary;

/**
 * Any change to the checked radio button reruns the search by clicking search_button, whichever id
 * was checked.
 */
public final class WalletSummaryRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final WalletSummary summary;

    public WalletSummaryRadioListener(WalletSummary summary) {
        this.summary = summary;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        summary.search_button.performClick();
    }
}
