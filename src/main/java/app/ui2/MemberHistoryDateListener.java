/*
 * Turns a date chosen in a DatePickerDialog into dd/MM/yyyy text and writes it into one of the two
 * date fields on a MemberTransactionHistoryDetails screen. The mode given at construction picks
 * the field: 0 fills fromDateField and any other value fills toDateField, so each instance serves
 * a single field.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.reports.MemberTransactionHistoryDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import util.DateUtils;

public final class MemberHistoryDateListener implements DatePickerDialog.OnDateSetListener {

    public final MemberTransactionHistoryDetails details;
    /**
     * Fixed per instance; onDateSet only tests whether it is zero.
     */
    public final int mode;

    public MemberHistoryDateListener(MemberTransactionHistoryDetails details, int value) {
        this.mode = value;
        this.details = details;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {


        int currentMode = mode;

        if (currentMode != 0) {
            Date date;
            // DatePicker counts monthOfYear from 0, hence the +1. Day 5 of monthOfYear 0 yields
            // "5/1/" followed by the year, with no zero padding, which the dd/MM/yyyy parse below
            // still reads.
            String dateString = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(dateString);
            } catch (ParseException e) {
                // If parsing fails, the Date to format comes from DateUtils.handleParseException
                // instead.
                date = DateUtils.handleParseException(e);
            }

            String formattedDate = DateUtils.formatDate("dd/MM/yyyy", date);

            details.toDateField.setText(formattedDate);

        } else {

            Date date;
            String dateString = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(dateString);
            } catch (ParseException e) {
                date = DateUtils.handleParseException(e);
            }

            String formattedDate = DateUtils.formatDate("dd/MM/yyyy", date);

            details.fromDateField.setText(formattedDate);

        }
    }
}
