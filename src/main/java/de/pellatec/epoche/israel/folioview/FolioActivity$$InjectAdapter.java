/*
 * Lets the dependency graph create and fill in FolioActivity with no reflection. The linker calls
 * attach first. It looks up one binding for each injected field by its fully qualified type key,
 * plus one members binding for the DpsActivity supertype. getDependencies then reports those
 * bindings so the graph can link and check them. Once they are linked, injectMembers copies each
 * binding's value into the matching package-private field of the activity and passes the same
 * object to the supertype binding. get pairs construction with that injection. attach must run
 * before get or injectMembers, because the binding fields stay null until it does.
 */
package de.pellatec.epoche.israel.folioview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.pellatec.epoche.israel.content.ContentFactory;
import de.pellatec.epoche.israel.content.MediaPlaybackManager;
import de.pellatec.epoche.israel.content.RendererFactory;
import de.pellatec.epoche.israel.foliomodel.parser.FolioXmlReader;
import de.pellatec.epoche.israel.folioview.controller.NavigationController;
import de.pellatec.epoche.israel.folioview.controller.ViewControllerFactory;
import de.pellatec.epoche.israel.folioview.gesture.FolioViewGestureDetector;
import de.pellatec.epoche.israel.folioview.gesture.FolioViewGestureListener;
import de.pellatec.epoche.israel.folioview.model.FolioViewModel;
import de.pellatec.epoche.israel.image.BitmapFactory;
import de.pellatec.epoche.israel.image.BitmapPool;
import de.pellatec.epoche.israel.library.model.LibraryModel;
import de.pellatec.epoche.israel.library.operation.OperationFactory;
import de.pellatec.epoche.israel.pdf.PdfManager;
import de.pellatec.epoche.israel.persistence.PersistenceManager;
import de.pellatec.epoche.israel.utils.DeviceUtils;
import de.pellatec.epoche.israel.utils.DpsActivity;
import de.pellatec.epoche.israel.utils.StorageUtils;
import de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor;
import de.pellatec.epoche.israel.utils.concurrent.ThreadUtils;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code InjectAdapter} for the constructor of {@link FolioActivity}, which
 * will inject members.
 */
public final class FolioActivity$$InjectAdapter extends Binding<FolioActivity> implements MembersInjector<FolioActivity>, Provider<FolioActivity> {
    private Binding<DeviceUtils> _deviceUtils;
    private Binding<NavigationController> _navigationController;
    private Binding<ContentFactory> _contentFactory;
    private Binding<FolioXmlReader> _folioXmlReader;
    private Binding<ViewControllerFactory> _controllerFactory;
    private Binding<LibraryModel> _libraryModel;
    private Binding<OperationFactory> _operationFactory;
    private Binding<BackgroundExecutor> _executor;
    private Binding<FolioViewModel> _viewModel;
    private Binding<RendererFactory> _rendererFactory;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<BitmapPool> _bitmapPool;
    private Binding<PdfManager> _pdfManager;
    private Binding<MediaPlaybackManager> _mediaPlaybackManager;
    private Binding<PersistenceManager> _persistenceManager;
    private Binding<ThreadUtils> _threadUtils;
    private Binding<StorageUtils> _storageUtils;
    private Binding<FolioViewGestureDetector> _gestureDetector;
    private Binding<FolioViewGestureListener> _gestureListener;
    /**
     * This is a members-only binding for the DpsActivity superclass. It provides no instance and
     * is only used to inject fields on an existing object.
     */
    private Binding<DpsActivity> supertype;

    /**
     * Creates a {@code InjectAdapter} for the constructor of
     * {@link FolioActivity}, which will inject members.
     */
    public FolioActivity$$InjectAdapter() {
        // The first key names the provided FolioActivity type, and the members/ key names its
        // field injection. false marks the binding as not a singleton, so each get builds a new
        // activity. The class argument records who required the binding.
        super("de.pellatec.epoche.israel.folioview.FolioActivity", 
              "members/de.pellatec.epoche.israel.folioview.FolioActivity", 
              false, 
              FolioActivity.class);
    }

