/*
 * Runs a camera screen in one of two modes: reading a QR code or taking a photo. onCreate reads
 * its settings from Intent extras, then either builds the UI in initQRCodeReaderView or asks for
 * permissions first. A QR read either opens a content screen or returns the text to the caller. A
 * photo goes through takePickture, then ProcessImage, then a preview, and aceitarFoto writes
 * dataFoto to fileName. A handler runnable closes the screen after a timeout unless a picture is
 * taken. SCAN_CAMERA_ID is shared by camera selection, camera switching, rotation and JPEG
 * quality.
 */
package br.com.bradafen.framework.view.com;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.view.com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import br.com.bradafen.gui.ConteudoActivity_;
import br.com.bradafen.gui.views.ChangeCameraActivity;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.widgets.TextViewPlus;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DecoderActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, QRCodeReaderView.OnQRCodeReadListener {
    private static final int MY_PERMISSION_REQUEST_CAMERA = 0;
    /**
     * Timeout in milliseconds (15 s) before the runnable shows a toast and closes the screen.
     */
    private final int TIMER_CAMERA_OPEN = 15000;
    private ViewGroup mainLayout;
    private TextView resultTextView;

    private QRCodeReaderView qrCodeReaderView;

    private boolean isFlashAtive;
    private ImageView imgPreview;
    private CheckBox flashlightCheckBox;
    private CheckBox enableDecodingCheckBox;

    private PointsOverlayView pointsOverlayView;
    private TextViewPlus tvp_flash;
    private TextViewPlus tvp_start;
    private boolean isStart;
    private ProgressBar loading;
    private FrameLayout flTake;
    private static final int REQUEST_CROP = 333;
    private boolean isQrCode;
    public static int CHANGE_CAMERA = 6641;
    private static int cameraAtual;
    private static final int BACK_CAMERA = 1;
    private static final int FRONT_CAMERA = 2;
    String fileName;

    /**
     * 0 selects the back camera and 1 the front camera; any other value calls neither setter. It
     * is also passed to Camera.getCameraInfo as the camera index.
     */
    private int SCAN_CAMERA_ID;
    private String companyColor;
    FrameLayout tvpChangeCamera;
    TextViewPlus tvpIconCenter;
    File imgFile;
    /**
     * JPEG bytes set by ProcessImage's background step and read by saveImage; stays null until a
     * picture has been processed.
     */
    private byte[] dataFoto;
    FrameLayout btnVoltar;
    private String querystring;
    private String path;
    /**
     * When true, a decoded QR opens ConteudoActivity_ instead of returning a result, and camera
     * switching goes through ChangeCameraActivity.
     */
    private boolean isOpenQrCode;
    CompanyInfo companyInfo;
    FrameLayout btnSalvar;
    FrameLayout btnExcluir;

    private Uri getUri(String path) {

        return Uri.fromFile(new File(path));
    }

    private void requestCameraPermission() {

        ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA);
        // Both permissions are requested together, and onRequestPermissionsResult closes the
        // screen unless both are granted.
        String[] per = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this, per,
                MY_PERMISSION_REQUEST_CAMERA);
    }

    /**
     * Returns the path under the "img" extra with RESULT_OK and closes this screen.
     */
    private void sendResult(String res) {
        Intent i = new Intent();
        i.putExtra("img", res);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    public void aceitarFoto(View v) {

        // Writes the processed photo to fileName, then hands that path back to the caller.
        String res = saveImage();
        sendResult(res);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop result only needs the "imgCroped" flag; the image is expected at fileName, so
        // that path is returned.
        if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("imgCroped")) {
                sendResult(fileName);
            }
        }
        // A result code of 0 (RESULT_CANCELED) brings back the capture controls, hides
        // save/delete, clears the preview and restarts the timeout.
        if (resultCode == 0) {
            btnVoltar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, TIMER_CAMERA_OPEN);
            flTake.setVisibility(View.VISIBLE);
            btnSalvar.setVisibility(View.GONE);
            btnExcluir.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            imgPreview.setImageDrawable(null);
        }
    }

    @Override
    public void onCreate(Bundle state) {
        // Posted before anything else, so the timeout counts from creation; only takePickture and
        // onDestroy remove it.
        handler.postDelayed(runnable, TIMER_CAMERA_OPEN);
        super.onCreate(state);

        SCAN_CAMERA_ID = getIntent().getIntExtra("SCAN_CAMERA_ID", 0);
        companyColor = getIntent().getStringExtra("companyColor");
        companyInfo = (CompanyInfo) getIntent().getSerializableExtra("companyInfo");
        // An explicit companyColor extra takes precedence; the company's base color is only used
        // when that extra is missing.
        if (companyColor == null) {
            if (companyInfo != null)
                companyColor = companyInfo.getColorBase();
        }
        isQrCode = getIntent().getBooleanExtra("isQrCode", true);
        isOpenQrCode = getIntent().getBooleanExtra("isOpenQrCode", false);
        querystring = getIntent().getStringExtra("querystring");
        path = getIntent().getStringExtra("path");
        setContentView(R.layout.activity_decoder);
        mainLayout = (ViewGroup) findViewById(R.id.main_layout);
        // With permission already granted the view is built at once; otherwise building waits for
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            initQRCodeReaderView();
        } else {
            requestCameraPermission();
        }
    }

    /**
     * Creates the file if needed and overwrites it with dataFoto. It returns the path even if
     * creating or writing failed.
     */
    public String saveImage() {
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(dataFoto);
            fos.close();
        } catch (FileNotFoundException e) {
            // the path is returned even if the photo could not be written
        } catch (IOException e) {
            // the path is returned even if the photo could not be written
        }
        return file.getPath();
    }

    private void initQRCodeReaderView() {
        // Reserves a new image file whose path becomes the save target, the crop result and an
        // extra for ChangeCameraActivity.
        Uri imagem = Uri.fromFile(Utils.createImageFile(this));
        fileName = imagem.getPath();
        View content = getLayoutInflater().inflate(R.layout.content_decoder, mainLayout, true);
        qrCodeReaderView = (QRCodeReaderView) content.findViewById(R.id.qrdecoderview);
        resultTextView = (TextView) content.findViewById(R.id.result_text_view);
        flashlightCheckBox = (CheckBox) content.findViewById(R.id.flashlight_checkbox);
        enableDecodingCheckBox = (CheckBox) content.findViewById(R.id.enable_decoding_checkbox);
        pointsOverlayView = (PointsOverlayView) content.findViewById(R.id.points_overlay_view);
        tvp_flash = (TextViewPlus) content.findViewById(R.id.tvp_flash);
        tvp_start = (TextViewPlus) content.findViewById(R.id.tvp_start);
        btnSalvar = (FrameLayout) content.findViewById(R.id.btn_salvar);
        btnExcluir = (FrameLayout) content.findViewById(R.id.btn_excluir);
        imgPreview = (ImageView) content.findViewById(R.id.img_preview);
        loading = (ProgressBar) content.findViewById(R.id.loading);
        flTake = (FrameLayout) content.findViewById(R.id.fl_take);
        tvpChangeCamera = content.findViewById(R.id.tvp_change_camera);
        btnVoltar = content.findViewById(R.id.btn_voltar);
        // Requires companyColor to have been resolved in onCreate, since the back button is tinted
        // with it.
        btnVoltar.setBackgroundColor(Utils.parseColor(companyColor));
        tvpIconCenter = content.findViewById(R.id.tvp_icon_center);

        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        String typeOfReader = getIntent().getStringExtra("typeOfReader");
        // QR mode hides the capture button, leaving decoding as the only outcome.
        if (isQrCode) {
            flTake.setVisibility(View.GONE);
            tvpIconCenter.setText("\uE110");
        }
        // Switching cameras is hidden on devices without a front camera.
        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            tvpChangeCamera.setVisibility(View.GONE);
        }
        if (SCAN_CAMERA_ID == 0)
            qrCodeReaderView.setBackCamera();
        if (SCAN_CAMERA_ID == 1)
            qrCodeReaderView.setFrontCamera();

        tvp_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFlashAtive mirrors the torch state so each tap flips it; the flashlight
                // checkbox sets the torch directly and does not update this flag.
                if (!isFlashAtive) {
                    qrCodeReaderView.setTorchEnabled(true);
                    isFlashAtive = true;
                } else {
                    qrCodeReaderView.setTorchEnabled(false);
                    isFlashAtive = false;
                }
            }
        });

        tvp_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isStart) {
                    qrCodeReaderView.setQRDecodingEnabled(true);
                    isStart = true;
                } else {
                    qrCodeReaderView.setQRDecodingEnabled(false);
                    isStart = false;
                }
            }
        });
        tvpChangeCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches release the camera and surface first and flip SCAN_CAMERA_ID (0
                // becomes 1, anything else becomes 0). Only then does the screen finish.
                if (isOpenQrCode) {
                    qrCodeReaderView.stopCamera();
                    qrCodeReaderView.surfaceDestroyed(qrCodeReaderView.getHolder());
                    if (SCAN_CAMERA_ID == 1)
                        SCAN_CAMERA_ID = 0;
                    else
                        SCAN_CAMERA_ID = 1;

                    // In open-QR mode the new screen gets the full state, including fileName, so
                    // the session continues with the other camera.
                    Intent in = new Intent(DecoderActivity.this, ChangeCameraActivity.class);
                    in.putExtra("SCAN_CAMERA_ID", SCAN_CAMERA_ID);
                    in.putExtra("isQrCode", isQrCode);
                    in.putExtra("companyColor", companyColor);
                    in.putExtra("fileName", fileName);
                    in.putExtra("isOpenQrCode", true);
                    in.putExtra("querystring", querystring);
                    in.putExtra("companyInfo", companyInfo);
                    in.putExtra("path", path);
                    startActivity(in);
                } else {
                    qrCodeReaderView.stopCamera();
                    qrCodeReaderView.surfaceDestroyed(qrCodeReaderView.getHolder());
                    if (SCAN_CAMERA_ID == 1)
                        SCAN_CAMERA_ID = 0;
                    else
                        SCAN_CAMERA_ID = 1;

                    // Otherwise the caller receives result code CHANGE_CAMERA (6641) with the new
                    // camera id and mode and is left to reopen the scanner.
                    Intent in = new Intent();
                    in.putExtra("SCAN_CAMERA_ID", SCAN_CAMERA_ID);
                    in.putExtra("isQrCode", isQrCode);
                    setResult(CHANGE_CAMERA, in);
                }
                finish();
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        flashlightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                qrCodeReaderView.setTorchEnabled(isChecked);
            }
        });

        enableDecodingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                qrCodeReaderView.setQRDecodingEnabled(isChecked);
            }
        });

        qrCodeReaderView.startCamera();
    }

    Handler handler = new Handler();
    /**
     * Timeout action: shows a short toast and finishes; any exception is ignored.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            try {
                Toast.makeText(DecoderActivity.this, "Tempo excedido", Toast.LENGTH_SHORT).show();
                finish();
            } catch (Exception e) {

            }
        }
    };

    /**
     * Shows the spinner and cancels the timeout before capture, so a slow photo is not cut off.
     * The capture button is then hidden to prevent a second shot.
     */
    public void takePickture(final View v) {
        try {
            loading.setVisibility(View.VISIBLE);
            imgPreview.setVisibility(View.VISIBLE);
            handler.removeCallbacks(runnable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                MediaActionSound sound = new MediaActionSound();
                sound.play(MediaActionSound.SHUTTER_CLICK);
            }
            // Uses the reader view's camera directly, and mPicture receives the JPEG bytes.
            qrCodeReaderView.mCamera.takePicture(null, null, mPicture);
            flTake.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Decoding and re-encoding run off the main thread in ProcessImage.
            new ProcessImage(data).execute();
        }
    };

    /**
     * Rotates the picture in doInBackground and stores it in dataFoto, then shows it on the main
     * thread in onPostExecute along with the save/delete buttons.
     */
    public class ProcessImage extends AsyncTask {

        byte[] img;

        public ProcessImage(byte[] img) {
            this.img = img;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            dataFoto = rotate(img);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Glide.with(DecoderActivity.this).load(dataFoto).into(imgPreview);
            imgPreview.setVisibility(View.VISIBLE);
            btnSalvar.setVisibility(View.VISIBLE);
            btnExcluir.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Removes a pending timeout so it cannot call finish on a destroyed activity.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Rotates landscape photos by the sensor orientation of camera SCAN_CAMERA_ID and re-encodes
     * them as JPEG. For example, 4000x3000 with orientation 90 becomes 3000x4000.
     */
    public byte[] rotate(byte[] data) {
        Matrix matrix = new Matrix();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(SCAN_CAMERA_ID, info);
        matrix.postRotate(info.orientation);
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        // A portrait bitmap is treated as already upright, and its original bytes are returned
        // without re-encoding.
        if (bmp.getWidth() < bmp.getHeight()) {
            return data;
        }
        Bitmap bitmap2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG quality is 60, or 80 when camera 1 (front) is in use.
        int qualidade = 60;
        if (SCAN_CAMERA_ID == 1) {
            qualidade = 80;
        }

        bitmap2.compress(Bitmap.CompressFormat.JPEG, qualidade, output);
        return output.toByteArray();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode != MY_PERMISSION_REQUEST_CAMERA) {
            return;
        }
        // Anything other than exactly two grants, both granted, closes the screen, for example
        // when the user denies storage.
        if (grantResults.length != 2
                || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }

        initQRCodeReaderView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // start camera
        if (qrCodeReaderView != null) {
            // Null until initQRCodeReaderView has run, such as while the permission request is
            // still pending.
            qrCodeReaderView.startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (qrCodeReaderView != null) {
            // Releases the camera while the screen is not in the foreground; onResume starts it
            // again.
            qrCodeReaderView.stopCamera();
        }
    }

    /**
     * Called when a QR is decoded
     * "text" : the text encoded in QR
     * "points" : points where QR control points are placed in View
     */
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // The flag is cleared first, so a second read before finish does not open the content
        // screen again.
        if (isOpenQrCode) {
            isOpenQrCode = false;
            String path = getIntent().getStringExtra("path");
            if (querystring == null)
                querystring = "";
            // The decoded text is appended to the query prefix. A null prefix becomes "", so text
            // "X" gives the query "X".
            ConteudoActivity_.builder(this).path(path).
                    query(querystring + text).
                    openQrCode().companyInfo(companyInfo).start();
        } else {
            resultTextView.setText(text);
            pointsOverlayView.setPoints(points);
            // The caller receives result code 888 with the decoded text under "qrText".
            Intent it = new Intent();
            it.putExtra("qrText", text);
            setResult(888, it);
        }
        finish();
    }

    /**
     * Discards the preview, brings back the capture controls and restarts the timeout; dataFoto
     * keeps its old bytes until the next capture.
     */
    public void rejeitarFoto(View view) {
        btnVoltar.setVisibility(View.VISIBLE);
        btnSalvar.setVisibility(View.GONE);
        btnExcluir.setVisibility(View.GONE);
        imgPreview.setVisibility(View.GONE);
        handler.postDelayed(runnable, TIMER_CAMERA_OPEN);
        flTake.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        imgPreview.setImageDrawable(null);
    }

}
