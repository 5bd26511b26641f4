package egl;

import android.opengl.EGL14;

/**
 * Library-internal piece (EGL): the "none" display, surface and context.
 */
public final class EglDefaults {

    public static final EglDisplayRef noDisplay = new EglDisplayRef(EGL14.EGL_NO_DISPLAY);
    public static final EglSurfaceRef noSurface = new EglSurfaceRef(EGL14.EGL_NO_SURFACE);
    public static final EglContextRef noContext = new EglContextRef(EGL14.EGL_NO_CONTEXT);

    private EglDefaults() {
    }
}
