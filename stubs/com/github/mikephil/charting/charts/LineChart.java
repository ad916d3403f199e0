// Stand-in for MPAndroidChart's LineChart: the library is not served by any registry here. Draws
// each data set as a polyline with circles on the points and, when asked, the area under it filled
// with the set's fill drawable.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Each data set is drawn as straight segments through its points, in order, then the circles are
 * drawn on top.
 */
public class LineChart extends BarLineChartBase<LineData> {

    private final Paint seriesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> values = set.getValues();
            if (values.isEmpty()) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < values.size(); i++) {
                Entry e = values.get(i);
                if (i == 0) {
                    line.moveTo(px(e.getX()), py(e.getY()));
                } else {
                    line.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(px(values.get(values.size() - 1).getX()), content.bottom);
                fill.lineTo(px(values.get(0).getX()), content.bottom);
                fill.close();
                int save = canvas.save();
                canvas.clipPath(fill);
                if (set.getFillDrawable() != null) {
                    set.getFillDrawable().setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                    set.getFillDrawable().draw(canvas);
                } else {
                    // With no fill drawable, the fill uses the line's own first colour at alpha
                    // 0x55. The library's default fill colour is a fixed light blue, not the line
                    // colour.
                    canvas.drawColor((set.getColor(0) & 0x00FFFFFF) | 0x55000000);
                }
                canvas.restoreToCount(save);
            }
            seriesPaint.setStyle(Paint.Style.STROKE);
            seriesPaint.setStrokeWidth(set.getLineWidth());
            // The whole line takes the set's first colour. The library colours each segment with
            // the set's colour for that entry when it has several.
            seriesPaint.setColor(set.getColor(0));
            canvas.drawPath(line, seriesPaint);
            seriesPaint.setStyle(Paint.Style.FILL);
            for (Entry e : values) {
                seriesPaint.setColor(set.getCircleColor());
                canvas.drawCircle(px(e.getX()), py(e.getY()), set.getCircleRadius(), seriesPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    seriesPaint.setColor(Color.WHITE);
                    canvas.drawCircle(px(e.getX()), py(e.getY()), set.getCircleRadius() / 2, seriesPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, e);
                }
            }
        }
    }
}
