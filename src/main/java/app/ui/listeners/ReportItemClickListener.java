/*
 * Shared AdapterView item-click handler whose kind picks one of two jobs. With kind 0 it acts as a
 * reports menu: the clicked row's title is taken from an ArrayList and tested, in a fixed order,
 * against report string resources with TextHelpers.matchesResource. The first match starts the
 * matching report activity, some with a boolean extra that selects a variant of that activity. Any
 * other kind forwards the click to a dialog's list listener and then closes the dialog unless the
 * params ask to keep it open.
 */
package app.ui.listeners;

import base.DialogParams;
import app.dialog.MessageHolder;
import app.text.TextHelpers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennotro.R;
import com.fennotro.home.DTHWrongRechargeList;
import com.fennotro.reports.CommissionReport;
import com.fennotro.reports.FundRequestSummary;
import com.fennotro.reports.InternalPaymentTransferReport;
import com.fennotro.reports.MemberCreditDebit;
import com.fennotro.reports.MemberReport;
import com.fennotro.reports.MemberTransactionHistory;
import com.fennotro.reports.MyEarning;
import com.fennotro.reports.QRCollectionReport;
import com.fennotro.reports.RechargeReport;
import com.fennotro.reports.TodaysSalesReport;
import com.fennotro.reports.TransactionHistory;
import com.fennotro.reports.TransactionReport;
import com.fennotro.reports.WalletSummary;
import com.fennotro.ui.ReportsFragment;

import java.util.ArrayList;

public final class ReportItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    /**
     * Typed as Object because its real class varies with kind; onItemClick casts it, so a pairing
     * that doesn't fit kind throws ClassCastException on the first click rather than at
     * construction.
     */
    public final Object host;
    /**
     * For kind 0, this is the list of row titles indexed by click position; it must hold the same
     * titles in the same order as the adapter's rows.
     */
    public final Object dataSource;

    public ReportItemClickListener(int kind, Object host, Object dataSource) {
        this.kind = kind;
        this.host = host;
        this.dataSource = dataSource;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                // A position past the end of the list throws IndexOutOfBoundsException, and the
                // String cast fails if the list holds other types.
                String title = (String) ((ArrayList) this.dataSource).get(position);
                ReportsFragment reportsFragment = (ReportsFragment) this.host;
                Intent intent = null;
                // Order matters: the checks run from top to bottom and stop at the first hit, so
                // if two resources ever resolve to the same text, the earlier branch wins.
                if (TextHelpers.matchesResource(reportsFragment, R.string.menu_transaction_history, title)) {
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) TransactionHistory.class);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_wallet_summary, title)) {
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) WalletSummary.class);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_my_earning, title)) {
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) MyEarning.class);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_commission_report, title)) {
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) CommissionReport.class);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_fund_request_summary, title)) {
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) FundRequestSummary.class);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_todays_sales_report, title)) {
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) TodaysSalesReport.class);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_member_credit_debit, title)) {
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) MemberCreditDebit.class);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_member_report, title)) {
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) MemberReport.class);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_member_transaction_history, title)) {
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) MemberTransactionHistory.class);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_member_profit_report, title)) {
                    // Profit, wallet top-up and downline titles reuse MemberTransactionHistory and
                    // differ only in which boolean extra is set to true; the plain member
                    // transaction history entry above sets none.
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) MemberTransactionHistory.class);
                    intent.putExtra("isProfitReport", true);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_recharge_report, title)) {
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) RechargeReport.class);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_transaction_report, title)) {
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) TransactionReport.class);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_member_wallet_topup, title)) {
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) MemberTransactionHistory.class);
                    intent.putExtra("isWalletTopupReport", true);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_my_downline, title)) {
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) MemberTransactionHistory.class);
                    intent.putExtra("isMyDownlineReport", true);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_internal_payment_transfer, title) || TextHelpers.matchesResource(reportsFragment, R.string.menu_internal_transfer_report, title)) {
                    // Two different titles lead to this screen with no extra, so the report cannot
                    // tell which one was tapped.
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) InternalPaymentTransferReport.class);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_qr_collection_report, title)) {
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) QRCollectionReport.class);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_credit_report, title) || TextHelpers.matchesResource(reportsFragment, R.string.menu_debit_report, title)) {
                    // Credit and debit titles both open MemberCreditDebit with isSelfReport=true;
                    // the member credit/debit entry above sends no extra.
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) MemberCreditDebit.class);
                    intent.putExtra("isSelfReport", true);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_dth_wrong_recharge, title)) {
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) DTHWrongRechargeList.class);
                } else if (TextHelpers.matchesResource(reportsFragment, R.string.menu_cms_report, title)) {
                    // The CMS entry reuses TransactionHistory and marks itself with isCMS=true.
                    intent = new Intent(reportsFragment.requireContext(), (Class<?>) TransactionHistory.class);
                    intent.putExtra("isCMS", true);
                } else {
                    // A title that matches none of the resources leaves intent null, so the method
                    // returns before startActivity.
                    return;
                }
                reportsFragment.startActivity(intent);
                return;
            default:
                // For other kinds, host must be DialogParams and dataSource a MessageHolder.
                DialogParams alertParams = (DialogParams) this.host;
                // The dialog's listener receives the MessageHolder's dialog and the clicked
                // position as its index. It runs before any dismissal, so it still sees the dialog
                // open.
                alertParams.onClickListener.onClick(((MessageHolder) this.dataSource).dialog, position);
                // With keepOpen true the dialog stays up after the click; otherwise it is
                // dismissed here.
                if (alertParams.keepOpen) {
                    return;
                }
                ((MessageHolder) this.dataSource).dialog.dismiss();
                return;
        }
    }
}
