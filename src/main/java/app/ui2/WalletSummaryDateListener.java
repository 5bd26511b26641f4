/*
 * Each callback builds a day/month/year string, parses it with a new SimpleDateFormat, and writes
 * DateUtils.formatDate's result to one WalletSummary date field. The construction-time mode alone
 * decides which field.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.reports.WalletSummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import util.DateUtils;

/**
 * Date picker callback for the wallet summary. Mode 0 fills from_date and any other value
 * fills to_date, then returns.
 */
public final class WalletSummaryDateListener implements DatePickerDialog.OnDateSetListener {

    public final int mode;
    public final WalletSummary screen;

    public WalletSummaryDateListener(WalletSummary summary, int value) {
        this.mode = value;
        this.screen = summary;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        int currentMode = this.mode;
        if (currentMode != 0) {
            Date date;
            // monthOfYear is zero-based, so day 15 of monthOfYear 5 gives "15/6/" plus the year.
            // The default lenient dd/MM/yyyy parse accepts the missing padding.
            String dateString = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(dateString);
            } catch (ParseException e) {
                // On a ParseException, the Date used for formatting is whatever
                // DateUtils.handleParseException returns.
                date = DateUtils.handleParseException(e);
            }
            String formattedDate = DateUtils.formatDate("dd/MM/yyyy", date);

            screen.to_date.setText(formattedDate);
            return;
        }
        Date date;
        // This is the mode 0 path: the same steps, with the result going to from_date.
        String dateString = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        try {
            date = new SimpleDateFormat("dd/MM/yyyy").parse(dateString);
        } catch (ParseException e) {
            date = DateUtils.handleParseException(e);
        }
        String formattedDate = DateUtils.formatDate("dd/MM/yyyy", date);

        screen.from_date.setText(formattedDate);
    }
}
