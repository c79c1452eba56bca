package com.obbevel.keyboard.aosp.ime.latin.common;

/**
 * A point kept in an int[2]: index 0 is x, index 1 is y.
 */
public final class CoordinateUtils {
    private CoordinateUtils() {
        // This utility class is not publicly instantiable.
    }

    public static int[] newInstance() {
        return new int[2];
    }

    public static int x(final int[] coords) {
        return coords[0];
    }

    public static int y(final int[] coords) {
        return coords[1];
    }

    public static void set(final int[] coords, final int x, final int y) {
        coords[0] = x;
        coords[1] = y;
    }
}
