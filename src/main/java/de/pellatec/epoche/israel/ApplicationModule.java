package de.pellatec.epoche.israel;

import de.pellatec.epoche.israel.auth.AuthenticationFragment;
import de.pellatec.epoche.israel.auth.AuthenticationProvider;
import de.pellatec.epoche.israel.entitlement.EntitlementService;
import de.pellatec.epoche.israel.folioview.FolioActivity;
import de.pellatec.epoche.israel.jsapi.ReadingApiMediator;
import de.pellatec.epoche.israel.library.CoverGridView;
import de.pellatec.epoche.israel.library.model.LibraryViewModel;
import de.pellatec.epoche.israel.library.operation.ArticleParse;
import de.pellatec.epoche.israel.library.operation.FolioParse;
import de.pellatec.epoche.israel.library.operation.LibraryUpdate;
import de.pellatec.epoche.israel.library.operation.SignIn;
import de.pellatec.epoche.israel.persistence.PersistenceManager;
import de.pellatec.epoche.israel.persistence.UpgradeHelper;

import dagger.Module;
import dagger.Provides;

/**
 * The application's object graph. Everything that injects itself or is taken from the graph by
 * class is listed in injects.
 */
@Module(injects = {
        LibraryActivity.class,
        FolioActivity.class,
        HtmlLibraryFragment.class,
        NativeLibraryFragment.class,
        CoverGridView.class,
        AuthenticationFragment.class,
        LibraryViewModel.class,
        ReadingApiMediator.class,
        ArticleParse.class,
        FolioParse.class,
        LibraryUpdate.class,
        SignIn.class,
        UpgradeHelper.class,
        PersistenceManager.class
})
public class ApplicationModule {
    private final MainApplication _application;

    public ApplicationModule(MainApplication application) {
        _application = application;
    }

    @Provides
    AuthenticationProvider provideAuthenticationProvider(EntitlementService entitlementService) {
        return entitlementService;
    }
}
