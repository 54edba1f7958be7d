/*
 * Hosts the banner page in a WebView of fixed height that fills the width. The mediator is handed
 * the page before the page is loaded.
 */
package de.pellatec.epoche.israel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import de.pellatec.epoche.israel.jsapi.LibraryApiMediator;
import de.pellatec.epoche.israel.utils.AssetUtils;

/**
 * The banner above the covers that invites a signed-out reader to sign in: the page shipped in
 * assets, whose buttons reach the sign-in dialog and the settings screen through a
 * LibraryApiMediator.
 */
public class EntitlementBannerView extends FrameLayout {
    public static final String BANNER_URL = "file:///android_asset/" + AssetUtils.ENTITLEMENT_BANNER_ASSET;
    private static final int HEIGHT_DP = 64;

    public EntitlementBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebView page = new WebView(context);
        new LibraryApiMediator(page);
        page.loadUrl(BANNER_URL);
        // HEIGHT_DP is turned into pixels by the screen density; for example, 64 at density 2.0
        // gives 128.
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (HEIGHT_DP * getResources().getDisplayMetrics().density)));
    }
}
