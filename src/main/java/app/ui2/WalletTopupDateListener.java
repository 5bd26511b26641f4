/*
 * Turns a DatePickerDialog selection into dd/MM/yyyy text for a WalletTopup screen and writes it
 * straight into the screen's from_date or to_date view. The date variable is declared once and
 * assigned in whichever branch runs, and each callback makes a new SimpleDateFormat.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.reports.WalletTopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import util.DateUtils;

/**
 * Date picker callback for wallet top-up. Mode 0 fills from_date and any other value fills
 * to_date.
 */
public final class WalletTopupDateListener implements DatePickerDialog.OnDateSetListener {
    public final int mode;
    public final WalletTopup screen;

    public WalletTopupDateListener(WalletTopup walletTopup, int value) {
        this.mode = value;
        this.screen = walletTopup;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {

        Date date;

        switch (mode) {
            case 0: {
                // month is zero-based in DatePicker, so +1; day 9 of month 10 builds "9/11/"
                // followed by the year.
                String dateString = day + "/" + (month + 1) + "/" + year;
                try {
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dateString);
                } catch (ParseException e) {
                    date = DateUtils.handleParseException(e);
                }

                // The text set on the field is the formatted result of the parsed Date, not the
                // string built above.
                String formattedDate = DateUtils.formatDate("dd/MM/yyyy", date);

                screen.from_date.setText(formattedDate);
                break;
            }

            default: {

                String dateString = day + "/" + (month + 1) + "/" + year;
                try {
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dateString);
                } catch (ParseException e) {
                    date = DateUtils.handleParseException(e);
                }

                String formattedDate = DateUtils.formatDate("dd/MM/yyyy", date);

                screen.to_date.setText(formattedDate);
                break;
            }
        }


    }
}
