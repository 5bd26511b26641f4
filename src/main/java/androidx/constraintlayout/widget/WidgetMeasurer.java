package androidx.constraintlayout.widget;

import sizing.SizeRequest;
import widgets.PositionClickListener;

/**
 * Library-internal piece (layout; its obfuscated name is kept as its caller names it): the measurer, which
 * fills a SizeRequest with a widget's measured size.
 */
public interface f_2 {
    void b(PositionClickListener widget, SizeRequest measure);
}
