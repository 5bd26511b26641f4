/*
 * Binds rows for many unrelated list screens through one ArrayAdapter. Each constructor fixes a
 * viewType code, a row layout and a host object, and getView switches on that code to inflate a
 * fresh row, cast the item at the position to the type that branch expects, fill its views and
 * attach a click listener that receives this adapter. The host is kept as Object and several
 * branches cast it back to a concrete screen class to read resources or flags, so each adapter
 * must be built with the host its branch casts to. Amount texts are parsed with BigDecimal, with
 * unparsable input read as zero, and printed without trailing zeros. The adapter is also a
 * ResponseListener that shows status toasts and can ask a MemberCreditDebit host to reload.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fennotro.R;
import com.fennotro.add_money.AddMoneyMenu1;
import com.fennotro.add_money.AddMoneyPaymentOption1;
import com.fennotro.add_money.SelectUPIApp;
import com.fennotro.home.DTHPlansActivity;
import com.fennotro.home.PlansActivity;
import com.fennotro.home.SelectBillingUnit;
import com.fennotro.home.SelectCircle;
import com.fennotro.home.SelectDTHBoxPackage;
import com.fennotro.home.SelectOTTPlan;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.SelectSetTopBox;
import com.fennotro.home.SelectState;
import com.fennotro.home.SelectVIPNumber;
import com.fennotro.reports.FundRequestSummary;
import com.fennotro.reports.InternalPaymentTransferReport;
import com.fennotro.reports.MemberCreditDebit;
import com.fennotro.reports.WalletTopup;
import com.fennotro.settings.BankDetails;
import com.fennotro.settings.CustomerBanks;
import com.fennotro.settings.DisputeSummary;
import com.fennotro.settings.EditPackage;
import com.fennotro.settings.Packages;

import app.ui.ActionClickListener2;
import app.ui.OptionGroup;
import app.ui.OptionItem;
import app.ui.KeyValue;
import app.ui.PlanSelectClickListener;
import app.ui.PlansFragment;
import app.ui.PromoField;
import app.ui.PromoHint;
import app.ui2.FundRequestItem;
import app.ui2.MemberClickListener;
import app.ui.settings.BankDetailItem;
import app.ui.settings.DetailRecord;
import app.ui.settings.OperatorGroup;
import app.ui.settings.PackageActionListener;
import app.ui.settings.SettingToggleListener;
import util.DateUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * One adapter for many list screens; viewType picks the getView branch, so the item classes in
 * items and the host class must match what that branch casts to, or binding throws
 * ClassCastException.
 */
public final class MultiTypeAdapter extends ArrayAdapter implements ResponseListener {
    /**
     * Branch selector read by getView on every call; fixed for the adapter's lifetime, so one
     * instance always binds one row kind.
     */
    public final int viewType;
    /**
     * Screen or flag that owns the list; stored untyped and cast back to a concrete screen class
     * by the branches and by onResponse that need it.
     */
    public final Object host;
    /**
     * Used to inflate rows, load images and resolve colours in every branch.
     */
    public final Context context;
    /**
     * The same list handed to ArrayAdapter; getView reads rows from this field by position.
     */
    public final ArrayList items;
    /**
     * Row layout inflated for every position; each branch looks up view ids that must exist in
     * this layout.
     */
    public final int layoutId;

    /**
     * Transaction list adapter (viewType 0, transactions_layout); the Boolean is stored as host,
     * and branch 0 never casts it.
     */
    public MultiTypeAdapter(Context activity, ArrayList transactions, Boolean fragment) {
        super(activity, R.layout.transactions_layout, transactions);
        viewType = 0;
        context = activity;
        layoutId = R.layout.transactions_layout;
        items = transactions;
        host = fragment;
    }

    /**
     * Generic constructor where the caller chooses viewType, always with fund_transfer_layout.
     * Codes 12, 13 and 15 have no other constructor, so they come only through here, and the host
     * must then be a FundRequestSummary, InternalPaymentTransferReport or WalletTopup, as those
     * branches cast it.
     */
    public MultiTypeAdapter(base.ActivityBase activity, Context context, ArrayList arrayList, int viewType) {
        super(context, R.layout.fund_transfer_layout, arrayList);
        this.viewType = viewType;
        this.host = activity;
        this.context = context;
        this.layoutId = R.layout.fund_transfer_layout;
        this.items = arrayList;
    }

    /**
     * Plan list with validity (viewType 2); branch 2 reads ValidityItem rows and does not cast the
     * host.
     */
    public MultiTypeAdapter(PlansFragment plansFragment, Context context, ArrayList arrayList) {
        super(context, R.layout.row_layout_with_validity, arrayList);
        viewType = 2;
        host = plansFragment;
        this.context = context;
        items = arrayList;
        layoutId = R.layout.row_layout_with_validity;
    }

    /**
     * DTH plan groups (viewType 1); each item is an OptionGroup whose options become chips.
     */
    public MultiTypeAdapter(DTHPlansActivity dthPlansActivity, Context context, ArrayList arrayList) {
        super(context, R.layout.dth_plans_layout, arrayList);
        viewType = 1;
        host = dthPlansActivity;
        this.context = context;
        layoutId = R.layout.dth_plans_layout;
        items = arrayList;
    }

    /**
     * Plan list with header layout (viewType 3) of PlanItem rows.
     */
    public MultiTypeAdapter(PlansActivity plansActivity, Context context, ArrayList arrayList) {
        super(context, R.layout.row_layout_with_header, arrayList);
        viewType = 3;
        host = plansActivity;
        this.context = context;
        items = arrayList;
        layoutId = R.layout.row_layout_with_header;
    }
    /**
     * Billing unit picker (viewType 4); items are OptionItem values bound to txtBillingUnitName
     * and txtShiftSystem in operator_layout.
     */
    public MultiTypeAdapter(SelectBillingUnit selectBillingUnit, Context context, ArrayList arrayList) {
        super(context, R.layout.operator_layout, arrayList);
        viewType = 4;
        host = selectBillingUnit;
        this.context = context;
        layoutId = R.layout.operator_layout;
        items = arrayList;
    }

    /**
     * Circle picker (viewType 5) of NamedItem rows.
     */
    public MultiTypeAdapter(SelectCircle selectCircle, Context context, ArrayList arrayList) {
        super(context, R.layout.list_view_layout, arrayList);
        viewType = 5;
        host = selectCircle;
        this.context = context;
        layoutId = R.layout.list_view_layout;
        items = arrayList;
    }

    /**
     * Box package picker (viewType 6) of NamedValueItem rows bound into plans_layout.
     */
    public MultiTypeAdapter(SelectDTHBoxPackage selectDTHBoxPackage, Context context, ArrayList arrayList) {
        super(context, R.layout.plans_layout, arrayList);
        viewType = 6;
        host = selectDTHBoxPackage;
        this.context = context;
        layoutId = R.layout.plans_layout;
        items = arrayList;
    }

