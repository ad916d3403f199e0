/*
 * View pager whose swiping can be switched off with setPagingEnabled. While swiping is off, the
 * pager neither intercepts nor handles touches, so the parent class never sees the drag. An empty
 * pager, on its first page with no child views, also ignores every touch. The flag is read on each
 * event, so a change applies from the next touch.
 */
package br.com.bradafen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerPlus extends ViewPager {

    private boolean pagingEnabled = true;

    public ViewPagerPlus(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
        }
        return this.pagingEnabled && super.onInterceptTouchEvent(event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
        }
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
