/*
 * Runs on the executor as the library's state-changing operation. It reads the folio and article
 * tables, then the catalogue from the distribution service, and writes into the model's concurrent
 * folio map.
 */
package de.pellatec.epoche.israel.library.operation;

import com.j256.ormlite.stmt.SelectArg;

import de.pellatec.epoche.israel.distribution.DistributionService;
import de.pellatec.epoche.israel.library.model.LibraryModel;
import de.pellatec.epoche.israel.model.Article;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.persistence.PersistenceManager;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the catalogue and brings the library model up to date. Stored folios are put into the
 * model first, with their articles, so a folio keeps its local state (installed, viewable, scroll
 * position) and only its catalogue data is replaced.
 */
public class LibraryUpdate extends Operation<Void> {
    @Inject LibraryModel _libraryModel;
    @Inject DistributionService _distributionService;
    @Inject PersistenceManager _persistenceManager;

    public LibraryUpdate() {
        super(true);
    }

    @Override
    public void doWork() throws Throwable {
        Map<String, Folio> folios = _libraryModel.getFolios();
        for (Folio stored : _persistenceManager.getFolioDao().queryForAll()) {
            // A folio already in the model keeps its instance and articles; stored articles are
            // loaded only into a newly added folio.
            if (folios.putIfAbsent(stored.getId(), stored) == null) {
                for (Article article : _persistenceManager.getArticleDao().queryBuilder().orderBy("articleIndex", true)
                        .where().eq("folio_id", new SelectArg(stored.getId())).query()) {
                    stored.addArticle(article);
                }
            }
        }
        JSONArray catalogue = _distributionService.getCatalogue();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject entry = catalogue.getJSONObject(i);
            String id = entry.getString("id");
            Folio folio = folios.get(id);
            // A catalogue folio not seen before gets a fresh Folio, while folios missing from the
            // catalogue stay in the map.
            if (folio == null) {
                folio = new Folio(id);
            }
            // Missing fields become null, or false for the flags, replacing any earlier value.
            folio.setMagazineTitle(entry.optString("magazineTitle", null));
            folio.setFolioNumber(entry.optString("folioNumber", null));
            folio.setProductId(entry.optString("productId", null));
            // A malformed date throws ParseException, which ends the update with that throwable;
            // folios already handled keep their new data.
            folio.setDate(entry.has("date") ? dateFormat.parse(entry.getString("date")) : null);
            folio.setFree(entry.optBoolean("free"));
            folio.setPrice(entry.optString("price", null));
            folio.setEntitlementType(entry.optString("entitlementType", null));
            folio.setStage(entry.optBoolean("stage"));
            // For a known folio this re-puts the same instance; a new one is added here.
            folios.put(id, folio);
        }
    }
}
