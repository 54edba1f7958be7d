package de.pellatec.epoche.israel.library.operation;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Downloads a folio's archive and installs it.
 */
@DatabaseTable
public class FolioDownload extends BaseFolioDownload<FolioDownloadProgress> {
    FolioDownload() {
    }

    @Override
    public void doWork() throws Throwable {
    }
}
