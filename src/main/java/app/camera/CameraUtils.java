/*
 * Provides a logger tagged with this class's simple name. It also checks whether any legacy-API
 * camera reports the facing value that the mapper assigns to a Facing constant.
 */
package app.camera;

import com.otaliastudios.cameraview.engine.mappers.Camera1Mapper;

import com.otaliastudios.cameraview.controls.Facing;

import android.hardware.Camera;

public abstract class CameraUtils {

	public static final CameraLogger LOG;

	static {
		CameraLogger logger = CameraLogger.forTag(CameraUtils.class.getSimpleName());
		LOG = logger;
	}

	public static boolean isFacingAvailable(Facing facing) {
		// mapFacing throws NullPointerException if facing has no entry in the mapper.
		int index = Camera1Mapper.get().mapFacing(facing);
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int count = Camera.getNumberOfCameras();
		boolean has = false;
		// The scan stops at the first camera whose facing matches. With no cameras the loop never
		// runs and the result is false.
		for (int i = 0, n = count; i < n; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == index) {
				has = true;
				break;
			}
		}
		return has;
	}

}
