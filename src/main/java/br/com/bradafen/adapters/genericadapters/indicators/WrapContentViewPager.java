/*
 * A ViewPager whose height follows the measured height of its child at childIndex, instead of the
 * height its parent offers.
 */
package br.com.bradafen.adapters.genericadapters.indicators;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentViewPager extends ViewPager {

    /**
     * Never reassigned in this class, so the first child always sets the height.
     */
    private int childIndex = 0;

    public WrapContentViewPager(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            View child = getChildAt(childIndex);

            if (child != null) {
                // Measure the child with unbounded height and use its height exactly for the pager.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();

                // A child that measures 240 px makes the pager exactly 240 px tall. With no child,
                // or if measuring throws, the original height spec is passed on unchanged.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            }

        } catch (Exception e) { e.printStackTrace(); }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
