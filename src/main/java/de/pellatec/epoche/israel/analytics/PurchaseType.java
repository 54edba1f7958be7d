/*
 * Enumerates purchase kinds, with a lenient parse from text.
 */
package de.pellatec.epoche.israel.analytics;

/**
 * How an issue was bought.
 */
public enum PurchaseType {
    SINGLE, SUBSCRIPTION, FREE, UNKNOWN;

    /**
     * Case is ignored, so "single" gives SINGLE. Null or any unmatched text gives UNKNOWN.
     */
    public static PurchaseType fromString(String text) {
        for (PurchaseType type : values()) {
            if (type.name().equalsIgnoreCase(text)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
