/*
 * Runnable that does one of several unrelated jobs chosen by kind, reading its inputs from four
 * untyped slots that each case casts to the types it expects. Kind 0 writes bytes to a file and
 * posts the outcome through a handler. Kinds 1 and 2 start tap-to-focus on a legacy-Camera engine
 * or a picture engine, announcing focus start and arming a focus-end timeout. Kind 3 swaps menu
 * submenus, kind 4 starts an insets animation, and kinds 5 to 7 forward an event. Any other kind
 * completes a pending call under its registry's lock.
 */
package app.camera;

import action.MeteringAction;

import app.adapter.DispatchTask;

import core.CallRegistry;
import core.CallState;
import core.EventData;
import core.EventHandler;
import core.EventSource;
import core.PendingCall;
import core.SinkHolder;

import deferred.FocusEndRunnable;

import app.engine.CameraController;
import app.engine.CameraEngine;
import engine.FocusCallback;
import engine.FocusEndCallback;
import app.engine.PictureEngine;

import event.EventContext;
import event.EventTarget;

import geometry.FrameSize;

import app.gesture.FocusGesture;

import orientation.Angles;

import event.ScreenCallback;

import app.task.MultiListener;
import app.task.TaskDispatcher;
import task.TaskOrchestrator;

import timing.TimeoutAction;

import transform.MeteringTransform;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.InsetsAnimationStartDispatcher;

