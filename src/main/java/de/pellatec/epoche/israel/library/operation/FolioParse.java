/*
 * Parses a folio's articles on the executor, one after another on the same thread, and tells the
 * view model after each one. cancel stops it before the next article.
 */
package de.pellatec.epoche.israel.library.operation;

import de.pellatec.epoche.israel.folioview.model.FolioViewModel;
import de.pellatec.epoche.israel.model.Article;
import de.pellatec.epoche.israel.model.Folio;

import java.util.List;

import javax.inject.Inject;

/**
 * Parses the articles of a folio that are not parsed yet, from the focus index outward: the focus,
 * then the next and the previous article, and so on. The first article that fails ends the parse
 * with its throwable.
 */
public class FolioParse extends Operation<FolioParse.Progress> {
    public static class Progress {
    }

    @Inject
    FolioViewModel _viewModel;

    private final Folio _folio;
    private final int _focusIndex;

    public FolioParse(Folio folio, int focusIndex) {
        super(true);
        _folio = folio;
        _focusIndex = focusIndex;
        setOwner(folio);
    }

    public String getFolioId() {
        return _folio.getId();
    }

    @Override
    public void doWork() throws Throwable {
        List<Article> articles = _folio.getArticles();
        // Distance to the farther end. For example, 10 articles with focus 3 give max(3, 6) = 6
        // and the order 3, 4, 2, 5, 1, 6, 0, 7, 8, 9.
        int farthest = Math.max(_focusIndex, articles.size() - 1 - _focusIndex);
        for (int distance = 0; distance <= farthest; distance++) {
            parse(articles, _focusIndex + distance);
            // Distance 0 would otherwise parse the focus twice.
            if (distance > 0) {
                parse(articles, _focusIndex - distance);
            }
        }
    }

    private void parse(List<Article> articles, int index) throws Throwable {
        // Indices past either end are skipped, and cancellation is checked before each article.
        if (index >= 0 && index < articles.size() && !isCancelled()) {
            Article article = articles.get(index);
            if (!article.isParsed()) {
                // ArticleParse runs inline through doWork, not as an operation of its own, so its
                // throwable ends this parse.
                new ArticleParse(article, _folio.isRightBinding()).doWork();
                _viewModel.articleParsed(article);
            }
        }
    }
}
