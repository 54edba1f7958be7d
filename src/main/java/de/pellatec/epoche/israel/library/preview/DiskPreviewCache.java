package de.pellatec.epoche.israel.library.preview;

import de.pellatec.epoche.israel.image.BitmapFactory;
import de.pellatec.epoche.israel.image.RefCountedBitmap;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.persistence.ApplicationOpenHelper;
import de.pellatec.epoche.israel.utils.FileUtils;
import de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor;
import de.pellatec.epoche.israel.utils.factories.StreamFactory;

import java.io.File;
import java.util.List;

public class DiskPreviewCache implements PreviewCache {
    public static class RecordManager {
        public RecordManager(ApplicationOpenHelper helper) {
        }
    }

    public DiskPreviewCache(File cacheDir, RecordManager recordManager, FileUtils fileUtils, StreamFactory streamFactory,
            BitmapFactory bitmapFactory, BackgroundExecutor executor) {
    }

    @Override
    public void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) {
    }

    @Override
    public void trimCache(List<Folio> foliosToKeep) {
    }
}
