package de.pellatec.epoche.israel.library.operation;

/**
 * Byte counts of one folio download.
 */
public class FolioDownloadProgress extends DownloadProgress {
    public FolioDownloadProgress(long totalSize) {
        super(totalSize);
    }
}
