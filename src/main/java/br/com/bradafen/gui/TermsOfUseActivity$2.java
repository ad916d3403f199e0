/*
 * A WebView download listener that copies each download's parameters into TermsOfUseActivity
 * fields. It starts the download at once if the permission check with request code 644 passes.
 * Otherwise onRequestPermissionsResult starts it when that code comes back granted.
 */
package br.com.bradafen.gui;

import android.webkit.DownloadListener;

import br.com.bradafen.framework.utils.Utils;

final class TermsOfUseActivity$2
	implements DownloadListener
{

	TermsOfUseActivity$2(TermsOfUseActivity activity)
	{
		this.activity = activity;
	}

	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
	{
		activity.downloadUrl = url;
		activity.userAgent = userAgent;
		activity.contentDisposition = contentDisposition;
		activity.mimeType = mimeType;
		activity.contentLength = contentLength;
		if (Utils.checkPermissions(activity, activity.storagePermissions, 644))
		{
			activity.startDownload();
		}
	}

	final TermsOfUseActivity activity;
}
