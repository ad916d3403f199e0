/*
 * Builds the image-picking popup on top of AddImageActivity2, letting the user take a photo, pick
 * an image document or cancel. onCreate installs a local OnViewChangedNotifier, fills the helper
 * fields, restores state and then sets the layout. The setContentView override then triggers
 * onViewChanged, which binds the views and click handlers before calling baseInit and reading the
 * ReturnUri extra. The photo target Uri in savedUri survives configuration changes inside
 * RetainedState, next to whatever the superclass retains, while fromScreenOrientationChange
 * travels through the saved-instance Bundle.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GenericPopupActivity_
    extends AddImageActivity2
    implements HasViews, OnViewChangedListener
{

    /**
     * This activity is registered as a listener on this notifier during onCreate, and every
     * setContentView override notifies it, so the view fields are bound only after a layout has
     * been set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        // Unwraps the superclass's own retained object from RetainedState, so callers see what
        // super retained rather than the wrapper; returns null when nothing was retained.
        RetainedState retainedState = ((RetainedState) super.getLastCustomNonConfigurationInstance());
        if (retainedState == null) {
            return null;
        } else {
            return retainedState.retainedObject;
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must surround both the registration and super.onCreate so listeners
        // registered there land in this activity's notifier; the previous notifier is put back
        // before setContentView fires notifyViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fields are filled before super.onCreate, so superclass code that runs there can already
        // use app, prefs and util.
        restoreSavedInstanceState_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.actv_adicionar_imagem);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Calls super directly because the override above returns only the inner object, not the
        // RetainedState that holds imageUri.
        RetainedState retainedState = ((RetainedState) super.getLastCustomNonConfigurationInstance());
        if (retainedState!= null) {
            this.savedUri = retainedState.imageUri;
        }
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        // On a first launch the Bundle is null and fromScreenOrientationChange keeps its default
        // value.
        if (savedInstanceState!= null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Packing savedUri here lets a recreated activity still find the file the camera was told
        // to write into.
        RetainedState retainedState = new RetainedState();
        retainedState.retainedObject = super.onRetainCustomNonConfigurationInstance();
        retainedState.imageUri = this.savedUri;
        return retainedState;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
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
        titleView = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_icon_camera));
        hintView = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_icon_galeria));
        View view_camera = hasViews.internalFindViewById(R.id.rl_camera);
        View view_gallery = hasViews.internalFindViewById(R.id.rl_galeria);
        View view_cancel = hasViews.internalFindViewById(R.id.bt_cancelar);
        // Each listener is attached only when the layout contains that view.
        if (view_camera!= null) {
            view_camera.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddImageActivity2 activity = GenericPopupActivity_.this;
                    // The camera app writes the photo into this file
                    activity.savedUri = Uri.fromFile(Utils.createImageFile(activity));
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The output extra tells the camera to write into the file created just above,
                    // whose Uri is kept in savedUri.
                    intent.putExtra("output", activity.savedUri);
                    if (Build.VERSION.SDK_INT >= 9) {
                        // Camera and gallery both start with request code 3, so the result arrives
                        // with the same code for either source.
                        activity.startActivityForResult(intent, 3);
                    }
                }

            }
            );
        }
        if (view_gallery!= null) {
            view_gallery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddImageActivity2 activity = GenericPopupActivity_.this;
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.setType("image/*");
                    if (Build.VERSION.SDK_INT >= 9) {
                        activity.startActivityForResult(intent, 3);
                    }
                }

            }
            );
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GenericPopupActivity_.this.finish();
                }

            }
            );
        }
        // baseInit runs only after all views are bound; fromCamera is false when the ReturnUri
        // extra is absent.
        baseInit();
        fromCamera = getIntent().getBooleanExtra("ReturnUri", false);
        int sdkInt = Build.VERSION.SDK_INT;
    }

    /**
     * Holder returned from onRetainCustomNonConfigurationInstance: retainedObject carries the
     * superclass's own retained value and imageUri carries savedUri.
     */
    private static final class RetainedState {

        public Object retainedObject;
        public Uri imageUri;

        private RetainedState() {
        }

    }

}
