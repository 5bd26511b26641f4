package listeners;

import android.view.View;
import android.widget.AdapterView;

import com.fennotro.add_money.FundRequest;

import app.adapter.PickListEntry;

/**
 * Written for the app: FundRequest's drop-down picks, writing the picked id into the form's hidden
 * holders. Kind 0: payment mode (its id is its place in the mode list + 2); kind 1: the customer's
 * bank (fromBank); kind 2: the company account (toBank).
 */
public class TaskCallback implements AdapterView.OnItemClickListener {

    public final FundRequest activity;
    public final int kind;

    public TaskCallback(FundRequest activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (kind == 0) {
            activity.paymentMode.setText(String.valueOf(activity.modes.indexOf(parent.getItemAtPosition(position)) + 2));
        } else if (kind == 1) {
            activity.fromBank.setText(((PickListEntry) parent.getItemAtPosition(position)).id);
        } else {
            activity.toBank.setText(((PickListEntry) parent.getItemAtPosition(position)).id);
        }
    }
}
