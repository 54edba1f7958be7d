/*
 * ORMLite table row for one cached preview image on disk: its folio, orientation, size, a version
 * number and the file holding the image.
 */
package de.pellatec.epoche.israel.library.preview;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.pellatec.epoche.israel.model.Orientation;

import java.io.File;

@DatabaseTable
public class FolioPreviewRecord {

	/**
	 * Primary key assigned by the database.
	 */
	@DatabaseField(generatedId=true)
	protected int _id;

	/**
	 * Width, height, folioId and orientation form one unique combination, so a folio has at most
	 * one row per orientation and size.
	 */
	@DatabaseField(columnName="width", uniqueCombo=true)
	protected int width = 0;

	@DatabaseField(columnName="height", uniqueCombo=true)
	protected int height = 0;

	@DatabaseField(columnName="folioId", uniqueCombo=true)
	protected String folioId = null;

	@DatabaseField(columnName="orientation", uniqueCombo=true)
	protected Orientation orientation = null;

	@DatabaseField(columnName="version")
	protected int version = 0;

	/**
	 * Stored as a serialized File object, not as a plain path column.
	 */
	@DatabaseField(dataType=DataType.SERIALIZABLE)
	protected File cachedImageFile = null;

	/* package */FolioPreviewRecord() {

	}

}
