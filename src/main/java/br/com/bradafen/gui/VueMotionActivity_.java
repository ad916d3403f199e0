/*
 * Shows web or document content in a WebView, with an optional pull-to-refresh and a loading
 * indicator. onCreate puts helpers into inherited fields, copies the intent extras through
 * requestListing and restores the orientation flag. It then runs the parent's onCreate and
 * inflates the layout, which makes onViewChanged bind views, set up the WebView and header, record
 * a screen view, and either open a search form for a result or load the content directly. Any
 * exception in that setup closes the screen and shows a generic error dialog. The nested Builder
 * writes the same extra keys that requestListing reads, and starts the activity from a fragment,
 * an activity or a plain context.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.PageHeaderDTO;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.model.prefs.UserPrefs_;
import br.com.bradafen.model.ws.PageNavigationDTO;
import br.com.bradafen.model.ws.contents.ParametersValue;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VueMotionActivity_ extends br.com.bradafen.gui.DocumentActivity
        implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public VueMotionActivity_()
    {
    }

    /**
     * Sends no request: it copies each extra that is present into an inherited field by exact key;
     * a missing key or a null bundle leaves the fields unchanged.
     */
    private void requestListing()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("parameter"))
            {
                endpoint = bundle.getString("parameter");
            }
            if (bundle.containsKey("urlPdf"))
            {
                pdfUrl = bundle.getString("urlPdf");
            }
            if (bundle.containsKey("action"))
            {
                action = bundle.getString("action");
            }
            if (bundle.containsKey("title"))
            {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("path"))
            {
                path = bundle.getString("path");
            }
            if (bundle.containsKey("userAgent"))
            {
                userAgent = bundle.getString("userAgent");
            }
            if (bundle.containsKey("nomeExame"))
            {
                url = bundle.getString("nomeExame");
            }
            if (bundle.containsKey("category"))
            {
                message = bundle.getString("category");
            }
            if (bundle.containsKey("value"))
            {
                outputName = bundle.getString("value");
            }
            if (bundle.containsKey("companyInfo"))
            {
                // Cast without a check, so a different serializable type under "companyInfo"
                // throws ClassCastException here.
                company = (CompanyInfo) bundle.getSerializable("companyInfo");
            }
            if (bundle.containsKey("enableSwipeRefresh"))
            {
                refreshEnabled = bundle.getBoolean("enableSwipeRefresh");
            }
            if (bundle.containsKey("screenRotation"))
            {
                embedded = bundle.getBoolean("screenRotation");
            }
            if (bundle.containsKey("parameterValue"))
            {
                params = (ParametersValue) bundle.getSerializable("parameterValue");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId)
    {
        return (T) findViewById(viewId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Makes this notifier current so the registration below attaches to it; the previous one
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        prefsdeprecated = new UserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(this);
        util = Utils_.getInstance_(this);
        requestTask = BackgroundWebService.getInstance_(this);
        endPointPrefs = EndPointPrefsCripto_.getInstance_(this);
        utils = Utils_.getInstance_(this);
        // Extras are read before super.onCreate so the parent sees the launch values.
        requestListing();
        if (savedInstanceState != null)
        {
            fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView fires the notifier, and that drives onViewChanged.
        setContentView(R.layout.actv_vuemotion);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        // Refreshes only the extra-backed fields; views and content are not reloaded here.
        requestListing();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Lookups return null for ids missing from the layout; a null used inside the try below
        // ends in the error path.
        webView = ((WebView) hasViews.internalFindViewById(R.id.wb_imagem));
        headerView = ((AppHeader) hasViews.internalFindViewById(R.id.header));
        refreshLayout = ((SwipeRefreshLayoutPlus) hasViews.internalFindViewById(R.id.srl));
        floatingContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.bg_actions));
        loadingLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_loading_container));
        headerContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_header_container));
        floatingButtons = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_footer));
        titleView = ((TextViewPlus) hasViews.internalFindViewById(R.id.tvp_lable_carregando));
        loadingView = ((LoaderView) hasViews.internalFindViewById(R.id.viewloading));
        // The back icon is optional in the layout, so its listener is attached only when it
        // exists.
        View viewbackbtn = hasViews.internalFindViewById(R.id.header_left_icon);
        if (viewbackbtn != null)
        {
            viewbackbtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onBackPressed();
                }
            });
        }
        baseInit();
        requestTask.setHandler(this);
        try
        {
            // 2 is ActivityInfo.SCREEN_ORIENTATION_USER; it is requested only when the
            // "screenRotation" extra was true and the device is not on API 26 or 27.
            if ((embedded) && (android.os.Build.VERSION.SDK_INT != 26) && (android.os.Build.VERSION.SDK_INT != 27))
            {
                setRequestedOrientation(2);
            }
            webView.getSettings().setJavaScriptEnabled(true);
            // The static call turns off remote debugging for every WebView in the process, not
            // just this one.
            WebView.setWebContentsDebuggingEnabled(false);
            requestTask.setHandler(this);
            hostContext = this;
            // The typed null casts choose the exact parent overloads that take a header DTO and a
            // navigation DTO.
            super.applyHeader((PageHeaderDTO) null);
            super.applyNavigation((PageNavigationDTO) null);
            // The tracked name is the label string, "::" and the header's current title, e.g.
            // "Label::Title", so it depends on the title that applyHeader leaves in place.
            app.trackScreen(getString(R.string.LaboratorialLaudo) + "::" + headerView.titleText.getText().toString());
            // initialSearchForm, formParameters and queryString are static members of
            // ParametersValue, so this branch follows state shared across the app, not the params
            // extra.
            if (ParametersValue.initialSearchForm != null)
            {
                // The form opens in search mode with request code 234, and its result comes back
                // to this activity under that code; the content is not loaded in this branch.
                LoadFormActivity_.newIntentBuilder(this).formId(ParametersValue.initialSearchForm).companyInfo(company).formParameters(ParametersValue.formParameters)
                        .queryString(ParametersValue.queryString).extra("isFromNewMenuPrincipal", false).pesquisa().startForResult(234);
            }
            else
            {
                super.setupContent();
            }
            // Runs after either branch; sessionId is set to the Base64 of the company name only
            // when a companyInfo extra was supplied.
            if (company != null)
            {
                sessionId = Utils.encodeBase64(company.getName());
            }
        }
        catch (Exception e)
        {
            // Any failure in the setup above closes this screen and shows the generic error dialog
            // with a single OK button.
            finish();
            Utils.errorMessage(this, "", getString(R.string.msg_erro), getString(R.string.msg_erro_generico), getString(R.string.bt_ok), "", false);
            e.getMessage();
        }
    }

    /**
     * Entry point for callers; pair it with the with* setters and a start call.
     */
    public static VueMotionActivity_.Builder intent(Context context)
    {
        return new VueMotionActivity_.Builder(context);
    }

    /**
     * Each setter stores one extra under the same key that requestListing reads, so renaming a key
     * must change both places.
     */
    public static final class Builder extends ActivityIntentBuilder<VueMotionActivity_.Builder>
    {
        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public Builder(Context context)
        {
            super(context, VueMotionActivity_.class);
        }

        public VueMotionActivity_.Builder withCompanyInfo(CompanyInfo companyInfo)
        {
            return (VueMotionActivity_.Builder) super.extra("companyInfo", companyInfo);
        }

        public VueMotionActivity_.Builder withParameterValue(ParametersValue parametersValue)
        {
            return (VueMotionActivity_.Builder) super.extra("parameterValue", parametersValue);
        }

        public VueMotionActivity_.Builder withParameter(String parameter)
        {
            return (VueMotionActivity_.Builder) super.extra("parameter", parameter);
        }

        public VueMotionActivity_.Builder withEnableSwipeRefresh(boolean enableSwipeRefresh)
        {
            return (VueMotionActivity_.Builder) super.extra("enableSwipeRefresh", enableSwipeRefresh);
        }

        /**
         * Overridden so the value goes into the "action" extra instead of the Intent's own action.
         */
        @Override
        public VueMotionActivity_.Builder action(String action)
        {
            return withAction(action);
        }

        public VueMotionActivity_.Builder withUrlPdf(String urlPdf)
        {
            return (VueMotionActivity_.Builder) super.extra("urlPdf", urlPdf);
        }

        public VueMotionActivity_.Builder withScreenRotation(boolean screenRotation)
        {
            return (VueMotionActivity_.Builder) super.extra("screenRotation", screenRotation);
        }

        public VueMotionActivity_.Builder withAction(String action)
        {
            return (VueMotionActivity_.Builder) super.extra("action", action);
        }

        /**
         * Like action, the value lands in the "category" extra instead of the Intent's categories.
         */
        @Override
        public VueMotionActivity_.Builder category(String category)
        {
            return withCategory(category);
        }

        public VueMotionActivity_.Builder withTitle(String title)
        {
            return (VueMotionActivity_.Builder) super.extra("title", title);
        }

        public VueMotionActivity_.Builder withPath(String path)
        {
            return (VueMotionActivity_.Builder) super.extra("path", path);
        }

        public VueMotionActivity_.Builder withUserAgent(String userAgent)
        {
            return (VueMotionActivity_.Builder) super.extra("userAgent", userAgent);
        }

        public VueMotionActivity_.Builder withNomeExame(String nomeExame)
        {
            return (VueMotionActivity_.Builder) super.extra("nomeExame", nomeExame);
        }

        public VueMotionActivity_.Builder withCategory(String category)
        {
            return (VueMotionActivity_.Builder) super.extra("category", category);
        }

        /**
         * Precedence is support fragment, then platform fragment, then an Activity context; any
         * other context gets a plain startActivity, where requestCode is ignored and no result
         * returns.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            if (supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, requestCode);
            }
            else if (fragment != null)
            {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            }
            else if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            }
            else
            {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
