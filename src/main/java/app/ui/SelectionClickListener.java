/*
 * Records which row was tapped in one of three list adapters and redraws the list. kind picks the
 * adapter type: 0 for the operator list, 1 for the plan list, and any other value for
 * OperatorListAdapter2. After the index is stored, notifyDataSetChanged makes getView redraw each
 * row, so only the new row is highlighted.
 */
package app.ui;

import android.view.View;
import android.widget.ArrayAdapter;

public final class SelectionClickListener implements View.OnClickListener {
    public final int kind;
    public final ArrayAdapter adapter;
    public final int position;

    public SelectionClickListener(ArrayAdapter adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        // The row index is captured when the listener is created in getView.
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                OperatorListAdapter operatorListAdapter = (OperatorListAdapter) this.adapter;
                operatorListAdapter.selectedIndex = this.position;
                operatorListAdapter.notifyDataSetChanged();
                break;
            case 1:
                PlanListAdapter planListAdapter = (PlanListAdapter) this.adapter;
                planListAdapter.selectedIndex = this.position;
                planListAdapter.notifyDataSetChanged();
                break;
            default:
                OperatorListAdapter2 operatorListAdapter2 = (OperatorListAdapter2) this.adapter;
                // This adapter keeps its selection in a field named selectedPosition instead of
                // selectedIndex.
                operatorListAdapter2.selectedPosition = this.position;
                operatorListAdapter2.notifyDataSetChanged();
                break;
        }
    }
}
