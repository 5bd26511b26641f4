/*
 * Unchecked exception that carries an integer code, optionally wrapping a cause.
 */
package app.camera;

public final class CameraException extends RuntimeException {

	public final int code;

	public CameraException(int code) {
		super();
		this.code = code;
	}

	public CameraException(int code, Throwable cause) {
		super(cause);
		this.code = code;
	}

}
