/*
 * Caches previews on disk, pairing each PNG file with a database row keyed by folio id,
 * orientation, width and height. Lookups go through RecordManager and count a row only while its
 * file still exists. A row whose file has vanished therefore reads as a miss, and the next
 * cachePreview refills it. Writes and trimming are serialised on this object's monitor, but reads
 * are not; getPreview decodes the file at the descriptor's size, and the caller owns the result.
 */
package de.pellatec.epoche.israel.library.preview;

import android.graphics.Bitmap;

import com.j256.ormlite.dao.Dao;

import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.image.BitmapFactory;
import de.pellatec.epoche.israel.image.RefCountedBitmap;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.persistence.ApplicationOpenHelper;
import de.pellatec.epoche.israel.utils.FileUtils;
import de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor;
import de.pellatec.epoche.israel.utils.factories.StreamFactory;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * PNG files in the cache directory, each named by a FolioPreviewRecord row.
 */
public class DiskPreviewCache implements PreviewCache {
    public static class RecordManager {
        private final ApplicationOpenHelper _helper;

        public RecordManager(ApplicationOpenHelper helper) {
            _helper = helper;
        }

        private Dao<FolioPreviewRecord, Integer> getDao() throws SQLException {
            return _helper.getDao(FolioPreviewRecord.class);
        }

        /**
         * All four key columns must match. When several rows match, the first is returned; when
         * none match, the result is null.
         */
        FolioPreviewRecord find(PreviewDescriptor descriptor) throws SQLException {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("folioId", descriptor.folio.getId());
            values.put("orientation", descriptor.orientation);
            values.put("width", descriptor.dimensions.width);
            values.put("height", descriptor.dimensions.height);
            List<FolioPreviewRecord> records = getDao().queryForFieldValuesArgs(values);
            return records.isEmpty() ? null : records.get(0);
        }

        List<FolioPreviewRecord> findAll() throws SQLException {
            return getDao().queryForAll();
        }

        void save(FolioPreviewRecord record) throws SQLException {
            getDao().createOrUpdate(record);
        }

        void delete(FolioPreviewRecord record) throws SQLException {
            getDao().delete(record);
        }
    }

    private final File _cacheDir;
    private final RecordManager _recordManager;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final BitmapFactory _bitmapFactory;

    public DiskPreviewCache(File cacheDir, RecordManager recordManager, FileUtils fileUtils, StreamFactory streamFactory,
            BitmapFactory bitmapFactory, BackgroundExecutor executor) {
        _cacheDir = cacheDir;
        _recordManager = recordManager;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _bitmapFactory = bitmapFactory;
    }

    private File findCachedFile(PreviewDescriptor descriptor) throws SQLException {
        FolioPreviewRecord record = _recordManager.find(descriptor);
        return record != null && record.cachedImageFile.exists() ? record.cachedImageFile : null;
    }

    @Override
    public RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws Exception {
        File file = findCachedFile(descriptor);
        if (file == null) {
            return null;
        }
        InputStream input = _streamFactory.createFileInputStream(file);
        try {
            // The stream is closed whether decoding succeeds or throws.
            return _bitmapFactory.decode(input, descriptor.dimensions.width, descriptor.dimensions.height);
        } finally {
            input.close();
        }
    }

    @Override
    public boolean hasPreview(PreviewDescriptor descriptor) throws SQLException {
        return findCachedFile(descriptor) != null;
    }

    @Override
    public synchronized void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) throws Exception {
        FolioPreviewRecord record = _recordManager.find(descriptor);
        if (record != null && record.cachedImageFile.exists()) {
            // An existing file is kept as it is, so caching the same descriptor again writes
            // nothing.
            return;
        }
        // A row left behind by a vanished file is reused, and only its file is rewritten.
        if (record == null) {
            record = new FolioPreviewRecord();
            record.folioId = descriptor.folio.getId();
            record.orientation = descriptor.orientation;
            record.width = descriptor.dimensions.width;
            record.height = descriptor.dimensions.height;
        }
        // Non-word characters in the id become underscores. For example, id "a.b c" at 300x0 gives
        // a_b_c-<orientation>-300x0.png, and the same descriptor always maps to the same path.
        File file = _fileUtils.createFile(new File(_cacheDir, descriptor.folio.getId().replaceAll("\\W", "_") + "-"
                + descriptor.orientation + "-" + descriptor.dimensions.width + "x" + descriptor.dimensions.height + ".png").getPath());
        OutputStream output = _streamFactory.createFileOutputStream(file);
        try {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, output);
        } finally {
            output.close();
        }
        // The row is saved only after the file has been written and closed, so a failed write
        // saves no row that points at the new file.
        record.cachedImageFile = file;
        _recordManager.save(record);
    }

    @Override
    public synchronized void trimCache(List<Folio> foliosToKeep) {
        Set<String> folioIds = new HashSet<String>();
        // Ids are copied while holding the list's monitor, so a caller that guards the list with
        // that monitor cannot change it mid-copy. Matching is by folio id.
        synchronized (foliosToKeep) {
            for (Folio folio : foliosToKeep) {
                folioIds.add(folio.getId());
            }
        }
        try {
            for (FolioPreviewRecord record : _recordManager.findAll()) {
                if (!folioIds.contains(record.folioId)) {
                    // The file is deleted before its row. If the row delete then fails, the
                    // leftover row points at a missing file, which lookups treat as no preview.
                    _fileUtils.delete(record.cachedImageFile);
                    _recordManager.delete(record);
                }
            }
        } catch (SQLException e) {
            // A database failure ends the trim, and rows already handled stay deleted.
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "Trimming the disk preview cache failed");
        }
    }
}
