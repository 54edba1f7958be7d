/*
 * Declares the Dagger module from which the application's object graph is built. Fragments, views
 * and activities that cannot be constructor-injected call the graph's inject on themselves, as
 * NativeLibraryFragment and AuthenticationFragment do in their constructors. Classes with an
 * @Inject constructor need no provider method here. The two @Provides methods only map a broader
 * type onto the concrete class behind it, so every request for that type receives the instance the
 * graph builds for the concrete class.
 */
package de.pellatec.epoche.israel;

import de.pellatec.epoche.israel.auth.AuthenticationFragment;
import de.pellatec.epoche.israel.auth.AuthenticationProvider;
import de.pellatec.epoche.israel.entitlement.EntitlementService;
import de.pellatec.epoche.israel.folioview.FolioActivity;
import de.pellatec.epoche.israel.jsapi.LibraryApiMediator;
import de.pellatec.epoche.israel.jsapi.ReadingApiMediator;
import de.pellatec.epoche.israel.library.CoverGridView;
import de.pellatec.epoche.israel.library.CoverView;
import de.pellatec.epoche.israel.library.model.LibraryModel;
import de.pellatec.epoche.israel.library.model.LibraryViewModel;
import de.pellatec.epoche.israel.library.operation.ArticleParse;
import de.pellatec.epoche.israel.library.operation.DownloadManager;
import de.pellatec.epoche.israel.library.operation.FolioDownload;
import de.pellatec.epoche.israel.library.operation.FolioParse;
import de.pellatec.epoche.israel.library.operation.LibraryUpdate;
import de.pellatec.epoche.israel.library.operation.OperationManager;
import de.pellatec.epoche.israel.library.operation.QueuedDownloadManager;
import de.pellatec.epoche.israel.library.operation.SignIn;
import de.pellatec.epoche.israel.library.preview.FolioPreviewProvider;
import de.pellatec.epoche.israel.library.settings.SettingsActivity;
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
        CoverView.class,
        AuthenticationFragment.class,
        LibraryViewModel.class,
        LibraryModel.class,
        ReadingApiMediator.class,
        LibraryApiMediator.class,
        ArticleParse.class,
        FolioParse.class,
        FolioDownload.class,
        DownloadManager.class,
        OperationManager.class,
        LibraryUpdate.class,
        SignIn.class,
        FolioPreviewProvider.class,
        UpgradeHelper.class,
        PersistenceManager.class,
        SettingsActivity.class
})
public class ApplicationModule {
    // The application argument is not kept. The module holds no state, so nothing it provides
    // depends on which application object built it.
    public ApplicationModule(MainApplication application) {
    }

    // Anything asking for an AuthenticationProvider receives the EntitlementService. Since that
    // class is a @Singleton, the sign-in state seen through the interface belongs to the same
    // object that performs the sign-in.
    @Provides
    AuthenticationProvider provideAuthenticationProvider(EntitlementService entitlementService) {
        return entitlementService;
    }

    // Requests for DownloadManager are answered with the QueuedDownloadManager the graph builds,
    // so callers of the broader type always work with the queued implementation.
    @Provides
    DownloadManager provideDownloadManager(QueuedDownloadManager downloadManager) {
        return downloadManager;
    }
}
