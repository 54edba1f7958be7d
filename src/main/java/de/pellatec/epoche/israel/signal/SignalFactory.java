/*
 * Creates signals whose handlers live in a copy-on-write list, so dispatch and registration need
 * no locks. Handlers run on the dispatching thread in the order they were added.
 */
package de.pellatec.epoche.israel.signal;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SignalFactory {
    @Inject
    public SignalFactory() {
    }

    public <T> SignalImpl<T> createSignal() {
        return new SignalImpl<T>();
    }

    /**
     * Dispatch may come from any thread. Each dispatch works on a snapshot of the handlers, so a
     * handler may add or remove handlers, itself included, while it runs.
     */
    public static class SignalImpl<T> implements Signal<T> {
        private static final class Entry<T> {
            final Handler<T> handler;
            final boolean once;

            Entry(Handler<T> handler, boolean once) {
                this.handler = handler;
                this.once = once;
            }
        }

        /**
         * Adding the same handler twice makes two entries, so it is called twice per dispatch.
         */
        private final CopyOnWriteArrayList<Entry<T>> _entries = new CopyOnWriteArrayList<Entry<T>>();

        @Override
        public void add(Handler<T> handler) {
            _entries.add(new Entry<T>(handler, false));
        }

        @Override
        public void addOnce(Handler<T> handler) {
            _entries.add(new Entry<T>(handler, true));
        }

        @Override
        public void remove(Handler<T> handler) {
            // Drops every entry of the handler, matched by identity; the loop runs over a
            // snapshot, so removing inside it is allowed.
            for (Entry<T> entry : _entries) {
                if (entry.handler == handler) {
                    _entries.remove(entry);
                }
            }
        }

        public void dispatch(T data) {
            // If two threads dispatch at once, only one remove succeeds for a once entry, so it
            // still runs a single time.
            for (Entry<T> entry : _entries) {
                // A once handler runs only if this dispatch is the one that detached it.
                if (!entry.once || _entries.remove(entry)) {
                    entry.handler.onDispatch(data);
                }
            }
        }
    }
}
