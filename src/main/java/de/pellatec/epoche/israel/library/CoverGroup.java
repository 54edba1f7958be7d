/*
 * Builds one horizontal row of equally wide CoverViews, all sharing the given priority generator
 * and preview provider. Callers fill a row by fetching each column's view and giving it a folio.
 */
package de.pellatec.epoche.israel.library;

import android.app.Activity;
import android.widget.LinearLayout;

import de.pellatec.epoche.israel.library.preview.FolioPreviewProvider;
import de.pellatec.epoche.israel.library.preview.PreviewLoadPriority;

/**
 * One row of the library grid: numColumns covers side by side, horizontalSpacing apart and from
 * the edges, with verticalSpacing below.
 */
public class CoverGroup extends LinearLayout {
    private final CoverView[] _coverViews;

    public CoverGroup(Activity activity, int numColumns, int horizontalSpacing, int verticalSpacing,
            PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, FolioPreviewProvider previewProvider) {
        super(activity);
        setOrientation(HORIZONTAL);
        // Left padding plus one right margin per cover gives equal gaps at both edges and between
        // covers. For example, width 1000, three columns and spacing 10 leave 960, so each cover
        // is 320 wide.
        setPadding(horizontalSpacing, 0, 0, verticalSpacing);
        _coverViews = new CoverView[numColumns];
        for (int i = 0; i < numColumns; i++) {
            _coverViews[i] = new CoverView(activity, priorityGenerator, previewProvider);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.rightMargin = horizontalSpacing;
            addView(_coverViews[i], params);
        }
    }

    public int getNumColumns() {
        return _coverViews.length;
    }

    public CoverView getCoverView(int column) {
        return _coverViews[column];
    }
}
