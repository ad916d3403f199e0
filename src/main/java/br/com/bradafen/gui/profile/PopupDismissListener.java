/*
 * Sets GroupContentView.menuReady back to true when the action popup is dismissed, allowing the
 * next one to show.
 */
package br.com.bradafen.gui.profile;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final GroupContentView groupContent;

    PopupDismissListener(GroupContentView groupContent) {
        this.groupContent = groupContent;
    }

    @Override
    public final void onDismiss() {
        groupContent.menuReady = true;
    }
}
