/*
 * Shows one image full screen with zoom, taken from the "url" extra, and closes through a single
 * button that releases resources first. The url string picks the load path. With a "base64" prefix
 * it is decoded to bytes, with a "uri" prefix the rest is passed to Glide, and anything else is
 * passed to Glide unchanged. While the image loads, a snapshot of the loading view is shown in its
 * place. The nested builder creates the launching intent and starts it from a support fragment, a
 * framework fragment, an activity or a plain context.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.View;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;

import com.bumptech.glide.Glide;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopupViewImageActivity_ extends ImagePopupActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Entry point for launching: call withUrl on the builder, then start it.
     */
    public static PopupViewImageActivity_.PopupViewImageIntentBuilder builder(Context context) {
        return new PopupViewImageActivity_.PopupViewImageIntentBuilder(context);
    }

    @Override
    public final <T extends android.view.View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The url is read before super.onCreate, so imageUrl is set when onViewChanged loads the
        // image.
        loadUrlExtra();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.actv_popup_view_image);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadUrlExtra();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingView = hasViews.internalFindViewById(R.id.viewloading);
        // The view bound as titleText is the close button: its click calls releaseResources before
        // finish.
        titleText = hasViews.internalFindViewById(R.id.bt_sair);
        descriptionText = hasViews.internalFindViewById(R.id.tvp_lable_carregando);
        zoomImage = hasViews.internalFindViewById(R.id.zoomage_view);
        if (titleText!= null) {
            titleText.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    releaseResources();
                    finish();
                }
            });
        }
        Utils.loadingBackgroundColor(this, loadingView, "");
        // A snapshot of the loading view serves as placeholder while the image loads
        loadingView.setDrawingCacheEnabled(true);
        loadingView.buildDrawingCache();
        Bitmap drawingCache = loadingView.getDrawingCache();
        BitmapDrawable placeholder = new BitmapDrawable(getResources(), drawingCache);
        try {
            // A null imageUrl throws here; the catch prints the trace and no image is loaded.
            if (imageUrl.startsWith("base64")) {
                // replace removes every occurrence of "base64" in the string, not only the prefix,
                // before the rest is decoded with Base64.DEFAULT.
                imageBytes = Base64.decode(imageUrl.replace("base64", ""), Base64.DEFAULT);
                // Colour 0 is fully transparent ARGB, so the window background disappears behind
                // the image.
                getWindow().setBackgroundDrawable(new ColorDrawable(0));
                Glide.with(this).load(imageBytes).placeholder(placeholder).listener(new ImagePopupActivity$1(this)).into(zoomImage);
                return;
            }
            if (imageUrl.startsWith("uri")) {
                String uri = imageUrl.replace("uri", "");
                getWindow().setBackgroundDrawable(new ColorDrawable(0));
                Glide.with(this).load(uri).placeholder(placeholder).into(zoomImage);
                // In the uri path, the loading view and its text are hidden right away. The other
                // two paths pass a listener to Glide instead.
                loadingView.setVisibility(View.GONE);
                descriptionText.setVisibility(View.GONE);
                return;
            }
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Neither prefix matched, so the string goes to Glide unchanged.
            Glide.with(this).load(imageUrl).placeholder(placeholder).listener(new ImagePopupActivity$2(this)).into(zoomImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is only replaced when the "url" key is present, so after setIntent it keeps the
     * old value if the key is missing.
     */
    private void loadUrlExtra() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("url")) {
                imageUrl = extras_.getString("url");
            }
        }
    }

    /**
     * Builds the intent for this activity and starts it from whichever host is available.
     */
    public static final class PopupViewImageIntentBuilder
        extends ActivityIntentBuilder<PopupViewImageActivity_ .PopupViewImageIntentBuilder>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public PopupViewImageIntentBuilder(Context context) {
            super(context, PopupViewImageActivity_.class);
        }

        public PopupViewImageActivity_.PopupViewImageIntentBuilder withUrl(String url) {
            // Stores the url under the "url" key that loadUrlExtra reads.
            return super.extra("url", url);
        }

        /**
         * The host is chosen in this order: support fragment, framework fragment, activity, plain
         * context. The support-fragment call does not pass lastOptions, and the plain-context call
         * drops requestCode, so no result comes back on that path.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
