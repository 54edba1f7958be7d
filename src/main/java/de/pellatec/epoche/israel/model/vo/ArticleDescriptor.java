/*
 * Immutable value passed to Article.updateWith, which copies both fields into the article and
 * marks it parsed.
 */
package de.pellatec.epoche.israel.model.vo;

/**
 * What an article's own Folio.xml says about it.
 */
public class ArticleDescriptor {
    public final String title;
    /**
     * The article's content file, relative to its folder.
     */
    public final String contentFile;

    public ArticleDescriptor(String title, String contentFile) {
        this.title = title;
        this.contentFile = contentFile;
    }
}
