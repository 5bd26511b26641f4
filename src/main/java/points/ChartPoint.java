package points;

import java.util.HashMap;
import java.util.Map;

import elements.ChartElement;

/**
 * One data point of a chart (the chart library's DataEntry; that library is not served): its
 * values by name, written as a JavaScript object literal.
 */
public class ChartPoint {

    public HashMap<String, String> values = new HashMap<>();

    public String toJs() {
        StringBuilder js = new StringBuilder("{");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (js.length() > 1) {
                js.append(", ");
            }
            String value = entry.getValue();
            boolean number = value.matches("-?\\d+(\\.\\d+)?");
            js.append(entry.getKey()).append(": ").append(number ? value : ChartElement.toJsString(value));
        }
        return js.append("}").toString();
    }
}
