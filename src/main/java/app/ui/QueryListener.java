/*
 * Filters the list on each query change, taking one of two paths by kind. Kinds 7 to 9 pass the
 * text to the adapter's own filter. Kinds 0 to 6 scan the host screen's full list, keep the rows
 * that matches() accepts and hand the new list to the screen's show method. The full list is only
 * read, never changed, so clearing the query brings every row back. Submitting returns false, so
 * the SearchView keeps its default submit behaviour.
 */
package app.ui;

import android.widget.ArrayAdapter;
import android.widget.SearchView;

import app.adapter.NamedItem;
import app.adapter.NamedValueItem;
import app.adapter.OperatorInfo;
import app.adapter.StateItem;

import com.fennotro.home.SelectBillingUnit;
import com.fennotro.home.SelectCircle;
import com.fennotro.home.SelectDTHBoxPackage;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.SelectSetTopBox;
import com.fennotro.home.SelectState;
import com.fennotro.home.SelectVIPNumber;

import java.util.ArrayList;

/**
 * The search box listener of the lists: each change of the query filters the list. Kinds 7
 * (MemberReport), 8 (MemberTransactionHistory) and 9 (FundTransfer) filter the ArrayAdapter they
 * are given. Kinds 0-6 (host = SelectBillingUnit, SelectCircle, SelectDTHBoxPackage, SelectOperator,
 * SelectSetTopBox, SelectState, SelectVIPNumber) show again the rows of the screen's list whose text
 * holds the query.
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
            case 0: {
                SelectBillingUnit screen = (SelectBillingUnit) host;
                ArrayList<OptionItem> shown = new ArrayList<>();
                // A unit is kept when either its text or its value holds the query.
                for (OptionItem unit : screen.units) {
                    if (matches(newText, unit.text, unit.value)) shown.add(unit);
                }
                screen.showList(shown);
                return true;
            }
            case 1: {
                SelectCircle screen = (SelectCircle) host;
                ArrayList<NamedItem> shown = new ArrayList<>();
                for (Object circle : screen.circles) {
                    if (matches(newText, ((NamedItem) circle).name)) shown.add((NamedItem) circle);
                }
                screen.showList(shown);
                return true;
            }
            case 2: {
                SelectDTHBoxPackage screen = (SelectDTHBoxPackage) host;
                ArrayList<NamedValueItem> shown = new ArrayList<>();
                for (Object boxPackage : screen.packages) {
                    // A package is kept when either its name or its description holds the query.
                    if (matches(newText, ((NamedValueItem) boxPackage).name, ((NamedValueItem) boxPackage).description)) shown.add((NamedValueItem) boxPackage);
                }
                screen.showList(shown);
                return true;
            }
            case 3: {
                SelectOperator screen = (SelectOperator) host;
                // The operators may not be loaded yet. With a null list the query is ignored and
                // the shown list is left as it is.
                if (screen.operators == null) {
                    return true;
                }
                ArrayList<OperatorInfo> shown = new ArrayList<>();
                for (OperatorInfo operator : screen.operators) {
                    if (matches(newText, operator.name)) shown.add(operator);
                }
                screen.showOperators(shown);
                return true;
            }
            case 4: {
                SelectSetTopBox screen = (SelectSetTopBox) host;
                ArrayList<PromoField> shown = new ArrayList<>();
                for (PromoField box : screen.boxes) {
                    if (matches(newText, box.value, box.hint)) shown.add(box);
                }
                screen.showList(shown);
                return true;
            }
            case 5: {
                SelectState screen = (SelectState) host;
                ArrayList<StateItem> shown = new ArrayList<>();
                for (StateItem state : screen.states) {
                    if (matches(newText, state.name)) shown.add(state);
                }
                screen.showList(shown);
                return true;
            }
            case 6: {
                SelectVIPNumber screen = (SelectVIPNumber) host;
                ArrayList<PromoHint> shown = new ArrayList<>();
                for (PromoHint number : screen.numbers) {
                    if (matches(newText, number.title)) shown.add(number);
                }
                screen.showList(shown);
                return true;
            }
            // A kind outside 0 to 9 leaves the change unhandled.
            default:
                return false;
        }
    }

    /** Whether one of the texts holds the query, ignoring case (an empty query matches all). */
    private static boolean matches(String query, String... texts) {
        // The query is trimmed and lowered once, while each text is only lowered. Example: " Del "
        // becomes "del" and matches "New Delhi".
        String wanted = query.trim().toLowerCase();
        for (String text : texts) {
            // Null texts are skipped, so a row whose texts are all null shows only for an empty or
            // blank query, through the fallback below.
            if (text != null && text.toLowerCase().contains(wanted)) {
                return true;
            }
        }
        return wanted.isEmpty();
    }
}
