/*
 * Runnable bound to a FrameHolder whose effect depends on a kind fixed by the constructor. Kind 5
 * requests a new layout of the holder's CameraView. Every other kind walks the holder's listener
 * list and calls only getClass on each entry.
 */
package app.camera;

import app.listener.CameraListener;

import android.graphics.PointF;

import com.otaliastudios.cameraview.CameraView;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ViewTask implements Runnable {

	public final int kind;
	public final FrameHolder view;

	/**
	 * The float and point arguments are not kept; this constructor only fixes kind 0.
	 */
	public ViewTask(FrameHolder view, float f, PointF[] object) {
		kind = 0;
		this.view = view;
	}

	/**
	 * None of the float, array or point arguments are stored; this constructor only fixes kind 1.
	 */
	public ViewTask(FrameHolder view, float f, float[] fArray, PointF[] object) {
		kind = 1;
		this.view = view;
	}

	/**
	 * The int argument is ignored; kind is always 7, which matches no case and reaches the loop
	 * after the switch.
	 */
	public ViewTask(FrameHolder view, int kind) {
		this.kind = 7;
		this.view = view;
	}

	/**
	 * The object argument is not stored; only n becomes the kind.
	 */
	public ViewTask(FrameHolder view, Object object, int n) {
		kind = n;
		this.view = view;
	}

	/**
	 * The byte only selects this overload; n becomes the kind.
	 */
	public ViewTask(FrameHolder view, int n, byte by) {
		kind = n;
		this.view = view;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			for (CameraListener CameraListener : (CopyOnWriteArrayList<CameraListener>) this.view.listeners) {
				CameraListener.getClass();
			}
			return;
		case 1:
			for (CameraListener CameraListener : (CopyOnWriteArrayList<CameraListener>) this.view.listeners) {
				CameraListener.getClass();
			}
			return;
		case 2:
			for (CameraListener CameraListener : (CopyOnWriteArrayList<CameraListener>) this.view.listeners) {
				CameraListener.getClass();
			}
			return;
		case 3:
			for (CameraListener CameraListener : (CopyOnWriteArrayList<CameraListener>) this.view.listeners) {
				CameraListener.getClass();
			}
			return;
		case 4:
			for (CameraListener CameraListener : (CopyOnWriteArrayList<CameraListener>) this.view.listeners) {
				CameraListener.getClass();
			}
			return;
		case 5:
			((CameraView)this.view.cameraView).requestLayout();
			return;
		case 6:
			for (CameraListener CameraListener : (CopyOnWriteArrayList<CameraListener>) this.view.listeners) {
				CameraListener.getClass();
			}
			return;
		}
		// Reached by kind 7 and any other kind without a case.
		for (CameraListener CameraListener : (CopyOnWriteArrayList<CameraListener>) this.view.listeners) {
			CameraListener.getClass();
		}
	}

}
