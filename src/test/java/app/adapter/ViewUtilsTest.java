package app.adapter;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.RippleDrawable;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewUtilsTest {

    @Test
    public void clickEffectLaysARippleOverEachView() {
        Button first = new Button(RuntimeEnvironment.getApplication());
        Button second = new Button(RuntimeEnvironment.getApplication());
        ViewUtils.addClickEffect(first, second);
        assertTrue(first.getForeground() instanceof RippleDrawable);
        assertTrue(second.getForeground() instanceof RippleDrawable);
    }
}
