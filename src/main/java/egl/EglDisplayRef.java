package egl;

import android.opengl.EGLDisplay;

/**
 * Library-internal piece (EGL): an EGL display.
 */
public final class EglDisplayRef {
    public final EGLDisplay handle;

    public EglDisplayRef(EGLDisplay handle) {
        this.handle = handle;
    }
}
