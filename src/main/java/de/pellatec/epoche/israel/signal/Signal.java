/*
 * Contract for broadcasting a value to registered handlers, some kept until removed and some
 * called once.
 */
package de.pellatec.epoche.israel.signal;

/**
 * A list of handlers that are called with a value whenever the signal is dispatched.
 */
public interface Signal<T> {
    interface Handler<T> {
        /**
         * Receives the value passed to the dispatch.
         */
        void onDispatch(T data);
    }

    void add(Handler<T> handler);

    /**
     * The handler is detached before its first call, so it runs at most once.
     */
    void addOnce(Handler<T> handler);

    /**
     * Removing a handler that was never added, or null, does nothing.
     */
    void remove(Handler<T> handler);
}
