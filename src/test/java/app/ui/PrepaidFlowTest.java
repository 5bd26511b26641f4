/*
 * Drives the prepaid recharge screens under Robolectric against Backend and checks what each
 * listener leaves in the form's views and fields. Every test starts signed in through signIn, and
 * all but the last open MobilePrepaid through prepaidForm, waiting for its asynchronous loads
 * before acting. Picker screens are opened from the intent the form started and tapped, and their
 * result intent is fed back with receiveResult, so control passes from form to picker and back as
 * it would on a device. Replies arrive off the main thread, so the tests wait with Backend.await
 * on view state or use settle for a fixed drain.
 */
package app.ui;

import static testing.Backend.wire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import app.adapter.ServiceStatus;
import com.fennotro.R;
import com.fennotro.home.DTHWrongRechargeList;
import com.fennotro.home.MobilePlansActivity;
import com.fennotro.home.MobilePrepaid;
import com.fennotro.home.MobilePrepaidConfirm;
import com.fennotro.home.SelectCircle;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.SelectPromocode;
import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import testing.Backend;
import testing.Screen;

/**
 * The recharge form's listeners as MobilePrepaid, its pickers, its confirm screen and the
 * wrong-recharge list run them: number lookup, operator/circle/plan pickers, promo codes, paging.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepaidFlowTest {

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each one starts with a signed-in session whatever the
        // previous test left behind.
        Backend.signIn();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // loads on create have begun before the caller touches it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call checks the
        // following start. The returned intent is both what open launches and the request that
        // receiveResult matches later.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** MobilePrepaid as the home tab's Mobile Prepaid tile starts it, once its operators have loaded. */
    private static MobilePrepaid prepaidForm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobilePrepaid.class)
                .putExtra("ServiceStatus", new ServiceStatus("Mobile Prepaid", true, "1", "blue_circle.png", "1"));
        MobilePrepaid form = open(MobilePrepaid.class, intent);
        // Both lists are filled after create, so the form is handed back only once each has an
        // entry. The number lookups in the tests need lookupResults in place.
        Backend.await(() -> form.operators.size() > 0 && form.lookupResults.size() > 0);
        return form;
    }

    private static void typeNumber(MobilePrepaid form, String number, String operator) throws Exception {
        form.mobileNumber.setText(number);
        // Setting the text fires the form's number watcher. The wait ends when the operator
        // caption matches and txtPlan is shown, which the first test ties to the operator's
        // options having been fetched, so later asserts see both the lookup and that fetch.
        Backend.await(() -> form.operator.getText().toString().equals(operator) && form.txtPlan.getVisibility() == View.VISIBLE);
    }

    @Test
    public void typedNumberLooksUpOperatorCircleAndTheOperatorsOptions() throws Exception {
        MobilePrepaid form = prepaidForm();
        // Two operators come back, and the picks below see them with ids 1 and 2.
        assertEquals(2, form.operators.size());
        // each field has its caption; the ids the form reads back are not shown
        assertEquals(form.getString(R.string.mobile_number_), form.lblNumber.getText().toString());
        assertEquals(form.getString(R.string.circle), form.lblCircle.getText().toString());
        assertEquals(form.getString(R.string.amount), form.lblInfo.getText().toString());
        // the longest number series wins: 98765 is SkyTel in Delhi NCR, 9876 would be Maharashtra
        typeNumber(form, "9876501234", "SkyTel Prepaid");
        // The id fields stay hidden and carry the chosen ids as text, "1" here, while only the
        // names show.
        assertEquals(View.GONE, form.txtOperatorID.getVisibility());
        assertEquals(View.GONE, form.circleID.getVisibility());
        assertEquals("1", form.txtOperatorID.getText().toString());
        assertEquals("SkyTel Prepaid", form.operator.getText().toString());
        assertEquals("1", form.circleID.getText().toString());
        assertEquals("Delhi NCR", form.circle.getText().toString());
        // the operator id change fetched the operator's options and remarks
        assertEquals(View.VISIBLE, form.txtRoffer.getVisibility());
        assertEquals(View.VISIBLE, form.txtPlanSheet.getVisibility());
        assertEquals("Recharges are credited within a minute", form.remarks.getText().toString());
        assertEquals("1", form.hasPromo);

        typeNumber(form, "9823001234", "Metro Mobile Prepaid");
        assertEquals("Metro Mobile Prepaid", form.operator.getText().toString());
        assertEquals("Gujarat", form.circle.getText().toString());

        // a number of no known series clears the choice
        form.mobileNumber.setText("6000012345");
        // The wait is on the operator caption emptying; the id fields then read "0" and a toast
        // reports that no operator was found.
        Backend.await(() -> form.operator.getText().length() == 0);
        assertEquals("0", form.txtOperatorID.getText().toString());
        assertEquals("0", form.circleID.getText().toString());
        assertEquals(form.getString(R.string.operator_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedOperatorCircleAndPlanFillTheForm() throws Exception {
        MobilePrepaid form = prepaidForm();
        typeNumber(form, "9876501234", "SkyTel Prepaid");
        // browsing plans needs a valid number
        form.mobileNumber.setText("98765");
        // Five digits are too short, so clicking txtPlan sets an error on the number field and
        // starts nothing.
        form.txtPlan.performClick();
        assertEquals(form.getString(R.string.please_enter_a_valid_mobile_number), form.mobileNumber.getError().toString());
        assertNull(shadowOf(form).getNextStartedActivity());
        form.mobileNumber.setText("9876501234");
        // Retyping a full number starts another lookup, and settle lets its replies land now so
        // none arrive after the manual picks below.
        settle();

        form.operator.performClick();
        Intent pickOperator = next(form, SelectOperator.class);
        // The picker is opened with the form's own intent so it sees the same extras. Clicking
        // grid cell 1 picks the second operator and finishes the picker with a result intent.
        SelectOperator operators = open(SelectOperator.class, pickOperator);
        operators.gridView.getAdapter().getView(1, null, operators.gridView).performClick();
        assertTrue(operators.isFinishing());
        // receiveResult hands that result to the form under the original request, which is how id
        // "2" and its name reach the form's fields.
        shadowOf(form).receiveResult(pickOperator, Activity.RESULT_OK, shadowOf(operators).getResultIntent());
        assertEquals("2", form.txtOperatorID.getText().toString());
        assertEquals("Metro Mobile Prepaid", form.operator.getText().toString());

        form.circle.performClick();
        Intent pickCircle = next(form, SelectCircle.class);
        SelectCircle circles = open(SelectCircle.class, pickCircle);
        // Row 2 of the circle list is the third circle, id "3".
        circles.listView.getAdapter().getView(2, null, circles.listView).performClick();
        shadowOf(form).receiveResult(pickCircle, Activity.RESULT_OK, shadowOf(circles).getResultIntent());
        assertEquals("3", form.circleID.getText().toString());
        assertEquals("Gujarat", form.circle.getText().toString());

        // Picking an operator sets off another fetch of its options, and settle lets that fetch
        // finish before txtPlan is used again.
        settle();
        form.txtPlan.performClick();
        Intent browse = next(form, MobilePlansActivity.class);
        // The plan browser is told the operator that was picked, not the one the number lookup
        // found.
        assertEquals("2", browse.getStringExtra("OperatorID"));
        MobilePlansActivity plans = open(MobilePlansActivity.class, browse);
        Backend.await(() -> plans.tabLayout.getTabCount() > 0);
        // Two plan tabs load, and selecting tab 1 moves the pager to the second page.
        assertEquals(2, plans.tabLayout.getTabCount());
        plans.tabLayout.getTabAt(1).select();
        assertEquals(1, plans.viewPager.getCurrentItem());
        settle();
        ListView rows = null;
        // The pager may keep more than one PlansFragment alive, so the second tab's page is found
        // by its single plan rather than by its position.
        for (Fragment page : plans.getSupportFragmentManager().getFragments()) {
            if (page instanceof PlansFragment && ((PlansFragment) page).plans.size() == 1) {
                rows = ((PlansFragment) page).listView;
            }
        }
        // Clicking the only plan finishes the browser. Its result sets amount to 29 and shows the
        // plan text with a newline between the benefit and the validity.
        rows.getAdapter().getView(0, null, rows).performClick();
        assertTrue(plans.isFinishing());
        shadowOf(form).receiveResult(browse, Activity.RESULT_OK, shadowOf(plans).getResultIntent());
        assertEquals("29", form.amount.getText().toString());
        assertEquals("2 GB data\nValidity: 2 days", form.txtDescription.getText().toString());
        assertEquals(View.VISIBLE, form.txtDescription.getVisibility());
    }

    /**
     * Native graphics mode gives real bitmaps, so the logos decode and the operator image passed
     * to the confirm screen has bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void promoCodeIsRefusedOrAppliedAndCleared() throws Exception {
        MobilePrepaid form = prepaidForm();
        typeNumber(form, "9876501234", "SkyTel Prepaid");
        form.amount.setText("100");
        // the operators' logos are fetched in the background and the chosen one goes on to the confirm screen
        Backend.await(() -> ((app.adapter.OperatorInfo) form.operators.get(0)).image != null);
        // The length check on the image extra is why the logo wait above has to come first.
        form.btnProceedPayment.performClick();
        Intent toConfirm = next(form, MobilePrepaidConfirm.class);
        assertTrue(toConfirm.getByteArrayExtra("operator_image").length > 0);
        MobilePrepaidConfirm confirm = open(MobilePrepaidConfirm.class, toConfirm);
        // The promo link shows for this operator, and tapping it opens the code picker with the
        // amount as recharge_amount.
        assertEquals(View.VISIBLE, confirm.tvPromoLink.getVisibility());
        confirm.tvPromoLink.performClick();
        Intent choose = next(confirm, SelectPromocode.class);
        assertEquals("100", choose.getStringExtra("recharge_amount"));
        SelectPromocode promos = open(SelectPromocode.class, choose);
        Backend.await(() -> promos.listView.getAdapter().getCount() > 0);
        // FIRST50 asks for Rs 199, DTH5 is for DTH operators: both refused
        for (int i = 0; i < 2; i++) {
            // Toasts are cleared before each tap so the wait below sees only the reply to this
            // code, not the one left from the previous code.
            ShadowToast.reset();
            promos.listView.getAdapter().getView(i, null, promos.listView).performClick();
            Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
            // Both refusals show the same failed_to_fetch_promocodes toast and leave the picker
            // open, so nothing goes back to the confirm screen.
            assertEquals(promos.getString(R.string.failed_to_fetch_promocodes), ShadowToast.getTextOfLatestToast());
            assertFalse(promos.isFinishing());
        }

        // DTH5 on a Rs 500 DTH recharge (as ServiceConfirm asks) is applied and handed back
        Intent dth = new Intent(choose).putExtra("recharge_amount", "500").putExtra("operator_id", "5").putExtra("service_id", "4");
        SelectPromocode dthPromos = open(SelectPromocode.class, dth);
        Backend.await(() -> dthPromos.listView.getAdapter().getCount() > 0);
        // with the first code's operator logos loaded, the second code still shows below it and is tapped there
        Backend.await(() -> ((ImageView) dthPromos.listView.getChildAt(0).findViewById(R.id.operator_logo)).getDrawable() != null);
        // Screen.tap touches the row at its real position, so the row must be laid out. Row 1 is
        // the DTH5 code.
        Screen.tap(dthPromos.listView.getChildAt(1));
        Backend.await(dthPromos::isFinishing);
        Intent applied = shadowOf(dthPromos).getResultIntent();
        assertEquals("2", applied.getStringExtra("promocode_id"));
        // The result reaches the confirm screen under its own request intent choose, even though
        // the code was picked on the DTH picker.
        shadowOf(confirm).receiveResult(choose, Activity.RESULT_OK, applied);
        assertEquals("DTH5", confirm.tvPromoName.getText().toString());
        assertEquals(View.VISIBLE, confirm.llPromoDetails.getVisibility());
        assertEquals(View.GONE, confirm.tvPromoLink.getVisibility());
        // Tapping the promo icon removes the code: its text empties, the details hide and the link
        // comes back.
        confirm.ivPromoIcon.performClick();
        assertEquals("", confirm.tvPromoCode.getText().toString());
        assertEquals(View.GONE, confirm.llPromoDetails.getVisibility());
        assertEquals(View.VISIBLE, confirm.tvPromoLink.getVisibility());
    }

    @Test
    public void contactIconAsksForTheContactsPermissionThenOpensThePicker() throws Exception {
        MobilePrepaid form = prepaidForm();
        // The field is laid out 600 px wide and 80 px high so that the touch points below fall on
        // real parts of it.
        form.mobileNumber.layout(0, 0, 600, 80);
        long now = SystemClock.uptimeMillis();
        // x=590 lies in the last 10 px of the field, where the contact icon sits, while x=100
        // lands on the text.
        MotionEvent onIcon = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 590, 40, 0);
        MotionEvent onText = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 40, 0);
        form.mobileNumber.dispatchTouchEvent(onText);
        assertNull(shadowOf(form).getLastRequestedPermission());
        // Without READ_CONTACTS, the icon touch is consumed and asks for the permission under
        // request code 6571.
        assertTrue(form.mobileNumber.dispatchTouchEvent(onIcon));
        assertEquals(6571, shadowOf(form).getLastRequestedPermission().requestCode);
        assertNotNull(shadowOf(form).getNextStartedActivity()); // the system's permission prompt

        // Once the permission is granted, the same touch starts an ACTION_PICK intent. The prompt
        // was already taken off the queue above, so the pick is the next start.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertTrue(form.mobileNumber.dispatchTouchEvent(onIcon));
        assertEquals(Intent.ACTION_PICK, shadowOf(form).getNextStartedActivity().getAction());
    }

    @Test
    public void wrongRechargeListLoadsTheNextPageOnScroll() throws Exception {
        // a retailer with no complaints sees the empty text
        Backend.signIn("9123456780", "Retail@456");
        DTHWrongRechargeList none = open(DTHWrongRechargeList.class, new Intent(RuntimeEnvironment.getApplication(), DTHWrongRechargeList.class));
        Backend.await(() -> none.emptyStateLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.emptyStateLayout.getVisibility());
        // The empty text is the first child of emptyStateLayout.
        assertEquals(none.getString(R.string.report_no_records), ((android.widget.TextView) none.emptyStateLayout.getChildAt(0)).getText().toString());
        // The test switches back to the default retailer, whose complaints the rest of the test
        // adds and pages through.
        Backend.signIn();

        // Twelve complaints give the list rows to page through. Each incorrect number joins the
        // uptime with the loop index, so no two are alike.
        for (int i = 0; i < 12; i++) {
            Backend.post("dth_wrong_recharge", "operator_id=" + wire("5") + "&incorrect_number=" + wire("30" + SystemClock.uptimeMillis() + i)
                    + "&correct_number=" + wire("3012345678") + "&description=" + wire("Wrong box id"));
        }
        // The expected total comes from the count reply rather than from the 12 posted, since the
        // account may already hold other complaints.
        int total = Integer.parseInt(new JSONObject(Backend.post("dth_wrong_recharge_count", "")).getString("count"));
        DTHWrongRechargeList list = open(DTHWrongRechargeList.class, new Intent(RuntimeEnvironment.getApplication(), DTHWrongRechargeList.class));
        // loadedCount and totalCount are set by the reply to the first page.
        Backend.await(() -> list.loadedCount > 0);
        assertEquals(total, list.totalCount);
        // Each 200 px scroll must bring in more rows, and the assert after the wait fails if a
        // scroll loaded nothing. The loop stops when every counted complaint is loaded.
        while (list.loadedCount < total) {
            int loaded = list.loadedCount;
            list.recyclerView.scrollBy(0, 200);
            Backend.await(() -> list.loadedCount > loaded);
            assertTrue(list.loadedCount > loaded);
        }
        // pages follow on by offset: every complaint once
        java.util.Set<String> refs = new java.util.HashSet<>();
        // With loadedCount stopped at total, a set of refNo values as large as total shows the
        // pages neither repeated nor skipped a complaint.
        for (Object item : (ArrayList) list.itemList.item) {
            refs.add(((RechargeItem) item).refNo);
        }
        assertEquals(total, refs.size());
        // everything is loaded: the load-more footer is hidden and scrolling asks for nothing more
        assertTrue(list.scrollListener.wrapperAdapter.hidden);
        assertEquals(View.GONE, list.emptyStateLayout.getVisibility());
        // A scroll made after everything is loaded, drained by settle, must leave loadedCount at
        // total.
        list.recyclerView.scrollBy(0, 200);
        settle();
        assertEquals(total, list.loadedCount);
    }

    /** Lets replies already under way come in (about a second). */
    private static void settle() throws InterruptedException {
        // Each of twenty rounds idles the main looper and then sleeps 50 ms. The idle runs
        // callbacks already posted, and the sleep gives background replies time to post more.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
