package de.pellatec.epoche.israel.library.operation;

/**
 * Fetches the catalogue and brings the library model up to date.
 */
public class LibraryUpdate extends Operation<Void> {
    public LibraryUpdate() {
        super(true);
    }

    @Override
    public void doWork() throws Throwable {
    }
}