import com.otaliastudios.cameraview.CameraView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public final class CameraTask implements Runnable {

	public final int kind;

	public final Object arg1;
	public final Object arg2;
	public final Object arg3;
	public final Object arg4;

	/**
	 * Stores the arguments in order, so object1 becomes arg1 and object4 becomes arg4.
	 */
	public CameraTask(Object object1, Object object2, Object object3, Object object4, int kind) {
		this.kind = kind;
		this.arg1 = object1;
		this.arg2 = object2;
		this.arg3 = object3;
		this.arg4 = object4;
	}

	/**
	 * The boolean only selects this overload, which rotates the slots: new CameraTask(a, b, c, d,
	 * k, true) gives arg1=b, arg2=c, arg3=d and arg4=a.
	 */
	public CameraTask(Object object1, Object object2, Object object3, Object object4, int ind, boolean b) {
		this.kind = ind;
		this.arg4 = object1;
		this.arg1 = object2;
		this.arg2 = object3;
		this.arg3 = object4;
	}

	@Override
	public void run() {
		switch(this.kind) {
		case 0: {
			File file;
			byte[] data = (byte[])this.arg1;
			File target = (File)this.arg2;
			// If an existing target cannot be deleted, no write is attempted and the callback
			// receives null.
			if (target.exists() && !target.delete()) {
				file = null;
			} else {
				try {
					FileOutputStream fileOutputStream = new FileOutputStream((File)target);
					try {
						BufferedOutputStream bufferedOutputStream = new BufferedOutputStream((OutputStream)fileOutputStream);
						try {
							bufferedOutputStream.write(data);
							bufferedOutputStream.flush();
						}
						finally {
							bufferedOutputStream.close();
						}
					}
					finally {
						// file is set in the finally block, but an IOException from writing or
						// closing reaches the catch below, which resets it to null. The callback
						// therefore gets the target only after a write with no IOException.
						fileOutputStream.close();
						file = target;
					}
				}
				catch (IOException iOException) {
					CameraUtils.LOG.log(3, "writeToFile:", "could not write file.", iOException);
					file = null;
				}
			}
			File result = file;
			// Posting to the handler in arg3 runs the callback on that handler's thread rather
			// than on the thread that wrote the file.
			DispatchTask task = new DispatchTask(new FileWriteTask((FileCallback) this.arg4), result, 10, false);
				((Handler)this.arg3).post(task);
				return;
		}
		case 1: {
			CameraEngine cameraEngine = (CameraEngine)this.arg4;
			// Without autofocus support, the task returns before touching the camera or announcing
			// focus start.
			if (!cameraEngine.options.autoFocusSupported) return;
			Object shared = MeteringTransform.SHARED;
			FrameSize size = new FrameSize(cameraEngine.preview.width, cameraEngine.preview.height);
			Angles angles = cameraEngine.angles;
			// The transform is built from the engine's angles and the current preview width and
			// height, and both topBoxes calls receive it.
			MeteringTransform transform = new MeteringTransform(angles, size);
			MultiListener transformed = ((MultiListener)this.arg1).transformBounds(transform);
			Camera.Parameters parameters = cameraEngine.camera.getParameters();
			int n = parameters.getMaxNumFocusAreas();
			int n2 = parameters.getMaxNumMeteringAreas();
			// A maximum of 0 means the device takes no such areas, so that parameter list is left
			// as it was; otherwise topBoxes is asked for at most that many boxes.
			if (n > 0) {
				List list = transformed.topBoxes(n, transform);
				parameters.setFocusAreas(list);
			}
			if (n2 > 0) {
				List list = transformed.topBoxes(n2, transform);
				parameters.setMeteringAreas(list);
			}
			// The focus mode is switched to auto and the parameters are applied before autoFocus
			// is called below.
			parameters.setFocusMode("auto");
			cameraEngine.camera.setParameters(parameters);
			FocusGesture gesture = (FocusGesture)this.arg2;
			PointF pointF = (PointF)this.arg3;
			Object[] objectArray = new Object[]{"dispatchOnFocusStart", gesture, pointF};
			FrameHolder holder = ((CameraEngine)cameraEngine).callbacks;
			((CameraLogger) holder.logger).log(1, objectArray);
			((CameraView) holder.cameraView).post(new DispatchTask(holder, pointF, gesture));
			TaskOrchestrator orchestrator = cameraEngine.orchestrator;
			// Any queued "focus end" task is removed before a new one is scheduled 2500 ms ahead,
			// so repeated taps leave only the latest timeout pending.
			orchestrator.remove(0, "focus end");
			FocusEndRunnable focusEnd = new FocusEndRunnable(this, 11);
			long l = 2500L;
			String string = "focus end";
			TaskDispatcher taskDispatcher = new TaskDispatcher(focusEnd, 0);
			boolean bl = true;
			orchestrator.schedule(l, string, taskDispatcher, bl);
			// If autoFocus throws a RuntimeException, it is logged at error level, and the
			// focus-end task scheduled above stays queued.
			try {
				Camera.AutoFocusCallback autoFocusCallback = new FocusCallback(this, 0);
				cameraEngine.camera.autoFocus(autoFocusCallback);
				return;
			}
			catch (RuntimeException runtimeException) {
				CameraController.LOG.log(3, "startAutoFocus:", "Error calling autoFocus", runtimeException);
				return;
			}
		}
		case 2: {
			PictureEngine pictureEngine = (PictureEngine)this.arg4;
			// A picture engine without autofocus support skips the focus-start announcement and
			// the metering action alike.
			if (!pictureEngine.options.autoFocusSupported) return;
			FocusGesture gesture = (FocusGesture)this.arg1;
			PointF pointF = (PointF)this.arg2;
			Object[] objectArray = new Object[]{"dispatchOnFocusStart", gesture, pointF};
			FrameHolder holder = ((PictureEngine)pictureEngine).callbacks;
			((CameraLogger) holder.logger).log(1, objectArray);
			((CameraView) holder.cameraView).post(new DispatchTask(holder, pointF, gesture));
            MeteringAction action = pictureEngine.createMeteringAction((MultiListener)this.arg3);
			// The metering action is wrapped in a 5000 ms timeout. The focus-end callback is
			// attached after start() and receives this task together with the action.
			TimeoutAction timeout = new TimeoutAction(0);
			timeout.delay = 5000L;
			timeout.target = action;
			timeout.start(pictureEngine);
			timeout.addCallback(new FocusEndCallback(2, this, action));
			return;
		}
        case 3:
            androidx.appcompat.view.menu.NestedMenuLevel entry;
            // A null submenu entry skips the closing step. The closingSubmenu flag is raised only
            // around the close call.
            if ((entry = ((androidx.appcompat.view.menu.NestedMenuLevel) this.arg1)) != null) {
                // closingSubmenu is true only while the submenu closes.
                ScreenCallback menuCallback = (ScreenCallback) this.arg4;
                ((androidx.appcompat.view.menu.NestedMenuPopup)menuCallback.owner).closingSubmenu = true;
                entry.menu.close(false);
                ((androidx.appcompat.view.menu.NestedMenuPopup)menuCallback.owner).closingSubmenu = false;
            }
            MenuItem menuItem = (MenuItem) this.arg2;
            // Only an enabled item that has a submenu is performed, with flag 4.
            if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                ((MenuBuilder) this.arg3).performItemAction(menuItem, 4);
            }
            return;
		case 4: {
			// InsetsAnimationStartDispatcher.dispatchOnStart runs before the animator starts.
			InsetsAnimationStartDispatcher.dispatchOnStart(
				(View) this.arg1,
				(WindowInsetsAnimationCompat) (WindowInsetsAnimationCompat)this.arg2,
				(WindowInsetsAnimationCompat.BoundsCompat) (WindowInsetsAnimationCompat.BoundsCompat)this.arg3
			);
			((ValueAnimator)this.arg4).start();
			return;
		}
		// Kinds 5 to 7 differ only in the receiver: an event handler, the sink inside a holder, or
		// the sink of a source.
		case 5:
			((EventHandler)this.arg4).handle((EventTarget)this.arg1, (EventData)this.arg2, (EventContext)this.arg3);
			return;
		case 6:
			((SinkHolder)this.arg4).sink.dispatch((EventTarget)this.arg1, (EventData)this.arg2, (EventContext)this.arg3);
			return;
		// The dispatched flag is set before dispatching, so it stays true even if dispatch throws.
		case 7:
			((EventSource)this.arg4).dispatched = true;
			((EventSource)this.arg4).sink.dispatch((EventTarget)this.arg1, (EventData)this.arg2, (EventContext)this.arg3);
			return;
		default:
			// Runs while holding the registry's monitor. A non-zero status means the call is no
			// longer waiting, so nothing happens.
			CallState state = (CallState)this.arg1;
			synchronized ((CallRegistry)this.arg4) {
				if (state.status != 0) return;
				try {
					((PendingCall)this.arg2).complete(this.arg3);
				}
				finally {
					((CallRegistry)this.arg4).pending.remove((PendingCall)this.arg2);
					// The pending call is removed even if complete throws. When the last one is
					// gone, the executor is shut down and cleared to null.
					if (((CallRegistry)this.arg4).pending.isEmpty()) {
						((CallRegistry)this.arg4).executor.shutdown();
						((CallRegistry)this.arg4).executor = null;
					}
				}
			}
		}
	}

}
