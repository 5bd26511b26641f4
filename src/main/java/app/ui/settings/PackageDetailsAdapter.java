/*
 * Shows package detail rows for the EditPackageDetails screen. Each getView call inflates
 * custom_package_details_row and fills it from the StringRecord10 at that position. It then
 * attaches an ActionClickListener with code 17 to the row's action button. Status, package type,
 * user type and both commissions are mapped from numeric codes stored as strings. A code other
 * than 1 or 2 leaves that view as the layout defines it, except for the commissions, which are set
 * empty.
 */
package app.ui.settings;

import app.adapter.ActionClickListener;
import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.StringRecord10;
import app.adapter.ViewUtils;
import androidx.core.content.ContextCompat;
import app.text.TextHelpers;
import util.DateUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.R;
import com.fennotro.settings.EditPackageDetails;

import java.util.ArrayList;

public final class PackageDetailsAdapter extends ArrayAdapter {

    public final EditPackageDetails owner;

    public final Context context;

    /**
     * The same layout id passed to super; getView inflates it.
     */
    public final int layoutId;

    public final ArrayList items;

    public PackageDetailsAdapter(EditPackageDetails owner, Context context, ArrayList items) {
        super(context, R.layout.custom_package_details_row, items);
        this.owner = owner;
        this.context = context;
        this.layoutId = R.layout.custom_package_details_row;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call without using convertView; with a null parent, the
        // row root's layout attributes have no parent to be applied against.
        View view = LayoutInflater.from(this.context).inflate(layoutId, null);

        TextView nameText = (TextView) view.findViewById(R.id.serviceNameText);
        TextView commissionValue = (TextView) view.findViewById(R.id.ownCommission);
        TextView packageType = (TextView) view.findViewById(R.id.packageType);
        TextView distributorCommission = (TextView) view.findViewById(R.id.parentCommission);
        TextView userType = (TextView) view.findViewById(R.id.userType);
        ImageView operatorImage = (ImageView) view.findViewById(R.id.imageView);
        Button actionButton = (Button) view.findViewById(R.id.btnAction);
        TextView tvIsActive = (TextView) view.findViewById(R.id.statusText);

        // Items must be StringRecord10 objects, or this cast fails.
        StringRecord10 record = (StringRecord10) items.get(position);
        nameText.setText(record.operatorName);
        // The icon path is appended to ApiUrls.imageBaseUrl as it is, so it must be relative to
        // that base.
        AppUtils.loadImage(context, operatorImage, ApiUrls.imageBaseUrl + record.icon);
        // Status 1 shows the active text in the active colour, and 2 shows the inactive text in
        // dark red; any other value keeps the layout's default text and colour.
        if (DateUtils.matches(1, record.status)) {
            tvIsActive.setText(R.string.active);
            tvIsActive.setTextColor(ContextCompat.getColor(context, R.color.active_status));
        } else if (DateUtils.matches(2, record.status)) {
            tvIsActive.setText(R.string.inactive);
            tvIsActive.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
        }
        // Unlike the other checks, this calls equals on selfType directly, so selfType must not be
        // null; 1 and 2 map to the two package type strings.
        if (record.selfType.equals(Integer.valueOf(1).toString())) {
            packageType.setText(R.string.package_type_1);
        } else if (DateUtils.matches(2, record.selfType)) {
            packageType.setText(R.string.package_type_2);
        }
        // Flag 1 joins selfCommission with a percent marker through TextHelpers.concat, flag 2 prefixes a
        // resource string, and any other flag empties the field.
        commissionValue.setText(record.selfFlatPercent.equals(Integer.valueOf(1).toString()) ? TextHelpers.concat(record.selfCommission, "%") : DateUtils.matches(2, record.selfFlatPercent) ? owner.getResources().getString(R.string.rupee) + record.selfCommission : "");
        // Type 1 and 2 map to the two user type strings; other values leave the view untouched.
        if (DateUtils.matches(1, record.type)) {
            userType.setText(R.string.user_type_1);
        } else if (DateUtils.matches(2, record.type)) {
            userType.setText(R.string.user_type_2);
        }
        // Same rule for the second commission. commissionSurcharge "1.5" with isFlatPercent 1 shows "1.5%", with
        // isFlatPercent 2 it shows the prefix then "1.5", and anything else shows empty.
        distributorCommission.setText(DateUtils.matches(1, record.isFlatPercent) ? record.commissionSurcharge + "%" : DateUtils.matches(2, record.isFlatPercent) ? owner.getResources().getString(R.string.rupee) + record.commissionSurcharge : "");
        // Each row gets its own ActionClickListener, which carries code 17, this adapter and the
        // row's record.
        actionButton.setOnClickListener(new ActionClickListener(17, this, record));
        ViewUtils.addClickEffect(actionButton);
        return view;
    }
}
