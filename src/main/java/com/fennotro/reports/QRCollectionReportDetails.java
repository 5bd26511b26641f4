/*
 * Shows one QR collection entry passed as a serialized QRCollection extra. onCreate binds seven
 * text views and fills them only when that extra exists: note is read as a number, status is read
 * as a date, and the other fields are shown as they are.
 */
package com.fennotro.reports;

import com.fennotro.R;

import app.adapter.QRCollection;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import base.ActivityBase;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QRCollectionReportDetails extends ActivityBase {

    /**
     * numberText and operatorText are bound to the transactionId and customerName views.
     */
    public TextView amountText, dateText, numberText, idText, operatorText, serviceText, statusText;

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation acts like the back key before the default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qr_collection_report_details);

        getSupportActionBar().setTitle(R.string.notify_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        amountText = findViewById(R.id.amountText);
        dateText = findViewById(R.id.dateText);
        numberText = findViewById(R.id.transactionId);
        idText = findViewById(R.id.idText);
        operatorText = findViewById(R.id.customerName);
        serviceText = findViewById(R.id.serviceText);
        statusText = findViewById(R.id.statusText);

        Intent intent = getIntent();
        if(intent.hasExtra("QRCollection")) {
            QRCollection item = (QRCollection) intent.getSerializableExtra("QRCollection");

            BigDecimal bigDecimal;
            try {
                // A note that is not a number shows as 0; a valid one drops trailing zeros, so
                // 250.00 shows as 250.
                bigDecimal = new BigDecimal(item.note);
            } catch (Exception e) {
                bigDecimal = BigDecimal.ZERO;
            }

            amountText.setText(bigDecimal.stripTrailingZeros().toPlainString());

            String mydate = "";
            try {
                // status is read as yyyy-MM-dd HH:mm:ss and shown as dd-MM-yyyy with a 12-hour
                // time and marker; if it does not parse, the date view is left empty.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.status);
                mydate = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            dateText.setText(mydate);
            // The remaining five fields are copied straight into their views with no parsing.
            numberText.setText(item.amount);
            idText.setText(item.timestamp);
            operatorText.setText(item.reference);
            serviceText.setText(item.mode);
            statusText.setText(item.remark);
        }
    }
}
