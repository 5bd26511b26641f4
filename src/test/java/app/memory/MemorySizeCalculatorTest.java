/*
 * Checks that MemorySizeCalculator's memoryScale is 1 on the default Robolectric device and 0 once
 * the ActivityManager shadow reports a low-RAM device.
 */
package app.memory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MemorySizeCalculatorTest {

    @Test
    public void aLowRamDeviceGetsNoMemoryScale() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1f, new MemorySizeCalculator(context).memoryScale, 0f);
        // The flag is set on the shadow and then a new calculator is built, and it is the new one
        // that reports 0.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
        assertEquals(0f, new MemorySizeCalculator(context).memoryScale, 0f);
    }
}
