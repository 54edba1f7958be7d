package de.pellatec.epoche.israel.library.operation;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Updates an installed folio to a newer version of it.
 */
@DatabaseTable
public abstract class FolioUpdate extends Operation<Void> {
}
