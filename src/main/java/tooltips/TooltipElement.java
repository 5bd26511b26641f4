package tooltips;

import com.anychart.APIlib;

import elements.ChartElement;

/**
 * A chart tooltip (the chart library's tooltip; that library is not served): a new variable set to
 * the JavaScript expression that yields the tooltip.
 */
public class TooltipElement extends ChartElement {

    public TooltipElement(String jsExpression) {
        varName = "tooltip" + ++counter;
        APIlib.getInstance().addJSLine(varName + " = " + jsExpression + ";");
    }
}
