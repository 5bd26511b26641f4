/*
 * Builds one of four recharge help pages and opens it in HelpDetails on click. The mode set at
 * construction picks the page: 0 for mobile, 1 for DTH, 2 for failed recharges and any other value
 * for the wallet page. Each branch reads eight strings and a title from the HelpRecharge
 * activity's resources and formats one entry with the app name. It wraps the list in a HelpItem
 * and sends it under the "Help" extra, the same key the bill payment listener uses.
 */
package app.ui.settings;

import app.adapter.HelpItem;

import android.content.Intent;
import android.view.View;

import com.fennotro.R;
import com.fennotro.settings.HelpDetails;
import com.fennotro.settings.HelpRecharge;

import java.util.ArrayList;

public final class RechargeHelpClickListener implements View.OnClickListener {

    /**
     * Values outside 0 to 2, negatives included, fall through to the wallet branch.
     */
    public final int mode;

    /**
     * Supplies every resource string and is the context that starts HelpDetails.
     */
    public final HelpRecharge activity;

    public RechargeHelpClickListener(HelpRecharge helpRecharge, int mode) {
        this.mode = mode;
        this.activity = helpRecharge;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                HelpRecharge helpRecharge = this.activity;
                // A new list is made on each click, so repeated taps never stack entries from an
                // earlier page.
                ArrayList arrayList = new ArrayList();
                // Each list starts with its lowest id, skips the next one, and adds that skipped
                // id last as the formatted entry. For example, this list adds R.string.help_mobile_1,
                // R.string.help_mobile_3 to R.string.help_mobile_8, then R.string.help_mobile_2.
                arrayList.add(helpRecharge.getResources().getString(R.string.help_mobile_1));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_mobile_3));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_mobile_4));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_mobile_5));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_mobile_6));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_mobile_7));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_mobile_8));
                // getString with an argument substitutes the app name into the string's format
                // placeholder; an argument with no placeholder to fill is simply unused.
                arrayList.add(helpRecharge.getResources().getString(R.string.help_mobile_2, helpRecharge.getResources().getString(R.string.app_name)));
                // The title and the list together form the single HelpItem that this click sends.
                HelpItem helpItem = new HelpItem(helpRecharge.getResources().getString(R.string.help_mobile_title), arrayList);
                Intent intent = new Intent(helpRecharge, (Class<?>) HelpDetails.class);
                // The same "Help" key is used in all four branches, so the receiving screen reads
                // one key whichever page was picked.
                intent.putExtra("Help", helpItem);
                helpRecharge.startActivity(intent);
                return;
            }
            // Same pattern: R.string.help_dth_1, then R.string.help_dth_3 to R.string.help_dth_8, then R.string.help_dth_2 formatted.
            case 1: {
                HelpRecharge helpRecharge = this.activity;
                ArrayList arrayList = new ArrayList();
                arrayList.add(helpRecharge.getResources().getString(R.string.help_dth_1));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_dth_3));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_dth_4));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_dth_5));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_dth_6));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_dth_7));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_dth_8));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_dth_2, helpRecharge.getResources().getString(R.string.app_name)));
                // The DTH page takes its title from help_dth_title and keeps the eight-entry count
                // of the other pages.
                HelpItem helpItem = new HelpItem(helpRecharge.getResources().getString(R.string.help_dth_title), arrayList);
                Intent intent = new Intent(helpRecharge, (Class<?>) HelpDetails.class);
                intent.putExtra("Help", helpItem);
                helpRecharge.startActivity(intent);
                return;
            }
            // Same pattern: R.string.help_failed_1, then R.string.help_failed_3 to R.string.help_failed_8, then R.string.help_failed_2 formatted.
            case 2: {
                HelpRecharge helpRecharge = this.activity;
                ArrayList arrayList = new ArrayList();
                arrayList.add(helpRecharge.getResources().getString(R.string.help_failed_1));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_failed_3));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_failed_4));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_failed_5));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_failed_6));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_failed_7));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_failed_8));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_failed_2, helpRecharge.getResources().getString(R.string.app_name)));
                // The failed recharge page takes its title from help_failed_title.
                HelpItem helpItem = new HelpItem(helpRecharge.getResources().getString(R.string.help_failed_title), arrayList);
                Intent intent = new Intent(helpRecharge, (Class<?>) HelpDetails.class);
                intent.putExtra("Help", helpItem);
                helpRecharge.startActivity(intent);
                return;
            }
            // Same pattern again: help_wallet_1, then help_wallet_3 to help_wallet_8, then
            // help_wallet_2 formatted, under help_wallet_title.
            default: {
                HelpRecharge helpRecharge = this.activity;
                ArrayList arrayList = new ArrayList();
                arrayList.add(helpRecharge.getResources().getString(R.string.help_wallet_1));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_wallet_3));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_wallet_4));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_wallet_5));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_wallet_6));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_wallet_7));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_wallet_8));
                arrayList.add(helpRecharge.getResources().getString(R.string.help_wallet_2, helpRecharge.getResources().getString(R.string.app_name)));
                // Apart from the resource ids, this is built and launched exactly like the other
                // three branches.
                HelpItem helpItem = new HelpItem(helpRecharge.getResources().getString(R.string.help_wallet_title), arrayList);
                Intent intent = new Intent(helpRecharge, (Class<?>) HelpDetails.class);
                intent.putExtra("Help", helpItem);
                helpRecharge.startActivity(intent);
                return;
            }
        }
    }
}