    /**
     * OTT plan picker (viewType 7); the host must stay a SelectOTTPlan because branch 7 reads its
     * days label from it.
     */
    public MultiTypeAdapter(SelectOTTPlan selectOTTPlan, Context context, ArrayList arrayList) {
        super(context, R.layout.row_layout_with_expire, arrayList);
        viewType = 7;
        host = selectOTTPlan;
        this.context = context;
        layoutId = R.layout.row_layout_with_expire;
        items = arrayList;
    }

    /**
     * Operator picker (viewType 8); the layout comes from the caller, and it must hold
     * imgOperatorLogo and txtOrderDetail, which branch 8 looks up.
     */
    public MultiTypeAdapter(SelectOperator selectOperator, Context context, int layoutResId, ArrayList arrayList) {
        super(context, layoutResId, arrayList);
        viewType = 8;
        host = selectOperator;
        this.context = context;
        layoutId = layoutResId;
        items = arrayList;
    }

    /**
     * Set-top box picker (viewType 9); items are PromoField label and value pairs shown in
     * billing_unit_layout.
     */
    public MultiTypeAdapter(SelectSetTopBox selectSetTopBox, Context context, ArrayList arrayList) {
        super(context, R.layout.billing_unit_layout, arrayList);
        viewType = 9;
        host = selectSetTopBox;
        this.context = context;
        layoutId = R.layout.billing_unit_layout;
        items = arrayList;
    }

    /**
     * State picker (viewType 10) of StateItem rows.
     */
    public MultiTypeAdapter(SelectState selectState, Context context, ArrayList arrayList) {
        super(context, R.layout.state_layout, arrayList);
        viewType = 10;
        host = selectState;
        this.context = context;
        layoutId = R.layout.state_layout;
        items = arrayList;
    }

    /**
     * VIP number offers (viewType 11) of PromoHint rows with price, discount and percentage.
     */
    public MultiTypeAdapter(SelectVIPNumber selectVIPNumber, Context context, ArrayList arrayList) {
        super(context, R.layout.row_layout_with_remarks, arrayList);
        viewType = 11;
        host = selectVIPNumber;
        this.context = context;
        layoutId = R.layout.row_layout_with_remarks;
        items = arrayList;
    }

    /**
     * Member credit and debit report (viewType 14); the host is cast to MemberCreditDebit by
     * branch 14 and by onResponse.
     */
    public MultiTypeAdapter(MemberCreditDebit memberCreditDebit, Context context, ArrayList arrayList) {
        super(context, R.layout.member_layout, arrayList);
        viewType = 14;
        host = memberCreditDebit;
        this.context = context;
        items = arrayList;
        layoutId = R.layout.member_layout;
    }

    /**
     * Saved bank accounts (viewType 16); branch 16 reads title strings through the BankDetails
     * host.
     */
    public MultiTypeAdapter(BankDetails bankDetails, Context context, ArrayList arrayList) {
        super(context, R.layout.bank_layout, arrayList);
        viewType = 16;
        host = bankDetails;
        this.context = context;
        layoutId = R.layout.bank_layout;
        items = arrayList;
    }

    /**
     * Customer bank list (viewType 17) of BankAccount rows.
     */
    public MultiTypeAdapter(CustomerBanks customerBanks, Context context, ArrayList arrayList) {
        super(context, R.layout.banks_layout, arrayList);
        viewType = 17;
        host = customerBanks;
        this.context = context;
        layoutId = R.layout.banks_layout;
        items = arrayList;
    }

    /**
     * Dispute list (viewType 18); branch 18 reads strings and colours through the DisputeSummary
     * host.
     */
    public MultiTypeAdapter(DisputeSummary disputeSummary, Context context, ArrayList arrayList) {
        super(context, R.layout.dispute_layout, arrayList);
        viewType = 18;
        host = disputeSummary;
        this.context = context;
        layoutId = R.layout.dispute_layout;
        items = arrayList;
    }

    /**
     * Package editing grid (viewType 19); branch 19 reads changedServiceIds from the EditPackage
     * host on each bind.
     */
    public MultiTypeAdapter(EditPackage editPackage, Context context, ArrayList arrayList) {
        super(context, R.layout.edit_package_layout, arrayList);
        viewType = 19;
        host = editPackage;
        this.context = context;
        layoutId = R.layout.edit_package_layout;
        items = arrayList;
    }

    /**
     * Package list (viewType 20); the host's editPackage flag decides whether edit and delete
     * buttons show.
     */
    public MultiTypeAdapter(Packages packages, Context context, ArrayList arrayList) {
        super(context, R.layout.packages_layout, arrayList);
        viewType = 20;
        host = packages;
        this.context = context;
        layoutId = R.layout.packages_layout;
        items = arrayList;
    }
    /**
     * Add-money menu (viewType 21) bound by bindMenuItem, which compares names against a string
     * read from the AddMoneyMenu1 host.
     */
    public MultiTypeAdapter(AddMoneyMenu1 addMoneyMenu, Context context, ArrayList arrayList) {
        super(context, R.layout.add_money_menu_layout, arrayList);
        viewType = 21;
        host = addMoneyMenu;
        this.context = context;
        layoutId = R.layout.add_money_menu_layout;
        items = arrayList;
    }

    /**
     * Add-money payment options (viewType 22) bound by bindOperatorItem from HashMap rows.
     */
    public MultiTypeAdapter(AddMoneyPaymentOption1 addMoneyPaymentOption, Context context, ArrayList arrayList) {
        super(context, R.layout.person_layout, arrayList);
        viewType = 22;
        host = addMoneyPaymentOption;
        this.context = context;
        layoutId = R.layout.person_layout;
        items = arrayList;
    }

    /**
     * UPI app picker (viewType 23), bound by the default branch of getView.
     */
    public MultiTypeAdapter(SelectUPIApp selectUPIApp, Context context, ArrayList arrayList) {
        super(context, R.layout.offers_layout, arrayList);
        viewType = 23;
        host = selectUPIApp;
        this.context = context;
        layoutId = R.layout.offers_layout;
        items = arrayList;
    }

