package de.pellatec.epoche.israel.library;

import android.content.Context;
import android.widget.TextView;

import de.pellatec.epoche.israel.model.Folio;

/**
 * One cover of the library grid.
 */
public class CoverView extends TextView {
    private Folio _folio;

    public CoverView(Context context) {
        super(context);
    }

    public Folio getFolio() {
        return _folio;
    }

    /**
     * Null clears the cover.
     */
    public void setFolio(Folio folio) {
        _folio = folio;
        setText(folio == null ? "" : folio.getMagazineTitle() + " " + folio.getFolioNumber());
    }
}
