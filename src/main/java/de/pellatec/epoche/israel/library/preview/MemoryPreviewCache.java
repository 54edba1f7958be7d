package de.pellatec.epoche.israel.library.preview;

import de.pellatec.epoche.israel.image.RefCountedBitmap;
import de.pellatec.epoche.israel.model.Folio;

import java.util.List;

public class MemoryPreviewCache implements PreviewCache {
    @Override
    public void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) {
    }

    @Override
    public void trimCache(List<Folio> foliosToKeep) {
    }
}
