package app.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * Written for this project: what an alert dialog's button and list clicks need, the dialog, its
 * three buttons with the message each one sends, and the handler that closes the dialog.
 */
public class MessageHolder {
    public DialogInterface dialog;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public Message positiveMessage;
    public Message negativeMessage;
    public Message neutralMessage;
    public Handler handler;
}
