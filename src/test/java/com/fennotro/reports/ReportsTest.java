package com.fennotro.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import app.adapter.AppUtils;
import common.CustomerDetails;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.fennotro.R;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testing.Backend;

/** The report screens, reading the transactions the replacement server records. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private static final Random RANDOM = new Random();

    @Before
    public void signIn() throws Exception {
        Backend.signIn();
    }

    // ---- helpers ----

    private static String form(String... keysAndValues) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            out.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(AppUtils.encode(keysAndValues[i + 1]), StandardCharsets.UTF_8));
        }
        return out.toString();
    }

    private static String newNumber() {
        return "9" + (100000000 + RANDOM.nextInt(900000000));
    }

    /** A recharge on SkyTel Prepaid (2.5% commission); gives its recharge_id. */
    private static String recharge(String number, String amount) throws Exception {
        return new JSONObject(Backend.post("recharge_request", form("operator_id", "1", "number", number, "amount", amount))).getString("recharge_id");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Waits for the list's next adapter (after the one it had) and gives its rows as shown. */
    private static List<View> rowsAfter(ListView list, Adapter before) throws Exception {
        Backend.await(() -> list.getAdapter() != null && list.getAdapter() != before);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    // ---- recharges ----

    @Test
    public void transactionHistoryListsRechargesSearchesByNumberAndOpensDetails() throws Exception {
        String number = newNumber();
        String id = recharge(number, "100");
        TransactionHistory screen = open(TransactionHistory.class);
        List<View> rows = rowsAfter(screen.transactionListView, null);
        assertTrue(rows.size() >= 1);
        assertEquals("Tx. ID " + id, text(rows.get(0), R.id.txtPaymentID));
        assertEquals("SkyTel Prepaid", text(rows.get(0), R.id.txtOperatorName));

        recharge(newNumber(), "50");
        screen.numberInput.setText(number);
        Adapter before = screen.transactionListView.getAdapter();
        screen.searchButton.performClick();
        rows = rowsAfter(screen.transactionListView, before);
        assertEquals(1, rows.size());
        assertEquals("100", text(rows.get(0), R.id.txtAmount));

        rows.get(0).performClick();
        Intent details = nextStarted(screen);
        assertEquals(TransactionHistoryDetails.class.getName(), details.getComponent().getClassName());
        TransactionHistoryDetails shown = open(TransactionHistoryDetails.class, details);
        assertEquals(number, shown.numberText.getText().toString());
        assertEquals(shown.getString(R.string.success), shown.statusText.getText().toString());
        assertEquals("Tx. ID " + id, shown.transactionIdText.getText().toString());
    }

    @Test
    public void transactionHistoryOpenedWithRechargeIdShowsOnlyThatRecharge() throws Exception {
        recharge(newNumber(), "20");
        String id = recharge(newNumber(), "30");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionHistory.class).putExtra("recharge_id", id);
        TransactionHistory screen = open(TransactionHistory.class, intent);
        List<View> rows = rowsAfter(screen.transactionListView, null);
        assertEquals(1, rows.size());
        assertEquals("Tx. ID " + id, text(rows.get(0), R.id.txtPaymentID));
    }

    @Test
    public void supportCallDialsTheServersSupportNumber() throws Exception {
        String number = newNumber();
        recharge(number, "40");
        TransactionHistory list = open(TransactionHistory.class);
        rowsAfter(list.transactionListView, null).get(0).performClick();
        TransactionHistoryDetails screen = open(TransactionHistoryDetails.class, nextStarted(list));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        screen.onSupportCallClick(screen.supportButton);
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent call = nextStarted(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+919876500000", call.getDataString());
    }

    // ---- wallet ----

    private static String balance() throws Exception {
        return new JSONObject(Backend.post("wallet_balance", "")).getString("balance");
    }

    @Test
    public void transactionReportShowsTheLedgerAndItsDateAndNumberFilters() throws Exception {
        String number = newNumber();
        String id = recharge(number, "200");
        String after = balance();
        TransactionReport screen = open(TransactionReport.class);
        List<View> rows = rowsAfter(screen.reportList, null);
        assertTrue(rows.size() >= 1);
        assertEquals(number, text(rows.get(0), R.id.rowSubtitle));
        assertEquals("- \u20b9 195.00", text(rows.get(0), R.id.rowAmount));
        assertTrue(text(rows.get(0), R.id.rowBalance).endsWith(" " + after));

        screen.numberInput.setText(number);
        Adapter before = screen.reportList.getAdapter();
        screen.findViewById(R.id.searchButton).performClick();
        assertEquals(1, rowsAfter(screen.reportList, before).size());

        String tomorrow = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 86_400_000L));
        screen.fromDateInput.setText(tomorrow);
        screen.toDateInput.setText(tomorrow);
        before = screen.reportList.getAdapter();
        screen.findViewById(R.id.searchButton).performClick();
        assertEquals(0, rowsAfter(screen.reportList, before).size());
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());

        Intent byId = new Intent(RuntimeEnvironment.getApplication(), TransactionReport.class).putExtra("recharge_id", id);
        TransactionReport one = open(TransactionReport.class, byId);
        rows = rowsAfter(one.reportList, null);
        assertEquals(1, rows.size());
        assertEquals(number, text(rows.get(0), R.id.rowSubtitle));
    }

    @Test
    public void walletSummaryShowsStatementBalanceFiltersAndDetails() throws Exception {
        String number = newNumber();
        recharge(number, "100");
        WalletSummary screen = open(WalletSummary.class);
        List<View> rows = rowsAfter(screen.earningList, null);
        String balance = balance();
        Backend.await(() -> screen.creditBalance.getText().toString().equals(balance));
        assertEquals(balance, screen.creditBalance.getText().toString());
        assertEquals(number, text(rows.get(0), R.id.rowSubtitle));
        assertEquals("- \u20b9 97.50", text(rows.get(0), R.id.rowAmount));

        screen.txnTypeSpinner.setSelection(1);
        Adapter before = screen.earningList.getAdapter();
        screen.search_button.performClick();
        for (View row : rowsAfter(screen.earningList, before)) {
            assertTrue(text(row, R.id.rowAmount).startsWith("+ "));
        }

        screen.txnTypeSpinner.setSelection(2);
        before = screen.earningList.getAdapter();
        screen.search_button.performClick();
        rows = rowsAfter(screen.earningList, before);
        assertEquals(number, text(rows.get(0), R.id.rowSubtitle));
        screen.earningList.performItemClick(rows.get(0), 0, 0);
        WalletSummaryDetails details = open(WalletSummaryDetails.class, nextStarted(screen));
        assertEquals("\u20b9 97.50 Dr", details.amount.getText().toString());
        assertEquals(details.getString(R.string.debit), details.type.getText().toString());
        assertEquals(number, details.number.getText().toString());
    }

    @Test
    public void myEarningTotalsCommissionsFiltersByNumberAndOpensDetails() throws Exception {
        String number = newNumber();
        recharge(number, "100");
        recharge(number, "200");
        MyEarning screen = open(MyEarning.class);
        rowsAfter(screen.listView, null);
        screen.numberInput.setText(number);
        Adapter before = screen.listView.getAdapter();
        screen.submitButton.performClick();
        List<View> rows = rowsAfter(screen.listView, before);
        assertEquals(2, rows.size());
        assertEquals(screen.getString(R.string.amount) + ": \u20b9 300", screen.totalAmountText.getText().toString());
        assertEquals(screen.getString(R.string.total_commission_amount) + ": \u20b9 7.50", screen.totalCommissionText.getText().toString());

        screen.listView.performItemClick(rows.get(0), 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(MyEarningDetails.class.getName(), next.getComponent().getClassName());
        MyEarningDetails details = open(MyEarningDetails.class, next);
        assertEquals("\u20b9 5.00", ((TextView) details.findViewById(R.id.commission)).getText().toString());
        assertEquals(number, ((TextView) details.findViewById(R.id.mobileNumber)).getText().toString());
    }

    @Test
    public void commissionReportSumsCommissionPerOperatorForTheDates() throws Exception {
        recharge(newNumber(), "100");
        CommissionReport screen = open(CommissionReport.class);
        List<View> rows = rowsAfter(screen.reportList, null);
        String skyTel = null;
        for (View row : rows) {
            if (text(row, R.id.rowTitle).equals("SkyTel Prepaid")) {
                skyTel = text(row, R.id.rowAmount);
            }
        }
        recharge(newNumber(), "400");
        Adapter before = screen.reportList.getAdapter();
        screen.searchButton.performClick();
        for (View row : rowsAfter(screen.reportList, before)) {
            if (text(row, R.id.rowTitle).equals("SkyTel Prepaid")) {
                assertEquals(new BigDecimal(skyTel.substring(2)).add(new BigDecimal("10.00")).toPlainString(), text(row, R.id.rowAmount).substring(2));
            }
        }
        String tomorrow = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 86_400_000L));
        screen.fromDateInput.setText(tomorrow);
        screen.toDateInput.setText(tomorrow);
        before = screen.reportList.getAdapter();
        screen.searchButton.performClick();
        assertEquals(0, rowsAfter(screen.reportList, before).size());
        assertTrue(screen.totalCommissionText.getText().toString().endsWith(" 0"));
    }

    @Test
    public void rechargeReportSummarisesSalesAndOpensTodaysSalePerOperator() throws Exception {
        recharge(newNumber(), "150");
        RechargeReport screen = open(RechargeReport.class);
        Backend.await(() -> screen.ninthValueText.getText().toString().matches("[0-9.]+"));
        BigDecimal today = new BigDecimal(screen.firstValueText.getText().toString());
        assertTrue(today.compareTo(new BigDecimal("150")) >= 0);
        assertTrue(new BigDecimal(screen.thirdValueText.getText().toString()).compareTo(today) >= 0);

        screen.firstValueText.performClick();
        Intent next = nextStarted(screen);
        assertEquals(1, next.getIntExtra("ReportType", 0));
        TodaysSale sale = open(TodaysSale.class, next);
        BigDecimal sum = BigDecimal.ZERO;
        for (View row : rowsAfter(sale.reportListView, null)) {
            sum = sum.add(new BigDecimal(text(row, R.id.rowAmount).substring(2)));
        }
        assertEquals(0, today.compareTo(sum));
    }

    @Test
    public void todaysSalesReportShowsTheDaysBalancesAndTotals() throws Exception {
        CustomerDetails customer = new CustomerDetails();
        customer.firstName = "Asha";
        customer.lastName = "Verma";
        AppUtils.customer = customer;
        recharge(newNumber(), "100");
        String closing = balance();
        TodaysSalesReport screen = open(TodaysSalesReport.class);
        Backend.await(() -> screen.summaryContainer.getChildCount() == 8);
        assertEquals("Asha Verma", screen.profileNameText.getText().toString());
        assertEquals(screen.getString(R.string.closing_balance), text(screen.summaryContainer.getChildAt(1), R.id.summaryTitle));
        assertEquals(closing, text(screen.summaryContainer.getChildAt(1), R.id.summaryValue));
        BigDecimal recharged = new BigDecimal(text(screen.summaryContainer.getChildAt(4), R.id.summaryValue));
        assertTrue(recharged.compareTo(new BigDecimal("100")) >= 0);
        assertTrue(new BigDecimal(text(screen.summaryContainer.getChildAt(6), R.id.summaryValue)).compareTo(new BigDecimal("2.50")) >= 0);
    }
}
