package app.adapter;

import android.content.Intent;
import android.view.View;

import com.fennotro.reports.TransactionHistoryDetails;

/**
 * Click on a transaction row (mode 0) or on its details view (mode 1): both open the transaction's
 * details, with the adapter's flag telling whether it is shown from a report.
 */
public final class TransactionClickListener implements View.OnClickListener {

    public final MultiTypeAdapter adapter;
    public final TransactionDetails transaction;
    public final int mode;

    public TransactionClickListener(MultiTypeAdapter adapter, TransactionDetails transaction, int mode) {
        this.adapter = adapter;
        this.transaction = transaction;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, TransactionHistoryDetails.class);
        intent.putExtra("Transaction", transaction);
        intent.putExtra("isReportView", (boolean) (Boolean) adapter.host);
        adapter.context.startActivity(intent);
    }
}
