package de.pellatec.epoche.israel.library.operation;

import de.pellatec.epoche.israel.model.Folio;

/**
 * Parses the articles of a folio, starting at the focus index.
 */
public class FolioParse extends Operation<FolioParse.Progress> {
    public static class Progress {
    }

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
    }
}
