/*
 * Coordinates one load per descriptor for any number of request futures. The first
 * addRequestFuture call fixes the starting priority and tries the memory cache. On a miss, a
 * LoadTask for the disk cache goes to the disk scheduler, and a disk miss makes that task submit a
 * LoadTask for the remote provider to the remote scheduler. The futures list, the priority and the
 * started and finished flags are guarded by this object's monitor, while loading and signal
 * dispatch happen outside it.
 */
package de.pellatec.epoche.israel.library.preview;

import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.image.RefCountedBitmap;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;
import de.pellatec.epoche.israel.utils.concurrent.PrioritizedTaskScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one preview and hands it to every future waiting for it: from the memory cache at once on
 * the thread of the first future, else from the disk cache, else from the remote provider, each
 * on its scheduler at the highest priority of the waiting futures. A load whose futures have all
 * been removed before it starts is dropped. The done signal fires first, also when the load was
 * dropped, and only then are new futures refused; every future added until then gets its own
 * reference to the bitmap, or null when no source had it or the load was dropped.
 */
public class RequestFulfiller {
    /**
     * Sent on the done signal, with previewBitmap null on a miss or a drop. The fulfiller releases
     * its reference once the futures have been served, so a handler that keeps the bitmap must
     * retain it during dispatch.
     */
    public static class Result {
        public final RequestFulfiller fulfiller;
        public final RefCountedBitmap previewBitmap;

        Result(RequestFulfiller fulfiller, RefCountedBitmap previewBitmap) {
            this.fulfiller = fulfiller;
            this.previewBitmap = previewBitmap;
        }
    }

    private final PreviewDescriptor _descriptor;
    private final PreviewCache _memoryCache;
    private final PreviewCache _diskCache;
    private final PreviewProvider _remoteProvider;
    private final PrioritizedTaskScheduler<PreviewLoadPriority> _diskLoadScheduler;
    private final PrioritizedTaskScheduler<PreviewLoadPriority> _remoteLoadScheduler;
    private final SignalFactory.SignalImpl<Result> _doneSignal;
    private final List<FolioPreviewProvider.RequestFuture> _futures = new ArrayList<FolioPreviewProvider.RequestFuture>();
    private PreviewLoadPriority _priority;
    /**
     * _started makes only the first added future start a load, and _finished, set in finish, makes
     * later additions return false.
     */
    private boolean _started = false;
    private boolean _finished = false;

    public RequestFulfiller(PreviewDescriptor descriptor, PreviewCache memoryCache, PreviewCache diskCache,
            PreviewProvider remoteProvider, PrioritizedTaskScheduler<PreviewLoadPriority> diskLoadScheduler,
            PrioritizedTaskScheduler<PreviewLoadPriority> remoteLoadScheduler, SignalFactory signalFactory) {
        _descriptor = descriptor;
        _memoryCache = memoryCache;
        _diskCache = diskCache;
        _remoteProvider = remoteProvider;
        _diskLoadScheduler = diskLoadScheduler;
        _remoteLoadScheduler = remoteLoadScheduler;
        _doneSignal = signalFactory.createSignal();
    }

    public PreviewDescriptor getDescriptor() {
        return _descriptor;
    }

    public Signal<Result> getDoneSignal() {
        return _doneSignal;
    }

    public boolean addRequestFuture(FolioPreviewProvider.RequestFuture future) {
        synchronized (this) {
            // A false return tells the caller that this fulfiller is done and cannot serve the
            // future.
            if (_finished) {
                return false;
            }
            // A cancelled future is not kept. If it is the first one, it still starts the load,
            // which the disk task then drops because no future is waiting.
            if (!future.isCancelled()) {
                _futures.add(future);
            }
            if (_started) {
                return true;
            }
            _started = true;
            _priority = future.getPriority();
        }
        RefCountedBitmap bitmap = load(_memoryCache);
        if (bitmap != null) {
            finish(bitmap);
        } else {
            _diskLoadScheduler.submit(new LoadTask(_diskCache));
        }
        return true;
    }

    public synchronized void removeRequestFuture(FolioPreviewProvider.RequestFuture future) {
        _futures.remove(future);
    }

    private synchronized PreviewLoadPriority getPriority() {
        for (FolioPreviewProvider.RequestFuture future : _futures) {
            // The stored priority is only raised, never lowered, so the highest priority seen
            // stays even after its future is removed.
            if (_priority == null || future.getPriority().compareTo(_priority) > 0) {
                _priority = future.getPriority();
            }
        }
        return _priority;
    }

    private RefCountedBitmap load(PreviewProvider provider) {
        try {
            return provider.getPreview(_descriptor);
        } catch (Exception e) {
            DpsLog.w(DpsLogCategory.PREVIEW_IMAGES, e, "Loading preview " + _descriptor + " failed");
            // A failure counts as a miss, so a failing disk read still falls through to the remote
            // provider.
            return null;
        }
    }

    /**
     * The done signal, through which the provider drops its map entry, goes before the refusal of
     * new futures, so that a refused future never finds this fulfiller there again.
     */
    private void finish(RefCountedBitmap bitmap) {
        _doneSignal.dispatch(new Result(this, bitmap));
        List<FolioPreviewProvider.RequestFuture> futures;
        synchronized (this) {
            _finished = true;
            futures = new ArrayList<FolioPreviewProvider.RequestFuture>(_futures);
            _futures.clear();
        }
        for (FolioPreviewProvider.RequestFuture future : futures) {
            if (bitmap != null) {
                // A worked count: the bitmap is loaded at 1, two waiting futures raise it to 3,
                // and the final release leaves 2, one per future. If one future was cancelled, its
                // extra retain is undone and 1 remains.
                bitmap.retain();
            }
            future.setFinalResult(bitmap);
            // A future cancelled meanwhile took nothing.
            if (bitmap != null && future.isCancelled()) {
                bitmap.release();
            }
        }
        if (bitmap != null) {
            bitmap.release();
        }
    }

    private class LoadTask implements PrioritizedTaskScheduler.Task<PreviewLoadPriority> {
        private final PreviewProvider _provider;

        LoadTask(PreviewProvider provider) {
            _provider = provider;
        }

        @Override
        public PreviewLoadPriority getPriority() {
            return RequestFulfiller.this.getPriority();
        }

        @Override
        public void run() throws InterruptedException {
            // Thread.interrupted also clears the interrupt flag before the exception is thrown.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            boolean dropped;
            synchronized (RequestFulfiller.this) {
                // This is checked just before loading, so when every future was removed while the
                // task waited in the scheduler, the load is skipped.
                dropped = _futures.isEmpty();
            }
            if (dropped) {
                finish(null);
                return;
            }
            RefCountedBitmap bitmap = load(_provider);
            // Only a disk miss escalates; a null from the remote provider finishes with null.
            if (bitmap == null && _provider == _diskCache) {
                _remoteLoadScheduler.submit(new LoadTask(_remoteProvider));
            } else {
                finish(bitmap);
            }
        }
    }
}
