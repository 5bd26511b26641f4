package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import com.fennotro.R;

/**
 * Prints the content at uri by copying its bytes unchanged to the print framework's output file.
 * onLayout reports a document named after the app with an unknown page count, and onWrite then
 * streams the content. context and uri must be set before printing starts, since both methods read
 * them.
 */
public final class UriPrintAdapter extends PrintDocumentAdapter {
    public Context context;
    public Uri uri;

    @Override
    public final void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes2, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, final Bundle bundle) {
        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
            return;
        }
        // Content type 0 and page count -1 are the framework's CONTENT_TYPE_DOCUMENT and
        // PAGE_COUNT_UNKNOWN. The second build gives the info passed on, and layout counts as
        // changed only when the new attributes differ from the old.
        PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(context.getResources().getString(R.string.app_name) + " Document");
        builder.setContentType(0).setPageCount(-1).build();
        layoutResultCallback.onLayoutFinished(builder.build(), !printAttributes2.equals(printAttributes));
    }

    @Override
    public final void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
        InputStream input = null;
        FileOutputStream output = null;

        try {
            input = context.getContentResolver().openInputStream(uri);
            output = new FileOutputStream(destination.getFileDescriptor());

            byte[] buf = new byte[16384];
            int bytesRead;
            // Copies in 16 KiB chunks until read returns -1 or printing is cancelled. A cancel
            // during the copy is reported as cancelled, not finished, even though part of the data
            // was written.
            while ((bytesRead = input.read(buf)) >= 0 && (!cancellationSignal.isCanceled())) {
                output.write(buf, 0, bytesRead);
            }
            if (cancellationSignal.isCanceled()) {
                writeResultCallback.onWriteCancelled();
            } else {
                writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        } catch (Exception e) {
            // Any failure, including opening the stream, is reported through onWriteFailed with
            // the exception's message, which may be null.
            writeResultCallback.onWriteFailed(e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
