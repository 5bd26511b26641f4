/*
 * Holds one section's items in one of two shapes chosen by type. Type 0 keeps a single object in
 * item and shows it as one row unless it is null. Type 1 keeps an ArrayList in item, with a second
 * ArrayList of DismissClickListener placeholders beside it. getItem and getItemCount read item
 * according to type, and getItemCount reports zero while hidden. addItems appends to the list and
 * reports the inserted range upward through Section's notify path, and getBorderFlags computes a
 * four-bit edge mask for a row from the layout manager's geometry.
 */
package app.sections;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import listener.DismissClickListener;

public final class ItemsSection extends Section {
    /**
     * Fixed at construction; every switch below treats 0 as a single item and any other value as a
     * list.
     */
    public final int type;
    public Object item;
    public Object placeholder;

    /**
     * Only type 1 gets its two lists here; a type-0 section starts with item and placeholder null
     * and shows nothing until item is set.
     */
    public ItemsSection(int type) {
        this.type = type;
        switch (type) {
            case 1:
                this.item = new ArrayList();
                this.placeholder = new ArrayList();
                return;
            default:
                return;
        }

    }

    @Override
    public final Object getItem(int item) {
        // For type 0 the index is ignored, since the section holds at most one item.
        switch (this.type) {
            case 0:
                return (Object) this.item;
            default:
                return ((ArrayList) this.item).get(item);
        }
    }

    @Override
    public final int getItemCount() {
        switch (this.type) {
            case 0:
                return hidden || (Object) item == null ? 0 : 1;
            default:
                return hidden ? 0 : ((ArrayList) item).size();
        }
    }

    /**
     * item is the position inside this section and type is the adapter position. Bits 1 and 4 lie
     * on one axis and bits 2 and 8 on the other. In a vertical layout, 1 and 4 mark a row's start
     * and end, and 2 and 8 mark the section's leading and trailing rows. A horizontal layout swaps
     * these to the other axis, and reversal swaps which end counts as leading.
     */
    @Override
    public final int getBorderFlags(RecyclerView.LayoutManager layoutManager, int item, int type) {
        switch (this.type) {
            case 0:
                // A single-item section gets all four edges: 1|2|4|8 = 15.
                return 15;
            default:

        }
        int borderFlags = 0;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            boolean isReversed = (gridLayoutManager instanceof LinearLayoutManager) && gridLayoutManager.getReverseLayout();
            boolean isVertical = (gridLayoutManager instanceof LinearLayoutManager) && gridLayoutManager.getOrientation() == 1;
            int spanCount = gridLayoutManager.getSpanCount();
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Adapter position of the section's first item; for example, adapter position 7 with
            // local index 2 gives 5.
            int sectionStartIndex = type - item;
            // columnIndex and spanSize place this item across the row; with 3 spans, column 2 and
            // size 1 reach the end, so isLastInRow is true.
            int columnIndex = spanSizeLookup.getSpanIndex(type, spanCount);
            int spanSize = spanSizeLookup.getSpanSize(type);
            boolean isFirstInRow = columnIndex == 0;
            boolean isLastInRow = columnIndex + spanSize == spanCount;
            int rowIndex = spanSizeLookup.getSpanGroupIndex(type, spanCount);
            // Local index 0 is always in the first row. Otherwise an item counts as first-row only
            // if it is among the first spanCount items, does not start its row, and shares the
            // span group of the section start.
            boolean isFirstRowInSection = item == 0 || (item <= spanCount && !isFirstInRow && rowIndex - spanSizeLookup.getSpanGroupIndex(sectionStartIndex, spanCount) == 0);
            // Candidate test: the columns left after this item can hold every remaining item of
            // the section. Example: 3 spans, column 0 and size 1 leave 2 columns, so with 2 or
            // fewer items after it this row may be the last.
            boolean isLastItemInSection = (spanCount - (columnIndex + spanSize)) >= getItemCount() - (item + 1);
            if (isLastItemInSection) {
                // A later item of the section in a following row means this row is not the last one
                for (int next = type + 1; next < getItemCount() + sectionStartIndex; next++) {
                    if (rowIndex < spanSizeLookup.getSpanGroupIndex(next, spanCount)) {
                        isLastItemInSection = false;
                        break;
                    }
                }
            }
            if (isFirstInRow) {
                if (isVertical) {
                    borderFlags |= 1;
                } else {
                    borderFlags |= 2;
                }
            }
            if (isLastInRow) {
                if (isVertical) {
                    borderFlags |= 4;
                } else {
                    borderFlags |= 8;
                }
            }
            if (isFirstRowInSection) {
                if (isVertical) {
                    if (isReversed) {
                        borderFlags |= 8;
                    } else {
                        borderFlags |= 2;
                    }
                } else if (isReversed) {
                    borderFlags |= 4;
                } else {
                    borderFlags |= 1;
                }
            }
            // Rows before the last one return here without a trailing-edge bit.
            if (!isLastItemInSection) {
                return borderFlags;
            }
            if (isVertical) {
                if (isReversed) {
                    borderFlags |= 2;
                } else {
                    borderFlags |= 8;
                }
            } else if (isReversed) {
                borderFlags |= 1;
            } else {
                borderFlags |= 4;
            }
            return borderFlags;
        } else if (layoutManager instanceof LinearLayoutManager) {
            boolean isReversed = ((LinearLayoutManager) layoutManager).getReverseLayout();
            boolean isVertical = ((LinearLayoutManager) layoutManager).getOrientation() == 1;
            if (isReversed) {
                if (getItemCount() - 1 == item) {
                    if (isVertical) {
                        borderFlags = 2;
                    } else {
                        borderFlags = 1;
                    }
                }
            } else if (item == 0) {
                if (isVertical) {
                    borderFlags = 2;
                } else {
                    borderFlags = 1;
                }
            }
            if (isReversed) {
                if (item == 0) {
                    if (isVertical) {
                        borderFlags |= 8;
                    } else {
                        borderFlags |= 4;
                    }
                }
            } else if (getItemCount() - 1 == item) {
                if (isVertical) {
                    borderFlags |= 8;
                } else {
                    borderFlags |= 4;
                }
            }
            if (isVertical) {
                borderFlags |= 1;
            } else {
                borderFlags |= 2;
            }
            if (isVertical) {
                return borderFlags | 4;
            }
            return borderFlags | 8;
        } else {
            // Other layout managers get the same bits as the horizontal, non-reversed linear case:
            // 1 on the first item, 4 on the last, and 2 and 8 on every item.
            if (item == 0) {
                borderFlags = 1;
            }
            if (getItemCount() - 1 == item) {
                borderFlags |= 4;
            }
            return borderFlags | 2 | 8;
        }

    }

    /**
     * Appends to a type-1 list and grows placeholder by the same count. addAll returns false for
     * an empty list, so in that case nothing is added or reported, and nothing is reported while
     * hidden. Example: 3 items plus 2 new reports an insert at local position 3 with count 2,
     * which the parent then shifts to adapter positions.
     */
    public void addItems(ArrayList list) {
        ArrayList itemList = (ArrayList) item;
        int previousCount = itemList.size();
        boolean shouldNotify = !hidden;
        if (itemList.addAll(previousCount, list)) {
            for (int i = previousCount; i < list.size() + previousCount; i++) {
                ((ArrayList) placeholder).add(new DismissClickListener(16));
            }
            if (shouldNotify) {
                notifyRangeInserted(previousCount, list.size());
            }
        }
    }
}
