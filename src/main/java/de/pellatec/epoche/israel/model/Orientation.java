/*
 * The two orientations a screen can report, as DeviceUtils.getCurrentOrientation maps them.
 */
package de.pellatec.epoche.israel.model;

public enum Orientation {
    PORTRAIT, LANDSCAPE
}
