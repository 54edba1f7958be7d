package de.pellatec.epoche.israel.library;

import android.app.Activity;
import android.widget.LinearLayout;

import de.pellatec.epoche.israel.library.preview.FolioPreviewProvider;
import de.pellatec.epoche.israel.library.preview.PreviewLoadPriority;

/**
 * One row of the library grid: numColumns covers side by side.
 */
public class CoverGroup extends LinearLayout {
    private final CoverView[] _coverViews;

    public CoverGroup(Activity activity, int numColumns, int horizontalSpacing, int verticalSpacing,
            PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, FolioPreviewProvider previewProvider) {
        super(activity);
        setOrientation(HORIZONTAL);
        _coverViews = new CoverView[numColumns];
        for (int i = 0; i < numColumns; i++) {
            _coverViews[i] = new CoverView(activity);
            addView(_coverViews[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public int getNumColumns() {
        return _coverViews.length;
    }

    public CoverView getCoverView(int column) {
        return _coverViews[column];
    }
}
