/*
 * Binds member rows into the custom_all_member_list layout for a MemberReport screen. Each row is
 * a HashMap keyed by strings such as "member_name" and "balance". getView fills one row per
 * position from items and attaches an ActionClickListener built with code 12, this adapter and the
 * mobile number view. callNumber starts a CALL intent through the report activity. getFilter
 * creates one ListFilter on first use and keeps it for later calls.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotro.R;

import app.adapter.ActionClickListener;
import app.adapter.ViewUtils;

import com.fennotro.reports.MemberReport;

import java.util.ArrayList;
import java.util.HashMap;

public final class MemberListAdapter extends ArrayAdapter {
    public final Context context;
    public final int layoutResId;
    /**
     * This is the same list passed to the ArrayAdapter superclass. getView reads rows from it by
     * position, so every element must be a HashMap or the cast fails.
     */
    public final ArrayList items;
    public ListFilter filter;
    public String query;

    public final MemberReport report;

    public MemberListAdapter(MemberReport report, Context context, ArrayList items) {
        super(context, R.layout.custom_all_member_list, items);
        this.report = report;
        this.context = context;
        this.items = items;
        layoutResId = R.layout.custom_all_member_list;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view1 = layoutInflater.inflate(layoutResId, null);

        TextView firstNameLastNameInput = view1.findViewById(R.id.firstNameLastName);
        TextView mobileNumberInput = view1.findViewById(R.id.mobileNumber);
        TextView businessNameInput = view1.findViewById(R.id.businessName);
        TextView balanceInput = view1.findViewById(R.id.balance);
        ImageView imageInput = view1.findViewById(R.id.image);
        TextView customerIdInput = view1.findViewById(R.id.customerId);
        LinearLayout btnLayoutInput = view1.findViewById(R.id.btnLayout);
        TextView text = view1.findViewById(R.id.package_name);

        // Business name, customer id and the button layout are hidden, though the first two are
        // still filled below.
        businessNameInput.setVisibility(View.GONE);
        customerIdInput.setVisibility(View.GONE);
        btnLayoutInput.setVisibility(View.GONE);


        // A missing key yields null, which the CharSequence cast lets through to setText.
        HashMap member_details = (HashMap) items.get(position);

        firstNameLastNameInput.setText((CharSequence) member_details.get("member_name"));
        mobileNumberInput.setText((CharSequence) member_details.get("mobile_number"));
        balanceInput.setText((CharSequence) member_details.get("balance"));
        businessNameInput.setText((CharSequence) member_details.get("business_name"));
        customerIdInput.setText((CharSequence) member_details.get("customer_display_id"));
        text.setText((CharSequence) member_details.get("package_name"));

        view1.setOnClickListener(new ActionClickListener(12, this, mobileNumberInput));

        ViewUtils.addClickEffect(view1);

        return view1;
    }

    public final void callNumber(String number) {
        Intent intent = new Intent("android.intent.action.CALL");
        // The number is appended after "tel:+91" as given, so "12345" dials "tel:+9112345". The
        // CALL action needs the CALL_PHONE permission at run time.
        intent.setData(Uri.parse("tel:+91" + number));
        report.startActivity(intent);
    }

    @Override
    public final Filter getFilter() {
        // Created once, so repeated getFilter calls share one ListFilter instance.
        if (filter == null) {
            filter = new ListFilter(this, 0);
        }
        return filter;
    }
}
