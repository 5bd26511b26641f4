/*
 * Walks through several list screens that share one adapter: choosing a circle, choosing a state,
 * the add-money menu and payment options, and the UPI app list. open() starts a screen with the
 * given extras. row() waits until the list has loaded enough items and then builds the view for
 * one position, so a test can read its text and tap it. Screens that load data depend on the
 * Backend session started by signIn. Each tap is checked through the result or the next intent
 * that Robolectric recorded.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotro.HomeActivity;
import com.fennotro.R;
import com.fennotro.add_money.AddMoney;
import com.fennotro.add_money.AddMoneyMenu1;
import com.fennotro.add_money.AddMoneyPaymentOption1;
import com.fennotro.add_money.SelectUPIApp;
import com.fennotro.home.SelectCircle;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.SelectState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Backend;

/** The list screens' rows (one adapter, a kind per screen): each row shows its item, and a tap picks it. */
@RunWith(RobolectricTestRunner.class)
public class MultiTypeAdapterTest {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Sets the component on the caller's intent, so the extras built by the test or an intent
        // a screen has just started can be passed straight on.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static View row(ListView list, int position) throws Exception {
        // Waits until the adapter exists and holds more than position items, because some lists
        // fill only after a server reply.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        ListAdapter adapter = list.getAdapter();
        // Passes a null convertView so the adapter inflates a fresh row. The row is not attached
        // to the list.
        return adapter.getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheirItemAndATapPicksIt() throws Exception {
        Backend.signIn();
        NamedItem delhi = new NamedItem();
        delhi.id = "1";
        delhi.name = "Delhi NCR";
        NamedItem gujarat = new NamedItem();
        gujarat.id = "3";
        gujarat.name = "Gujarat";
        SelectCircle circles = open(SelectCircle.class, new Intent().putExtra("CircleList", new ArrayList<>(List.of(delhi, gujarat))));
        View circle = row(circles.listView, 1);
        assertEquals("Gujarat", text(circle, R.id.txtCircle));
        circle.performClick();
        // Picking a circle ends the screen and returns its ID and name in the result intent,
        // rather than starting another screen.
        assertTrue(circles.isFinishing());
        assertEquals("3", shadowOf(circles).getResultIntent().getStringExtra("CircleID"));
        assertEquals("Gujarat", shadowOf(circles).getResultIntent().getStringExtra("CircleName"));

        ServiceStatus postpaid = new ServiceStatus("Mobile Postpaid", true, "2", "red_circle.png", "1");
        SelectState states = open(SelectState.class, new Intent().putExtra("ServiceStatus", postpaid).putExtra("changeOperator", false));
        View state = row(states.listView, 1);
        // Maharashtra and its ID 2 come from the backend's state list, not from the test.
        assertEquals("Maharashtra", text(state, R.id.txtStateName));
        state.performClick();
        Intent operators = shadowOf(states).getNextStartedActivity();
        assertEquals(SelectOperator.class.getName(), operators.getComponent().getClassName());
        assertEquals("2", operators.getStringExtra("StateID"));
        assertTrue(operators.getBooleanExtra("isStateView", false));

        // AddMoneyMenu1 builds its rows from this static list, so it has to be set before the
        // screen opens.
        HomeActivity.serviceStatusList = new ArrayList<>(List.of(new ServiceStatus("DMT", true),
                new ServiceStatus("UPI Payment", true, "20", "purple_circle.png", "4")));
        AddMoneyMenu1 menu = open(AddMoneyMenu1.class, new Intent());
        View bank = row(menu.listView, 1);
        assertEquals(menu.getString(R.string.bank_upi), text(bank, R.id.txtTitle));
        View upi = row(menu.listView, 0);
        assertEquals("UPI Payment", text(upi, R.id.txtTitle));
        upi.performClick();
        AddMoneyPaymentOption1 options = open(AddMoneyPaymentOption1.class, shadowOf(menu).getNextStartedActivity());
        // The options list is first filled before the server's reply arrives. This waits until the
        // first item carries the server's max_amount, so the tap below passes real limits on.
        Backend.await(() -> options.listView.getAdapter().getCount() > 0 && "50000.00".equals(
                ((java.util.Map<?, ?>) options.listView.getAdapter().getItem(0)).get("max_amount")));
        View option = row(options.listView, 0);
        assertEquals("Pay with UPI app", text(option, R.id.txtTitle));
        assertEquals("Credited after the payment is confirmed", text(option, R.id.txtRemarks));
        option.performClick();
        Intent apps = shadowOf(options).getNextStartedActivity();
        assertEquals(SelectUPIApp.class.getName(), apps.getComponent().getClassName());
        assertEquals("100.00", apps.getStringExtra("min_amount"));
        assertEquals("50000.00", apps.getStringExtra("max_amount"));

        SelectUPIApp upiApps = open(SelectUPIApp.class, apps);
        View app = row(upiApps.appList, 0);
        assertEquals("Google Pay", text(app, R.id.txtOfferName));
        app.performClick();
        Intent store = shadowOf(upiApps).getNextStartedActivity();
        // No UPI app is installed yet, so tapping Google Pay opens its store page and does not
        // start a payment.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.google.android.apps.nbu.paisa.user", store.getDataString());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.phonepe.app";
        // Installs PhonePe, so tapping its row starts AddMoney with that app and the limits.
        shadowOf(upiApps.getPackageManager()).installPackage(installed);
        row(upiApps.appList, 1).performClick();
        Intent pay = shadowOf(upiApps).getNextStartedActivity();
        assertEquals(AddMoney.class.getName(), pay.getComponent().getClassName());
        assertEquals("PhonePe", ((UpiApp) pay.getSerializableExtra("UPIApp")).name);
        assertEquals("50000.00", pay.getStringExtra("max_amount"));
    }
}
