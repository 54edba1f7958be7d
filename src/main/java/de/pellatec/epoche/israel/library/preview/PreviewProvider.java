package de.pellatec.epoche.israel.library.preview;

import de.pellatec.epoche.israel.image.RefCountedBitmap;

/**
 * A source of preview images.
 */
public interface PreviewProvider {
    /**
     * The preview, or null when this source has none. The caller owns one reference to it.
     */
    RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws Exception;
}
