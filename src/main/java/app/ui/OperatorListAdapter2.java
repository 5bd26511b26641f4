/*
 * List adapter for operator rows, each showing a name and a logo. The row at selectedPosition gets
 * a rounded white background and a visible check area. Every other row gets the plain white
 * background with the check area gone. Clicking a row goes to a SelectionClickListener built with
 * this adapter, the row position and mode 2.
 */
package app.ui;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.OperatorInfo;
import app.adapter.ViewUtils;

import android.content.Context;
import android.content.res.Resources;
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

public final class OperatorListAdapter2 extends ArrayAdapter<OperatorInfo> {
    public Context context;
    public int layoutId;
    public ArrayList<OperatorInfo> items;
    /**
     * Compared with each position in getView. A value that matches no position leaves every row
     * unselected.
     */
    public int selectedPosition;

    public OperatorListAdapter2(Context context, int layoutId, List<OperatorInfo> objects) {
        super(context, layoutId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no state carries
        // over between positions. With a null root, the layout's own root layout params are not
        // applied.
        View viewItem = LayoutInflater.from(context).inflate(layoutId, null);
        ImageView operatorLogo = (ImageView) viewItem.findViewById(R.id.operatorLogo);
        TextView operatorName = (TextView) viewItem.findViewById(R.id.operatorName);
        RelativeLayout layout = (RelativeLayout) viewItem.findViewById(R.id.layout);
        LinearLayout checklayout = (LinearLayout) viewItem.findViewById(R.id.checklayout);
        OperatorInfo item = items.get(position);
        operatorName.setText(item.name);
        // The logo URL is item.icon appended to ApiUrls.baseUrl, and the loading is done by
        // AppUtils.
        AppUtils.loadImage(context, operatorLogo, ApiUrls.baseUrl + item.icon);

        int selectedPos = this.selectedPosition;
        Resources resources = context.getResources();
        // Both branches set the background and the check area's visibility, so every row's look is
        // fully decided here.
        if (selectedPos == position) {
            layout.setBackground(resources.getDrawable(R.drawable.background_round_white, null));
            checklayout.setVisibility(View.VISIBLE);
        } else {
            layout.setBackground(resources.getDrawable(R.drawable.layout_white_background, null));
            checklayout.setVisibility(View.GONE);
        }

        // Each row gets its own listener that holds its position.
        viewItem.setOnClickListener(new SelectionClickListener(this, position, 2));

        ViewUtils.addClickEffect(viewItem);
        return viewItem;
    }
}
