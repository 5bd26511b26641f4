/*
 * Writes the date chosen in a DatePickerDialog into one of several date inputs, with kind choosing
 * the destination: 0 is the target itself as an EditText, 1 a Profile, 2 a MemberRegistration, 3 a
 * UserRegistration and any other value a FundRequest. Each branch builds the same day/month/year
 * text, parses it and formats it again, so the field always receives a zero-padded dd/MM/yyyy
 * string.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.fennotro.UserRegistration;
import com.fennotro.add_money.FundRequest;
import com.fennotro.profile.Profile;
import com.fennotro.settings.MemberRegistration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import util.DateUtils;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    public final int kind;

    /**
     * Typed as KeyEvent.Callback because both View and Activity implement it, so it can hold
     * either an EditText or a screen; onDateSet casts it by kind, and a mismatched pair throws
     * ClassCastException.
     */
    public final KeyEvent.Callback target;

    public DateSetListener(KeyEvent.Callback dob, int kind) {
        super();
        this.kind=kind;
        this.target=dob;
    }



    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Date selectedDate;
        switch (this.kind) {
            case 0: {
                try {
                    // The picker's monthOfYear counts from zero, hence the +1; for example day 5
                    // and monthOfYear 0 give "5/1/" plus the year, which after parsing and
                    // formatting is written as "05/01/" plus the year.
                    selectedDate = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } catch (ParseException e) {
                    // On a parse failure the date comes from DateUtils.handleParseException
                    // instead.
                    selectedDate = DateUtils.handleParseException(e);
                }

                String formattedDate = DateUtils.formatDate("dd/MM/yyyy", selectedDate);
                ((EditText)this.target).setText(formattedDate);
                return;
            }
            case 1: {
                try {
                    selectedDate = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } catch (ParseException e) {
                    selectedDate = DateUtils.handleParseException(e);
                }

                String formattedDate = DateUtils.formatDate("dd/MM/yyyy", selectedDate);
                ((Profile)this.target).dobInput.setText(formattedDate);
                return;
            }
            case 2: {
                try {
                    selectedDate = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } catch (ParseException e) {
                    selectedDate = DateUtils.handleParseException(e);
                }

                String formattedDate = DateUtils.formatDate("dd/MM/yyyy", selectedDate);
                ((MemberRegistration)this.target).dobInput.setText(formattedDate);
                return;
            }
            case 3: {
                try {
                    selectedDate = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } catch (ParseException e) {
                    selectedDate = DateUtils.handleParseException(e);
                }

                String formattedDate = DateUtils.formatDate("dd/MM/yyyy", selectedDate);
                ((UserRegistration)this.target).dobInput.setText(formattedDate);
                return;
            }
            // Any kind above 3, or below 0, lands here and needs a FundRequest target.
            default: {
                try {
                    selectedDate = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } catch (ParseException e) {
                    selectedDate = DateUtils.handleParseException(e);
                }

                String formattedDate = DateUtils.formatDate("dd/MM/yyyy", selectedDate);
                ((FundRequest)this.target).dateInput.setText(formattedDate);
                return;
            }
        }
    }
}
