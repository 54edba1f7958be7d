package de.pellatec.epoche.israel.webview;

import android.support.v4.app.Fragment;

/**
 * A web page shown inside the app.
 */
public class InAppBrowserFragment extends Fragment {
}
