/*
 * Ties a folio download to its folio. The constructor registers it as the folio's state-changing
 * operation under its owner key, and the work-done handler clears it with the same key.
 */
package de.pellatec.epoche.israel.library.operation;

import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.signal.Signal;

/**
 * Base of the operations that download a folio or a part of it. P is the progress type. From its
 * creation until it ends, the download is its folio's current state-changing operation.
 */
public abstract class BaseFolioDownload<P> extends Operation<P> {
    protected final Folio _folio;

    protected BaseFolioDownload(Folio folio) {
        super(true);
        _folio = folio;
        // Must precede the next line, which uses the _key that setOwner sets.
        setOwner(folio);
        folio.setCurrentStateChangingOperation(_key, this);
        getWorkDoneSignal().addOnce(new Signal.Handler<Operation<P>>() {
            @Override
            public void onDispatch(Operation<P> done) {
                _folio.setCurrentStateChangingOperation(_key, null);
            }
        });
    }

    public Folio getFolio() {
        return _folio;
    }
}
