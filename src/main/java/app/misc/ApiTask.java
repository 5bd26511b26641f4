/*
 * Sends one request for a screen and, for the kinds that wait for a reply, parses it and calls the
 * listener cast to the type that kind needs. start picks the request by kind, and load, send and
 * execute only call start. Every kind except 3 goes through ApiRequest with this object as its
 * response listener. Kind 3 is a plain Volley GET whose own callbacks reach the LoginListener, so
 * onResponse never sees it.
 */
package app.misc;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.widget.ApiRequest;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.ApiUrls;
import app.adapter.LoginListener;
import app.adapter.MultiTypeHolder;
import app.adapter.NamedItem;
import app.adapter.OperatorSelectionCallback;
import app.adapter.ResponseListener;
import app.adapter.WalletBalanceCallback;

/**
 * The app's small background requests, by kind: 1 the wallet balances for a WalletBalanceCallback, 2 the
 * lookup list (circles) for an OperatorSelectionCallback (this is the request's listener), 3 the device's public IP for a
 * LoginListener. Made with (activity, params) it posts a recharge or bill request whose reply nobody waits for.
 */
public final class ApiTask implements ResponseListener {
    public final Context context;
    public final Activity activity;
    /**
     * Its type must match kind: OperatorSelectionCallback for 2, LoginListener for 3, and
     * WalletBalanceCallback for any other kind except 0. A mismatch throws ClassCastException at
     * the cast.
     */
    public final Object listener;
    public final int kind;
    public final HashMap params;

    public ApiTask(Context context, Activity activity, Object listener, int kind) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        this.kind = kind;
        this.params = new HashMap();
    }

    /**
     * Fire-and-forget form: it is kind 0 with no listener and uses the caller's params map instead
     * of an empty one.
     */
    public ApiTask(Activity activity, HashMap params) {
        this.context = activity;
        this.activity = activity;
        this.listener = null;
        this.kind = 0;
        this.params = params;
    }

    public final void start() {
        switch (this.kind) {
            case 0:
                new ApiRequest(this.context, this.activity, ApiUrls.RECHARGE_REQUEST, this.params, this, Boolean.FALSE).send();
                return;
            case 3:
                LoginListener loginListener = (LoginListener) this.listener;
                // On the app's one request queue, as every other request, so no queue is left running.
                MultiTypeHolder.getInstance(this.context).initImageLoader().add(new StringRequest(Request.Method.GET, ApiUrls.publicIpUrl,
                        ip -> loginListener.onIpResolved(ip.trim()), error -> loginListener.onIpResolved("")));
                return;
            case 2:
                new ApiRequest(this.context, this.activity, ApiUrls.lookupUrl, this.params, this, Boolean.TRUE).send();
                return;
            default:
                new ApiRequest(this.context, this.activity, ApiUrls.WALLET_BALANCE, this.params, this, Boolean.FALSE).send();
        }
    }

    public final void load() {
        start();
    }

    public final void send() {
        start();
    }

    public final void execute() {
        start();
    }

    @Override
    public void onResponse(String response, boolean error) {
        // Replies for kind 0 are ignored. Errors and a null body are dropped without telling the
        // listener.
        if (error || response == null || this.kind == 0) {
            return;
        }
        try {
            if (this.kind == 2) {
                // Expects a JSON array of objects, each with string id and name; for example,
                // [{"id":"1","name":"A"}] gives one NamedItem. A row missing either key throws,
                // and the catch below then drops the whole list, so the listener is not called.
                JSONArray rows = new JSONArray(response);
                ArrayList results = new ArrayList();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    NamedItem item = new NamedItem();
                    item.id = row.getString("id");
                    item.name = row.getString("name");
                    results.add(item);
                }
                ((OperatorSelectionCallback) this.listener).onLookupResults(results);
            } else {
                // Any kind other than 0 and 2 is read as wallet balances here. balance is
                // required, and debit_balance becomes "0.00" when it is absent.
                JSONObject balances = new JSONObject(response);
                ((WalletBalanceCallback) this.listener).onWalletBalances(balances.getString("balance"),
                        balances.optString("debit_balance", "0.00"));
            }
        } catch (Exception e) {
            // Parse errors and exceptions thrown by the listener both end here and are only
            // printed.
            e.printStackTrace();
        }
    }
}
