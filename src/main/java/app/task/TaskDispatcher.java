/*
 * Runs one of several background jobs chosen by kind, with payload as its subject. Kind 0 runs a
 * Runnable and returns a completed Task, kind 1 runs a loader at background priority, and other
 * kinds trim a disk cache and rebuild its journal. Kind 2 returns payload unchanged, and apply
 * returns payload for any input.
 */
package app.task;

import android.os.Binder;

import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class TaskDispatcher implements Callable, androidx.arch.core.util.Function {

    public final int kind;
    public final Object payload;

    public TaskDispatcher(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public Object apply(Object obj) {
        return this.payload;
    }

    @Override
    public final Object call() throws IOException {
        Object obj = null;
        switch (this.kind) {
            case 0:
                ((Runnable) this.payload).run();
                return Tasks.forResult((Object) null);
            case 1:
                app.loader.AsyncLoader loadTask = (app.loader.AsyncLoader) this.payload;
                loadTask.taskInvoked.set(true);
                try {
                    // Priority 10 is Android's background thread priority.
                    android.os.Process.setThreadPriority(10);
                    obj = loadTask.loader.onLoadInBackground();
                    Binder.flushPendingCommands();
                } catch (Throwable th) {
                    // On failure the loader is marked cancelled and the error is rethrown, but the
                    // finally block still posts the result, which is null in that case.
                    try {
                        loadTask.cancelled.set(true);
                        throw th;
                    } finally {
                        loadTask.postResult(obj);
                    }
                }
                loadTask.postResult(obj);
                return obj;
            default:
                // Runs for every kind other than 0, 1 and 2, since a switch matches by value
                // wherever the default label sits. Work happens only while the journal writer is
                // open, and the redundant count resets after a rebuild.
                app.cache.DiskCache cache = (app.cache.DiskCache) this.payload;
                synchronized (cache) {
                    if (cache.journalWriter != null) {
                        cache.trimToSize();
                        if (((app.cache.DiskCache) this.payload).journalRebuildRequired()) {
                            ((app.cache.DiskCache) this.payload).rebuildJournal();
                            ((app.cache.DiskCache) this.payload).redundantOpCount = 0;
                        }
                    }
                }
                return null;
            case 2:
                return this.payload;

        }
    }
}
