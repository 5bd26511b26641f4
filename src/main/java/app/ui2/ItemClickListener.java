/*
 * Takes the picked row from the adapter and, by kind, either shows it in place (a dialog, a text
 * field or the card's visibility) or copies its fields into Intent extras for a details or request
 * screen. The host is cast to the screen that the kind names, and the row to that list's item
 * type. A kind paired with the wrong host or adapter therefore throws ClassCastException on the
 * first click. Any kind not listed, 7 included, takes the default branch, which treats the host as
 * FundTransferRequest.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import app.ui.settings.CodeLabel;
import app.ui.settings.DownlineMember;

import com.fennotro.R;
import com.fennotro.reports.FundRequestSummary;
import com.fennotro.reports.MemberProfitReport;
import com.fennotro.reports.MyEarning;
import com.fennotro.reports.MyEarningDetails;
import com.fennotro.reports.WalletSummary;
import com.fennotro.reports.WalletSummaryDetails;
import com.fennotro.settings.Dispute;
import com.fennotro.settings.FundTransfer;
import com.fennotro.settings.FundTransferRequest;

import java.io.Serializable;

/**
 * Row picks of the report and transfer lists, by kind: 0 FundRequestSummary (a dialog with the
 * request's details), 1 MemberProfitReport and 2 MyEarning (MyEarningDetails), 3 WalletSummary
 * (WalletSummaryDetails), 5 Dispute (the picked complaint type fills the complaint text),
 * 6 FundTransfer (FundTransferRequest for the member, request 555), 7 FundTransferRequest (the
 * commission card shows only for a transfer).
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final Object host;
    public final int kind;

    public ItemClickListener(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row object comes from the adapter, so its type is whatever that list's adapter
        // holds.
        Object row = adapterView.getItemAtPosition(position);
        switch (kind) {
            case 0: {
                FundRequestSummary screen = (FundRequestSummary) host;
                FundRequestItem item = (FundRequestItem) row;
                // The argument order must match the placeholders of fund_request_details.
                String message = screen.getString(R.string.fund_request_details, item.utrNumber, item.amount, item.fromBank, item.toBank, item.paymentMode, item.paymentDate, item.requestDate, item.processDate, item.remark);
                // The OK button has no listener, so it only dismisses the dialog.
                new AlertDialog.Builder(screen).setMessage(message).setPositiveButton(R.string.ok, null).show();
                return;
            }
            case 1:
            case 2: {
                // Both hosts serve only as the Intent's context, and both kinds send the same ten
                // keys to the details screen.
                Activity screen = kind == 1 ? (MemberProfitReport) host : (MyEarning) host;
                EarningItem item = (EarningItem) row;
                Intent intent = new Intent(screen, MyEarningDetails.class);
                intent.putExtra("MobileNumber", item.number);
                intent.putExtra("RechargeAmount", item.rechargeAmount);
                intent.putExtra("OperatorID", item.operatorId);
                intent.putExtra("TransactionID", item.txnId);
                intent.putExtra("Commission", item.creditAmount);
                intent.putExtra("OperatorName", item.operatorName);
                intent.putExtra("ServiceType", item.service);
                intent.putExtra("TransactionDate", item.date);
                intent.putExtra("CustomerName", item.name);
                intent.putExtra("OperatorImage", item.icon);
                screen.startActivity(intent);
                return;
            }
            case 3: {
                WalletSummary screen = (WalletSummary) host;
                Intent intent = new Intent(screen, WalletSummaryDetails.class);
                // The whole row goes as a single Serializable extra under "Wallet".
                intent.putExtra("Wallet", (Serializable) row);
                screen.startActivity(intent);
                return;
            }
            case 5: {
                Dispute screen = (Dispute) host;
                screen.complaintText.setText(((CodeLabel) row).label);
                return;
            }
            case 6: {
                FundTransfer screen = (FundTransfer) host;
                DownlineMember member = (DownlineMember) row;
                Intent intent = new Intent(screen, FundTransferRequest.class);
                intent.putExtra("ID", member.customerId);
                intent.putExtra("FirstName", member.firstName);
                intent.putExtra("LastName", member.lastName);
                intent.putExtra("Balance", member.balance);
                intent.putExtra("DisplayID", member.displayId);
                intent.putExtra("BusinessName", member.businessName);
                intent.putExtra("commission_type", member.commissionType);
                intent.putExtra("commission", member.commission);
                intent.putExtra("is_percent", member.isPercent);
                // The three wallet flags come from the transfer screen, not from the member, so
                // every member picked there gets the same flags.
                intent.putExtra("is_credit", (boolean) screen.hasCredit);
                intent.putExtra("is_debit", (boolean) screen.hasDebit);
                intent.putExtra("is_dmt_wallet", (boolean) screen.isDMTWallet);
                // The result comes back to FundTransfer's onActivityResult under request code 555.
                screen.startActivityForResult(intent, 555);
                return;
            }
            default: {
                FundTransferRequest screen = (FundTransferRequest) host;
                // The row is compared by its text, so it counts as a transfer only if the
                // adapter's item renders exactly the transfer string.
                boolean transfer = String.valueOf(row).equals(screen.getString(R.string.transfer));
                // A commission type of "" or "1" hides the card. Example: with type "2" and
                // Transfer picked the card shows, and picking any other row hides it again.
                boolean hasCommission = !screen.commissionType.equals("") && !screen.commissionType.equals("1");
                screen.cvCommissionParent.setVisibility(transfer && hasCommission ? View.VISIBLE : View.GONE);
            }
        }
    }
}
