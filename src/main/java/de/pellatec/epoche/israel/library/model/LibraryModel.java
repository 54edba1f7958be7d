/*
 * Holds the shared library state: the folio map that LibraryUpdate fills, the signed-in flag and
 * the one current state-changing operation. Sign-in and library update exclude each other through
 * that operation, checked inside synchronized methods, and both run on the background executor.
 * Folio downloads are tracked per folio instead, so several can run beside them. Each change to
 * the current operation or the signed-in flag is dispatched on the changed signal as a one-item
 * list of PropertyChange naming the property.
 */
package de.pellatec.epoche.israel.library.model;

import de.pellatec.epoche.israel.library.operation.DownloadManager;
import de.pellatec.epoche.israel.library.operation.FolioDownload;
import de.pellatec.epoche.israel.library.operation.FolioDownloadProgress;
import de.pellatec.epoche.israel.library.operation.LibraryUpdate;
import de.pellatec.epoche.israel.library.operation.Operation;
import de.pellatec.epoche.israel.library.operation.OperationManager;
import de.pellatec.epoche.israel.library.operation.SignIn;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.PropertyChange;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;
import de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The publication's folios by id, and the operation that currently changes the library's state.
 */
@Singleton
public class LibraryModel {
    /**
     * A concurrent map, since LibraryUpdate writes it on the executor while the UI reads it.
     */
    private final Map<String, Folio> _folios = new ConcurrentHashMap<String, Folio>();
    private final SignalFactory.SignalImpl<List<PropertyChange<LibraryModel>>> _changedSignal;
    private final OperationManager _operationManager;
    private final BackgroundExecutor _executor;
    /**
     * Volatile because it is cleared on the executor thread and read through the getter without
     * the lock.
     */
    private volatile Operation<?> _currentStateChangingOperation;
    private volatile boolean _signedIn;

    @Inject
    public LibraryModel(SignalFactory signalFactory, OperationManager operationManager, BackgroundExecutor executor) {
        _changedSignal = signalFactory.createSignal();
        _operationManager = operationManager;
        _executor = executor;
    }

    public Map<String, Folio> getFolios() {
        return _folios;
    }

    public Signal<List<PropertyChange<LibraryModel>>> getChangedSignal() {
        return _changedSignal;
    }

    public Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    public boolean isSignedIn() {
        return _signedIn;
    }

    /**
     * Null while another state-changing operation runs. An accepted sign-in turns isSignedIn on
     * before the operation stops being current.
     */
    public synchronized SignIn signIn(String username, String password) {
        // Checked under the lock, so two sign-ins cannot both pass.
        if (_currentStateChangingOperation != null) {
            return null;
        }
        final SignIn signIn = new SignIn(username, password);
        signIn.getWorkDoneSignal().addOnce(new Signal.Handler<Operation<Void>>() {
            @Override
            public void onDispatch(Operation<Void> done) {
                if (signIn.isSignedIn()) {
                    // Set only on success; a failed sign-in leaves the flag and the signal alone.
                    _signedIn = true;
                    _changedSignal.dispatch(Collections.singletonList(new PropertyChange<LibraryModel>(LibraryModel.this, "isSignedIn")));
                }
            }
        });
        startStateChangingOperation(signIn);
        return signIn;
    }

    /**
     * Starts a library update as the current state-changing operation, unless another one runs.
     */
    public synchronized void updateLibrary() {
        if (_currentStateChangingOperation == null) {
            // A request while something else runs is dropped, not queued.
            startStateChangingOperation(new LibraryUpdate());
        }
    }

    /**
     * When the operation ends it stops being current before the OperationManager removes it, so a
     * handler of its removed signal can start the next one.
     */
    private <T> void startStateChangingOperation(final Operation<T> operation) {
        // The operation is made current and its done handler added before start, so even an
        // operation that ends at once is cleared.
        setCurrentStateChangingOperation(operation);
        _operationManager.addOperation(operation);
        operation.getWorkDoneSignal().addOnce(new Signal.Handler<Operation<T>>() {
            @Override
            public void onDispatch(Operation<T> done) {
                setCurrentStateChangingOperation(null);
                _operationManager.removeOperation(operation);
            }
        });
        try {
            // A freshly created operation cannot have been started, so the checked exception is
            // rethrown unchecked.
            operation.start(_executor);
        } catch (Operation.DoubleStartException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setCurrentStateChangingOperation(Operation<?> operation) {
        _currentStateChangingOperation = operation;
        // Dispatched on whatever thread sets it: the caller's on start, the executor's on end.
        _changedSignal.dispatch(Collections.singletonList(new PropertyChange<LibraryModel>(this, "currentStateChangingOperation")));
    }

    @Inject DownloadManager _downloadManager;

    /**
     * Queues a download of the folio, one of the OperationManager's operations until it ends. Null
     * when the folio already has a state-changing operation.
     */
    public synchronized FolioDownload downloadFolio(Folio folio) {
        // The download's constructor makes itself the folio's operation, so a second call for the
        // same folio under this lock returns null.
        if (folio.getCurrentStateChangingOperation() != null) {
            return null;
        }
        final FolioDownload download = new FolioDownload(folio);
        _operationManager.addOperation(download);
        download.getWorkDoneSignal().addOnce(new Signal.Handler<Operation<FolioDownloadProgress>>() {
            @Override
            public void onDispatch(Operation<FolioDownloadProgress> done) {
                _operationManager.removeOperation(download);
            }
        });
        _downloadManager.monitor(download);
        return download;
    }
}
