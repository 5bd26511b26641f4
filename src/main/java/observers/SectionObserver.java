package observers;

import app.sections.Section;

/**
 * A section's parent: told of the items a child section inserted, changed or removed (positions are the child's).
 */
public interface SectionObserver {

    void onRangeInserted(Section section, int position, int itemCount);

    void onRangeChanged(Section section, int position, int itemCount);

    void onRangeRemoved(Section section, int position);
}
