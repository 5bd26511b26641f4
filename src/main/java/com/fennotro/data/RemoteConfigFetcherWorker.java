/*
 * Runs on a WorkManager background thread, blocks until Remote Config has fetched and activated
 * its values, and reports success or failure.
 */
package com.fennotro.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Background work MainActivity queues: fetches and activates the Remote Config values. */
public class RemoteConfigFetcherWorker extends Worker {

    public RemoteConfigFetcherWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // Tasks.await blocks the calling thread, which is only acceptable because doWork runs
            // off the main thread.
            Tasks.await(FirebaseRemoteConfig.getInstance().fetchAndActivate());
            return Result.success();
        } catch (Exception e) {
            e.printStackTrace();
            // Reports failure rather than retry, so WorkManager does not rerun this work by
            // itself.
            return Result.failure();
        }
    }
}
