/*
 * A ViewPager whose swiping can be switched off through the public touchDisabled flag, which
 * callers may set at any time.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public boolean touchDisabled = false;

    public CustomViewPager( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent evt )
    {
        // While touchDisabled is true, this method and onTouchEvent both return false, so the
        // pager neither intercepts nor consumes gestures and touches go on to its children and
        // parents.
        if( !touchDisabled )
        {
            return super.onInterceptTouchEvent( evt );
        }
        return false;
    }

    @Override
    public boolean onTouchEvent( MotionEvent evt )
    {
        if( !touchDisabled )
        {
            return super.onTouchEvent( evt );
        }
        return false;
    }
}
