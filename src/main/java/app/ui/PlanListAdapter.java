/*
 * Lists plan choices with one highlighted row, using the same row layout and highlight rules as
 * the operator list. getView inflates a new row on each call, fills in the name and icon from an
 * OperatorInfo, and shows the selector only at selectedIndex. Each row gets a
 * SelectionClickListener of kind 1, which updates selectedIndex and redraws. context, itemLayout
 * and items must be assigned before use, since the constructor leaves them unset.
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

public final class PlanListAdapter extends ArrayAdapter {
    public Context context;
    public int itemLayout;
    public ArrayList items;
    public int selectedIndex;

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        // A new row is inflated on each call; convertView is not reused.
        View itemView = LayoutInflater.from(context).inflate(this.itemLayout, (ViewGroup) null);
        ImageView operatorImage = (ImageView) itemView.findViewById(R.id.imageView_detail);
        TextView operatorTitle = (TextView) itemView.findViewById(R.id.textView_title);
        RelativeLayout operatorLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_detail);
        LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.selectorLayout);
        OperatorInfo operatorItem = (OperatorInfo) this.items.get(position);

        operatorTitle.setText(operatorItem.name);
        AppUtils.loadImage(context, operatorImage, ApiUrls.IMAGE_BASE_URL + operatorItem.icon);

        // The selected row gets the highlighted background and a visible selector, every other row
        // the plain background.
        if (this.selectedIndex == position) {
            operatorLayout.setBackground(context.getResources().getDrawable(R.drawable.select_operator_background, null));
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            operatorLayout.setBackground(context.getResources().getDrawable(R.drawable.select_operator_background0, null));
            linearLayout.setVisibility(View.GONE);
        }

        // Unlike the operator list, no row selects itself while it is drawn; the selection changes
        // only on a real click.
        itemView.setOnClickListener(new SelectionClickListener(this, position, 1));
        ViewUtils.addClickEffect(itemView);
        return itemView;
    }

    public PlanListAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
    }
}
