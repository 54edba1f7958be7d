/*
 * Runs downloads one after another. monitor appends a download to a FIFO queue and starts the head
 * only while no download is running, and each started download's work-done signal clears the
 * running slot and starts the next. The running download is never in the queue, so clearing the
 * queue or dropping a folio's downloads leaves it alone. The queue and the running slot are
 * guarded by this object's monitor, and dropped downloads are cancelled and started outside it.
 */
package de.pellatec.epoche.israel.library.operation;

import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs the monitored downloads one at a time, in the order they came. A download dropped from the
 * queue is cancelled and still started, so it ends at once and whoever waits for its end sees it.
 */
@Singleton
public class QueuedDownloadManager implements DownloadManager {
    private final BackgroundExecutor _executor;
    private final LinkedList<BaseFolioDownload<?>> _queue = new LinkedList<BaseFolioDownload<?>>();
    private BaseFolioDownload<?> _running;

    @Inject
    public QueuedDownloadManager(BackgroundExecutor executor) {
        _executor = executor;
    }

    @Override
    public synchronized void monitor(BaseFolioDownload<?> folioDownloadOp) {
        _queue.add(folioDownloadOp);
        startNext();
    }

    @Override
    public void clearDownloadQueueExceptTop() {
        List<BaseFolioDownload<?>> dropped;
        synchronized (this) {
            dropped = new ArrayList<BaseFolioDownload<?>>(_queue);
            _queue.clear();
        }
        drop(dropped);
    }

    @Override
    public void informOfArchive(Folio folio) {
        List<BaseFolioDownload<?>> dropped = new ArrayList<BaseFolioDownload<?>>();
        synchronized (this) {
            for (Iterator<BaseFolioDownload<?>> it = _queue.iterator(); it.hasNext();) {
                BaseFolioDownload<?> download = it.next();
                // Downloads are matched by identity, not equality, so only those holding this very
                // Folio object are dropped.
                if (download.getFolio() == folio) {
                    it.remove();
                    dropped.add(download);
                }
            }
        }
        drop(dropped);
    }

    private void drop(List<BaseFolioDownload<?>> dropped) {
        for (BaseFolioDownload<?> download : dropped) {
            download.cancel();
            start(download);
        }
    }

    private synchronized void startNext() {
        if (_running == null && !_queue.isEmpty()) {
            _running = _queue.removeFirst();
            // The handler is attached before the download starts, so a download that finishes
            // during start still frees the slot. Should the signal fire during start, the
            // reentrant monitor lets its handler run inside this call.
            whenDone(_running);
            start(_running);
        }
    }

    private <P> void whenDone(BaseFolioDownload<P> download) {
        download.getWorkDoneSignal().addOnce(new Signal.Handler<Operation<P>>() {
            @Override
            public void onDispatch(Operation<P> done) {
                synchronized (QueuedDownloadManager.this) {
                    _running = null;
                    startNext();
                }
            }
        });
    }

    private void start(BaseFolioDownload<?> download) {
        try {
            download.start(_executor);
        } catch (Operation.DoubleStartException e) {
            // A download handed to this manager must not have been started already.
            throw new IllegalStateException(e);
        }
    }
}
