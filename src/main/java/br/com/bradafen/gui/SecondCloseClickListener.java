/*
 * Click listener that closes the given PdfViewActivity, running its finish cleanup of downloads
 * and receiver.
 */
package br.com.bradafen.gui;

import android.view.View;

final class SecondCloseClickListener implements View.OnClickListener {
	final PdfViewActivity activity;

	SecondCloseClickListener(PdfViewActivity pdfViewActivity) {
		activity = pdfViewActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
