package app.callback;

/**
 * Written for this project: the open dialog as a TaskCallback sees it.
 */
public interface TaskResult {
    void dismiss();
}
