// Stand-in for MPAndroidChart's BarLineChartBase: the library is not served by any registry here.
// Draws the frame shared by bar and line charts: left/right axis labels and grid, x labels from
// the x axis' formatter, and the left axis' limit lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * Ranges, the content rectangle and all axes are recomputed and drawn inside drawData on every
 * draw. The library keeps a viewport handler and separate axis renderers, and supports drag and
 * zoom.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    private static final int Y_LABELS = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground;
    private boolean dragEnabled;
    private boolean pinchZoom;
    private float visibleXRangeMaximum;
    protected final RectF content = new RectF();
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /**
     * Stored but never read, so drag never happens here, unlike the library, where drag is on by
     * default.
     */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /**
     * Stored but never read: pinch zoom is not supported here.
     */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /** Kept for the caller; this stand-in always shows the whole x range. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        this.visibleXRangeMaximum = maxXRange;
    }

    protected float px(float x) {
        return content.left + (x - xMin) / Math.max(xMax - xMin, 1e-6f) * content.width();
    }

    protected float py(float y) {
        return content.bottom - (y - yMin) / Math.max(yMax - yMin, 1e-6f) * content.height();
    }

    /** Draws the series inside {@link #content}, using px/py. */
    protected abstract void drawSeries(Canvas canvas);

    @Override
    protected void drawData(Canvas canvas) {
        xMin = data.getXMin() - 0.5f;
        xMax = xAxis.getAxisMaximum() != null ? Math.max(xAxis.getAxisMaximum(), data.getXMin()) : data.getXMax() + 0.5f;
        yMin = Math.min(0f, data.getYMin());
        yMax = data.getYMax();
        for (LimitLine l : axisLeft.getLimitLines()) {
            yMin = Math.min(yMin, l.getLimit());
            yMax = Math.max(yMax, l.getLimit());
        }
        yMax += (yMax - yMin) * 0.1f;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        textPaint.setTextSize(axisLeft.getTextSize());
        textPaint.setTypeface(axisLeft.getTypeface());
        float yLabelWidth = textPaint.measureText(axisLeft.getFormattedLabel(yMax)) + textPaint.getTextSize() / 2;
        textPaint.setTextSize(xAxis.getTextSize());
        float xLabelHeight = textPaint.getTextSize() * 1.5f;
        content.set(getPaddingLeft() + (axisLeft.isEnabled() ? yLabelWidth : 0f), getPaddingTop() + textPaint.getTextSize(),
                getWidth() - getPaddingRight() - (axisRight.isEnabled() ? yLabelWidth : 0f),
                getHeight() - getPaddingBottom() - (xAxis.isEnabled() ? xLabelHeight : 0f));

        if (drawGridBackground) {
            Paint bg = new Paint();
            bg.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, bg);
        }
        drawYAxis(canvas, axisLeft, true);
        // Both axes share the one yMin/yMax range. The library can scale the right axis by its own
        // data sets and also draws the right axis' limit lines, which this stub ignores.
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);

        int save = canvas.save();
        canvas.clipRect(content);
        drawSeries(canvas);
        canvas.restoreToCount(save);

        linePaint.setStrokeWidth(2f);
        for (LimitLine l : axisLeft.getLimitLines()) {
            linePaint.setColor(l.getLineColor());
            linePaint.setPathEffect(l.getDash() == null ? null : new DashPathEffect(l.getDash(), 0f));
            // Only the line is drawn; a limit line's label text is not drawn here, as it would be
            // in the library.
            canvas.drawLine(content.left, py(l.getLimit()), content.right, py(l.getLimit()), linePaint);
        }
        linePaint.setPathEffect(null);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        textPaint.setTextSize(axis.getTextSize());
        textPaint.setTypeface(axis.getTypeface());
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(1f);
        // The labels here are always the six evenly spaced values from yMin to yMax, unrounded.
        // The library's axis renderer chooses rounded intervals and honours the axis' label count.
        for (int i = 0; i <= Y_LABELS; i++) {
            float value = yMin + (yMax - yMin) * i / Y_LABELS;
            float y = py(value);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, linePaint);
            }
            float gap = textPaint.getTextSize() / 4;
            canvas.drawText(axis.getFormattedLabel(value), left ? content.left - gap : content.right + gap,
                    y + textPaint.getTextSize() / 3, textPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            linePaint.setColor(Color.GRAY);
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, linePaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        textPaint.setTextSize(xAxis.getTextSize());
        textPaint.setTypeface(xAxis.getTypeface());
        textPaint.setColor(Color.DKGRAY);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(1f);
        float step = Math.max(1f, xAxis.getGranularity());
        for (float x = (float) Math.ceil(xMin); x <= xMax; x += step) {
            float pxX = px(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(pxX, content.top, pxX, content.bottom, linePaint);
            }
            String label = xAxis.getFormattedLabel(x);
            if (label == null || label.isEmpty()) {
                continue;
            }
            float half = textPaint.measureText(label) / 2;
            if (xAxis.isAvoidFirstLastClippingEnabled()) {
                pxX = Math.max(half, Math.min(getWidth() - half, pxX));
            }
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, pxX, content.bottom + textPaint.getTextSize() * 1.2f, textPaint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            linePaint.setColor(Color.GRAY);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, linePaint);
        }
    }

    /** Writes an entry's value above its point. */
    protected void drawValue(Canvas canvas, Entry e) {
        textPaint.setTextSize(axisLeft.getTextSize());
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(axisLeft.getFormattedLabel(e.getY()), px(e.getX()), py(e.getY()) - textPaint.getTextSize() / 2, textPaint);
    }

    @Override
    protected Entry entryAt(float x, float y) {
        Entry nearest = null;
        float best = Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                float d = Math.abs(px(e.getX()) - x);
                if (d < best) {
                    best = d;
                    nearest = e;
                }
            }
        }
        return nearest;
    }

    @Override
    protected float[] positionOf(Entry e) {
        return new float[]{px(e.getX()), py(e.getY())};
    }
}
