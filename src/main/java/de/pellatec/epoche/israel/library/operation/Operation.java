/*
 * An operation runs at most once. start hands one runnable to the executor, which calls doWork
 * unless the operation is cancelled, then marks it done and dispatches the work-done signal on
 * that executor thread. Handlers of that signal therefore run on the executor's thread, not the
 * caller's. Progress is stored and then dispatched from whichever thread calls setProgress.
 */
package de.pellatec.epoche.israel.library.operation;

import com.j256.ormlite.field.DatabaseField;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.model.ContentImpl;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;
import de.pellatec.epoche.israel.utils.ModificationKey;

import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * A unit of work run once on an executor. T is the type of its progress.
 */
public abstract class Operation<T> {
    public static class DoubleStartException extends Exception {
        private static final long serialVersionUID = 1L;

        DoubleStartException(String message) {
            super(message);
        }
    }

    @DatabaseField(id = true)
    protected String _operationId = UUID.randomUUID().toString();

    /**
     * The id of the content that owns this operation, given by setOwner.
     */
    @DatabaseField(columnName = "ownerId")
    protected String _ownerId;

    /**
     * The owner's modification key, given by setOwner.
     */
    protected ModificationKey _key;

    @DatabaseField(columnName = "started")
    private boolean _started = false;
    @DatabaseField(columnName = "cancelled")
    private volatile boolean _cancelled = false;
    @DatabaseField(columnName = "done")
    private volatile boolean _done = false;
    private volatile Throwable _throwable;
    private volatile T _progress;

    private final SignalFactory.SignalImpl<Operation<T>> _workDoneSignal = new SignalFactory.SignalImpl<Operation<T>>();
    private final SignalFactory.SignalImpl<Operation<T>> _removedSignal = new SignalFactory.SignalImpl<Operation<T>>();
    private final SignalFactory.SignalImpl<T> _progressSignal = new SignalFactory.SignalImpl<T>();

    protected Operation() {
        this(false);
    }

    /**
     * With inject set, the instance's fields are injected from the application graph.
     */
    protected Operation(boolean inject) {
        // Subclasses with @Inject fields pass true; the default constructor does not inject.
        if (inject) {
            MainApplication.getApplication().getApplicationGraph().inject(this);
        }
    }

    protected void setOwner(ContentImpl owner) {
        _key = owner.getKeyForOwnedOperation(this);
        _ownerId = owner.getId();
    }

    public abstract void doWork() throws Throwable;

    /**
     * Runs doWork on the executor. What it throws is kept as the throwable; the work-done signal
     * fires when it ends either way.
     */
    public synchronized void start(Executor executor) throws DoubleStartException {
        // A second start, even after the first one ended, throws instead of running doWork again.
        if (_started) {
            throw new DoubleStartException(getClass().getSimpleName() + " was already started");
        }
        _started = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If cancelled before the executor reaches it, doWork is skipped, yet done and
                    // the signal still follow with no throwable.
                    if (!_cancelled) {
                        doWork();
                    }
                } catch (Throwable t) {
                    DpsLog.w(DpsLogCategory.OPERATION, t, getClass().getSimpleName() + " failed");
                    // Stored before done is set, so a handler that sees done can read it.
                    _throwable = t;
                } finally {
                    // Set before dispatch, so handlers and anyone calling isDone agree that the
                    // work has ended.
                    _done = true;
                    _workDoneSignal.dispatch(Operation.this);
                }
            }
        });
    }

    public boolean isStarted() {
        return _started;
    }

    public void cancel() {
        // Only a flag: running work stops only where doWork checks isCancelled.
        _cancelled = true;
    }

    public boolean isCancelled() {
        return _cancelled;
    }

    public boolean isDone() {
        return _done;
    }

    public Throwable getThrowable() {
        return _throwable;
    }

    public T getProgress() {
        return _progress;
    }

    protected void setProgress(T progress) {
        // Stored first, so a handler calling getProgress gets this value.
        _progress = progress;
        _progressSignal.dispatch(progress);
    }

    public Signal<T> getProgressSignal() {
        return _progressSignal;
    }

    public Signal<Operation<T>> getWorkDoneSignal() {
        return _workDoneSignal;
    }

    public Signal<Operation<T>> getRemovedSignal() {
        return _removedSignal;
    }

    /**
     * Called by the OperationManager when it removes this operation.
     */
    void dispatchRemoved() {
        _removedSignal.dispatch(this);
    }
}
