/*
 * Library activity that picks an HTML or a native library fragment depending on whether HTML
 * library assets are available. It shows the authentication dialog on request and routes sign-in
 * either to the library fragment or to LibraryModel. Its services arrive from the application
 * graph in the constructor, before onCreate runs.
 */
package de.pellatec.epoche.israel;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import de.pellatec.epoche.israel.auth.AuthProgressDialogFactory;
import de.pellatec.epoche.israel.auth.AuthenticationFragment;
import de.pellatec.epoche.israel.auth.AuthenticationHandlerFactory;
import de.pellatec.epoche.israel.auth.ISignInHandler;
import de.pellatec.epoche.israel.configuration.SettingsService;
import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.library.model.LibraryModel;
import de.pellatec.epoche.israel.library.operation.SignIn;
import de.pellatec.epoche.israel.purchasing.PurchasingActivity;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.utils.AssetUtils;
import de.pellatec.epoche.israel.utils.DeviceUtils;
import de.pellatec.epoche.israel.utils.ExternalIntentHandler;
import de.pellatec.epoche.israel.utils.NetworkUtils;

import javax.inject.Inject;

/**
 * Activity which displays the Folio library View of the app.
 */
public class LibraryActivity extends PurchasingActivity implements ISignInHandler {
    
    @Inject ExternalIntentHandler _externalIntentHandler;
    @Inject LibraryModel _libraryModel;
    @Inject AuthenticationHandlerFactory _authenticationHandlerFactory;
    @Inject AuthProgressDialogFactory _authProgressDialogFactory;
    @Inject NetworkUtils _networkUtils;
    @Inject DeviceUtils _deviceUtils;
    @Inject SettingsService _settingsService;
    @Inject AssetUtils _assetUtils;
    
    public LibraryActivity() {
        super();
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        

        // Finishes when launched with FLAG_ACTIVITY_NEW_TASK into a task it does not root. An
        // intent carrying that flag alongside others still passes the mask test, and the instance
        // exits before any layout is set.
        if (!isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK) {
            DpsLog.w(DpsLogCategory.ACTIVITY, "FolioActivity should only launch as the root activity. Finishing.");
            finish();
            return;
        }

        _deviceUtils.setOrientationFromManifestLock(this);

        super.setContentView(R.layout.activity_library);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        
        // After recreation the existing fragment is found by tag and reused, so the HTML-or-native
        // choice is made only when no fragment exists yet.
        Fragment fragment = getFragmentManager().findFragmentByTag("libraryFragmentTag");
        
        if (fragment == null) { 
            if (isHTMLLibraryEnabled()) 
                fragment = new HtmlLibraryFragment();
            else
                fragment = new NativeLibraryFragment();
        } 
        
        // Replacing with the same tag keeps at most one library fragment in the container,
        // including when a reused fragment is re-added.
        transaction.replace(R.id.library_container, fragment, "libraryFragmentTag");
        transaction.commit();
    }

    public void showAuthentication() {
        // The tag check prevents a second authentication dialog. executePendingTransactions
        // commits the show at once, so an immediate repeat call already finds the tag.
        if (getFragmentManager().findFragmentByTag("authDialog") == null) {      
            AuthenticationFragment newFragment = new AuthenticationFragment();
            newFragment.show(getFragmentManager(), "authDialog");
            getFragmentManager().executePendingTransactions();
        }
    }
    
    /**
     * True whenever the HTML library assets are available, which matches the fragment choice made
     * in onCreate.
     */
    public boolean shouldDisableNativeAlert() {
        return isHTMLLibraryEnabled();    
    }
    
    private boolean isHTMLLibraryEnabled() {
        return _assetUtils.isHtmlLibraryAvailable();    
    }
    
    @Override
    public SignIn signIn(final String username, final String password) {
        Fragment fragment = getFragmentManager().findFragmentByTag("libraryFragmentTag");
        
        SignIn signInOperation = null;
        
        // The library fragment handles sign-in itself when it implements ISignInHandler; otherwise
        // the model does.
        if (fragment instanceof ISignInHandler)
            signInOperation = ((ISignInHandler) fragment).signIn(username, password);
        else
            signInOperation = _libraryModel.signIn(username, password);
        
        // A null result sends the same credentials back through signIn once the current
        // state-changing operation is removed. The retry's result is discarded, and a fresh null
        // adds another one-shot handler, so callers must treat null as deferred.
        if (signInOperation == null) {
            // Another operation is running; retry once it has been removed
            _libraryModel.getCurrentStateChangingOperation().getRemovedSignal().addOnce(new Signal.Handler() {
                @Override
                public void onDispatch(Object data) {
                    signIn(username, password);
                }});
            return null;
        } else {
            return signInOperation;
        }
    }
}
