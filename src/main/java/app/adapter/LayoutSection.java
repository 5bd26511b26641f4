package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotro.R;

import java.util.List;

import app.sections.BinderViewHolder;
import app.sections.ItemBinder;

/**
 * The row binder of the QR collection list: one row (layoutRes) per QRCollection, showing its
 * amount, payer and date; a click opens the collection's details (ActionClickListener kind 1).
 */
public class LayoutSection extends ItemBinder {

    public Object bindListener;
    public int layoutRes;
    public List decorations;
    public Context context;

    @Override
    public boolean canHandle(Object obj) {
        return obj instanceof QRCollection;
    }

    @Override
    public BinderViewHolder createViewHolder(ViewGroup parent) {
        context = parent.getContext();
        return new BinderViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void bind(BinderViewHolder holder, Object item) {
        // QRCollection holds the amount in note, the date in status and the payer's name in reference.
        QRCollection collection = (QRCollection) item;
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.requestAmount)).setText(context.getString(R.string.rs) + " " + collection.note);
        ((TextView) row.findViewById(R.id.requestName)).setText(collection.reference);
        ((TextView) row.findViewById(R.id.requestDate)).setText(collection.status);
        row.setOnClickListener(new ActionClickListener(1, this, collection));
    }
}
