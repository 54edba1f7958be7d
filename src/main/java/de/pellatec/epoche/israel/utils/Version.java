/*
 * Holds two or three version numbers and orders them by major, minor and revision, treating a
 * missing revision as 0. So 1.7 and 1.7.0 compare, test and hash as equal, while toString still
 * prints each with the length it was built with.
 */
package de.pellatec.epoche.israel.utils;

/**
 * A dotted version of two or three numbers, compared number by number.
 */
public class Version implements Comparable<Version> {
    private final int[] _parts;

    public Version(int major, int minor, int revision) {
        _parts = new int[] { major, minor, revision };
    }

    public Version(int major, int minor) {
        _parts = new int[] { major, minor };
    }

    /**
     * Parses "1.7" or "32.5.6"; throws NumberFormatException for anything else.
     */
    public static Version parse(String text) {
        // Trims before splitting on literal dots. A part that is not a decimal int, such as "1.a",
        // makes parseInt throw the same exception type.
        String[] parts = text.trim().split("\\.");
        if (parts.length == 2) {
            return new Version(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } else if (parts.length == 3) {
            return new Version(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        }
        throw new NumberFormatException("Not a version: " + text);
    }

    private int part(int index) {
        // Index 2 of a two-part version reads as 0, which is what lets compareTo walk three parts
        // on every version.
        return index < _parts.length ? _parts[index] : 0;
    }

    @Override
    public int compareTo(Version other) {
        for (int i = 0; i < 3; i++) {
            int result = Integer.compare(part(i), other.part(i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Version && compareTo((Version) obj) == 0;
    }

    @Override
    public int hashCode() {
        // Built from the padded parts so that equal versions hash alike; for example, 1.7 gives
        // (1*31+7)*31+0 = 1178.
        return (part(0) * 31 + part(1)) * 31 + part(2);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append(_parts[0]);
        for (int i = 1; i < _parts.length; i++) {
            builder.append('.').append(_parts[i]);
        }
        return builder.toString();
    }
}
