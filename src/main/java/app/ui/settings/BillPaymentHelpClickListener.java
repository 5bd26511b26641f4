/*
 * Builds one of two help pages for bill payment and opens it in HelpDetails when the view is
 * clicked. The mode set at construction picks the page: 0 gives the bill help list, and any other
 * value gives the bill status list. Each branch reads its strings and a title from the
 * HelpBillPayment activity's resources. It wraps them in a HelpItem and sends that under the extra
 * key "Help".
 */
package app.ui.settings;

import app.adapter.HelpItem;

import android.content.Intent;
import android.view.View;

import com.fennotro.R;
import com.fennotro.settings.HelpBillPayment;
import com.fennotro.settings.HelpDetails;

import java.util.ArrayList;

public final class BillPaymentHelpClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick: 0 opens the bill help page, and every other value, negatives
     * included, opens the status page.
     */
    public final int mode;

    /**
     * Supplies the resources for every string and is the context that starts HelpDetails.
     */
    public final HelpBillPayment activity;

    public BillPaymentHelpClickListener(HelpBillPayment helpBillPayment, int mode) {
        this.mode = mode;
        this.activity = helpBillPayment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                HelpBillPayment helpBillPayment = this.activity;
                // A new list is built on each click, so repeated taps never add entries twice; the
                // order of the add calls is the order of the lines handed to HelpItem.
                ArrayList arrayList = new ArrayList();
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_1));
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_3));
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_4));
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_5));
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_6));
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_7));
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_8));
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_9));
                // The only formatted entry, with string R.string.app_name as its argument; the recharge
                // lists pass the same argument.
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_2, helpBillPayment.getResources().getString(R.string.app_name)));
                // The title comes from help_bill_title, and the list is passed as built, with nine
                // entries.
                HelpItem helpItem = new HelpItem(helpBillPayment.getResources().getString(R.string.help_bill_title), arrayList);
                Intent intent = new Intent(helpBillPayment, (Class<?>) HelpDetails.class);
                // putExtra only accepts HelpItem because it is Parcelable or Serializable, so
                // changing that type breaks this call.
                intent.putExtra("Help", helpItem);
                helpBillPayment.startActivity(intent);
                return;
            }
            default: {
                HelpBillPayment helpBillPayment = this.activity;
                ArrayList arrayList = new ArrayList();
                // The status list is help_bill_status_1, then _3 to _8, then the formatted _2
                // last: eight entries, one fewer than the bill help list.
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_status_1));
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_status_3));
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_status_4));
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_status_5));
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_status_6));
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_status_7));
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_status_8));
                arrayList.add(helpBillPayment.getResources().getString(R.string.help_bill_status_2, helpBillPayment.getResources().getString(R.string.app_name)));
                HelpItem helpItem = new HelpItem(helpBillPayment.getResources().getString(R.string.help_bill_status_title), arrayList);
                Intent intent = new Intent(helpBillPayment, (Class<?>) HelpDetails.class);
                intent.putExtra("Help", helpItem);
                helpBillPayment.startActivity(intent);
                return;
            }
        }
    }
}
