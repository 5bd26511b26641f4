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
 * screens call under many names. Reply-code tests, tests of a field's trimmed text, putting a field's
 * trimmed, encrypted text into request params, date formatting and the date picker.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** Whether a reply is exactly the code n, as "2" for 2. */
    public static boolean matches(int n, String response) {
        return String.valueOf(n).equals(response);
    }

    public static boolean isStatus(int n, String response) { return matches(n, response); }
    public static boolean matchesCode(int n, String response) { return matches(n, response); }
    public static boolean numberEquals(int n, String response) { return matches(n, response); }
    public static boolean matchesStatus(int n, String response) { return matches(n, response); }
    public static boolean hasStatus(int n, String response) { return matches(n, response); }
    public static boolean hasErrorCode(int n, String response) { return matches(n, response); }
    public static boolean equalsNumber(int n, String response) { return matches(n, response); }
    public static boolean equalsInt(int n, String response) { return matches(n, response); }
    public static boolean hasCode(int n, String response) { return matches(n, response); }
    public static boolean isResponseType(int n, String response) { return matches(n, response); }
    public static boolean responseEquals(int n, String response) { return matches(n, response); }
    public static boolean isEqual(int n, String response) { return matches(n, response); }
    public static boolean isEnabled(int n, String response) { return matches(n, response); }

    /** Whether a field's trimmed text is exactly the value ("" for an empty field). */
    public static boolean textEquals(TextView field, String value) {
        return field.getText().toString().trim().equals(value);
    }

    public static boolean matches(TextView field, String value) { return textEquals(field, value); }
    public static boolean isEmpty(TextView field, String value) { return textEquals(field, value); }
    public static boolean isBlank(TextView field, String value) { return textEquals(field, value); }
    public static boolean isEmptyField(TextView field, String value) { return textEquals(field, value); }
    public static boolean isValueEqual(TextView field, String value) { return textEquals(field, value); }
    public static boolean isUnselected(TextView field, String value) { return textEquals(field, value); }
    public static boolean isTextEqual(TextView field, String value) { return textEquals(field, value); }
    public static boolean isTextViewEqual(TextView field, String value) { return textEquals(field, value); }
    public static boolean isEditTextEqual(TextView field, String value) { return textEquals(field, value); }
    public static boolean isInputEqual(TextView field, String value) { return textEquals(field, value); }
    public static boolean inputTextEquals(TextView field, String value) { return textEquals(field, value); }
    public static boolean editTextEquals(TextView field, String value) { return textEquals(field, value); }
    public static boolean fieldEquals(TextView field, String value) { return textEquals(field, value); }

    /** Puts the field's trimmed text, encrypted for the wire, into the request params under key. */
    public static void putField(TextView field, HashMap<String, String> params, String key) {
        params.put(key, AppUtils.encode(field.getText().toString().trim()));
    }

    public static void putText(TextView field, HashMap<String, String> params, String key) { putField(field, params, key); }
    public static void putInput(TextView field, HashMap<String, String> params, String key) { putField(field, params, key); }
    public static void putInputText(TextView field, HashMap<String, String> params, String key) { putField(field, params, key); }
    public static void putEditText(TextView field, HashMap<String, String> params, String key) { putField(field, params, key); }
    public static void putEncoded(TextView field, HashMap<String, String> params, String key) { putField(field, params, key); }
    public static void putEncodedText(TextView field, HashMap<String, String> params, String key) { putField(field, params, key); }
    public static void putRequired(TextView field, HashMap<String, String> params, String key) { putField(field, params, key); }
    public static void putOptional(TextView field, HashMap<String, String> params, String key) { putField(field, params, key); }
    public static void putTextField(TextView field, HashMap<String, String> params, String key) { putField(field, params, key); }
    public static void putFieldValue(TextView field, HashMap<String, String> params, String key) { putField(field, params, key); }
    public static void applyTxnFilter(TextView field, HashMap<String, String> params, String key) { putField(field, params, key); }

    /** The date written in the given SimpleDateFormat pattern. */
    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** A date that could not be parsed: logs the error and stands in today's date. */
    public static Date handleParseException(ParseException e) {
        e.printStackTrace();
        return new Date();
    }

    public static Date handleParseError(ParseException e) { return handleParseException(e); }
    public static Date dateOnParseError(ParseException e) { return handleParseException(e); }
    public static Date fallbackDate(ParseException e) { return handleParseException(e); }
    public static Date currentDateOnError(ParseException e) { return handleParseException(e); }
    public static Date dateFromException(ParseException e) { return handleParseException(e); }
    public static Date dateOnError(ParseException e) { return handleParseException(e); }
    public static Date onParseError(ParseException e) { return handleParseException(e); }

    /** Shows the picker dialog; dates after today can't be picked. */
    public static void showDatePicker(DatePicker picker, DatePickerDialog dialog) {
        picker.setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    public static void showPicker(DatePicker picker, DatePickerDialog dialog) { showDatePicker(picker, dialog); }
    public static void styleDatePicker(DatePicker picker, DatePickerDialog dialog) { showDatePicker(picker, dialog); }
    public static void configurePicker(DatePicker picker, DatePickerDialog dialog) { showDatePicker(picker, dialog); }
    public static void setupPicker(DatePicker picker, DatePickerDialog dialog) { showDatePicker(picker, dialog); }
    public static void configureDatePicker(DatePicker picker, DatePickerDialog dialog) { showDatePicker(picker, dialog); }
}
