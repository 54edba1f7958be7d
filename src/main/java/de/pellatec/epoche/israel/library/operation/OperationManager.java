/*
 * Tracks running operations in a list that CurrentOperations guards with its own monitor. Adding
 * an operation appends it and then dispatches the add signal with a one-element list. Removing it
 * dispatches the operation's own removed signal only when the operation was actually in the list,
 * so removing the same operation a second time stays silent.
 */
package de.pellatec.epoche.israel.library.operation;

import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the operations that are running; adding and removing them dispatches signals.
 */
@Singleton
public class OperationManager {
    /**
     * The running operations.
     */
    public static class CurrentOperations {
        private final List<Operation<?>> _operations = new ArrayList<Operation<?>>();
        private final SignalFactory.SignalImpl<List<Operation<?>>> _addSignal;

        CurrentOperations(SignalFactory signalFactory) {
            _addSignal = signalFactory.createSignal();
        }

        public Signal<List<Operation<?>>> getAddSignal() {
            return _addSignal;
        }

        void add(Operation<?> operation) {
            synchronized (this) {
                _operations.add(operation);
            }
            // The signal is dispatched after the lock is released, so handlers run without holding
            // this list's monitor.
            _addSignal.dispatch(Collections.<Operation<?>>singletonList(operation));
        }

        synchronized boolean remove(Operation<?> operation) {
            // An operation that was added twice is listed twice, and each call removes only one
            // entry.
            return _operations.remove(operation);
        }
    }

    private final CurrentOperations _currentOperations;

    @Inject
    public OperationManager(SignalFactory signalFactory) {
        _currentOperations = new CurrentOperations(signalFactory);
    }

    public CurrentOperations getCurrentOperations() {
        return _currentOperations;
    }

    public void addOperation(Operation<?> operation) {
        _currentOperations.add(operation);
    }

    /**
     * The operation's removed signal fires when it was one of the current operations.
     */
    public void removeOperation(Operation<?> operation) {
        if (_currentOperations.remove(operation)) {
            operation.dispatchRemoved();
        }
    }
}
