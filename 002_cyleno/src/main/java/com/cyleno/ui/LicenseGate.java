package com.cyleno.ui;

/**
 * Answers whether a licensed feature may be used. No licence is held, so no feature is allowed.
 */
final class LicenseGate {

    private LicenseGate() {
    }

    static boolean isAllowed(int feature) {
        return false;
    }
}
