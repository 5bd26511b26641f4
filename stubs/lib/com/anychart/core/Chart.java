package com.anychart.core;

/**
 * Stand-in for AnyChart-Android's chart type (the library is not served): a chart is known in the
 * page's JavaScript by its variable name.
 */
public interface Chart {

    String getJsBase();
}
