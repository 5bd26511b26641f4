package app.workutils;

import android.app.NotificationManager;
import android.content.Context;

import java.util.UUID;

import app.futures.SettableFuture;
import app.work.ForegroundInfo;

/**
 * Library-internal piece (background work): shows the notification of one piece of work, then completes its
 * future (or fails it when the notification cannot be shown).
 */
public final class ForegroundUpdateTask implements Runnable {
    public final NotificationUpdater updater;
    public final SettableFuture future;
    public final UUID workId;
    public final ForegroundInfo info;
    public final Context context;
    public final int kind;

    public ForegroundUpdateTask(NotificationUpdater updater, SettableFuture future, UUID workId, ForegroundInfo info, Context context, int kind) {
        this.updater = updater;
        this.future = future;
        this.workId = workId;
        this.info = info;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(workId.toString(), info.notificationId, info.notification);
            future.set(null);
        } catch (Throwable throwable) {
            future.setException(throwable);
        }
    }
}
