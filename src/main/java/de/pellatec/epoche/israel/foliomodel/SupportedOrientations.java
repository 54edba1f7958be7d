/*
 * FolioXmlReader produces these values from a folio's orientation attribute.
 */
package de.pellatec.epoche.israel.foliomodel;

/**
 * The orientations a folio can be shown in. NONE means the folio offers no orientation it can be
 * shown in.
 */
public enum SupportedOrientations {
    NONE, PORTRAIT_ONLY, LANDSCAPE_ONLY, BOTH
}
