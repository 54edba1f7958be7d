/*
 * Serves as the key for preview caches and lookups. Equality and hashing are both built from folio
 * id, orientation and dimensions, so different Folio objects with the same id share a key.
 */
package de.pellatec.epoche.israel.library.preview;

import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.Orientation;

/**
 * Names one preview image: a folio's cover in an orientation and size. Descriptors are equal when
 * their folio ids, orientations and dimensions are.
 */
public class PreviewDescriptor {
    /**
     * The image is scaled to the width, or keeps its own when the width is 0. A height of 0 keeps
     * the image's aspect ratio; the prefetchers ask for height 0.
     */
    public static class Dimensions {
        public final int width;
        public final int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dimensions && ((Dimensions) o).width == width && ((Dimensions) o).height == height;
        }

        @Override
        public int hashCode() {
            // For example, 300x0 hashes to 31 * 300 + 0 = 9300, and equal dimensions always hash
            // equal.
            return 31 * width + height;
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

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PreviewDescriptor)) {
            return false;
        }
        PreviewDescriptor other = (PreviewDescriptor) o;
        // Folios compare by id only, so their other fields do not affect the key.
        return folio.getId().equals(other.folio.getId()) && orientation == other.orientation
                && dimensions.equals(other.dimensions);
    }

    @Override
    public int hashCode() {
        // Hashing mixes the same three parts that equals compares, which keeps the two consistent.
        return (folio.getId().hashCode() * 31 + orientation.hashCode()) * 31 + dimensions.hashCode();
    }

    @Override
    public String toString() {
        // This appears in log messages, for example when a load fails.
        return folio.getId() + " " + orientation + " " + dimensions.width + "x" + dimensions.height;
    }
}
