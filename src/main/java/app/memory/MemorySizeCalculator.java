/*
 * Gathers the inputs for sizing memory caches: the ActivityManager, the display metrics wrapped in
 * a MultiTypeHolder, and a scale factor that depends on the platform version and on whether the
 * device reports low RAM.
 */
package app.memory;

import app.adapter.MultiTypeHolder;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class MemorySizeCalculator {
    public final ActivityManager activityManager;
    public final Context context;
    public float memoryScale;
    public final MultiTypeHolder screenMetrics;
    public static final int memoryMultiplier = Build.VERSION.SDK_INT < 26 ? 4 : 1;

    public MemorySizeCalculator(Context context) {
        float initialScale = memoryMultiplier;
        this.memoryScale = initialScale;
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.screenMetrics = new MultiTypeHolder(context.getResources().getDisplayMetrics(), 13);
        // On API 26 and later, low-RAM devices get a scale of 0, so anything multiplied by it
        // becomes zero; below API 26 the scale stays at 4.
        if (Build.VERSION.SDK_INT >= 26 && this.activityManager.isLowRamDevice()) {
            this.memoryScale = 0.0f;
        }
    }
}
