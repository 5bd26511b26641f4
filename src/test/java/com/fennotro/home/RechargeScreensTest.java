/*
 * Drives the home tab's recharge and bill screens under Robolectric against the test backend,
 * opening each screen with the intent the previous one started and handing results back with
 * receiveResult as the system would. Payment tests read the wallet before and after and assert the
 * exact debit, which differs by operator commission; tests that must not pay assert the balance is
 * unchanged. Helpers open the DTH form and tile forms, fill picker fields and run a payment
 * through its confirmation. balanceOf reads another retailer's wallet by swapping the session
 * token for one call. The PIN preference and AppUtils' static customer are set by the tests that
 * need them.
 */
package com.fennotro.home;

import static testing.Backend.wire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.adapter.AppUtils;
import app.adapter.ServiceStatus;
import app.adapter.TransactionDetails;
import app.decode.ScannedCode;
import com.fennotro.EnterPIN;
import com.fennotro.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.math.BigDecimal;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import testing.Backend;
import testing.Screen;

/**
 * The recharge screens as the home tab joins them: prepaid and DTH payments against the wallet,
 * heavy refresh, wrong-recharge complaints, the receipt, retailer-to-retailer transfer and pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeScreensTest {

    @Before
    public void signIn() throws Exception {
        Backend.signIn();
    }

    /**
     * Unlike the add-money helper, this one needs an intent; setup() takes the screen through
     * create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A plain explicit intent with no extras; callers add the extras the screen reads.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Consumes the next started intent and checks its target but returns the intent, so the caller
     * can open it or later hand a result back against it.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Checked exceptions are wrapped so await conditions can call this without a try block; the
     * debit asserts compare with BigDecimal.equals, which also compares scale, so they rely on the
     * balance coming back with two decimals.
     */
    private static BigDecimal balance() {
        try {
            return new BigDecimal(new JSONObject(Backend.post("wallet_balance", "")).getString("balance"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fails if the dialog has no view with this id or if that view is not a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The settings switch that lets a recharge go without the PIN screen. */
    private static void pinOff() {
        // commit writes at once, so the flag is stored before the next screen reads it; a test
        // that skips this gets the PIN screen on confirm, as the wallet-limit test shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("pin_pref", 0).edit().putBoolean("validate_pin", false).commit();
    }

    /** MobilePrepaid as the home tab's Mobile Prepaid tile starts it, with a SkyTel Delhi number typed in. */
    private static MobilePrepaid prepaidForm(String number) throws Exception {
        // The operator list and the lookup data must both load before the number is typed, so the
        // number can be matched against them; the second wait holds once the number has filled the
        // operator name and circle id 1.
        MobilePrepaid form = open(MobilePrepaid.class, intent(MobilePrepaid.class)
                .putExtra("ServiceStatus", new ServiceStatus("Mobile Prepaid", true, "1", "blue_circle.png", "1")));
        Backend.await(() -> form.operators.size() > 0 && form.lookupResults.size() > 0);
        form.mobileNumber.setText(number);
        Backend.await(() -> form.operator.getText().toString().equals("SkyTel Prepaid") && form.circleID.getText().toString().equals("1"));
        return form;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void prepaidRechargeDebitsTheWalletLessCommissionAndShowsTheResult() throws Exception {
        // With the PIN check off, confirming submits the recharge at once and the confirm screen
        // finishes.
        pinOff();
        MobilePrepaid form = prepaidForm("9876501234");
        form.amount.setText("100");
        BigDecimal before = balance();
        Screen.tap(form.btnProceedPayment);
        Intent toConfirm = next(form, MobilePrepaidConfirm.class);
        MobilePrepaidConfirm confirm = open(MobilePrepaidConfirm.class, toConfirm);
        // The confirm screen takes the amount from the form's intent extras.
        assertEquals("100", confirm.etAmount.getText().toString());
        confirm.btnProceed.performClick();
        assertTrue(confirm.isFinishing());
        // SkyTel pays 2.5% commission on Rs 10-499: the wallet gives 97.50
        Backend.await(() -> balance().compareTo(before) != 0);
        assertEquals(new BigDecimal("97.50"), before.subtract(balance()));

        // The confirm screen's result, handed back to the form, opens the in-process dialog with
        // the number, operator and amount; its OK closes both the dialog and the form.
        shadowOf(form).receiveResult(toConfirm, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals(form.getString(R.string.payment_in_process), text(result, R.id.txtTitle));
        assertEquals("9876501234", text(result, R.id.txtNumber));
        assertEquals("SkyTel Prepaid", text(result, R.id.txtName));
        assertEquals(form.getString(R.string.rupee_symbol) + "100", text(result, R.id.lblInfo));
        result.findViewById(R.id.btnOK).performClick();
        assertFalse(result.isShowing());
        assertTrue(form.isFinishing());
    }

    @Test
    public void prepaidFormRefusesMissingOrInvalidInput() throws Exception {
        // The amount is checked first: empty and non-numeric both give please_enter_amount. Only
        // with a valid amount is the number checked, five digits counting as invalid and none as
        // missing.
        MobilePrepaid form = prepaidForm("9876501234");
        form.amount.setText("");
        form.btnProceedPayment.performClick();
        assertEquals(form.getString(R.string.please_enter_amount), form.amount.getError().toString());
        form.amount.setText("abc");
        form.btnProceedPayment.performClick();
        assertEquals(form.getString(R.string.please_enter_amount), form.amount.getError().toString());
        form.amount.setText("50");
        form.mobileNumber.setText("98765");
        form.btnProceedPayment.performClick();
        assertEquals(form.getString(R.string.invalid_mobile_number), form.mobileNumber.getError().toString());
        form.mobileNumber.setText("");
        form.btnProceedPayment.performClick();
        assertEquals(form.getString(R.string.please_enter_mobile_number), form.mobileNumber.getError().toString());
        // a number of no known series leaves no operator
        form.mobileNumber.setText("6000012345");
        // The wait holds once the lookup has cleared the operator name; the submit then stops at a
        // toast instead of a field error.
        Backend.await(() -> form.operator.getText().length() == 0);
        form.btnProceedPayment.performClick();
        assertEquals(form.getString(R.string.please_select_operator), ShadowToast.getTextOfLatestToast());
        // No refused submit may have started the confirm screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void rechargeGoesOnlyAfterTheRightPinAndNeverBeyondTheWallet() throws Exception {
        // A unique number per run, so the newest recent recharge can be told apart. The remainder
        // plus 100000 always has six digits, and dropping the first digit keeps five with their
        // leading zeros: a remainder of 42 gives 100042, then 00042, then 9876500042.
        String number = "98765" + String.valueOf(System.nanoTime() % 100000 + 100000).substring(1);
        MobilePrepaid form = prepaidForm(number);
        BigDecimal before = balance();
        // twice the wallet costs more than it holds, even less the commission
        form.amount.setText(before.multiply(BigDecimal.valueOf(2)).setScale(0, java.math.RoundingMode.UP).toPlainString());
        form.btnProceedPayment.performClick();
        MobilePrepaidConfirm confirm = open(MobilePrepaidConfirm.class, next(form, MobilePrepaidConfirm.class));
        confirm.btnProceed.performClick();
        // With the PIN check left on, confirming asks for the PIN, flagged as a recharge.
        Intent askPin = next(confirm, EnterPIN.class);
        assertTrue(askPin.getBooleanExtra("isRecharge", false));
        // a refused PIN submits nothing and keeps the screen
        shadowOf(confirm).receiveResult(askPin, Activity.RESULT_OK, new Intent().putExtra("Status", false));
        assertFalse(confirm.isFinishing());

        // Only an answer with Status true submits and finishes the confirm screen.
        shadowOf(confirm).receiveResult(askPin, Activity.RESULT_OK, new Intent().putExtra("Status", true));
        assertTrue(confirm.isFinishing());
        // recorded as failed, nothing debited
        JSONObject[] last = new JSONObject[1];
        Backend.await(() -> {
            try {
                // Polls until the newest prepaid recharge is this run's number; a parse error or
                // an empty list counts as not yet.
                JSONArray recent = new JSONArray(Backend.post("recent_recharges", "service_type=" + wire("1")));
                last[0] = recent.getJSONObject(0);
                return last[0].getString("number").equals(number);
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(number, last[0].getString("number"));
        // Status 2 is the value the receipt test shows as failed, and the balance must be
        // unchanged.
        assertEquals("2", last[0].getString("status"));
        assertEquals(0, before.compareTo(balance()));
        // the form's recent history shows it failed
        MobilePrepaid reopened = prepaidForm(number);
        // The history rows load after the form opens, newest first.
        Backend.await(() -> reopened.layHistoryList.getChildCount() > 0);
        android.view.View latest = reopened.layHistoryList.getChildAt(0);
        assertEquals(number, ((TextView) latest.findViewById(R.id.txtNumber)).getText().toString());
        assertEquals(reopened.getString(R.string.failed), ((TextView) latest.findViewById(R.id.txtStatus)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dthPlanPickedThroughTheServiceFormIsPaidFromTheWallet() throws Exception {
        pinOff();
        Service form = dthForm();
        ((EditText) form.fieldContainer.getChildAt(0).findViewById(R.id.input)).setText("3012345678");
        // the amount comes from a plan: the DTH form has no circle, so the plans are asked for at circle 25
        option(form, R.string.browse_plans).performClick();
        Intent browse = next(form, MobilePlansActivity.class);
        assertEquals("25", browse.getStringExtra("CircleID"));
        MobilePlansActivity plans = open(MobilePlansActivity.class, browse);
        // Tabs and their fragments are added only after the plans load, so each is awaited before
        // it is read; the first fragment is taken as the first tab's list.
        Backend.await(() -> plans.tabLayout.getTabCount() > 0);
        assertEquals(3, plans.tabLayout.getTabCount());
        Backend.await(() -> !plans.getSupportFragmentManager().getFragments().isEmpty());
        app.ui.PlansFragment month = (app.ui.PlansFragment) plans.getSupportFragmentManager().getFragments().get(0);
        assertEquals(2, month.plans.size());
        // Tapping a plan sets the browser's result, which is handed to the form: the amount goes
        // to the second field, and the plan's description and validity go to planView.
        month.listView.getAdapter().getView(0, null, month.listView).performClick();
        shadowOf(form).receiveResult(browse, Activity.RESULT_OK, shadowOf(plans).getResultIntent());
        assertEquals("199", field(form, 1).getText().toString());
        assertEquals("Basic Family: 150 channels with 20 in HD\nValidity: 1 Month", form.planView.getText().toString());
        BigDecimal before = balance();
        Screen.tap(form.proceedButton);
        Intent toConfirm = next(form, ServiceConfirm.class);
        // The operator id sent is the one from the grid's first tile, picked in dthForm.
        assertEquals("5", toConfirm.getStringExtra("operator_id"));
        ServiceConfirm confirm = open(ServiceConfirm.class, toConfirm);
        assertEquals("199", confirm.amountInput.getText().toString());
        confirm.confirmButton.performClick();
        assertTrue(confirm.isFinishing());
        // StarDish pays 1.5% on Rs 100-1000: 196.01 leaves the wallet
        Backend.await(() -> balance().compareTo(before) != 0);
        // 1.5% of 199 is 2.985, and 199 less that is 196.015; the asserted debit is 196.01.
        assertEquals(new BigDecimal("196.01"), before.subtract(balance()));

        // The confirm screen's result gives the form its success dialog, and closing that dialog
        // finishes the form.
        shadowOf(form).receiveResult(toConfirm, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.bill_payment_successful), text(done, R.id.dialogMessageView));
        assertEquals("3012345678", text(done, R.id.numberView));
        assertEquals(form.getString(R.string.rs) + "199", text(done, R.id.amountView));
        done.findViewById(R.id.closeBtn).performClick();
        assertTrue(form.isFinishing());

        // on Rs 1001-10000 StarDish's slab is a flat 15: 1047 takes 1032.00
        Service typed = dthForm();
        // Typing the amount skips the plan browser, and the form proceeds with the typed amount.
        field(typed, 0).setText("3012345678");
        field(typed, 1).setText("1047");
        BigDecimal left = balance();
        typed.proceedButton.performClick();
        ServiceConfirm flat = open(ServiceConfirm.class, next(typed, ServiceConfirm.class));
        flat.confirmButton.performClick();
        Backend.await(() -> balance().compareTo(left) != 0);
        assertEquals(new BigDecimal("1032.00"), left.subtract(balance()));
    }

    /** Waits past the request's progress dialog for a new status dialog (the one with the rows' container). */
    private static Dialog statusDialog(Dialog previous) throws Exception {
        // The request's progress dialog is itself the latest dialog while the request runs, so the
        // wait holds only for a dialog other than previous that has the rows container; previous
        // is null for the first request.
        Backend.await(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().findViewById(R.id.container) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void heavyRefreshShowsTheConnectionOrTheServersRefusal() throws Exception {
        // The service id arrives as a string extra, as the DTH form sends it.
        HeavyRefresh refresh = open(HeavyRefresh.class, intent(HeavyRefresh.class).putExtra("service_id", "4"));
        Backend.await(() -> refresh.operatorGrid.getAdapter() != null);
        // Submitting before any tile is picked gives a toast and no request.
        refresh.submitButton.performClick();
        assertEquals(refresh.getString(R.string.select_operator), ShadowToast.getTextOfLatestToast());
        // OrbitTV's tile, its logo loaded, is tapped where it shows
        Backend.await(() -> ((ImageView) refresh.operatorGrid.getChildAt(1).findViewById(R.id.imageView_detail)).getDrawable() != null);
        Screen.tap(refresh.operatorGrid.getChildAt(1));
        refresh.numberField.setText("7001122334");
        refresh.submitButton.performClick();
        // The answer is shown as key and value rows, in the order the test expects from the
        // backend.
        Dialog status = statusDialog(null);
        LinearLayout rows = status.findViewById(R.id.container);
        assertEquals("Customer Id", ((TextView) rows.getChildAt(0).findViewById(R.id.key)).getText().toString());
        assertEquals("7001122334", ((TextView) rows.getChildAt(0).findViewById(R.id.value)).getText().toString());
        assertEquals("Customer Name", ((TextView) rows.getChildAt(1).findViewById(R.id.key)).getText().toString());
        assertEquals("Karan Mehta", ((TextView) rows.getChildAt(1).findViewById(R.id.value)).getText().toString());
        // with the operator's logo loaded, the rows and OK are still on the screen
        Backend.await(() -> ((ImageView) status.findViewById(R.id.operatorIcon)).getDrawable() != null);
        Screen.shown(rows.getChildAt(1).findViewById(R.id.value));
        Screen.tap(status.findViewById(R.id.okay));
        assertFalse(status.isShowing());

        // the connection is OrbitTV's, not StarDish's
        refresh.operatorGrid.getAdapter().getView(0, null, refresh.operatorGrid).performClick();
        refresh.submitButton.performClick();
        // The earlier dialog is passed so that the wait skips it.
        LinearLayout refusal = statusDialog(status).findViewById(R.id.container);
        assertEquals("Message", ((TextView) refusal.getChildAt(0).findViewById(R.id.key)).getText().toString());
        assertEquals("No DTH connection found for this number", ((TextView) refusal.getChildAt(0).findViewById(R.id.value)).getText().toString());
    }

    @Test
    public void wrongRechargeIsFiledOnceAndNeedsTwoDifferentNumbers() throws Exception {
        // A unique wrong number per run, so the first filing is never refused as a repeat; the
        // remainder has at most eight digits and is not padded, so a remainder of 42 gives 3042.
        String wrong = "30" + (System.nanoTime() % 100_000_000L);
        DTHWrongRecharge report = open(DTHWrongRecharge.class, intent(DTHWrongRecharge.class));
        Backend.await(() -> report.operatorGridView.getAdapter() != null);
        report.submitButton.performClick();
        assertEquals(report.getString(R.string.Please_select_operator), ShadowToast.getTextOfLatestToast());
        report.operatorGridView.getAdapter().getView(0, null, report.operatorGridView).performClick();
        report.numberInput.setText(wrong);
        // Equal wrong and correct numbers are refused on the correct-number field before any
        // request.
        report.correctNumberInput.setText(wrong);
        report.descriptionInput.setText("Paid to the wrong box");
        report.submitButton.performClick();
        assertEquals(report.getString(R.string.incorrect_number_and_correct_number_wont_be_same), report.correctNumberInput.getError().toString());
        report.correctNumberInput.setText("3012345678");
        report.submitButton.performClick();
        // The report finishes only once the filing is accepted.
        Backend.await(report::isFinishing);
        assertEquals(report.getString(R.string.your_request_has_been_submitted), ShadowToast.getTextOfLatestToast());

        // A second report with the same wrong number is refused with a toast and stays open.
        DTHWrongRecharge again = open(DTHWrongRecharge.class, intent(DTHWrongRecharge.class));
        Backend.await(() -> again.operatorGridView.getAdapter() != null);
        again.operatorGridView.getAdapter().getView(0, null, again.operatorGridView).performClick();
        again.numberInput.setText(wrong);
        again.correctNumberInput.setText("3012345678");
        again.descriptionInput.setText("Paid to the wrong box");
        again.submitButton.performClick();
        Backend.await(() -> again.getString(R.string.request_already_submited).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(again.getString(R.string.request_already_submited), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void receiptShowsTheTransactionAndItsStatus() throws Exception {
        // Status 1 shows as success, and an empty remark hides the remark row; headerText carries
        // the amount, payeeNameText the number and numberText the transaction id.
        TransactionDetails paid = new TransactionDetails("SkyTel Prepaid", "9876501234", "1", "199", "TX42", "2026-12-16 10:00",
                "SKP123", "Mobile Prepaid", "", "blue_circle.png", "", "", "", "");
        BillPaymentReceipt receipt = open(BillPaymentReceipt.class, intent(BillPaymentReceipt.class).putExtra("Transaction", paid));
        assertEquals("199", receipt.headerText.getText().toString());
        assertEquals("9876501234", receipt.payeeNameText.getText().toString());
        assertEquals("TX42", receipt.numberText.getText().toString());
        assertEquals(receipt.getString(R.string.success), receipt.statusText.getText().toString());
        assertEquals(android.view.View.GONE, receipt.remarkLayout.getVisibility());
        // with the operator's logo loaded, the values are still on the screen
        Backend.await(() -> receipt.logoImageView.getDrawable() != null);
        Screen.shown(receipt.headerText);
        Screen.shown(receipt.numberText);
        Screen.shown(receipt.statusText);

        // Status 2 shows as failed, and a non-empty remark makes its row visible with that text.
        TransactionDetails failed = new TransactionDetails("SkyTel Prepaid", "9876501234", "2", "199", "TX43", "2026-12-16 10:00",
                "", "Mobile Prepaid", "Insufficient wallet balance", "blue_circle.png", "", "", "", "");
        BillPaymentReceipt refused = open(BillPaymentReceipt.class, intent(BillPaymentReceipt.class).putExtra("Transaction", failed));
        assertEquals(refused.getString(R.string.failed), refused.statusText.getText().toString());
        assertEquals("Insufficient wallet balance", refused.remarkText.getText().toString());
        assertEquals(android.view.View.VISIBLE, refused.remarkLayout.getVisibility());
        // the receipt's values can be scrolled to, the last one too
        Screen.shown(refused.statusText);
        Screen.shown(refused.remarkText);
    }

    @Test
    public void retailerTransferMovesTheAmountBetweenWallets() throws Exception {
        // A number with no retailer gives a toast and starts nothing; a known number opens the
        // payment screen with the retailer's business name.
        RTToRTTransfer find = open(RTToRTTransfer.class, intent(RTToRTTransfer.class));
        find.mobileNumberInput.setText("9000000001");
        find.proceedButton.performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(find.getString(R.string.retailer_not_found), ShadowToast.getTextOfLatestToast());
        find.mobileNumberInput.setText("9988776651");
        find.proceedButton.performClick();
        Backend.await(() -> shadowOf(find).peekNextStartedActivity() != null);
        RTToRTTransferPayment pay = open(RTToRTTransferPayment.class, next(find, RTToRTTransferPayment.class));
        assertEquals("Joshi Telecom", pay.businessText.getText().toString());

        BigDecimal before = balance();
        // The receiver's balance is read under their own session before the payment.
        BigDecimal theirs = balanceOf("9988776651", "Secure@551");
        // An amount beyond the wallet is refused with the backend's message as a toast, and the
        // screen stays open.
        pay.amountInput.setText("1000000");
        pay.payButton.performClick();
        Backend.await(() -> "Insufficient wallet balance".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        pay.amountInput.setText("25");
        pay.payButton.performClick();
        Backend.await(pay::isFinishing);
        // A transfer of 25 moves exactly 25.00 out of one wallet and into the other, with no
        // commission on either side.
        assertEquals(new BigDecimal("25.00"), before.subtract(balance()));
        assertEquals(new BigDecimal("25.00"), balanceOf("9988776651", "Secure@551").subtract(theirs));
    }

    /** Another retailer's wallet, read under their own session. */
    private static BigDecimal balanceOf(String mobile, String password) throws Exception {
        // Saves the signed-in token and puts the other retailer's login token in its place for one
        // balance call; finally restores it even when the call fails, so later backend calls run
        // as the test's own user.
        String mine = AppUtils.token;
        AppUtils.token = new JSONObject(Backend.post("login", "mobile_number=" + wire(mobile) + "&password=" + wire(password))).getString("token");
        try {
            return balance();
        } finally {
            AppUtils.token = mine;
        }
    }

    /** The service form as a home tile opens it: the tile's operator grid, then the operator at this place tapped. */
    private static Service tileForm(ServiceStatus tile, int operator) throws Exception {
        // Waits until the grid has more tiles than the index, so the tap below has a tile to hit;
        // the form is then opened with the intent the grid started and awaited until its fields
        // are built.
        SelectOperator grid = open(SelectOperator.class, intent(SelectOperator.class).putExtra("ServiceStatus", tile));
        Backend.await(() -> grid.gridView.getAdapter() != null && grid.gridView.getAdapter().getCount() > operator);
        grid.gridView.getAdapter().getView(operator, null, grid.gridView).performClick();
        Service form = open(Service.class, next(grid, Service.class));
        Backend.await(() -> form.fieldContainer.getChildCount() > 0);
        return form;
    }

    /** Taps the form's select field: the picker it starts (for a result), opened. */
    private static <T extends Activity> T tapSelect(Service form, int index, Class<T> picker, Intent[] started) throws Exception {
        // started is an out parameter that hands back the picker's intent, so the caller can
        // deliver the picker's result against it.
        field(form, index).performClick();
        started[0] = next(form, picker);
        return open(picker, started[0]);
    }

    /** Proceeds from the filled form, confirms the amount; gives what left the wallet. */
    private static BigDecimal pay(Service form, String amount) throws Exception {
        // The confirm screen must show the amount exactly as this string. The debit returned is
        // the balance before less the balance once it has changed, so a payment that debits
        // nothing leaves the wait unmet.
        BigDecimal before = balance();
        form.proceedButton.performClick();
        ServiceConfirm confirm = open(ServiceConfirm.class, next(form, ServiceConfirm.class));
        assertEquals(amount, confirm.amountInput.getText().toString());
        confirm.confirmButton.performClick();
        Backend.await(() -> balance().compareTo(before) != 0);
        return before.subtract(balance());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectFieldsOpenTheirPickersAndThePicksFillAFormThatPays() throws Exception {
        pinOff();
        // One DTH tile serves both the set-top box form and the subscription form, at grid places
        // 2 and 3.
        ServiceStatus dth = new ServiceStatus("DTH", true, "4", "green_circle.png", "1");
        Intent[] started = new Intent[1];
        // Zenith DTH: a set-top box, then a package of those the box brings
        Service zenith = tileForm(dth, 2);
        field(zenith, 0).setText("9812300044");
        SelectSetTopBox boxes = tapSelect(zenith, 1, SelectSetTopBox.class, started);
        // The box picker gets the form's operator id.
        assertEquals("11", started[0].getStringExtra("OperatorID"));
        Backend.await(() -> boxes.listView.getAdapter() != null);
        boxes.listView.getAdapter().getView(1, null, boxes.listView).performClick();
        shadowOf(zenith).receiveResult(started[0], Activity.RESULT_OK, shadowOf(boxes).getResultIntent());
        assertEquals("Zenith 4K Box", field(zenith, 1).getText().toString());
        // Picking a box loads that box's packages into the form, two here, before the package
        // field is tapped.
        Backend.await(() -> zenith.packages.size() == 2);
        SelectDTHBoxPackage packages = tapSelect(zenith, 2, SelectDTHBoxPackage.class, started);
        packages.listView.getAdapter().getView(0, null, packages.listView).performClick();
        shadowOf(zenith).receiveResult(started[0], Activity.RESULT_OK, shadowOf(packages).getResultIntent());
        assertEquals("Starter", field(zenith, 2).getText().toString());
        // This package's whole price leaves the wallet: 249.00 for 249.
        assertEquals(new BigDecimal("249.00"), pay(zenith, "249"));

        Service ott = tileForm(dth, 3);
        field(ott, 0).setText("9812300055");
        SelectOTTPlan plans = tapSelect(ott, 1, SelectOTTPlan.class, started);
        Backend.await(() -> plans.listView.getAdapter() != null);
        plans.listView.getAdapter().getView(0, null, plans.listView).performClick();
        shadowOf(ott).receiveResult(started[0], Activity.RESULT_OK, shadowOf(plans).getResultIntent());
        assertEquals("SOP-M", field(ott, 1).getText().toString());
        // the plan's id, which the payment sends, is kept out of sight
        TextView planId = ott.fieldContainer.getChildAt(1).findViewById(R.id.circleIDTxt);
        assertEquals("4", planId.getText().toString());
        // The hidden view keeps the plan id beside the field, while the field itself shows the
        // plan name.
        assertEquals(View.GONE, planId.getVisibility());
        assertEquals(new BigDecimal("99.00"), pay(ott, "99"));

        // The postpaid tile's third operator has a number picker as its first field.
        Service vip = tileForm(new ServiceStatus("Mobile Postpaid", true, "2", "red_circle.png", "1"), 2);
        SelectVIPNumber numbers = tapSelect(vip, 0, SelectVIPNumber.class, started);
        Backend.await(() -> numbers.gridView.getAdapter() != null);
        // every number's Pay link shows uncovered, the one with no discount (9876598765) beside ones with a price struck through
        for (int i = 0; i < 4; i++) {
            Screen.shown(numbers.gridView.getChildAt(i).findViewById(R.id.txtPay));
        }
        Screen.tap(numbers.gridView.getChildAt(3).findViewById(R.id.txtPay));
        // The fourth number's Pay link sets the picker's result, and the form's first field takes
        // that number.
        shadowOf(vip).receiveResult(started[0], Activity.RESULT_OK, shadowOf(numbers).getResultIntent());
        assertEquals("9222200000", field(vip, 0).getText().toString());
        // onResponse is fed a one-row list directly, to show how a zero amount with zero discount
        // is drawn.
        numbers.onResponse("[{\"id\":\"5\",\"number\":\"9333300000\",\"amount\":\"0\",\"discount\":\"0\"}]", false);
        View free = numbers.gridView.getAdapter().getView(0, null, numbers.gridView); // a number given free
        assertEquals("0% OFF", ((TextView) free.findViewById(R.id.txtDiscount)).getText().toString());
        // The payment is for the number picked before, at 299, so 299.00 leaves the wallet.
        assertEquals(new BigDecimal("299.00"), pay(vip, "299"));

        // Deccan Power Board: the bill is fetched for the consumer number in the picked billing unit
        Service power = tileForm(new ServiceStatus("Electricity", true, "5", "gold_triangle.png", "2"), 1);
        field(power, 0).setText("170045678901");
        SelectBillingUnit units = tapSelect(power, 1, SelectBillingUnit.class, started);
        // The search query filters the three billing units down to one.
        Backend.await(() -> units.listView.getAdapter() != null && units.listView.getAdapter().getCount() == 3);
        units.searchView.setQuery("south", false);
        assertEquals(1, units.listView.getAdapter().getCount());
        units.listView.getAdapter().getView(0, null, units.listView).performClick();
        shadowOf(power).receiveResult(started[0], Activity.RESULT_OK, shadowOf(units).getResultIntent());
        // The picked unit fills the field with its code.
        assertEquals("4614", field(power, 1).getText().toString());
        BigDecimal before = balance();
        // The bill details option fetches the bill and goes straight to the confirm screen with
        // the bill amount, so the form's proceed button is not used here.
        option(power, R.string.bill_details).performClick();
        Backend.await(() -> shadowOf(power).peekNextStartedActivity() != null);
        ServiceConfirm confirm = open(ServiceConfirm.class, next(power, ServiceConfirm.class));
        assertEquals("185.00", confirm.amountInput.getText().toString());
        confirm.confirmButton.performClick();
        Backend.await(() -> balance().compareTo(before) != 0);
        // The whole bill of 185.00 leaves the wallet.
        assertEquals(new BigDecimal("185.00"), before.subtract(balance()));
    }

    @Test
    public void flatPlanListHandsBackThePickedPlan() throws Exception {
        // The flat list needs the number and the operator id; tapping the third plan finishes the
        // screen with that plan's amount and description as result extras.
        PlansActivity plans = open(PlansActivity.class, intent(PlansActivity.class).putExtra("MobileNumber", "9876501234").putExtra("OperatorID", "2"));
        Backend.await(() -> plans.plansList.getAdapter() != null);
        assertEquals(3, plans.plansList.getAdapter().getCount());
        plans.plansList.getAdapter().getView(2, null, plans.plansList).performClick();
        assertTrue(plans.isFinishing());
        assertEquals("29", shadowOf(plans).getResultIntent().getStringExtra("Amount"));
        assertEquals("2 GB data (2 days)", shadowOf(plans).getResultIntent().getStringExtra("Description"));
    }

    @Test
    public void scannedRetailerCodeOpensThePaymentButTheOwnCodeDoesNot() throws Exception {
        // The scanner compares a code's mobile number with AppUtils.customer, so the test first
        // sets that to its own number.
        common.CustomerDetails me = new common.CustomerDetails();
        me.mobile = Backend.MOBILE;
        AppUtils.customer = me;
        RTToRTTransfer find = open(RTToRTTransfer.class, intent(RTToRTTransfer.class));
        find.scanButton.performClick();
        Intent scan = next(find, RetailerQRScanner.class);
        RetailerQRScanner scanner = open(RetailerQRScanner.class, scan);
        // a retailer's code holds the fields retailer_details gives for them
        JSONObject own = new JSONObject(Backend.post("retailer_details", "mobile_number=" + wire("9123456780")));
        own.put("mobile_number", Backend.MOBILE);
        scanner.handleResult(new ScannedCode(own.toString()));
        assertEquals(scanner.getString(R.string.own_qr_code), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());

        // The unchanged details are accepted: the scanner finishes, and its result, handed to the
        // transfer screen, opens the payment for that retailer.
        scanner.handleResult(new ScannedCode(Backend.post("retailer_details", "mobile_number=" + wire("9123456780"))));
        assertTrue(scanner.isFinishing());
        shadowOf(find).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        RTToRTTransferPayment pay = open(RTToRTTransferPayment.class, next(find, RTToRTTransferPayment.class));
        // The payment screen takes the retailer's id, name and display id from the scanner's
        // result.
        assertEquals("2", pay.retailerId);
        assertEquals("Sunil Rao", pay.nameText.getText().toString());
        assertEquals("RT1002", pay.displayIdText.getText().toString());
    }

    @Test
    public void ownQrCodeOpensFromTheTransferAndAnotherRetailersScannerReadsIt() throws Exception {
        RTToRTTransfer transfer = open(RTToRTTransfer.class, intent(RTToRTTransfer.class));
        transfer.qrButton.performClick();
        Backend.await(() -> shadowOf(transfer).peekNextStartedActivity() != null);
        RetailerQRView view = open(RetailerQRView.class, next(transfer, RetailerQRView.class));
        // The code image arrives after the screen opens, so the wait holds once the view shows a
        // bitmap.
        Backend.await(() -> view.imageView.getDrawable() instanceof BitmapDrawable);
        Bitmap code = ((BitmapDrawable) view.imageView.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are copied row by row into one array for ZXing's luminance
        // source.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // the picture is the code alone (ZXing's finder misreads this one's pattern without the hint)
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();

        // Another retailer is set as the customer, so the scanner does not treat the decoded code
        // as the user's own.
        common.CustomerDetails other = new common.CustomerDetails();
        other.mobile = "9123456780";
        AppUtils.customer = other;
        RetailerQRScanner scanner = open(RetailerQRScanner.class, intent(RetailerQRScanner.class));
        scanner.handleResult(new ScannedCode(text));
        assertTrue(scanner.isFinishing());
        // The decoded code hands back the signed-in user's id and number.
        assertEquals(AppUtils.userId, shadowOf(scanner).getResultIntent().getStringExtra("RetailerID"));
        assertEquals(Backend.MOBILE, shadowOf(scanner).getResultIntent().getStringExtra("MobileNumber"));
    }

    @Test
    public void serviceTileOperatorGridOpensTheFormAndASingleOperatorIsChosenAtOnce() throws Exception {
        SelectOperator dth = open(SelectOperator.class, intent(SelectOperator.class)
                .putExtra("ServiceStatus", new ServiceStatus("DTH", true, "4", "green_circle.png", "1")));
        // The DTH tile lists four operators and the grid stays open; tapping one starts the form
        // with that operator's id and name and passes the tile on.
        Backend.await(() -> dth.operators != null);
        assertEquals(4, dth.gridView.getAdapter().getCount());
        assertFalse(dth.isFinishing());
        dth.gridView.getAdapter().getView(1, null, dth.gridView).performClick();
        Intent form = next(dth, Service.class);
        assertEquals("6", form.getStringExtra("OperatorID"));
        assertEquals("OrbitTV DTH", form.getStringExtra("OperatorName"));
        assertEquals("4", ((ServiceStatus) form.getSerializableExtra("ServiceStatus")).serviceId);

        // water has one board: its form opens straight away
        SelectOperator water = open(SelectOperator.class, intent(SelectOperator.class)
                .putExtra("ServiceStatus", new ServiceStatus("Water", true, "6", "teal_square.png", "2")));
        // With a single operator, the grid finishes itself and starts that operator's form.
        Backend.await(water::isFinishing);
        assertEquals("8", next(water, Service.class).getStringExtra("OperatorID"));
    }

    /** The DTH form (Service) with StarDish picked through its operator picker and its fields loaded. */
    private static Service dthForm() throws Exception {
        // Opened from the tile without an operator, the form loads its operator list first.
        // Tapping the name starts the operator grid, and the form takes the first tile's result
        // before building that operator's fields.
        Service form = open(Service.class, intent(Service.class)
                .putExtra("ServiceStatus", new ServiceStatus("DTH", true, "4", "green_circle.png", "1")));
        Backend.await(() -> form.operators.size() > 0);
        form.operatorNameView.performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        SelectOperator operators = open(SelectOperator.class, pick);
        operators.gridView.getAdapter().getView(0, null, operators.gridView).performClick();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(operators).getResultIntent());
        // The wait holds once at least two of the operator's fields are built.
        Backend.await(() -> form.fieldContainer.getChildCount() > 1);
        return form;
    }

    private static EditText field(Service form, int index) {
        // Each form field is a child of the container, with its input under R.id.input; the index
        // counts from the first field.
        return form.fieldContainer.getChildAt(index).findViewById(R.id.input);
    }

    /** The form's option button with this label. */
    private static TextView option(Service form, int label) {
        // Options are found by label, not by place, so their order in the grid does not matter; an
        // absent label fails the test.
        for (int i = 0; i < form.optionsGrid.getChildCount(); i++) {
            TextView button = form.optionsGrid.getChildAt(i).findViewById(R.id.helpTxt);
            if (button != null && button.getText().toString().equals(form.getString(label))) {
                return button;
            }
        }
        throw new AssertionError("no option " + form.getString(label));
    }

    @Test
    public void serviceFormAsksForEachRequiredField() throws Exception {
        Service form = dthForm();
        // A submit with no customer ID errors on the first field. With it filled, an amount of 0
        // is refused as if none were entered, and nothing starts.
        form.proceedButton.performClick();
        assertEquals("Please enter Customer ID.", field(form, 0).getError().toString());
        field(form, 0).setText("3012345678");
        field(form, 1).setText("0");
        form.proceedButton.performClick();
        assertEquals("Please enter Amount.", field(form, 1).getError().toString());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dthFormOpensHeavyRefreshAndTakesTheLookedUpCustomerId() throws Exception {
        Service form = dthForm();
        field(form, 0).setText("3012345678");
        field(form, 1).setText("199");
        // The balance enquiry option opens the refresh screen with the tile's service id.
        Screen.tap(option(form, R.string.balance_enquiry));
        assertEquals("4", next(form, HeavyRefresh.class).getStringExtra("service_id"));

        Screen.tap(option(form, R.string.find_dth_id));
        // The DTH-id lookup is started for a result, and its answer sets the operator and the
        // customer number.
        Intent lookup = next(form, MobileToDTHID.class);
        assertEquals("4", lookup.getStringExtra("service_id"));
        shadowOf(form).receiveResult(lookup, Activity.RESULT_OK, new Intent().putExtra("OperatorID", "6")
                .putExtra("OperatorName", "OrbitTV DTH").putExtra("CustomerNumber", "7001122334"));
        // The wait holds once the fields are back and the first one shows the returned number.
        Backend.await(() -> form.fieldContainer.getChildCount() > 1 && field(form, 0).getText().toString().equals("7001122334"));
        assertEquals("6", form.operatorIdView.getText().toString());
        assertEquals("OrbitTV DTH", form.operatorNameView.getText().toString());
        assertEquals("7001122334", field(form, 0).getText().toString());
    }
}
