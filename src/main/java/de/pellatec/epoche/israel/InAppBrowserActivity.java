/*
 * Hosts a single InAppBrowserFragment in the browser container. After recreation it restores the
 * saved fragment reference, and it creates a new fragment only when none was saved.
 */
package de.pellatec.epoche.israel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import de.pellatec.epoche.israel.utils.DpsFragmentActivity;
import de.pellatec.epoche.israel.webview.InAppBrowserFragment;

public class InAppBrowserActivity extends DpsFragmentActivity {

    private Fragment _fragment = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_browser);

        if (savedInstanceState == null) {
            addFragment();
        } else {
            // Reads the reference stored by onSaveInstanceState; null means none was stored, for
            // example when _fragment was null at save time.
            _fragment = getSupportFragmentManager().getFragment(savedInstanceState, "browser_fragment");
            if (_fragment == null) {
                addFragment();
            }
        }
    }
    
    private void addFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        _fragment = new InAppBrowserFragment();
        // Retained, so the browser fragment survives rotation instead of being rebuilt.
        _fragment.setRetainInstance(true);
        transaction.add(R.id.browser_container, _fragment, "browser_fragment");
        transaction.commit();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The guard keeps putFragment from being handed a null fragment.
        if (_fragment != null) {
            getSupportFragmentManager().putFragment(outState, "browser_fragment", _fragment);
        }
    }
}
