/*
 * A horizontal step indicator. items holds IndicatorItem children and overlay holds DashLine views
 * drawn through the item centers. showDashes adds a line across all items in startPaint.
 * moveDashes removes DashLines, re-adds that full line and layers a second line in paint from the
 * first item to item `to`. Both need laid-out children and the two public paints set beforehand,
 * which is why PageIndicator$1 calls showDashes only after the first layout.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.app_indicator)
public class PageIndicator extends RelativeLayout {

    @ViewById
    public LinearLayout items;

    @ViewById
    public FrameLayout overlay;

    @ViewById
    ProgressBar progress;

    @ViewById
    View cursor;

    @ViewById
    public View endMarker;

    public CompanyInfo company;

    public Context context;

    public Paint
            startPaint,
            paint;

    private final int strokeWidth = 10;

    /**
     * Static, so it holds only the last line created by any indicator.
     */
    public static DashLine dashLine;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A 10-pixel stroke with dashes of 10 on and 10 off.
     */
    public static Paint createPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setColor(color);
        paint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 0));
        return paint;
    }

    public final void showDashes() {

        try {
            // These are the horizontal centers of the first and last items, assuming the first
            // starts at x 0. For example, three items 100 wide give 50 and 250.
            int
                    cursor = items.getChildAt(0).getWidth() / 2,
                    cursorEnd = items.getChildAt(items.getChildCount() - 1).getRight() - items.getChildAt(items.getChildCount() - 1).getWidth() / 2;
            // The sum of the items' half-widths is passed as DashLine.index, which onDraw does not
            // read.
            int activated = 0;

            for (int j = 0; j < items.getChildCount(); j++)
                if (items.getChildAt(j) instanceof IndicatorItem)
                    activated += items.getChildAt(j).getMeasuredWidth() / 2;

            int y = items.getHeight() / 2;

            dashLine = new PageIndicator.DashLine(context, activated, y, items.getChildCount() - 1, cursor, cursorEnd, startPaint);

            dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Inserting at getChildCount() - 1 places the line below the overlay's last child, so
            // that child stays drawn on top.
            overlay.addView(dashLine, overlay.getChildCount() - 1);

        } catch (Exception ex) { ex.printStackTrace(); }
    }

    public final void moveDashes(int to) {

        try {

            for (int j = overlay.getChildCount(); j > 0; j--)
                if (overlay.getChildAt(j) instanceof PageIndicator.DashLine)
                    overlay.removeViewAt(j);

            // The full-length line is rebuilt first, so the partial line added below ends up
            // layered above it.
            showDashes();

            int
                    cursor = items.getChildAt(0).getWidth() / 2,
                    cursorEnd = items.getChildAt(to).getRight() - items.getChildAt(to).getWidth() / 2;
            int activated = 0;

            for (int i = 0; i <= to; i++)
                if (items.getChildAt(i) instanceof IndicatorItem)
                    activated += items.getChildAt(i).getMeasuredWidth() / 2;

            int y = items.getHeight() / 2;

            dashLine = new PageIndicator.DashLine(context, activated, y, items.getChildCount() - 1, cursor, cursorEnd, paint);

            overlay.addView(dashLine, overlay.getChildCount() - 1);
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    public final void activateItem(int item) {
        // The cast requires the child at that index to be an IndicatorItem.
        IndicatorItem indicator = (IndicatorItem) items.getChildAt(item);
        indicator.activate();
    }

    /**
     * Draws one horizontal line at height y from startX to endX with the given paint. index and
     * count are stored but not used for drawing.
     */
    public final class DashLine extends View {

        int index;
        int y;
        int count;

        float
                startX,
                endX;

        private Paint paint;

        public DashLine(Context context, int index, int y, int count, float startX, float endX, Paint paint) {
            super(context);
            this.index = index;
            this.y = y;
            this.count = count;
            this.startX = startX;
            this.endX = endX;
            this.paint = paint;
        }

        @Override
        final protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawLine(startX, y, endX, y, paint);
        }
    }
}
