package egl;

import android.opengl.EGLSurface;

/**
 * Library-internal piece (EGL): an EGL surface.
 */
public final class EglSurfaceRef {
    public final EGLSurface handle;

    public EglSurfaceRef(EGLSurface handle) {
        this.handle = handle;
    }
}
