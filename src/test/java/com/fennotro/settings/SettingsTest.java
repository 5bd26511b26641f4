/*
 * Exercises the settings-area screens end to end under Robolectric, signing in through Backend
 * before each test. Each test checks what the screens show and, for the same account, what
 * Backend.post returns afterwards. A test starts a screen with start, drives it with click and
 * pick, and follows a started intent with next or getNextStartedActivity. A finished child's
 * result is handed back through receiveResult, so the parent reacts as it would on return. Screen
 * text is compared through texts and rows, dialogs through clickInDialog and dialogTexts, and
 * amounts through BigDecimal compareTo; several tests build names or numbers from nanoTime, so
 * these vary from run to run.
 */
package com.fennotro.settings;

import static testing.Backend.wire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotro.R;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void signIn() throws Exception {
        Backend.signIn();
    }

    /**
     * A null intent is replaced by a plain one for screen. setup drives the activity through
     * create, start and resume, so its views and any loads begun there exist on return.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup().get();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Formats the resource with args, so a test can rebuild texts that contain placeholders, as
     * the FAQ test does with the app name.
     */
    public static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** All the texts a view shows, joined. */
    public static String texts(View view) {
        // Any TextView subclass, buttons and edit fields included, contributes its text followed
        // by a bar. A group with two TextViews A and B gives "A|B|". Views that are neither a
        // TextView nor a group give an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The texts of a list's rows as the adapter draws them. */
    static String rows(ListView list) {
        // Each row is drawn fresh with a null convert view, so no recycled row leaks old text, and
        // each row's texts end with a newline. A missing adapter yields an empty string instead of
        // failing, which lets await lambdas poll before the list is filled.
        ListAdapter adapter = list.getAdapter();
        StringBuilder all = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            all.append(texts(adapter.getView(i, null, list))).append('\n');
        }
        return all.toString();
    }

    /** Picks the drop-down entry at position as the user's tap on it does. */
    static void pick(AutoCompleteTextView field, int position) {
        // The throwaway ListView gets the field's adapter, so a listener that reads the item from
        // its parent finds the same entry as the field.
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        // Passing false as the filter flag sets the text without starting the drop-down's
        // filtering. The entry's string form becomes the shown text, and the listener then runs
        // with position as both position and id.
        field.setText(String.valueOf(field.getAdapter().getItem(position)), false);
        if (field.getOnItemClickListener() != null) {
            field.getOnItemClickListener().onItemClick(list, null, position, position);
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Scans the downline_list reply for the member with this customer_id and returns its wallet
     * balance as the server's string. It returns null when no member matches.
     */
    static String memberBalance(String id) throws Exception {
        JSONArray members = new JSONArray(Backend.post("downline_list", ""));
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("customer_id").equals(id)) {
                return members.getJSONObject(i).getString("wallet_balance");
            }
        }
        return null;
    }

    /**
     * Parsed into BigDecimal so callers can compare amounts with compareTo, which ignores scale:
     * 90 and 90.00 compare equal.
     */
    static BigDecimal wallet() throws Exception {
        return new BigDecimal(new JSONObject(Backend.post("wallet_balance", "")).getString("balance"));
    }

    /** Clicks the button of the latest dialog that shows the text. */
    static void clickInDialog(String text) {
        // Searches the whole decor view of the most recently shown dialog. The assertion message
        // is the text itself, so a failure names the missing button.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View button = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
    }

    /**
     * Depth-first search that returns the first view whose text equals the given text exactly, or
     * null when none does.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Joins every text of the latest dialog in the format of texts, so a test can check for a
     * substring such as a complaint reference.
     */
    static String dialogTexts() {
        return texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** A transaction of the signed-in account (a pending top-up, which moves no money): its id. */
    static String someTransaction() throws Exception {
        // Keeps the reply of initiate_payment from its third character on as the transaction id.
        return Backend.post("initiate_payment", "").substring(2);
    }

    /**
     * Like the helper in the other test class, it pops the recorded start and checks its target
     * class. It then starts the activity through start with that intent, so its extras carry over.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    // ---- jobs ----

    @Test
    public void fundTransferSendsMoneyToTheTappedMemberAndReloads() throws Exception {
        // Both credit and debit are allowed, so the form opened from the list offers both transfer
        // types used below.
        Intent open = intent(FundTransfer.class).putExtra("is_credit", true).putExtra("is_debit", true).putExtra("is_dmt_wallet", false);
        FundTransfer list = start(FundTransfer.class, open);
        Backend.await(() -> list.lvResultList.getAdapter() != null);
        assertTrue(rows(list.lvResultList).contains("Ravi"));
        // Both balances are read before the transfer, because the assertions check exact
        // differences of ten.
        BigDecimal before = wallet();
        BigDecimal memberBefore = new BigDecimal(memberBalance("101"));

        // Taps the first row with a null view and id 0; the form must open for the member whose
        // balance is tracked as id 101.
        list.lvResultList.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(FundTransferRequest.class.getName(), next.getComponent().getClassName());
        FundTransferRequest form = start(FundTransferRequest.class, next);
        // Type entry 0 is the one that moves ten from this account to the member, as the later
        // balance checks show.
        pick(form.actType, 0);
        form.etAmount.setText("10");
        form.etRemarks.setText("float");
        click(form, R.id.btnSend);
        // The form finishes only after the server answers, so this waits for that before its
        // result is read.
        Backend.await(form::isFinishing);

        // Delivers the form's result to the list, whose result handling shows the success toast.
        // The list also reloads there, which the wait below relies on.
        shadowOf(list).receiveResult(next, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals(string(R.string.fund_transfer_success), toast());
        // With a wallet of 100.00 before, the wallet must now be 90.00 and the member's balance
        // ten higher; compareTo makes the scale of the server's strings irrelevant.
        assertEquals(0, before.subtract(BigDecimal.TEN).compareTo(wallet()));
        assertEquals(0, memberBefore.add(BigDecimal.TEN).compareTo(new BigDecimal(memberBalance("101"))));

        // and a return takes it back from the member
        Backend.await(() -> list.lvResultList.getAdapter() != null && rows(list.lvResultList).contains(memberBalance101()));
        list.lvResultList.performItemClick(null, 0, 0);
        Intent back = shadowOf(list).getNextStartedActivity();
        FundTransferRequest returning = start(FundTransferRequest.class, back);
        // Type entry 1 is the return, which must undo the first transfer exactly and restore both
        // balances.
        pick(returning.actType, 1);
        returning.etAmount.setText("10");
        click(returning, R.id.btnSend);
        Backend.await(returning::isFinishing);
        shadowOf(list).receiveResult(back, Activity.RESULT_OK, shadowOf(returning).getResultIntent());
        assertEquals(0, before.compareTo(wallet()));
        assertEquals(0, memberBefore.compareTo(new BigDecimal(memberBalance("101"))));
    }

    /**
     * Rethrows any failure as an AssertionError, which is unchecked, so it can be called inside
     * the await lambda above with the cause attached.
     */
    static String memberBalance101() {
        try {
            return memberBalance("101");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void fundTransferFormRejectsWhatTheRulesForbid() throws Exception {
        // The extras stand in for a tapped member with a balance of 5.00. Credit is off and debit
        // is on, which leaves a single type entry.
        Intent open = intent(FundTransferRequest.class).putExtra("ID", "102").putExtra("FirstName", "Meena").putExtra("LastName", "Shah")
                .putExtra("Balance", "5.00").putExtra("DisplayID", "RT2002").putExtra("BusinessName", "").putExtra("commission_type", "")
                .putExtra("commission", "").putExtra("is_percent", "").putExtra("is_credit", false).putExtra("is_debit", true).putExtra("is_dmt_wallet", false);
        FundTransferRequest form = start(FundTransferRequest.class, open);
        assertEquals("RT2002", form.tvID.getText().toString());
        assertEquals(1, form.actType.getAdapter().getCount());
        // Sending with no type picked is refused by a toast before the amount is looked at.
        click(form, R.id.btnSend);
        assertEquals(string(R.string.unable_to_retrieve_type), toast());
        pick(form.actType, 0);
        assertEquals(string(R.string.return_fund), form.actType.getText().toString());
        // An empty amount is refused on the amount field itself, not by a toast.
        click(form, R.id.btnSend);
        assertEquals(string(R.string.invalid_transfer_amount), String.valueOf(form.etAmount.getError()));
        // Six is more than the 5.00 passed in as the member's balance, so the return is refused
        // locally and the form stays open.
        form.etAmount.setText("6");
        click(form, R.id.btnSend);
        assertEquals(string(R.string.return_fund_amount_exceed_balance), toast());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void fundTransferReportsTheServersRefusals() throws Exception {
        FundTransfer list = start(FundTransfer.class, intent(FundTransfer.class).putExtra("is_credit", true).putExtra("is_debit", true).putExtra("is_dmt_wallet", false));
        Backend.await(() -> list.lvResultList.getAdapter() != null);
        // Taps the second row, then feeds the list a result with Response "2" directly instead of
        // running the form, checking only how that reply is reported.
        list.lvResultList.performItemClick(null, 1, 1);
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("Response", "2"));
        assertEquals(string(R.string.insufficient_balance), toast());
        // a return larger than the member holds is refused by the server, and nothing moves
        String held = memberBalance("102");
        // Posts a status-0 request for far more than the member holds. The reply must be "2" and
        // the member's balance string must stay the same.
        String reply = Backend.post("fund_transfer", "status=" + wire("0") + "&amount=" + wire("999999") + "&downline_id=" + wire("102") + "&remark=" + wire(""));
        assertEquals("2", reply);
        assertEquals(held, memberBalance("102"));
        // A status-1 request for a downline id that matches no member must get the reply "1".
        assertEquals("1", Backend.post("fund_transfer", "status=" + wire("1") + "&amount=" + wire("5") + "&downline_id=" + wire("999") + "&remark=" + wire("")));
    }

    @Test
    public void customerBanksAddsAndEditsABank() throws Exception {
        CustomerBanks banks = start(CustomerBanks.class, null);
        // The bank list adapter has to exist before the add button is used, so the later reload
        // can be detected by its rows.
        Backend.await(() -> banks.bankList.getAdapter() != null);
        banks.addBankButton.performClick();
        Intent addIntent = shadowOf(banks).getNextStartedActivity();
        AddBank add = start(AddBank.class, addIntent);
        // The bank name options arrive after the form opens, so picking before they load would
        // find no entry 1.
        Backend.await(() -> !add.bankList.isEmpty());
        pick(add.bankNameInput, 1);
        add.accountHolderInput.setText("Asha Verma");
        // The account number changes from run to run, so the row found below is the one this run
        // added.
        String account = String.valueOf(100000000L + System.nanoTime() % 899999999L);
        add.accountNumberInput.setText(account);
        pick(add.accountTypeInput, 0);
        add.ifscInput.setText("CCBK0001111");
        add.branchInput.setText("Kothrud");
        add.mobileInput.setText("9876543210");
        click(add, R.id.submitButton);
        Backend.await(add::isFinishing);
        assertEquals(string(R.string.bank_details_submitted), toast());
        // Hands the add form's result code and intent to the list screen, which is expected to
        // reload and show the new account.
        shadowOf(banks).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Backend.await(() -> rows(banks.bankList).contains(account));
        assertTrue(rows(banks.bankList).contains("City Cooperative Bank"));

        // edit: the row's button opens the form filled in; the saved change shows in the list
        ListView list = banks.bankList;
        int row = 0;
        // Walks rows until one contains the new account number; row then indexes that bank for the
        // edit button and the checks below.
        while (!texts(list.getAdapter().getView(row, null, list)).contains(account)) {
            row++;
        }
        // The edit button is clicked on a freshly drawn row, then the row is drawn again for the
        // assertions, since getView builds a new view each time.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btnEdit).performClick();
        Intent editIntent = shadowOf(banks).getNextStartedActivity();
        View shown = list.getAdapter().getView(row, null, list);
        // The row's status view shows the savings label and its type-title view shows the holder's
        // name, because the row binds them that way.
        assertEquals(string(R.string.savings), ((TextView) shown.findViewById(R.id.txtAccountStatus)).getText().toString());
        assertEquals("Asha Verma", ((TextView) shown.findViewById(R.id.txtAccountTypeTitle)).getText().toString());
        // Started from the edit intent, the form comes back filled in: same account number and the
        // saving account type label.
        AddBank edit = start(AddBank.class, editIntent);
        assertEquals(account, edit.accountNumberInput.getText().toString());
        assertEquals(string(R.string.saving_ac), edit.accountTypeInput.getText().toString());
        Backend.await(() -> !edit.bankList.isEmpty());
        edit.branchInput.setText("Aundh");
        click(edit, R.id.submitButton);
        Backend.await(edit::isFinishing);
        assertEquals(string(R.string.bank_details_updated), toast());
        shadowOf(banks).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // After the edited result is handed back, the list must reload and show the new branch
        // name.
        Backend.await(() -> rows(banks.bankList).contains("Aundh"));
    }

    @Test
    public void addBankChecksItsFieldsAndTheServersAnswer() throws Exception {
        AddBank add = start(AddBank.class, null);
        Backend.await(() -> !add.bankList.isEmpty());
        // With nothing filled in, the first check to fire is the bank name, as an error on that
        // field.
        click(add, R.id.submitButton);
        assertEquals(string(R.string.select_bank_name), String.valueOf(add.bankNameInput.getError()));
        pick(add.bankNameInput, 0);
        // Replacing the picked name with text that is not in the list is refused as an invalid
        // bank name, not an empty one.
        add.bankNameInput.setText("Some Other Bank", false);
        click(add, R.id.submitButton);
        assertEquals(string(R.string.invalid_bank_name), String.valueOf(add.bankNameInput.getError()));
        pick(add.bankNameInput, 0);
        add.accountHolderInput.setText("Asha");
        add.accountNumberInput.setText("12345678");
        pick(add.accountTypeInput, 1);
        // Six characters are refused as an IFSC code. The lowercase eleven-character code next
        // gets past that check, since the next error lands on the mobile field.
        add.ifscInput.setText("FNBA00");
        add.branchInput.setText("Camp");
        add.mobileInput.setText("98765");
        click(add, R.id.submitButton);
        assertEquals(string(R.string.enter_valid_ifsc_code), String.valueOf(add.ifscInput.getError()));
        add.ifscInput.setText("fnba1001234");
        click(add, R.id.submitButton);
        assertEquals(string(R.string.enter_valid_mobile_number), String.valueOf(add.mobileInput.getError()));
        add.mobileInput.setText("9876543210");
        click(add, R.id.submitButton);
        // Every field passes the local checks, so the refusal now comes from the server as a toast
        // and the form stays open.
        Backend.await(() -> string(R.string.bank_detail_not_submitted_please_try_again).equals(toast()));
        assertTrue(!add.isFinishing());
    }

    @Test
    public void disputeIsRaisedFromTheSummaryAndListed() throws Exception {
        // A real transaction id from the same account is needed, because the dispute form checks
        // the id with the server.
        String txn = someTransaction();
        DisputeSummary summary = start(DisputeSummary.class, null);
        Backend.await(() -> summary.listView.getAdapter() != null);
        summary.addButton.performClick();
        Intent open = shadowOf(summary).getNextStartedActivity();
        Dispute dispute = start(Dispute.class, open);
        Backend.await(() -> dispute.complaintTypeInput.getAdapter() != null);
        pick(dispute.complaintTypeInput, 0);
        dispute.etTransactionId.setText(txn);
        dispute.complaintText.setText("Amount debited twice");
        click(dispute, R.id.submitButton);
        // Waits for a dialog whose texts include the complaint reference. Pressing OK in that
        // dialog is what finishes the form.
        Backend.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && dialogTexts().contains("CMP"));
        assertTrue(dialogTexts().contains("CMP"));
        clickInDialog(string(R.string.ok));
        assertTrue(dispute.isFinishing());
        // After the result is handed back, the summary must list the new complaint with its
        // transaction id, the pending status and the complaint text.
        shadowOf(summary).receiveResult(open, shadowOf(dispute).getResultCode(), shadowOf(dispute).getResultIntent());
        Backend.await(() -> rows(summary.listView).contains(txn));
        assertTrue(rows(summary.listView).contains(string(R.string.pending)));
        assertTrue(rows(summary.listView).contains("Amount debited twice"));
    }

    @Test
    public void disputeRefusesMissingOrUnknownTransactionsAndEmptyComplaints() throws Exception {
        Dispute dispute = start(Dispute.class, null);
        // An empty transaction id is refused as an error on that field before anything else.
        click(dispute, R.id.submitButton);
        assertEquals(string(R.string.please_enter_transaction_id), String.valueOf(dispute.etTransactionId.getError()));
        dispute.etTransactionId.setText("99999999");
        // With an id but no complaint text, the complaint is refused by a toast before the id is
        // checked with the server.
        click(dispute, R.id.submitButton);
        assertEquals(string(R.string.please_enter_valid_complaint), toast());
        dispute.complaintText.setText("Not received");
        // Clearing the old error first lets the wait below pass only once the server's answer sets
        // a new one.
        dispute.etTransactionId.setError(null);
        click(dispute, R.id.submitButton);
        Backend.await(() -> dispute.etTransactionId.getError() != null);
        assertEquals(string(R.string.please_enter_valid_transaction_id_dispute), String.valueOf(dispute.etTransactionId.getError()));
    }

    @Test
    public void packagesCreatesAndRenamesAPackage() throws Exception {
        // Both extras are true, and the add button is expected to show only with them.
        Packages packages = start(Packages.class, intent(Packages.class).putExtra("is_create_package", true).putExtra("is_edit_package", true));
        Backend.await(() -> packages.listView.getAdapter() != null);
        assertEquals(View.VISIBLE, packages.addButton.getVisibility());
        packages.addButton.performClick();
        Intent open = shadowOf(packages).getNextStartedActivity();
        CreatePackage create = start(CreatePackage.class, open);
        // The package name changes from run to run; the same name is reused below to test the
        // duplicate refusal and the rename.
        String name = "PKG" + System.nanoTime() % 100000;
        create.packageNameInput.setText(name);
        pick(create.customerTypeInput, 0);
        click(create, R.id.submitButton);
        // Creating asks for confirmation first, and pressing Yes in that dialog sends the request.
        clickInDialog(string(R.string.yes));
        Backend.await(create::isFinishing);
        assertEquals(string(R.string.package_created), toast());
        shadowOf(packages).receiveResult(open, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        Backend.await(() -> rows(packages.listView).contains(name));

        // a second package with that name is refused
        CreatePackage twin = start(CreatePackage.class, null);
        twin.packageNameInput.setText(name);
        pick(twin.customerTypeInput, 0);
        click(twin, R.id.submitButton);
        clickInDialog(string(R.string.yes));
        // A second package with the same name is refused by the server, reported as a toast.
        Backend.await(() -> string(R.string.package_same_name_found_try_another_name_ending_with_1_or_2).equals(toast()));

        // rename through the row's second button
        ListView list = packages.listView;
        int row = 0;
        while (!texts(list.getAdapter().getView(row, null, list)).contains(name)) {
            row++;
        }
        // The row's button with the btnDelete id is the one that opens the edit form filled in
        // with this package. The rename is then submitted without a confirmation dialog.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btnDelete).performClick();
        Intent editIntent = shadowOf(packages).getNextStartedActivity();
        CreatePackage edit = start(CreatePackage.class, editIntent);
        assertEquals(name, edit.packageNameInput.getText().toString());
        edit.packageNameInput.setText(name + "X");
        click(edit, R.id.submitButton);
        Backend.await(edit::isFinishing);
        assertEquals(string(R.string.package_updated), toast());
        shadowOf(packages).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Backend.await(() -> rows(packages.listView).contains(name + "X"));
    }

    @Test
    public void myCommissionShowsTheCheckedServicesOperators() throws Exception {
        MyCommission screen = start(MyCommission.class, null);
        // The service chips and the operator list load separately, so the test waits for both.
        Backend.await(() -> screen.chipGroup.getChildCount() > 0);
        Backend.await(() -> screen.listView.getAdapter() != null);
        // Before any chip is changed, the list holds the prepaid operator and not the electricity
        // one.
        assertTrue(rows(screen.listView).contains("SkyTel Prepaid"));
        assertTrue(!rows(screen.listView).contains("City Power Board"));
        for (int i = 0; i < screen.chipGroup.getChildCount(); i++) {
            com.google.android.material.chip.Chip chip = (com.google.android.material.chip.Chip) screen.chipGroup.getChildAt(i);
            if (chip.getText().toString().equals("Electricity")) {
                chip.performClick();
            }
        }
        // Runs the work the chip click posted to the main looper, so the list has been refiltered
        // before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(rows(screen.listView).contains("City Power Board"));
        assertTrue(!rows(screen.listView).contains("SkyTel Prepaid"));
    }

    @Test
    public void rewardsShowsTheCashbackAPromoCodeRechargeEarned() throws Exception {
        // The cashback total is read first, because the screen shows a running total that earlier
        // runs may have raised.
        BigDecimal before = new BigDecimal(new JSONObject(Backend.post("rewards_list", "")).getJSONObject("total").getString("total_cashback"));
        // a DTH recharge of 300 with DTH5 (5 per cent back), and one under its minimum that earns nothing
        Backend.post("recharge_request", "service_type=" + wire("4") + "&operator_id=" + wire("5") + "&number=" + wire("1234567890")
                + "&amount=" + wire("300") + "&promocode_id=" + wire("2"));
        // An amount of 299 is below the promo code's minimum, so it adds nothing to the expected
        // total.
        Backend.post("recharge_request", "service_type=" + wire("4") + "&operator_id=" + wire("5") + "&number=" + wire("1234567890")
                + "&amount=" + wire("299") + "&promocode_id=" + wire("2"));
        Rewards screen = start(Rewards.class, null);
        Backend.await(() -> screen.totalCashback.getText().length() > 0);
        // Five per cent of 300 is 15. A total of 40.00 before must then show as 55.00, since the
        // expected value is given two decimals.
        assertEquals(before.add(new BigDecimal("15")).setScale(2).toPlainString(), screen.totalCashback.getText().toString());
        android.widget.GridView grid = screen.findViewById(R.id.cashbackGrid);
        assertEquals("15", ((TextView) grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.gridText)).getText().toString());
    }

    @Test
    public void supportShowsTheCompanysContactsAndDials() throws Exception {
        // The CALL_PHONE grant lets the screen start its call intent, which is read back below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        Support screen = start(Support.class, null);
        Backend.await(() -> screen.supportEmail.getText().length() > 0);
        assertEquals("sales@example.com", screen.salesEmail.getText().toString());
        screen.salesPhone.performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The stored sales number is dialled with the +91 prefix added.
        assertEquals("tel:+919000000004", call.getDataString());
        // one customer number written with a trailing comma
        screen.onResponse(new JSONObject().put("customer_support", "9000000001,").put("sales_support", "9000000004")
                .put("whatsapp_support", "9000000003").put("support_email", "support@example.com")
                .put("sales_email", "sales@example.com").put("address", "Pune").toString(), false);
        assertEquals("9000000001", screen.customerSupportPhone.getText().toString());
        assertEquals("", screen.customerSupportPhone2.getText().toString());

        // With the email extra set, the support section is hidden.
        Support emailOnly = start(Support.class, intent(Support.class).putExtra("email", true));
        assertEquals(View.GONE, emailOnly.supportSection.getVisibility());
    }

    @Test
    public void bankDetailsListsTheCompanyAccounts() throws Exception {
        BankDetails screen = start(BankDetails.class, null);
        ListView list = screen.findViewById(R.id.companyBankList);
        Backend.await(() -> list.getAdapter() != null);
        assertTrue(rows(list).contains("501002003004"));
        assertTrue(rows(list).contains("USBK0004321"));
        View first = list.getAdapter().getView(0, null, list);
        // The first row's branch-name view shows the current-account label and its type-title view
        // shows the account type text, because the row binds them that way.
        assertEquals(string(R.string.current), ((TextView) first.findViewById(R.id.txtBranchNameTitle)).getText().toString());
        assertEquals("Current account", ((TextView) first.findViewById(R.id.txtAccountTypeTitle)).getText().toString());
    }

    @Test
    public void dthCustomerCareListsNumbersAndCalls() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        DTHCustomerCare screen = start(DTHCustomerCare.class, null);
        ListView list = screen.findViewById(R.id.operatorList);
        Backend.await(() -> list.getAdapter() != null);
        assertTrue(rows(list).contains("StarDish DTH"));
        assertTrue(rows(list).contains("18001801111"));
        // Tapping the first row dials its number as listed, with no country prefix, unlike the
        // support screen.
        list.getAdapter().getView(0, null, list).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18001801111", call.getDataString());
    }

    @Test
    public void emailVerificationSendsAnOtpThatOpensRegistration() throws Exception {
        EmailVerification screen = start(EmailVerification.class, intent(EmailVerification.class).putExtra("MobileNumber", "9000011111"));
        EditText email = screen.findViewById(R.id.etEmail);
        email.setText("new.member" + System.nanoTime() % 10000 + "@example.com");
        click(screen, R.id.btnSend);
        Backend.await(screen::isFinishing);
        // The OTP travels as an intent extra to the next screen, so the test can read the expected
        // code from there.
        VerifyEmailOTP otp = next(screen, VerifyEmailOTP.class);
        String code = otp.getIntent().getStringExtra("OTP");
        assertEquals(6, code.length());
        View keyboard = otp.findViewById(R.id.InAppKeyboard);
        // The wrong code differs from the real one in its first digit: all twos when the real code
        // starts with 1, otherwise all ones.
        String wrong = code.charAt(0) == '1' ? "222222" : "111111";
        // six digits submit by themselves
        for (char c : wrong.toCharArray()) {
            withText(keyboard, String.valueOf(c)).performClick();
        }
        // The sixth digit submits the wrong code by itself, and the refusal is shown as an error
        // on the OTP view.
        assertEquals(string(R.string.please_enter_the_otp_received), String.valueOf(otp.otpView.getError()));
        for (int i = 0; i < 6; i++) {
            // Six presses of this key clear the six wrong digits before the real code is typed.
            withText(keyboard, "\u232B").performClick();
        }
        for (char c : code.toCharArray()) {
            withText(keyboard, String.valueOf(c)).performClick();
        }
        // Typing the right code starts registration and passes along the email that was verified.
        Intent register = shadowOf(otp).getNextStartedActivity();
        assertEquals(MemberRegistration.class.getName(), register.getComponent().getClassName());
        assertEquals(email.getText().toString(), register.getStringExtra("EmailID"));
    }

    @Test
    public void emailVerificationRefusesBadOrTakenEmails() throws Exception {
        EmailVerification screen = start(EmailVerification.class, intent(EmailVerification.class).putExtra("MobileNumber", "9000011111"));
        EditText email = screen.findViewById(R.id.etEmail);
        click(screen, R.id.btnSend);
        // An empty email is refused first as required, and a malformed one next as invalid, both
        // on the field.
        assertEquals(string(R.string.email_required), String.valueOf(email.getError()));
        email.setText("not-an-email");
        click(screen, R.id.btnSend);
        assertEquals(string(R.string.invalid_email), String.valueOf(email.getError()));
        email.setText("asha.retail@example.com");
        click(screen, R.id.btnSend);
        // An email that the server already knows is refused by a toast, and the screen stays open.
        Backend.await(() -> string(R.string.email_already_verified).equals(toast()));
        assertTrue(!screen.isFinishing());
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when none matches.
     */
    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void memberRegistrationRegistersTheVerifiedMember() throws Exception {
        // A ten-digit mobile number of "97" and eight nanoTime digits, so each run registers a new
        // member.
        String mobile = "97" + String.format("%08d", System.nanoTime() % 100000000L);
        MemberRegistration form = start(MemberRegistration.class, intent(MemberRegistration.class).putExtra("MobileNumber", mobile).putExtra("EmailID", "m" + mobile + "@example.com"));
        // The state options load asynchronously and must be present before the dialog below can
        // offer them.
        Backend.await(() -> !form.optionList.isEmpty());
        form.firstNameInput.setText("Kiran");
        form.lastNameInput.setText("Patil");
        form.dobInput.setText("01/02/1990");
        click(form, R.id.registerButton);
        // Registering without a state is refused by a toast before the server is called.
        assertEquals(string(R.string.select_state), toast());
        form.labelField.performClick();
        // The state picker shows a dialog; its ListView is found in the dialog window, and tapping
        // entry 0 copies that option's code into the code field.
        ListView states = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        states.performItemClick(null, 0, 0);
        assertEquals(form.optionList.get(0).code, form.codeField.getText().toString());
        form.dropdownField.setText(string(R.string.receiver));
        click(form, R.id.registerButton);
        Backend.await(form::isFinishing);
        assertEquals(string(R.string.member_registered), toast());
        // After registration the server accepts a login OTP request for the new number, with
        // status "1".
        assertEquals("1", new JSONObject(Backend.post("send_login_otp", "mobile=" + wire(mobile))).getString("status"));
        // the retailer who registered it has it as a member: in Member Report, at 0.00, and it takes a fund transfer
        com.fennotro.reports.MemberReport report = start(com.fennotro.reports.MemberReport.class, null);
        Backend.await(() -> report.listView.getAdapter() != null && rows(report.listView).contains(mobile));
        JSONArray members = new JSONArray(Backend.post("downline_list", ""));
        // The newest member is expected last in downline_list, starting at 0.00.
        JSONObject member = members.getJSONObject(members.length() - 1);
        assertEquals(mobile, member.getString("mobile"));
        assertEquals("0.00", member.getString("wallet_balance"));
        // A status-1 transfer of 5 to the new member must get the reply "3" and raise its balance
        // to 5.00.
        assertEquals("3", Backend.post("fund_transfer", Backend.form("status", "1", "amount", "5", "downline_id", member.getString("customer_id"), "remark", "")));
        assertEquals("5.00", memberBalance(member.getString("customer_id")));
    }

    @Test
    public void languageCardOpensTheLanguageScreenWithTheStoredChoice() {
        AppSettings settings = start(AppSettings.class, null);
        // The preference is written before the card is clicked, so the language screen reads the
        // stored choice when it starts.
        settings.getSharedPreferences("language_pref", 0).edit().putString("language_code", "mr").commit();
        click(settings, R.id.changeLanguageCard);
        SelectLanguage language = next(settings, SelectLanguage.class);
        assertTrue(language.marathiRadio.isChecked());
        assertTrue(!language.englishRadio.isChecked());
    }

    @Test
    public void faqListsTheQuestions() {
        FAQ faq = start(FAQ.class, null);
        ListView list = faq.findViewById(R.id.lvFAQList);
        // Six rows are expected. The first holds question 1 with answers up to answer 3, and the
        // fifth row's answer is formatted with the app name.
        assertEquals(6, list.getAdapter().getCount());
        // the first question's three steps, then one answer under each following question
        String first = texts(list.getAdapter().getView(0, null, list));
        assertTrue(first.startsWith(string(R.string.faq_question_1)) && first.contains(string(R.string.faq_answer_3)));
        assertTrue(texts(list.getAdapter().getView(4, null, list)).contains(string(R.string.faq_answer_7, string(R.string.app_name))));
        String last = texts(list.getAdapter().getView(5, null, list));
        assertTrue(last.startsWith(string(R.string.faq_question_6)) && last.contains(string(R.string.faq_answer_8)));
    }

    @Test
    public void editPackageChangesAnOperatorsSurchargeOnTheServer() throws Exception {
        String name = "ED" + System.nanoTime() % 100000;
        // The package is created straight through the server, with an empty package id, so the
        // list screen has a known row to edit.
        Backend.post("save_package", "package_name=" + wire(name) + "&customer_type=" + wire("5") + "&package_id=" + wire(""));
        Packages packages = start(Packages.class, intent(Packages.class).putExtra("is_create_package", true).putExtra("is_edit_package", true));
        Backend.await(() -> rows(packages.listView).contains(name));
        ListView list = packages.listView;
        int row = 0;
        while (!texts(list.getAdapter().getView(row, null, list)).contains(name)) {
            row++;
        }
        // The row's btnEdit button opens the package editor, which next checks is EditPackage.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btnEdit).performClick();
        EditPackage edit = next(packages, EditPackage.class);
        Backend.await(() -> edit.packageListView.getAdapter() != null);
        assertTrue(rows(edit.packageListView).contains("Mobile Prepaid"));
        ListView groups = edit.packageListView;
        // Tapping the first service group opens that group's operator details; the first
        // operator's button then opens its commission editor.
        groups.getAdapter().getView(0, null, groups).performClick();
        Intent detailsIntent = shadowOf(edit).getNextStartedActivity();
        EditPackageDetails details = start(EditPackageDetails.class, detailsIntent);
        ListView operators = details.findViewById(R.id.packageDetailsListView);
        assertTrue(rows(operators).contains("SkyTel Prepaid"));
        find(operators.getAdapter().getView(0, null, operators), android.widget.Button.class).performClick();
        Intent commissionIntent = shadowOf(details).getNextStartedActivity();
        EditCommission commission = start(EditCommission.class, commissionIntent);
        // The details id is kept so the saved row can be found on the server afterwards.
        String detailsId = commission.packageDetails.detailsId;
        // 99 is refused as a surcharge percentage, on the field, and the editor stays open.
        commission.surchargeInput.setText("99");
        click(commission, R.id.saveButton);
        assertEquals(string(R.string.please_enter_valid_percentage_surcharge), String.valueOf(commission.surchargeInput.getError()));
        commission.surchargeInput.setText("1.50");
        // A valid value finishes the editor at once, with no server call awaited, so the change is
        // held until the package update.
        click(commission, R.id.saveButton);
        assertTrue(commission.isFinishing());
        // Results are handed back in order, from commission to details and from details to the
        // editor. This is how the editor learns which service group changed.
        shadowOf(details).receiveResult(commissionIntent, shadowOf(commission).getResultCode(), shadowOf(commission).getResultIntent());
        click(details, R.id.proceedButton);
        shadowOf(edit).receiveResult(detailsIntent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // Position 0, the first group, must be marked as changed.
        assertTrue(edit.changedServiceIds.contains(0));
        click(edit, R.id.updateButton);
        clickInDialog(string(R.string.yes));
        Backend.await(edit::isFinishing);
        assertEquals(string(R.string.package_updated_successfully), toast());

        JSONArray saved = new JSONArray(Backend.post("package_details", "package_id=" + wire(edit.selectedPackage.first)));
        for (int i = 0; i < saved.length(); i++) {
            if (saved.getJSONObject(i).getString("details_id").equals(detailsId)) {
                // The value entered as 1.50 must come back from the server as "1.5".
                assertEquals("1.5", saved.getJSONObject(i).getString("commission_surcharge"));
                return;
            }
        }
        // Reached only when no saved row has the recorded details id.
        throw new AssertionError("row " + detailsId + " not saved");
    }

    @Test
    public void firebaseOtpScreenReportsThatNoSmsServiceAnswers() throws Exception {
        VerifyFirebaseMobileOTP screen = start(VerifyFirebaseMobileOTP.class, intent(VerifyFirebaseMobileOTP.class).putExtra("MobileNumber", "9876543210"));
        // Runs the posted work of startup, after which the toast names the number with the +91
        // prefix and no verification is in progress.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(toast().contains("+919876543210"));
        assertTrue(!screen.verifyInProgress);
        View keyboard = screen.findViewById(R.id.customKeyboard);
        withText(keyboard, "1").performClick();
        // A single digit followed by OK is refused with the enter-OTP toast.
        withText(keyboard, "OK").performClick();
        assertEquals(string(R.string.enter_otp), toast());
    }

    @Test
    public void mobileVerificationSendsAnOtpForANewMember() throws Exception {
        MobileVerification screen = start(MobileVerification.class, null);
        // Checks run in order: empty number, then a number that is too short, then the unaccepted
        // terms.
        click(screen, R.id.sendButton);
        assertEquals(string(R.string.enter_mobile_number), String.valueOf(screen.mobileInput.getError()));
        screen.mobileInput.setText("12345");
        click(screen, R.id.sendButton);
        assertEquals(string(R.string.enter_valid_mobile_number), String.valueOf(screen.mobileInput.getError()));
        screen.mobileInput.setText("9812300000");
        click(screen, R.id.sendButton);
        assertEquals(string(R.string.accept_terms), toast());
        screen.termsCheckBox.setChecked(true);
        click(screen, R.id.sendButton);
        Backend.await(screen::isFinishing);
        Intent otp = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.fennotro.VerifyMobileOTPNormal.class.getName(), otp.getComponent().getClassName());
        // A six-character OTP is passed to the OTP screen along with isDTRegistration set to true.
        assertEquals(6, otp.getStringExtra("OTP").length());
        assertTrue(otp.getBooleanExtra("isDTRegistration", false));
    }
}
