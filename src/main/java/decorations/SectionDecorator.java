package decorations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.sections.SectionAdapter;

/**
 * The divider of a section's rows: the section (app.sections.Section) asks it for each row's offsets
 * and has it draw a one-pixel line under the row.
 */
public class SectionDecorator extends RecyclerView.ItemDecoration {

    public final SectionAdapter adapter;
    private final Paint paint = new Paint();
    private final int height;

    public SectionDecorator(SectionAdapter adapter, Context context) {
        this.adapter = adapter;
        this.paint.setColor(0x1F000000);
        this.height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    public void getItemOffsets(Rect rect, int adapterPosition, RecyclerView recyclerView) {
        rect.bottom += height;
    }

    public void draw(Canvas canvas, RecyclerView recyclerView, View view, int adapterPosition) {
        canvas.drawRect(view.getLeft(), view.getBottom(), view.getRight(), view.getBottom() + height, paint);
    }
}
