/*
 * Shows the terms-of-use page in a WebView and lets the user accept or decline it. onCreate fills
 * the shared objects and reads companyInfo and termsUrl from the intent extras before calling the
 * parent, then sets the layout; each setContentView overload triggers onViewChanged, which binds
 * views, wires the buttons, styles the header and loads termsUrl. Accepting only closes the
 * screen, while the header chevron and the decline button both call declineTerms. The nested
 * builder creates the launching intent and puts the URL under the key injectExtras_ reads.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TermoDeUsoActivity_
  extends TermsOfUseActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public TermoDeUsoActivity_() {}
  
  public static TermoDeUsoIntentBuilder_ intent(Context context)
  {
    return new TermoDeUsoIntentBuilder_(context);
  }
  
  // Reads the company info and the terms URL from the intent extras.
  private void injectExtras_()
  {
    // With no extras at all, companyInfo and termsUrl keep whatever values they already had.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      if (extras.containsKey("companyInfo")) {
        companyInfo = (CompanyInfo)extras.getSerializable("companyInfo");
      }
      if (extras.containsKey("urlTermosDeUso")) {
        termsUrl = extras.getString("urlTermosDeUso");
      }
    }
  }
  
  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Swapping the notifier in first makes registerOnViewChangedListener attach this activity to
    // this instance's notifier; the old notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    prefsdeprecated = new UserPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = FrameworkApp_.getInstance();
    prefs = AppPrefsCripto_.getInstance_(this);
    util = Utils_.getInstance_(this);
    // Extras are read before super.onCreate, so the parent already sees companyInfo and termsUrl.
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.actv_termo_de_uso);
  }
  
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Saved under the key restoreSavedInstanceState_ reads, so the flag survives recreation such
    // as a rotation.
    outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
  }
  
  private void restoreSavedInstanceState_(Bundle savedInstanceState)
  {
    if (savedInstanceState != null) {
      fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
    }
  }
  
  public void onViewChanged(HasViews hasViews)
  {
    webView = ((WebView)hasViews.internalFindViewById(R.id.webViewTermosDeUso));
    appHeader = ((AppHeader)hasViews.internalFindViewById(R.id.header));
    titleText = ((TextViewPlus)hasViews.internalFindViewById(R.id.header_subtitle));
    // These three views are kept only as locals, to attach click listeners.
    View headerLeftIcon = hasViews.internalFindViewById(R.id.header_left_icon);
    View acceptButton = hasViews.internalFindViewById(R.id.bt_aceito);
    View declineButton = hasViews.internalFindViewById(R.id.bt_nao_aceito);
    // Each listener is attached only if its view exists in the layout.
    if (headerLeftIcon != null) {
      headerLeftIcon.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          declineTerms();
        }
      });
    }
    if (acceptButton != null) {
      acceptButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // Accepting only closes the screen; this listener does nothing else.
          finish();
        }
      });
    }
    if (declineButton != null) {
      declineButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          declineTerms();
        }
      });
    }
    baseInit();
    
    app.trackScreenById(R.string.TermosDeUso);
    
    appHeader.titleText.setText(getString(R.string.termo_de_uso));
    
    // The header subtitle is hidden (View.GONE); the title text set above is shown instead.
    titleText.setVisibility(8);
    
    // The image icon is hidden and a text chevron takes its place, so going back through the
    // header counts as declining.
    appHeader.leftIcon.setVisibility(8);
    appHeader.leftActionText.setVisibility(View.VISIBLE);
    appHeader.leftActionText.setText(getString(R.string.icon_chevron_thin_left));
    appHeader.leftActionText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        declineTerms();
      }
    });
    
    // The header background and all header texts use fixed colors given as hex strings.
    appHeader.setBackgroundColor("#2494d8");
    appHeader.titleText.setTextColor(Utils.parseColor("#FFFFFF"));
    appHeader.leftIconText.setTextColor(Utils.parseColor("#FFFFFF"));
    appHeader.dotsText.setTextColor(Utils.parseColor("#FFFFFF"));
    appHeader.leftActionText.setTextColor(Utils.parseColor("#FFFFFF"));
    appHeader.leftIcon.setVisibility(8);
    
    // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to a
    // browser.
    webView.setWebViewClient(new WebViewClient());
    webView.getSettings().setDefaultTextEncodingName("utf-8");
    // This static switch applies to every WebView in the process, not only this one.
    WebView.setWebContentsDebuggingEnabled(false);
    webView.getSettings().setJavaScriptEnabled(true);
    // Downloads started from the terms page are handed to an external viewer.
    webView.setDownloadListener(new DownloadListener()
    {
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
      {
        // If no installed app can view the URL, startActivity throws ActivityNotFoundException,
        // and nothing here catches it.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(url));
        startActivity(viewIntent);
      }
    });
    // Loads whatever injectExtras_ left in termsUrl. Because onViewChanged runs on every
    // setContentView, each call reloads the page.
    webView.loadUrl(termsUrl);
  }
  
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // A new intent re-reads the extras and replaces companyInfo and termsUrl, but the page reloads
    // only on the next onViewChanged.
    injectExtras_();
  }
  
  /**
   * Builds the launching intent for this activity and starts it through a fragment, an activity or
   * a plain context.
   */
  public static final class TermoDeUsoIntentBuilder_
    extends ActivityIntentBuilder<TermoDeUsoIntentBuilder_>
  {
    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;
    
    public TermoDeUsoIntentBuilder_(Context context)
    {
      super(context, TermoDeUsoActivity_.class);
    }
    
    public TermoDeUsoIntentBuilder_ termsUrl(String termsUrl)
    {
      // This key must match the one injectExtras_ reads.
      return super.extra("urlTermosDeUso", termsUrl);
    }
    
    public PostActivityStarter startForResult(int requestCode)
    {
      // The launcher is picked in a fixed order: support fragment, then platform fragment, then
      // activity, then any context. On the last path startActivity takes no request code, so no
      // result comes back.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (fragment_ != null) {
        fragment_.startActivityForResult(intent, requestCode, lastOptions);
      } else if ((context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      // The returned starter wraps the same context, for use after the launch.
      return new PostActivityStarter(context);
    }
  }
}
