package de.pellatec.epoche.israel.library;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import de.pellatec.epoche.israel.model.Folio;

/**
 * One cover of the library grid, three units wide and four high.
 */
public class CoverView extends TextView {
    private Folio _folio;

    public CoverView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public Folio getFolio() {
        return _folio;
    }

    /**
     * Null clears the cover.
     */
    public void setFolio(Folio folio) {
        _folio = folio;
        setText(folio == null ? "" : folio.getMagazineTitle() + "\n" + folio.getFolioNumber());
        setVisibility(folio == null ? INVISIBLE : VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 4 / 3, MeasureSpec.EXACTLY));
    }
}
