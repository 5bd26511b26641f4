package charts;

import com.anychart.core.Chart;

import elements.ChartElement;

/**
 * A cartesian chart (the chart library's Cartesian; that library is not served), known by its
 * variable name.
 */
public class ChartConfig extends ChartElement implements Chart {

    @Override
    public String getJsBase() {
        return varName;
    }
}
