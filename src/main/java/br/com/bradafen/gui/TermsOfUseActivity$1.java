/*
 * A click listener that closes the TermsOfUseActivity it was created with, without setting a
 * result.
 */
package br.com.bradafen.gui;

import android.view.View;

final class TermsOfUseActivity$1
	implements android.view.View.OnClickListener
{

	TermsOfUseActivity$1(TermsOfUseActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		activity.finish();
	}

	final TermsOfUseActivity activity;
}
