/*
 * Watches folio downloads, trims the queue to its top entry, and learns of archives.
 */
package de.pellatec.epoche.israel.library.operation;

import de.pellatec.epoche.israel.model.Folio;

public interface DownloadManager {
    public void monitor(BaseFolioDownload<?> folioDownloadOp);
    public void clearDownloadQueueExceptTop();
    public void informOfArchive(Folio folio);
}
