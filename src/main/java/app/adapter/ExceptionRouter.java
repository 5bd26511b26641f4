/*
 * Routes an uncaught exception by kind: kind 0 to the default handler saved on the Application in
 * target, kind 1 to CameraController.handleException with true, and any other kind into the panic
 * path of the SyncContext in target. The panic path always logs the exception at SEVERE with the
 * context's log id. It moves the context to TRANSIENT_FAILURE only on the first uncaught
 * exception.
 */
package app.adapter;

import com.fennotro.data.Application;

import app.channel.IdleTimer;
import app.channel.SyncContext;
import app.channel.TransientFailurePicker;
import app.connectivity.ConnectivityState;
import app.engine.CameraController;

import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ExceptionRouter
        implements Thread.UncaughtExceptionHandler {
    public final int kind;
    public final Object target;

    public ExceptionRouter(Object object, int n) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        switch (this.kind) {
            case 0:
                ((Application) this.target).defaultExceptionHandler.uncaughtException(thread, throwable);
                return;
            case 1:
                CameraController.handleException((CameraController) this.target, throwable, true);
                return;
            default:
                break;
        }
        Logger logger = SyncContext.logger;
        Level level = Level.SEVERE;
        SyncContext syncContext = (SyncContext) this.target;
        logger.log(level, "[" + syncContext.logId + "] Uncaught exception in the SynchronizationContext. Panic!", throwable);
        // panicMode makes this a one-time step: a later exception is logged but changes nothing.
        // The idle timer is disabled and the name resolver shut down. A TransientFailurePicker
        // carrying the throwable is then installed and used to reprocess the delayed transport
        // before the state changes.
        if (!syncContext.panicMode) {
            syncContext.panicMode = true;
            IdleTimer idleTimer = syncContext.idleTimer;
            idleTimer.enabled = false;
            Future scheduledFuture = idleTimer.pendingFuture;
            if (scheduledFuture != null) {
                // cancel(false) lets a running timer task finish instead of interrupting it.
                scheduledFuture.cancel(false);
                idleTimer.pendingFuture = null;
            }
            syncContext.shutdownNameResolver(false);
            TransientFailurePicker transientFailurePicker = new TransientFailurePicker(throwable);
            syncContext.picker = transientFailurePicker;
            syncContext.delayedTransport.reprocess(transientFailurePicker);
            syncContext.subchannelTracker.update(null);
            syncContext.channelLogger.log(4, "PANIC! Entering TRANSIENT_FAILURE");
            ConnectivityState state = ConnectivityState.TRANSIENT_FAILURE;
            syncContext.stateManager.gotoState(state);
        }
    }
}
