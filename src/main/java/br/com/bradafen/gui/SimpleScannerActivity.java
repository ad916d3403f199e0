package br.com.bradafen.gui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.Result;

/**
 * Activity que gerencia um scanner de código de barras sem layout nenhum.
 * Extra de retorno:
 * - barValue - String - valor lido pelo barcode.
 */
public class SimpleScannerActivity extends Activity implements me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler {

    private final String scanTag = "SCAN";

    private me.dm7.barcodescanner.zxing.ZXingScannerView scanner;

    public SimpleScannerActivity() {
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        scanner = new me.dm7.barcodescanner.zxing.ZXingScannerView(this);
        setContentView(scanner);
    }

    @Override
    public void onResume() {
        super.onResume();
        scanner.setResultHandler(this);
        me.dm7.barcodescanner.core.BarcodeScannerView scannerView = scanner;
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
        // Opening the chosen camera is posted to the scanner's camera thread instead of running
        // inside onResume.
        scannerView.startCamera(cameraId);
    }

    /**
     * Clearing both fields puts the scanner back in the state onResume expects to rebuild.
     */
    @Override
    public void onPause() {
        super.onPause();
        me.dm7.barcodescanner.core.BarcodeScannerView scannerView = scanner;
        scannerView.stopCamera();
    }

    /**
     * Metodo que gerencia o resultado do barcode lido.
     * @param rawResult informação lida no barcode.
     */
    @Override
    public void handleResult(Result rawResult) {
        rawResult.getText();
        rawResult.getBarcodeFormat();

        me.dm7.barcodescanner.zxing.ZXingScannerView scannerView = scanner;
        scannerView.resumeCameraPreview(this);

        // The read text is returned to the caller as "barValue" with RESULT_OK, and the scanner
        // closes after one read.
        Intent intent = new Intent();
        intent.putExtra("barValue", rawResult.getText());

        setResult(RESULT_OK, intent);
        this.finish();
    }
}
