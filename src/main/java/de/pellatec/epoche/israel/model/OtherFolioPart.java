/*
 * Gives such parts a database table of their own, built through the no-argument constructor.
 */
package de.pellatec.epoche.israel.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A part of a folio that is neither an article nor a section.
 */
@DatabaseTable
public class OtherFolioPart extends FolioPart {
    OtherFolioPart() {
    }
}
