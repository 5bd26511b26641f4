package app.ui2;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.ApiRequest;

import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.MultiTypeAdapter;

import com.fennotro.reports.MemberCreditDebit;
import com.fennotro.reports.MemberCreditDebitDetails;

import java.util.HashMap;

/**
 * Clicks on a member credit/debit row (MultiTypeAdapter rows of MemberCreditDebit). Mode 0 opens
 * MemberCreditDebitDetails with the row under "Details"; mode 1 (the reply button) sends a message
 * about the entry to the member, whose reply code the adapter shows.
 */
public final class MemberClickListener implements View.OnClickListener {
    public final MultiTypeAdapter adapter;
    public final HashMap<String, String> row;
    public final int mode;

    public MemberClickListener(MultiTypeAdapter adapter, HashMap<String, String> row, int mode) {
        this.adapter = adapter;
        this.row = row;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        MemberCreditDebit screen = (MemberCreditDebit) adapter.host;
        if (mode == 0) {
            Intent intent = new Intent(screen, MemberCreditDebitDetails.class);
            intent.putExtra("Details", row);
            screen.startActivity(intent);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", AppUtils.encode(row.get("member_id")));
        params.put("amount", AppUtils.encode(row.get("amount")));
        params.put("date", AppUtils.encode(row.get("date")));
        new ApiRequest(screen, screen, ApiUrls.CREDIT_DEBIT_REPLY, params, adapter, true).send();
    }
}
