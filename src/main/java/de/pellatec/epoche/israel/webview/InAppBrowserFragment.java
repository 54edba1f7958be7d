/*
 * Builds a fresh WebView every time the fragment's view is created. Navigation state passes
 * between views through _webViewState: onDestroyView saves into it before destroying the view, and
 * the next onCreateView restores from it instead of loading the intent's URL again.
 */
package de.pellatec.epoche.israel.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page shown inside the app: the URL that the activity was started with (the intent's
 * data). Links open in the same view, and back goes back in its history. The fragment is
 * retained, so the history is kept across a new view.
 */
public class InAppBrowserFragment extends Fragment {
    private WebView _webView;
    private Bundle _webViewState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link loads inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Any other key, or back with no page to return to, is left to the activity.
                // Otherwise both the down and the up event are consumed and only the up steps
                // back, so one press goes back exactly one page.
                if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    webView.goBack();
                }
                return true;
            }
        });
        if (_webViewState != null) {
            webView.restoreState(_webViewState);
        } else {
            webView.loadUrl(getActivity().getIntent().getDataString());
        }
        _webView = webView;
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _webViewState = new Bundle();
        // Saved before destroy, because saveState reads the live view's history.
        _webView.saveState(_webViewState);
        _webView.destroy();
        _webView = null;
    }
}
