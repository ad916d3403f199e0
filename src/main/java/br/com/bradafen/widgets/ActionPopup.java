package br.com.bradafen.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The pop-up list of a screen's extra actions (CommonHelper.createActionPopup fills it). The one
 * open at a time is kept in activePopup, so an action can close it.
 */
public class ActionPopup extends PopupWindow {

    public static ActionPopup activePopup;

    private ActionPopup(View content, int width) {
        super(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public static ActionPopup create(View content, int width) {
        return new ActionPopup(content, width);
    }

    public static void dismissAll() {
        if (activePopup != null && activePopup.isShowing()) {
            activePopup.dismiss();
        }
        activePopup = null;
    }
}
