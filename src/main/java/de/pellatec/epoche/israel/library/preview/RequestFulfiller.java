package de.pellatec.epoche.israel.library.preview;

import de.pellatec.epoche.israel.image.RefCountedBitmap;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;
import de.pellatec.epoche.israel.utils.concurrent.PrioritizedTaskScheduler;

/**
 * Loads one preview and hands it to every future waiting for it.
 */
public class RequestFulfiller {
    public static class Result {
        public final RequestFulfiller fulfiller;
        public final RefCountedBitmap previewBitmap;

        Result(RequestFulfiller fulfiller, RefCountedBitmap previewBitmap) {
            this.fulfiller = fulfiller;
            this.previewBitmap = previewBitmap;
        }
    }

    private final PreviewDescriptor _descriptor;
    private final SignalFactory.SignalImpl<Result> _doneSignal;

    public RequestFulfiller(PreviewDescriptor descriptor, PreviewCache memoryCache, PreviewCache diskCache,
            PreviewProvider remoteProvider, PrioritizedTaskScheduler<PreviewLoadPriority> diskLoadScheduler,
            PrioritizedTaskScheduler<PreviewLoadPriority> remoteLoadScheduler, SignalFactory signalFactory) {
        _descriptor = descriptor;
        _doneSignal = signalFactory.createSignal();
    }

    public PreviewDescriptor getDescriptor() {
        return _descriptor;
    }

    public Signal<Result> getDoneSignal() {
        return _doneSignal;
    }

    public boolean addRequestFuture(FolioPreviewProvider.RequestFuture future) {
        return true;
    }

    public void removeRequestFuture(FolioPreviewProvider.RequestFuture future) {
    }
}
