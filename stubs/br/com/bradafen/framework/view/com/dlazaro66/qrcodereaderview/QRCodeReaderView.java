/*
 * Stand-in for the dlazaro66 QRCodeReaderView (a camera preview that decodes QR codes), which the
 * app ships under its own package and whose source is absent here. The device's camera can't be
 * had: the view is an empty SurfaceView, mCamera stays null (a capture then fails as it would
 * without a camera), and no code is ever read.
 */
package br.com.bradafen.framework.view.com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    public Camera mCamera;

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
    }

    public void setAutofocusInterval(long intervalMs) {
    }

    public void setQRDecodingEnabled(boolean enabled) {
    }

    public void setTorchEnabled(boolean enabled) {
    }

    public void setBackCamera() {
    }

    public void setFrontCamera() {
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
