/*
 * Hands out ORMLite DAOs for folios and articles from the shared open helper.
 */
package de.pellatec.epoche.israel.persistence;

import com.j256.ormlite.dao.Dao;

import de.pellatec.epoche.israel.model.Article;
import de.pellatec.epoche.israel.model.Folio;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The DAOs of the stored content.
 */
@Singleton
public class PersistenceManager {
    private final ApplicationOpenHelper _helper;

    @Inject
    public PersistenceManager(ApplicationOpenHelper helper) {
        _helper = helper;
    }

    /**
     * Keyed by the folio id.
     */
    public Dao<Folio, String> getFolioDao() throws SQLException {
        return _helper.getDao(Folio.class);
    }

    /**
     * Keyed by the article's storage id, the folio id and part id joined with a slash.
     */
    public Dao<Article, String> getArticleDao() throws SQLException {
        return _helper.getDao(Article.class);
    }
}
