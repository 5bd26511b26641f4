package app.ui.settings;

import app.adapter.HelpItem;

import android.content.Intent;
import android.view.View;

import com.fennotro.settings.HelpDetails;
import com.fennotro.settings.HelpRecharge;

import java.util.ArrayList;

/**
 * Four help topics from HelpRecharge. Modes 0, 1, 2 and any other value each build their own
 * string list and title, then open HelpDetails with the "Help" extra.
 */
public final class RechargeHelpClickListener implements View.OnClickListener {

    public final int mode;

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
                ArrayList arrayList = new ArrayList();
                // Each list starts with its lowest id, skips the next one, and adds that skipped
                // id last as the formatted entry. For example, this list adds 2132017488,
                // 2132017490 to 2132017495, then 2132017489.
                arrayList.add(helpRecharge.getResources().getString(2132017488));
                arrayList.add(helpRecharge.getResources().getString(2132017490));
                arrayList.add(helpRecharge.getResources().getString(2132017491));
                arrayList.add(helpRecharge.getResources().getString(2132017492));
                arrayList.add(helpRecharge.getResources().getString(2132017493));
                arrayList.add(helpRecharge.getResources().getString(2132017494));
                arrayList.add(helpRecharge.getResources().getString(2132017495));
                // Only this entry takes a format argument. If the resource has no matching
                // placeholder, String.format ignores the argument.
                arrayList.add(helpRecharge.getResources().getString(2132017489, helpRecharge.getResources().getString(2132017225)));
                HelpItem helpItem = new HelpItem(helpRecharge.getResources().getString(2132017893), arrayList);
                Intent intent = new Intent(helpRecharge, (Class<?>) HelpDetails.class);
                // The key "Help" is shared with the bill payment listener; HelpItem must stay
                // Serializable or Parcelable to be stored as an extra.
                intent.putExtra("Help", helpItem);
                helpRecharge.startActivity(intent);
                return;
            }
            // Same pattern: 2132017504, then 2132017506 to 2132017511, then 2132017505 formatted.
            case 1: {
                HelpRecharge helpRecharge = this.activity;
                ArrayList arrayList = new ArrayList();
                arrayList.add(helpRecharge.getResources().getString(2132017504));
                arrayList.add(helpRecharge.getResources().getString(2132017506));
                arrayList.add(helpRecharge.getResources().getString(2132017507));
                arrayList.add(helpRecharge.getResources().getString(2132017508));
                arrayList.add(helpRecharge.getResources().getString(2132017509));
                arrayList.add(helpRecharge.getResources().getString(2132017510));
                arrayList.add(helpRecharge.getResources().getString(2132017511));
                arrayList.add(helpRecharge.getResources().getString(2132017505, helpRecharge.getResources().getString(2132017225)));
                HelpItem helpItem = new HelpItem(helpRecharge.getResources().getString(2132017892), arrayList);
                Intent intent = new Intent(helpRecharge, (Class<?>) HelpDetails.class);
                intent.putExtra("Help", helpItem);
                helpRecharge.startActivity(intent);
                return;
            }
            // Same pattern: 2132017496, then 2132017498 to 2132017503, then 2132017497 formatted.
            case 2: {
                HelpRecharge helpRecharge = this.activity;
                ArrayList arrayList = new ArrayList();
                arrayList.add(helpRecharge.getResources().getString(2132017496));
                arrayList.add(helpRecharge.getResources().getString(2132017498));
                arrayList.add(helpRecharge.getResources().getString(2132017499));
                arrayList.add(helpRecharge.getResources().getString(2132017500));
                arrayList.add(helpRecharge.getResources().getString(2132017501));
                arrayList.add(helpRecharge.getResources().getString(2132017502));
                arrayList.add(helpRecharge.getResources().getString(2132017503));
                arrayList.add(helpRecharge.getResources().getString(2132017497, helpRecharge.getResources().getString(2132017225)));
                HelpItem helpItem = new HelpItem(helpRecharge.getResources().getString(2132017400), arrayList);
                Intent intent = new Intent(helpRecharge, (Class<?>) HelpDetails.class);
                intent.putExtra("Help", helpItem);
                helpRecharge.startActivity(intent);
                return;
            }
            // Any mode above 2, or negative, opens this fourth topic.
            default: {
                HelpRecharge helpRecharge = this.activity;
                ArrayList arrayList = new ArrayList();
                arrayList.add(helpRecharge.getResources().getString(2132017512));
                arrayList.add(helpRecharge.getResources().getString(2132017514));
                arrayList.add(helpRecharge.getResources().getString(2132017515));
                arrayList.add(helpRecharge.getResources().getString(2132017516));
                arrayList.add(helpRecharge.getResources().getString(2132017517));
                arrayList.add(helpRecharge.getResources().getString(2132017518));
                arrayList.add(helpRecharge.getResources().getString(2132017519));
                arrayList.add(helpRecharge.getResources().getString(2132017513, helpRecharge.getResources().getString(2132017225)));
                HelpItem helpItem = new HelpItem(helpRecharge.getResources().getString(2132017574), arrayList);
                Intent intent = new Intent(helpRecharge, (Class<?>) HelpDetails.class);
                intent.putExtra("Help", helpItem);
                helpRecharge.startActivity(intent);
                return;
            }
        }
    }
}
