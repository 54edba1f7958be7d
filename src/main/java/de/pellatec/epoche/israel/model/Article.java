/*
 * Persists one article of a folio with its position, folder and the data read from its own
 * Folio.xml. It is created unparsed, joined to its folio through Folio.addArticle, and filled in
 * by updateWith.
 */
package de.pellatec.epoche.israel.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.pellatec.epoche.israel.model.vo.ArticleDescriptor;
import de.pellatec.epoche.israel.utils.ModificationKey;

import java.io.File;

/**
 * One article of a folio, in its own folder. Title and content file are known once its Folio.xml
 * has been parsed.
 */
@DatabaseTable
public class Article extends FolioPart {
    @DatabaseField(columnName = "articleIndex")
    int _index;

    @DatabaseField(columnName = "root")
    String _rootPath;

    @DatabaseField(columnName = "title")
    String _title;

    @DatabaseField(columnName = "contentFile")
    String _contentFile;

    @DatabaseField(columnName = "parsed")
    boolean _parsed;

    Article() {
    }

    public Article(Folio folio, String id, int index, File root) {
        super(folio, id);
        _index = index;
        // Stored as an absolute path string; getRoot rebuilds the File from it.
        _rootPath = root.getAbsolutePath();
    }

    public int getIndex() {
        return _index;
    }

    public File getRoot() {
        return new File(_rootPath);
    }

    public String getTitle() {
        return _title;
    }

    /**
     * The content file, or null until the article has been parsed.
     */
    public File getContentFile() {
        // Example: root /f/a1 and content file index.html give /f/a1/index.html.
        return _contentFile == null ? null : new File(getRoot(), _contentFile);
    }

    public boolean isParsed() {
        return _parsed;
    }

    public void updateWith(ModificationKey key, ArticleDescriptor descriptor) {
        // Until attachTo has run, the article still has its own key, so the folio's key is
        // rejected here.
        checkKey(key);
        _title = descriptor.title;
        _contentFile = descriptor.contentFile;
        _parsed = true;
    }

    void attachTo(Folio folio) {
        _folio = folio;
        // From here on the article accepts only the folio's key.
        folio.shareKeyWith(this);
    }
}
