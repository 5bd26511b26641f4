/*
 * Filters an ArrayAdapter's rows against a search text. The constructor copies the adapter's rows
 * into allRows. performFiltering matches that copy through texts, which picks the fields by kind,
 * and publishResults replaces the adapter's contents with the matches. Publishing empties the
 * adapter, so allRows must already hold every row when the filter is built.
 */
package app.ui2;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import app.adapter.MemberDetails;

import app.ui.settings.Commission;
import app.ui.settings.DownlineMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Search filter of the member and commission lists. It keeps the adapter's full row list and
 * shows the rows whose texts contain the query (ignoring case). kind: 0 member report rows
 * (HashMap), 1 MemberDetails, 2 DownlineMember, 3 Commission.
 */
public final class ListFilter extends Filter {
    public final ArrayAdapter adapter;
    public final int kind;
    public final ArrayList allRows = new ArrayList();

    public ListFilter(ArrayAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
        for (int i = 0; i < adapter.getCount(); i++) {
            allRows.add(adapter.getItem(i));
        }
    }

    /** The texts of a row that a query is matched against. */
    public String[] texts(Object row) {
        // The default branch takes kind 3 and any other value; a kind that doesn't match the row
        // type fails the cast.
        switch (kind) {
            case 0: {
                HashMap map = (HashMap) row;
                return new String[]{(String) map.get("member_name"), (String) map.get("mobile_number"), (String) map.get("business_name"), (String) map.get("customer_display_id")};
            }
            case 1: {
                MemberDetails member = (MemberDetails) row;
                // A null name part is joined in as the text "null".
                return new String[]{member.firstName + " " + member.lastName, member.mobile, member.displayId, member.businessName};
            }
            case 2: {
                DownlineMember member = (DownlineMember) row;
                return new String[]{member.firstName + " " + member.lastName, member.mobile, member.displayId, member.businessName};
            }
            default: {
                Commission commission = (Commission) row;
                return new String[]{commission.operatorName, commission.serviceType};
            }
        }
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null or blank constraint becomes "" and keeps every row; "  RaM " becomes "ram" and
        // matches "Ramesh".
        String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
        ArrayList matches = new ArrayList();
        for (Object row : allRows) {
            if (query.isEmpty()) {
                matches.add(row);
                continue;
            }
            for (String text : texts(row)) {
                // Null texts, such as a missing map key, are skipped, and break adds a row only
                // once.
                if (text != null && text.toLowerCase(Locale.ROOT).contains(query)) {
                    matches.add(row);
                    break;
                }
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // With auto-notify off, clear and addAll don't each refresh the list; the single
        // notifyDataSetChanged does.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll((List) results.values);
        adapter.notifyDataSetChanged();
    }
}
