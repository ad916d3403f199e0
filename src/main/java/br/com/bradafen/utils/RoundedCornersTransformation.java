/*
 * Rounds the corners of each image Glide loads. The result is a bitmap of the source's own size in
 * which only an inner rounded rectangle is painted. A BitmapShader maps the source one pixel to
 * one pixel, so the rectangle shows the source's pixels at the same spots: the margin crops the
 * image rather than scaling it down. getId feeds Glide's cache key, so each radius and margin pair
 * caches its own result.
 */
package br.com.bradafen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the corners of the loaded image. The image is drawn inset by
 * margin pixels on every side, with corners of the given radius; the margin stays transparent.
 */
public final class RoundedCornersTransformation extends BitmapTransformation {

    private final int radius;
    private final int margin;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        super(context);
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();

        // Reuses a pooled bitmap of the same size when Glide has one, and allocates a new one only
        // when the pool returns null.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For a 100 x 80 source with margin 10, the rectangle runs from (10, 10) to (90, 70); the
        // same radius is used on both axes, so the corners are circular.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ")";
    }
}
