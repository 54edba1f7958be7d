/*
 * Fills one preview cache ahead of need. start hands the work to the executor, where prefetch
 * creates each request future, attaches a handler that releases the result, records the future and
 * submits it. cancel may run on any thread, and it shares the cancelled flag and the list of
 * recorded futures with prefetch under this object's monitor.
 */
package de.pellatec.epoche.israel.library.preview;

import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.image.RefCountedBitmap;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.Orientation;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;
import de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * On the executor, trims its cache to the listed folios, then requests every listed folio's
 * preview that the cache lacks, at each positive width, the high-priority orientation first. The
 * provider's done handler puts the results in the caches. Cancelling stops the requests and
 * cancels those still waiting.
 */
public class PreviewPrefetcher {
    private final PreviewCache _cache;
    private final FolioPreviewProvider _previewProvider;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _priorityGenerator;
    private final int _portraitWidth;
    private final int _landscapeWidth;
    private final List<Folio> _foliosToCache;
    private final Orientation _highPriorityOrientation;
    private final BackgroundExecutor _executor;
    private final List<FolioPreviewProvider.RequestFuture> _futures = new ArrayList<FolioPreviewProvider.RequestFuture>();
    /**
     * cancel sets this flag and nothing clears it. prefetch checks it before recording each
     * future, so a cancelled prefetcher stays stopped.
     */
    private boolean _cancelled = false;

    /**
     * The caches keep their own references, so each result is released as it arrives.
     */
    private final Signal.Handler<FolioPreviewProvider.RequestFuture> _resultReleaseHandler = new Signal.Handler<FolioPreviewProvider.RequestFuture>() {
        @Override
        public void onDispatch(FolioPreviewProvider.RequestFuture future) {
            // A cancelled future was given no reference, so there is nothing to release.
            if (!future.isCancelled()) {
                try {
                    RefCountedBitmap bitmap = future.get();
                    if (bitmap != null) {
                        bitmap.release();
                    }
                } catch (Exception e) {
                    DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e);
                }
            }
        }
    };

    public PreviewPrefetcher(PreviewCache cache, FolioPreviewProvider previewProvider,
            PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, int portraitWidth, int landscapeWidth,
            List<Folio> foliosToCache, Orientation highPriorityOrientation, SignalFactory signalFactory,
            BackgroundExecutor executor) {
        _cache = cache;
        _previewProvider = previewProvider;
        _priorityGenerator = priorityGenerator;
        _portraitWidth = portraitWidth;
        _landscapeWidth = landscapeWidth;
        _foliosToCache = foliosToCache;
        _highPriorityOrientation = highPriorityOrientation;
        _executor = executor;
    }

    public void start() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any exception from prefetch, including one from the trim, is logged here rather
                // than thrown on the executor thread.
                try {
                    prefetch();
                } catch (Exception e) {
                    DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "Prefetching previews failed");
                }
            }
        });
    }

    private void prefetch() throws Exception {
        _cache.trimCache(_foliosToCache);
        // The second pass uses whichever of the two orientations was not chosen as high priority.
        Orientation otherOrientation = _highPriorityOrientation == Orientation.PORTRAIT ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
        for (Orientation orientation : new Orientation[] { _highPriorityOrientation, otherOrientation }) {
            int width = orientation == Orientation.PORTRAIT ? _portraitWidth : _landscapeWidth;
            // A width of zero or less turns prefetching off for that orientation; with both widths
            // at 0, prefetch only trims.
            if (width <= 0) {
                continue;
            }
            // A copy is iterated, so later changes to the caller's list do not disturb this loop.
            for (Folio folio : new ArrayList<Folio>(_foliosToCache)) {
                PreviewDescriptor descriptor = new PreviewDescriptor(folio, orientation, new PreviewDescriptor.Dimensions(width, 0));
                if (_cache.hasPreview(descriptor)) {
                    continue;
                }
                FolioPreviewProvider.RequestFuture future = _previewProvider.getPreviewFuture(descriptor, _priorityGenerator.next());
                // The release handler is attached before submission, so no result can arrive
                // unhandled.
                future.getDoneSignal().add(_resultReleaseHandler);
                synchronized (this) {
                    // The flag is checked after the future is made but before it is recorded or
                    // submitted. Once cancel has run, no new request reaches the provider, and the
                    // unsubmitted future is simply abandoned.
                    if (_cancelled) {
                        return;
                    }
                    _futures.add(future);
                }
                // The future is submitted outside the lock, so the provider does not hold up
                // cancel.
                _previewProvider.submit(future);
            }
        }
    }

    public void cancel() {
        List<FolioPreviewProvider.RequestFuture> futures;
        synchronized (this) {
            _cancelled = true;
            // The list is copied and cleared under the lock and then cancelled outside it. Because
            // prefetch checks the flag under the same lock, it cannot record a future after the
            // flag is set.
            futures = new ArrayList<FolioPreviewProvider.RequestFuture>(_futures);
            _futures.clear();
        }
        for (FolioPreviewProvider.RequestFuture future : futures) {
            future.cancel(false);
        }
    }
}
