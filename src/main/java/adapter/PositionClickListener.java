package adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import app.adapter.OperatorMenuArgs;
import app.adapter.ServiceField;
import app.ui.OperatorMenuListener;

import com.fennotro.settings.Dispute;

import org.json.JSONArray;

/**
 * Click handler of the recharge forms, told apart by kind.
 * Kind 1: the okay button of HeavyRefresh's status dialog: closes the dialog, and the screen too once
 * the refresh succeeded (status "1").
 * Kinds 2 (MobilePrepaid) and 5 (Service): a row of the recent recharges: opens a complaint for that
 * recharge.
 * Kind 6: a select field of Service: shows its options in a menu; the pick fills the field.
 */
public final class PositionClickListener implements View.OnClickListener {
    public final Object host;
    public final Object first;
    public final Object second;
    public final int kind;

    public PositionClickListener(Object host, Object first, Object second, int kind) {
        this.host = host;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1:
                ((Dialog) first).dismiss();
                if ("1".equals(second)) {
                    ((Activity) host).finish();
                }
                return;
            case 2:
            case 5: {
                Activity activity = (Activity) host;
                Intent intent = new Intent(activity, Dispute.class);
                intent.putExtra("TransactionID", (String) second);
                activity.startActivity(intent);
                return;
            }
            case 6: {
                ServiceField field = (ServiceField) first;
                EditText input = (EditText) second;
                PopupMenu menu = new PopupMenu((Activity) host, input);
                try {
                    JSONArray options = new JSONArray(field.data);
                    for (int i = 0; i < options.length(); i++) {
                        menu.getMenu().add(options.getJSONObject(i).getString("value"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                menu.setOnMenuItemClickListener(new OperatorMenuListener(new OperatorMenuArgs(host, field, input)));
                menu.show();
                return;
            }
            default:
        }
    }
}
