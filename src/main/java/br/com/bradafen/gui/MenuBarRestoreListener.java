/*
 * Dialog button handler that brings back the hidden menu bar. It shows the content frame, hides
 * the overlay, re-enables paging and touch on the view pager, and clears the hide-menu-bar
 * preference so the restored state persists.
 */
package br.com.bradafen.gui;

import android.content.DialogInterface;
import android.view.View;

final class MenuBarRestoreListener implements DialogInterface.OnClickListener {
	final MainMenuActivity activity;

	MenuBarRestoreListener(MainMenuActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.contentFrame.setVisibility(View.VISIBLE);
		activity.menuBarOverlay.setVisibility(View.GONE);
		activity.viewPager.setEnabled(true);
		activity.viewPager.touchDisabled = false;
		activity.prefs.setHideMenuBarActive(false);
	}
}
