/*
 * Checks ControlSupport's supports(): a grid value is accepted with no setup, but a facing is
 * accepted only after it is added to facingSet.
 */
package app.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Grid;

import org.junit.Test;

public class ControlSupportTest {

    @Test
    public void fixedControlsAreAlwaysSupportedAndDeviceOnesOnlyOnceAdded() {
        ControlSupport options = new ControlSupport() { };
        assertTrue(options.supports(Grid.DRAW_3X3));
        assertFalse(options.supports(Facing.FRONT));
        options.facingSet.add(Facing.FRONT);
        assertTrue(options.supports(Facing.FRONT));
        // Adding FRONT does not make BACK supported, so each facing is checked on its own against
        // the set.
        assertFalse(options.supports(Facing.BACK));
    }
}
