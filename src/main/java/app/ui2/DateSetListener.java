/*
 * Turns the picked day, month and year into a Date by parsing a d/M/y string, then formats it back
 * as dd/MM/yyyy so single digits gain a leading zero. The result is written into the screen's from
 * field or to field, chosen by mode.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.reports.FundRequestSummary;

import util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date picker callback for FundRequestSummary. Mode 0 fills fromDateInput and any other value fills toDateInput,
 * as dd/MM/yyyy.
 */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    public final FundRequestSummary screen;
    public final int mode;

    public DateSetListener(FundRequestSummary screen, int mode) {
        this.screen = screen;
        this.mode = mode;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Date date;
        // DatePicker months start at 0, hence the +1.
        try {
            // Example: day 5 with month index 2 builds "5/3/<year>", which comes out below as
            // "05/03/<year>".
            date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
        } catch (ParseException e) {
            // On a parse failure, whatever Date handleParseException returns is what gets
            // formatted.
            date = DateUtils.handleParseException(e);
        }
        String formattedDate = DateUtils.formatDate("dd/MM/yyyy", date);
        if (mode == 0) {
            screen.fromDateInput.setText(formattedDate);
        } else {
            screen.toDateInput.setText(formattedDate);
        }
    }
}
