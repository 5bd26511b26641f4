/*
 * Puts a picked date into MemberProfitReport's from or to field, the from field only for mode 0.
 * The picker values are joined into day/month/year text, parsed with dd/MM/yyyy and formatted
 * again with that pattern by DateUtils.formatDate.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.reports.MemberProfitReport;

import util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date picker callback for MemberProfitReport. Mode 0 fills fromDateField and any other value fills toDateField,
 * as dd/MM/yyyy.
 */
public final class MemberProfitDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final MemberProfitReport screen;
    public final int mode;

    public MemberProfitDateSetListener(MemberProfitReport screen, int mode) {
        this.screen = screen;
        this.mode = mode;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Date date;
        // DatePicker months start at 0, hence the +1.
        try {
            // Day 5 in month index 0 is parsed from "5/1/" followed by the year.
            date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
        } catch (ParseException e) {
            // When parsing fails, DateUtils.handleParseException supplies the Date instead.
            date = DateUtils.handleParseException(e);
        }
        String formattedDate = DateUtils.formatDate("dd/MM/yyyy", date);
        if (mode == 0) {
            screen.fromDateField.setText(formattedDate);
        } else {
            screen.toDateField.setText(formattedDate);
        }
    }
}
