/*
 * Writes a date chosen in a DatePickerDialog into one of the two date inputs of a MyEarning screen
 * as dd/MM/yyyy text. The mode fixed at construction picks the target: 0 fills fromDateInput and
 * any other value fills toDateInput, so a screen needs one instance per field.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.reports.MyEarning;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import util.DateUtils;

public final class MyEarningDateListener implements DatePickerDialog.OnDateSetListener {
    public final MyEarning screen;
    public final int mode;


    public MyEarningDateListener(MyEarning earning, int mode) {
        this.mode = mode;
        screen = earning;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        switch (mode) {
            case 0: {
                Date date;
                // DatePicker months start at 0, so 1 is added. The string has no zero padding: day
                // 7 of monthOfYear 2 gives "7/3/" and then the year.
                String dateString = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                try {
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dateString);
                } catch (ParseException e) {
                    // If parsing fails, the Date comes from DateUtils.handleParseException
                    // instead.
                    date = DateUtils.handleParseException(e);
                }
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
