package com.anychart;

/**
 * Stand-in for AnyChart-Android's APIlib (the library is not served): collects the JavaScript
 * statements that build a chart until an AnyChartView takes them.
 */
public final class APIlib {

    private static final APIlib INSTANCE = new APIlib();
    private final StringBuilder js = new StringBuilder();

    private APIlib() {
    }

    public static APIlib getInstance() {
        return INSTANCE;
    }

    public synchronized void addJSLine(String line) {
        js.append(line).append('\n');
    }

    /** The statements collected so far; the collection starts empty again. */
    public synchronized String takeJs() {
        String text = js.toString();
        js.setLength(0);
        return text;
    }
}
