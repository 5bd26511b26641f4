package refresh;

import android.app.Activity;
import android.content.Context;

import core.RefreshListener;

/**
 * Asks a screen to refresh its content: start() runs the listener's onRefresh on the activity's
 * main thread.
 */
public class RefreshTrigger {

    private final Activity activity;
    private final RefreshListener listener;

    public RefreshTrigger(Activity activity, Context context, RefreshListener listener, Boolean showProgress) {
        this.activity = activity;
        this.listener = listener;
    }

    public void start() {
        activity.runOnUiThread(listener::onRefresh);
    }
}
