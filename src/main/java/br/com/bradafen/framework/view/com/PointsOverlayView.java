/*
 * Draws markers over the camera preview where DecoderActivity reports QR control points. setPoints
 * stores the array and invalidates the view, and draw paints a filled yellow 10-pixel circle at
 * each point.
 */
package br.com.bradafen.framework.view.com;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class PointsOverlayView extends View {

    private Paint paint;
    PointF[] points;

    public PointsOverlayView(final Context context) {
        super(context);
        init();
    }

    public PointsOverlayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointsOverlayView(final Context context, final AttributeSet attrs,
                             final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        // With no points set (null), only the base view is drawn.
        if (points != null) {
            for (PointF point : points) {
                canvas.drawCircle(point.x, point.y, 10f, paint);
            }
        }
    }

    public void setPoints(final PointF[] points) {
        this.points = points;
        invalidate();
    }
}
