/*
 * Confirms a number typed into a dialog on the MobileToDTHID screen. The dialog is always
 * dismissed first. When the trimmed text is neither empty nor the literal "null", the operator's
 * id and name and the number go back to the caller in a RESULT_OK Intent, and the activity
 * finishes. Mode 0 and every other mode run identical steps, so the mode value does not change the
 * outcome.
 */
package app.ui;

import app.adapter.OperatorInfo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.home.MobileToDTHID;
import com.fennotro.home.Service;

public final class OperatorSelectClickListener implements View.OnClickListener {
    public final int mode;
    public final MobileToDTHID activity;
    public final AlertDialog dialog;
    public final TextView numberInput;
    public final OperatorInfo operator;

    // View.OnClickListener interface
    @Override
    public void onClick(View v) {
        switch (mode) {
        case 0: {
            // Dismissed before validation, so a rejected input closes the dialog while the screen
            // stays open and returns nothing.
            dialog.dismiss();
            String number = numberInput.getText().toString().trim();
            // Rejects empty text and the literal string null. For example, " 9876543210 " is
            // trimmed and accepted.
            if (!number.equals("") && !number.equals("null")) {
                // The Intent is handed back through setResult as data and is not started, so
                // Service only labels it.
                Intent intent = new Intent(activity, Service.class);
                intent.putExtra("OperatorID", operator.id);
                intent.putExtra("OperatorName", operator.name);
                intent.putExtra("CustomerNumber", number);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
            return;
        }
        default: {
            dialog.dismiss();
            String number = numberInput.getText().toString().trim();
            if (!number.equals("") && !number.equals("null")) {
                Intent intent = new Intent(activity, Service.class);
                intent.putExtra("OperatorID", operator.id);
                intent.putExtra("OperatorName", operator.name);
                intent.putExtra("CustomerNumber", number);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
            return;
        }
        }
    }

    // Constructor
    public OperatorSelectClickListener(MobileToDTHID activity, AlertDialog dialog, TextView numberInput, OperatorInfo operator, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
        // The dialog, input field and operator are captured when the listener is built, so a click
        // uses that operator even if the screen's selection changes later.
        this.numberInput = numberInput;
        this.operator = operator;
    }
}
