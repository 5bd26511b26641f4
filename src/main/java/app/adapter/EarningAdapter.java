/*
 * Binds each report row into one layout by switching on kind. The constructor stores the rows and
 * the layout. getCount and getItem read walletList for kind 2 and items for every other kind.
 * getView then fills the shared title, subtitle, amount, date, balance and icon views from the row
 * type that kind selects. The kind passed in must match the element type of the list, because
 * getView casts each row to that type.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.text.Html;

import com.fennotro.R;

import java.util.HashMap;
import java.util.List;

import app.ui2.EarningItem;
import common.NotificationItem;
import common.NotificationItem;

/**
 * The list adapter of the report rows, one kind per row shape: the earning rows (EarningItem, the
 * two-argument form), 2 the wallet statement (WalletTransaction), 4 the sale per operator and 5 the
 * wallet ledger (HashMap rows), 0 the notifications and 6 the news (NotificationItem rows), 1 FAQ's help topics (HelpItem). Each row shows a title, a second line, an amount, a date, a balance
 * and the operator's icon.
 */
public class EarningAdapter extends ArrayAdapter {

    /** The two-argument form: EarningItem rows. */
    public static final int EARNING = -1;

    public Context context;
    public Activity activity;
    public int kind;
    public List items;
    /**
     * Set only for kind 2, where it is the same list as items; for any other kind it stays null,
     * so only the kind 2 paths may read it.
     */
    public List<WalletTransaction> walletList;
    public WalletBalanceCallback balanceCallback;
    // The row layout, under the names its callers set it by.
    public int layoutResource, layoutId, resource, layoutResId;

    public EarningAdapter(Activity activity, List<EarningItem> rows) {
        this(activity, R.layout.list_earning, rows, EARNING);
    }

    /**
     * layout is the row layout that getView inflates; every element of rows must be of the type
     * that kind expects.
     */
    public EarningAdapter(Activity activity, int layout, List rows, int kind) {
        super(activity, layout, rows);
        this.context = activity;
        this.activity = activity;
        this.kind = kind;
        this.items = rows;
        if (kind == 2) {
            this.walletList = rows;
        }
        this.layoutResource = layout;
        this.layoutId = layout;
        this.resource = layout;
        this.layoutResId = layout;
    }

    @Override
    public int getCount() {
        return kind == 2 ? walletList.size() : items.size();
    }

    @Override
    public Object getItem(int position) {
        return kind == 2 ? walletList.get(position) : items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so a branch that hides a view must also show it again
        // when needed; kind 0 sets the icon back to VISIBLE for that reason.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutResource, parent, false);
        TextView title = row.findViewById(R.id.rowTitle);
        TextView subtitle = row.findViewById(R.id.rowSubtitle);
        TextView amount = row.findViewById(R.id.rowAmount);
        TextView date = row.findViewById(R.id.rowDate);
        TextView balance = row.findViewById(R.id.rowBalance);
        ImageView icon = row.findViewById(R.id.rowIcon);
        String rs = context.getString(R.string.rs) + " ";
        if (kind == EARNING) {
            EarningItem item = (EarningItem) getItem(position);
            title.setText(item.operatorName + " " + item.number);
            subtitle.setText(item.txnId);
            amount.setText(rs + item.rechargeAmount);
            date.setText(item.date);
            balance.setText(context.getString(R.string.commission) + " " + rs + item.creditAmount);
            AppUtils.loadImage(context, icon, ApiUrls.operatorImageBaseUrl + item.icon);
        } else if (kind == 2) {
            WalletTransaction item = walletList.get(position);
            title.setText(item.remark);
            subtitle.setText(item.number == null ? "" : item.number);
            // A row counts as a credit only when creditAmount is above zero; otherwise the debit
            // amount is shown. For example, credit 0 and debit 50 shows "- ", then the currency
            // text, then 50, in red.
            boolean credit = item.creditAmount.signum() > 0;
            amount.setText((credit ? "+ " : "- ") + rs + (credit ? item.creditAmount : item.debitAmount).toPlainString());
            amount.setTextColor(context.getResources().getColor(credit ? R.color.green : android.R.color.holo_red_dark));
            date.setText(item.date);
            balance.setText(context.getString(R.string.balance) + " " + rs + item.balance.toPlainString());
            icon.setVisibility(View.GONE);
        } else if (kind == 4) {
            // Only the title, amount and icon are filled for this kind.
            HashMap<String, String> item = (HashMap<String, String>) getItem(position);
            title.setText(item.get("operator_name"));
            amount.setText(rs + item.get("amount"));
            AppUtils.loadImage(context, icon, ApiUrls.operatorImageBaseUrl + item.get("icon"));
        } else if (kind == 5) {
            HashMap<String, String> item = (HashMap<String, String>) getItem(position);
            String name = item.get("operator_name");
            // A fund request's row (it has a request_amount) shows its reference and, until it credits the wallet, the amount asked for.
            String request = item.get("request_amount");
            // The server's values arrive as text, so a missing key and the text "null" are both
            // treated as absent.
            boolean isRequest = request != null && !request.equals("null");
            // A plain ledger row falls back to member_name when operator_name is missing or
            // "null".
            title.setText(isRequest ? context.getString(R.string.fund_request) : name == null || name.equals("null") ? item.get("member_name") : name);
            subtitle.setText(isRequest ? item.get("utr_number") : item.get("number"));
            String credit = item.get("credit_amount");
            // A credit of "0", "0.00" or "" matches the zero pattern, so the row counts as a
            // debit. For a fund request with request_amount 500 and credit_amount 0.00, asked is
            // true and the amount shows the currency text and 500 in the pending colour. Once
            // credit_amount is 500, it shows "+ " and 500 in green.
            boolean isCredit = credit != null && !credit.equals("null") && !credit.matches("0*(\\.0*)?");
            boolean asked = isRequest && !isCredit;
            amount.setText(asked ? rs + request : (isCredit ? "+ " : "- ") + rs + (isCredit ? credit : item.get("debit_amount")));
            amount.setTextColor(context.getResources().getColor(asked ? R.color.textPending : isCredit ? R.color.green : android.R.color.holo_red_dark));
            date.setText(item.get("created_at"));
            balance.setText(context.getString(R.string.balance) + " " + rs + item.get("wallet_balance"));
            AppUtils.loadImage(context, icon, ApiUrls.operatorImageBaseUrl + item.get("operator_image"));
        } else if (kind == 0) {
            NotificationItem item = (NotificationItem) getItem(position);
            title.setText(item.getTitle());
            subtitle.setText(item.getBody());
            date.setText(item.getDate());
            if (item.getImageUrl() == null || item.getImageUrl().isEmpty()) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                AppUtils.loadImage(context, icon, item.getImageUrl());
            }
        } else if (kind == 1) {
            HelpItem item = (HelpItem) getItem(position);
            title.setText(item.title);
            // Every answer, starting with the description, goes on its own line in the subtitle.
            subtitle.setText(android.text.TextUtils.join("\n", item.answers));
            icon.setVisibility(View.GONE);
        } else if (kind == 6) {
            NotificationItem item = (NotificationItem) getItem(position);
            // Only the title is set here, from the row's htmlCode read as HTML; a null htmlCode
            // shows as empty.
            title.setText(Html.fromHtml(item.htmlCode == null ? "" : item.htmlCode));
        }
        return row;
    }
}
