package com.jama.carouselview;

import android.view.View;

/**
 * Stand-in for the CarouselView library (not served): binds the page at a position.
 */
public interface CarouselViewListener {
    void setItemPosition(View view, int position);
}
