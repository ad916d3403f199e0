package br.com.bradafen.gui;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import java.io.FileOutputStream;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Full-screen camera preview that takes one photo and writes it as a JPEG to photoPath (the
 * "fileName" extra). CameraActivity_ binds the views, opens the camera and starts the preview;
 * the layout's accept and reject labels call acceptPhoto and rejectPhoto.
 */
@EActivity(R.layout.activity_camera)
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

    @ViewById
    SurfaceView surfaceView;
    @ViewById
    TextViewPlus acceptLabel;
    @ViewById
    TextViewPlus rejectLabel;

    Camera camera;
    SurfaceHolder surfaceHolder;

    /** Where the photo is written; the caller reads it back from there. */
    String photoPath;

    /**
     * Opens the first back-facing camera. On failure camera stays null and the screen shows no
     * preview.
     */
    final void openCamera() {
        try {
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            camera = null;
        }
    }

    /**
     * Turns the preview to match the screen rotation, as Camera.setDisplayOrientation documents
     * it: the sensor orientation minus the rotation for a back camera, plus it (mirrored) for a
     * front one.
     */
    public static void setCameraOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Layout click handler of acceptLabel (btn_salvar): writes the JPEG to photoPath and closes
     * with RESULT_OK; a write failure closes with RESULT_CANCELED.
     */
    public void acceptPhoto(View view) {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera pictureCamera) {
                try {
                    FileOutputStream out = new FileOutputStream(photoPath);
                    out.write(data);
                    out.close();
                    setResult(RESULT_OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    /**
     * Layout click handler of rejectLabel (btn_excluir): closes without a photo.
     */
    public void rejectPhoto(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