    /**
     * Toast feedback for a listener-driven action, skipped entirely when undoFlag is true. Status
     * "1" also reloads through the host, which therefore must be a MemberCreditDebit; "2" and "3"
     * only show a message, and any other status does nothing. A null status throws here.
     */
    @Override
    public void onResponse(String status, boolean undoFlag) {
        if (!undoFlag) {
            if (status.equals("1")) {
                Toast.makeText(context, R.string.send_message, Toast.LENGTH_LONG).show();
                ((MemberCreditDebit) host).loadReport(Boolean.TRUE);
            } else if (status.equals("2")) {
                Toast.makeText(context, R.string.failed_to_send_message, Toast.LENGTH_LONG).show();
            } else if (status.equals("3")) {
                Toast.makeText(context, R.string.dispute_resolved, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row;
        switch (viewType) {
            case 0:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                ImageView imgStatus = row.findViewById(R.id.imgStatus);
                final TextView txtStatus = row.findViewById(R.id.txtStatus);
                TextView txtOperatorName = row.findViewById(R.id.txtOperatorName);
                TextView txtCutAmount = row.findViewById(R.id.txtAmount);
                TextView txtOrderDetail = row.findViewById(R.id.txtOrderDetail);
                TextView txtDateTime = row.findViewById(R.id.txtDateTime);
                TextView txtPaymentID = row.findViewById(R.id.txtPaymentID);
                TextView txtDetails = row.findViewById(R.id.txtDetails);
                // The details link starts hidden for every transaction, though it still receives
                // its own listener below.
                txtDetails.setVisibility(View.GONE);

                // Items for this branch must be TransactionDetails; name, amount, id, time and
                // user are copied as given, with only the id gaining a "Tx. ID " prefix.
                TransactionDetails transactionDetails = (TransactionDetails) items.get(position);
                txtOperatorName.setText(transactionDetails.name);
                txtCutAmount.setText(transactionDetails.cutAmount);
                txtPaymentID.setText("Tx. ID " + transactionDetails.paymentID);
                txtDateTime.setText(transactionDetails.dateTime);
                txtOrderDetail.setText(transactionDetails.user);

                // The operator logo URL is operatorImageUrl followed by the item's image name.
                AppUtils.loadImage(context, imgStatus, ApiUrls.operatorImageUrl + transactionDetails.image);

                // Status "1" is a success and codes 2 to 5 are matched through
                // DateUtils.matches. An unmatched status keeps the layout's default text and
                // colours. The status view and the payment id share the colour.
                if (transactionDetails.status.equals(Integer.valueOf(1).toString())) {
                    txtStatus.setTextColor(context.getResources().getColor(R.color.green));
                    txtStatus.setText(R.string.success);
                    txtStatus.setBackground(context.getDrawable(R.drawable.round_corner_less));
                    txtPaymentID.setTextColor(context.getResources().getColor(R.color.green));
                } else if (DateUtils.matches(2, transactionDetails.status)) {
                    txtStatus.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    txtStatus.setText(R.string.failed);
                    txtStatus.setBackground(context.getDrawable(R.drawable.round_corner_less_red));
                    txtPaymentID.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                } else if (DateUtils.matches(3, transactionDetails.status)) {
                    txtStatus.setTextColor(context.getResources().getColor(R.color.orange));
                    txtStatus.setText(R.string.in_pending);
                    txtStatus.setBackground(context.getDrawable(R.drawable.round_corner_less_orange));
                    txtPaymentID.setTextColor(context.getResources().getColor(R.color.orange));
                } else if (DateUtils.matches(4, transactionDetails.status)) {
                    txtStatus.setTextColor(context.getResources().getColor(R.color.teal));
                    txtStatus.setText(R.string.in_on_hold);
                    txtStatus.setBackground(context.getDrawable(R.drawable.round_corner_less_teal));
                    txtPaymentID.setTextColor(context.getResources().getColor(R.color.teal));
                } else if (DateUtils.matches(5, transactionDetails.status)) {
                    txtStatus.setTextColor(context.getResources().getColor(R.color.blue));
                    txtStatus.setText(R.string.in_processing);
                    txtStatus.setBackground(context.getDrawable(R.drawable.round_corner_less_blue));
                    txtPaymentID.setTextColor(context.getResources().getColor(R.color.blue));
                }

                // Both listeners share the transaction; the last argument, 0 for the row and 1 for
                // the details link, tells TransactionClickListener which view was tapped.
                row.setOnClickListener(new TransactionClickListener(this, transactionDetails, 0));
                txtDetails.setOnClickListener(new TransactionClickListener(this, transactionDetails, 1));
                ViewUtils.addClickEffect(row, txtDetails);
                return row;
            case 1:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                TextView txtPrice = row.findViewById(R.id.txtPrice);
                TextView txtPlansName = row.findViewById(R.id.txtPlanName);
                TextView txtDescription = row.findViewById(R.id.txtDescription);
                ChipGroup chipGroupPriceType = row.findViewById(R.id.chipGroupPriceType);

                // Each OptionGroup yields one row; its options list holds KeyValue price types,
                // one chip each.
                OptionGroup plan = (OptionGroup) items.get(position);
                txtPlansName.setText(plan.title);
                txtDescription.setText(plan.subtitle);
                // Clears whatever the inflated layout put in the group so that only this plan's
                // chips remain.
                chipGroupPriceType.removeAllViews();

                for (int i = 0; i < plan.options.size(); i++) {
                    Chip chip = (Chip) LayoutInflater.from(context).inflate(R.layout.chip_layout, null);
                    KeyValue priceType = (KeyValue) plan.options.get(i);
                    chip.setText(priceType.value);
                    // The listener is attached before the chip is checked, so it hears the checked
                    // change made just below, with this option and the price view.
                    chip.setOnCheckedChangeListener(new SettingToggleListener(priceType, txtPrice));

                    // Only the first option starts checked, so a plan with no options gets no chip
                    // and its price view keeps the layout's default.
                    if (i == 0) {
                        chip.setChecked(true);
                    }
                    chipGroupPriceType.addView(chip);
                }

                // Tapping the row hands the chip group and the three text views to
                // PlanSelectClickListener, which can read the current chip choice from the group.
                row.setOnClickListener(new PlanSelectClickListener(this, chipGroupPriceType, txtDescription, txtPlansName, txtPrice));
                ViewUtils.addClickEffect(row);
                return row;
            case 2:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                txtPrice = row.findViewById(R.id.txtPrice);
                txtPlansName = row.findViewById(R.id.txtPlanName);
                TextView txtExpire = row.findViewById(R.id.txtExpire);
                // Validity rows show description, price and a "Validity: " prefixed period; for a
                // validity of "28 days" the text becomes "Validity: 28 days".
                ValidityItem validityItem = (ValidityItem) items.get(position);
                txtPlansName.setText(validityItem.description);
                txtPrice.setText(validityItem.price);
                txtExpire.setText("Validity: " + validityItem.validity);

                // Uses the app.ui ActionClickListener, a different class from the unqualified
                // ActionClickListener of the picker branches, with the three views and code 0.
                row.setOnClickListener(new app.ui.ActionClickListener(this, txtPlansName, txtExpire, txtPrice, 0));
                ViewUtils.addClickEffect(row);
                return row;
            case 3:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                txtPrice = row.findViewById(R.id.txtPrice);
                txtPlansName = row.findViewById(R.id.txtPlanName);

                PlanItem planItem = (PlanItem) items.get(position);
                txtPlansName.setText(planItem.description);
                txtPrice.setText(planItem.price);

                // The click passes the price and name views with code 3, so the listener reads the
                // values from the views rather than from the item.
                row.setOnClickListener(new PairClickListener(this, txtPrice, txtPlansName, 3));
                ViewUtils.addClickEffect(row);
                return row;
            case 4:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                txtOperatorName = row.findViewById(R.id.txtBillingUnitName);
                TextView txtShiftSystem = row.findViewById(R.id.txtShiftSystem);

                // OptionItem value fills the name view and its text fills the shift view; the item
                // itself goes to the listener with code 4.
                OptionItem operatorItem = (OptionItem) items.get(position);
                txtOperatorName.setText(operatorItem.value);
                txtShiftSystem.setText(operatorItem.text);

                // Picker branches 4 to 10 share this pattern: the listener gets its own code, this
                // adapter and the raw item.
                row.setOnClickListener(new ActionClickListener(4, this, operatorItem));
                ViewUtils.addClickEffect(row);
                return row;
            case 5:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                TextView txtCircle = row.findViewById(R.id.txtCircle);

                // Only the name of the circle is shown; the whole item reaches the listener.
                NamedItem circle = (NamedItem) items.get(position);
                txtCircle.setText(circle.name);

                row.setOnClickListener(new ActionClickListener(5, this, circle));
                ViewUtils.addClickEffect(row);
                return row;
            case 6:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                TextView txtOperatorShift = row.findViewById(R.id.txtName);
                TextView txtBillingUnit = row.findViewById(R.id.txtPlanName);
                TextView txtBoxPackage = row.findViewById(R.id.txtAmount);

                // The name, amount and description land in txtName, txtPlanName and txtAmount in
                // that order, matching the layout ids.
                NamedValueItem boxPackage = (NamedValueItem) items.get(position);
                txtOperatorShift.setText(boxPackage.name);
                txtBillingUnit.setText(boxPackage.amount);
                txtBoxPackage.setText(boxPackage.description);

                row.setOnClickListener(new ActionClickListener(6, this, boxPackage));
                ViewUtils.addClickEffect(row);
                return row;
            case 7:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                TextView txtOTTPlanName = row.findViewById(R.id.txtOTTPlanName);
                TextView txtPlanPrice = row.findViewById(R.id.txtPlanPrice);
                TextView txtPlanDescription = row.findViewById(R.id.txtAmount);

                // The plan text joins amount, day count and the localised day label; amount "199"
                // and durationInDays "30" give "199 [30 <days label>]".
                StringRecord5 ottPlan = (StringRecord5) items.get(position);
                txtOTTPlanName.setText(ottPlan.planCode);
                txtPlanPrice.setText(ottPlan.amount + " [" + ottPlan.durationInDays + " " + ((SelectOTTPlan) host).getResources().getString(R.string.days_lable) + "]");
                txtPlanDescription.setText(ottPlan.duration);

                row.setOnClickListener(new ActionClickListener(7, this, ottPlan));
                ViewUtils.addClickEffect(row);
                return row;
            case 8:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                ImageView operatorImage = row.findViewById(R.id.imgOperatorLogo);
                txtOperatorName = row.findViewById(R.id.txtOrderDetail);

                // The operator name goes to txtOrderDetail and the logo is fetched from
                // operatorImageUrl plus the item's icon.
                OperatorInfo operator = (OperatorInfo) items.get(position);
                txtOperatorName.setText(operator.name);
                AppUtils.loadImage(context, operatorImage, ApiUrls.operatorImageUrl + operator.icon);

                row.setOnClickListener(new ActionClickListener(8, this, operator));
                ViewUtils.addClickEffect(row);
                return row;
            case 9:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                txtOperatorName = row.findViewById(R.id.txtName);
                txtPrice = row.findViewById(R.id.txtPlanName);

                // PromoField label and value fill the two text views; code 9 marks set-top box
                // selection for the listener.
                PromoField promoField = (PromoField) items.get(position);
                txtOperatorName.setText(promoField.label);
                txtPrice.setText(promoField.value);

                row.setOnClickListener(new ActionClickListener(9, this, promoField));
                ViewUtils.addClickEffect(row);
                return row;
            case 10:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                TextView txtStateName = row.findViewById(R.id.txtStateName);

                // State rows show only the name; code 10 goes to the listener with the whole item.
                StateItem stateCity = (StateItem) items.get(position);
                txtStateName.setText(stateCity.name);

                row.setOnClickListener(new ActionClickListener(10, this, stateCity));
                ViewUtils.addClickEffect(row);
                return row;
            case 11:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                TextView txtTitle = row.findViewById(R.id.txtOperatorName);
                TextView txtPlanPriceType = row.findViewById(R.id.txtAmount);
                TextView txtActualPrice = row.findViewById(R.id.txtActualPrice);
                TextView txtDiscountedPrice = row.findViewById(R.id.txtDiscountedPrice);
                TextView txtDiscount = row.findViewById(R.id.txtDiscount);
                TextView txtVIPRecharge = row.findViewById(R.id.txtVIPRecharge);
                TextView txtPay = row.findViewById(R.id.txtPay);

                // Both the actual and discounted price views are struck through; they are hidden
                // together below when there is no positive discount.
                txtActualPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                txtDiscountedPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                PromoHint promoHint = (PromoHint) items.get(position);
                txtTitle.setText(promoHint.title);

                BigDecimal actualPrice;
                // The body holds the price; a null or non-numeric body falls back to zero instead
                // of failing the bind.
                try {
                    actualPrice = new BigDecimal(promoHint.body);
                } catch (Exception e) {
                    actualPrice = BigDecimal.ZERO;
                }
                // Zero is replaced by a scale-0 zero so it prints as "0" rather than with a
                // fractional tail; other values lose trailing zeros, so "150.50" shows "150.5" and
                // "1E+2" shows "100".
                txtPlanPriceType.setText((actualPrice.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : actualPrice.stripTrailingZeros()).toPlainString());

                BigDecimal discount;
                // The footer holds the discount amount, parsed with the same zero fallback as the
                // price.
                try {
                    discount = new BigDecimal(promoHint.footer);
                } catch (Exception e) {
                    discount = BigDecimal.ZERO;
                }

                // BigDecimal.compareTo returns -1, 0 or 1, so this is true only for a discount
                // above zero.
                if (discount.compareTo(BigDecimal.ZERO) == 1) {
                    // The struck-through figure is price plus discount: body "180" and footer "20"
                    // show "200".
                    BigDecimal DiscountedPrice = actualPrice.add(discount);
                    txtDiscountedPrice.setText((DiscountedPrice.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : DiscountedPrice.stripTrailingZeros()).toPlainString());
                } else {
                    // Without a positive discount both strike-through views disappear and only the
                    // title, price and percentage remain.
                    txtActualPrice.setVisibility(View.GONE);
                    txtDiscountedPrice.setVisibility(View.GONE);
                }

                // Percent is discount over price rounded half-up to two decimals, times 100,
                // truncated to int: 20 over 180 gives 0.11, then 11, shown "11% OFF". A zero price
                // skips the division, which would otherwise throw, and shows "0% OFF".
                txtDiscount.setText((actualPrice.signum() == 0 ? 0 : discount.divide(actualPrice, 2, RoundingMode.HALF_UP).multiply(new BigDecimal(100)).intValue()) + "% OFF");

                // Pay forwards the title and price views with code 4; the VIP recharge link only
                // gets code 7 and this adapter.
                txtPay.setOnClickListener(new PairClickListener(this, txtTitle, txtPlanPriceType, 4));
                txtVIPRecharge.setOnClickListener(new ActionClickListener2(this, 7));
                ViewUtils.addClickEffect(txtPay, txtVIPRecharge);
                return row;
            case 12:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                TextView txtCreditDebit = row.findViewById(R.id.txtAmount);
                TextView txtUpiTxnID = row.findViewById(R.id.txtUpiTxnID);
                TextView txtFromBankName = row.findViewById(R.id.txtFromBankName);
                TextView txtToBankName = row.findViewById(R.id.txtToBankName);
                TextView txtTXNStatus = row.findViewById(R.id.txtStatus);
                TextView txtDatetime = row.findViewById(R.id.txtDatetime);

                // Fund request rows must be FundRequestItem; the amount gets a currency sign
                // prefix and the UTR a "Tx. No. " prefix.
                FundRequestItem fundRequestItem = (FundRequestItem) items.get(position);
                txtCreditDebit.setText("\u20B9 " + fundRequestItem.amount);
                txtUpiTxnID.setText("Tx. No. " + fundRequestItem.utrNumber);
                txtFromBankName.setText(fundRequestItem.fromBank);
                txtToBankName.setText(fundRequestItem.toBank);
                txtDatetime.setText(fundRequestItem.requestDate);

                // Status "2" is approved; codes 3, 1 and 4 are checked through DateUtils.matches
                // in that order. Any other status leaves the layout's default status text. Colours
                // come from the FundRequestSummary host, so this branch needs that host type.
                if (fundRequestItem.status.equals(Integer.valueOf(2).toString())) {
                    txtTXNStatus.setTextColor(((FundRequestSummary) host).getResources().getColor(R.color.green));
                    txtTXNStatus.setText(R.string.approved);
                } else if (DateUtils.matches(3, fundRequestItem.status)) {
                    txtTXNStatus.setTextColor(((FundRequestSummary) host).getResources().getColor(android.R.color.holo_red_dark));
                    txtTXNStatus.setText(R.string.rejected);
                } else if (DateUtils.matches(1, fundRequestItem.status)) {
                    txtTXNStatus.setTextColor(((FundRequestSummary) host).getResources().getColor(R.color.orange));
                    txtTXNStatus.setText(R.string.pending);
                } else if (DateUtils.matches(4, fundRequestItem.status)) {
                    txtTXNStatus.setTextColor(((FundRequestSummary) host).getResources().getColor(android.R.color.holo_red_dark));
                    txtTXNStatus.setText(R.string.failed);
                }
                // No click listener is set, so fund request rows are display only.
                return row;
            case 13:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                txtCreditDebit = row.findViewById(R.id.txtAmount);
                txtUpiTxnID = row.findViewById(R.id.txtUpiTxnID);
                txtFromBankName = row.findViewById(R.id.txtFromBankName);
                txtToBankName = row.findViewById(R.id.txtToBankName);
                txtTXNStatus = row.findViewById(R.id.txtStatus);
                txtDatetime = row.findViewById(R.id.txtDatetime);
                RelativeLayout RL = row.findViewById(R.id.RL);
                TextView txtCreditDebitBy = row.findViewById(R.id.txtCreditDebitBy);

                // Each text starts blank so that fields reached after a failing JSON lookup stay
                // empty instead of showing layout defaults.
                txtCreditDebit.setText("");
                txtUpiTxnID.setText("");
                txtFromBankName.setText("");
                txtToBankName.setText("");
                txtTXNStatus.setText("");
                txtDatetime.setText("");

                // Items here are JSONObject rows from the transfer report; getString throws when a
                // key is absent, and every key except txn_id is required.
                JSONObject fundTransfer = (JSONObject) items.get(position);

                try {
                    String date = fundTransfer.getString("transfer_date");
                    String reportUserId = fundTransfer.getString("transferer_id");
                    String txnId;
                    // txn_id is optional; when it is missing the id stays blank because the prefix
                    // is only written for a non-empty id.
                    if (fundTransfer.has("txn_id")) {
                        txnId = fundTransfer.getString("txn_id");
                    } else {
                        txnId = "";
                    }

                    String amount = fundTransfer.getString("amount");
                    String status = fundTransfer.getString("status");
                    String transfererName = fundTransfer.getString("transferer");
                    String downlineId = fundTransfer.getString("downline_id");
                    String downLineCustomerName = fundTransfer.getString("receiver");

                    // A non-numeric amount is shown as zero instead of aborting the row.
                    BigDecimal transferredAmount;
                    try {
                        transferredAmount = new BigDecimal(amount);
                    } catch (Exception ex) {
                        transferredAmount = BigDecimal.ZERO;
                    }

                    // Amount "500.00" prints as the currency sign followed by "500".
                    txtCreditDebit.setText("\u20B9 " + (transferredAmount.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : transferredAmount.stripTrailingZeros()).toPlainString());

                    // Reformats a 24-hour server timestamp to day/month/year with a 12-hour clock
                    // and AM/PM marker, both in the device's default zone and locale; any parse
                    // failure blanks the date.
                    try {
                        Date d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
                        date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(d1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        date = "";
                    }

                    txtDatetime.setText(date);
                    if (!txnId.equals("")) {
                        txtUpiTxnID.setText("Tx. No. " + txnId);
                    }
                    // The bank block is hidden for every internal transfer row; the counterparty
                    // name below goes into txtFromBankName instead.
                    RL.setVisibility(View.GONE);

                    // Status "1" means credit in green; every other value, including unknown ones,
                    // is shown as a red debit.
                    if (status.equals("1")) {
                        txtTXNStatus.setTextColor(((InternalPaymentTransferReport) host).getResources().getColor(R.color.green));
                        txtTXNStatus.setText(R.string.credit);
                    } else {
                        txtTXNStatus.setTextColor(((InternalPaymentTransferReport) host).getResources().getColor(android.R.color.holo_red_dark));
                        txtTXNStatus.setText(R.string.debit);
                    }

                    // When someone else made the transfer, the row names them as the source;
                    // transferer id "1" is shown as "ADMIN", any other id by transferer name.
                    if (!reportUserId.equals(AppUtils.userId)) {
                        if (status.equals("1")) {
                            txtCreditDebitBy.setText("Credited by:");
                        } else {
                            txtCreditDebitBy.setText("Debited by:");
                        }

                        if (reportUserId.equals("1")) {
                            downLineCustomerName = "ADMIN";
                        } else {
                            downLineCustomerName = transfererName;
                        }

                    } else if (downlineId.equals(AppUtils.userId)) {
                        // The current user is both transferer and receiver, so no counterparty
                        // label or name is written and the row returns with those fields blank.
                        return row;
                    } else {
                        // The current user sent the money to a downline, so the label points at
                        // the receiver and the receiver name stays as read from the JSON.
                        if (status.equals("1")) {
                            txtCreditDebitBy.setText("Credited to:");
                        } else {
                            txtCreditDebitBy.setText("Debited from:");
                        }
                    }

                    // Both source and receiver paths store their name in txtFromBankName.
                    txtFromBankName.setText(downLineCustomerName);
                    return row;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return row;
            case 14:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                txtOperatorName = row.findViewById(R.id.txtMemberName);
                txtPrice = row.findViewById(R.id.txtAmount);
                TextView txtDate = row.findViewById(R.id.txtDateTime);
                TextView txtStatus1 = row.findViewById(R.id.txtStatus);
                TextView txtBusinessName = row.findViewById(R.id.txtBusinessName);
                TextView txtMobileNumber = row.findViewById(R.id.txtMobileNumber);
                Button btnReply = row.findViewById(R.id.btnReply);

                // Business name, mobile number and reply button start hidden; their texts and
                // listener are still set below, so they are ready once made visible.
                txtBusinessName.setVisibility(View.GONE);
                txtMobileNumber.setVisibility(View.GONE);
                btnReply.setVisibility(View.GONE);

                // Items are string maps keyed by member_name, date, amount and status; a map
                // without "status" throws a NullPointerException at the status check.
                HashMap<String, String> creditDebitReports = (HashMap<String, String>) items.get(position);
                txtOperatorName.setText(creditDebitReports.get("member_name"));
                txtDate.setText(creditDebitReports.get("date"));
                // The amount is prefixed with the rs_ string from the MemberCreditDebit host and a
                // space.
                txtPrice.setText(((MemberCreditDebit) host).getResources().getString(R.string.rs_) + " " + creditDebitReports.get("amount"));

                // Status "1" shows credit in green; any other value shows debit in red.
                if (creditDebitReports.get("status").equals("1")) {
                    txtStatus1.setText(R.string.credit);
                    txtStatus1.setTextColor(ContextCompat.getColor(context, R.color.green));
                } else {
                    txtStatus1.setText(R.string.debit);
                    txtStatus1.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                }

                txtBusinessName.setText(creditDebitReports.get("business_name"));
                txtMobileNumber.setText(creditDebitReports.get("mobile_number"));

                // Rows in a self report get no row click; other rows open the member action with
                // code 0.
                if (!((MemberCreditDebit) host).isSelfReport) {
                    row.setOnClickListener(new MemberClickListener(this, creditDebitReports, 0));
                    ViewUtils.addClickEffect(row);
                }
                // The reply button always gets code 1, whether or not it is visible.
                btnReply.setOnClickListener(new MemberClickListener(this, creditDebitReports, 1));
                return row;
            case 15:
                // Wallet top-up rows have their own binder, since their JSON keys and status rules
                // differ from branch 13.
                return bindTransactionRow(position, convertView, parent);
            case 16:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                TextView txtBankName = row.findViewById(R.id.txtBankName);
                TextView txtBranchName = row.findViewById(R.id.txtBranchName);
                TextView txtAccountHolder = row.findViewById(R.id.txtAccountHolder);
                TextView txtAccountHolderTitle = row.findViewById(R.id.txtAccountHolderTitle);
                TextView txtBranchNameTitle = row.findViewById(R.id.txtBranchNameTitle);
                TextView txtAccountNoTitle = row.findViewById(R.id.txtAccountNoTitle);
                TextView txtIFSCNumber = row.findViewById(R.id.txtIFSCNumber);
                TextView txtAccountType = row.findViewById(R.id.txtAccountTypeTitle);
                ImageButton btnDelete = row.findViewById(R.id.btnDeleteBank);
                ImageView imgBank = row.findViewById(R.id.imgBankLogo);

                // Both title labels get a trailing colon after the string read from the
                // BankDetails host.
                txtAccountHolderTitle.setText(((BankDetails) host).getResources().getString(R.string.account_holder) + ":");
                txtAccountNoTitle.setText(((BankDetails) host).getResources().getString(R.string.account_type) + ":");

                BankDetailItem bankDetailItem = (BankDetailItem) items.get(position);
                txtBankName.setText(bankDetailItem.bankName);
                txtBranchName.setText(bankDetailItem.bankBranch);
                // The account number is written into txtAccountHolder, while txtBranchNameTitle
                // carries the savings or current label set just below.
                txtAccountHolder.setText(bankDetailItem.accountNumber);

                // Bank type "1" is savings and a type matched as 2 by DateUtils.matches is
                // current; any other type keeps the layout text.
                if (bankDetailItem.bankType.equals(Integer.valueOf(1).toString())) {
                    txtBranchNameTitle.setText(R.string.savings);
                } else if (DateUtils.matches(2, bankDetailItem.bankType)) {
                    txtBranchNameTitle.setText(R.string.current);
                }

                txtIFSCNumber.setText(bankDetailItem.ifscCode);
                txtAccountType.setText(bankDetailItem.accountType);

                String bankImage = bankDetailItem.bankIcon;
                // A logo name that is empty or the literal text "null" hides the image; otherwise
                // it is loaded from bankImageUrl plus that name. A null bankIcon throws here.
                if (bankImage.equals("null") || bankImage.equals("")) {
                    imgBank.setVisibility(View.GONE);
                } else {
                    AppUtils.loadImage(context, imgBank, ApiUrls.bankImageUrl + bankImage);
                }

                // Delete passes the bank item and the type label view with code 7.
                btnDelete.setOnClickListener(new PairClickListener(this, bankDetailItem, txtBranchNameTitle, 7));
                ViewUtils.addClickEffect(btnDelete);
                return row;
            case 17:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                TextView txtBank = row.findViewById(R.id.txtBank);
                TextView txtAccount = row.findViewById(R.id.txtAccount);
                TextView txtAccountStatus = row.findViewById(R.id.txtAccountStatus);
                TextView txtAccountType1 = row.findViewById(R.id.txtAccountType);
                TextView txtAccountHolder1 = row.findViewById(R.id.txtAccountTypeTitle);
                TextView txtBranchName1 = row.findViewById(R.id.txtIFSCNumber);
                TextView txtIFSCNumber1 = row.findViewById(R.id.txtIFSCCode);
                Button btnDelete1 = row.findViewById(R.id.btnEdit);

                // BankAccount status, not account type, picks the savings or current label;
                // unknown values blank it so no stale text shows.
                BankAccount bankAccount = (BankAccount) items.get(position);
                txtBank.setText(bankAccount.bankName);
                txtAccount.setText(bankAccount.accountNumber);

                if (bankAccount.status.equals(Integer.valueOf(1).toString())) {
                    txtAccountStatus.setText(R.string.savings);
                } else if (DateUtils.matches(2, bankAccount.status)) {
                    txtAccountStatus.setText(R.string.current);
                } else {
                    txtAccountStatus.setText("");
                }

                txtAccountType1.setText(bankAccount.accountType);
                txtAccountHolder1.setText(bankAccount.accountHolder);
                txtBranchName1.setText(bankAccount.branch);
                txtIFSCNumber1.setText(bankAccount.ifsc);

                // The button labelled edit in the layout is wired through ActionClickListener with
                // code 14 and the account.
                btnDelete1.setOnClickListener(new ActionClickListener(14, this, bankAccount));
                ViewUtils.addClickEffect(btnDelete1);
                return row;
            case 18:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                TextView txtDisputeID = row.findViewById(R.id.txtPaymentID);
                TextView txtDisputeStatus = row.findViewById(R.id.txtStatus);
                TextView txtDatetime1 = row.findViewById(R.id.txtDateTime);
                TextView txtAmount = row.findViewById(R.id.txtDisputeAmount);
                TextView txtTransactionID = row.findViewById(R.id.txtTransactionID);
                LinearLayout remarksLayout = row.findViewById(R.id.remarksLayout);
                TextView txtRemarks1 = row.findViewById(R.id.txtRemark);

                // DetailRecord fields feed this row as they stand: code is the dispute id, rate
                // the time, type the amount, name the transaction id, status the remarks and
                // amount the status code.
                DetailRecord disputeRecord = (DetailRecord) items.get(position);
                txtDisputeID.setText(disputeRecord.code);
                txtDatetime1.setText(disputeRecord.rate);
                txtAmount.setText(disputeRecord.type);
                txtTransactionID.setText(((DisputeSummary) host).getResources().getString(R.string.transaction_id) + ": " + disputeRecord.name);

                String remarks = disputeRecord.status;
                txtRemarks1.setText(remarks);
                // Empty remarks hide the whole remarks block; a null status field throws here.
                if (remarks.equals("")) {
                    remarksLayout.setVisibility(View.GONE);
                }

                // Status codes compare ignoring case: "3" is accepted in green, "2" pending and
                // "1" in pending, both orange. Other codes keep the layout default.
                if (disputeRecord.amount.equalsIgnoreCase(Integer.valueOf(3).toString())) {
                    txtDisputeStatus.setTextColor(((DisputeSummary) host).getResources().getColor(R.color.green));
                    txtDisputeStatus.setText(R.string.accepted);
                } else if (disputeRecord.amount.equalsIgnoreCase(Integer.valueOf(2).toString())) {
                    txtDisputeStatus.setTextColor(((DisputeSummary) host).getResources().getColor(R.color.orange));
                    txtDisputeStatus.setText(R.string.pending);
                } else if (disputeRecord.amount.equalsIgnoreCase(Integer.valueOf(1).toString())) {
                    txtDisputeStatus.setTextColor(((DisputeSummary) host).getResources().getColor(R.color.orange));
                    txtDisputeStatus.setText(R.string.in_pending);
                }
                return row;
            case 19:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                ImageView imgOperatorIcon = row.findViewById(R.id.imgOperatorIcon);
                TextView txtTitle1 = row.findViewById(R.id.txtTitle);
                ImageView imgActivePlans = row.findViewById(R.id.imgActivePlans);

                // Each OperatorGroup wraps a ServiceStatus whose image and name fill the row.
                OperatorGroup operatorGroup = (OperatorGroup) items.get(position);
                ServiceStatus service = operatorGroup.operator;

                AppUtils.loadImage(context, imgOperatorIcon, ApiUrls.serviceImageUrl + service.image);
                txtTitle1.setText(service.name);

                // The selection marker is keyed by list position, not by operator. Reordering or
                // filtering items without updating changedServiceIds puts the markers on the wrong
                // rows.
                if (((EditPackage) host).changedServiceIds.contains(position)) {
                    imgActivePlans.setVisibility(View.VISIBLE);
                } else {
                    imgActivePlans.setVisibility(View.GONE);
                }

                // The click passes both the service and its group with code 8.
                row.setOnClickListener(new PairClickListener(this, service, operatorGroup, 8));
                ViewUtils.addClickEffect(row);
                return row;
            case 20:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                TextView txtPackage = row.findViewById(R.id.txtPackage);
                Button btnEdit = row.findViewById(R.id.btnEdit);
                Button btnDelete2 = row.findViewById(R.id.btnDelete);

                // Edit and delete buttons are hidden when the Packages host does not allow
                // editing, but both still get listeners.
                if (!((Packages) host).editPackage) {
                    btnEdit.setVisibility(View.GONE);
                    btnDelete2.setVisibility(View.GONE);
                }

                // StringTriple rows show only their second value as the package name.
                StringTriple packages = (StringTriple) items.get(position);
                txtPackage.setText(packages.second);

                // Edit and delete share PackageActionListener, told apart by 0 and 1.
                btnEdit.setOnClickListener(new PackageActionListener(this, packages, 0));
                btnDelete2.setOnClickListener(new PackageActionListener(this, packages, 1));
                ViewUtils.addClickEffect(btnEdit, btnDelete2);
                return row;
            case 21:
                // Menu and payment-option rows use their own binders, as they need host strings or
                // map lookups.
                return bindMenuItem(position, convertView, parent);
            case 22:
                return bindOperatorItem(position, convertView, parent);
            // Reached for viewType 23 and any unlisted value. The item must be a UpiApp, and its
            // image comes from ApiUrls.IMAGE_BASE_URL.
            default:
                row = LayoutInflater.from(context).inflate(layoutId, null);
                ImageView imgOffer = row.findViewById(R.id.imgOffer);
                TextView txtUpiName = row.findViewById(R.id.txtOfferName);
                UpiApp upiApp = (UpiApp) items.get(position);
                txtUpiName.setText(upiApp.name);
                AppUtils.loadImage(context, imgOffer, ApiUrls.IMAGE_BASE_URL + upiApp.image);
                row.setOnClickListener(new ActionClickListener(24, this, upiApp));
                ViewUtils.addClickEffect(row);
                return row;
        }
    }
    /**
     * Binds one wallet top-up JSON row for viewType 15, read through a WalletTopup host. Every key
     * fetched here must exist, because getString throws on a missing key and the catch then leaves
     * the rest of the row blank.
     */
    private View bindTransactionRow(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);

        TextView txtCreditDebit = view.findViewById(R.id.txtAmount);
        TextView txtUpiTxnID = view.findViewById(R.id.txtUpiTxnID);
        TextView txtFromBankName = view.findViewById(R.id.txtFromBankName);
        TextView txtToBankName = view.findViewById(R.id.txtToBankName);
        TextView txtTXNStatus = view.findViewById(R.id.txtStatus);
        TextView txtDatetime = view.findViewById(R.id.txtDatetime);
        RelativeLayout RL = view.findViewById(R.id.RL);
        TextView txtCreditDebitBy = view.findViewById(R.id.txtCreditDebitBy);

        // Texts start empty so that a failed lookup leaves no layout defaults behind.
        txtCreditDebit.setText("");
        txtUpiTxnID.setText("");
        txtFromBankName.setText("");
        txtToBankName.setText("");
        txtTXNStatus.setText("");
        txtDatetime.setText("");

        // The row must be a JSONObject; a different item type throws ClassCastException outside
        // the try block.
        JSONObject fundTransfer = (JSONObject) items.get(position);
        try {
            // All eighteen keys are fetched before anything is shown, so one absent key blanks
            // every field, including the amount.
            String creditAmount = fundTransfer.getString("credit_amount");
            String debitAmount = fundTransfer.getString("debit_amount");
            String transactionType = fundTransfer.getString("transaction_type");
            String remark = fundTransfer.getString("remark");

            String createdAt = fundTransfer.getString("created_at");
            String fundTransferId = fundTransfer.getString("fund_transfer_id");
            String fundRequestId = fundTransfer.getString("fund_request_id");
            String downLineUserId = fundTransfer.getString("downline_id");
            String downLineCustomerName = fundTransfer.getString("downline_customer");
            String transfererId = fundTransfer.getString("transferer_id");
            String transfererName = fundTransfer.getString("transferer");
            String paymentMode = fundTransfer.getString("payment_mode");
            String utr_number = fundTransfer.getString("utr_number");
            String upiTxnId = fundTransfer.getString("upi_txn_id");
            String upiAppName = fundTransfer.getString("upi_app_name");
            String fromBankId = fundTransfer.getString("from_bank_id");
            String fromBankName = fundTransfer.getString("from_bank");
            String toBankName = fundTransfer.getString("to_bank");

            // Credit and debit amounts fall back to zero independently when they are not numeric.
            BigDecimal creditAmountValue;
            try {
                creditAmountValue = new BigDecimal(creditAmount);
            } catch (Exception e) {
                creditAmountValue = BigDecimal.ZERO;
            }

            BigDecimal debitAmountValue;
            try {
                debitAmountValue = new BigDecimal(debitAmount);
            } catch (Exception e) {
                debitAmountValue = BigDecimal.ZERO;
            }

            // A positive credit wins over the debit figure: credit "0" and debit "250.00" show
            // 250, while credit "100" and debit "40" show 100.
            if (creditAmountValue.compareTo(BigDecimal.ZERO) == 1) {
                debitAmountValue = creditAmountValue;
            }

            // The shown amount drops trailing zeros, with zero printed as plain "0".
            txtCreditDebit.setText("\u20B9 " + (debitAmountValue.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : debitAmountValue.stripTrailingZeros()).toPlainString());

            String date;
            // Same timestamp reformatting as the transfer report, blanking the date on any parse
            // failure.
            try {
                Date parsedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(parsedDate);
            } catch (Exception ex) {
                ex.printStackTrace();
                date = "";
            }
            txtDatetime.setText(date);

            // Transaction type "3" is a bank top-up: it shows the UTR number, both bank names and
            // an approved status in green.
            if (transactionType.equals(Integer.valueOf(3).toString())) {
                txtUpiTxnID.setText("Tx. No. " + utr_number);
                txtFromBankName.setText(fromBankName);
                txtToBankName.setText(toBankName);
                txtTXNStatus.setTextColor(((WalletTopup) host).getResources().getColor(R.color.green));
                txtTXNStatus.setText(R.string.approved);

            } else if (transactionType.equals(Integer.valueOf(4).toString())) {
                // Transaction type "4" is a transfer, shown under a fixed label with the bank
                // block hidden.
                txtUpiTxnID.setText("FUND TRANSFER");

                RL.setVisibility(View.GONE);

                // A positive credit amount marks a credit in green; zero or negative marks a red
                // debit.
                if (creditAmountValue.compareTo(BigDecimal.ZERO) == 1) {
                    txtTXNStatus.setTextColor(((WalletTopup) host).getResources().getColor(R.color.green));
                    txtTXNStatus.setText(R.string.credit);
                } else {
                    txtTXNStatus.setTextColor(((WalletTopup) host).getResources().getColor(android.R.color.holo_red_dark));
                    txtTXNStatus.setText(R.string.debit);
                }

                // The "by" label uses the same credit test, so status and label always agree.
                if (creditAmountValue.compareTo(BigDecimal.ZERO) == 1) {
                    txtCreditDebitBy.setText("Credited by:");
                } else {
                    txtCreditDebitBy.setText("Debited by:");
                }

                // Transferer id "1" is shown as "ADMIN"; other transferers appear by name.
                if (transfererId.equals("1")) {
                    txtFromBankName.setText("ADMIN");
                } else {
                    txtFromBankName.setText(transfererName);
                }
            }
        } catch (Exception e) {
            // Any other transaction type, or an exception, leaves only the fields already set,
            // such as amount and date.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Binds one add-money menu entry (viewType 21). The entry whose name equals the host's
     * bank_upi string uses a local icon tinted with the highlight colour; every other entry loads
     * its image from serviceImageUrl. Clicks go through code 22.
     */
    private View bindMenuItem(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ImageView txtOperatorLogo = view.findViewById(R.id.imgOperatorIcon);
        TextView txtOperatorName = view.findViewById(R.id.txtTitle);

        ServiceStatus menu = (ServiceStatus) items.get(position);
        txtOperatorName.setText(menu.name);

        String string = ((AddMoneyMenu1) host).getResources().getString(R.string.bank_upi);
        if (menu.name.equals(string)) {
            txtOperatorLogo.setImageResource(R.drawable.ic_allowance);
            txtOperatorLogo.setColorFilter(ContextCompat.getColor(context, R.color.txt_highlighted_color));
        } else {
            AppUtils.loadImage(context, txtOperatorLogo, ApiUrls.serviceImageUrl + menu.image);
        }

        view.setOnClickListener(new ActionClickListener(22, this, menu));
        return view;
    }

    /**
     * Binds one payment option (viewType 22) from a raw HashMap. Name and remark values are cast
     * to CharSequence, so non-text values throw ClassCastException. The image name is appended to
     * operatorImageUrl and the click carries the whole map with code 23.
     */
    private View bindOperatorItem(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ImageView txtOperatorLogo = view.findViewById(R.id.imgOperatorIcon);
        TextView txtOperatorName = view.findViewById(R.id.txtTitle);
        TextView txtRemarks = view.findViewById(R.id.txtRemarks);

        HashMap operatorMap = (HashMap) items.get(position);

        txtOperatorName.setText((CharSequence) operatorMap.get("operator_name"));
        txtRemarks.setText((CharSequence) operatorMap.get("operator_remark"));
        AppUtils.loadImage(context, txtOperatorLogo, ApiUrls.operatorImageUrl + operatorMap.get("operator_image"));

        view.setOnClickListener(new ActionClickListener(23, this, operatorMap));
        return view;
    }
}
