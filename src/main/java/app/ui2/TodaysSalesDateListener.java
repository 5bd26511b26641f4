/*
 * Converts a DatePickerDialog selection into dd/MM/yyyy text for a TodaysSalesReport screen. A
 * mode of 0 targets fromDateInput and any other mode targets toDateInput. Both branches build,
 * parse and format the date the same way and differ only in the field written. The screen's inputs
 * must exist before the picker reports a date.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.reports.TodaysSalesReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import util.DateUtils;

public final class TodaysSalesDateListener implements DatePickerDialog.OnDateSetListener {

    public final TodaysSalesReport screen;
    public final int mode;

    public TodaysSalesDateListener(TodaysSalesReport report,
                                   int value) {
        this.mode = value;
        this.screen = report;
    }


    @Override
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        switch (this.mode) {
            case 0: {
                Date date;
                // monthOfYear is zero-based, hence +1; day 31 of monthOfYear 11 becomes "31/12/"
                // plus the year.
                String dateString = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                try {
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dateString);
                } catch (ParseException e) {
                    date = DateUtils.handleParseException(e);
                }
                // The field receives DateUtils.formatDate's output for the parsed Date, not the
                // unpadded string built above.
                String formattedDate = DateUtils.formatDate("dd/MM/yyyy", date);

                screen.fromDateInput.setText(formattedDate);
                break;
            }

            default: {
                Date date;
                String dateString = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                try {
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dateString);
                } catch (ParseException e) {
                    date = DateUtils.handleParseException(e);
                }
                String formattedDate = DateUtils.formatDate("dd/MM/yyyy", date);

                screen.toDateInput.setText(formattedDate);
                break;
            }
        }


    }


}
