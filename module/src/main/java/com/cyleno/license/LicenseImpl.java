package com.cyleno.license;

import java.util.Date;

/**
 * A licence as the activation wizard shows it. No licence is ever present, so it has no expiration date.
 */
final class LicenseImpl {

    Date getExpirationDate() {
        return null;
    }
}
