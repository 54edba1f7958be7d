/*
 * Keeps up to MAX_BITMAPS released bitmaps, and take hands one out again only on an exact size
 * match. RefCountedBitmap gives them back through put, and BitmapFactory empties the pool with
 * clear. All list access holds the pool's lock.
 */
package de.pellatec.epoche.israel.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Mutable bitmaps given back by their last holder, kept for reuse by size.
 */
@Singleton
public class BitmapPool {
    private static final int MAX_BITMAPS = 8;

    private final List<Bitmap> _bitmaps = new ArrayList<Bitmap>();

    @Inject
    public BitmapPool() {
    }

    /**
     * A pooled bitmap of this size, or a new one; its pixels are left as they are.
     */
    public Bitmap take(int width, int height) {
        synchronized (this) {
            for (Bitmap bitmap : _bitmaps) {
                if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                    // Returning right after the remove keeps the loop from going on over the
                    // changed list.
                    _bitmaps.remove(bitmap);
                    return bitmap;
                }
            }
        }
        // Allocated outside the lock, so other threads can take and put meanwhile.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * A full pool recycles the bitmap instead.
     */
    public synchronized void put(Bitmap bitmap) {
        // With 8 pooled, a ninth bitmap is recycled rather than kept.
        if (_bitmaps.size() < MAX_BITMAPS) {
            _bitmaps.add(bitmap);
        } else {
            bitmap.recycle();
        }
    }

    /**
     * With recycle the pooled bitmaps are recycled at once; otherwise the garbage collector frees
     * them.
     */
    public synchronized void clear(boolean recycle) {
        if (recycle) {
            for (Bitmap bitmap : _bitmaps) {
                bitmap.recycle();
            }
        }
        _bitmaps.clear();
    }
}
