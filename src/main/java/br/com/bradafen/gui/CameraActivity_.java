/*
 * Shows a full-screen camera preview on a SurfaceView, with accept and reject labels and a target
 * photo path taken from the "fileName" extra. Setup happens in onViewChanged, which runs when
 * onCreate inflates the layout. If the device reports no camera it only shows a short toast.
 * Otherwise it opens the camera, picks the first preview size and the last fps range, sets the
 * orientation, registers this activity as the surface callback, sizes the surface to the display
 * and starts the preview.
 */
package br.com.bradafen.gui;

import android.app.ActionBar;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CameraActivity_
    extends CameraActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Views bound while this notifier is current report here, so setContentView can trigger
     * onViewChanged for this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current only during super.onCreate, then the previous
        // one is restored.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Inflating the layout calls onViewChanged, which does all the camera setup below.
        setContentView(R.layout.activity_camera);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        surfaceView = ((SurfaceView) hasViews.internalFindViewById(R.id.surface_view));
        acceptLabel = ((TextViewPlus) hasViews.internalFindViewById(R.id.btn_salvar));
        rejectLabel = ((TextViewPlus) hasViews.internalFindViewById(R.id.btn_excluir));
        // Read from the intent at bind time; null if the extra is absent.
        photoPath = getIntent().getStringExtra("fileName");
        ActionBar actionBar = getActionBar();
        if (actionBar!= null) {
            actionBar.hide();
        }
        // Checks the standard camera feature name; without it, no camera or surface setup runs.
        if (!getPackageManager().hasSystemFeature("android.hardware.camera")) {
            Toast.makeText(this, "Nenhuma camera encontrada", 0).show();
        } else {
            openCamera();
            // Parameters are configured only when openCamera left a camera instance.
            if (camera!= null) {
                Camera.Parameters parameters = camera.getParameters();
                try {
                    List supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
                    // The first listed preview size is used, with zoom 0 and JPEG quality 100; an
                    // empty list leaves all three at the camera's values.
                    if (supportedPreviewSizes.size()> 0) {
                        parameters.setPreviewSize(((Camera.Size) supportedPreviewSizes.get(0)).width, ((Camera.Size) supportedPreviewSizes.get(0)).height);
                        parameters.setZoom(0);
                        parameters.setJpegQuality(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    List supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
                    // The last entry of the fps list is used; each entry holds the minimum at
                    // index 0 and the maximum at index 1.
                    int size = supportedPreviewFpsRange.size()-1;
                    parameters.setPreviewFpsRange(((int[]) supportedPreviewFpsRange.get(size))[0], ((int[]) supportedPreviewFpsRange.get(size))[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setCameraOrientation(this, 0, camera);
                // Applied after orientation, so both tries' changes are sent in one call, even if
                // one of them threw.
                camera.setParameters(parameters);
            }
            surfaceHolder = surfaceView.getHolder();
            // This activity receives the surface lifecycle callbacks.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(3);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The surface is fixed to the full display size in pixels, for example 1080 by 1920.
            surfaceHolder.setFixedSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
            camera.startPreview();
        }
    }

}
