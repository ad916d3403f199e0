/*
 * Inflates actv_galeria_imagens2 into an ExameResultView created from XML, binds two WebViews, a
 * message text and a refresh layout, and prepares them for use. The constructor fills the app,
 * utils, prefs, endpoint prefs and request task fields before inflation. onFinishInflate inflates
 * once and fires the notifier. onViewChanged then binds the views, derives deviceId, resets
 * retryCount and configures both WebViews.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto_;
import br.com.bradafen.model.prefs.EndPointPrefsCripto_;
import br.com.bradafen.task.BackgroundWebService;
import br.com.bradafen.widgets.SwipeRefreshLayoutPlus;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewLaudoImagem_ extends ExameResultView implements HasViews, OnViewChangedListener {

	private boolean inflated = false;
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public ViewLaudoImagem_(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These instances are fetched in the constructor, so they are already set when
        // onViewChanged runs.
        app = FrameworkApp_.getInstance();
        this.utils = Utils_.getInstance_(getContext());
        appPrefs = AppPrefsCripto_.getInstance_(getContext());
        endPointPrefs = EndPointPrefsCripto_.getInstance_(getContext());
        this.requestTask = BackgroundWebService.getInstance_(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final <T extends View> T internalFindViewById(final int id) {
		return (T)findViewById(id);
	}

	@Override
	public final void onFinishInflate() {
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.actv_galeria_imagens2, this);
			notifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public final void onViewChanged(final HasViews hasViews) {
        webViewLaudo = (WebView) hasViews.internalFindViewById(R.id.wb_laudo);
        webViewImagens = (WebView) hasViews.internalFindViewById(R.id.wb_imagens);
        messageText = (TextViewPlus) hasViews.internalFindViewById(R.id.tv_sem_resultado);
        swipeRefresh = (SwipeRefreshLayoutPlus) hasViews.internalFindViewById(R.id.srl);

			// deviceId is the Base64 encoding, via Utils.encodeBase64, of the company name.
			// companyInfo must therefore be non-null before onFinishInflate runs.
			deviceId = Utils.encodeBase64(this.companyInfo.getName());
			this.retryCount = 0;
			// Pull-to-refresh starts disabled; only its progress colours are set here.
			swipeRefresh.setEnabled(false);
			swipeRefresh.setColorSchemeResources(R.color.verde_04, R.color.verde_03);
			// The report view runs JavaScript and allows pinch zoom without on-screen zoom
			// buttons. With overview mode off, pages are not zoomed out to fit the screen width.
			webViewLaudo.getSettings().setJavaScriptEnabled(true);
			webViewLaudo.getSettings().setBuiltInZoomControls(true);
			webViewLaudo.getSettings().setDisplayZoomControls(false);
			webViewLaudo.getSettings().setLoadWithOverviewMode(false);
			webViewLaudo.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}
			});

			// setWebContentsDebuggingEnabled is static and applies to every WebView in the app
			// process, not just this one.
			WebView.setWebContentsDebuggingEnabled(false);

			// The images view only enables JavaScript and keeps the other default settings.
			webViewImagens.getSettings().setJavaScriptEnabled(true);
			webViewImagens.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}
			});

			WebView.setWebContentsDebuggingEnabled(false);

	}

}
