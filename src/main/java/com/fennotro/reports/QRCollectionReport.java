/*
 * Shows QR collection totals as a column chart above a paged list of collection entries. onCreate
 * shows a shimmer placeholder and sends two requests: the qrCollectionUrl reply goes to a
 * ScreenCallback whose owner is this screen, and the qrCollectionChartUrl reply comes to
 * onResponse. onResponse turns a date-to-amount JSON object into AnyChart JavaScript statements
 * and hands the chart to chartView. The list grows through loadNextPage, which sends the current
 * offset to qrCollectionListUrl, and through updateList, which builds the sectioned adapter on the
 * first page and appends to it on later ones. offset and items are the state those two methods
 * share.
 */
package com.fennotro.reports;

import com.fennotro.R;

import app.adapter.AppUtils;
import app.adapter.ApiUrls;
import app.adapter.LayoutSection;
import app.adapter.PageListener;
import app.adapter.ResponseListener;
import app.adapter.ResultListener;

import app.sections.ItemBinder;
import app.sections.ItemsSection;
import app.sections.SectionAdapter;

import app.ui.InfiniteScrollHelper;
import app.ui.DataChangeObserver;


import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ApiRequest;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.anychart.AnyChartView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.views.EmptyRecyclerView;

import base.ActivityBase;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import points.ChartPoint;
import charts.ChartConfig;
import event.ScreenCallback;
import com.anychart.APIlib;
import elements.ChartElement;
import tooltips.TooltipElement;
import app.text.TextHelpers;
import strings.StringUtils;
import decorations.SectionDecorator;

/**
 * This screen is passed as listener to the chart request, InfiniteScrollHelper,
 * DataChangeObserver, the list layout's bindListener and SectionDecorator.
 */
public class QRCollectionReport extends ActivityBase implements PageListener, ResponseListener, ResultListener {

    public EmptyRecyclerView recyclerView;
    public ShimmerFrameLayout shimmerLayout;
    public RelativeLayout emptyLayout;
    public AnyChartView chartView;

    public SectionAdapter adapter;
    public InfiniteScrollHelper pager;
    /**
     * offset is the number of list entries held so far and is sent with each page request;
     * totalCount is compared with it after each page.
     */
    public int offset = 0, totalCount = 0;
    /**
     * Replaced by a fresh section when the first page arrives, so this initial instance only holds
     * until then.
     */
    public ItemsSection items = new ItemsSection(1);

