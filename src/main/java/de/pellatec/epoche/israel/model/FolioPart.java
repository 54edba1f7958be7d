/*
 * Base for stored parts of a folio: a part id, a database key built from folio and part ids, a
 * link to the folio and an install flag guarded by a key.
 */
package de.pellatec.epoche.israel.model;

import com.j256.ormlite.field.DatabaseField;

import de.pellatec.epoche.israel.utils.ModificationKey;

/**
 * A part of a folio, kept in the folio's parts map under its id.
 */
public abstract class FolioPart extends ContentImpl {
    /**
     * The folio id and the part id, so that parts of different folios never collide.
     */
    @DatabaseField(id = true)
    protected String _storageId;

    @DatabaseField(columnName = "partId")
    protected String _id;

    /**
     * Stored as the folio's id in the column folio_id.
     */
    @DatabaseField(foreign = true, columnName = "folio_id")
    protected Folio _folio;

    @DatabaseField(columnName = "installed")
    protected boolean _installed;

    protected FolioPart() {
    }

    protected FolioPart(Folio folio, String id) {
        _folio = folio;
        _id = id;
        // Example: folio f1 and part a1 give the storage id f1/a1.
        _storageId = folio.getId() + "/" + id;
    }

    public String getId() {
        return _id;
    }

    public String getLocalStorageId() {
        return _storageId;
    }

    public Folio getFolio() {
        return _folio;
    }

    public boolean isInstalled() {
        return _installed;
    }

    public void setInstalled(ModificationKey key, boolean installed) {
        // Which key passes depends on whether the part already shares its folio's key, as
        // Article.attachTo arranges.
        checkKey(key);
        _installed = installed;
    }
}
