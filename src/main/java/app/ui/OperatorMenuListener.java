/*
 * Applies a popup-menu choice to a select field: the chosen title is looked up among the field's
 * JSON options, and the match fills both the row's key label and the input.
 */
package app.ui;

import app.adapter.OperatorMenuArgs;
import app.adapter.ServiceField;

import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fennotro.R;
import com.fennotro.home.Service;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OperatorMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final OperatorMenuArgs state;

    public OperatorMenuListener(OperatorMenuArgs state) {
        this.state=state;
    }


    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        try {
            // The key view is looked up in this field's own row (the fieldContainer child that
            // holds the input), so each select field keeps its own key.
            View row = (View) this.state.input;
            while (row.getParent() != ((Service)this.state.activity).fieldContainer) row = (View) row.getParent();
            TextView operatorText = row.findViewById(R.id.circleIDTxt);
            String operator = item.getTitle().toString();
            JSONArray jsonOperators = new JSONArray();


            try {
                // Unparsable field data leaves the array empty, so no option matches and nothing
                // changes.
                jsonOperators = new JSONArray(((ServiceField)this.state.field).data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            for(int index = 0; index < jsonOperators.length(); ++index) {
                JSONObject operate = jsonOperators.getJSONObject(index);
                // Matching is by the option's "value" equalling the menu title; the first match
                // wins.
                if (operator.equals(operate.getString("value"))) {
                    operatorText.setText(operate.getString("name"));
                    ((EditText)this.state.input).setText(operate.getString("value"));
                    // False is returned whether or not an option matched.
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

}
