/*
 * RecyclerView row holder that exposes four TextView fields; its constructor assigns none of them.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import app.sections.BinderViewHolder;

public final class TextViewHolder extends BinderViewHolder {
  public TextView title, subtitle;
  public TextView amountView;
  public TextView statusView;

  public TextViewHolder(View v) {
    super(v);
  }
}
