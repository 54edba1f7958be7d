package de.pellatec.epoche.israel.library.preview;

import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.Orientation;

/**
 * Names one preview image: a folio's cover in an orientation and size.
 */
public class PreviewDescriptor {
    public static class Dimensions {
        public final int width;
        public final int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public final Folio folio;
    public final Orientation orientation;
    public final Dimensions dimensions;

    public PreviewDescriptor(Folio folio, Orientation orientation, Dimensions dimensions) {
        this.folio = folio;
        this.orientation = orientation;
        this.dimensions = dimensions;
    }
}
