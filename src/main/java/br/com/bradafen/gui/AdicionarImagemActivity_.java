/*
 * Adds view binding and dependency setup to the image-source picker, which offers camera, device
 * gallery and in-app file browser choices. onCreate calls init_. init_ installs this activity's
 * notifier, restores captureUri from the object kept across configuration changes, reads the
 * colour and source extras, runs the base onCreate and then sets the layout. Setting the layout
 * fires onViewChanged, which binds the views, attaches the click handlers, styles the confirm
 * button and may open a source at once. onRetainCustomNonConfigurationInstance and
 * getLastCustomNonConfigurationInstance wrap and unwrap the superclass's retained object together
 * with captureUri in RetainedState, so both survive a rotation.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdicionarImagemActivity_
  extends AddImageActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
  
  private void init_(Bundle paramBundle)
  {
    OnViewChangedNotifier localOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
    this.prefsdeprecated = new UserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Calls the superclass method directly to get the raw RetainedState; the override in this
    // class would return only the unwrapped inner object.
    RetainedState localObject = (RetainedState)super.getLastCustomNonConfigurationInstance();
    if (localObject != null) {
      // captureUri stays null on a first launch, when nothing was retained.
      this.captureUri = localObject.uri;
    }
    this.app = FrameworkApp_.getInstance();
    this.prefs = AppPrefsCripto_.getInstance_(this);
    this.util = Utils_.getInstance_(this);
    // Fills companyColor, isScanMode and imagePath from the extras; any field whose key is absent
    // keeps its previous value.
    returnImageResult();
    if (paramBundle != null) {
      this.fromScreenOrientationChange = paramBundle.getBoolean("fromScreenOrientationChange");
    }
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localOnViewChangedNotifier);
    setContentView(R.layout.actv_adicionar_imagem);
  }
  
  private void returnImageResult()
  {
    Bundle localBundle = getIntent().getExtras();
    if (localBundle != null)
    {
      if (localBundle.containsKey("companyColor")) {
        this.companyColor = localBundle.getString("companyColor");
      }
      if (localBundle.containsKey("isGaleria")) {
        this.isScanMode = localBundle.getBoolean("isGaleria");
      }
      if (localBundle.containsKey("origemImage")) {
        this.imagePath = localBundle.getString("origemImage");
      }
    }
  }
  
  /**
   * Unwraps the holder so that callers receive the same object the superclass retained.
   */
  public final Object getLastCustomNonConfigurationInstance()
  {
    RetainedState localRetainedState = (RetainedState)super.getLastCustomNonConfigurationInstance();
    if (localRetainedState == null) {
      return null;
    }
    return localRetainedState.savedInstance;
  }
  
  public final <T extends View> T internalFindViewById(int paramInt)
  {
    return findViewById(paramInt);
  }
  
  public final void onCreate(Bundle paramBundle)
  {
    init_(paramBundle);
  }
  
  public final Object onRetainCustomNonConfigurationInstance()
  {
    // Holds the superclass's own retained object and the capture URI together, so neither replaces
    // the other.
    RetainedState localRetainedState = new RetainedState();
    localRetainedState.savedInstance = super.onRetainCustomNonConfigurationInstance();
    localRetainedState.uri = this.captureUri;
    return localRetainedState;
  }
  
  public final void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    paramBundle.putBoolean("fromScreenOrientationChange", this.fromScreenOrientationChange);
  }
  
  public final void onViewChanged(HasViews paramHasViews)
  {
    this.cameraLabel = ((TextViewPlus)paramHasViews.internalFindViewById(R.id.tvp_icon_camera));
    this.galleryLabel = ((TextViewPlus)paramHasViews.internalFindViewById(R.id.tvp_icon_galeria));
    this.fileLabel = ((TextViewPlus)paramHasViews.internalFindViewById(R.id.tvp_icon_galeria_app));
    // bt_cancelar is bound as confirmButton; its click handler below only finishes the activity.
    this.confirmButton = ((ButtonPlus)paramHasViews.internalFindViewById(R.id.bt_cancelar));
    this.optionsLayout = ((LinearLayout)paramHasViews.internalFindViewById(R.id.ll_popup));
    this.rootLayout = ((RelativeLayout)paramHasViews.internalFindViewById(R.id.rl_galeria_app));
    // The camera and gallery rows are needed only to attach listeners, so they are kept as locals.
    View localView1 = paramHasViews.internalFindViewById(R.id.rl_camera);
    View localView2 = paramHasViews.internalFindViewById(R.id.rl_galeria);
    if (localView1 != null) {
      localView1.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View paramAnonymousView)
        {
          AdicionarImagemActivity_.this.openCamera();
        }
      });
    }
    if (localView2 != null) {
      localView2.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View paramAnonymousView)
        {
          AdicionarImagemActivity_.this.openGallery();
        }
      });
    }
    // The file-browser row gets a click handler here but is hidden further down, so it is
    // reachable only through the origemImage extra.
    if (this.rootLayout != null) {
      this.rootLayout.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View paramAnonymousView)
        {
          AdicionarImagemActivity_.this.openFileBrowser();
        }
      });
    }
    if (this.confirmButton != null) {
      this.confirmButton.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View paramAnonymousView)
        {
          AdicionarImagemActivity_.this.finish();
        }
      });
    }
    baseInit();
    try
    {
      this.app.trackScreen(R.string.AdicionarImagem);
      Intent localIntent = getIntent();
      // shouldReturnResult is false unless the caller passes ReturnUri as true.
      this.shouldReturnResult = localIntent.getBooleanExtra("ReturnUri", false);
      // On API 16 and above the button gets a drawable with rounded corners (radius 60) filled
      // with companyColor; on older versions only a flat colour is set, and only when companyColor
      // is non-null.
      if (Build.VERSION.SDK_INT >= 16)
      {
        ButtonPlus localButtonPlus = this.confirmButton;
        GradientDrawable localGradientDrawable = new GradientDrawable();
        localGradientDrawable.setColor(Utils.parseColor(this.companyColor));
        localGradientDrawable.setCornerRadius(60.0F);
        Paint localPaint = new Paint();
        localPaint.setColor(Utils.parseColor("#F40000"));
        Canvas localCanvas = new Canvas();
        localCanvas.drawCircle(1.0F, 1.0F, 1.0F, localPaint);
        localGradientDrawable.draw(localCanvas);
        localButtonPlus.setBackground(localGradientDrawable);
      }
      else if (this.companyColor != null)
      {
        this.confirmButton.setBackgroundColor(Utils.parseColor(this.companyColor));
      }
      // Hides the in-app file-browser row after its listener has been attached.
      this.rootLayout.setVisibility(View.GONE);
      try
      {
        // Opens the requested image source right away when the caller named one
        if ((this.imagePath != null) && (!this.imagePath.isEmpty()))
        {
          // Matching is exact and case-sensitive. For example, "Galery" and "GalleryDevice" both
          // call openGallery, while any other value opens nothing.
          switch (this.imagePath)
          {
            case "Camera":
              openCamera();
              break;
            case "GalleryDevice":
            case "Galery":
              openGallery();
              break;
            case "GalleryApp":
              openFileBrowser();
              break;
            default:
              break;
          }
        }
      }
      catch (Exception localException)
      {
        // A failure while opening a source is only logged, so the text colour below is still
        // applied.
        localException.printStackTrace();
      }
      if (AppConfig.current != null) {
        // Uses AppConfig.current's base font colour, or "#FFF" when that colour is null.
        this.confirmButton.setTextColor(Utils.parseColor(AppConfig.current.getColorBaseFont() != null ? AppConfig.current.getColorBaseFont() : "#FFF"));
      }
      return;
    }
    catch (Exception localException)
    {
      // Any earlier failure skips the rest of the styling and is only logged, and the screen stays
      // open.
      localException.printStackTrace();
      return;
    }
  }
  
  public final void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    this.viewChangedNotifier_.notifyViewChanged(this);
  }
  
  public final void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.viewChangedNotifier_.notifyViewChanged(this);
  }
  
  public final void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.viewChangedNotifier_.notifyViewChanged(this);
  }
  
  public final void setIntent(Intent paramIntent)
  {
    super.setIntent(paramIntent);
    // Re-reads the three extras whenever the intent is replaced.
    returnImageResult();
  }
  
  /**
   * Bundles the superclass's retained object and the camera capture URI so that both pass through
   * one retained-instance slot.
   */
  static final class RetainedState
  {
    public Object savedInstance;
    public Uri uri;
    
    private RetainedState() {}
  }
}
