/*
 * Shows the terms of use in a WebView and hands file downloads from the page to the system
 * DownloadManager. The download listener stores each download's parameters in the fields here, and
 * startDownload reads them. declineTerms withdraws acceptance and closes the screen.
 */
package br.com.bradafen.gui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_termo_de_uso)
public class TermsOfUseActivity extends BaseActivity {
	@ViewById
	AppHeader appHeader;
	@Extra
	CompanyInfo companyInfo;
	/**
	 * Set by the download listener before startDownload reads them.
	 */
	String contentDisposition;
	long contentLength;
	String downloadUrl;
	String mimeType;
	private final int requestCode = 644;
	@ViewById
	TextViewPlus titleText;
	@Extra
	String termsUrl;
	String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	String userAgent;
	@ViewById
	WebView webView;

	void startDownload() {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
		request.setMimeType(mimeType);

		// The WebView's cookies and user agent are forwarded, so the server sees the same session
		// as the page.
		String cookies = CookieManager.getInstance().getCookie(downloadUrl);

		request.addRequestHeader("cookie", cookies);
		request.addRequestHeader("User-Agent", userAgent);
		request.setDescription("Baixando arquivo...");
		request.setTitle(URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType));
		request.allowScanningByMediaScanner();
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

		// The file lands in the public Downloads folder. Its name, also used as the title, is
		// guessed from the URL, the content disposition and the MIME type.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType));
		DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		dm.enqueue(request);
		Toast.makeText(getApplicationContext(), "Baixando arquivo", Toast.LENGTH_LONG).show();
	}

	@Override
	public void showLoading(boolean active) {

	}

	public final void declineTerms() {
		// Clears the acceptance flag and stores an empty string through setSenha before closing.
		this.prefs.setAceitouTermoDeUso(false);
		this.prefs.setSenha("");
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		// Only the first grant result is checked.
		if (requestCode == 644 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startDownload();
		}

	}
}
