package de.pellatec.epoche.israel.library.operation;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Updates one installed section of a folio.
 */
@DatabaseTable
public abstract class SectionUpdate extends Operation<Void> {
}
