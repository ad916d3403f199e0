package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;

import c.a.a.a.b_2$1;

import com.google.zxing.Result;

/**
 * Activity que gerencia um scanner de código de barras sem layout nenhum.
 * Extra de retorno:
 * - barValue - String - valor lido pelo barcode.
 */
public class SimpleScannerActivity extends Activity implements c.a.a.b.a_2.a_3 {

    private final String scanTag = "SCAN";

    private c.a.a.b.a_2 scanner;

    public SimpleScannerActivity() {
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        scanner = new c.a.a.b.a_2(this);
        setContentView(scanner);
    }

    @Override
    public void onResume() {
        super.onResume();
        scanner.setResultHandler(this);
        c.a.a.a.a_2 scannerView = scanner;
        // Usa a primeira câmera traseira; sem ela, a última câmera encontrada
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = 0;
        int lastCameraId = -1;
        while (true) {
            if (cameraId >= numberOfCameras) {
                cameraId = lastCameraId;
                break;
            }
            Camera.getCameraInfo(cameraId, info);
            if (info.facing == 0) {
                break;
            }
            lastCameraId = cameraId;
            cameraId++;
        }
        // onPause clears this field, so a new instance is made on each resume.
        if (scannerView.c_4 == null) {
            scannerView.c_4 = new c.a.a.a.b_2(scannerView);
        }
        c.a.a.a.b_2 cameraThread = scannerView.c_4;
        // Opening the chosen camera is posted to cameraThread's looper instead of running inside
        // onResume.
        new Handler(cameraThread.getLooper()).post(new b_2$1(cameraThread, cameraId));
    }

    /**
     * Clearing both fields puts the scanner back in the state onResume expects to rebuild.
     */
    @Override
    public void onPause() {
        super.onPause();
        c.a.a.a.a_2 scannerView = scanner;
        if (scannerView.a != null) {
            scannerView.b.c();
            scannerView.b.a(null, null);
            scannerView.a.a.release();
            scannerView.a = null;
        }
        if (scannerView.c_4 != null) {
            scannerView.c_4.quit();
            scannerView.c_4 = null;
        }
    }

    /**
     * Metodo que gerencia o resultado do barcode lido.
     * @param rawResult informação lida no barcode.
     */
    @Override
    public void a(Result rawResult) {
        rawResult.getText();
        rawResult.getBarcodeFormat();

        c.a.a.b.a_2 scannerView = scanner;
        scannerView.e = this;
        if (scannerView.b != null) {
            scannerView.b.a();
        }

        // The read text is returned to the caller as "barValue" with RESULT_OK, and the scanner
        // closes after one read.
        Intent intent = new Intent();
        intent.putExtra("barValue", rawResult.getText());

        setResult(RESULT_OK, intent);
        this.finish();
    }
}
