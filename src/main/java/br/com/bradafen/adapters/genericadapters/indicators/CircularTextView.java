/*
 * A TextView that paints a filled circle centered in its measured bounds and then draws its text
 * on top. The circle color comes from the first CircularTextView styleable attribute, or from
 * setCircleColor.
 */
package br.com.bradafen.adapters.genericadapters.indicators;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.bradafen.R;
import br.com.bradafen.framework.utils.Utils;

public class CircularTextView extends TextView {

    private Paint paint;
    private int circleColor;

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArr = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CircularTextView, 0, 0);

        try {
            // first attribute of the CircularTextView styleable: the circle color
            circleColor = typedArr.getColor(0,
                    Utils.parseColor("#0099cc"));
        } finally {
            // TypedArray objects are pooled, so this one is recycled in finally even if reading
            // the color throws.
            typedArr.recycle();
        }

        this.paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pushednessNum = 10;

        int viewWidthHalf = this.getMeasuredWidth() / 2;
        int viewHeightHalf = this.getMeasuredHeight() / 2;

        // The radius is half the smaller side minus a 10 px inset: a 100x60 view gives halves 50
        // and 30, so the radius is 20.
        int radius = 0;
        if (viewWidthHalf > viewHeightHalf)
            radius = viewHeightHalf - pushednessNum;
        else
            radius = viewWidthHalf - pushednessNum;

        paint.setColor(circleColor);
        canvas.drawCircle(viewWidthHalf, viewHeightHalf, radius, paint);

        // Runs after the circle is drawn so that the text paints over it.
        super.onDraw(canvas);
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        // invalidate makes onDraw run again with the new color.
        this.invalidate();
        this.requestLayout();
    }
}
