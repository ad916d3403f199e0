/*
 * Receiver that ignores the intent's contents and loads the PDF at the activity's
 * downloadedFilePath, which downloadPdf sets before enqueuing the download.
 */
package br.com.bradafen.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadCompleteReceiver extends BroadcastReceiver {
	final PdfViewActivity activity;

	DownloadCompleteReceiver(PdfViewActivity pdfViewActivity) {
		super();
		activity = pdfViewActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.loadPdf(activity.downloadedFilePath);
	}
}
