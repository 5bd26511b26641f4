/*
 * Drives the report screens under Robolectric against a test backend that keeps state between
 * tests. Each test posts transactions through Backend (recharges, fund transfers, fund requests),
 * opens a screen, waits for its list to load and checks row text, totals and the screens it
 * starts. Lists are read by waiting for a fresh adapter instance and inflating every row. Started
 * screens are taken from the activity shadow's started-intent queue and then built with that
 * intent. Random phone numbers and at-least comparisons keep assertions independent of earlier
 * transactions on the same server.
 */
package com.fennotro.reports;

import static testing.Backend.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import app.adapter.AppUtils;
import app.adapter.MemberDetails;
import base.ActivityBase;
import com.fennotro.R;
import common.CustomerDetails;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import testing.Backend;

/** The report screens, reading the transactions the replacement server records. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Shared by all tests, so each call to newNumber draws from one sequence.
     */
    private static final Random RANDOM = new Random();

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so a test that signs in as someone else must sign back in before
        // it returns.
        Backend.signIn();
    }

    // ---- helpers ----

    private static String newNumber() {
        // nextInt(900000000) gives 0 to 899999999, so the sum is nine digits (100000000 to
        // 999999999) and the result is a ten-digit number starting with 9. It is random so that
        // searches by number find only this test's rows, although repeats are unlikely rather than
        // impossible.
        return "9" + (100000000 + RANDOM.nextInt(900000000));
    }

    /** A recharge on SkyTel Prepaid (2.5% commission); gives its recharge_id. */
    private static String recharge(String number, String amount) throws Exception {
        // Fails with a JSONException if the response has no recharge_id, for example when the
        // server rejects the request outright.
        return new JSONObject(Backend.post("recharge_request", form("operator_id", "1", "number", number, "amount", amount))).getString("recharge_id");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, post-create and resume, so any load
        // the screen starts in those callbacks is already under way when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Builds the plain launch intent with no extras, which is what most screens show by
        // default.
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Waits for the list's next adapter (after the one it had) and gives its rows as shown. */
    private static List<View> rowsAfter(ListView list, Adapter before) throws Exception {
        // Passing null as before waits for the first load. Otherwise the wait needs a new
        // instance, which relies on every reload setting a new adapter.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter() != before);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh, unattached row for each
            // position. The views can be read and clicked but are not the ones on screen.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static String text(View view, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // row has no such view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns, so consecutive calls give successive starts,
        // and null means nothing more was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    // ---- recharges ----

    @Test
    public void transactionHistoryListsRechargesSearchesByNumberAndOpensDetails() throws Exception {
        String number = newNumber();
        // Amount 12 is distinct from the 11 used below, so the search result can be identified by
        // its amount.
        String id = recharge(number, "12");
        TransactionHistory screen = open(TransactionHistory.class);
        List<View> rows = rowsAfter(screen.transactionListView, null);
        assertTrue(rows.size() >= 1);
        // Row 0 is expected to be the recharge just made, so the list must be newest first.
        assertEquals("Tx. ID " + id, text(rows.get(0), R.id.txtPaymentID));
        assertEquals("SkyTel Prepaid", text(rows.get(0), R.id.txtOperatorName));
        assertEquals(screen.getString(R.string.success), text(rows.get(0), R.id.txtStatus));

        // A second recharge with another number makes the unfiltered list larger than one row, so
        // the single row after searching proves the number filter applied.
        recharge(newNumber(), "11");
        screen.numberInput.setText(number);
        // Captured before the click so that rowsAfter waits for the search result and not the list
        // already shown.
        Adapter before = screen.transactionListView.getAdapter();
        screen.searchButton.performClick();
        rows = rowsAfter(screen.transactionListView, before);
        assertEquals(1, rows.size());
        assertEquals("12", text(rows.get(0), R.id.txtAmount));

        rows.get(0).performClick();
        Intent details = nextStarted(screen);
        assertEquals(TransactionHistoryDetails.class.getName(), details.getComponent().getClassName());
        TransactionHistoryDetails shown = open(TransactionHistoryDetails.class, details);
        assertEquals(number, shown.numberText.getText().toString());
        assertEquals(shown.getString(R.string.success), shown.statusText.getText().toString());
        assertEquals("Tx. ID " + id, shown.transactionIdText.getText().toString());
        shown.findViewById(R.id.g7DisputeButton).performClick();
        // The dispute button starts a screen carrying the transaction id as the TransactionID
        // extra. nextStarted pops that intent, which leaves the receipt intent next in the queue.
        assertEquals(id, nextStarted(shown).getStringExtra("TransactionID"));
        shown.receiptLayout.performClick();
        // The regex strips everything up to the last dot, so only the simple class name is
        // compared, whatever package the receipt screen is in.
        assertEquals("BillPaymentReceipt", nextStarted(shown).getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void transactionHistoryOpenedWithRechargeIdShowsOnlyThatRecharge() throws Exception {
        recharge(newNumber(), "10");
        String id = recharge(newNumber(), "11");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionHistory.class).putExtra("recharge_id", id);
        TransactionHistory screen = open(TransactionHistory.class, intent);
        List<View> rows = rowsAfter(screen.transactionListView, null);
        assertEquals(1, rows.size());
        assertEquals("Tx. ID " + id, text(rows.get(0), R.id.txtPaymentID));
    }

    @Test
    public void rechargeBeyondTheBalanceIsListedAsFailedAndTakesNothing() throws Exception {
        // Read before the oversized recharge. It must equal the balance after, showing that the
        // failed attempt debited nothing.
        String before = balance();
        String number = newNumber();
        recharge(number, "100000");
        assertEquals(before, balance());
        TransactionHistory screen = open(TransactionHistory.class);
        // Waits out the initial load first; otherwise the adapter captured below could be the
        // empty pre-load one, and the search result would be mistaken for the first load.
        rowsAfter(screen.transactionListView, null);
        screen.numberInput.setText(number);
        Adapter shown = screen.transactionListView.getAdapter();
        screen.searchButton.performClick();
        List<View> rows = rowsAfter(screen.transactionListView, shown);
        assertEquals(screen.getString(R.string.failed), text(rows.get(0), R.id.txtStatus));
        rows.get(0).performClick();
        TransactionHistoryDetails details = open(TransactionHistoryDetails.class, nextStarted(screen));
        assertEquals(details.getString(R.string.failed), details.statusText.getText().toString());
        assertEquals("Insufficient wallet balance", details.remarksValueText.getText().toString());
    }

    @Test
    public void supportCallDialsTheServersSupportNumber() throws Exception {
        String number = newNumber();
        recharge(number, "10");
        TransactionHistory list = open(TransactionHistory.class);
        rowsAfter(list.transactionListView, null).get(0).performClick();
        TransactionHistoryDetails screen = open(TransactionHistoryDetails.class, nextStarted(list));
        // Granting CALL_PHONE up front lets the handler go straight to the call instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        screen.onSupportCallClick(screen.supportButton);
        // The call intent may be started after an asynchronous step, so the test peeks without
        // consuming until one appears.
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent call = nextStarted(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+919876500000", call.getDataString());
    }

    // ---- wallet ----

    private static String balance() throws Exception {
        // Posts an empty body and returns the balance field as the server formats it, so
        // comparisons are string equality.
        return new JSONObject(Backend.post("wallet_balance", "")).getString("balance");
    }

    @Test
    public void transactionReportShowsTheLedgerAndItsDateAndNumberFilters() throws Exception {
        String number = newNumber();
        String id = recharge(number, "40");
        // Read after the recharge, so it is the running balance the newest ledger row should end
        // with.
        String after = balance();
        TransactionReport screen = open(TransactionReport.class);
        List<View> rows = rowsAfter(screen.reportList, null);
        assertTrue(rows.size() >= 1);
        assertEquals(number, text(rows.get(0), R.id.rowSubtitle));
        // With the 2.5% commission, a 40 recharge debits 40 - 1.00 = 39.00, shown with a minus
        // sign, the rupee sign and two decimals.
        assertEquals("- \u20b9 39.00", text(rows.get(0), R.id.rowAmount));
        assertTrue(text(rows.get(0), R.id.rowBalance).endsWith(" " + after));

        screen.numberInput.setText(number);
        Adapter before = screen.reportList.getAdapter();
        screen.findViewById(R.id.searchButton).performClick();
        assertEquals(1, rowsAfter(screen.reportList, before).size());

        // 86_400_000 ms is one day ahead in the device's default zone. No transaction can be dated
        // tomorrow, so a range of tomorrow to tomorrow must give an empty list.
        String tomorrow = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 86_400_000L));
        screen.fromDateInput.setText(tomorrow);
        screen.toDateInput.setText(tomorrow);
        before = screen.reportList.getAdapter();
        screen.findViewById(R.id.searchButton).performClick();
        assertEquals(0, rowsAfter(screen.reportList, before).size());
        // An empty result must reveal the screen's empty view, not just show a blank list.
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());

        // Opening with a recharge_id extra restricts the ledger to that single recharge, skipping
        // the date and number filters.
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), TransactionReport.class).putExtra("recharge_id", id);
        TransactionReport one = open(TransactionReport.class, byId);
        rows = rowsAfter(one.reportList, null);
        assertEquals(1, rows.size());
        assertEquals(number, text(rows.get(0), R.id.rowSubtitle));
    }

    @Test
    public void walletSummaryShowsStatementBalanceFiltersAndDetails() throws Exception {
        String number = newNumber();
        recharge(number, "20");
        WalletSummary screen = open(WalletSummary.class);
        List<View> rows = rowsAfter(screen.earningList, null);
        String balance = balance();
        // The balance header loads separately from the list, so the test waits for it to match the
        // server's figure before asserting.
        Backend.await(() -> screen.creditBalance.getText().toString().equals(balance));
        assertEquals(balance, screen.creditBalance.getText().toString());
        assertEquals(number, text(rows.get(0), R.id.rowSubtitle));
        // A 20 recharge less its 2.5% commission of 0.50 is a 19.50 debit.
        assertEquals("- \u20b9 19.50", text(rows.get(0), R.id.rowAmount));

        // Spinner position 1 is expected to keep only credits, so every row must start with a plus
        // sign. An empty result would pass this loop vacuously.
        screen.txnTypeSpinner.setSelection(1);
        Adapter before = screen.earningList.getAdapter();
        screen.search_button.performClick();
        for (View row : rowsAfter(screen.earningList, before)) {
            assertTrue(text(row, R.id.rowAmount).startsWith("+ "));
        }

        // Position 2 is the debit filter, under which the newest row is this test's recharge.
        screen.txnTypeSpinner.setSelection(2);
        before = screen.earningList.getAdapter();
        screen.search_button.performClick();
        rows = rowsAfter(screen.earningList, before);
        assertEquals(number, text(rows.get(0), R.id.rowSubtitle));
        // performItemClick with position 0 and id 0 invokes the list's item-click listener
        // directly, as a tap would.
        screen.earningList.performItemClick(rows.get(0), 0, 0);
        WalletSummaryDetails details = open(WalletSummaryDetails.class, nextStarted(screen));
        // The details screen formats the same 19.50 debit as an amount followed by Dr rather than
        // a minus sign.
        assertEquals("\u20b9 19.50 Dr", details.amount.getText().toString());
        assertEquals(details.getString(R.string.debit), details.type.getText().toString());
        assertEquals(number, details.number.getText().toString());
    }

    @Test
    public void myEarningTotalsCommissionsFiltersByNumberAndOpensDetails() throws Exception {
        String number = newNumber();
        recharge(number, "20");
        recharge(number, "40");
        MyEarning screen = open(MyEarning.class);
        // The initial load is awaited so that the adapter captured next belongs to it and not to
        // an earlier state.
        rowsAfter(screen.listView, null);
        screen.numberInput.setText(number);
        Adapter before = screen.listView.getAdapter();
        screen.submitButton.performClick();
        List<View> rows = rowsAfter(screen.listView, before);
        assertEquals(2, rows.size());
        // Totals for the two recharges: 20 + 40 = 60, with no decimals in this label.
        assertEquals(screen.getString(R.string.amount) + ": \u20b9 60", screen.totalAmountText.getText().toString());
        // Commission at 2.5%: 0.50 on the 20 plus 1.00 on the 40 gives 1.50.
        assertEquals(screen.getString(R.string.total_commission_amount) + ": \u20b9 1.50", screen.totalCommissionText.getText().toString());

        screen.listView.performItemClick(rows.get(0), 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(MyEarningDetails.class.getName(), next.getComponent().getClassName());
        MyEarningDetails details = open(MyEarningDetails.class, next);
        // Row 0 shows commission 1.00, so it is the later 40 recharge, which confirms newest-first
        // order.
        assertEquals("\u20b9 1.00", ((TextView) details.findViewById(R.id.commission)).getText().toString());
        assertEquals(number, ((TextView) details.findViewById(R.id.mobileNumber)).getText().toString());
    }

    @Test
    public void commissionReportSumsCommissionPerOperatorForTheDates() throws Exception {
        recharge(newNumber(), "10");
        CommissionReport screen = open(CommissionReport.class);
        List<View> rows = rowsAfter(screen.reportList, null);
        // Stays null if the first operator has no row, in which case the substring below throws
        // instead of the test passing silently.
        String skyTel = null;
        for (View row : rows) {
            if (text(row, R.id.rowTitle).equals("SkyTel Prepaid")) {
                skyTel = text(row, R.id.rowAmount);
            }
        }
        recharge(newNumber(), "40");
        Adapter before = screen.reportList.getAdapter();
        screen.searchButton.performClick();
        // Re-searching with the same dates should pick up the new 40 recharge in the same
        // operator's row.
        for (View row : rowsAfter(screen.reportList, before)) {
            if (text(row, R.id.rowTitle).equals("SkyTel Prepaid")) {
                // substring(2) strips the two-character currency prefix. The 40 recharge adds 40 x
                // 2.5% = 1.00, so for example 2.25 must become 3.25. Both sides have two decimals,
                // so the plain strings can be compared.
                assertEquals(new BigDecimal(skyTel.substring(2)).add(new BigDecimal("1.00")).toPlainString(), text(row, R.id.rowAmount).substring(2));
            }
        }
        String tomorrow = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 86_400_000L));
        screen.fromDateInput.setText(tomorrow);
        screen.toDateInput.setText(tomorrow);
        before = screen.reportList.getAdapter();
        screen.searchButton.performClick();
        assertEquals(0, rowsAfter(screen.reportList, before).size());
        // With no rows in range, the total commission label must end in a bare 0.
        assertTrue(screen.totalCommissionText.getText().toString().endsWith(" 0"));
    }

    @Test
    public void rechargeReportSummarisesSalesAndOpensTodaysSalePerOperator() throws Exception {
        recharge(newNumber(), "15");
        RechargeReport screen = open(RechargeReport.class);
        // The ninth figure is taken as the last to fill, so once it is numeric the other figures
        // are assumed loaded too.
        Backend.await(() -> screen.ninthValueText.getText().toString().matches("[0-9.]+"));
        BigDecimal today = new BigDecimal(screen.firstValueText.getText().toString());
        // At least 15 rather than exactly 15, because other tests' recharges from today are
        // counted too.
        assertTrue(today.compareTo(new BigDecimal("15")) >= 0);
        // The third figure must be at least today's sale, so it covers a span that includes today.
        assertTrue(new BigDecimal(screen.thirdValueText.getText().toString()).compareTo(today) >= 0);

        screen.firstValueText.performClick();
        Intent next = nextStarted(screen);
        // The first figure opens the sale breakdown with ReportType 1. The default of 0 would
        // reveal a missing extra.
        assertEquals(1, next.getIntExtra("ReportType", 0));
        TodaysSale sale = open(TodaysSale.class, next);
        BigDecimal sum = BigDecimal.ZERO;
        for (View row : rowsAfter(sale.reportListView, null)) {
            // Each row's amount without its two-character currency prefix is summed, so the
            // per-operator breakdown must add up to the headline figure.
            sum = sum.add(new BigDecimal(text(row, R.id.rowAmount).substring(2)));
        }
        // compareTo ignores scale, so 15 and 15.00 are equal here, where equals would not treat
        // them as equal.
        assertEquals(0, today.compareTo(sum));

        screen.secondValueText.performClick();
        TodaysSale yesterday = open(TodaysSale.class, nextStarted(screen));
        assertEquals(yesterday.getString(R.string.title_yesterdays_sale), yesterday.getSupportActionBar().getTitle().toString());
        // No rows are expected for yesterday, which assumes the server holds no sales dated
        // yesterday.
        assertEquals(0, rowsAfter(yesterday.reportListView, null).size());
    }

    @Test
    public void todaysSalesReportShowsTheDaysBalancesAndTotals() throws Exception {
        // AppUtils.customer is static shared state that the screen reads for the profile name. It
        // persists into later tests in the same process.
        CustomerDetails customer = new CustomerDetails();
        customer.firstName = "Asha";
        customer.lastName = "Verma";
        AppUtils.customer = customer;
        recharge(newNumber(), "10");
        String closing = balance();
        TodaysSalesReport screen = open(TodaysSalesReport.class);
        // The summary is built as eight child rows once loaded, so the count is the readiness
        // signal for the index-based checks below.
        Backend.await(() -> screen.summaryContainer.getChildCount() == 8);
        assertEquals("Asha Verma", screen.profileNameText.getText().toString());
        assertEquals(screen.getString(R.string.closing_balance), text(screen.summaryContainer.getChildAt(1), R.id.summaryTitle));
        // Child 1 holds the closing balance, which must equal the wallet balance read straight
        // after the recharge.
        assertEquals(closing, text(screen.summaryContainer.getChildAt(1), R.id.summaryValue));
        BigDecimal recharged = new BigDecimal(text(screen.summaryContainer.getChildAt(4), R.id.summaryValue));
        assertTrue(recharged.compareTo(new BigDecimal("10")) >= 0);
        // Child 6 must be at least 0.25, the 2.5% commission on this test's 10 recharge.
        assertTrue(new BigDecimal(text(screen.summaryContainer.getChildAt(6), R.id.summaryValue)).compareTo(new BigDecimal("0.25")) >= 0);
    }

    // ---- fund requests, transfers and members ----

    private static String transferToRavi(String amount) throws Exception {
        // Sends an amount to the downline member with id 101 and returns the raw response body,
        // which callers may compare as a status string.
        return Backend.post("fund_transfer", form("downline_id", "101", "status", "1", "amount", amount, "remark", "top-up", "is_advance", "0"));
    }

    /** The other catalogue retailer (Sunil Rao, id 2) sends the amount to this one; the session is then restored. */
    private static void transferFromSunil(String amount) throws Exception {
        // The session is switched to the second catalogue retailer so the transfer originates from
        // that account. Skipping the sign-in at the end would leave later calls in this test
        // acting as that retailer.
        Backend.signIn("9123456780", "Retail@456");
        // Retailer id 1001 is the account this test class normally signs in as.
        Backend.post("rt_to_rt_transfer", form("retailer_id", "1001", "amount", amount, "remark", "transfer"));
        Backend.signIn();
    }

    private static View rowWith(List<View> rows, int id, String value) {
        // Returns the first row whose view shows exactly the value. When none does, the
        // AssertionError names the missing value.
        for (View row : rows) {
            if (text(row, id).equals(value)) {
                return row;
            }
        }
        // Throwing here, rather than returning null, makes a missing row fail with a message
        // instead of a later NullPointerException.
        throw new AssertionError("no row shows " + value);
    }

    @Test
    public void fundRequestSummaryListsRequestsFiltersByUtrAndShowsOnesDetails() throws Exception {
        // An empty id saves a new bank account record for the signed-in retailer before the
        // request that names bank ids.
        Backend.post("save_customer_bank", form("id", "", "bank_id", "2", "ac_holder_name", "Asha Verma", "account_number", "123456789",
                "ifsc", "CCBK0001234", "branch", "Pune", "ac_type", "1", "mobile_number", "9876543210"));
        // A random UTR makes the search by transaction id match only this request.
        String utr = "UTR" + newNumber();
        // The server answers a successful fund request with the bare body 1.
        assertEquals("1", Backend.post("fund_request", form("from_bank", "2", "to_bank", "1", "amount", "500", "utr_number", utr,
                "payment_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "payment_mode", "4", "remark", "transfer")));
        FundRequestSummary screen = open(FundRequestSummary.class);
        // The list prefixes the UTR with "Tx. No. ", so the lookup value must include that text.
        View row = rowWith(rowsAfter(screen.reportList, null), R.id.txtUpiTxnID, "Tx. No. " + utr);
        assertEquals("\u20b9 500", text(row, R.id.txtAmount));
        assertEquals(screen.getString(R.string.pending), text(row, R.id.txtStatus));
        // The from-bank column shows the name the server holds for bank id 2, the request's
        // from_bank.
        assertEquals("City Cooperative Bank", text(row, R.id.txtFromBankName));

        screen.txnIdInput.setText(utr);
        Adapter before = screen.reportList.getAdapter();
        screen.searchButton.performClick();
        List<View> rows = rowsAfter(screen.reportList, before);
        assertEquals(1, rows.size());
        screen.reportList.performItemClick(rows.get(0), 0, 0);
        // Idling the main looper lets the item-click handler finish showing its dialog before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(utr));

        // the ledger shows the request as one (a pending UPI top-up, which moved nothing, is left out)
        Backend.post("initiate_payment", "");
        List<View> ledger = rowsAfter(open(TransactionReport.class).reportList, null);
        View request = rowWith(ledger, R.id.rowSubtitle, utr);
        // The ledger titles the request with the fund-request string, puts its UTR in the subtitle
        // and shows the amount with two decimals.
        assertEquals(screen.getString(R.string.fund_request), text(request, R.id.rowTitle));
        assertEquals("\u20b9 500.00", text(request, R.id.rowAmount));
        for (View shown : ledger) {
            // A row whose title field came back missing would render the literal text null. This
            // check keeps such rows out of the ledger.
            assertTrue(!text(shown, R.id.rowTitle).equals("null"));
        }
    }

    @Test
    public void internalTransferReportShowsSentAndReceivedTransfers() throws Exception {
        // Outgoing 5 to the downline member and incoming 3 from the other retailer give one row of
        // each direction.
        transferToRavi("5");
        transferFromSunil("3");
        InternalPaymentTransferReport screen = open(InternalPaymentTransferReport.class);
        List<View> rows = rowsAfter(screen.reportList, null);
        View sent = rowWith(rows, R.id.txtFromBankName, "Ravi Kumar");
        assertEquals(screen.getString(R.string.debit), text(sent, R.id.txtStatus));
        View received = rowWith(rows, R.id.txtFromBankName, "Sunil Rao");
        assertEquals(screen.getString(R.string.credit), text(received, R.id.txtStatus));
        // Received rows label the counterparty "Credited by:", and amounts show no decimals for
        // whole rupees.
        assertEquals("Credited by:", text(received, R.id.txtCreditDebitBy));
        assertEquals("\u20b9 3", text(received, R.id.txtAmount));
    }

    @Test
    public void memberAndSelfCreditDebitReportsShowTheirTransfers() throws Exception {
        transferToRavi("6");
        transferFromSunil("4");
        // A transfer to retailer id 2, a retailer rather than a downline member, which the member
        // report should leave out.
        Backend.post("rt_to_rt_transfer", form("retailer_id", "2", "amount", "2", "remark", "not a member"));
        MemberCreditDebit members = open(MemberCreditDebit.class);
        List<View> rows = rowsAfter(members.reportList, null);
        View toRavi = rowWith(rows, R.id.txtMemberName, "Ravi Kumar");
        assertEquals(members.getString(R.string.debit), text(toRavi, R.id.txtStatus));
        // Neither the incoming transfer nor the one to retailer 2 may appear under a member name
        // in the member report.
        for (View row : rows) {
            assertTrue(!text(row, R.id.txtMemberName).equals("Sunil Rao"));
        }
        toRavi.performClick();
        MemberCreditDebitDetails details = open(MemberCreditDebitDetails.class, nextStarted(members));
        // The details screen shows the member's code, not the numeric downline_id 101 used when
        // sending.
        assertEquals("RT2001", details.memberIdText.getText().toString());
        assertEquals("top-up", details.remarkText.getText().toString());
        assertEquals("\u20b9 6", details.amountText.getText().toString());

        // The isSelfReport extra switches the same screen to the signed-in retailer's own credits
        // and debits.
        Intent self = new Intent(RuntimeEnvironment.getApplication(), MemberCreditDebit.class).putExtra("isSelfReport", true);
        MemberCreditDebit mine = open(MemberCreditDebit.class, self);
        // The amount text is the rupee string resource, a space and the whole amount, so 4 finds
        // the incoming transfer.
        View fromSunil = rowWith(rowsAfter(mine.reportList, null), R.id.txtAmount, mine.getString(R.string.rs_) + " 4");
        assertEquals(mine.getString(R.string.credit), text(fromSunil, R.id.txtStatus));
        assertEquals("Sunil Rao", text(fromSunil, R.id.txtMemberName));
    }

    @Test
    public void memberReportShowsMembersBalancesAfterATransferAndSearches() throws Exception {
        MemberReport screen = open(MemberReport.class);
        // The balance is read before the transfer so the check below holds whatever earlier tests
        // have sent.
        BigDecimal before = new BigDecimal(text(rowWith(rowsAfter(screen.listView, null), R.id.firstNameLastName, "Ravi Kumar"), R.id.balance));
        // The transfer endpoint's raw response body is expected to be 3.
        assertEquals("3", transferToRavi("5"));
        // A fresh screen is opened because the first one holds the balances loaded before the
        // transfer.
        MemberReport again = open(MemberReport.class);
        View ravi = rowWith(rowsAfter(again.listView, null), R.id.firstNameLastName, "Ravi Kumar");
        // before + 5 in plain notation; for example a balance of 12 must now read 17.
        assertEquals(before.add(new BigDecimal("5")).toPlainString(), text(ravi, R.id.balance));
        assertEquals("9812345670", text(ravi, R.id.mobileNumber));
        ravi.performClick();
        // Without the permission, the tap first starts the system permission request, which
        // Robolectric records as a started intent with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(again).getAction());
        // Feeding a granted result (0 is PackageManager.PERMISSION_GRANTED) straight into the
        // handler makes it place the call without a real prompt.
        again.onRequestPermissionsResult(6479, new String[] {"android.permission.CALL_PHONE"}, new int[] {0});
        assertEquals("tel:+919812345670", nextStarted(again).getDataString());

        // false sets the query text without submitting, so the list must filter as the text
        // changes.
        again.searchView.setQuery("Meena", false);
        Backend.await(() -> again.listView.getAdapter().getCount() == 1);
        assertEquals("Meena Shah", text(again.listView.getAdapter().getView(0, null, again.listView), R.id.firstNameLastName));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void memberPickerOpensTheReportItsExtrasAskFor() throws Exception {
        transferToRavi("7");
        // The isWalletTopupReport extra makes a tap on a member open that member's wallet top-ups.
        Intent topups = new Intent(RuntimeEnvironment.getApplication(), MemberTransactionHistory.class).putExtra("isWalletTopupReport", true);
        MemberTransactionHistory picker = open(MemberTransactionHistory.class, topups);
        rowWith(rowsAfter(picker.listView, null), R.id.firstNameLastName, "Ravi Kumar").performClick();
        Intent next = nextStarted(picker);
        assertEquals(WalletTopup.class.getName(), next.getComponent().getClassName());
        WalletTopup topup = open(WalletTopup.class, next);
        // The title combines the member's name with their mobile number in parentheses.
        assertEquals("Ravi Kumar (9812345670)", topup.getSupportActionBar().getTitle().toString());
        View row = rowWith(rowsAfter(topup.earningList, null), R.id.txtAmount, "\u20b9 7");
        // Top-up rows show the transfer kind in the id column and the sender, the signed-in
        // retailer, in the from column.
        assertEquals("FUND TRANSFER", text(row, R.id.txtUpiTxnID));
        assertEquals("Asha Verma", text(row, R.id.txtFromBankName));
        assertEquals(topup.getString(R.string.credit), text(row, R.id.txtStatus));

        // Paired by index with opened: the isProfitReport extra leads to the profit report, and no
        // extra leads to the transaction history details.
        Intent[] kinds = {new Intent().putExtra("isProfitReport", true), new Intent()};
        Class<?>[] opened = {MemberProfitReport.class, MemberTransactionHistoryDetails.class};
        for (int i = 0; i < kinds.length; i++) {
            // setClass gives the bare intents their component, so the same picker screen is opened
            // each time with different extras.
            MemberTransactionHistory pick = open(MemberTransactionHistory.class, kinds[i].setClass(RuntimeEnvironment.getApplication(), MemberTransactionHistory.class));
            rowWith(rowsAfter(pick.listView, null), R.id.firstNameLastName, "Meena Shah").performClick();
            Intent started = nextStarted(pick);
            assertEquals(opened[i].getName(), started.getComponent().getClassName());
            Activity report = open((Class<Activity>) opened[i], started);
            // Both reports put the member's name and member code in the action bar subtitle.
            assertEquals("Meena Shah (RT2002)", ((ActivityBase) report).getSupportActionBar().getSubtitle().toString());
            // Each report is expected to show exactly one row for this member under its default
            // dates.
            assertEquals(1, rowsAfter(report.findViewById(R.id.listView), null).size());
        }
        Intent downline = new Intent(RuntimeEnvironment.getApplication(), MemberTransactionHistory.class).putExtra("isMyDownlineReport", true);
        MemberTransactionHistory mine = open(MemberTransactionHistory.class, downline);
        rowWith(rowsAfter(mine.listView, null), R.id.firstNameLastName, "Meena Shah").performClick();
        // With isMyDownlineReport, tapping a member starts nothing, so the queue is empty and
        // nextStarted returns null.
        assertEquals(null, nextStarted(mine));
    }

    @Test
    public void qrCollectionReportChartsAndListsCollectionsAndOpensOne() throws Exception {
        QRCollectionReport screen = open(QRCollectionReport.class);
        // The shimmer hides and the chart markup is set once the collections load, so both must
        // hold before reading totals.
        Backend.await(() -> screen.shimmerLayout.getVisibility() == View.GONE && screen.chartView.html != null);
        // The three-collection total and the 250 amount come from data the server already holds;
        // this test posts nothing.
        assertEquals(3, screen.totalCount);
        // Uses the default locale's month abbreviation, which must match how the screen labels
        // today on the chart.
        assertTrue(screen.chartView.html.contains(new SimpleDateFormat("dd MMM").format(new Date())));
        assertTrue(screen.chartView.html.contains("250.0"));
        assertEquals(View.GONE, screen.emptyLayout.getVisibility());
        screen.onResponse("{}", false); // no collections on any day: an empty array, not a broken one
        // After the empty response the chart data is an empty array literal, which the chart
        // script can still render.
        assertTrue(screen.chartView.html.contains(".column([])"));
        // A RecyclerView creates its child views only during layout, so it is measured and laid
        // out at a phone-sized 1080x1920 before children are read.
        screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.recyclerView.layout(0, 0, 1080, 1920);
        // Child 0 is the newest collection, which also shows the list is newest first.
        View newest = screen.recyclerView.getChildAt(0);
        assertEquals("Kiran Joshi", text(newest, R.id.requestName));
        assertEquals("\u20b9 250.00", text(newest, R.id.requestAmount));

        newest.performClick();
        QRCollectionReportDetails details = open(QRCollectionReportDetails.class, nextStarted(screen));
        // The details screen shows the amount without currency or decimals, unlike the list's
        // 250.00.
        assertEquals("250", details.amountText.getText().toString());
        assertEquals("Kiran Joshi", details.operatorText.getText().toString());
        assertEquals("9811122233", details.numberText.getText().toString());
    }

    @Test
    public void memberHistoryAndProfitShowTheMembersSalesForTheDates() throws Exception {
        // A member built locally and passed as the Details extra, so the report screens are opened
        // without the picker.
        MemberDetails meena = new MemberDetails();
        meena.memberId = "102";
        meena.firstName = "Meena";
        meena.lastName = "Shah";
        MemberTransactionHistoryDetails history = open(MemberTransactionHistoryDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberTransactionHistoryDetails.class).putExtra("Details", meena));
        View today = rowsAfter(history.listView, null).get(0);
        // Row 0 is the member's sale dated today.
        assertEquals("9845098765", text(today, R.id.txtOrderDetail));
        assertEquals("299", text(today, R.id.txtAmount));
        // Moving the start date three days back brings in one more sale, giving two rows.
        history.fromDateField.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 3 * 86_400_000L)));
        Adapter before = history.listView.getAdapter();
        history.findViewById(R.id.searchBtn).performClick();
        assertEquals(2, rowsAfter(history.listView, before).size());

        MemberProfitReport profit = open(MemberProfitReport.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberProfitReport.class).putExtra("Details", meena));
        List<View> rows = rowsAfter(profit.listView, null);
        assertEquals(1, rows.size());
        // Total profit 5.98 is 2% of the 299 sale.
        assertEquals("\u20b9 5.98", profit.totalProfit.getText().toString());
        assertEquals("\u20b9 299", profit.totalAmount.getText().toString());
        // Tapping the profit row opens the earning details screen, reused here for the member's
        // sale.
        profit.listView.performItemClick(rows.get(0), 0, 0);
        MyEarningDetails details = open(MyEarningDetails.class, nextStarted(profit));
        assertEquals("Meena Shah", ((TextView) details.findViewById(R.id.customerName)).getText().toString());
    }

    @Test
    public void datePickersWriteThePickedDayIntoTheirOwnField() throws Exception {
        // the home tab has loaded the retailer (TodaysSalesReport shows the name)
        AppUtils.customer = new CustomerDetails();
        // One entry per screen: the activity class, then the ids of its from-date and to-date
        // fields. The ids differ because the layouts name these fields differently.
        Object[][] screens = {
            {CommissionReport.class, R.id.fromDateInput, R.id.toDateInput}, {FundRequestSummary.class, R.id.fromDateInput, R.id.toDateInput},
            {InternalPaymentTransferReport.class, R.id.fromDateInput, R.id.toDateInput}, {MemberCreditDebit.class, R.id.fromDateInput, R.id.toDateInput},
            {MemberProfitReport.class, R.id.fromDateField, R.id.toDateField}, {TransactionReport.class, R.id.fromDateInput, R.id.toDateInput},
            {MyEarning.class, R.id.fromDateInput, R.id.toDateInput}, {TodaysSalesReport.class, R.id.fromDateInput, R.id.toDateInput},
            {WalletSummary.class, R.id.from_date, R.id.to_date}, {WalletTopup.class, R.id.from_date, R.id.to_date},
            {MemberTransactionHistoryDetails.class, R.id.fromDateField, R.id.toDateField}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<Activity>) screen[0]);
            // end 1 is the from field and 2 the to field, so screen[3 - end] is always the other
            // field of the pair.
            for (int end = 1; end <= 2; end++) {
                TextView field = activity.findViewById((Integer) screen[end]);
                field.performClick();
                // The field's click handler must open a DatePickerDialog, which is then driven
                // directly.
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                // DatePicker months are zero-based, so 0 is January, and day end * 10 gives the
                // 10th and then the 20th.
                picker.updateDate(2026, 0, end * 10);
                // Pressing the positive button fires the date-set callback that writes the text.
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idling runs any work the callback posted to the main thread before the field is
                // read.
                shadowOf(Looper.getMainLooper()).idle();
                // Expects dd/MM/yyyy text: 10/01/2026 in the from field, then 20/01/2026 in the to
                // field. The message names the class and field that failed.
                assertEquals(screen[0] + " field " + end, end * 10 + "/01/2026", field.getText().toString());
                TextView other = activity.findViewById((Integer) screen[3 - end]);
                // The other field must not show the same date. After the to pick, the from field
                // holds 10/01/2026, which differs from 20/01/2026, so a listener writing into the
                // wrong field fails here.
                assertTrue(screen[0] + " field " + (3 - end), !other.getText().toString().equals(field.getText().toString()));
            }
        }
    }
}
