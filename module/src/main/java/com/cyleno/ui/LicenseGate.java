package com.cyleno.ui;

/**
 * Whether a licensed feature may be used. No licence of the older program can be confirmed in this
 * build, so every feature answers unlicensed and its action offers the upgrade instead.
 */
final class LicenseGate {

    private LicenseGate() {
    }

    static boolean isAllowed(int feature) {
        return false;
    }
}
