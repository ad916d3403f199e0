/*
 * Draws the ten colours as equal-width cells and maps the touch x to a cell index. onTouchEvent
 * stores that index in selectedIndex and invalidates, and onDraw raises that one cell. The
 * listener hears only changes, so it is not called again while a drag stays in one cell.
 */
package br.com.bradafen.framework.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour cells. Touching a cell selects its colour and tells the listener; the selected
 * cell is drawn full height, the others a little shorter.
 */
public class LineColorPicker extends View {

    private final int[] colors = {
            Color.BLACK,
            Color.DKGRAY,
            Color.parseColor("#d32f2f"),
            Color.parseColor("#f57c00"),
            Color.parseColor("#fbc02d"),
            Color.parseColor("#388e3c"),
            Color.parseColor("#1976d2"),
            Color.parseColor("#7b1fa2"),
            Color.parseColor("#5d4037"),
            Color.WHITE
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, so the first cell shows as selected before any touch, and touching it first
     * calls no listener.
     */
    private int selectedIndex = 0;
    private OnColorChangedListener onColorChangedListener;

    public LineColorPicker(Context context) {
        this(context, null);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (float) getWidth() / colors.length;
        // Unselected cells start a quarter of the way down: on a view 40 px tall they span 10 to
        // 40.
        float unselectedTop = getHeight() / 4f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * cellWidth, i == selectedIndex ? 0 : unselectedTop, (i + 1) * cellWidth, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return false;
        }
        if (getWidth() > 0) {
            // Proportional mapping: on a view 500 px wide, x = 260 gives 260 * 10 / 500 = 5.2,
            // truncated to 5.
            int index = (int) (event.getX() * colors.length / getWidth());
            // A drag past either edge gives x below 0 or beyond the width, so the index is clamped
            // to 0..9.
            index = Math.max(0, Math.min(colors.length - 1, index));
            if (index != selectedIndex) {
                selectedIndex = index;
                invalidate();
                if (onColorChangedListener != null) {
                    onColorChangedListener.onColorChanged(colors[index]);
                }
            }
        }
        // Returns true even when nothing changed, so the view keeps getting the gesture's MOVE and
        // UP events.
        return true;
    }
}
