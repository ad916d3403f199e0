/*
 * Sets up the gov.br sign-in screen as a WebView on top of GovBrAuthActivity. onCreate installs a
 * local OnViewChangedNotifier, fills the helper fields, reads companyInfo and the screenRotation
 * flag from the Intent, then sets the layout. The setContentView overrides call onViewChanged,
 * which binds the views, styles the header and gives it back navigation, configures the WebView,
 * clears cookies when no gov.br session is active, and finally calls loadAuthUrl. setIntent
 * rereads the extras, so a replacement Intent updates companyInfo and fromMenu.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GovBrAuthActivity_
    extends GovBrAuthActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The cast is unchecked, so a wrong view type for an id fails with ClassCastException at the
     * caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap surrounds registration and super.onCreate so listeners land in this
        // activity's notifier; the previous one is restored before setContentView triggers
        // onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activ_govbr_auth);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        utils = Utils_.getInstance_(this);
        utils = Utils_.getInstance_(this);
        serviceTask = BackgroundWebService.getInstance_(this);
        // Extras are read before super.onCreate, so companyInfo and fromMenu are already set when
        // superclass code and onViewChanged use them.
        readIntentExtras();
        if (savedInstanceState!= null) {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // setIntent only replaces the stored Intent; rereading the extras keeps companyInfo and
        // fromMenu in step with it.
        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Absent keys leave the current field values untouched, so a later Intent without them
        // keeps the earlier values.
        if (extras_ != null) {
            if (extras_.containsKey("companyInfo")) {
                companyInfo = ((CompanyInfo)(extras_.getSerializable("companyInfo")));
            }
            if (extras_.containsKey("screenRotation")) {
                // The screenRotation extra is stored in fromMenu, which onViewChanged uses to
                // decide whether to request an orientation.
                fromMenu = extras_.getBoolean("screenRotation");
            }
        }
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
        headerView = ((AppHeader) hasViews.internalFindViewById(R.id.header));
        webView = ((WebView) hasViews.internalFindViewById(R.id.web_view));
        overlayLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_loading_container));
        messageView = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_lable_carregando));
        loadingView = ((LoaderView) hasViews.internalFindViewById(R.id.viewloading));
        // baseInit runs only after all five view fields are bound.
        baseInit();
        // Orientation is not requested on Android 8.0 and 8.1
        if (fromMenu && Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27) {
            setRequestedOrientation(2);
        }
        // Header setup sits in a try block so a failure there, such as a null headerView, is
        // printed and the WebView setup below still runs.
        try {
            headerView.leftIcon.setImageResource(R.drawable.ic_chevron_left);
            // Both the icon image and its text label call onBackPressed, so either one works as
            // the back control.
            headerView.leftIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GovBrAuthActivity_.this.onBackPressed();
                }

            }
            );
            // Falls back to #2494d8 when companyInfo or its base font color is null; otherwise the
            // value from getColor is used.
            String color = companyInfo != null && companyInfo.getColorBaseFont() != null ? companyInfo.getColor() : "#2494d8";
            headerView.setBackgroundColor(color);
            headerView.leftIconText.setText(getResources().getString(R.string.icon_arrow_left));
            headerView.leftIconText.setVisibility(View.VISIBLE);
            headerView.leftIconText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GovBrAuthActivity_.this.onBackPressed();
                }

            }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All of these settings are applied before loadAuthUrl is called at the end of
        // this method.
        webView.setWebViewClient(new GovBrAuthActivity.AuthWebViewClient());
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Remote WebView debugging is turned on only on API 19 and up, and only when the
        // application is built debuggable.
        if (Build.VERSION.SDK_INT >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Without an active gov.br session, start from a clean cookie store
        if (!prefs.isAuthGovbrActive()) {
            // Null callbacks mean the removals run without reporting back; flush then writes the
            // emptied store to disk.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().removeSessionCookies(null);
            CookieManager.getInstance().flush();
        }
        // loadAuthUrl comes last, so the first page loads with the client and settings above
        // already in place.
        super.loadAuthUrl();
    }

}
