package de.pellatec.epoche.israel.library.operation;

/**
 * Base of the operations that download a folio or a part of it. P is the progress type.
 */
public abstract class BaseFolioDownload<P> extends Operation<P> {
    protected BaseFolioDownload() {
        super();
    }

    protected BaseFolioDownload(boolean inject) {
        super(inject);
    }
}
