package com.fennotro.home;

import app.adapter.DispatchTask;
import app.decode.ScannedCode;
import app.scanner.ScannerCallback;
import app.ui.PlainScannerView;

import android.os.Bundle;

import base.ActivityBase;

/**
 * Scans a retailer's QR code. A decoded code goes to DispatchTask kind 1, which hands the
 * retailer's fields back to the caller (RTToRTTransfer) as the result.
 */
public class RetailerQRScanner extends ActivityBase implements ScannerCallback {
    public PlainScannerView scannerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new PlainScannerView(this);
        setContentView(scannerView);
        scannerView.resultHandler = this;
    }

    @Override
    public void handleResult(ScannedCode result) {
        new DispatchTask(1, result, scannerView).run();
    }
}
