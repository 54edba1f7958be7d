/*
 * Adds to the shared download counts a way to derive the next progress from the last. All phases
 * share one total.
 */
package de.pellatec.epoche.israel.library.operation;

/**
 * Byte counts of one folio download, all counted in archive bytes.
 */
public class FolioDownloadProgress extends DownloadProgress {
    public FolioDownloadProgress(long totalSize) {
        super(totalSize);
    }

    /**
     * A copy with the given counts; a null count keeps this one's.
     */
    FolioDownloadProgress with(Long bytesDownloaded, Long bytesValidated, Long bytesExtracted) {
        FolioDownloadProgress next = new FolioDownloadProgress(getTotalBytes());
        override(next, null, bytesDownloaded, bytesExtracted, bytesValidated);
        return next;
    }
}
