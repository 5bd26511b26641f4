package app.work;

import android.app.Notification;

/**
 * Library-internal piece (background work): the notification a long-running piece of work shows.
 */
public final class ForegroundInfo {
    public final int notificationId;
    public final Notification notification;

    public ForegroundInfo(int notificationId, Notification notification) {
        this.notificationId = notificationId;
        this.notification = notification;
    }
}
