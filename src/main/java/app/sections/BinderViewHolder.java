/*
 * A RecyclerView holder that also keeps the item most recently bound to it.
 */
package app.sections;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BinderViewHolder extends RecyclerView.ViewHolder {
    public Object item;

    public BinderViewHolder(View view) {
        super(view);
    }
}
