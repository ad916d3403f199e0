/*
 * Binds and configures the report web view for the exam report fragment. After onCreate registers
 * this listener and sets the dependencies, onViewCreated triggers onViewChanged. That method finds
 * the web view, enables JavaScript and DOM storage, allows gesture zoom without on-screen buttons,
 * and installs a progress listener that records a screen view once a page finishes. loadReport in
 * the base class fills this view.
 */
package br.com.bradafen.gui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LaudoExameWebFragment extends LaudoExameFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public LaudoExameWebFragment() {
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        if (rootView == null) {
            return null;
        } else {
            return rootView.findViewById(i);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Registration goes into viewNotifier while it is current; the previous notifier is
        // restored at the end.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = FrameworkApp_.getInstance();
        prefs = AppPrefsCripto_.getInstance_(getActivity());
        utils = Utils_.getInstance_(getActivity());
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        rootView = super.onCreateView(inflater, group, bundle);
        if (rootView == null) {
            // Falls back to laudo_exame_2 when the base class supplies no view.
            rootView = inflater.inflate(R.layout.laudo_exame_2, group, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // The fragment drops the destroyed WebView along with the root view.
        webView = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        webView = (WebView) hasViews.internalFindViewById(R.id.wb_laudo);
        activity = getActivity();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Gesture zoom stays available while the zoom buttons are hidden; overview mode and wide
        // viewport are off, so the page is not zoomed out to fit a wide layout.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100% progress, and while pageLoaded is false, the tracked name is the report
                // label plus "::" and the subtitle when that is not empty; label "X" and subtitle
                // "Glucose" give "X::Glucose". subtitle must be non-null here. Setting titleShown
                // makes later loadReport calls do nothing.
                if (progress == 100) {
                    if (!pageLoaded) {
                        app.trackScreen(getContext().getString(R.string.LaboratorialLaudo)+(subtitle.isEmpty() ? "" : "::" + subtitle));
                        titleShown = true;
                    }
                }
            }
        });

        // The setting is static, so it applies to every WebView in the app process.
        WebView.setWebContentsDebuggingEnabled(false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        viewNotifier.notifyViewChanged(this);
    }
}
