/*
 * Click listener that closes the given PdfViewActivity through its finish override, which also
 * deletes any downloaded file.
 */
package br.com.bradafen.gui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final PdfViewActivity activity;

	CloseClickListener(PdfViewActivity pdfViewActivity) {
		activity = pdfViewActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
