/*
 * Lays out the article WebView as full-size content and the table-of-contents list as a left
 * drawer of fixed width.
 */
package de.pellatec.epoche.israel.folioview.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ListView;

/**
 * The reader's root view: the article content with the table of contents as its left drawer.
 */
public class FolioDrawerLayout extends DrawerLayout {
    private static final int TOC_WIDTH_DP = 280;

    private final WebView _articleView;
    private final ListView _tocView;

    public FolioDrawerLayout(Context context, WebView articleView, ListView tocView) {
        super(context);
        _articleView = articleView;
        _tocView = tocView;
        // Added first, as DrawerLayout treats the child without a drawer gravity as its main
        // content.
        addView(articleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tocView.setBackgroundColor(Color.WHITE);
        // 280 dp in pixels: at density 2.0 the drawer is 560 px wide; the cast truncates any
        // fraction.
        int tocWidth = (int) (TOC_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        addView(tocView, new LayoutParams(tocWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    public WebView getArticleView() {
        return _articleView;
    }

    public ListView getTocView() {
        return _tocView;
    }
}
