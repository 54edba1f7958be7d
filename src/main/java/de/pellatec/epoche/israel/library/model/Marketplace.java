/*
 * Fixed set of marketplace values, including a NONE value.
 */
package de.pellatec.epoche.israel.library.model;

public enum Marketplace {
	AMAZON, GOOGLE, SAMSUNG, NONE
}
