package de.pellatec.epoche.israel.library.operation;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Downloads one section of a folio.
 */
@DatabaseTable
public abstract class SectionDownload extends Operation<Void> {
}
