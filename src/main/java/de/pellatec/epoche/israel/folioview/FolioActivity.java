/*
 * Reader screen for a single folio. onCreate resolves the folio from the intent extras, either by
 * ID from the library model or by parsing a manifest at a URI, and stores it in the shared view
 * model. It then builds the HUD controller. If the folio's supported orientations exclude the
 * device's current one, it only requests the orientation. Otherwise it builds the folio view,
 * wires gestures and navigation signals, and starts a background lazy parse from the current
 * article. The running parse is shared with a signal callback under _folioParseOperationLock and
 * is cancelled when the activity finishes or changes configuration. Later callbacks persist the
 * folio on pause, recreate the activity when the displayed orientation no longer matches the
 * device, and detach signal handlers in onDestroy.
 */
package de.pellatec.epoche.israel.folioview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.R;
import de.pellatec.epoche.israel.content.ContentFactory;
import de.pellatec.epoche.israel.content.MediaPlaybackManager;
import de.pellatec.epoche.israel.content.RendererFactory;
import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.foliomodel.SupportedOrientations;
import de.pellatec.epoche.israel.foliomodel.parser.FolioReaderException;
import de.pellatec.epoche.israel.foliomodel.parser.FolioXmlReader;
import de.pellatec.epoche.israel.folioview.controller.FolioViewController;
import de.pellatec.epoche.israel.folioview.controller.HudViewController;
import de.pellatec.epoche.israel.folioview.controller.NavigationController;
import de.pellatec.epoche.israel.folioview.controller.ViewControllerFactory;
import de.pellatec.epoche.israel.folioview.gesture.FolioViewGestureDetector;
import de.pellatec.epoche.israel.folioview.gesture.FolioViewGestureListener;
import de.pellatec.epoche.israel.folioview.model.FolioViewModel;
import de.pellatec.epoche.israel.folioview.view.FolioDrawerLayout;
import de.pellatec.epoche.israel.image.BitmapFactory;
import de.pellatec.epoche.israel.image.BitmapPool;
import de.pellatec.epoche.israel.library.model.LibraryModel;
import de.pellatec.epoche.israel.library.operation.FolioParse;
import de.pellatec.epoche.israel.library.operation.Operation;
import de.pellatec.epoche.israel.library.operation.OperationFactory;
import de.pellatec.epoche.israel.model.ContentImpl;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.FolioPart;
import de.pellatec.epoche.israel.model.Orientation;
import de.pellatec.epoche.israel.model.ScrollPosition;
import de.pellatec.epoche.israel.pdf.PdfManager;
import de.pellatec.epoche.israel.persistence.PersistenceManager;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.utils.DeviceUtils;
import de.pellatec.epoche.israel.utils.DpsActivity;
import de.pellatec.epoche.israel.utils.ModificationKey;
import de.pellatec.epoche.israel.utils.StorageLocation;
import de.pellatec.epoche.israel.utils.StorageUtils;
import de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor;
import de.pellatec.epoche.israel.utils.concurrent.ThreadUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;

import javax.inject.Inject;

/**
 * This activity hosts the folio view controller
 */
public class FolioActivity extends DpsActivity {
    /**
     * These are set by the application graph in the constructor, so they are available from
     * onCreate onward. The injection adapter writes these package-private fields directly.
     */
    @Inject DeviceUtils _deviceUtils;
    @Inject NavigationController _navigationController;
    @Inject OperationFactory _operationFactory;
    @Inject BackgroundExecutor _executor;
    @Inject FolioViewModel _viewModel;
    @Inject RendererFactory _rendererFactory;
    @Inject BitmapFactory _bitmapFactory;
    @Inject BitmapPool _bitmapPool;
    @Inject PdfManager _pdfManager;
    @Inject MediaPlaybackManager _mediaPlaybackManager;
    @Inject PersistenceManager _persistenceManager;
    @Inject ThreadUtils _threadUtils;
    @Inject StorageUtils _storageUtils;
    @Inject FolioViewGestureDetector _gestureDetector;
    @Inject FolioViewGestureListener _gestureListener;
    @Inject ViewControllerFactory _controllerFactory;
    @Inject ContentFactory _contentFactory;
    @Inject FolioXmlReader _folioXmlReader;
    @Inject LibraryModel _libraryModel;
    
