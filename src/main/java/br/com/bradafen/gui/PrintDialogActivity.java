/*
 * Opens a cloud print dialog page in a JavaScript-enabled WebView and injects script once that
 * page has loaded. A link to the scanner site is handed to an external QR scanner app, and a scan
 * result that is an http or https URL is loaded back into the WebView.
 */
package br.com.bradafen.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.bradafen.medicos.R;

public class PrintDialogActivity extends Activity {

	private WebView webView;
	Intent intent;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 65743 with RESULT_OK is handled; any other scanned text that is not
		// http or https is ignored.
		if (requestCode == 65743 && resultCode == RESULT_OK && intent != null) {
			String scanResult = intent.getStringExtra("SCAN_RESULT");
			if (isWebUrl(scanResult)) {
				webView.loadUrl(scanResult);
			}
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
	}

	@SuppressLint("JavascriptInterface")
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_print_dialog);
		webView = (WebView) findViewById(R.id.webview);
		intent = getIntent();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PrintDialogWebViewClient());
		webView.addJavascriptInterface(new PrintDialogScriptBridge(), "AndroidPrintDialog");

		// The static call turns off remote debugging for every WebView in the app.
		WebView.setWebContentsDebuggingEnabled(false);

		webView.loadUrl("https://www.google.com/cloudprint/dialog.html");
	}

	final class PrintDialogScriptBridge {
	}

	final class PrintDialogWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// The script is injected only when the URL is exactly the dialog page.
			if ("https://www.google.com/cloudprint/dialog.html".equals(url)) {
				view.loadUrl("javascript:printDialog.setPrintDocument(printDialog.createPrintDocument("
						+ "window.AndroidPrintDialog.getType(),"
						+ "window.AndroidPrintDialog.getTitle(),"
						+ "window.AndroidPrintDialog.getContent(),"
						+ "window.AndroidPrintDialog.getEncoding()))");

				// This second script forwards each window message event's data to onPostMessage on
				// the injected object.
				view.loadUrl("javascript:window.addEventListener('message',"
						+ "function(evt){window.AndroidPrintDialog.onPostMessage(evt.data)}, false)");
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A prefix match sends the scan intent in QR mode. If no scanner app is installed, the
			// link is loaded in the WebView instead.
			if (url.startsWith("http://zxing.appspot.com")) {
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				try {
					startActivityForResult(intent, 65743);
				} catch (ActivityNotFoundException anfe) {
					view.loadUrl(url);
				}
			} else {
				view.loadUrl(url);
			}
			return false;
		}

	}

}
