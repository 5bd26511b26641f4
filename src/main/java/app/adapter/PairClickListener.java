package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennotro.home.Service;
import com.fennotro.settings.EditPackageDetails;

import app.ui.settings.OperatorGroup;

/**
 * Click on a MultiTypeAdapter row that hands two of its objects on; the mode picks the job:
 * 3 returns the picked plan (PlansActivity), 4 returns the picked VIP number and its price
 * (SelectVIPNumber), 7 drops a bank row (BankDetails), 8 opens the packages of one service (EditPackage).
 */
public final class PairClickListener implements View.OnClickListener {

    public final MultiTypeAdapter adapter;
    public final Object first;
    public final Object second;
    public final int mode;

    public PairClickListener(MultiTypeAdapter adapter, Object first, Object second, int mode) {
        this.adapter = adapter;
        this.first = first;
        this.second = second;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        Activity host;
        Intent intent;
        switch (mode) {
            case 3:
                // The plan goes back as RESULT_OK under the plan picker's keys (request 5477).
                host = (Activity) adapter.host;
                intent = new Intent(adapter.context, Service.class);
                intent.putExtra("Amount", ((TextView) first).getText().toString().trim());
                intent.putExtra("Description", ((TextView) second).getText().toString().trim());
                host.setResult(Activity.RESULT_OK, intent);
                host.finish();
                return;
            case 4:
                host = (Activity) adapter.host;
                intent = new Intent(adapter.context, Service.class);
                intent.putExtra("Number", ((TextView) first).getText().toString().trim());
                intent.putExtra("Amount", ((TextView) second).getText().toString().trim());
                host.setResult(Activity.RESULT_OK, intent);
                host.finish();
                return;
            case 7:
                adapter.items.remove(first);
                adapter.notifyDataSetChanged();
                return;
            case 8:
                ServiceStatus service = (ServiceStatus) first;
                intent = new Intent(adapter.context, EditPackageDetails.class);
                intent.putExtra("ServiceID", service.serviceId);
                intent.putExtra("ServiceName", service.name);
                intent.putExtra("PackageList", ((OperatorGroup) second).items);
                ((Activity) adapter.host).startActivityForResult(intent, 1111);
                return;
            default:
        }
    }
}