    /**
     * Holds the lazy parse in progress. onCreate and onDestroy write it, and _folioParseHandler
     * clears it when the work-done signal fires, so every access goes through
     * _folioParseOperationLock.
     */
    private FolioParse _folioParseOperation;
    private final Object _folioParseOperationLock = new Object();
    private FolioViewController _folioViewController;
    private HudViewController _hudController;

    /**
     * Attached with addOnce to each parse, so it runs once per started operation. It takes the
     * folio ID and clears the field under the lock, then logs. A non-null throwable on the
     * finished operation ends the activity through postParseError.
     */
    private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler = new Signal.Handler<Operation<FolioParse.Progress>>() {
        @Override
        public void onDispatch(Operation<FolioParse.Progress> content) {
            String folioId = null;
            synchronized (_folioParseOperationLock) {
                if (_folioParseOperation != null) {
                    folioId = _folioParseOperation.getFolioId();
                }
                _folioParseOperation = null;
            }
            DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Lazy parse of %s completed!", folioId == null ? "<unknown>" : folioId);
            Throwable t = content.getThrowable();
            if (t != null) {
                postParseError(t);
            }
        }
    };
    /**
     * Menu item for returning to the last saved reading position. It is null until
     * onCreateOptionsMenu inflates the menu, and it stays null when no folio view was built.
     */
    private MenuItem _backButton = null;
    /**
     * True when onCreate found the device in an orientation the folio does not allow. The activity
     * then only requests the orientation and registers no navigation handlers, and onDestroy skips
     * removing them under the same flag.
     */
    private boolean _activityNeedsRotation = false;
    private FolioDrawerLayout _contentView = null;

