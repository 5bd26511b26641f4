package app.ui.settings;

import app.adapter.HelpItem;

import android.content.Intent;
import android.view.View;

import com.fennotro.settings.HelpBillPayment;
import com.fennotro.settings.HelpDetails;

import java.util.ArrayList;

/**
 * Builds a titled list of help strings and opens HelpDetails with it under the "Help" extra. Mode
 * 0 and every other mode use separate string sets.
 */
public final class BillPaymentHelpClickListener implements View.OnClickListener {

    public final int mode;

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
                ArrayList arrayList = new ArrayList();
                // List order is the order of these adds. The run skips the id right after the
                // first one, and that id is added last.
                arrayList.add(helpBillPayment.getResources().getString(2132017520));
                arrayList.add(helpBillPayment.getResources().getString(2132017522));
                arrayList.add(helpBillPayment.getResources().getString(2132017523));
                arrayList.add(helpBillPayment.getResources().getString(2132017524));
                arrayList.add(helpBillPayment.getResources().getString(2132017525));
                arrayList.add(helpBillPayment.getResources().getString(2132017526));
                arrayList.add(helpBillPayment.getResources().getString(2132017527));
                arrayList.add(helpBillPayment.getResources().getString(2132017528));
                // The only formatted entry, with string 2132017225 as its argument; the recharge
                // lists pass the same argument.
                arrayList.add(helpBillPayment.getResources().getString(2132017521, helpBillPayment.getResources().getString(2132017225)));
                HelpItem helpItem = new HelpItem(helpBillPayment.getResources().getString(2132017406), arrayList);
                Intent intent = new Intent(helpBillPayment, (Class<?>) HelpDetails.class);
                // HelpItem goes in an Intent extra, so it must stay Serializable or Parcelable for
                // this call to compile.
                intent.putExtra("Help", helpItem);
                helpBillPayment.startActivity(intent);
                return;
            }
            // Every mode other than 0 builds this second list, with the same skip-then-append-last
            // pattern and its own title.
            default: {
                HelpBillPayment helpBillPayment = this.activity;
                ArrayList arrayList = new ArrayList();
                arrayList.add(helpBillPayment.getResources().getString(2132017529));
                arrayList.add(helpBillPayment.getResources().getString(2132017531));
                arrayList.add(helpBillPayment.getResources().getString(2132017532));
                arrayList.add(helpBillPayment.getResources().getString(2132017533));
                arrayList.add(helpBillPayment.getResources().getString(2132017534));
                arrayList.add(helpBillPayment.getResources().getString(2132017535));
                arrayList.add(helpBillPayment.getResources().getString(2132017536));
                arrayList.add(helpBillPayment.getResources().getString(2132017530, helpBillPayment.getResources().getString(2132017225)));
                HelpItem helpItem = new HelpItem(helpBillPayment.getResources().getString(2132017557), arrayList);
                Intent intent = new Intent(helpBillPayment, (Class<?>) HelpDetails.class);
                intent.putExtra("Help", helpItem);
                helpBillPayment.startActivity(intent);
                return;
            }
        }
    }
}
