package base;

import android.content.DialogInterface;

/**
 * Written for this project: the list settings of an alert dialog that its item clicks read, the
 * single-choice listener and whether a click keeps the dialog open, or the multi-choice listener
 * and the checked items.
 */
public class DialogParams {
    public DialogInterface.OnClickListener onClickListener;
    public boolean keepOpen;
    public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    public boolean[] checkedItems;
}
