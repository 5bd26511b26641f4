/*
 * Handles item taps in two kinds of list, chosen by mode at construction. Mode 0 treats the tapped
 * row as a LabeledOption, copies its code and label into the owning MemberRegistration's fields
 * and dismisses the AlertDialog that holds the list. Any other mode records the row's checked
 * state in DialogParams.checkedItems and forwards the tap to its multiChoiceListener, together
 * with the dialog from the MessageHolder.
 */
package app.ui.settings;

import base.DialogParams;
import app.dialog.MessageHolder;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.settings.MemberRegistration;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {

    public final int mode;

    /**
     * Typed as Object because its class depends on mode: MemberRegistration for 0 and DialogParams
     * otherwise. A mismatch fails with ClassCastException.
     */
    public final Object owner;

    public final ListView listView;

    /**
     * An AlertDialog for mode 0 and a MessageHolder otherwise.
     */
    public final Object dialogHolder;

    public ListItemClickListener(Object owner, ListView listView, Object dialogHolder, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.listView = listView;
        this.dialogHolder = dialogHolder;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.mode) {
            case 0: {
                // The list's adapter must hold LabeledOption items for this cast.
                LabeledOption labeledOption = (LabeledOption) this.listView.getItemAtPosition(position);
                MemberRegistration memberRegistration = (MemberRegistration) this.owner;
                memberRegistration.codeField.setText(labeledOption.code);
                memberRegistration.labelField.setText(labeledOption.label);
                ((AlertDialog) this.dialogHolder).dismiss();
                return;
            }
            default: {
                DialogParams dialogParams = (DialogParams) this.owner;
                boolean[] checkedItems = dialogParams.checkedItems;
                ListView listView = this.listView;
                // When checkedItems is null, only the listener is told; otherwise position must
                // lie within the array.
                if (checkedItems != null) {
                    checkedItems[position] = listView.isItemChecked(position);
                }
                // ListView updates a row's choice state before it calls this listener, so
                // isItemChecked gives the new state.
                dialogParams.multiChoiceListener.onClick(((MessageHolder) this.dialogHolder).dialog, position, listView.isItemChecked(position));
                return;
            }
        }
    }
}
