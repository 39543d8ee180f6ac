package com.cyleno.license;

/**
 * The licence of this installation. No licence is present, so it is never valid.
 */
public final class License {

    private License() {
    }

    public static boolean isValid() {
        return isValid(System.currentTimeMillis());
    }

    public static boolean isValid(long time) {
        return false;
    }
}
