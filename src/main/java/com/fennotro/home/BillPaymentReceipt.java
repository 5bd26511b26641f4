/*
 * Shows one transaction's receipt from a TransactionDetails passed in the intent, and lets the
 * user save it as a PDF, open it or print it. A menu tap sets exportMode, then
 * checkStoragePermission either calls saveReceiptPdf at once or asks for storage access, and
 * onRequestPermissionsResult calls saveReceiptPdf after a grant. saveReceiptPdf draws
 * receiptLayout into a bitmap, scales it onto a one-page PDF and writes it to the shared Documents
 * folder. Depending on exportMode, it then opens the file in a viewer or hands its Uri to
 * printReceipt. exportMode is the only state carried from the menu tap to the save.
 */
package com.fennotro.home;

import com.fennotro.R;
import androidx.core.content.ContextCompat;

import app.adapter.AppUtils;
import app.adapter.ApiUrls;
import app.adapter.TransactionDetails;
import app.adapter.UriPrintAdapter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import base.ActivityBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Objects;

import util.DateUtils;

import androidx.core.app.ActivityCompat;

public class BillPaymentReceipt extends ActivityBase {

    public TextView headerText, titleText, nameText, payeeNameText, referenceText, statusText, numberText, commissionText,
            balanceText, remarkText;
    public ImageView logoImageView;
    public LinearLayout receiptLayout, remarkLayout;
    /**
     * Holds the captured receipt, and is replaced by its scaled copy partway through
     * saveReceiptPdf.
     */
    public Bitmap receiptBitmap;
    /**
     * Stays 0 until a menu item is chosen. 1 opens the saved PDF and 2 prints it. Any other value
     * only saves the file.
     */
    public int exportMode = 0;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_payment_receipt);

        getSupportActionBar().setTitle(R.string.payment_receipt);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        headerText = findViewById(R.id.headerText);
        titleText = findViewById(R.id.titleText);
        logoImageView = findViewById(R.id.logoImageView);
        nameText = findViewById(R.id.nameText);
        payeeNameText = findViewById(R.id.payeeNameText);
        referenceText = findViewById(R.id.referenceText);
        statusText = findViewById(R.id.statusText);
        numberText = findViewById(R.id.numberText);
        commissionText = findViewById(R.id.commissionText);
        balanceText = findViewById(R.id.balanceText);
        receiptLayout = findViewById(R.id.receiptLayout);
        remarkText = findViewById(R.id.remarkText);
        remarkLayout = findViewById(R.id.remarkLayout);

        Intent intent = getIntent();
        // Without the Transaction extra, every field keeps the text given in the layout.
        if (intent.hasExtra("Transaction")) {
            TransactionDetails transactionItem = (TransactionDetails) intent.getSerializableExtra("Transaction");

            titleText.setText(transactionItem.serviceName);
            // The logo address is the image base URL followed by the operator's icon name.
            AppUtils.loadImage(
                    BillPaymentReceipt.this,
                    logoImageView,
                    ApiUrls.IMAGE_URL + transactionItem.operatorIcon
            );
            nameText.setText(transactionItem.name);
            // The payee field shows the transaction's number, and this text later starts the PDF
            // file name.
            payeeNameText.setText(transactionItem.number);
            referenceText.setText(transactionItem.reference);
            numberText.setText(transactionItem.transactionId);
            commissionText.setText(transactionItem.commission);
            balanceText.setText(transactionItem.balance);
            remarkText.setText(transactionItem.remark);
            headerText.setText(transactionItem.amount);

            // Status "1" is compared as a string and shows success. Codes 2 to 5 go through
            // DateUtils.matches and show failed, pending, rejected and refund. Any other value
            // leaves the status text and colour as laid out.
            if (transactionItem.status.equals(Integer.valueOf(1).toString())) {
                statusText.setTextColor(getResources().getColor(R.color.green));
                statusText.setText(R.string.success);
            } else if (DateUtils.matches(2, transactionItem.status)) {
                statusText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                statusText.setText(R.string.failed);
            } else if (DateUtils.matches(3, transactionItem.status)) {
                statusText.setTextColor(getResources().getColor(R.color.yellow));
                statusText.setText(R.string.pending);
            } else if (DateUtils.matches(4, transactionItem.status)) {
                statusText.setTextColor(getResources().getColor(R.color.dark_red));
                statusText.setText(R.string.rejected);
            } else if (DateUtils.matches(5, transactionItem.status)) {
                statusText.setTextColor(getResources().getColor(R.color.red));
                statusText.setText(R.string.refund);
            }

            // Hides the remark row only when the remark is exactly empty, so a remark of spaces
            // still shows.
            if (transactionItem.remark.equals("")) {
                remarkLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Captures receiptLayout at its current laid-out size, so it must run after layout. A zero
     * width or height makes createBitmap throw before the try block, so the failure message below
     * is not shown for that case.
     */
    public final void saveReceiptPdf() {
        View view = receiptLayout;
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        receiptBitmap = bitmap;
        PdfDocument document = null;
        try {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            // The page width is the screen width in pixels, not the width of the receipt view.
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int scaleWidth = metrics.widthPixels;
            // Keeps the receipt's aspect ratio at screen width. For example, a 540 by 900 layout
            // on a 1080-pixel-wide screen gives 1080 * (900 / 540) = 1800 as the page height.
            int scaleHeight = (int) (scaleWidth * ((double) receiptLayout.getHeight() / receiptLayout.getWidth()));

            document = new PdfDocument();
            // Page number 1 of a single-page document, sized to the scaled receipt.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                    scaleWidth,
                    scaleHeight,
                    1
            ).create();
            PdfDocument.Page page = document.startPage(pageInfo);

            Canvas pdfCanvas = page.getCanvas();
            Paint paint = new Paint();
            // The default Paint fills the page first. The bitmap drawn next is scaled to exactly
            // the page size, so it covers the whole page.
            pdfCanvas.drawPaint(paint);

            receiptBitmap = Bitmap.createScaledBitmap(receiptBitmap, scaleWidth, scaleHeight, true);

            paint.setColor(Color.BLUE);
            pdfCanvas.drawBitmap(receiptBitmap, 0, 0, paint);

            document.finishPage(page);

            Uri uri;
            OutputStream fileOutputStream = null;
            // The name is the trimmed payee number followed by the transaction id in brackets. For
            // example, "9876543210" and "TX1" give "9876543210 (TX1).pdf".
            String fileName = payeeNameText.getText().toString().trim() + " (" + numberText.getText().toString().trim() + ")";

            // From Android 10 the file goes through MediaStore into Documents/<app name>/, which
            // needs no storage permission. Older versions write straight into the public Documents
            // folder and share the file through FileProvider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".pdf");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS +
                        "/" + getResources().getString(R.string.app_name) + "/");

                uri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
                // If insert returns null, requireNonNull throws, and the outer catch shows the
                // failed message.
                fileOutputStream = resolver.openOutputStream(Objects.requireNonNull(uri));
            } else {
                String fileLocation = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() +
                        "/" + getResources().getString(R.string.app_name);
                File file = new File(fileLocation);

                // Creates the app folder and any missing parents. A file with the same name is
                // overwritten, because FileOutputStream truncates it.
                if (!file.exists()) file.mkdirs();
                file = new File(fileLocation, fileName + ".pdf");

                fileOutputStream = new FileOutputStream(file);
                // The authority must match a FileProvider declared in the manifest under the
                // package name plus ".provider", or this throws and ends in the failed message.
                uri = FileProvider.getUriForFile(
                        BillPaymentReceipt.this,
                        getPackageName() + ".provider",
                        file
                );
            }

            // The stream is closed even when writing fails, and the write error still reaches the
            // outer catch.
            try {
                document.writeTo(fileOutputStream);
            } finally {
                Objects.requireNonNull(fileOutputStream).close();
            }
            document.close();

            if (exportMode == 1) {
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setDataAndType(uri, "application/pdf");
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The read grant lets the viewer open the content Uri, which it could not read
                // otherwise.
                pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(pdfIntent);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showMessage(
                            BillPaymentReceipt.this,
                            getResources().getString(R.string.no_application_available_to_open_pdf_file)
                    );
                }
            } else if (exportMode == 2) {
                printReceipt(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (document != null) {
                try {
                    // The document may already be closed if the failure came after the write. An
                    // IllegalStateException from closing again is ignored so the message still
                    // shows.
                    document.close();
                } catch (IllegalStateException ignored) {
                }
            }
            AppUtils.showMessage(BillPaymentReceipt.this, getResources().getString(R.string.failed));
        }
    }

    /**
     * On Android 10 and later, or when write permission is already held, the save runs at once.
     * Otherwise write and read access are requested under request code 1234, and the save
     * continues in onRequestPermissionsResult.
     */
    public final void checkStoragePermission() {
        if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                        ContextCompat.checkSelfPermission(BillPaymentReceipt.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED
        ) {
            saveReceiptPdf();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(BillPaymentReceipt.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(
                        BillPaymentReceipt.this,
                        new String[]{
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        1234
                );
            } else {
                ActivityCompat.requestPermissions(
                        BillPaymentReceipt.this,
                        new String[]{
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        1234
                );
            }
        }
    }

    /**
     * Hands the saved PDF's Uri and this activity to UriPrintAdapter and starts a print job with
     * default attributes. The job name is the app name plus " Document". Failures are only logged.
     */
    public final void printReceipt(Uri uri) {
        try {
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
            String jobName = getString(R.string.app_name) + " Document";
            UriPrintAdapter pda = new UriPrintAdapter();
            pda.context = BillPaymentReceipt.this;
            pda.uri = uri;
            printManager.print(jobName, pda, new PrintAttributes.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_receipt, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // exportMode is set before the permission check because the save may run later from the
        // permission callback, which reads it then. Other items only reach the superclass.
        if (item.getItemId() == R.id.menuDownload) {
            exportMode = 1;
            checkStoragePermission();
        } else if (item.getItemId() == R.id.menuPrint) {
            exportMode = 2;
            checkStoragePermission();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the write permission, decides. A denial, or an empty result array
        // such as from a cancelled request, shows the message and saves nothing.
        if (requestCode == 1234) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveReceiptPdf();
            } else {
                AppUtils.showMessage(
                        BillPaymentReceipt.this,
                        getResources().getString(R.string.permission_denied_cannot_save_image)
                );
            }
        }
    }
}
