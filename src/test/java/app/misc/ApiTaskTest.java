package app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.adapter.AppUtils;
import app.adapter.LoginListener;
import app.adapter.NamedItem;
import app.adapter.OperatorSelectionCallback;
import app.adapter.WalletBalanceCallback;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testing.Backend;

/** ApiTask's kinds: wallet balances, the circle lookup, the device IP, and the recharge post nobody waits for. */
@RunWith(RobolectricTestRunner.class)
public class ApiTaskTest {

    /**
     * One activity serves as context, as screen and as each of the three listeners, so every
     * callback's result lands in its fields.
     */
    public static class Screen extends Activity implements WalletBalanceCallback, OperatorSelectionCallback, LoginListener {
        String credit, debit, ip;
        ArrayList circles;

        @Override
        public void onWalletBalances(String creditBalance, String debitBalance) {
            credit = creditBalance;
            debit = debitBalance;
        }

        @Override
        public void onLookupResults(ArrayList results) {
            circles = results;
        }

        @Override
        public void onIpResolved(String ip) {
            this.ip = ip;
        }
    }

    /**
     * Checked exceptions are wrapped so the balance can be read inside the lambdas passed to
     * Backend.await.
     */
    private static BigDecimal balance() {
        try {
            return new BigDecimal(new JSONObject(Backend.post("wallet_balance", "")).getString("balance"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the three numbered ApiTask kinds on one screen, kinds 1 and 2 through start() and
     * kind 3 through execute(), then waits until the wallet, lookup and IP callbacks have all
     * stored their results. It compares those results with the backend's own wallet balance and
     * with the expected circle and address. Last, it sends a recharge post built from encoded
     * parameters and checks its effect only through the wallet balance dropping.
     */
    @Test
    public void eachKindReachesItsListenerAndTheRechargePostMovesTheWallet() throws Exception {
        Backend.signIn();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        new ApiTask(screen, screen, screen, 1).start();
        new ApiTask(screen, screen, screen, 2).start();
        new ApiTask(screen, screen, screen, 3).execute();
        // credit is set in the same callback as debit, just before it, so waiting for debit covers
        // both.
        Backend.await(() -> screen.debit != null && screen.circles != null && screen.ip != null);
        // assertEquals on BigDecimal uses equals, which also compares scale, so the callback's
        // text must have the same number of decimals as the server's.
        assertEquals(balance(), new BigDecimal(screen.credit));
        assertEquals("0.00", screen.debit);
        assertEquals("Delhi NCR", ((NamedItem) screen.circles.get(0)).name);
        assertEquals("1", ((NamedItem) screen.circles.get(0)).id);
        assertEquals("127.0.0.1", screen.ip);

        BigDecimal before = balance();
        HashMap<String, String> params = new HashMap<>();
        params.put("operator_id", AppUtils.encode("1"));
        params.put("amount", AppUtils.encode("10"));
        params.put("number", AppUtils.encode("9000000001"));
        // Nothing waits on this task, so the test polls the wallet until the balance drops below
        // what it was.
        new ApiTask(screen, params).start();
        Backend.await(() -> balance().compareTo(before) < 0);
        assertTrue(balance().compareTo(before) < 0);
    }
}
