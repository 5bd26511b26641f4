package app.workutils;

import android.content.Context;

import androidx.work.impl.model.WorkSpec;

import app.futures.SettableFuture;
import app.work.AppWorker;

/**
 * Library-internal piece (background work): gets an important piece of work's notification shown before the
 * work starts; future completes when it is.
 */
public final class ForegroundRunnable {

    public static final String TAG = "WM-WorkForegroundRunnable";

    public final SettableFuture<Void> future = new SettableFuture<>();
    public final WorkSpec workSpec;
    public final Object foregroundUpdater;
    public final Context context;
    public final AppWorker worker;

    public ForegroundRunnable(Context context, WorkSpec workSpec, AppWorker worker, Object foregroundUpdater) {
        this.context = context;
        this.workSpec = workSpec;
        this.worker = worker;
        this.foregroundUpdater = foregroundUpdater;
    }
}
