/*
 * A single ArrayAdapter renders four different lists, taking its row layout, row type and
 * behaviour from the mode fixed by whichever constructor is called. Each constructor takes a
 * specific activity type and stores it in host. Later code casts host back to that type, so the
 * mode-specific paths only work with the matching constructor. Rows are built in getView and
 * filtering goes through getFilter. onResponse turns a commission slab JSON reply into a dialog
 * table.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fennotro.R;

import app.adapter.ActionClickListener;
import app.adapter.ApiUrls;
import app.adapter.AppUtils;
import app.adapter.DismissClickListener;
import app.adapter.MemberDetails;
import app.adapter.ResponseListener;
import app.adapter.ViewUtils;

import app.ui.settings.Commission;
import app.ui.settings.DownlineMember;

import com.fennotro.reports.MemberTransactionHistory;
import com.fennotro.settings.DTHCustomerCare;
import com.fennotro.settings.FundTransfer;
import com.fennotro.settings.MyCommission;

import util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiModeListAdapter extends ArrayAdapter implements ResponseListener {
    // 0: member transaction history, 1: DTH customer care, 2: fund transfer, 3: commission
    public final int mode;
    public final Context context;
    /**
     * Each constructor sets this to the same layout it passes to the superclass, so getView
     * inflates the layout ArrayAdapter was given.
     */
    public final int layoutResId;
    /**
     * The element type depends on mode: MemberDetails for 0, HashMap for 1, DownlineMember for 2
     * and Commission for 3, matching the casts in getView.
     */
    public final ArrayList items;

    /**
     * Typed as the common base and cast back to the concrete screen type wherever a
     * screen-specific member is needed.
     */
    public final base.ActivityBase host;

    /**
     * Mode 0 constructor; getView later casts host to MemberTransactionHistory to read
     * isMyDownlineReport.
     */
    public MultiModeListAdapter(MemberTransactionHistory history, Context context, ArrayList items) {
        super(context, R.layout.list_member_row, items);
        this.mode = 0;
        this.host = history;
        this.context = context;
        this.items = items;
        layoutResId = R.layout.list_member_row;
    }



    /**
     * Each branch inflates a new row from layoutResId (the view argument is not read), then casts
     * items at position to the mode's row type. A wrong element type throws ClassCastException.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater;
        View view1;
        // Mode 3, and any value other than 0, 1 or 2, falls to default, the commission row.
        switch (mode) {
            case 0: {
                layoutInflater = LayoutInflater.from(context);

                view1 = layoutInflater.inflate(layoutResId, null);

                TextView firstNameLastNameInput = view1.findViewById(R.id.firstNameLastName);
                TextView mobileNumberInput = view1.findViewById(R.id.customerId);
                TextView businessNameInput = view1.findViewById(R.id.tvBusinessName);
                ImageView imageInput = view1.findViewById(R.id.image);
                TextView customerIdInput = view1.findViewById(R.id.account_number);

                // Business name and display id are set below but stay hidden.
                businessNameInput.setVisibility(View.GONE);
                customerIdInput.setVisibility(View.GONE);


                MemberDetails member = (MemberDetails) items.get(position);

                // First and last name are joined by one space; a null part prints as "null".
                firstNameLastNameInput.setText(member.firstName + " " + member.lastName);
                mobileNumberInput.setText(member.mobile);
                businessNameInput.setText(member.businessName);
                customerIdInput.setText(member.displayId);


                // In the downline variant of the history screen the row image is hidden; otherwise
                // it keeps its layout visibility.
                if (((MemberTransactionHistory) host).isMyDownlineReport) {
                    imageInput.setVisibility(View.GONE);
                }

                // Passes the whole MemberDetails row, not a view, to the listener under code 13.
                view1.setOnClickListener(new ActionClickListener(13, this, member));

                ViewUtils.addClickEffect(view1);

                return view1;

            }


            case 1: {
                LayoutInflater inflater = LayoutInflater.from(context);
                View customView = inflater.inflate(layoutResId, null);

                ImageView operator_image = customView.findViewById(R.id.operator_image);
                ImageView image = customView.findViewById(R.id.image);
                TextView operator_name = customView.findViewById(R.id.operator_name);
                TextView numb = customView.findViewById(R.id.numb);

                HashMap map = (HashMap) items.get(position);
                // Each map value is cast to String, so a value of any other type throws
                // ClassCastException.
                String operatorId = (String) map.get("operator_id");
                String operatorName = (String) map.get("operator_name");
                String careNumber = (String) map.get("care_number");
                String operatorImage = (String) map.get("operator_image");

                // The image path is appended to ApiUrls.imageBaseUrl; a missing "operator_image"
                // key appends the text "null".
                AppUtils.loadImage(context, operator_image, ApiUrls.imageBaseUrl + operatorImage);
                operator_name.setText(operatorName);
                numb.setText(careNumber);

                // The listener gets the care number view under code 15. callNumber casts host to
                // DTHCustomerCare, so this is the only mode that can use it without a
                // ClassCastException.
                customView.setOnClickListener(new ActionClickListener(15, this, numb));

                ViewUtils.addClickEffect(customView);

                return customView;
            }


            // Mode 2 rows are DownlineMember objects. host is cast to FundTransfer only to read a string
            // resource. No click listener is set for these rows.
            case 2: {
                LayoutInflater inflater = LayoutInflater.from(context);
                View customView = inflater.inflate(layoutResId, null);

                final TextView name = customView.findViewById(R.id.name);
                TextView mobileNumber = customView.findViewById(R.id.mobile_number);
                TextView text = customView.findViewById(R.id.balance);
                TextView operatorName = customView.findViewById(R.id.tvBusinessName);
                TextView accountNumber = customView.findViewById(R.id.account_number);
                final TextView amount = customView.findViewById(R.id.amount);

                operatorName.setVisibility(View.GONE);
                accountNumber.setVisibility(View.GONE);
                text.setText(((FundTransfer) host).getResources().getString(R.string.commission) + ":");

                DownlineMember row = (DownlineMember) items.get(position);

                // The labels are crossed over in this layout: the name view gets displayId and the
                // mobile number view gets the full name.
                name.setText(row.displayId);
                mobileNumber.setText(row.firstName + " " + row.lastName);
                // The amount is shown after the rupee sign. For example, balance "150" shows "₹
                // 150".
                amount.setText("\u20b9 " + row.balance);
                // operatorName and accountNumber were hidden above, so the business name and
                // mobile written here stay out of sight.
                operatorName.setText(row.businessName);
                accountNumber.setText(row.mobile);

                return customView;
            }


            default: {
                layoutInflater = LayoutInflater.from(context);

                view1 = layoutInflater.inflate(layoutResId, null);

                TextView operatorNameInput = view1.findViewById(R.id.operatorName);
                TextView commissionSurchargeInput = view1.findViewById(R.id.commission);
                TextView serviceTypeInput = view1.findViewById(R.id.serviceType);
                ImageView imageInput = view1.findViewById(R.id.imageView);
                ImageView info = view1.findViewById(R.id.info);

                Commission commission = (Commission) items.get(position);

                operatorNameInput.setText(commission.operatorName);
                serviceTypeInput.setText(commission.serviceType);
                AppUtils.loadImage(context, imageInput, ApiUrls.imageBaseUrl + commission.operatorImage);

                // commissionText starts empty, so values that match none of the four branches
                // leave the commission view blank.
                String commissionText = "";
                // The branches pair isSurcharge with isFlat, tested through DateUtils.matches with
                // 1 or 2, except the third, which compares isSurcharge to "2" directly. The first
                // gives the value plus " %"; the second the Rs string, the value and the Flat
                // string; the third the value, " % " and the Surcharge string; the fourth the Rs
                // string, the value and Surcharge. With commissionSurcharge "3" and the first
                // branch holding, the text is "3 %".
                if (DateUtils.matches(1, commission.isSurcharge) && DateUtils.matches(1, commission.isFlat)) {
                    commissionText = commission.commissionSurcharge + " %";
                } else if (DateUtils.matches(1, commission.isSurcharge) && DateUtils.matches(2, commission.isFlat)) {
                    commissionText = host.getResources().getString(R.string.Rs) + " " + commission.commissionSurcharge + " " + host.getResources().getString(R.string.Flat);
                } else if (commission.isSurcharge.equals(Integer.valueOf(2).toString()) && DateUtils.matches(1, commission.isFlat)) {
                    commissionText = commission.commissionSurcharge + " % " + host.getResources().getString(R.string.Surcharge);
                } else if (DateUtils.matches(2, commission.isSurcharge) && DateUtils.matches(2, commission.isFlat)) {
                    commissionText = host.getResources().getString(R.string.Rs) + " " + commission.commissionSurcharge + " " + host.getResources().getString(R.string.Surcharge);
                }

                commissionSurchargeInput.setText(commissionText);


                // Only the info icon gets a listener, carrying the Commission row under code 18;
                // the row itself gets none.
                info.setOnClickListener(new ActionClickListener(18, this, commission));

                ViewUtils.addClickEffect(info);

                return view1;

            }
        }
    }


    /**
     * Throws ClassCastException in any mode but 1. No prefix is added, so "12345" becomes
     * "tel:12345".
     */
    public void callNumber(String number) {
        Intent intent = new Intent("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" + number));
        ((DTHCustomerCare) host).startActivity(intent);
    }


    /**
     * Typed as Object but only ever assigned a ListFilter. getFilter creates it on the first call
     * in modes 0, 2 and 3 and reuses it afterwards.
     */
    public Object filter;

    @Override
    public final Filter getFilter() {
        // Mode 0 builds its ListFilter with 1, mode 2 with 2 and mode 3 with 3; mode 1 falls to
        // the ArrayAdapter default filter.
        switch (mode) {
            case 0: {
                if ((ListFilter) filter == null) {
                    filter = new ListFilter(this, 1);
                }
                return (ListFilter) filter;
            }


            case 2: {
                if ((ListFilter) filter == null) {
                    filter = new ListFilter(this, 2);
                }
                return (ListFilter) filter;
            }


            case 3: {
                if ((ListFilter) filter == null) {
                    filter = new ListFilter(this, 3);
                }
                return (ListFilter) filter;
            }


            default: {
                return super.getFilter();
            }
        }
    }


    /**
     * Mode 2 constructor for fund transfer. Items must be DownlineMember objects.
     */
    public MultiModeListAdapter(FundTransfer transfer, Context context, ArrayList items) {
        super(context, R.layout.list_user, items);
        this.mode = 2;
        this.host = transfer;
        this.context = context;
        layoutResId = R.layout.list_user;
        this.items = items;
    }


    /**
     * Mode 3 constructor for the commission screen; items must be Commission objects for the
     * default getView branch.
     */
    public MultiModeListAdapter(MyCommission commission, Context context, ArrayList items) {
        super(context, R.layout.my_commission_rows, items);
        this.mode = 3;
        this.host = commission;
        this.context = context;
        layoutResId = R.layout.my_commission_rows;
        this.items = items;
    }


    /**
     * Mode 1 constructor for DTH customer care; items must be HashMaps with String values.
     */
    public MultiModeListAdapter(DTHCustomerCare care, Context context, ArrayList items) {
        super(context, R.layout.custom_operator_row, items);
        this.mode = 1;
        this.host = care;
        this.context = context;
        layoutResId = R.layout.custom_operator_row;
        this.items = items;
    }




    /**
     * Handles the commission slab response. It only works in mode 3, because host is cast to
     * MyCommission. When error is true nothing happens, and a body that is not a JSON array is
     * caught, logged and reported with a message.
     */
    @Override
    public void onResponse(String response, boolean error) {

        if (!error) {

            try {
                final JSONArray jsonArray = new JSONArray(response);

                // An empty array and a failure anywhere below both end in the
                // no_commission_structure_found message; only a non-empty array that parses fully
                // shows the dialog.
                if (jsonArray.length() > 0) {

                    base.ActivityBase activity = (MyCommission) host;

                    androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                    // Not cancelable: back presses and outside touches do not close it.
                    alertDialogBuilder.setCancelable(false);
                    LayoutInflater layoutInflater = LayoutInflater.from(activity);
                    View view1 = layoutInflater.inflate(R.layout.custom_all_commission_table, null);

                    TableLayout table = view1.findViewById(R.id.table);
                    Button closeBtn = view1.findViewById(R.id.closeBtn);

                    // One table row is inflated per element and added in array order. A getString
                    // on a missing key throws before show(), so the message appears instead of a
                    // partial table.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        View row = layoutInflater.inflate(R.layout.custom_all_commission_table_row, null);

                        TextView range = row.findViewById(R.id.range);
                        TextView commission = row.findViewById(R.id.commission);

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String startingRange = jsonObject.getString("from_amount");
                        String endingRange = jsonObject.getString("to_amount");
                        String commissionSurcharge = jsonObject.getString("commission_surcharge");
                        String isSurcharge = jsonObject.getString("type");
                        String isFlat = jsonObject.getString("is_flat_percent");

                        range.setText(startingRange + " - " + endingRange);
                        String commissionText = "";

                        // type and is_flat_percent are compared as the strings "1" and "2". For
                        // example, from_amount "100", to_amount "500", commission_surcharge "2.5",
                        // type "2" and is_flat_percent "1" give the range "100 - 500" and "2.5% "
                        // followed by the Surcharge string. Other combinations leave the cell
                        // empty.
                        if (isSurcharge.equals(Integer.valueOf(2).toString()) && isFlat.equals(Integer.valueOf(1).toString())) {
                            commissionText = commissionSurcharge + "% " + activity.getResources().getString(R.string.Surcharge);
                        } else if (isSurcharge.equals(Integer.valueOf(1).toString()) && isFlat.equals(Integer.valueOf(2).toString())) {
                            commissionText = activity.getResources().getString(R.string.Rs) + commissionSurcharge + " " + activity.getResources().getString(R.string.Flat);
                        } else if (isSurcharge.equals(Integer.valueOf(1).toString()) && isFlat.equals(Integer.valueOf(1).toString())) {
                            commissionText = commissionSurcharge + "%";
                        } else if (isSurcharge.equals(Integer.valueOf(2).toString()) && isFlat.equals(Integer.valueOf(2).toString())) {
                            commissionText = activity.getResources().getString(R.string.Rs) + commissionSurcharge + " " + activity.getResources().getString(R.string.Surcharge);
                        }

                        commission.setText(commissionText);
                        table.addView(row);
                    }


                    alertDialogBuilder.setView(view1);
                    androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    // A failure in show() is only printed, and the close button listener is still
                    // set afterwards.
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Set after the dialog is shown, passing the dialog and code 1 to
                    // DismissClickListener.
                    closeBtn.setOnClickListener(new DismissClickListener(alertDialog, 1));

                    ViewUtils.addClickEffect(closeBtn);

                } else {
                    AppUtils.showMessage((MyCommission) host, ((MyCommission) host).getResources().getString(R.string.no_commission_structure_found));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showMessage((MyCommission) host, ((MyCommission) host).getResources().getString(R.string.no_commission_structure_found));
            }

        }

    }


}