    /*
     * (non-Javadoc)
     *
     * @see dagger.internal.Binding#attach(dagger.internal.Linker)
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Keys are fully qualified class names and must match the keys the graph provides.
        // FolioActivity.class is passed as the requiring object, so a binding that cannot be found
        // is reported against this class.
        _deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("de.pellatec.epoche.israel.utils.DeviceUtils", FolioActivity.class);
        _navigationController = (Binding<NavigationController>)linker.requestBinding("de.pellatec.epoche.israel.folioview.controller.NavigationController", FolioActivity.class);
        _contentFactory = (Binding<ContentFactory>)linker.requestBinding("de.pellatec.epoche.israel.content.ContentFactory", FolioActivity.class);
        _folioXmlReader = (Binding<FolioXmlReader>)linker.requestBinding("de.pellatec.epoche.israel.foliomodel.parser.FolioXmlReader", FolioActivity.class);
        _controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding(
                "de.pellatec.epoche.israel.folioview.controller.ViewControllerFactory", FolioActivity.class);
        _libraryModel = (Binding<LibraryModel>) linker.requestBinding(
                "de.pellatec.epoche.israel.library.model.LibraryModel", FolioActivity.class);
        _operationFactory = (Binding<OperationFactory>) linker.requestBinding(
                "de.pellatec.epoche.israel.library.operation.OperationFactory", FolioActivity.class);
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding(
                "de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor", FolioActivity.class);
        _viewModel = (Binding<FolioViewModel>) linker.requestBinding(
                "de.pellatec.epoche.israel.folioview.model.FolioViewModel", FolioActivity.class);
        _rendererFactory = (Binding<RendererFactory>) linker.requestBinding(
                "de.pellatec.epoche.israel.content.RendererFactory", FolioActivity.class);
        _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding(
                "de.pellatec.epoche.israel.image.BitmapFactory", FolioActivity.class);
        _bitmapPool = (Binding<BitmapPool>) linker.requestBinding(
                "de.pellatec.epoche.israel.image.BitmapPool", FolioActivity.class);
        _pdfManager = (Binding<PdfManager>) linker.requestBinding(
                "de.pellatec.epoche.israel.pdf.PdfManager", FolioActivity.class);
        _mediaPlaybackManager = (Binding<MediaPlaybackManager>) linker.requestBinding(
                "de.pellatec.epoche.israel.content.MediaPlaybackManager", FolioActivity.class);
        _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding(
                "de.pellatec.epoche.israel.persistence.PersistenceManager", FolioActivity.class);
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding(
                "de.pellatec.epoche.israel.utils.concurrent.ThreadUtils", FolioActivity.class);
        _storageUtils = (Binding<StorageUtils>) linker.requestBinding(
                "de.pellatec.epoche.israel.utils.StorageUtils", FolioActivity.class);

        _gestureDetector = (Binding<FolioViewGestureDetector>)linker.requestBinding("de.pellatec.epoche.israel.folioview.gesture.FolioViewGestureDetector", FolioActivity.class);
        _gestureListener = (Binding<FolioViewGestureListener>)linker.requestBinding("de.pellatec.epoche.israel.folioview.gesture.FolioViewGestureListener", FolioActivity.class);
        // The members/ prefix asks for DpsActivity's field injection rather than an instance. The
        // flags are mustHaveInjections false, so a supertype with nothing to inject is accepted,
        // and library true.
        supertype = (Binding<DpsActivity>)linker.requestBinding("members/de.pellatec.epoche.israel.utils.DpsActivity", FolioActivity.class,
            false, true);
    }

    /*
     * (non-Javadoc)
     *
     * @see dagger.internal.Binding#getDependencies(java.util.Set, java.util.Set)
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All twenty bindings go into the members-injection set and none into the get set, because
        // the activity receives them through fields rather than through constructor parameters.
        injectMembersBindings.add(_deviceUtils);
        injectMembersBindings.add(_navigationController);
        injectMembersBindings.add(_contentFactory);
        injectMembersBindings.add(_folioXmlReader);
        injectMembersBindings.add(_controllerFactory);
        injectMembersBindings.add(_libraryModel);
        injectMembersBindings.add(_operationFactory);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_viewModel);
        injectMembersBindings.add(_rendererFactory);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_bitmapPool);
        injectMembersBindings.add(_pdfManager);
        injectMembersBindings.add(_mediaPlaybackManager);
        injectMembersBindings.add(_persistenceManager);
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_storageUtils);
        injectMembersBindings.add(_gestureDetector);
        injectMembersBindings.add(_gestureListener);
        injectMembersBindings.add(supertype);
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public FolioActivity get() {
        // Builds the instance with the no-argument constructor and then runs the same field
        // injection as injectMembers, so the caller gets an object with every listed field
        // assigned.
        FolioActivity result = new FolioActivity();
        injectMembers(result);
        return result;
    }

    /* (non-Javadoc)
     * @see dagger.MembersInjector#injectMembers(java.lang.Object)
     */
    @Override
    public void injectMembers(FolioActivity object) {
        // Each get asks the linked binding for its value. Whether that value is fresh or shared
        // depends on how the binding is scoped in the graph, not on this adapter.
        object._deviceUtils = _deviceUtils.get();
        object._navigationController = _navigationController.get();
        object._contentFactory = _contentFactory.get();
        object._folioXmlReader = _folioXmlReader.get();
        object._controllerFactory = _controllerFactory.get();
        object._libraryModel = _libraryModel.get();
        object._operationFactory = _operationFactory.get();
        object._executor = _executor.get();
        object._viewModel = _viewModel.get();
        object._rendererFactory = _rendererFactory.get();
        object._bitmapFactory = _bitmapFactory.get();
        object._bitmapPool = _bitmapPool.get();
        object._pdfManager = _pdfManager.get();
        object._mediaPlaybackManager = _mediaPlaybackManager.get();
        object._persistenceManager = _persistenceManager.get();
        object._threadUtils = _threadUtils.get();
        object._storageUtils = _storageUtils.get();
        object._gestureDetector = _gestureDetector.get();
        object._gestureListener = _gestureListener.get();
        // Supertype injection runs last, after the subclass fields are set, and applies the
        // DpsActivity members binding to the same object.
        supertype.injectMembers(object);
    }
}
