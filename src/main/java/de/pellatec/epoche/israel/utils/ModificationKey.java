package de.pellatec.epoche.israel.utils;

/**
 * An opaque token; content accepts changes through its keyed setters only with its own key.
 */
public final class ModificationKey {
}
