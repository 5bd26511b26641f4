package egl;

import android.opengl.EGLContext;

/**
 * Library-internal piece (EGL): an EGL context.
 */
public final class EglContextRef {
    public final EGLContext handle;

    public EglContextRef(EGLContext handle) {
        this.handle = handle;
    }
}
