/*
 * Joins the arguments into one space-separated message and writes it to the Android log under this
 * instance's tag, but only when the level reaches minLevel and at least one listener is
 * registered. Each instance holds only its tag. The level threshold and the listener set are
 * static: the static initializer sets minLevel to 3 and registers one LogListener.
 */
package app.camera;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Logger used in place of {@link android.util.Log}; each message is logged
 * once for every registered listener.
 */
public final class CameraLogger {

	public String tag;

	public final static int minLevel;
	public final static CopyOnWriteArraySet listeners;

	public static CameraLogger forTag(String tag) {
		CameraLogger CameraLogger = new CameraLogger();
		CameraLogger.tag = tag;
		return CameraLogger;
	}

	/**
	 * Level 0 maps to verbose, 1 to info, 2 to warning and 3 to error. A level that passes the
	 * check but matches no case logs nothing, yet still returns the text. Null is returned when
	 * the call is filtered out.
	 */
	public final String log(int level, Object... args) {
		if (CameraLogger.minLevel <= level && CameraLogger.listeners.size() > 0) {
			StringBuilder string = new StringBuilder();
			Throwable exception = null;
            int size = args.length;
            for (int i = 0; i < size; i++) {
                Object a = args[i];
                // The last Throwable among the arguments becomes the logged exception, and its
                // text is also appended. For example, log(3, "x", e) logs "x " plus e's string,
                // trimmed, with e attached.
                if(a instanceof Throwable) {
                    exception = (Throwable) a;
                }
                string.append(String.valueOf(a));
                string.append(" ");
            }
			String output = string.toString().trim();
			for (Object listener : CameraLogger.listeners) {
				switch (level) {
				case 0:
					Log.v(this.tag, output, exception);
					break;
				case 1:
					Log.i(this.tag, output, exception);
					break;
				case 2:
					Log.w(this.tag, output, exception);
					break;
				case 3:
					Log.e(this.tag, output, exception);
					break;
				}
			}
			return output;
		}
		return null;
	}

	static {
		listeners = new CopyOnWriteArraySet();
		LogListener consoleLoggingListener = new LogListener();
		minLevel = 3;
		CameraLogger.listeners.add((Object) consoleLoggingListener);
	}

}
