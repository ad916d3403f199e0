/*
 * Swipe-refresh layout that holds back refresh requests until its first measure pass, then replays
 * the latest one. Before that pass, setRefreshing only records the value, so repeated calls keep
 * the last one; after it, every call goes straight to the parent class.
 */
package br.com.bradafen.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshLayoutPlus extends SwipeRefreshLayout {
    private boolean measured = false;
    private boolean pendingRefreshing = false;

    public SwipeRefreshLayoutPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int width, int height) {
        super.onMeasure(width, height);
        if (!measured) {
            measured = true;
            setRefreshing(pendingRefreshing);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (measured) {
            super.setRefreshing(refreshing);
        } else {
            pendingRefreshing = refreshing;
        }
    }
}
