/*
 * Signs in before each test and drives three of the service screens, using Backend.await wherever
 * results come back from the network. The DTH lookup screen lists operators, refuses to proceed
 * with none picked, finds no connection for the first operator, and for the second opens a
 * confirmation dialog with the customer id and bill rows; proceeding from that dialog finishes
 * with an OK result carrying the operator and the customer number. The bill form is reached
 * through the operator picker, whose result is fed back in by hand; a due bill fixes the amount,
 * and with the PIN check off, confirming takes exactly that amount from the wallet. The plans
 * screen changes the price by the chosen duration and returns it when the row is tapped.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.fennotro.R;
import com.fennotro.home.DTHPlansActivity;
import com.fennotro.home.MobileToDTHID;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.Service;
import com.fennotro.home.ServiceConfirm;
import app.adapter.ServiceStatus;
import java.math.BigDecimal;
import org.json.JSONObject;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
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
 * The service form's pickers and bill fetch as Service runs them: DTH customer id from a registered
 * mobile, a DTH plan with its duration, and a bill fetched for a consumer number and paid.
 */
@RunWith(RobolectricTestRunner.class)
public class DthPickersTest {

    /**
     * Every screen here loads its data from the backend, so each test needs a signed-in session
     * first.
     */
    @Before
    public void signIn() throws Exception {
        Backend.signIn();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registeredMobileGivesOperatorAndCustomerIdBack() throws Exception {
        MobileToDTHID lookup = Robolectric.buildActivity(MobileToDTHID.class,
                new Intent(RuntimeEnvironment.getApplication(), MobileToDTHID.class).putExtra("service_id", "4")).setup().get();
        // The grid gets its adapter only once the operator list has arrived.
        Backend.await(() -> lookup.gvOperator.getAdapter() != null);
        assertEquals(4, lookup.gvOperator.getAdapter().getCount());
        lookup.etLandLine.setText("9812300022");
        lookup.btnProceed.performClick();
        // With no operator selected, proceeding only shows a toast.
        assertEquals(lookup.getString(R.string.please_select_operator), ShadowToast.getTextOfLatestToast());

        // the tapped operator is the selected one; StarDish has no box on this mobile
        OperatorListAdapter2 operators = (OperatorListAdapter2) lookup.gvOperator.getAdapter();
        // getView builds a fresh tile, and clicking it marks its position as the adapter's
        // selected one.
        operators.getView(0, null, lookup.gvOperator).performClick();
        assertEquals(0, operators.selectedPosition);
        lookup.btnProceed.performClick();
        // The count has to pass 1 because the "please select" toast already counted as one.
        Backend.await(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("No DTH connection found for this number", ShadowToast.getTextOfLatestToast());

        // OrbitTV's tile, its logo loaded, is tapped where it shows
        Backend.await(() -> ((ImageView) lookup.gvOperator.getChildAt(1).findViewById(R.id.operatorLogo)).getDrawable() != null);
        // The tap is made only once the tile's logo has loaded, so it lands on the tile as it is
        // drawn.
        Screen.tap(lookup.gvOperator.getChildAt(1));
        assertEquals(1, operators.selectedPosition);
        lookup.btnProceed.performClick();
        // The dialog can exist before its content is filled in, so the wait also needs the number
        // view.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvPopupNumber) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView number = confirm.findViewById(R.id.tvPopupNumber);
        // The dialog shows the customer id the backend found, not the mobile number typed in.
        assertEquals("7001122334", number.getText().toString());
        LinearLayout rows = confirm.findViewById(R.id.llBill);
        assertEquals("Customer Name", ((TextView) rows.getChildAt(0).findViewById(R.id.tvKey)).getText().toString());
        assertEquals("Karan Mehta", ((TextView) rows.getChildAt(0).findViewById(R.id.tvValue)).getText().toString());
        // with the operator's logo loaded, the number, the bill and both buttons are still on the screen
        Backend.await(() -> ((ImageView) confirm.findViewById(R.id.ivOperator)).getDrawable() != null);
        Screen.shown(number);
        Screen.shown(rows.getChildAt(0).findViewById(R.id.tvValue));
        Screen.shown(confirm.findViewById(R.id.btnPopupConfirm));

        // The proceed button in the dialog closes it and returns the result to the caller.
        Screen.tap(confirm.findViewById(R.id.btnLandLineProceed));
        assertFalse(confirm.isShowing());
        assertTrue(lookup.isFinishing());
        Intent result = shadowOf(lookup).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(lookup).getResultCode());
        // The result carries the operator's id from the backend, not its grid position 1.
        assertEquals("6", result.getStringExtra("OperatorID"));
        assertEquals("OrbitTV DTH", result.getStringExtra("OperatorName"));
        assertEquals("7001122334", result.getStringExtra("CustomerNumber"));
    }

    /** A bill service's form with its first operator picked through the operator picker, and its bill button. */
    private static Service billForm(ServiceStatus service) throws Exception {
        // The form is started with the service in its intent, the same way Service is opened.
        Service form = Robolectric.buildActivity(Service.class, new Intent(RuntimeEnvironment.getApplication(), Service.class)
                .putExtra("ServiceStatus", service)).setup().get();
        Backend.await(() -> form.operators.size() > 0);
        // Tapping the operator name starts the picker; its intent is then used to build the picker
        // activity itself.
        form.operatorNameView.performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        SelectOperator operators = Robolectric.buildActivity(SelectOperator.class, pick).setup().get();
        operators.gridView.getAdapter().getView(0, null, operators.gridView).performClick();
        // The picker's result is handed back to the form as if the picker had returned it.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(operators).getResultIntent());
        // The form adds its input fields only after an operator is chosen.
        Backend.await(() -> form.fieldContainer.getChildCount() > 0);
        return form;
    }

    /** Fetches the bill of the number typed in the form; gives the confirmation it opens. */
    private static ServiceConfirm fetchBill(Service form, String number) throws Exception {
        ((EditText) form.fieldContainer.getChildAt(0).findViewById(R.id.input)).setText(number);
        // The first option's help text is the bill-details button that starts the fetch.
        form.optionsGrid.getChildAt(0).findViewById(R.id.helpTxt).performClick();
        // peek leaves the intent in place, so getNextStartedActivity can still take it.
        Backend.await(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(form).getNextStartedActivity();
        assertEquals(ServiceConfirm.class.getName(), confirm.getComponent().getClassName());
        return Robolectric.buildActivity(ServiceConfirm.class, confirm).setup().get();
    }

    private static BigDecimal balance() {
        try {
            return new BigDecimal(new JSONObject(Backend.post("wallet_balance", "")).getString("balance"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void billIsFetchedForTheConsumerNumberAndPaidFromTheWallet() throws Exception {
        Service form = billForm(new ServiceStatus("Electricity", true, "5", "gold_triangle.png", "2"));
        TextView fetch = form.optionsGrid.getChildAt(0).findViewById(R.id.helpTxt);
        assertEquals(form.getString(R.string.bill_details), fetch.getText().toString());
        ((EditText) form.fieldContainer.getChildAt(0).findViewById(R.id.input)).setText("100200399");
        // This consumer number has no bill due, so the fetch ends in a toast and no confirmation
        // opens.
        fetch.performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No bill is due for this number.", ShadowToast.getTextOfLatestToast());
        ServiceConfirm power = fetchBill(form, "100200300");
        // The confirmation carries the id of the operator picked in the form.
        assertEquals("7", power.operatorId);
        assertEquals("Suresh Patil", power.billDetails.getString("customer_name"));
        // the bill's due amount is the amount, which can't be changed
        assertEquals("1240.50", power.amountInput.getText().toString());
        assertFalse(power.amountInput.isEnabled());

        // commit writes the flag at once, and with the PIN check off, confirming pays straight
        // away without the PIN screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("pin_pref", 0).edit().putBoolean("validate_pin", false).commit();
        ServiceConfirm water = fetchBill(billForm(new ServiceStatus("Water", true, "6", "teal_square.png", "2")), "WW-44120");
        assertEquals("310.00", water.amountInput.getText().toString());
        BigDecimal before = balance();
        water.confirmButton.performClick();
        // The payment finishes later, so the test polls until the balance has changed.
        Backend.await(() -> balance().compareTo(before) != 0);
        // The wallet drops by exactly the fetched bill amount.
        assertEquals(new BigDecimal("310.00"), before.subtract(balance()));
    }

    @Test
    public void pickedPlanReturnsTheChosenDurationsPrice() throws Exception {
        DTHPlansActivity plans = Robolectric.buildActivity(DTHPlansActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DTHPlansActivity.class).putExtra("OperatorID", "5")).setup().get();
        Backend.await(() -> plans.planListView.getAdapter() != null);
        assertEquals(2, plans.planListView.getAdapter().getCount());
        // The second plan's row is built directly from the adapter.
        View row = plans.planListView.getAdapter().getView(1, null, plans.planListView);
        TextView price = row.findViewById(R.id.txtPrice);
        // the first duration is chosen at first
        assertEquals("349", price.getText().toString());
        ChipGroup durations = row.findViewById(R.id.chipGroupPriceType);
        assertEquals(3, durations.getChildCount());
        Chip threeMonths = (Chip) durations.getChildAt(1);
        assertEquals("3 Months", threeMonths.getText().toString());
        // Checking the three-month chip unchecks the first, so only one duration is chosen at a
        // time.
        threeMonths.performClick();
        assertFalse(((Chip) durations.getChildAt(0)).isChecked());
        // The shown price becomes 1047, three times the 349 shown for the first duration.
        assertEquals("1047", price.getText().toString());

        // Tapping the row returns the price of the chosen duration, not the first one's.
        row.performClick();
        assertTrue(plans.isFinishing());
        Intent result = shadowOf(plans).getResultIntent();
        assertEquals("1047", result.getStringExtra("Amount"));
        // The description is the plan's lines followed by the chosen validity, separated by
        // newlines.
        assertEquals("Basic Family and 12 sports channels\nSports Plus\nValidity: 3 Months", result.getStringExtra("Description"));
    }
}
