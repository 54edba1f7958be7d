/*
 * Counts holders with retain and release under the object's lock and, at zero, hands the bitmap to
 * BitmapPool.put or recycles it.
 */
package de.pellatec.epoche.israel.image;

import android.graphics.Bitmap;

/**
 * A bitmap shared by reference count. It starts with one reference, its creator's, and every
 * holder releases the reference it took. When the last one is released the bitmap goes to the
 * pool, or is recycled when there is none, so no holder may draw it after releasing.
 */
public class RefCountedBitmap {
    private final Bitmap _bitmap;
    private final BitmapPool _pool;
    private int _count = 1;

    public RefCountedBitmap(Bitmap bitmap, BitmapPool pool) {
        _bitmap = bitmap;
        _pool = pool;
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public synchronized void retain() {
        _count++;
    }

    public void release() {
        synchronized (this) {
            // From 1, retain makes 2; the first release returns here, and the second reaches 0 and
            // passes the bitmap on outside the lock.
            if (--_count != 0) {
                return;
            }
        }
        if (_pool != null) {
            _pool.put(_bitmap);
        } else {
            _bitmap.recycle();
        }
    }
}
