/*
 * Mutable holder for a captured picture's bytes, size, rotation, optional location and format. All
 * fields are public and unset by default.
 */
package app.camera;

import com.otaliastudios.cameraview.size.Size;

import com.otaliastudios.cameraview.controls.PictureFormat;

import android.location.Location;

/**
 * Data of a captured picture.
 */
public final class CaptureResult {

	public boolean hasLocation;
	public Location location;

	public int rotation;

	public Size size;

	public byte[] data;

	public PictureFormat flash;

}
