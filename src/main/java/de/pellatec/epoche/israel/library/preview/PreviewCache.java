/*
 * Extends a preview source with storing, checking and trimming, which the memory and disk caches
 * implement.
 */
package de.pellatec.epoche.israel.library.preview;

import de.pellatec.epoche.israel.image.RefCountedBitmap;
import de.pellatec.epoche.israel.model.Folio;

import java.util.List;

/**
 * A store of preview images.
 */
public interface PreviewCache extends PreviewProvider {
    /**
     * The caller keeps its reference; a cache that holds on to the bitmap takes its own.
     */
    void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) throws Exception;

    /**
     * Checks presence without loading the image; the prefetcher uses it to skip descriptors
     * already cached.
     */
    boolean hasPreview(PreviewDescriptor descriptor) throws Exception;

    /**
     * Keeps only the previews of the listed folios.
     */
    void trimCache(List<Folio> foliosToKeep) throws InterruptedException;
}
