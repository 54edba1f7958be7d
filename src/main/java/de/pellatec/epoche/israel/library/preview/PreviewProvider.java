package de.pellatec.epoche.israel.library.preview;

/**
 * A source of preview images.
 */
public interface PreviewProvider {
}
