/*
 * Forwards scroll changes of the page's NestedScrollView to PageFragment, asking for the next page
 * when a downward scroll reaches the bottom.
 */
package br.com.bradafen.gui.profile;

import android.view.View;

import androidx.core.widget.NestedScrollView;

final class PageScrollListener implements NestedScrollView.OnScrollChangeListener {
    final PageFragment pageFragment;

    PageScrollListener(PageFragment fragment){
        this.pageFragment = fragment;

    }

    @Override
    public final void onScrollChange(NestedScrollView s, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View view = (View)s.getChildAt(s.getChildCount() - 1);
        // The bottom is reached when scrollY equals the last child's height minus the viewport's
        // height, e.g. 2400 − 1600 = 800.
        if(view != null && scrollY == (s.getChildAt(s.getChildCount() - 1).getMeasuredHeight() - s.getMeasuredHeight())) {
            if (scrollY > oldScrollY) {
                pageFragment.loadNextPage();
            }
        }

    }
}
