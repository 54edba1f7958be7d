package de.pellatec.epoche.israel.folioview.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;

/**
 * The reader's root view: the article content with the table of contents as its left drawer.
 */
public class FolioDrawerLayout extends DrawerLayout {
    public FolioDrawerLayout(Context context) {
        super(context);
    }
}
