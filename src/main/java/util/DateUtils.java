package util;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.adapter.AppUtils;

/**
 * Written for the app (some callers named it utils.DateUtils or app.util.DateUtils): small helpers the
 * screens share. Reply-code tests, tests of a field's trimmed text, putting a field's
 * trimmed, encrypted text into request params, date formatting and the date picker.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** Whether a reply is exactly the code n, as "2" for 2. */
    public static boolean matches(int n, String response) {
        return String.valueOf(n).equals(response);
    }

    /** Whether a field's trimmed text is exactly the value ("" for an empty field). */
    public static boolean textEquals(TextView field, String value) {
        return field.getText().toString().trim().equals(value);
    }

    /** Puts the field's trimmed text, encrypted for the wire, into the request params under key. */
    public static void putText(TextView field, HashMap<String, String> params, String key) {
        params.put(key, AppUtils.encode(field.getText().toString().trim()));
    }

    /** The date written in the given SimpleDateFormat pattern. */
    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** A dd/MM/yyyy date (as the date pickers write it) rewritten in the given pattern; the value itself when it is no such date. */
    public static String reformatDate(String pattern, String value) {
        try {
            return formatDate(pattern, new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(value));
        } catch (ParseException e) {
            return value;
        }
    }

    /** A date that could not be parsed: logs the error and stands in today's date. */
    public static Date handleParseException(ParseException e) {
        e.printStackTrace();
        return new Date();
    }

    /** Shows the picker dialog; dates after today can't be picked. */
    public static void showDatePicker(DatePicker picker, DatePickerDialog dialog) {
        picker.setMaxDate(System.currentTimeMillis());
        dialog.show();
    }
}
