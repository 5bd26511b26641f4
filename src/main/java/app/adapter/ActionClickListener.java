/*
 * Dispatches clicks from dialogs, list rows and settings screens through one listener whose
 * integer kind picks the branch in onClick; host and payload are cast to whatever types that
 * branch expects. Depending on the kind, a branch dismisses a dialog and finishes a screen, hands
 * a picked item back to the calling screen with RESULT_OK, starts the next screen with the item's
 * fields as Intent extras, asks for CALL_PHONE before dialling, sends a commission-details
 * request, or saves a language choice and restarts the app. Cases 0 to 23 are listed; any other
 * kind falls to the UPI-app branch.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import app.ui.OptionItem;
import app.ui.PromoField;
import app.ui.settings.Commission;
import app.ui.settings.PackageDetailsAdapter;
import app.ui2.MemberListAdapter;
import app.ui2.MultiModeListAdapter;

import com.fennotro.R;
import com.fennotro.HomeActivity;
import com.fennotro.add_money.AddMoney;
import com.fennotro.add_money.AddMoneyMenu1;
import com.fennotro.add_money.AddMoneyPaymentOption1;
import com.fennotro.add_money.FundRequest;
import com.fennotro.add_money.SelectUPIApp;
import com.fennotro.add_money.allapi.AllapiCreateOrder;
import com.fennotro.add_money.allapi.AllapiWebView;
import com.fennotro.home.MobilePrepaid;
import com.fennotro.home.MobileToDTHID;
import com.fennotro.home.SelectBillingUnit;
import com.fennotro.home.SelectCircle;
import com.fennotro.home.SelectDTHBoxPackage;
import com.fennotro.home.SelectOTTPlan;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.SelectSetTopBox;
import com.fennotro.home.SelectState;
import com.fennotro.home.Service;
import com.fennotro.reports.MemberProfitReport;
import com.fennotro.reports.MemberReport;
import com.fennotro.reports.MemberTransactionHistory;
import com.fennotro.reports.MemberTransactionHistoryDetails;
import com.fennotro.reports.QRCollectionReportDetails;
import com.fennotro.reports.WalletTopup;
import com.fennotro.settings.AddBank;
import com.fennotro.settings.CustomerBanks;
import com.fennotro.settings.DTHCustomerCare;
import com.fennotro.settings.Dispute;
import com.fennotro.settings.DisputeSummary;
import com.fennotro.settings.EditCommission;
import com.fennotro.settings.EditPackageDetails;
import com.fennotro.settings.MyCommission;
import com.fennotro.settings.SelectLanguage;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import util.DateUtils;

import java.util.HashMap;

/**
 * A single View.OnClickListener shared by many screens, so the pair of objects it is built with
 * has to match the kind it is given.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick; values outside 0 to 23 run the default UPI-app branch.
     */
    public final int kind;
    /**
     * Usually the activity or adapter that owns the click; a type that does not match the chosen
     * kind fails with ClassCastException when the click happens, not when the listener is built.
     */
    public final Object host;
    /**
     * The clicked item or the dialog tied to this click, cast by the branch to its expected type.
     */
    public final Object payload;

    public ActionClickListener(int kind, Object host, Object payload) {
        this.kind = kind;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        Object payload = this.payload;
        Object host = this.host;
        switch (kind) {
            case 0:
                ((AlertDialog) payload).dismiss();
                // After dismissing, only an AllapiWebView host is finished; any other activity
                // stays open.
                if (((Activity) host) instanceof AllapiWebView) {
                    ((Activity) host).finish();
                    return;
                }
                return;
            case 1:
                // The LayoutSection's context both builds and starts the details screen, and the
                // record travels as a Serializable extra.
                Context context = ((LayoutSection) host).context;
                Intent intent = new Intent(context, QRCollectionReportDetails.class);
                intent.putExtra("QRCollection", (QRCollection) payload);
                ((LayoutSection) host).context.startActivity(intent);
                return;
            case 2:
                ((AlertDialog) payload).dismiss();
                ((MobilePrepaid) host).finish();
                return;
            case 3:
                ((AlertDialog) payload).dismiss();
                ((MobileToDTHID) host).finish();
                return;
            case 4:
                MultiTypeAdapter unitAdapter = (MultiTypeAdapter) host;
                Context context2 = unitAdapter.context;
                // Cases 4 to 9 return the picked item to the caller as RESULT_OK. setResult
                // has to come before finish for the caller to receive it.
                Intent intent1 = new Intent(context2, Service.class);
                intent1.putExtra("UnitID", ((OptionItem) payload).text);
                ((SelectBillingUnit) unitAdapter.host).setResult(Activity.RESULT_OK, intent1);
                ((SelectBillingUnit) unitAdapter.host).finish();
                return;
            case 5:
                MultiTypeAdapter circleAdapter = (MultiTypeAdapter) host;
                Context context3 = circleAdapter.context;
                Intent intent2 = new Intent(context3, Service.class);
                NamedItem circle = (NamedItem) payload;
                intent2.putExtra("CircleID", circle.id);
                intent2.putExtra("CircleName", circle.name);
                ((SelectCircle) circleAdapter.host).setResult(Activity.RESULT_OK, intent2);
                ((SelectCircle) circleAdapter.host).finish();
                return;
            case 6:
                MultiTypeAdapter packageAdapter = (MultiTypeAdapter) host;
                Context context4 = packageAdapter.context;
                Intent intent3 = new Intent(context4, Service.class);
                NamedValueItem boxPackage = (NamedValueItem) payload;
                intent3.putExtra("Name", boxPackage.name);
                intent3.putExtra("Amount", boxPackage.amount);
                intent3.putExtra("Key", boxPackage.key);
                intent3.putExtra("Description", boxPackage.description);
                ((SelectDTHBoxPackage) packageAdapter.host).setResult(Activity.RESULT_OK, intent3);
                ((SelectDTHBoxPackage) packageAdapter.host).finish();
                return;
            case 7:
                MultiTypeAdapter planAdapter = (MultiTypeAdapter) host;
                Context context5 = planAdapter.context;
                Intent intent4 = new Intent(context5, Service.class);
                intent4.putExtra("Plan", (StringRecord5) payload);
                ((SelectOTTPlan) planAdapter.host).setResult(Activity.RESULT_OK, intent4);
                ((SelectOTTPlan) planAdapter.host).finish();
                return;
            case 8:
                MultiTypeAdapter operatorAdapter = (MultiTypeAdapter) host;
                // The Intent goes to SelectState only when the host has isStateView and
                // changeOperator both true; otherwise it goes to Service. For example, isStateView
                // true and changeOperator false gives a Service Intent.
                Intent intent5 = (!((SelectOperator) operatorAdapter.host).isStateView || !((SelectOperator) operatorAdapter.host).changeOperator) ? new Intent((SelectOperator) operatorAdapter.host, (Class<?>) Service.class) : new Intent((SelectOperator) operatorAdapter.host, (Class<?>) SelectState.class);
                OperatorInfo operator = (OperatorInfo) payload;
                intent5.putExtra("OperatorID", operator.id);
                intent5.putExtra("OperatorName", operator.name);
                intent5.putExtra("ServiceStatus", ((SelectOperator) operatorAdapter.host).serviceStatus);
                // Starting a new screen happens only when the operator is not being changed and a
                // service status exists; every other combination hands the Intent back as the
                // result and closes this screen. With changeOperator true the branch always ends
                // in setResult and finish.
                if (!((SelectOperator) operatorAdapter.host).changeOperator && ((SelectOperator) operatorAdapter.host).serviceStatus != null) {
                    ((SelectOperator) operatorAdapter.host).startActivity(intent5);
                    return;
                } else {
                    ((SelectOperator) operatorAdapter.host).setResult(Activity.RESULT_OK, intent5);
                    ((SelectOperator) operatorAdapter.host).finish();
                    return;
                }
            case 9:
                MultiTypeAdapter setTopBoxAdapter = (MultiTypeAdapter) host;
                Context context6 = setTopBoxAdapter.context;
                Intent intent6 = new Intent(context6, Service.class);
                PromoField setTopBox = (PromoField) payload;
                intent6.putExtra("Name", setTopBox.value);
                intent6.putExtra("BoxID", setTopBox.label);
                ((SelectSetTopBox) setTopBoxAdapter.host).setResult(Activity.RESULT_OK, intent6);
                ((SelectSetTopBox) setTopBoxAdapter.host).finish();
                return;
            case 10:
                MultiTypeAdapter stateAdapter = (MultiTypeAdapter) host;
                Context context7 = stateAdapter.context;
                // Opens operator selection flagged with isStateView true and passes changeOperator
                // through, which sends the next operator pick back into case 8's
                // SelectState-or-Service choice.
                Intent intent7 = new Intent(context7, SelectOperator.class);
                intent7.putExtra("ServiceStatus", ((SelectState) stateAdapter.host).serviceStatus);
                intent7.putExtra("StateID", ((StateItem) payload).id);
                intent7.putExtra("isStateView", true);
                intent7.putExtra("changeOperator", ((SelectState) stateAdapter.host).changeOperator);
                // When changing the operator, the screen is opened with request code 8888 so its
                // result returns to this SelectState; otherwise it is a plain start with no
                // result.
                if (((SelectState) stateAdapter.host).changeOperator) {
                    ((SelectState) stateAdapter.host).startActivityForResult(intent7, 8888);
                    return;
                } else {
                    ((SelectState) stateAdapter.host).startActivity(intent7);
                    return;
                }
            case 11:
                ((AlertDialog) payload).dismiss();
                ((Service) host).finish();
                return;
            case 12:
                // The number is trimmed and stored on the adapter, and the call dials that stored
                // query rather than the local string.
                String number = ((TextView) payload).getText().toString().trim();
                MemberListAdapter memberAdapter = (MemberListAdapter) host;
                memberAdapter.query = number;
                // A result other than 0 (PERMISSION_GRANTED) means CALL_PHONE is not held, so
                // permission is requested with code 6479 and no call is made on this click.
                if (ContextCompat.checkSelfPermission(memberAdapter.context, "android.permission.CALL_PHONE") != 0) {
                    MemberReport memberReport = memberAdapter.report;
                    String[] permissions = {"android.permission.CALL_PHONE"};
                    if (ActivityCompat.shouldShowRequestPermissionRationale(memberReport, "android.permission.CALL_PHONE")) {
                        ActivityCompat.requestPermissions(memberReport, permissions, 6479);
                        return;
                    } else {
                        ActivityCompat.requestPermissions(memberReport, permissions, 6479);
                        return;
                    }
                }
                memberAdapter.callNumber(memberAdapter.query);
                return;
            case 13:
                MultiModeListAdapter historyAdapter = (MultiModeListAdapter) host;
                // The host's report flags are tested in order: profit, then wallet top-up, then
                // downline. The first true flag wins, the downline report opens nothing, and if no
                // flag is set the transaction details screen opens.
                if (((MemberTransactionHistory) historyAdapter.host).isProfitReport) {
                    Context context8 = historyAdapter.context;
                    Intent intent8 = new Intent(context8, MemberProfitReport.class);
                    intent8.putExtra("Details", (MemberDetails) payload);
                    ((MemberTransactionHistory) historyAdapter.host).startActivity(intent8);
                    return;
                } else if (((MemberTransactionHistory) historyAdapter.host).isWalletTopupReport) {
                    Context context9 = historyAdapter.context;
                    Intent intent9 = new Intent(context9, WalletTopup.class);
                    intent9.putExtra("Details", (MemberDetails) payload);
                    ((MemberTransactionHistory) historyAdapter.host).startActivity(intent9);
                    return;
                } else if (((MemberTransactionHistory) historyAdapter.host).isMyDownlineReport) {
                    return;
                } else {
                    Context context10 = historyAdapter.context;
                    Intent intent10 = new Intent(context10, MemberTransactionHistoryDetails.class);
                    intent10.putExtra("Details", (MemberDetails) payload);
                    ((MemberTransactionHistory) historyAdapter.host).startActivity(intent10);
                    return;
                }
            case 14:
                MultiTypeAdapter bankAdapter = (MultiTypeAdapter) host;
                // Opens AddBank in edit mode with the tapped account, using request code 1111 so
                // the result comes back to CustomerBanks.
                Intent intent11 = new Intent((CustomerBanks) bankAdapter.host, (Class<?>) AddBank.class);
                intent11.putExtra("Bank", (BankAccount) payload);
                intent11.putExtra("isEdit", true);
                ((CustomerBanks) bankAdapter.host).startActivityForResult(intent11, 1111);
                return;
            case 15:
                String careNumber = ((TextView) payload).getText().toString().trim();
                MultiModeListAdapter careAdapter = (MultiModeListAdapter) host;
                // Like case 12, the trimmed number is stored on the adapter first and dialled from
                // there once CALL_PHONE is granted; otherwise code 6479 is requested and the click
                // ends.
                careAdapter.filter = careNumber;
                DTHCustomerCare dTHCustomerCare = (DTHCustomerCare) careAdapter.host;
                if (ContextCompat.checkSelfPermission(dTHCustomerCare, "android.permission.CALL_PHONE") != 0) {
                    String[] callPermissions = {"android.permission.CALL_PHONE"};
                    if (ActivityCompat.shouldShowRequestPermissionRationale(dTHCustomerCare, "android.permission.CALL_PHONE")) {
                        ActivityCompat.requestPermissions(dTHCustomerCare, callPermissions, 6479);
                        return;
                    } else {
                        ActivityCompat.requestPermissions(dTHCustomerCare, callPermissions, 6479);
                        return;
                    }
                }
                careAdapter.callNumber((String) careAdapter.filter);
                return;
            case 16:
                ((AlertDialog) payload).dismiss();
                Dispute dispute = (Dispute) host;
                // The Intent carries no extras; the caller only sees RESULT_OK before the
                // dialog-owning Dispute screen finishes.
                Intent intent12 = new Intent(dispute, (Class<?>) DisputeSummary.class);
                dispute.setResult(Activity.RESULT_OK, intent12);
                dispute.finish();
                return;
            case 17:
                PackageDetailsAdapter packageDetailsAdapter = (PackageDetailsAdapter) host;
                // The tapped package record is passed to EditCommission, started for a result with
                // code 1111 on the owning EditPackageDetails screen.
                Intent intent13 = new Intent(packageDetailsAdapter.owner, (Class<?>) EditCommission.class);
                intent13.putExtra("PackageDetails", (StringRecord10) payload);
                EditPackageDetails editPackageDetails = packageDetailsAdapter.owner;
                editPackageDetails.startActivityForResult(intent13, 1111);
                return;
            case 18:
                HashMap trace = new HashMap();
                // The commission's extra value goes through AppUtils.encode before it is sent
                // as details_id.
                trace.put("details_id", AppUtils.encode(((Commission) payload).extra));
                MultiModeListAdapter commissionAdapter = (MultiModeListAdapter) host;
                MyCommission myCommission = (MyCommission) commissionAdapter.host;
                // The request is built with the MyCommission screen in its first two slots and the
                // adapter as a further argument, then sent right away.
                new ApiRequest(myCommission, myCommission, ApiUrls.commissionDetailsUrl, trace, commissionAdapter, true).send();
                return;
            case 19:
                SelectLanguage selectLanguage = (SelectLanguage) host;
                // Radios are checked in the order English, Hindi, Marathi and the first checked
                // one sets the code.
                String languageCode = selectLanguage.englishRadio.isChecked() ? "en" : selectLanguage.hindiRadio.isChecked() ? "hi" : selectLanguage.marathiRadio.isChecked() ? "mr" : "";
                SharedPreferences sharedPreferences = (SharedPreferences) payload;
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("language_code", languageCode);
                // commit writes synchronously, so the chosen code is saved before System.exit
                // below ends the process.
                edit.commit();
                AppUtils.setLocale(selectLanguage, languageCode);
                AppUtils.showMessage(selectLanguage, selectLanguage.getResources().getString(R.string.language_changed));
                selectLanguage.finish();
                // Restarts the app so the new language takes effect.
                Intent intent14 = Intent.makeRestartActivityTask(selectLanguage.getPackageManager().getLaunchIntentForPackage(selectLanguage.getPackageName()).getComponent());
                selectLanguage.startActivity(intent14);
                System.exit(0);
                return;
            case 20:
                ((HomeActivity) host).onOptionsItemSelected((MenuItem) payload);
                return;
            case 21:
                ((AlertDialog) payload).dismiss();
                ((AddMoney) host).finish();
                return;
            case 22:
                ServiceStatus services = (ServiceStatus) payload;
                // The service's name is compared with the bank_upi string resource: a match opens
                // FundRequest, and any other service opens AddMoneyPaymentOption1 with the service
                // attached. Both paths finish the menu screen.
                if (services.name.equals(((AddMoneyMenu1) ((MultiTypeAdapter) host).host).getResources().getString(R.string.bank_upi))) {
                    Context context11 = ((MultiTypeAdapter) host).context;
                    Intent intent15 = new Intent(context11, FundRequest.class);
                    ((AddMoneyMenu1) ((MultiTypeAdapter) host).host).startActivity(intent15);
                    ((AddMoneyMenu1) ((MultiTypeAdapter) host).host).finish();
                    return;
                }
                MultiTypeAdapter menuAdapter = (MultiTypeAdapter) host;
                Context context12 = menuAdapter.context;
                Intent intent16 = new Intent(context12, AddMoneyPaymentOption1.class);
                intent16.putExtra("ServiceStatus", services);
                ((AddMoneyMenu1) menuAdapter.host).startActivity(intent16);
                ((AddMoneyMenu1) menuAdapter.host).finish();
                return;
            case 23:
                // The map must contain operator_id; a missing value makes the equals call below
                // throw. The min and max amounts may be null and are passed on as they are.
                HashMap operatorDetails = (HashMap) payload;
                String operatorId = (String) operatorDetails.get("operator_id");
                String operatorRemark = (String) operatorDetails.get("operator_remark");
                String minAmount = (String) operatorDetails.get("min_amount");
                String maxAmount = (String) operatorDetails.get("max_amount");
                MultiTypeAdapter optionAdapter = (MultiTypeAdapter) host;
                // An operator id of "662" opens SelectUPIApp; an id that DateUtils.matches accepts
                // for 663 opens AllapiCreateOrder; any other id does nothing. Both screens get the
                // same amount limits, and the payment-option screen finishes.
                if (operatorId.equals(Integer.valueOf(662).toString())) {
                    Context context13 = optionAdapter.context;
                    Intent intent17 = new Intent(context13, SelectUPIApp.class);
                    intent17.putExtra("min_amount", minAmount);
                    intent17.putExtra("max_amount", maxAmount);
                    ((AddMoneyPaymentOption1) optionAdapter.host).startActivity(intent17);
                    ((AddMoneyPaymentOption1) optionAdapter.host).finish();
                    return;
                } else if (!DateUtils.matches(663, operatorId)) {
                    return;
                } else {
                    Context context14 = optionAdapter.context;
                    Intent intent18 = new Intent(context14, AllapiCreateOrder.class);
                    intent18.putExtra("min_amount", minAmount);
                    intent18.putExtra("max_amount", maxAmount);
                    ((AddMoneyPaymentOption1) optionAdapter.host).startActivity(intent18);
                    ((AddMoneyPaymentOption1) optionAdapter.host).finish();
                    return;
                }
            default:
                MultiTypeAdapter upiAdapter = (MultiTypeAdapter) host;
                Context context15 = upiAdapter.context;
                UpiApp upiApp = (UpiApp) payload;
                String appPackage = upiApp.packageName;
                // Read but not used in this branch.
                String sharedText = AppUtils.text;
                PackageManager packageManager = context15.getPackageManager();
                boolean booleanValue = Boolean.TRUE;
                try {
                    // getPackageInfo throws when the package is not installed, and any exception
                    // here marks the app as missing.
                    packageManager.getPackageInfo(appPackage, 1);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    booleanValue = Boolean.FALSE;
                }
                if (booleanValue) {
                    Context context16 = upiAdapter.context;
                    Intent intent19 = new Intent(context16, AddMoney.class);
                    intent19.putExtra("UPIApp", upiApp);
                    // AddMoney receives the chosen app together with the amount limits stored on
                    // the SelectUPIApp host.
                    intent19.putExtra("min_amount", ((SelectUPIApp) upiAdapter.host).minAmount);
                    intent19.putExtra("max_amount", ((SelectUPIApp) upiAdapter.host).maxAmount);
                    ((SelectUPIApp) upiAdapter.host).startActivity(intent19);
                } else {
                    // The app is not installed: open its store page instead.
                    try {
                        Intent intent20 = new Intent("android.intent.action.VIEW");
                        // The market: link opens the store entry for the package name; if nothing
                        // can handle it, the exception is printed and the click does nothing more.
                        intent20.setData(Uri.parse("market://details?id=" + upiApp.packageName));
                        ((SelectUPIApp) upiAdapter.host).startActivity(intent20);
                    } catch (Exception exception2) {
                        exception2.printStackTrace();
                    }
                }
                return;
        }
    }

    /**
     * Shortcut for kind 0: dismisses the dialog and finishes the activity only when it is an
     * AllapiWebView.
     */
    public ActionClickListener(AlertDialog dialog, Activity activity) {
        kind = 0;
        this.payload = dialog;
        this.host = activity;
    }
}
