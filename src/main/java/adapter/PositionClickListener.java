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

import com.fennotro.home.SelectBillingUnit;
import com.fennotro.home.SelectDTHBoxPackage;
import com.fennotro.home.SelectOTTPlan;
import com.fennotro.home.SelectSetTopBox;
import com.fennotro.home.SelectVIPNumber;
import com.fennotro.home.Service;
import com.fennotro.settings.Dispute;

import org.json.JSONArray;

/**
 * Click handler of the recharge forms, told apart by kind.
 * Kind 1: the okay button of HeavyRefresh's status dialog: closes the dialog, and the screen too once
 * the refresh succeeded (status "1").
 * Kinds 2 (MobilePrepaid) and 5 (Service): a row of the recent recharges: opens a complaint for that
 * recharge.
 * Kind 6: a select field of Service: a field whose extra_parameter names a picker (2 billing unit, 3 VIP
 * number, 4 set-top box, 5 DTH package, 6 OTT plan) opens it for the request code Service reads its
 * result under; any other shows the field's options in a menu, and the pick fills the field.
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
                Service service = (Service) host;
                Intent picker = new Intent();
                int request = 0;
                switch (field.extraParameter) {
                    case "2":
                        picker.setClass(service, SelectBillingUnit.class);
                        request = 9999;
                        break;
                    case "3":
                        picker.setClass(service, SelectVIPNumber.class).putExtra("ServiceStatus", service.serviceStatus);
                        request = 8888;
                        break;
                    case "4":
                        picker.setClass(service, SelectSetTopBox.class).putExtra("OperatorID", service.operatorIdView.getText().toString().trim());
                        request = 7777;
                        break;
                    case "5":
                        picker.setClass(service, SelectDTHBoxPackage.class).putExtra("PackageList", service.packages);
                        request = 5555;
                        break;
                    case "6":
                        picker.setClass(service, SelectOTTPlan.class).putExtra("OperatorID", service.operatorIdView.getText().toString().trim());
                        request = 1111;
                        break;
                    default:
                }
                if (request != 0) {
                    service.startActivityForResult(picker, request);
                    return;
                }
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
