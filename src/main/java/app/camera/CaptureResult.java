package app.camera;

import geometry.FrameSize;

import options.PictureFormatOption;

import android.location.Location;

/**
 * Data of a captured picture.
 */
public final class CaptureResult {

	/**
	 * hasLocation and location are set separately; nothing here checks that they agree.
	 */
	public boolean hasLocation;
	public Location location;

	public int rotation;

	public FrameSize size;

	public byte[] data;

	public PictureFormatOption flash;

}
