package de.pellatec.epoche.israel.library.model;

import de.pellatec.epoche.israel.library.operation.Operation;
import de.pellatec.epoche.israel.library.operation.SignIn;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.PropertyChange;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;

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
    private final Map<String, Folio> _folios = new ConcurrentHashMap<String, Folio>();
    private final SignalFactory.SignalImpl<List<PropertyChange<LibraryModel>>> _changedSignal;
    private volatile Operation<?> _currentStateChangingOperation;
    private volatile boolean _signedIn;

    @Inject
    public LibraryModel(SignalFactory signalFactory) {
        _changedSignal = signalFactory.createSignal();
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

    public SignIn signIn(String username, String password) {
        return null;
    }
}
