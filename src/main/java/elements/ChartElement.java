package elements;

/**
 * A chart object as the chart's JavaScript knows it (the chart library's JS object; that library
 * is not served): its variable name, the counter that keeps variable names apart, and quoting of
 * JavaScript strings.
 */
public class ChartElement {

    public static int counter = 0;
    public String varName;

    public static String toJsString(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
