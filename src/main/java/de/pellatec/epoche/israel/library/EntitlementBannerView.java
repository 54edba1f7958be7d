package de.pellatec.epoche.israel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner above the covers that invites a signed-out reader to sign in.
 */
public class EntitlementBannerView extends FrameLayout {
    public EntitlementBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
