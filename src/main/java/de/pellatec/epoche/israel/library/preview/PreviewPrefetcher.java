package de.pellatec.epoche.israel.library.preview;

import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.Orientation;
import de.pellatec.epoche.israel.signal.SignalFactory;
import de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor;

import java.util.List;

public class PreviewPrefetcher {
    public PreviewPrefetcher(PreviewCache cache, FolioPreviewProvider previewProvider,
            PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, int portraitWidth, int landscapeWidth,
            List<Folio> foliosToCache, Orientation highPriorityOrientation, SignalFactory signalFactory,
            BackgroundExecutor executor) {
    }

    public void start() {
    }

    public void cancel() {
    }
}
