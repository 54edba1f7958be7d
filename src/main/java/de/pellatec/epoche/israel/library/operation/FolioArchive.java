package de.pellatec.epoche.israel.library.operation;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Removes a folio's downloaded content.
 */
@DatabaseTable
public abstract class FolioArchive extends Operation<Void> {
}
