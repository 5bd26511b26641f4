package app.callback;

/**
 * Written for this project: the button callback of dialog.ConfirmDialogBuilder. A button click
 * hands it the open dialog, which stays open until the callback dismisses it.
 */
public interface TaskCallback {
    void onResult(TaskResult result);
}
