/*
 * Handles three click actions on the MemberRegistration screen, picked by mode. Mode 0 opens
 * dropdownField's dropdown. Mode 1 shows an AlertDialog holding a ListView of optionList, and taps
 * in it go to ListItemClickListener in mode 0. Any other mode opens a DatePickerDialog seeded from
 * dobInput's date, or from today when that field is empty; the picked date goes to DateSetListener
 * in mode 2.
 */
package app.ui.settings;

import app.ui.DateSetListener;
import util.DateUtils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennotro.R;
import com.fennotro.settings.MemberRegistration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class MemberRegistrationClickListener implements View.OnClickListener {

    public final int mode;

    public final MemberRegistration activity;

    public MemberRegistrationClickListener(MemberRegistration memberRegistration, int mode) {
        this.mode = mode;
        this.activity = memberRegistration;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MemberRegistration memberRegistration = this.activity;
        switch (this.mode) {
            case 0:
                memberRegistration.dropdownField.showDropDown();
                return;
            case 1: {
                int flag = MemberRegistration.instanceFlag;
                memberRegistration.getClass();
                AlertDialog.Builder builder = new AlertDialog.Builder(memberRegistration);
                builder.setTitle(R.string.select_option);
                ListView listView = new ListView(memberRegistration);
                // simple_list_item_1 rows show each item's toString, which is the label for a
                // LabeledOption.
                listView.setAdapter(new ArrayAdapter(memberRegistration, android.R.layout.simple_list_item_1, memberRegistration.optionList));
                builder.setView(listView);
                AlertDialog alertDialog = builder.create();
                // A failed show is only printed, and the item listener is still attached
                // afterwards.
                try {
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener gets the dialog so that a pick can dismiss it.
                listView.setOnItemClickListener(new ListItemClickListener(memberRegistration, listView, alertDialog, 0));
                return;
            }
            default: {
                int flag = MemberRegistration.instanceFlag;
                memberRegistration.getClass();
                // The calendar keeps the current date when dobInput is empty.
                Calendar calendar = Calendar.getInstance();
                if (!DateUtils.textEquals(memberRegistration.dobInput, "")) {
                    Date date;
                    try {
                        // The text must be day/month/year with slashes, such as 05/11/1990.
                        // SimpleDateFormat is lenient by default, so 32/01/1990 rolls over to
                        // 01/02/1990 instead of failing.
                        date = new SimpleDateFormat("dd/MM/yyyy").parse(memberRegistration.dobInput.getText().toString().trim());
                    } catch (ParseException e) {
                        // On a parse failure, setTime uses whatever DateUtils.handleParseException
                        // returns.
                        date = DateUtils.handleParseException(e);
                    }
                    calendar.setTime(date);
                }
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is
                // zero-based, which is the form DatePickerDialog takes, so 05/11/1990 seeds 1990,
                // 10, 5.
                int year = calendar.get(1);
                int month = calendar.get(2);
                int day = calendar.get(5);
                DatePickerDialog datePickerDialog = new DatePickerDialog(memberRegistration, new DateSetListener(memberRegistration, 2), year, month, day);
                DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
                return;
            }
        }
    }
}
