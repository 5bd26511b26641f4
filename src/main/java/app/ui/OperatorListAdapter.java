/*
 * Lists operators with one highlighted selection. getView inflates a new row for each call, fills
 * in the operator name and icon, and marks the row at selectedIndex with the selected background
 * and a visible selector. Each row gets a SelectionClickListener of kind 0, which sets
 * selectedIndex and redraws the list. The constructor fills none of this class's own fields, so
 * context, itemLayout, items and selectedCode must be assigned before the list is shown.
 */
package app.ui;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.OperatorInfo;
import app.adapter.ViewUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotro.R;

import java.util.ArrayList;
import java.util.List;

public final class OperatorListAdapter extends ArrayAdapter {
    public Context context;
    public int itemLayout;
    public ArrayList items;
    public int selectedIndex;
    public String selectedCode;

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        // convertView is ignored and a new row is inflated with a null root on every call.
        View itemView = LayoutInflater.from(context).inflate(this.itemLayout, (ViewGroup) null);
        ImageView operatorImage = (ImageView) itemView.findViewById(R.id.imageView_detail);
        TextView operatorTitle = (TextView) itemView.findViewById(R.id.textView_title);
        RelativeLayout operatorLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_detail);
        LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.selectorLayout);
        OperatorInfo operatorItem = (OperatorInfo) this.items.get(position);
        
        operatorTitle.setText(operatorItem.name);
        // The operator's icon path is added to the image base URL to form the image address.
        AppUtils.loadImage(context, operatorImage, ApiUrls.IMAGE_BASE_URL + operatorItem.icon);

        // Only the row at selectedIndex shows the selected background and selector; all other rows
        // hide the selector.
        if (this.selectedIndex == position) {
            operatorLayout.setBackground(context.getResources().getDrawable(R.drawable.select_operator_background, null));
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            operatorLayout.setBackground(context.getResources().getDrawable(R.drawable.select_operator_background0, null));
            linearLayout.setVisibility(View.GONE);
        }
        
        itemView.setOnClickListener(new SelectionClickListener(this, position, 0));
        ViewUtils.addClickEffect(itemView);

        // A row whose id equals selectedCode clicks itself, and its listener then moves
        // selectedIndex to that row and refreshes the list; selectedCode must not be null.
        if (this.selectedCode.equals(operatorItem.id)) {
            itemView.performClick();
        }
        
        return itemView;
    }

    /**
     * Passes the layout and list only to ArrayAdapter; getView reads the fields of this class
     * instead.
     */
    public OperatorListAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
    }
}
