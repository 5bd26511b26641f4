/*
 * Click listener that closes the AlertDialog it is built with; the kind is stored but does not
 * change the outcome.
 */
package app.adapter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final int kind;

    public DismissClickListener(AlertDialog appDialog, int kind) {
        this.kind = kind;
        this.dialog = appDialog;
    }

    @Override
    public final void onClick(View v) {
        // Cases 0, 1 and the default all run the same dismiss.
        switch (kind) {
            case 0:
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
