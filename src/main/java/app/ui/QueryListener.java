package app.ui;

import android.widget.ArrayAdapter;
import android.widget.SearchView;

/**
 * The search box listener of the lists: each change of the query filters the list. Kinds 7
 * (MemberReport), 8 (MemberTransactionHistory) and 9 (FundTransfer) filter the ArrayAdapter they
 * are given. Kinds 0-6 (the home pick screens, host = the screen) filter nothing yet.
 */
public class QueryListener implements SearchView.OnQueryTextListener {

    public final Object host;
    public final int kind;

    public QueryListener(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        switch (kind) {
            case 7:
            case 8:
            case 9:
                ((ArrayAdapter) host).getFilter().filter(newText);
                return true;
            default:
                return false;
        }
    }
}
