package dialog;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.callback.TaskCallback;

/**
 * Written for this project: builds the app's confirm dialog, a title and a message over up to two
 * buttons with an icon each. A button does not close the dialog by itself: its TaskCallback gets
 * the dialog and dismisses it when its job wants that.
 */
public class ConfirmDialogBuilder {

    public final Activity activity;
    public boolean cancelable = true;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private int positiveIcon;
    private int negativeIcon;
    private TaskCallback positiveCallback;
    private TaskCallback negativeCallback;

    public ConfirmDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public ConfirmDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialogBuilder setPositiveButton(String text, int icon, TaskCallback callback) {
        this.positiveText = text;
        this.positiveIcon = icon;
        this.positiveCallback = callback;
        return this;
    }

    public ConfirmDialogBuilder setNegativeButton(String text, int icon, TaskCallback callback) {
        this.negativeText = text;
        this.negativeIcon = icon;
        this.negativeCallback = callback;
        return this;
    }

    public AlertDialog build() {
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(buttons)
                .setCancelable(cancelable)
                .create();
        addButton(buttons, negativeText, negativeIcon, negativeCallback, dialog);
        addButton(buttons, positiveText, positiveIcon, positiveCallback, dialog);
        return dialog;
    }

    private void addButton(LinearLayout buttons, String text, int icon, TaskCallback callback, AlertDialog dialog) {
        if (callback == null) {
            return;
        }
        Button button = new Button(activity);
        button.setText(text);
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        button.setOnClickListener(v -> callback.onResult(dialog::dismiss));
        buttons.addView(button);
    }
}
