// Stand-in for MPAndroidChart's PieChart: the library is not served by any registry here. Draws
// one slice per entry, sized by its share of the total, with the entry's label on it and an
// optional hole in the middle.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Slice angles, the hit test and the marker position are all recomputed from the absolute entry
 * values, starting at rotationAngle, on each call. No touch rotation, centre text or transparent
 * circle is supported.
 */
public class PieChart extends Chart<PieData> {

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    private boolean drawHole = true;
    /** Hole radius in percent of the pie's radius. */
    private float holeRadius = 50f;
    private float rotationAngle = 270f;
    private float centerTextSize;
    private boolean rotationEnabled = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = Utils.convertDpToPixel(13f);

    public PieChart(Context context) {
        super(context);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    /** Kept for the caller; this stand-in draws no centre text. */
    public void setCenterTextSize(float size) {
        this.centerTextSize = size;
    }

    /** Kept for the caller; this stand-in never rotates. */
    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        this.entryLabelColor = color;
    }

    /** Size in dp. */
    public void setEntryLabelTextSize(float size) {
        this.entryLabelTextSize = Utils.convertDpToPixel(size);
    }

    private float total() {
        float total = 0f;
        for (PieEntry e : data.getDataSet().getValues()) {
            total += Math.abs(e.getValue());
        }
        return total;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(w, h) / 2 * 0.9f;
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        circle.set(cx - r, cy - r, cx + r, cy + r);
        PieDataSet set = data.getDataSet();
        List<PieEntry> values = set.getValues();
        float total = total();
        if (total <= 0f) {
            return;
        }
        float angle = rotationAngle;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < values.size(); i++) {
            PieEntry e = values.get(i);
            float sweep = 360f * Math.abs(e.getValue()) / total;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(circle, angle, sweep, true, slicePaint);
            double mid = Math.toRadians(angle + sweep / 2);
            float labelR = drawHole ? r * (1 + holeRadius / 100f) / 2 : r * 0.65f;
            float lx = cx + (float) Math.cos(mid) * labelR;
            float ly = cy + (float) Math.sin(mid) * labelR;
            textPaint.setColor(entryLabelColor);
            textPaint.setTextSize(entryLabelTextSize);
            if (e.getLabel() != null) {
                canvas.drawText(e.getLabel(), lx, ly, textPaint);
            }
            if (set.isDrawValuesEnabled()) {
                String value = e.getValue() == Math.round(e.getValue()) ? String.valueOf(Math.round(e.getValue())) : String.format("%.1f", e.getValue());
                canvas.drawText(value, lx, ly + entryLabelTextSize * 1.2f, textPaint);
            }
            angle += sweep;
        }
        if (drawHole) {
            slicePaint.setColor(Color.WHITE);
            // Only a plain white hole is drawn. The library, by default, also draws a translucent
            // ring out to 55% of the radius around the hole, which this stub omits.
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, slicePaint);
        }
    }

    @Override
    protected Entry entryAt(float x, float y) {
        float dx = x - circle.centerX();
        float dy = y - circle.centerY();
        if (dx * dx + dy * dy > circle.width() * circle.width() / 4) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float a = ((angle - rotationAngle) % 360f + 360f) % 360f;
        float total = total();
        float start = 0f;
        for (PieEntry e : data.getDataSet().getValues()) {
            float sweep = 360f * Math.abs(e.getValue()) / total;
            if (a < start + sweep) {
                return e;
            }
            start += sweep;
        }
        return null;
    }

    @Override
    protected float[] positionOf(Entry e) {
        float total = total();
        float start = rotationAngle;
        for (PieEntry p : data.getDataSet().getValues()) {
            float sweep = 360f * Math.abs(p.getValue()) / total;
            if (p == e) {
                double mid = Math.toRadians(start + sweep / 2);
                float r = circle.width() / 2 * 0.65f;
                return new float[]{circle.centerX() + (float) Math.cos(mid) * r, circle.centerY() + (float) Math.sin(mid) * r};
            }
            start += sweep;
        }
        return new float[]{circle.centerX(), circle.centerY()};
    }
}
