/*
 * Keeps previews in a map guarded by this object's monitor, and the map owns one reference per
 * entry. getPreview retains once more for the caller, and trimming releases the reference of each
 * removed entry.
 */
package de.pellatec.epoche.israel.library.preview;

import de.pellatec.epoche.israel.image.RefCountedBitmap;
import de.pellatec.epoche.israel.model.Folio;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds one reference to each cached bitmap.
 */
public class MemoryPreviewCache implements PreviewCache {
    private final Map<PreviewDescriptor, RefCountedBitmap> _previews = new HashMap<PreviewDescriptor, RefCountedBitmap>();

    @Override
    public synchronized RefCountedBitmap getPreview(PreviewDescriptor descriptor) {
        RefCountedBitmap bitmap = _previews.get(descriptor);
        if (bitmap != null) {
            // The caller gets its own reference and must release it.
            bitmap.retain();
        }
        return bitmap;
    }

    @Override
    public synchronized boolean hasPreview(PreviewDescriptor descriptor) {
        return _previews.containsKey(descriptor);
    }

    @Override
    public synchronized void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) {
        // The retain comes before the replaced entry is released, so caching the same bitmap twice
        // never lets its count pass through zero.
        bitmap.retain();
        RefCountedBitmap previous = _previews.put(descriptor, bitmap);
        if (previous != null) {
            previous.release();
        }
    }

    @Override
    public synchronized void trimCache(List<Folio> foliosToKeep) {
        for (Iterator<Map.Entry<PreviewDescriptor, RefCountedBitmap>> entries = _previews.entrySet().iterator(); entries.hasNext();) {
            Map.Entry<PreviewDescriptor, RefCountedBitmap> entry = entries.next();
            // This uses the list's contains, so Folio equality decides which entries stay.
            if (!foliosToKeep.contains(entry.getKey().folio)) {
                entry.getValue().release();
                entries.remove();
            }
        }
    }
}
