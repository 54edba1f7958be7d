/*
 * Immutable, serializable reading position compared by value, with a flag that keeps BEGINNING
 * apart from a real position on article 0.
 */
package de.pellatec.epoche.israel.model;

import java.io.Serializable;

/**
 * Where a reader is in a folio: the index of the article in focus. BEGINNING is a folio not read
 * yet, which is not the same as a position on the first article.
 */
public class ScrollPosition implements Serializable {
    /**
     * Fixed, so positions already stored as serialized data keep reading back.
     */
    private static final long serialVersionUID = 1L;

    public static final ScrollPosition BEGINNING = new ScrollPosition(0, true);

    private final int _focusIndex;
    private final boolean _beginning;

    public ScrollPosition(int focusIndex) {
        this(focusIndex, false);
    }

    private ScrollPosition(int focusIndex, boolean beginning) {
        _focusIndex = focusIndex;
        _beginning = beginning;
    }

    public int getFocusIndex() {
        return _focusIndex;
    }

    @Override
    public boolean equals(Object obj) {
        // Value equality also makes a deserialized BEGINNING equal the constant, though it is
        // another instance.
        return obj instanceof ScrollPosition && ((ScrollPosition) obj)._focusIndex == _focusIndex
                && ((ScrollPosition) obj)._beginning == _beginning;
    }

    @Override
    public int hashCode() {
        // Example: article 3 gives 6, BEGINNING gives 1, article 0 gives 0.
        return _focusIndex * 2 + (_beginning ? 1 : 0);
    }

    @Override
    public String toString() {
        return _beginning ? "BEGINNING" : "article " + _focusIndex;
    }
}
