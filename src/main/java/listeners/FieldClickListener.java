package listeners;

import android.app.DatePickerDialog;
import android.view.View;

import com.fennotro.add_money.FundRequest;

import java.util.Calendar;
import java.util.Locale;

import util.DateUtils;

/**
 * Written for the app: FundRequest's field clicks. Kinds 0, 1 and 2 open the drop-down of the bank,
 * account and payment-mode fields; kind 3 opens a date picker (no later than today) that writes the
 * payment date as dd/MM/yyyy.
 */
public class FieldClickListener implements View.OnClickListener {

    public final FundRequest activity;
    public final int kind;

    public FieldClickListener(FundRequest activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.bankInput.showDropDown();
                break;
            case 1:
                activity.typeInput.showDropDown();
                break;
            case 2:
                activity.modeInput.showDropDown();
                break;
            default:
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(activity, (picker, year, month, day) ->
                        activity.dateInput.setText(String.format(Locale.ENGLISH, "%02d/%02d/%04d", day, month + 1, year)),
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                DateUtils.showDatePicker(dialog.getDatePicker(), dialog);
                break;
        }
    }
}
