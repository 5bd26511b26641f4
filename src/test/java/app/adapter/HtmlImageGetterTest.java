/*
 * Checks that HtmlImageGetter gives back a drawable at once and sizes it when the image arrives. A
 * local server serves a 30 by 20 PNG. The test then polls the main looper until the drawable has
 * its resolved image and compares the bounds with the bitmap's size.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HtmlImageGetterTest {

    @Test
    public void imageLoadedFromTheUrlSizesTheDrawableToTheBitmap() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", exchange -> {
            // Sends the exact length of the PNG before the body, so the client can read to the end
            // of the body without waiting for the connection to close.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        // getDrawable returns before the image loads, so the cast object starts with resolved
        // still null.
        HtmlImageDrawable drawable = (HtmlImageDrawable) new HtmlImageGetter(text.getContext(), text)
                .getDrawable("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png");
        // Polls at most 200 times, 10 ms apart. The loop stops once the result posted to the main
        // looper has set resolved.
        for (int i = 0; i < 200 && drawable.resolved == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server is stopped before the assertion, so it does not stay open if the assertion
        // fails.
        server.stop(0);
        assertEquals(new Rect(0, 0, 30, 20), drawable.getBounds());
    }
}
