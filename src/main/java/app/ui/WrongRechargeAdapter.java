/*
 * Binds wrong-recharge report records to list rows for the DTHWrongRechargeList screen. canHandle
 * accepts only RechargeItem data, createViewHolder inflates the row and caches its views in an
 * ItemHolder, and bind fills those views from one item. bind also turns the creation timestamp
 * into display form and maps the status code to a coloured label.
 */
package app.ui;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.sections.BinderViewHolder;
import app.sections.ItemBinder;
import util.DateUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.R;
import com.fennotro.home.DTHWrongRechargeList;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class WrongRechargeAdapter extends ItemBinder {
    public final DTHWrongRechargeList activity;
    /**
     * Used for image loading, while colours and strings come from the activity's resources.
     */
    public final Context context;
    public final int layoutRes;

    public WrongRechargeAdapter(DTHWrongRechargeList activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.layoutRes = R.layout.list_dth_recharge_report;
    }

    @Override
    public final boolean canHandle(Object data) {
        // The list offers each item to this binder through this check, so any other data type is
        // left to other binders.
        return data instanceof RechargeItem;
    }

    @Override
    public final BinderViewHolder createViewHolder(ViewGroup parent) {
        // Inflating with the parent and false applies the parent's layout parameters without
        // attaching the row yet.
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutRes, parent, false);
        ItemHolder viewHolder = new ItemHolder(view);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView_operator);
        viewHolder.primaryView = (TextView) view.findViewById(R.id.operatorNumberTextView);
        viewHolder.statusView = (TextView) view.findViewById(R.id.statusTextView);
        viewHolder.operatorView = (TextView) view.findViewById(R.id.operatorTextView);
        viewHolder.titleView = (TextView) view.findViewById(R.id.operatorWalletTextView);
        viewHolder.detailView = (TextView) view.findViewById(R.id.commentTextView);
        viewHolder.amountView = (TextView) view.findViewById(R.id.amountTextView);
        viewHolder.dateView = (TextView) view.findViewById(R.id.dateTextView);
        return viewHolder;
    }

    @Override
    public final void bind(BinderViewHolder viewHolder, Object data) {
        ItemHolder itemHolder = (ItemHolder) viewHolder;
        RechargeItem item = (RechargeItem) data;
        AppUtils.loadImage(this.context, itemHolder.imageView, ApiUrls.IMAGE_BASE_URL + item.icon);
        itemHolder.primaryView.setText(item.incorrectNumber);
        // The views are filled as written: the operator view shows correctNumber, the wallet view
        // shows refNo, and the amount view shows adminRemark.
        itemHolder.operatorView.setText(item.correctNumber);
        itemHolder.titleView.setText(item.refNo);
        itemHolder.detailView.setText(item.description);
        itemHolder.amountView.setText(item.adminRemark);
        
        // Converts item.createdAt from yyyy-MM-dd HH:mm:ss to day-first 12-hour form with an AM/PM
        // marker. Both formats use the device's default locale and time zone. Any parse failure,
        // including a null date, leaves the date view empty.
        String formattedDate = "";
        try {
            Date parsedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.createdAt);
            // The time is switched to 12-hour form with a marker, e.g. 14:07:09 becomes 02:07:09
            // PM.
            formattedDate = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa").format(parsedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        itemHolder.dateView.setText(formattedDate);
        
        // The success code is the string "2".
        String successValue = Integer.valueOf(2).toString();
        String itemStatus = item.status;
        TextView statusView = itemHolder.statusView;
        String statusText = "";
        
        // Codes are checked in a fixed order: "2" means success, then the DateUtils.matches checks
        // with 3, 1 and 4, then "0" for processing; status must not be null, or equals throws.
        if (itemStatus.equals(successValue)) {
            statusView.setTextColor(this.activity.getResources().getColor(R.color.green));
            statusText = this.activity.getResources().getString(R.string.success);
        } else if (DateUtils.matches(3, itemStatus)) {
            statusView.setTextColor(this.activity.getResources().getColor(android.R.color.holo_red_dark));
            statusText = this.activity.getResources().getString(R.string.nack_rollback);
        } else if (DateUtils.matches(1, itemStatus)) {
            statusView.setTextColor(this.activity.getResources().getColor(R.color.orange));
            statusText = this.activity.getResources().getString(R.string.pending);
        } else if (DateUtils.matches(4, itemStatus)) {
            statusView.setTextColor(this.activity.getResources().getColor(android.R.color.holo_red_dark));
            statusText = this.activity.getResources().getString(R.string.failed);
        } else if (itemStatus.equals("0")) {
            statusView.setTextColor(this.activity.getResources().getColor(R.color.blue));
            statusText = this.activity.getResources().getString(R.string.processing);
        } else {
            // An unknown code clears the label and returns early, so the text colour is not
            // changed.
            statusView.setText("");
            return;
        }
        statusView.setText(statusText);
    }
}
