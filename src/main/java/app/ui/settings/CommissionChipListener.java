/*
 * Filters the MyCommission activity's list when a chip in a ChipGroup is checked. The checked
 * chip's text is matched against each Commission's serviceType. The matches go into a new
 * MultiModeListAdapter, which replaces the adapter on the activity's listView, and emptyLayout
 * shows when nothing matches.
 */
package app.ui.settings;

import app.ui2.MultiModeListAdapter;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fennotro.settings.MyCommission;

import java.util.ArrayList;
import java.util.Iterator;

public final class CommissionChipListener implements ChipGroup.OnCheckedChangeListener {

    public final MyCommission activity;

    public CommissionChipListener(MyCommission myCommission) {
        this.activity = myCommission;
    }

    @Override // com.google.android.material.chip.ChipGroup.OnCheckedChangeListener
    public final void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
        Chip chip = (Chip) chipGroup.findViewById(checkedId);
        // findViewById returns null for View.NO_ID, which ChipGroup passes when no chip is
        // checked; then the current list is left unchanged.
        if (chip != null) {
            String string = chip.getText().toString();
            int zeroValue = MyCommission.ZERO_VALUE;
            MyCommission myCommission = this.activity;
            myCommission.getClass();
            ArrayList arrayList = new ArrayList();
            // Empty chip text shows every entry by passing the activity's own commissions list
            // rather than a filtered one.
            if (string.equals("")) {
                arrayList = myCommission.commissions;
            } else {
                Iterator it = myCommission.commissions.iterator();
                while (it.hasNext()) {
                    Commission commission = (Commission) it.next();
                    // The match is an exact, case-sensitive equals, so serviceType must be
                    // non-null here.
                    if (commission.serviceType.equals(string)) {
                        arrayList.add(commission);
                    }
                }
            }
            MultiModeListAdapter multiModeListAdapter = new MultiModeListAdapter(myCommission, myCommission, arrayList);
            myCommission.listView.setAdapter(multiModeListAdapter);
            myCommission.listView.setEmptyView(myCommission.emptyLayout);
        }
    }
}