    /**
     * Shows the back button once a new reading position is saved. The change is posted to the UI
     * thread because the signal's dispatch thread is not fixed by this class.
     */
    private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void content) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (_backButton != null && !_backButton.isVisible()) {
                        _backButton.setVisible(true);
                    }
                }
            });
        }
    };

    /**
     * Hides the back button only when no earlier reading position remains, so repeated back
     * navigation keeps it visible until the stack is empty. It also restarts the HUD timer.
     */
    private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void content) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (_backButton != null && !_navigationController.canGoToPreviousReadingPosition()) {
                        _backButton.setVisible(false);
                    }

                    //Restart the hud timer on navigate back.
                    _hudController.startHudTimer();
                }
            });
        }
    };

    /**
     * Created in onCreate only after a folio has loaded, because it reads the current folio from
     * the view model.
     */
    private Signal.Handler<Void> _storageChangedHandler = null;

    /**
     * Constructs an instance of {@link FolioActivity}.
     */
    public FolioActivity() {
        // Inject the dependencies through the application graph.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getFolioFromExtras returns null for missing extras, an unknown ID or a failed manifest
        // parse. A folio that loads but is not viewable is rejected here as well.
        Folio folio = getFolioFromExtras(getIntent().getExtras());
        if (folio == null || !folio.isViewable()) {
            DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Failed to load a folio from the Activity extras");
            finish();
        }
        else {
            /*
             * Keep the currently viewed folio object in the view model.
             */
            _viewModel.setCurrentFolio(folio);

            // Finishes the reader when the storage location for the folio's volume ID can no
            // longer be found or can no longer be written. A null current folio is ignored.
            _storageChangedHandler = new Signal.Handler<Void>() {
                @Override
                public void onDispatch(Void content) {
                    Folio folio = _viewModel.getCurrentFolio();
                    if (folio != null) {
                        StorageLocation location = _storageUtils.getLocation(folio.getVolumeId());
                        if (location == null || !location.canWrite()) {
                            DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Storage location removed");
                            finish();
                        }
                    }
                }
            };
            _storageUtils.getStorageChangedSignal().add(_storageChangedHandler);

            /*
             * Create the hud controller and hide the hud.
             */
            _hudController = _controllerFactory.createHudViewController(this, folio);
            _hudController.hideHud();

            // Get the supported orientations to find out if we have to rotate.
            SupportedOrientations intendedOrientations = _viewModel.getOrientationToRequest();
            // NONE is treated as unloadable: the user sees the load-error toast and the activity
            // finishes.
            if (intendedOrientations == SupportedOrientations.NONE) {
                DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.folioLoadError));
                finish();
            }
            else {
                // Check if a rotation of this activity is required.
                Orientation deviceOrientation = _deviceUtils.getCurrentOrientation();
                // For example, a PORTRAIT_ONLY folio opened while the device is in LANDSCAPE sets
                // the flag to true. Any other combination, including an intended value that is
                // neither only-portrait nor only-landscape, leaves it false.
                if (intendedOrientations == SupportedOrientations.PORTRAIT_ONLY) {
                    _activityNeedsRotation = deviceOrientation == Orientation.LANDSCAPE;
                }
                else if (intendedOrientations == SupportedOrientations.LANDSCAPE_ONLY) {
                    _activityNeedsRotation = deviceOrientation == Orientation.PORTRAIT;
                }

                // Apply the device orientation
                _deviceUtils.setRequestedOrientation(this, intendedOrientations, true);

                // Only an activity that is already in a supported orientation builds its content
                // view. A rotating one has no content view until it is recreated.
                if (!_activityNeedsRotation) {
                    // Setup volume controls
                    setVolumeControlStream(AudioManager.STREAM_MUSIC);

                    _navigationController.setCurrentFolio(folio);
                    _navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
                    // These two registrations are undone in onDestroy under the same
                    // !_activityNeedsRotation condition.
                    _navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);

                    _folioViewController = _controllerFactory.createFolioController(folio, this);

                    // The controller's root view is the drawer layout whose left drawer toggleToc
                    // opens and closes.
                    _contentView = _folioViewController.getView();
                    setContentView(_contentView);

                    // Recording the orientation the view was built for lets shouldRecreate detect
                    // a later mismatch with the device.
                    _viewModel.setCurrentOrientation(deviceOrientation);

                    _gestureListener.setRoot(_contentView);
                    // Taps that the gesture listener does not handle fall to this listener. A
                    // confirmed single tap first hides the soft keyboard and clears focus, then
                    // toggles the HUD.
                    _gestureListener.setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            View focus = FolioActivity.this.getCurrentFocus();
                            if (focus != null) {
                                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                                focus.clearFocus();
                            }

                            boolean handled = false;
                            if (_hudController != null) {
                                if (_hudController.hudIsVisible()) {
                                    _hudController.hideHud();
                                }
                                else {
                                    _hudController.showHud();
                                }
                                handled = true;
                            }
                            return handled;
                        }

                        @Override
                        public boolean onDoubleTapEvent(MotionEvent e) {
                            /*
                             * We don't want the HUD to be hidden on double
                             * taps.
                             */
                            return false;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            /*
                             * We don't want the HUD to be hidden on double
                             * taps.
                             */
                            return false;
                        }
                    });

                    String folioId = folio.getId();

                    /*
                     * Determine the article index the lazy parse of the Folio XML
                     * files starts from.
                     */
                    int focusIndex = 0;
                    // For example, a folio still at BEGINNING with 12 articles and right binding
                    // starts from index 11, its last article. With left binding it starts from 0.
                    // A folio with a saved position starts from that position's focus index.
                    if (folio.getScrollPosition().equals(ScrollPosition.BEGINNING)) {
                        if (folio.isRightBinding()) {
                            focusIndex = folio.getArticles().size()-1;
                        }
                    }
                    else {
                        focusIndex = folio.getScrollPosition().getFocusIndex();
                    }

                    // Any earlier parse is cancelled before a new one is created. Creation,
                    // handler registration and start all happen under the lock, so
                    // _folioParseHandler cannot see a half-set field.
                    synchronized (_folioParseOperationLock) {
                        if (_folioParseOperation != null) {
                            _folioParseOperation.cancel();
                            _folioParseOperation = null;
                        }

                        _folioParseOperation = _operationFactory.createFolioParse(folio, focusIndex);
                        // The handler is registered before start, so the work-done dispatch cannot
                        // come before the handler is attached.
                        _folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);

                        DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Kicking off lazy parse of %s...", folioId);

                        try {
                            _folioParseOperation.start(_executor);
                        }
                        catch (Operation.DoubleStartException e) {
                            // A double start is logged and otherwise ignored, and the activity
                            // stays open.
                            DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The HUD is hidden on every resume. An orientation mismatch found now, with the screen on
        // and unlocked, triggers recreation.
        _hudController.hideHud();

        if (shouldRecreate()) {
            recreateActivity();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /*
         * The motion events will be routed to the FolioViewGestureDetector.
         */
        return _gestureDetector.onTouchEvent(event);
    }

    /**
     * Extract the folio object from the extras passed in this activity via the
     * intent.
     *
     * @param extras
     *            the intent extras, may be <code>null</code>
     * @return the folio, or <code>null</code> if it could not be loaded
     */
    private Folio getFolioFromExtras(Bundle extras) {
        // There are two ways in. A folioId looks the folio up in the library model's map, which
        // gives null for an unknown ID. Otherwise folio_dir, with optional folio_scheme and
        // folio_manifest, points at a manifest that is parsed into a standalone folio.
        Folio folio = null;

        if (extras == null) {
            DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Bundle extras are null. Arguments are required to start the folio activity");
        }
        else {
            String folioId = extras.getString("folioId");
            if (folioId != null) {
                folio = _libraryModel.getFolios().get(folioId);
            }
            else {
                Object folioDir = extras.get("folio_dir");
                if (folioDir == null) {
                    DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Folio root directory was null");
                }
                else {
                    Object scheme = extras.get("folio_scheme");
                    if (!(scheme instanceof String)) {
                        scheme = "file";
                    }

                    Object manifestFileName = extras.get("folio_manifest");
                    if (!(manifestFileName instanceof String)) {
                        manifestFileName = "Folio.xml";
                    }

                    /*
                     * This is the folio root path obtained from the intent extras. It is relative to the scheme.
                     */
                    Uri rootDir;
                    if (folioDir instanceof Uri) {
                        rootDir = (Uri)folioDir;
                    }
                    else {
                        rootDir = Uri.parse(scheme + "://" + folioDir.toString());
                    }

                    Uri topLevelXmlUri = Uri.withAppendedPath(rootDir, (String)manifestFileName);

                    ContentResolver resolver = getApplicationContext().getContentResolver();

                    try {
                        InputStream input = resolver.openInputStream(topLevelXmlUri);

                        folio = _folioXmlReader.readTopLevelFolioXml(input, rootDir);

                        try {

                            // The setters require a ModificationKey, and the folio's key is held
                            // in the modificationKey field declared on ContentImpl. Reflection
                            // reads it so the parsed folio can be marked installed, viewable and
                            // on the internal volume, and each of its parts marked installed.
                            Field modKeyField = ContentImpl.class.getDeclaredField("modificationKey");
                            modKeyField.setAccessible(true);
                            ModificationKey key = (ModificationKey)modKeyField.get(folio);

                            folio.setInstalled(key, true);
                            folio.setViewable(key, true);
                            folio.setVolumeId(key, "internal");

                            for (String existingPartKey : folio.getPartsMap().keySet()) {
                                FolioPart existingPart = folio.getPartsMap().get(existingPartKey);
                                existingPart.setInstalled(key, true);
                            }

                        }
                        catch (Exception e) {
                            // Any failure in the reflection or the setters discards the folio, so
                            // onCreate sees null and finishes.
                            DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                            folio = null;
                        }
                    }
                    catch (FolioReaderException e) {
                        // A manifest that fails to parse yields null without logging, while a
                        // missing file is logged first.
                        folio = null;
                    }
                    catch (FileNotFoundException e) {
                        DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                        folio = null;
                    }
                }
            }
        }

        return folio;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        /*
         * Hide the status bar when the window gains focus while the HUD is
         * not visible.
         */
        if (hasFocus && !_hudController.hudIsVisible()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        /*
         * When the activity is paused, we want the current folio model to be persisted.
         */
        final Folio folio = _viewModel.getCurrentFolio();
        // Persistence runs on the background executor, so onPause returns at once. The final
        // reference keeps the folio for the task even if onDestroy later clears the view model. An
        // SQLException is only logged.
        if (folio != null) {
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    DpsLog.d(DpsLogCategory.FOLIO_VIEWMODEL, "Persisting folio model for folio view: id = %s", folio.getId());
                    try {
                        folio.persist();
                    }
                    catch (SQLException e) {
                        DpsLog.e(DpsLogCategory.DATABASE, e);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Shared state is torn down only when the activity is leaving for good or being rebuilt
        // for a configuration change. A destroy for any other reason leaves the parse running and
        // the view model's folio in place.
        if (isFinishing() || isChangingConfigurations()) {
            synchronized (_folioParseOperationLock) {
                if (_folioParseOperation != null) {
                    _folioParseOperation.cancel();
                    _folioParseOperation = null;
                }
            }

            _rendererFactory.releaseResources();
            _bitmapFactory.releaseResources(false);
            _viewModel.setCurrentFolio(null);
            _viewModel.setCurrentOrientation(null);
        }

        // This activity's views and its handlers on the shared signals go in every case.
        if (_folioViewController != null) {
            _folioViewController.onDestroy();
            _folioViewController = null;
        }

        // Mirrors onCreate, which registers these handlers only when no rotation was needed.
        if (!_activityNeedsRotation) {
            _navigationController.getNewPositionSavedSignal().remove(_backStackSavedHandler);
            _navigationController.getNavigatedBackSignal().remove(_navigatedBackHandler);
        }
        _storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Without a folio view controller, as while waiting to rotate, no items are inflated, but
        // true is still returned.
        if (_folioViewController != null) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_folioview, menu);

            // The about item is not offered in the menu.
            menu.removeItem(R.id.menu_about);

            _backButton = menu.findItem(R.id.menu_back);
            // Initial visibility follows whether a previous reading position exists. The two
            // signal handlers keep it in step afterwards.
            _backButton.setVisible(_navigationController.canGoToPreviousReadingPosition());
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                _navigationController.gotoLibrary();
                break;
            case R.id.menu_back:
                _navigationController.goToLastSavedPosition();
                break;
            case R.id.menu_about:
                showAboutDialog();
                break;
            case R.id.menu_toc:
                toggleToc();
                break;
            default:
                /*
                 * We did not process this menu selection event here, return the
                 * default value.
                 */
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Called if the activity receives a new intent while it is running. The
     * activity is recreated if a different folio is requested or a reset is
     * requested.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onNewIntent()", getClass().getSimpleName(), Integer.toHexString(hashCode()));

        Bundle extras = intent.getExtras();
        // The new extras are parsed at once so the folios can be compared by reference. A library
        // folio looked up by ID is compared with the object held in the view model. A
        // manifest-based folio is parsed into a new object each time, so any non-null result
        // counts as different.
        Folio newFolio = getFolioFromExtras(extras);

        boolean isResetActivity = extras != null && extras.getBoolean("isResetActivity");

        /*
         * If the folio object has changed or a reset is requested, we want to re-initialize the
         * activity.
         */
        if (newFolio != null && newFolio != _viewModel.getCurrentFolio() || isResetActivity) {

            /*
             * We set the new intent here. If its content is read again by
             * android, the folio object will be properly loaded (see
             * getFolioFromExtras()).
             */
            setIntent(intent);
            recreate();
        }
    }

    /**
     * Posts a toast notifying the user that an error occurred and finishes this
     * activity after that.
     *
     * @param e
     *            Specifies the occurred exception.
     */
    private void postParseError(Throwable e) {
        // The work is posted to the UI thread because the parse-done handler that calls this has
        // no fixed thread. The toast and finish run after any UI work already queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.folioLoadError));
                finish();
            }
        });
    }

    /**
     * Method gets called whenever the {@link Configuration} changes. If the
     * displayed folio orientation doesn't match the device orientation, the
     * activity is recreated.
     *
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onConfigurationChanged()", getClass().getSimpleName(), Integer.toHexString(hashCode()));

        super.onConfigurationChanged(newConfig);

        if (shouldRecreate()) {
            recreateActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       boolean handled;
       // The hardware menu key toggles the table of contents instead of opening the options menu.
       // Other keys keep their default handling.
       if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleToc();
            handled = true;
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Opens or closes the left drawer of the folio view. When no view exists it only hides the
     * HUD.
     */
    private void toggleToc() {
        if (_contentView != null) {
            if (_contentView.isDrawerOpen(Gravity.LEFT)) {
                _contentView.closeDrawer(Gravity.LEFT);
            }
            else {
                _contentView.openDrawer(Gravity.LEFT);
            }
        }
        _hudController.hideHud();
    }

    private void showAboutDialog() {
        final Folio folio = _viewModel.getCurrentFolio();
        if (folio != null) {
            String dialogText = "Folio ID: " + folio.getLocalStorageId() + "\n";
            // The article reported is the one at the saved scroll position's focus index in the
            // folio's article list.
            dialogText += "Article ID: " + folio.getArticles().get(folio.getScrollPosition().getFocusIndex()).getLocalStorageId();
            // The dialog is attached to whichever activity the application reports as current,
            // which need not be this one.
            Activity currentActivity = MainApplication.getCurrentActivity();
            if (currentActivity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                builder.setMessage(dialogText);
                builder.setPositiveButton(R.string.close, null);
                builder.show();
            }
            else {
                DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
            }
        }
    }

    /**
     * @return <code>true</code> if the folio orientation matches the device
     *         orientation.
     */
    private boolean isDisplayedFolioOrientationMatchDeviceOrientation() {
        Orientation folioOrientation = _viewModel.getCurrentOrientation();
        Orientation deviceOrientation = _deviceUtils.getCurrentOrientation();

        // Reference equality on the enum means a null view-model value matches only a null device
        // orientation.
        return deviceOrientation == folioOrientation;
    }

    /**
     * The method verifies if the folio activity should be recreated.
     *
     * @return <code>true</code> if the activity should be recreated,
     *         <code>false</code> otherwise.
     */
    private boolean shouldRecreate() {
        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // All three conditions must hold. For example, a portrait view model with the device now
        // in landscape, screen on and unlocked, returns true. The same mismatch on a locked screen
        // returns false and is checked again on the next onResume.
        return !isActivityPaused() && powerManager.isScreenOn() && !isDisplayedFolioOrientationMatchDeviceOrientation();
    }

    /**
     * Re-create current activity.
     */
    private void recreateActivity() {
        // Posting to the UI thread instead of calling recreate inline lets the current lifecycle
        // callback return before the activity is torn down.
        _threadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                recreate();
            }
        }, 1L, false);
    }

    /**
     * We currently detect if the activity is paused by using the state of the
     * {@link KeyguardManager}.
     */
    private boolean isActivityPaused() {
        KeyguardManager km = (KeyguardManager)MainApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        // The result reflects only the lock screen state, not the activity lifecycle. It is true
        // while the keyguard restricts input, whether or not onPause has run.
        return km.inKeyguardRestrictedInputMode();
    }
}
