/*
 * Turns an image stream into a pooled, reference-counted bitmap. The platform decoder reads it at
 * full size, the result is scaled into a bitmap taken from BitmapPool, and the full-size copy is
 * recycled. The caller owns the one reference and must release it.
 */
package de.pellatec.epoche.israel.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Decodes images into bitmaps of the shared pool.
 */
@Singleton
public class BitmapFactory {
    private final BitmapPool _pool;

    @Inject
    public BitmapFactory(BitmapPool pool) {
        _pool = pool;
    }

    /**
     * Decodes the image scaled to the width (0 keeps its own) and the height (0 keeps its aspect
     * ratio). Null when the data is no image.
     */
    public RefCountedBitmap decode(InputStream input, int width, int height) {
        // Named in full because this class has the same name as the platform decoder.
        Bitmap decoded = android.graphics.BitmapFactory.decodeStream(input);
        if (decoded == null) {
            return null;
        }
        int targetWidth = width > 0 ? width : decoded.getWidth();
        // An 800x600 image asked for width 400 and height 0 becomes 400x300; the max keeps very
        // flat images, such as 1000x1 at width 10, one pixel high.
        int targetHeight = height > 0 ? height : Math.max(1, Math.round(decoded.getHeight() * (float) targetWidth / decoded.getWidth()));
        Bitmap bitmap = _pool.take(targetWidth, targetHeight);
        // A pooled bitmap still holds its last image, so it is cleared before drawing.
        bitmap.eraseColor(Color.TRANSPARENT);
        // The whole source is scaled into the target rectangle with filtering; giving both width
        // and height can change the aspect ratio.
        new Canvas(bitmap).drawBitmap(decoded, null, new Rect(0, 0, targetWidth, targetHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        decoded.recycle();
        return new RefCountedBitmap(bitmap, _pool);
    }

    /**
     * Empties the pool; recycle as in BitmapPool.clear.
     */
    public void releaseResources(boolean recycle) {
        _pool.clear(recycle);
    }
}
