/*
 * Persists one issue as a row and holds its articles in memory, in a list for reading order and in
 * a map by part id. Catalogue fields have open setters, while install state, viewability and
 * volume id need the folio's key, which addArticle also hands to each article. The collections are
 * guarded by the folio's lock and read only through copies, and persist writes the folio row
 * before its article rows.
 */
package de.pellatec.epoche.israel.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.foliomodel.SupportedOrientations;
import de.pellatec.epoche.israel.persistence.PersistenceManager;
import de.pellatec.epoche.israel.utils.ModificationKey;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One issue of the publication: its catalogue data from the distribution service, its structure
 * from its Folio.xml, and the local state of its download and reading.
 */
@DatabaseTable
public class Folio extends ContentImpl {
    /**
     * Primary key; also the local storage id and the prefix of every part's storage id.
     */
    @DatabaseField(id = true)
    String _id;

    @DatabaseField(columnName = "magazineTitle")
    String _magazineTitle;

    @DatabaseField(columnName = "folioNumber")
    String _folioNumber;

    @DatabaseField(columnName = "productId")
    String _productId;

    @DatabaseField(columnName = "date")
    Date _date;

    @DatabaseField(columnName = "free")
    boolean _free;

    @DatabaseField(columnName = "price")
    String _price;

    @DatabaseField(columnName = "entitlementType")
    String _entitlementType;

    @DatabaseField(columnName = "stage")
    boolean _stage;

    @DatabaseField(columnName = "rightBinding")
    boolean _rightBinding;

    /**
     * Defaults to BOTH when no orientation has been set.
     */
    @DatabaseField(columnName = "supportedOrientations")
    SupportedOrientations _supportedOrientations = SupportedOrientations.BOTH;

    /**
     * Kept as an absolute path string, null while the folio has no folder.
     */
    @DatabaseField(columnName = "root")
    String _rootPath;

    @DatabaseField(columnName = "installed")
    boolean _installed;

    @DatabaseField(columnName = "viewable")
    boolean _viewable;

    @DatabaseField(columnName = "volumeId")
    String _volumeId;

    /**
     * Stored as the serialized form of the object; starts at BEGINNING for a folio never read.
     */
    @DatabaseField(columnName = "scrollPosition", dataType = DataType.SERIALIZABLE)
    ScrollPosition _scrollPosition = ScrollPosition.BEGINNING;

    /**
     * Articles in reading order; every article is also in the parts map under its id.
     */
    private final List<Article> _articles = new ArrayList<Article>();
    /**
     * Neither collection carries a database annotation, so neither is stored in the folio's row;
     * articles reach the database through persist.
     */
    private final Map<String, FolioPart> _parts = new LinkedHashMap<String, FolioPart>();

    Folio() {
    }

    public Folio(String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }

    public String getLocalStorageId() {
        return _id;
    }

    public String getMagazineTitle() {
        return _magazineTitle;
    }

    public void setMagazineTitle(String magazineTitle) {
        _magazineTitle = magazineTitle;
    }

    public String getFolioNumber() {
        return _folioNumber;
    }

    public void setFolioNumber(String folioNumber) {
        _folioNumber = folioNumber;
    }

    public String getProductId() {
        return _productId;
    }

    public void setProductId(String productId) {
        _productId = productId;
    }

    public Date getDate() {
        return _date;
    }

    public void setDate(Date date) {
        _date = date;
    }

    public boolean isFree() {
        return _free;
    }

    public void setFree(boolean free) {
        _free = free;
    }

    public String getPrice() {
        return _price;
    }

    public void setPrice(String price) {
        _price = price;
    }

    public String getEntitlementType() {
        return _entitlementType;
    }

    public void setEntitlementType(String entitlementType) {
        _entitlementType = entitlementType;
    }

    public boolean isStage() {
        return _stage;
    }

    public void setStage(boolean stage) {
        _stage = stage;
    }

    public boolean isRightBinding() {
        return _rightBinding;
    }

    public void setRightBinding(boolean rightBinding) {
        _rightBinding = rightBinding;
    }

    public SupportedOrientations getSupportedOrientations() {
        return _supportedOrientations;
    }

    public void setSupportedOrientations(SupportedOrientations supportedOrientations) {
        _supportedOrientations = supportedOrientations;
    }

    /**
     * The folder the folio's files are in, or null while it has none.
     */
    public File getRoot() {
        return _rootPath == null ? null : new File(_rootPath);
    }

    public void setRoot(File root) {
        // A null root clears the stored path.
        _rootPath = root == null ? null : root.getAbsolutePath();
    }

    public boolean isInstalled() {
        return _installed;
    }

    public void setInstalled(ModificationKey key, boolean installed) {
        // Only a holder of this folio's key may change the install state.
        checkKey(key);
        _installed = installed;
    }

    public boolean isViewable() {
        return _viewable;
    }

    public void setViewable(ModificationKey key, boolean viewable) {
        checkKey(key);
        _viewable = viewable;
    }

    public String getVolumeId() {
        return _volumeId;
    }

    public void setVolumeId(ModificationKey key, String volumeId) {
        checkKey(key);
        _volumeId = volumeId;
    }

    public ScrollPosition getScrollPosition() {
        return _scrollPosition;
    }

    public void setScrollPosition(ScrollPosition scrollPosition) {
        _scrollPosition = scrollPosition;
    }

    public synchronized List<Article> getArticles() {
        // A copy, so callers can iterate without the lock and never see later additions.
        return Collections.unmodifiableList(new ArrayList<Article>(_articles));
    }

    public synchronized Map<String, FolioPart> getPartsMap() {
        // Same copy rule as getArticles; the copy keeps insertion order.
        return Collections.unmodifiableMap(new LinkedHashMap<String, FolioPart>(_parts));
    }

    /**
     * Appends an article, made a part of this folio and changed with its key from then on.
     */
    public synchronized void addArticle(Article article) {
        // Attaching first makes the article take the folio's key before it is listed.
        article.attachTo(this);
        _articles.add(article);
        // A second article with the same id is appended to the list again, while the map keeps
        // only the newer object, still in the first one's position.
        _parts.put(article.getId(), article);
    }

    /**
     * Writes the folio and its articles to the database.
     */
    public void persist() throws SQLException {
        // The manager is looked up in the application graph on every call rather than held in a
        // field.
        PersistenceManager persistence = MainApplication.getApplication().getApplicationGraph().get(PersistenceManager.class);
        // The folio row goes first because each article row refers to it through folio_id;
        // createOrUpdate inserts or updates by id.
        persistence.getFolioDao().createOrUpdate(this);
        // Iterates a snapshot, so articles added while this runs are not written by this call.
        for (Article article : getArticles()) {
            persistence.getArticleDao().createOrUpdate(article);
        }
    }

    @Override
    public String toString() {
        return "Folio " + _id;
    }
}
