/*
 * A Runnable that performs one of many unrelated small jobs, chosen by the integer kind given at
 * construction, on a target object with a payload. Construction only stores the three fields. run
 * then switches on kind, casts payload and target to the types that branch needs, and does the
 * work, mostly by handing the payload to a callback, future, listener, camera engine or scheduler
 * held by the target. Kinds 0 to 28 have their own branch, and any other value runs the default
 * branch, which detaches a view and completes a task source. toString differs from Object's only
 * for kind 24.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.app.Activity;

import androidx.work.Worker;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.otaliastudios.cameraview.CameraView;
import com.fennotro.R;
import com.fennotro.home.RTToRTTransfer;
import com.fennotro.home.RetailerQRScanner;

import app.bitmap.HardwareBitmapGate;
import app.camera.CameraException;
import app.camera.CameraLogger;
import app.camera.CaptureResult;
import app.camera.FileCallback;
import app.camera.FileWriteTask;
import app.camera.FrameHolder;
import app.concurrent.FutureCallback;
import app.concurrent.ListenableFuture;
import app.constraints.ConstrainedWorkTracker;
import app.coroutines.Dispatcher;
import app.coroutines.ResourceCallbacks;
import app.coroutines.ResourceObserver;
import app.coroutines.TrackedJob;
import app.decode.ScannedCode;
import app.dispatch.TypedHolder;
import app.engine.CameraController;
import app.engine.CameraEngine;
import app.engine.PictureEngine;
import app.event.CameraEvent;
import app.executor.ThreadTaskPolicy;
import app.font.FontCallback;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import app.function.ValueConsumer;
import app.futureimpl.FutureWrapper;
import app.futures.ResolvedFuture;
import app.futures.SettableFuture;
import app.futureutil.Futures;
import app.gesture.FocusGesture;
import app.handler.ResourceWrapper;
import app.holder.ValueHolder;
import app.image.ImageTarget;
import app.image.RequestManager;
import app.listener.CameraListener;
import app.loader.AsyncLoader;
import app.marker.ChildViews;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecKt;
import app.objects.ToStringHelper;
import app.options.FlashOption;
import app.options.WhiteBalanceOption;
import app.options.ZoomOption;
import app.overlay.ViewProvider;
import app.preview.CameraPreview;
import app.queue.QueueHolder;
import app.queue.QueueRequest;
import app.scanner.ScannerCallback;
import app.scanner.ScannerFrameView;
import app.scheduling.Scheduler;
import app.text.ToStringBuilder;
import app.tracking.EngineFactory;
import app.ui.PlainScannerView;
import app.util.ThreadUtil;
import app.work.ForegroundInfo;
import app.work.ListenableResult;
import app.work.WorkLogger;
import app.worker.WorkSpecRunner;
import app.workutils.ForegroundRunnable;
import app.workutils.ForegroundUpdateTask;
import app.workutils.NotificationUpdater;
import app.workutils.WorkLock;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchTask
        implements Runnable {
    /**
     * Read only by run and toString. It fixes how payload and target are cast, so a kind paired
     * with objects of other types fails with ClassCastException when run.
     */
    public final int kind;
    public final Object payload;
    public final Object target;

    /**
     * Stores the arguments as given; nothing is checked until run casts them.
     */
    public DispatchTask(int kind, Object payload, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /** Reattaches the scanner's result handler and resumes its preview, so scanning goes on. */
    private static void resumeScanning(RetailerQRScanner retailerQRScanner) {
        PlainScannerView plainScannerView = retailerQRScanner.scannerView;
        plainScannerView.resultHandler = retailerQRScanner;
        if (plainScannerView.preview != null) {
            plainScannerView.preview.resumePreview();
        }
    }

    /**
     * Used by kind 14, where target is the Runnable and payload the WorkLock. The finally block
     * makes the lock schedule its next task even when the runnable throws; the exception still
     * propagates out of run afterward.
     */
    private void runAndRelease() {
        try {
            ((Runnable) this.target).run();
        } finally {
            // scheduleNext is called while holding the lock's monitor, so it cannot interleave
            // with other code that synchronizes on the same lock object.
            synchronized (((WorkLock) this.payload).lock) {
                ((WorkLock) this.payload).scheduleNext();
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0: the payload string is given to the shared RequestManager's load, and the
                // result goes into the ImageTarget held in target.
                RequestManager.get().load((String) this.payload).into((ImageTarget) this.target);
                return;
            // Kind 1: target is the scanner view and payload the decoded code. The handler is
            // taken and cleared and the preview stopped before the text is parsed, and the branch
            // ends with nothing else done when no handler was attached.
            case 1: {
                ScannerFrameView scannerFrameView = (ScannerFrameView) this.target;
                ScannerCallback scannerCallback = scannerFrameView.resultHandler;
                scannerFrameView.resultHandler = null;
                CameraPreview cameraPreview = scannerFrameView.preview;
                if (cameraPreview != null) {
                    cameraPreview.stopPreview();
                }
                if (scannerCallback != null) {
                    RetailerQRScanner retailerQRScanner = (RetailerQRScanner) scannerCallback;
                    ScannedCode scannedCode = (ScannedCode) this.payload;
                    String qrcode_data = scannedCode.text;
                    try {
                        // getString throws JSONException when any of the six keys is missing or
                        // the text is not JSON. Then the stack trace is printed, and the handler
                        // is reattached and the preview resumed so scanning goes on.
                        JSONObject jsonObject = new JSONObject(qrcode_data);
                        String retailer_id = jsonObject.getString("retailer_id");
                        String retailer_name = jsonObject.getString("retailer_name");
                        String display_id = jsonObject.getString("display_id");
                        String business_name = jsonObject.getString("business_name");
                        String profile_image = jsonObject.getString("profile_image");
                        String mobile_number = jsonObject.getString("mobile_number");
                        // A code whose mobile_number equals the signed-in customer's own number
                        // shows a message and resumes scanning instead of returning a result.
                        if (mobile_number.equals(AppUtils.customer.mobile)) {
                            AppUtils.showMessage(retailerQRScanner, retailerQRScanner.getResources().getString(R.string.own_qr_code));
                            resumeScanning(retailerQRScanner);
                            return;
                        }
                        Intent intent = new Intent(retailerQRScanner, RTToRTTransfer.class);
                        intent.putExtra("RetailerID", retailer_id);
                        intent.putExtra("RetailerName", retailer_name);
                        intent.putExtra("DisplayID", display_id);
                        intent.putExtra("BusinessName", business_name);
                        intent.putExtra("ProfileImage", profile_image);
                        intent.putExtra("MobileNumber", mobile_number);
                        // The caller gets the six scanned fields as extras.
                        retailerQRScanner.setResult(Activity.RESULT_OK, intent);
                        retailerQRScanner.finish();
                        return;
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                        resumeScanning(retailerQRScanner);
                        return;
                    }
                }
                return;
            }
            // Kind 2: payload runs under the ThreadTaskPolicy in target. With
            // preventNetworkOperations set, StrictMode is installed on the current thread so any
            // network access there kills the process; the policy is not restored afterward.
            case 2: {
                ThreadTaskPolicy threadPolicy = (ThreadTaskPolicy) this.target;
                if (threadPolicy.preventNetworkOperations) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    Runnable runnable = (Runnable) this.payload;
                    runnable.run();
                    return;
                } catch (Throwable throwable) {
                    threadPolicy.uncaughtStrategy.handle(throwable);
                    return;
                }
            }
            // Kind 3: payload wraps the FontCallback and target is the Typeface; with a null
            // callback the typeface is dropped.
            case 3: {
                FontCallback fontCallback = (FontCallback) ((TypedHolder) this.payload).payload;
                if (fontCallback != null) {
                    fontCallback.onFontRetrieved((Typeface) this.target);
                    return;
                }
                return;
            }
            // Kind 4: target is passed as the value to the ValueConsumer in payload.
            case 4:
                ((ValueConsumer) this.payload).accept(this.target);
                return;
            // Kind 5: the future in payload is always failed. The IllegalStateException about
            // getForegroundInfo is thrown and caught at once, and a null worker would fail
            // getClass with a NullPointerException that ends in the same setException.
            case 5: {
                SettableFuture settableFuture = (SettableFuture) this.payload;
                Worker worker = (Worker) this.target;
                try {
                    worker.getClass();
                    throw new IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for \n `getForegroundInfo()`");
                } catch (Throwable throwable) {
                    settableFuture.setException(throwable);
                    return;
                }
            }
            // Kind 6: target is the WorkSpecRunner and payload a future that must finish before
            // the worker starts. If the runner's result future already holds a ResolvedFuture
            // value, the worker is not started.
            case 6: {
                boolean resolved = ((WorkSpecRunner) this.target).resultFuture.value instanceof ResolvedFuture;
                if (resolved) return;
                // get blocks until the payload future is done and rethrows its failure; that
                // failure, or one from startWork, fails the runner's result future through the
                // catch below.
                try {
                    ((ListenableFuture) this.payload).get();
                    WorkLogger workLogger = WorkLogger.get();
                    String tag = WorkSpecRunner.TAG;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Starting work for ");
                    sb.append(((WorkSpecRunner) this.target).workSpec.workerClassName);
                    workLogger.debug(tag, sb.toString());

                    WorkSpecRunner workSpecRunner = (WorkSpecRunner) this.target;
                    workSpecRunner.resultFuture.setFuture(workSpecRunner.worker.startWork());
                } catch (Throwable throwable) {
                    ((WorkSpecRunner) this.target).resultFuture.setException(throwable);
                }
                return;
            }
            // Kind 7: payload is a description used in log messages and target the WorkSpecRunner
            // whose result future is read. The finally block calls onWorkFinished on every path,
            // including the early returns for a null result and for cancellation.
            case 7: {
                String workDescription = (String) this.payload;
                WorkSpecRunner workSpecRunner = (WorkSpecRunner) this.target;
                try {
                    Exception exception;
                    try {
                        ListenableResult result = (ListenableResult) workSpecRunner.resultFuture.get();
                        // A null result is logged as an error and runner.result keeps whatever it
                        // held before; only a non-null result is stored.
                        if (result == null) {
                            WorkLogger.get().error(WorkSpecRunner.TAG, workSpecRunner.workSpec.workerClassName + " returned a null result. Treating it as a failure.");
                            return;
                        }
                        WorkLogger.get().debug(WorkSpecRunner.TAG, workSpecRunner.workSpec.workerClassName + " returned a " + result + ".");
                        workSpecRunner.result = result;
                        return;
                    } catch (CancellationException cancellationException) {
                        WorkLogger workLogger = WorkLogger.get();
                        String tag = WorkSpecRunner.TAG;
                        String message = workDescription + " was cancelled";
                        // Cancellation is logged at info level only when the logger's minimum
                        // level is 4 (Log.INFO) or lower; it is not reported as a failure.
                        if (workLogger.minLevel <= 4) {
                            Log.i(tag, message, cancellationException);
                        }
                        return;
                    } catch (InterruptedException interruptedException) {
                        exception = interruptedException;
                    } catch (ExecutionException executionException) {
                        exception = executionException;
                    }
                    // Interruption and execution failures both reach this single failure log with
                    // the caught exception attached.
                    WorkLogger.get().failure(WorkSpecRunner.TAG, workDescription + " failed because it threw an exception/error", exception);
                } finally {
                    workSpecRunner.onWorkFinished();
                }
                return;
            }
            // Kind 8: the WorkSpec in payload is logged by id and handed to the target Scheduler's
            // delegate.
            case 8: {
                WorkSpec workSpec = (WorkSpec) this.payload;
                WorkLogger.get().debug(Scheduler.TAG, "Scheduling work " + workSpec.id);
                ((Scheduler) this.target).delegate.schedule(workSpec);
                return;
            }
            // Kind 9: payload is a work spec id. An id with no stored spec, or a spec without
            // constraints, is ignored; otherwise the spec is tracked and a constraint listener is
            // started for it.
            case 9: {
                ConstrainedWorkTracker workTracker = (ConstrainedWorkTracker) this.target;
                WorkSpec workSpec = workTracker.workManager.workSpecSource.getWorkSpec((String) this.payload);
                if (workSpec == null) return;
                if (workSpec.hasConstraints()) {
                    Object lock = workTracker.lock;
                    // Both maps are updated under the tracker's lock with the same generational id
                    // key, so a reader holding the lock sees a spec and its job together.
                    synchronized (lock) {
                        workTracker.trackedSpecs.put(WorkSpecKt.generationalId(workSpec), workSpec);
                        TrackedJob job = EngineFactory.listen(workTracker.constraintsTracker, workSpec, (Dispatcher) workTracker.taskExecutor.dispatcher, workTracker);
                        workTracker.jobs.put(WorkSpecKt.generationalId(workSpec), job);
                    }
                }
                return;
            }
            // Kind 10: the File in payload goes to the FileWriteTask's callback.
            case 10:
                ((FileCallback) ((FileWriteTask) this.target).callback).onFileReady((File) this.payload);
                return;
            // Kind 11: target holds the logger, processors and listeners, and payload is a Frame.
            // Processors run in list order on this thread.
            case 11: {
                FrameHolder frameHolder = (FrameHolder) this.target;
                CameraLogger cameraLogger = (CameraLogger) frameHolder.logger;
                Frame frame = (Frame) this.payload;
                cameraLogger.log(0, "dispatchFrame: executing. Passing", frame.getTime(), "to processors.");
                for (Object processor : frameHolder.frameProcessors) {
                    // A processor that throws is reported as a crash; the others still run.
                    try {
                        ((FrameProcessor) processor).process(frame);
                    } catch (Exception exception) {
                        CameraLogger cameraLogger2 = (CameraLogger) frameHolder.logger;
                        cameraLogger2.log(2, "Frame processor crashed:", exception);
                    }
                }
                // The frame is released once, after every processor has run, so a processor may
                // use it only during its process call.
                frame.release();
                return;
            }
            // Kind 12: one CameraEvent wrapping the capture result is shared by all listeners.
            // Iterating the CopyOnWriteArrayList walks a snapshot, so listeners added or removed
            // by a callback do not change this loop.
            case 12: {
                CameraEvent cameraEvent = new CameraEvent((CaptureResult) this.payload);
                for (CameraListener listener : (CopyOnWriteArrayList<CameraListener>) ((FrameHolder) this.target).listeners) {
                    listener.onPictureTaken(cameraEvent);
                }
                return;
            }
            // Kind 13, built by the three-argument constructor: the view at index 1 of the markers
            // is moved so its center sits on the point in payload, and a missing view skips the
            // move.
            case 13: {
                FrameHolder frameHolder = (FrameHolder) this.target;
                ChildViews cameraOverlay = frameHolder.markers;
                PointF[] pointFArray = {(PointF) this.payload};
                View view = (View) cameraOverlay.views.get(1);
                if (view != null) {
                    PointF pointF = pointFArray[0];
                    view.clearAnimation();
                    // Half sizes use integer division and the results are truncated to int. For
                    // example, point (300.7, 200) with a 101 by 60 view gives translations 250 and
                    // 170.
                    float translationX = (int) (pointF.x - (float) (view.getWidth() / 2));
                    float pointY = pointF.y;
                    float translationY = (int) (pointY - (float) (view.getHeight() / 2));
                    view.setTranslationX(translationX);
                    view.setTranslationY(translationY);
                }
                CameraView cameraView = (CameraView) frameHolder.cameraView;
                cameraView.getClass();
                for (CameraListener listener : (CopyOnWriteArrayList<CameraListener>) frameHolder.listeners) {
                    listener.getClass();
                }
                return;
            }
            // Kind 14: see runAndRelease.
            case 14:
                this.runAndRelease();
                return;
            // Kind 15: target is the ForegroundRunnable and payload the future carrying the
            // worker's ForegroundInfo. As in kind 6, nothing is done once the runnable's future
            // holds a ResolvedFuture value.
            case 15: {
                boolean resolved = ((ForegroundRunnable) this.target).future.value instanceof ResolvedFuture;
                if (resolved) return;
                try {
                    ForegroundInfo foregroundInfo = (ForegroundInfo) ((SettableFuture) this.payload).get();
                    // A null ForegroundInfo becomes an IllegalStateException, which the catch
                    // below sets on the runnable's future, as it does for a failure of get.
                    if (foregroundInfo == null) {
                        String message = String.format("Worker was marked important (%s) but did not provide ForegroundInfo", ((ForegroundRunnable) this.target).workSpec.workerClassName);
                        throw new IllegalStateException(message);
                    }
                    WorkLogger workLogger = WorkLogger.get();
                    String tag = ForegroundRunnable.TAG;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Updating notification for ");
                    sb.append(((ForegroundRunnable) this.target).workSpec.workerClassName);
                    workLogger.debug(tag, sb.toString());

                    ForegroundRunnable foregroundRunnable = (ForegroundRunnable) this.target;
                    SettableFuture foregroundFuture = foregroundRunnable.future;
                    NotificationUpdater notificationUpdater = (NotificationUpdater) foregroundRunnable.foregroundUpdater;
                    Context context = foregroundRunnable.context;
                    UUID workId = foregroundRunnable.worker.workParams.id;
                    notificationUpdater.getClass();
                    // A fresh future is handed to the update task, which runs on the updater's
                    // executor; the runnable's future is then set to follow it instead of being
                    // completed here.
                    SettableFuture settableFuture = new SettableFuture();
                    ForegroundUpdateTask updateTask = new ForegroundUpdateTask(notificationUpdater, settableFuture, workId, foregroundInfo, context, 0);
                    notificationUpdater.taskExecutor.execute(updateTask);
                    foregroundFuture.setFuture(settableFuture);
                } catch (Throwable throwable) {
                    ((ForegroundRunnable) this.target).future.setException(throwable);
                    return;
                }
                return;
            }
            // Kinds 16 to 18 share one pattern: read the camera's current Parameters, let the
            // engine apply the flash, white balance or zoom option, and write the Parameters back
            // only when the engine reports a change, so an unchanged option makes no setParameters
            // call.
            case 16: {
                CameraEngine cameraEngine = (CameraEngine) this.target;
                Camera.Parameters parameters = cameraEngine.camera.getParameters();
                if (cameraEngine.applyFlash(parameters, (FlashOption) this.payload)) {
                    cameraEngine.camera.setParameters(parameters);
                    return;
                }

                return;
            }
            case 17: {
                CameraEngine cameraEngine = (CameraEngine) this.target;
                Camera.Parameters parameters = cameraEngine.camera.getParameters();
                if (cameraEngine.applyWhiteBalance(parameters, (WhiteBalanceOption) this.payload)) {
                    cameraEngine.camera.setParameters(parameters);
                    return;
                }

                return;
            }
            case 18: {
                CameraEngine cameraEngine = (CameraEngine) this.target;
                Camera.Parameters parameters = cameraEngine.camera.getParameters();
                if (cameraEngine.applyZoom(parameters, (ZoomOption) this.payload)) {
                    cameraEngine.camera.setParameters(parameters);
                    return;
                }

                return;
            }
            // Kinds 19 and 20 do the same on the picture engine's request builder, applying the
            // request again only when the white balance or zoom option changed it.
            case 19: {
                PictureEngine pictureEngine = (PictureEngine) this.target;
                if (pictureEngine.applyWhiteBalance(pictureEngine.requestBuilder, (WhiteBalanceOption) this.payload)) {
                    pictureEngine.applyRequest();
                    return;
                }

                return;
            }
            case 20: {
                PictureEngine pictureEngine = (PictureEngine) this.target;
                if (pictureEngine.applyZoom(pictureEngine.requestBuilder, (ZoomOption) this.payload)) {
                    pictureEngine.applyRequest();
                    return;
                }

                return;
            }
            // Kind 21: payload is a Throwable reported for the CameraController in target.
            // CameraException codes 1, 2 and 3 first destroy the controller with false; every
            // CameraException then goes to the callback and run returns normally.
            case 21: {
                Throwable throwable = (Throwable) this.payload;
                boolean isCameraException = throwable instanceof CameraException;
                CameraController cameraController = (CameraController) this.target;
                if (isCameraException) {
                    CameraException cameraException = (CameraException) throwable;
                    int code = cameraException.code;
                    if (code == 1 || code == 2 || code == 3) {
                        CameraController.LOG.log(3, "EXCEPTION:", "Got CameraException. Since it is unrecoverable, executing destroy(false).");
                        cameraController.destroy(0, false);
                    }

                    CameraController.LOG.log(3, "EXCEPTION:", "Got CameraException. Dispatching to callback.");
                    cameraController.callback.dispatchError(cameraException);
                    return;
                }

                // Any other Throwable destroys the controller with true and then leaves run: a
                // RuntimeException as it is, and a checked exception or an Error wrapped in a new
                // RuntimeException.
                CameraLogger log = CameraController.LOG;
                log.log(3, "EXCEPTION:", "Unexpected error! Executing destroy(true).");
                cameraController.destroy(0, true);
                log.log(3, "EXCEPTION:", "Unexpected error! Throwing.");
                if (throwable instanceof RuntimeException) {
                    throw (RuntimeException) throwable;
                }

                throw new RuntimeException(throwable);
            }
            // Kind 22: target tracks a view's first draw and payload is the draw listener to
            // remove. After ThreadUtil.assertMainThread, hardware bitmaps are allowed, the state
            // is marked drawn, the listener is removed and the waiters list emptied.
            case 22: {
                HardwareBitmapGate gate = HardwareBitmapGate.getInstance();
                gate.getClass();
                ThreadUtil.assertMainThread();
                gate.allowed.set(true);
                ((com.bumptech.glide.manager.ViewFirstDrawWait) this.target).state.drawn = true;
                ((com.bumptech.glide.manager.ViewFirstDrawWait) this.target).view.getViewTreeObserver().removeOnDrawListener((ViewTreeObserver.OnDrawListener) this.payload);
                ((com.bumptech.glide.manager.ViewFirstDrawWait) this.target).state.waiters.clear();
                return;
            }
            // Kind 23: the Task in target is reported to the OnCompleteListener in payload.
            case 23:
                ((OnCompleteListener) this.payload).onComplete((Task) this.target);
                return;
            // Kind 24: target is the FutureCallback and payload the future whose outcome it
            // receives.
            case 24: {
                FutureCallback futureCallback = (FutureCallback) this.target;
                Future future = (Future) this.payload;
                if (future instanceof FutureWrapper) {
                    ((FutureWrapper) future).getClass();
                }
                Object value;
                // An ExecutionException is unwrapped so onFailure gets its cause; Errors and
                // RuntimeExceptions thrown by getDone go to onFailure as they are.
                try {
                    value = Futures.getDone((ListenableFuture) future);
                } catch (ExecutionException executionException) {
                    futureCallback.onFailure(executionException.getCause());
                    return;
                } catch (Error | RuntimeException throwable) {
                    futureCallback.onFailure(throwable);
                    return;
                }
                // onSuccess is called outside the try, so an exception it throws leaves run
                // instead of reaching onFailure.
                futureCallback.onSuccess(value);
                return;
            }
            // Kinds 25 and 26 both call resumeOn, with the ResourceCallbacks in target for 25 and
            // in payload for 26.
            case 25:
                ((ResourceCallbacks) this.target).resumeOn((ResourceObserver) this.payload);
                return;
            case 26:
                ((ResourceCallbacks) this.payload).resumeOn((ResourceWrapper) this.target);
                return;
            // Kind 27: the data in payload is reported as cancelled when the loader's cancelled
            // flag is set, otherwise as complete; either way the loader's state becomes 3
            // afterward.
            case 27: {
                AsyncLoader loader = (AsyncLoader) this.target;
                Object data = this.payload;
                if (loader.cancelled.get()) {
                    loader.loader.dispatchOnCancelled(loader, data);
                } else {
                    loader.loader.dispatchOnLoadComplete(loader, data);
                }
                loader.state = 3;
                return;
            }
            // Kind 28: put may block until the queue accepts the request. On interruption the
            // request is not queued, and the thread's interrupt flag is set again so code above
            // can see it.
            case 28: {
                QueueHolder queueHolder = (QueueHolder) this.target;
                QueueRequest queueRequest = (QueueRequest) this.payload;
                try {
                    queueHolder.queue.put(queueRequest);
                }
                catch (InterruptedException interruptedException) {
                    Thread.currentThread().interrupt();
                }
                return;
            }
            // Every kind not handled above, including negative values and 29 or more: the
            // provider's view is removed from its parent when that parent is a ViewGroup, then the
            // task source is completed with null.
            default: {
                View view = ((ViewProvider) this.target).getView();
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                ((TaskCompletionSource) this.payload).setResult(null);
                return;
            }
        }

    }

    @Override
    public String toString() {
        // Only kind 24 has its own text: the ToStringHelper builder gets a new ValueHolder that
        // holds the callback and is linked after the builder's current last holder. Every other
        // kind uses Object.toString.
        switch (this.kind) {
            case 24: {
                ToStringBuilder toStringBuilder = ToStringHelper.create(this);
                ValueHolder valueHolder = new ValueHolder(2);
                ((ValueHolder) toStringBuilder.lastHolder).next = valueHolder;
                toStringBuilder.lastHolder = valueHolder;
                valueHolder.value = (FutureCallback) this.target;
                return toStringBuilder.toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Builds a kind 13 task with the holder as target and the point as payload; the gesture
     * argument is not stored.
     */
    public DispatchTask(FrameHolder frameHolder, PointF point, FocusGesture gesture) {
        this.kind = 13;
        this.target = frameHolder;
        this.payload = point;
    }

    /**
     * Sets the same fields as the first constructor, with target first and kind third; the boolean
     * only gives a distinct signature and is not stored.
     */
    public DispatchTask(Object target, Object payload, int kind, boolean overload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
