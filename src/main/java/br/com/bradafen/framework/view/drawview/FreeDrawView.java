package br.com.bradafen.framework.view.drawview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view the user draws on with a finger. Each stroke keeps the paint (colour, width, alpha) it was
 * drawn with; strokes can be undone and redone, and the drawing, background included, can be taken
 * as a bitmap with getDrawScreenshot.
 */
public class FreeDrawView extends View {

    /** Receives the bitmap that getDrawScreenshot makes. */
    public interface DrawCreatorListener {

        void onDrawCreated(Bitmap draw);

        void onDrawCreationError();
    }

    /** One finished or ongoing stroke and the paint it is drawn with. */
    private static final class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undoneStrokes = new ArrayList<>();
    private Stroke currentStroke;
    private float lastX;
    private float lastY;

    private int paintColor = Color.BLACK;
    private float paintWidthPx;
    private int paintAlpha = 255;
    private ResizeBehaviour resizeBehaviour = ResizeBehaviour.CROP;

    private PathDrawnListener pathDrawnListener;
    private PathRedoUndoCountChangeListener pathRedoUndoCountChangeListener;

    public FreeDrawView(Context context) {
        this(context, null);
    }

    public FreeDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintWidthPx = dpToPx(4);
        setFocusable(true);
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setPaintWidthDp(float widthDp) {
        paintWidthPx = dpToPx(widthDp);
    }

    /** 0 is transparent and 255 opaque. */
    public void setPaintAlpha(int alpha) {
        paintAlpha = alpha;
    }

    public void setResizeBehaviour(ResizeBehaviour behaviour) {
        resizeBehaviour = behaviour;
    }

    public void setOnPathDrawnListener(PathDrawnListener listener) {
        pathDrawnListener = listener;
    }

    public void setPathRedoUndoCountChangeListener(PathRedoUndoCountChangeListener listener) {
        pathRedoUndoCountChangeListener = listener;
    }

    /** Takes back the last stroke; redoLast puts it back. */
    public void undoLast() {
        if (!strokes.isEmpty()) {
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
            notifyCounts();
        }
    }

    public void redoLast() {
        if (!undoneStrokes.isEmpty()) {
            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            invalidate();
            notifyCounts();
        }
    }

    /** Removes the strokes on the view. What was undone can still be redone. */
    public void clearDraw() {
        strokes.clear();
        currentStroke = null;
        invalidate();
        notifyCounts();
    }

    /** Forgets the undone strokes, so there is nothing left to redo. */
    public void clearHistory() {
        undoneStrokes.clear();
        notifyCounts();
    }

    public void clearDrawAndHistory() {
        clearDraw();
        clearHistory();
    }

    /**
     * Makes a bitmap of the view as it is shown, background included, and hands it to the listener;
     * a view that has no size yet, or a failure, gives onDrawCreationError.
     */
    public void getDrawScreenshot(DrawCreatorListener listener) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            listener.onDrawCreationError();
            return;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            listener.onDrawCreated(bitmap);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            listener.onDrawCreationError();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        if (currentStroke != null) {
            canvas.drawPath(currentStroke.path, currentStroke.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Stroke(newPaint());
                currentStroke.path.moveTo(x, y);
                lastX = x;
                lastY = y;
                if (pathDrawnListener != null) {
                    pathDrawnListener.onPathStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    // A quadratic curve through the midpoints keeps the stroke smooth.
                    currentStroke.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(x, y);
                    strokes.add(currentStroke);
                    currentStroke = null;
                    // A new stroke makes the undone ones unreachable.
                    undoneStrokes.clear();
                    notifyCounts();
                    invalidate();
                    if (pathDrawnListener != null) {
                        pathDrawnListener.onNewPathDrawn();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentStroke = null;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(paintColor);
        paint.setAlpha(paintAlpha);
        paint.setStrokeWidth(paintWidthPx);
        return paint;
    }

    private void notifyCounts() {
        if (pathRedoUndoCountChangeListener != null) {
            pathRedoUndoCountChangeListener.onUndoCountChanged(strokes.size());
            pathRedoUndoCountChangeListener.onRedoCountChanged(undoneStrokes.size());
        }
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
