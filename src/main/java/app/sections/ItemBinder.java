/*
 * Abstract binder that claims items through canHandle, creates holders for a parent and binds
 * items to them; span size defaults to one.
 */
package app.sections;

import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class ItemBinder {

    public ArrayList items = new ArrayList();

    public abstract boolean canHandle(Object obj);

    public abstract BinderViewHolder createViewHolder(ViewGroup parent);

    public int getSpanSize(int position) {
        return 1;
    }

    public abstract void bind(BinderViewHolder holder, Object item);
}