    @Override
    public final void onResponse(String response, boolean isOfNetwork) {
        // Only a reply whose isOfNetwork flag is false builds the chart; otherwise the chart view
        // is left untouched.
        if(!isOfNetwork) {
            ArrayList<ChartPoint> points = new ArrayList<>();
            try {
                // Each key is a yyyy-MM-dd date and its value an amount; columns follow the order
                // res.keys() yields them, and nothing here sorts them.
                JSONObject res = new JSONObject(response);
                Iterator<String> datesIt = res.keys();
                while (datesIt.hasNext()) {
                    String date = datesIt.next();
                    String amount = res.getString(date);

                    String date_text = null;
                    try {
                        Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                        // Labels keep only the day and short month name, with no year.
                        date_text = new SimpleDateFormat("dd MMM").format(date1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    BigDecimal amount_text;
                    try {
                        amount_text = new BigDecimal(amount);
                    } catch (Exception e) {
                        // An unparseable amount is charted as zero rather than dropped.
                        amount_text = BigDecimal.ZERO;
                    }

                    // A key that does not parse as a date is skipped entirely and adds no column.
                    if (date_text != null) {
                        Double amount_double = amount_text.doubleValue();
                        ChartPoint point = new ChartPoint();
                        HashMap<String, String> values = new HashMap<>();
                        point.values = values;
                        values.put("x", date_text);
                        // The value is stored as Double.toString text, so 1250.5 stays 1250.5 and
                        // 300 becomes 300.0.
                        values.put("value", amount_double.toString());
                        points.add(point);
                    }
                }

            } catch (Exception e) {
                // Any failure while reading the object stops the loop but keeps the points
                // gathered so far, and the chart is still built from them.
                e.printStackTrace();
            }

            // The column chart is built as JavaScript statements that the chart view runs.
            ChartConfig cartesian = new ChartConfig();
            // Each ++ChartElement.counter gives a fresh suffix, so the variable names from this
            // chart do not clash with earlier ones in the shared script.
            cartesian.varName = "cartesian" + ++ChartElement.counter;
            APIlib.getInstance().addJSLine(cartesian.varName + " = anychart.column();");

            Locale locale = Locale.US;
            String columnCall = TextHelpers.concat(cartesian.varName, ".column(%s)");
            StringBuilder data = StringUtils.newBuilder("[");
            for (ChartPoint point : points) {
                data.append(point.toJs());
                data.append(", ");
            }
            // setLength trims only the final character, the space after the last comma, so two
            // points give [a, b,] with a and b their toJs text; with no points the result is [].
            if (!points.isEmpty()) data.setLength(data.length() - 1);
            String columnJs = String.format(locale, columnCall, data.append("]").toString());
            String column = "column" + ++ChartElement.counter;
            APIlib.getInstance().addJSLine(column + " = " + columnJs + ";");

            String themeColor = getResources().getString(R.string.theme_color);
            APIlib jsLines = APIlib.getInstance();
            Locale locale1 = Locale.US;
            // Columns take the theme_color string resource, quoted as a JavaScript string.
            jsLines.addJSLine(String.format(locale1, TextHelpers.concat(column, ".color(%s);"), ChartElement.toJsString(themeColor)));

            String columnTooltipCall = TextHelpers.concat(column, ".tooltip()");
            // The column tooltip title shows the x label and its body the rupee-prefixed value,
            // with position and anchor both at center-bottom, an x offset of 0 and a y offset of
            // 5.
            ChartElement columnTooltip = new TooltipElement(columnTooltipCall);
            APIlib.getInstance().addJSLine(String.format(locale1,
                    TextHelpers.concat(columnTooltip.varName, ".titleFormat(%s);"), ChartElement.toJsString("{%X}")));
            APIlib.getInstance().addJSLine(String.format(locale1,
                    TextHelpers.concat(columnTooltip.varName, ".position(%s);"), "\"center-bottom\""));
            APIlib.getInstance().addJSLine(String.format(locale1,
                    TextHelpers.concat(columnTooltip.varName, ".anchor(%s);"), "\"center-bottom\""));
            Double offsetX = 0.0;
            APIlib.getInstance().addJSLine(String.format(locale1,
                    TextHelpers.concat(columnTooltip.varName, ".offsetX(%s);"), offsetX));
            Double offsetY = 5.0;
            APIlib.getInstance().addJSLine(String.format(locale1, columnTooltip.varName + ".offsetY(%s);", offsetY));
            APIlib.getInstance().addJSLine(String.format(locale1,
                    TextHelpers.concat(columnTooltip.varName, ".format(%s);"),
                    ChartElement.toJsString("₹{%Value}{groupsSeparator: }")));

            // The same FALSE value turns off both the animation and the credits label.
            Boolean disabled = Boolean.FALSE;
            APIlib.getInstance().addJSLine(String.format(locale1,
                    TextHelpers.concat(cartesian.varName, ".animation(%s);"), disabled));
            String creditsCall = TextHelpers.concat(cartesian.varName, ".credits()");
            String credits = "chartCredits" + ++ChartElement.counter;
            APIlib.getInstance().addJSLine(credits + " = " + creditsCall + ";");
            APIlib.getInstance().addJSLine(String.format(locale1, TextHelpers.concat(credits, ".enabled(%s);"), disabled));

            String yScaleCall = TextHelpers.concat(cartesian.varName, ".yScale()");
            String yScale = "linear" + ++ChartElement.counter;
            APIlib.getInstance().addJSLine(yScale + " = " + yScaleCall + ";");
            Double minimum = 0.0;
            // Pins the lower bound of the y scale at zero.
            APIlib.getInstance().addJSLine(String.format(locale1, TextHelpers.concat(yScale, ".minimum(%s);"), minimum));
            Integer axisIndex = 0;
            String yAxisCall = String.format(locale1,
                    TextHelpers.concat(cartesian.varName, ".yAxis(%s)"), axisIndex);
            String yAxis = "linear" + ++ChartElement.counter;
            APIlib.getInstance().addJSLine(yAxis + " = " + yAxisCall + ";");
            String labelsCall = TextHelpers.concat(yAxis, ".labels()");
            String labels = "labelsFactory" + ++ChartElement.counter;
            APIlib.getInstance().addJSLine(labels + " = " + labelsCall + ";");
            APIlib.getInstance().addJSLine(String.format(locale1, TextHelpers.concat(labels, ".format(%s);"),
                    ChartElement.toJsString("₹{%Value}{groupsSeparator: }")));

            String chartTooltipCall = TextHelpers.concat(cartesian.varName, ".tooltip()");
            ChartElement chartTooltip = new TooltipElement(chartTooltipCall);
            APIlib.getInstance().addJSLine(String.format(locale1,
                    TextHelpers.concat(chartTooltip.varName, ".positionMode(%s);"), "\"point\""));
            String interactivityCall = TextHelpers.concat(cartesian.varName, ".interactivity()");
            String interactivity = "interactivity" + ++ChartElement.counter;
            APIlib.getInstance().addJSLine(interactivity + " = " + interactivityCall + ";");
            // Hover works by x, and the chart-level tooltip is positioned at the point.
            APIlib.getInstance().addJSLine(String.format(locale1, TextHelpers.concat(interactivity, ".hoverMode(%s);"), "\"by-x\""));

            // Every statement is queued on the shared APIlib instance before the chart is
            // handed to the view.
            chartView.setChart(cartesian);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation acts like the back key before the default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qr_collection_report);

        getSupportActionBar().setTitle(R.string.qr_collection);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        shimmerLayout = findViewById(R.id.qrShimmerLayout);
        emptyLayout = findViewById(R.id.emptyLayout);
        chartView = findViewById(R.id.chartView);

        recyclerView.setEmptyView(emptyLayout);
        // The placeholder stays up and the list stays hidden until updateList runs.
        shimmerLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        ScreenCallback responseHandler = new ScreenCallback(3, false);
        responseHandler.owner = this;
        // The list request's reply goes to responseHandler rather than to onResponse, so only the
        // chart reply reaches the chart code.
        new ApiRequest(this, this, ApiUrls.qrCollectionUrl, new HashMap<>(), responseHandler, false).send();
        new ApiRequest(this, this, ApiUrls.qrCollectionChartUrl, new HashMap<>(), this, false).send();
    }

    public final void loadNextPage() {
        HashMap<String, String> body = new HashMap<>();
        // The request carries the count of entries already held, encoded like every other value.
        body.put("offset", AppUtils.encode(String.valueOf(offset)));

        ScreenCallback pageHandler = new ScreenCallback(3, false);
        pageHandler.owner = this;
        new ApiRequest(this, this, ApiUrls.qrCollectionListUrl, body, pageHandler, false).send();
    }

    public final void updateList(ArrayList response) {
        // offset is zero only before the first page, so this branch sets the adapter, section,
        // pager and decorations up once.
        if(offset == 0) {
            adapter = new SectionAdapter();
            recyclerView.setAdapter(adapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);

            // A fresh section receives the first page; later pages are appended to it in the else
            // branch.
            items = new ItemsSection(1);
            items.addItems(response);

            LayoutSection listLayout = new LayoutSection();
            listLayout.bindListener = this;
            listLayout.layoutRes = R.layout.list_item_request_money;

            ItemBinder[] binders = {listLayout};
            Collections.addAll(adapter.binders, binders);
            adapter.addSection(items);

            // pager is created only here, so the else branch depends on a first page having been
            // handled.
            pager = new InfiniteScrollHelper(this, recyclerView, 1);
            adapter.addLoadMore(pager);

            adapter.registerAdapterDataObserver(new DataChangeObserver(this, 1));
            recyclerView.addItemDecoration(adapter.itemDecoration);

            SectionDecorator decorator = new SectionDecorator(adapter, this);
            if (listLayout.decorations == null) {
                listLayout.decorations = new ArrayList<>();
            }
            listLayout.decorations.add(decorator);
        } else {
            items.addItems(response);

            // Clears pager.isLoading after each appended page; refresh runs only while
            // wrapperAdapter.hidden is false.
            pager.isLoading = false;
            if (!pager.wrapperAdapter.hidden) {
                pager.refresh();
            }
            adapter.notifyDataSetChanged();
        }
        // offset becomes the total entries held: 20 after a first page of 20, then 35 after a
        // second page of 15, and the next loadNextPage sends that count.
        offset = ((ArrayList) items.item).size();

        recyclerView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);

        // When the held count equals totalCount, the pager is refreshed once more.
        if(offset == totalCount) pager.refresh();
    }
}
