/*
 * doWork runs its steps in order on the operation's executor: download streams the archive to a
 * file, readArchive reads it once to check it and once more to extract it, and install updates the
 * folio. Each step reports through a fresh FolioDownloadProgress, so observers see downloaded
 * bytes first, then validated, then extracted bytes against the same total. The archive file is
 * deleted however the download and the reads end. A failure anywhere ends the operation with that
 * throwable.
 */
package de.pellatec.epoche.israel.library.operation;

import android.net.Uri;

import com.j256.ormlite.table.DatabaseTable;

import de.pellatec.epoche.israel.distribution.DistributionService;
import de.pellatec.epoche.israel.entitlement.EntitlementService;
import de.pellatec.epoche.israel.foliomodel.parser.FolioReaderException;
import de.pellatec.epoche.israel.foliomodel.parser.FolioXmlReader;
import de.pellatec.epoche.israel.model.Article;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.FolioPart;
import de.pellatec.epoche.israel.utils.StorageLocation;
import de.pellatec.epoche.israel.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

/**
 * Downloads a folio's archive into the internal volume, checks it, extracts it into the folder
 * named by the folio's storage id and installs the library's folio from its Folio.xml. The
 * archive of a non-free folio needs the signed-in user's token; a refusal ends the download with
 * the IOException naming the status.
 */
@DatabaseTable
public class FolioDownload extends BaseFolioDownload<FolioDownloadProgress> {
    private static final int BUFFER_SIZE = 8192;

    @Inject DistributionService _distributionService;
    @Inject EntitlementService _entitlementService;
    @Inject StorageUtils _storageUtils;
    @Inject FolioXmlReader _folioXmlReader;

    public FolioDownload(Folio folio) {
        super(folio);
    }

    @Override
    public void doWork() throws Throwable {
        StorageLocation location = _storageUtils.getLocation(StorageUtils.INTERNAL_VOLUME_ID);
        File archive = new File(location.getRoot(), _folio.getLocalStorageId() + ".zip");
        File dir = new File(location.getRoot(), _folio.getLocalStorageId());
        try {
            download(archive);
            // A full check pass runs first, so a broken archive fails before any file is written
            // into dir.
            readArchive(archive, dir, false);
            readArchive(archive, dir, true);
        } finally {
            // The zip is removed on success and on failure alike; only the extracted folder
            // remains.
            archive.delete();
        }
        // Outside the try, so install runs only after extraction succeeded and the archive is
        // gone.
        install(dir, location.getVolumeId());
    }

    private void download(File archive) throws IOException {
        HttpURLConnection connection = _distributionService.openArchive(_folio.getId(), _entitlementService.getToken());
        // HttpURLConnection gives -1 when the length is unknown, and that value goes into every
        // progress object as the total.
        long total = connection.getContentLengthLong();
        // Set before any data arrives. report later copies the newest progress, so readArchive
        // needs download to have run first.
        setProgress(new FolioDownloadProgress(total));
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(archive)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            long count = 0;
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
                // A new object per chunk rather than one mutated, so a handler never sees counts
                // change under it. For example, chunks of 8192, 8192 and 1000 report 8192, 16384
                // and 17384.
                FolioDownloadProgress progress = new FolioDownloadProgress(total);
                progress.setBytesDownloaded(count += n);
                setProgress(progress);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads the archive through, which checks every entry's CRC. Only with extract set are the
     * entries written into dir. The archive bytes
     * read so far are reported after each entry, as validated or as extracted bytes.
     */
    private void readArchive(File archive, File dir, boolean extract) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        try (CountingInputStream counting = new CountingInputStream(new FileInputStream(archive));
                ZipInputStream zip = new ZipInputStream(counting)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                File file = new File(dir, entry.getName());
                OutputStream out = null;
                if (extract && !entry.isDirectory()) {
                    file.getParentFile().mkdirs();
                    out = new FileOutputStream(file);
                }
                try {
                    // Read to the entry's end even when nothing is written, because ZipInputStream
                    // checks the CRC only then and throws ZipException on a mismatch.
                    for (int n; (n = zip.read(buffer)) > 0;) {
                        if (out != null) {
                            out.write(buffer, 0, n);
                        }
                    }
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
                // The count is of compressed bytes taken from the file, so it can be compared with
                // the download's total.
                report(extract, counting._count);
            }
            // The central directory after the entries is counted too.
            while (counting.read(buffer) > 0) {
            }
            // After the drain the count equals the archive's length, for example 1200 of a
            // 1200-byte download, so each pass ends at 100%.
            report(extract, counting._count);
        }
    }

    private void report(boolean extracted, long count) {
        // Validation fills the second slot and extraction the third.
        setProgress(extracted ? getProgress().with(null, null, count) : getProgress().with(null, count, null));
    }

    /**
     * Does for the library's folio, with this operation's key, what FolioActivity does for a
     * folio folder: the structure from its Folio.xml, then it and its parts installed and viewable
     * on the volume. The folio is persisted.
     */
    private void install(File dir, String volumeId) throws FolioReaderException, IOException, SQLException {
        Folio parsed = _folioXmlReader.readTopLevelFolioXml(new FileInputStream(new File(dir, "Folio.xml")), Uri.fromFile(dir));
        _folio.setRoot(dir);
        _folio.setRightBinding(parsed.isRightBinding());
        _folio.setSupportedOrientations(parsed.getSupportedOrientations());
        // Articles already known, such as those loaded from storage, are kept with their state.
        // Only a folio without articles takes the parsed ones, rebuilt to belong to _folio.
        if (_folio.getArticles().isEmpty()) {
            for (Article article : parsed.getArticles()) {
                _folio.addArticle(new Article(_folio, article.getId(), article.getIndex(), article.getRoot()));
            }
        }
        for (FolioPart part : _folio.getPartsMap().values()) {
            // Every part, then the folio, is changed with this download's key, the key its folio
            // gave it as owner.
            part.setInstalled(_key, true);
        }
        _folio.setInstalled(_key, true);
        _folio.setVolumeId(_key, volumeId);
        _folio.setViewable(_key, true);
        _folio.persist();
    }

    /**
     * Counts the bytes the zip reader has consumed from the file.
     */
    private static class CountingInputStream extends FilterInputStream {
        long _count;

        CountingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) {
                _count++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // FilterInputStream's read(byte[]) goes through this method, so no bytes are counted
            // twice.
            int n = super.read(b, off, len);
            if (n > 0) {
                _count += n;
            }
            return n;
        }
    }
}
