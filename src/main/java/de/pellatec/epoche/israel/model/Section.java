/*
 * Gives sections their own database table, built through the no-argument constructor.
 */
package de.pellatec.epoche.israel.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A section of a folio that is downloaded on its own.
 */
@DatabaseTable
public class Section extends FolioPart {
    Section() {
    }
}
