package com.anychart;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.anychart.core.Chart;

/**
 * Stand-in for AnyChart-Android's chart view (the library is not served): a WebView that loads a
 * page running the statements collected by APIlib and drawing the chart into the page.
 */
public class AnyChartView extends WebView {

    public String html;

    public AnyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setChart(Chart chart) {
        html = "<html><body><div id=\"container\" style=\"width:100%;height:100%\"></div><script>\n"
                + APIlib.getInstance().takeJs()
                + chart.getJsBase() + ".container(\"container\");\n"
                + chart.getJsBase() + ".draw();\n</script></body></html>";
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
