/*
 * A one-shot layout listener for PageIndicator. On the first global layout, when child widths are
 * known, it unregisters itself so it never runs again. It then draws the dashes and activates the
 * first item. The removal call depends on the API level because the newer method exists only from
 * level 16.
 */
package br.com.bradafen.gui.views;

import android.os.Build;
import android.view.ViewTreeObserver;

public final class PageIndicator$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final PageIndicator indicator;

    public PageIndicator$1(PageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onGlobalLayout() {
        if (Build.VERSION.SDK_INT >= 16)
            indicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        else
            indicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        indicator.showDashes();
        indicator.activateItem(0);
    }
}
