package app.ui2;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;

import androidx.appcompat.view.menu.SimpleMenuPopup;
import androidx.appcompat.view.menu.NestedMenuLevel;
import androidx.appcompat.view.menu.NestedMenuPopup;

import com.fennotro.reports.TodaysSalesReport;

import java.util.Iterator;

/**
 * Global layout callback for three kinds of target, chosen by mode. target must be of the type
 * that mode casts to.
 */
public final class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Object target;
    // 0: sales summary grid, 1: cascading menu popup, otherwise: standard menu popup
    public final int mode;

    public ViewLayoutListener(Object value, int mode) {
        this.mode = mode;
        this.target = value;
    }

    @Override
    public final void onGlobalLayout() {
        switch (mode) {
            case 0: {
                TodaysSalesReport report = (TodaysSalesReport) target;


                int totalWidth = report.summaryContainer.getWidth();
                int totalHeight = report.summaryContainer.getHeight();


                int columnCount = report.summaryContainer.getColumnCount();
                int rowCount = report.summaryContainer.getRowCount();


                // Integer division sizes the tiles. For example, width 1000 over 3 columns gives
                // 333, less 10 for the 5-pixel margin on each side, so 323. A column or row count
                // of 0 throws ArithmeticException.
                int tileWidth = totalWidth / columnCount;
                int tileHeight = totalHeight / rowCount;

                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        // Children are assumed to be in row-major order with every cell filled. A
                        // missing child returns null and the next line throws.
                        View tileView = report.summaryContainer.getChildAt(row * columnCount + col);
                        GridLayout.LayoutParams params = (GridLayout.LayoutParams) tileView.getLayoutParams();
                        params.width = tileWidth - 10;
                        params.height = tileHeight - 10;
                        params.setMargins(5, 5, 5, 5);
                        // Setting layout params asks for a new layout, so the listener removes
                        // itself below; otherwise every pass would size the tiles again.
                        tileView.setLayoutParams(params);
                    }
                }
                report.summaryContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }

            case 1: {
                NestedMenuPopup popup = (NestedMenuPopup) target;
                // Acts only while isShowing() holds, the list is not empty and the first entry's popup.modal is
                // false.
                if (popup.isShowing() && popup.levels.size() > 0 && !((NestedMenuLevel) popup.levels.get(0)).popup.modal) {
                    View view = popup.anchorView;
                    // If the view in anchorView is null or no longer shown, the popup is dismissed instead
                    // of shown again.
                    if (view == null || !view.isShown()) {
                        popup.dismiss();
                    } else {
                        Iterator<NestedMenuLevel> it = popup.levels.iterator();
                        while (it.hasNext()) {
                            NestedMenuLevel next = it.next();
                            next.popup.show();
                        }
                    }
                }
                break;
            }


            default: {
                SimpleMenuPopup menuPopup = (SimpleMenuPopup) target;
                // Acts only while isShowing() holds and popup.modal is false. If the view in anchorView is null or not
                // shown, the popup is dismissed.
                if (menuPopup.isShowing() && !menuPopup.popup.modal) {
                    View view = menuPopup.anchorView;
                    if (view == null || !view.isShown()) {
                        menuPopup.dismiss();
                    } else {
                        menuPopup.popup.show();
                    }
                }
                break;
            }
        }

    }
}
