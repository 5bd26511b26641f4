/*
 * Drives the add-money screens under Robolectric against the test backend. It covers four paths:
 * the UPI top-up from the menu through the payment options and app picker to the pay screen, the
 * pay screen's amount limits and the UPI app's answers, the refused online payment, and the fund
 * request form's checks, storage and duplicate refusal. Each test signs in first and opens each
 * screen with the intent the previous one started. The wallet balance is read before and after
 * each path to show that none of them moves money.
 */
package com.fennotro.add_money;

import static testing.Backend.wire;
import static com.fennotro.settings.SettingsTest.string;
import static com.fennotro.settings.SettingsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import app.adapter.ServiceStatus;
import app.adapter.UpiApp;

import com.fennotro.HomeActivity;
import com.fennotro.R;
import com.fennotro.add_money.allapi.AllapiCreateOrder;
import com.fennotro.settings.AddBank;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class AddMoneyTest {

    @Before
    public void signIn() throws Exception {
        Backend.signIn();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // A null intent is replaced by a plain explicit one for the screen's class, so a screen
        // can be opened fresh or with the extras another screen put in its intent; setup() takes
        // the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup().get();
    }

    /** Taps the list row that shows the text (rows are drawn by the adapter, as the list does). */
    static void tapRow(ListView list, String text) {
        // Each row is built by the adapter with no view to recycle, so rows scrolled off the
        // screen are matched too; the first row whose gathered text contains the text is clicked
        // and the loop stops there.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        // Reached only when no row matches, so a missing entry fails with its own text instead of
        // a later, vaguer failure.
        throw new AssertionError(text + " not in the list");
    }

    /** The rows' texts; an operator's row shows its remark once its details (remark and limits) are in. */
    static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        // The adapter is checked on every pass, so a list still waiting for its data gives an
        // empty string instead of throwing; that lets await conditions poll the list before it
        // loads.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            all.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return all.toString();
    }

    static void pick(AutoCompleteTextView field, int position) {
        // A dropdown pick is simulated: a throwaway list holding the field's adapter is the parent
        // handed to the item-click listener, so a listener that reads the item through its parent
        // finds it.
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        // Passing false keeps setText from filtering the dropdown, so the field shows the picked
        // item's text as a real pick would; the position doubles as the row id in the call below.
        field.setText(String.valueOf(field.getAdapter().getItem(position)), false);
        field.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so each call consumes one
        // start; the target class is checked before the screen is opened with that intent and its
        // extras.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static BigDecimal wallet() throws Exception {
        // Reads the signed-in wallet straight from the backend; callers compare with compareTo, so
        // 500 and 500.00 count as equal.
        return new BigDecimal(new JSONObject(Backend.post("wallet_balance", "")).getString("balance"));
    }

    static String dialogTexts() {
        // Needs a dialog to have been shown; the waits below check getLatestDialog for null before
        // calling this.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Lets the system chooser resolve, as a phone with UPI apps does. */
    static void chooserAvailable() {
        // Registering an activity for ACTION_CHOOSER makes the package manager resolve a chooser
        // intent; the pay tests call this before tapping pay and then wait for the chooser to
        // start.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
    }

    static void upiMenu() {
        // The service list is a static field, so each test that opens the menu or the options sets
        // it itself: one UPI entry, and a prepaid entry that the menu is expected to leave out.
        HomeActivity.serviceStatusList = new ArrayList<>();
        HomeActivity.serviceStatusList.add(new ServiceStatus("UPI Payment", true, "20", "purple_circle.png", "4"));
        HomeActivity.serviceStatusList.add(new ServiceStatus("Mobile Prepaid", true, "1", "blue_circle.png", "1"));
    }

    static AddMoney addMoney(String min, String max) {
        // Builds the entry the app picker would hand over, then opens the pay screen directly with
        // it and the limits as strings, skipping the menu and the picker.
        UpiApp app = new UpiApp();
        app.name = "Google Pay";
        app.image = "blue_circle.png";
        app.packageName = "com.google.android.apps.nbu.paisa.user";
        app.payeeVpa = "fennotro@fnb";
        app.bankAccountId = "1";
        app.payeeName = "Fennotro Payments Pvt Ltd";
        return start(AddMoney.class, new Intent(RuntimeEnvironment.getApplication(), AddMoney.class)
                .putExtra("UPIApp", app).putExtra("min_amount", min).putExtra("max_amount", max));
    }

    /** The UPI app's answer to the chooser started by the pay button. */
    static void upiAnswers(AddMoney screen, String response) {
        // Consumes the chooser intent the pay button started and answers it with the app's reply,
        // a query-style string in the response extra, which the screen handles in its result
        // callback.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", response));
    }

    // ---- jobs ----

    @Test
    public void upiTopUpGoesFromTheMenuToTheUpiAppAndNeverCreditsTheWallet() throws Exception {
        upiMenu();
        chooserAvailable();
        AddMoneyMenu1 menu = start(AddMoneyMenu1.class, null);
        // The menu must list the bank/UPI row and the UPI service but not the prepaid service set
        // in upiMenu.
        assertTrue(rows(menu.listView).contains(string(R.string.bank_upi)));
        assertTrue(!rows(menu.listView).contains("Mobile Prepaid"));
        tapRow(menu.listView, "UPI Payment");
        AddMoneyPaymentOption1 options = next(menu, AddMoneyPaymentOption1.class);
        ListView optionList = options.findViewById(R.id.listView);
        // Waits for the option rows' details: with the -1 limit, text holding the phrase twice
        // splits into three pieces, so this holds once exactly two rows show it.
        Backend.await(() -> rows(optionList).split("Credited after", -1).length == 3);
        tapRow(optionList, "Pay with UPI app");
        SelectUPIApp apps = next(options, SelectUPIApp.class);
        Backend.await(() -> apps.appList.getAdapter() != null);
        // The package is installed after the list has loaded and before its row is tapped; the UPI
        // intent below is then addressed to that package.
        android.content.pm.PackageInfo phonePe = new android.content.pm.PackageInfo();
        phonePe.packageName = "com.phonepe.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(phonePe);
        tapRow(apps.appList, "PhonePe");
        AddMoney pay = next(apps, AddMoney.class);
        assertEquals("PhonePe", pay.appNameText.getText().toString());
        // The minimum shown is formatted with two decimals.
        assertEquals(string(R.string.minimum_amount_to_add_is_x, "100.00"), pay.minAmountText.getText().toString());

        BigDecimal before = wallet();
        pay.amountInput.setText("500");
        pay.payButton.performClick();
        Backend.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // The chooser wraps the UPI intent in EXTRA_INTENT; its data carries the payee address in
        // pa and the amount in am, so the typed 500 goes out as 500.00.
        Intent upi = shadowOf(pay).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("fennotro@usb", upi.getData().getQueryParameter("pa"));
        assertEquals("500.00", upi.getData().getQueryParameter("am"));
        assertEquals("com.phonepe.app", upi.getPackage());
        // Even an answer reporting success ends in the invalid transaction dialog, and the wallet
        // must be what it was before.
        upiAnswers(pay, "txnId=T1&Status=SUCCESS&ApprovalRefNo=998877");
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains(string(R.string.invalid_transaction)));
        assertTrue(dialogTexts().contains(string(R.string.invalid_transaction)));
        assertEquals(0, before.compareTo(wallet()));
    }

    @Test
    public void addMoneyChecksTheLimitsAndReportsUnpaidPayments() throws Exception {
        chooserAvailable();
        AddMoney pay = addMoney("100.00", "5000.00");
        // The checks run in order, each as an error on the field: 0 is refused as not valid before
        // the limits are tried, 99 falls under the 100.00 minimum and 5001 over the 5000.00
        // maximum.
        pay.amountInput.setText("0");
        pay.payButton.performClick();
        assertEquals(string(R.string.please_enter_a_valid_amount), String.valueOf(pay.amountInput.getError()));
        pay.amountInput.setText("99");
        pay.payButton.performClick();
        assertEquals(string(R.string.minimum_amount_to_add_is_x, "100.00"), String.valueOf(pay.amountInput.getError()));
        pay.amountInput.setText("5001");
        pay.payButton.performClick();
        assertEquals(string(R.string.maximum_amount_to_add_is_x, "5000.00"), String.valueOf(pay.amountInput.getError()));
        // None of the refused amounts may start the chooser.
        assertEquals(null, shadowOf(pay).peekNextStartedActivity());

        BigDecimal before = wallet();
        pay.amountInput.setText("200");
        pay.payButton.performClick();
        Backend.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // A SUBMITTED status is reported as not completed, not as paid.
        upiAnswers(pay, "txnId=T2&Status=SUBMITTED");
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains(string(R.string.payment_not_completed)));
        assertTrue(dialogTexts().contains(string(R.string.payment_not_completed)));
        // Clears the recorded dialogs, so the next wait can only be met by a dialog shown after
        // this point.
        ShadowDialog.reset();

        // The field still holds 200, so the second attempt pays the same amount and is answered
        // with FAILURE.
        pay.payButton.performClick();
        Backend.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        upiAnswers(pay, "txnId=T3&Status=FAILURE");
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains(string(R.string.payment_failed)));
        assertTrue(dialogTexts().contains(string(R.string.payment_failed)));
        assertEquals(0, before.compareTo(wallet()));
    }

    @Test
    public void onlinePaymentIsRefusedAndCreditsNothing() throws Exception {
        upiMenu();
        // Opens the payment options directly, with the UPI service entry passed as the menu would
        // pass it.
        AddMoneyPaymentOption1 options = start(AddMoneyPaymentOption1.class, new Intent(RuntimeEnvironment.getApplication(), AddMoneyPaymentOption1.class)
                .putExtra("ServiceStatus", HomeActivity.serviceStatusList.get(0)));
        ListView optionList = options.findViewById(R.id.listView);
        Backend.await(() -> rows(optionList).split("Credited after", -1).length == 3);
        tapRow(optionList, "Pay online");
        AllapiCreateOrder order = next(options, AllapiCreateOrder.class);
        android.widget.EditText amount = order.findViewById(R.id.amountInput);
        // 50 is under the 100.00 minimum and is refused on the field before any request.
        amount.setText("50");
        order.findViewById(R.id.payButton).performClick();
        assertEquals(string(R.string.min_amt_allapi, "100.00"), String.valueOf(amount.getError()));

        BigDecimal before = wallet();
        amount.setText("500");
        order.findViewById(R.id.payButton).performClick();
        // A valid amount is answered with a toast saying the method is not available, and no
        // payment screen starts.
        Backend.await(() -> toast() != null && toast().contains("not available"));
        assertEquals(null, shadowOf(order).peekNextStartedActivity());
        assertEquals(0, before.compareTo(wallet()));
    }

    @Test
    public void fundRequestIsRecordedPendingWithoutMovingMoney() throws Exception {
        // Saves a bank account for the signed-in user first, so the form's bank list has an entry
        // to pick.
        Backend.post("save_customer_bank", "bank_id=" + wire("1") + "&ac_holder_name=" + wire("Asha Verma") + "&account_number=" + wire("44556677")
                + "&ac_type=" + wire("1") + "&ifsc=" + wire("FNBA0001234") + "&branch=" + wire("Camp") + "&mobile_number=" + wire("9876543210") + "&id=" + wire(""));
        upiMenu();
        AddMoneyMenu1 menu = start(AddMoneyMenu1.class, null);
        tapRow(menu.listView, string(R.string.bank_upi));
        FundRequest form = next(menu, FundRequest.class);
        Backend.await(() -> form.bankInput.getAdapter() != null);
        assertEquals(string(R.string.minimum_amount_by_custoner, "100"), String.valueOf(form.amountLayout.getHelperText()));
        pick(form.bankInput, 0);
        pick(form.typeInput, 0);
        pick(form.modeInput, 0);
        form.dateInput.setText("15/12/2026");
        // The nanoTime suffix makes the UTR new on each run, so the duplicate check below is the
        // only refusal this value can meet.
        String utr = "UTR" + System.nanoTime();
        form.utrInput.setText(utr);
        form.amountInput.setText("500");
        form.remarkInput.setText("cash deposit");
        BigDecimal before = wallet();
        form.submitButton.performClick();
        // The form finishes only after the request is accepted, so this wait stands for a
        // successful submit.
        Backend.await(form::isFinishing);
        assertEquals(string(R.string.fund_request_has_been_submited), toast());
        assertEquals(0, before.compareTo(wallet()));
        // The stored request is found by its UTR; the amount comes back with two decimals and the
        // typed day/month/year date as year-month-day.
        JSONArray requests = new JSONArray(Backend.post("fund_request_summary", "txn_id=" + wire(utr)));
        assertEquals(1, requests.length());
        assertEquals("500.00", requests.getJSONObject(0).getString("amount"));
        assertEquals("2026-12-15", requests.getJSONObject(0).getString("payment_date"));
        assertEquals("2", requests.getJSONObject(0).getString("payment_mode"));

        // the same UTR again is refused
        FundRequest again = start(FundRequest.class, null);
        Backend.await(() -> again.bankInput.getAdapter() != null);
        pick(again.bankInput, 0);
        pick(again.typeInput, 0);
        pick(again.modeInput, 0);
        again.dateInput.setText("15/12/2026");
        again.utrInput.setText(utr);
        again.amountInput.setText("500");
        again.remarkInput.setText("again");
        again.submitButton.performClick();
        // The refusal toast names the UTR field by its hint; the second condition keeps the
        // earlier success toast from meeting the wait.
        Backend.await(() -> toast().contains(again.utrLayout.getHint().toString().trim()) && !toast().equals(string(R.string.fund_request_has_been_submited)));
        // A refused form stays open.
        assertTrue(!again.isFinishing());
    }

    @Test
    public void fundRequestChecksItsFieldsInOrder() throws Exception {
        // Each submit reports only the first missing or wrong value, so filling the fields one at
        // a time walks through the checks in order: the first four appear as toasts, and the UTR,
        // amount and remark as field errors.
        FundRequest form = start(FundRequest.class, null);
        Backend.await(() -> form.bankInput.getAdapter() != null);
        form.submitButton.performClick();
        assertEquals(string(R.string.please_select_from_bank), toast());
        pick(form.bankInput, 0);
        form.submitButton.performClick();
        assertEquals(string(R.string.please_select_to_bank_account), toast());
        pick(form.typeInput, 0);
        form.submitButton.performClick();
        assertEquals(string(R.string.please_select_payment_date), toast());
        form.dateInput.setText("15/12/2026");
        form.submitButton.performClick();
        assertEquals(string(R.string.please_select_payment_mode), toast());
        pick(form.modeInput, 3);
        form.submitButton.performClick();
        assertEquals(string(R.string.please_enter_utr_number), String.valueOf(form.utrInput.getError()));
        // Five digits fail the length check; the twelve-digit value below passes it.
        form.utrInput.setText("12345");
        form.submitButton.performClick();
        assertEquals(string(R.string.utr_number_should_can_be_only_12_digits), String.valueOf(form.utrInput.getError()));
        form.utrInput.setText("123456789012");
        form.amountInput.setText("99");
        form.submitButton.performClick();
        // 99 is under the minimum of 100, while 100 itself passes, so only the empty remark is
        // left to report.
        assertEquals(string(R.string.minimum_amount_by_custoner, "100"), String.valueOf(form.amountInput.getError()));
        form.amountInput.setText("100");
        form.submitButton.performClick();
        assertEquals(string(R.string.please_enter_your_remark), String.valueOf(form.remarkInput.getError()));
    }

    @Test
    public void fundRequestWithoutABankOpensAddBank() throws Exception {
        // Signs in as an account with no saved bank.
        Backend.signIn("9123456780", "Retail@456");
        FundRequest form = start(FundRequest.class, null);
        // With no bank to list, the form starts the add-bank screen on its own, flagged as coming
        // from a fund request.
        Backend.await(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent add = shadowOf(form).getNextStartedActivity();
        assertEquals(AddBank.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("isFundRequest", false));
    }
}
