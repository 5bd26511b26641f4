/*
 * Checks UriPrintAdapter's two print callbacks with a context and a URI set directly on its
 * fields. onWrite must copy the file at the URI into the destination unchanged and report all
 * pages. onLayout must name the job and report no change. Both callbacks report to result before
 * the assertions run.
 */
package app.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UriPrintAdapterTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Set by the callbacks. The assertions read it right after each call returns, so the test
     * relies on both callbacks finishing before their adapter methods return.
     */
    String result;

    @Test
    public void writeCopiesTheWholePdfAcrossChunksAndReportsAllPages() throws Exception {
        // Random bytes from a fixed seed make a large input that is the same on every run.
        // Comparing the whole array would catch a lost or repeated chunk at any offset.
        byte[] pdf = new byte[40000];
        new Random(1).nextBytes(pdf);
        File in = dir.newFile("in.pdf");
        File out = dir.newFile("out.pdf");
        Files.write(in.toPath(), pdf);
        UriPrintAdapter adapter = new UriPrintAdapter();
        adapter.context = RuntimeEnvironment.getApplication();
        adapter.uri = Uri.fromFile(in);
        ParcelFileDescriptor destination = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_WRITE_ONLY);
        adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, destination, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        // Reduces the page ranges to "all" only when the first range is ALL_PAGES;
                        // anything else becomes "some".
                        result = pages[0].equals(PageRange.ALL_PAGES) ? "all" : "some";
                    }
                });
        assertEquals("all", result);
        assertArrayEquals(pdf, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void layoutNamesTheJobAfterTheApp() {
        UriPrintAdapter adapter = new UriPrintAdapter();
        adapter.context = RuntimeEnvironment.getApplication();
        PrintAttributes attributes = new PrintAttributes.Builder().build();
        adapter.onLayout(attributes, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                // Joins the job name and the changed flag, so one assertion checks both: "Fennotro
                // Document" followed by false.
                result = info.getName() + changed;
            }
        }, null);
        assertEquals("Fennotro Documentfalse", result);
    }
}
