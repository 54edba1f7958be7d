package de.pellatec.epoche.israel.image;

import android.graphics.Bitmap;

/**
 * A bitmap shared by reference count.
 */
public class RefCountedBitmap {
    private final Bitmap _bitmap;
    private int _count = 1;

    public RefCountedBitmap(Bitmap bitmap) {
        _bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public synchronized void retain() {
        _count++;
    }

    public synchronized void release() {
        _count--;
    }
}
