/*
 * Holds the row's image and seven text views for the adapter to fill. The constructor only passes
 * the row view up, so every field stays null until the adapter assigns it.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.sections.BinderViewHolder;

/**
 * The views of one list_dth_recharge_report row, filled by WrongRechargeAdapter.
 */
public final class ItemHolder extends BinderViewHolder {
    public ImageView imageView;
    public TextView primaryView;
    public TextView statusView;
    public TextView operatorView;
    public TextView titleView;
    public TextView detailView;
    public TextView amountView;
    public TextView dateView;

    public ItemHolder(View view) {
        super(view);
    }
}
