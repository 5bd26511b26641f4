package androidx.constraintlayout.widget;

import sizing.SizeRequest;
import widgets.LayoutWidget;

/**
 * Library-internal piece (layout): the measurer, which
 * fills a SizeRequest with a widget's measured size.
 */
public interface WidgetMeasurer {
    void measure(LayoutWidget widget, SizeRequest measure);
}
