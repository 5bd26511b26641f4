/*
 * Builds a SectionAdapter with one ItemsSection and a text binder, then adds a load-more row tied
 * to an InfiniteScrollHelper. It follows positions, view types and insert notifications as a
 * second page is appended, then checks that refresh removes the loading row and that an empty page
 * adds nothing. types() writes each position as "viewType:item", so one list comparison checks
 * both order and which binder was chosen.
 */
package app.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.ui.InfiniteScrollHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paged lists' adapter: sections joined into positions, view types, the load-more row and appended pages. */
@RunWith(RobolectricTestRunner.class)
public class SectionAdapterTest {

    /**
     * Rows handles only strings starting with "row", so the loading item has to get a different
     * view type.
     */
    static final class Rows extends ItemBinder {
        @Override
        public boolean canHandle(Object obj) {
            return obj instanceof String && ((String) obj).startsWith("row");
        }

        @Override
        public BinderViewHolder createViewHolder(ViewGroup parent) {
            return new BinderViewHolder(new TextView(parent.getContext()));
        }

        @Override
        public void bind(BinderViewHolder holder, Object item) {
            ((TextView) holder.itemView).setText((String) item);
        }
    }

    /**
     * Items are read through rootSection by adapter position, so the result follows the adapter's
     * own joined order.
     */
    private static List<Object> types(SectionAdapter adapter) {
        List<Object> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i) + ":" + adapter.rootSection.getItem(i));
        }
        return types;
    }

    @Test
    public void pagesAppendBeforeTheLoadingRowWhichGoesWhenAllAreLoaded() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        SectionAdapter adapter = new SectionAdapter();
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Only insertions are recorded; the observer ignores every other kind of change.
            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("+" + start + "x" + count);
            }
        });
        ItemsSection page = new ItemsSection(1);
        page.addItems(new ArrayList<>(Arrays.asList("row1", "row2")));
        adapter.binders.add(new Rows());
        adapter.addSection(page);
        InfiniteScrollHelper helper = new InfiniteScrollHelper(null, new RecyclerView(parent.getContext()), 0);
        adapter.addLoadMore(helper);
        // Both rows get view type 0 from the single binder, and the loading row comes after them
        // with type 1.
        assertEquals(Arrays.asList("0:row1", "0:row2", "1:LoadingItem"), types(adapter));
        assertTrue(helper.pending);

        page.addItems(new ArrayList<>(Arrays.asList("row3", "row4")));
        // The three inserts come from addSection (two rows at 0), the load-more row (one at 2),
        // and the new page (two at 2), which goes in before the loading row and moves it down to
        // position 4.
        assertEquals(Arrays.asList("+0x2", "+2x1", "+2x2"), events);
        assertEquals(Arrays.asList("0:row1", "0:row2", "0:row3", "0:row4", "1:LoadingItem"), types(adapter));
        // The adapter's public create and bind methods are called directly, with no layout pass.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(3));
        adapter.bindViewHolder(holder, 3);
        assertEquals("row4", ((TextView) holder.itemView).getText().toString());
        assertEquals("row4", ((BinderViewHolder) holder).item);
        // The loading row's view type creates a ProgressBar.
        assertTrue(adapter.createViewHolder(parent, adapter.getItemViewType(4)).itemView instanceof ProgressBar);

        // Refreshing the helper removes the loading row and leaves the four rows.
        helper.refresh();
        assertEquals(Arrays.asList("0:row1", "0:row2", "0:row3", "0:row4"), types(adapter));
        // An empty page after the refresh leaves the count at 4 and does not bring the loading row
        // back.
        page.addItems(new ArrayList<>());
        assertEquals(4, adapter.getItemCount());
    }
}
