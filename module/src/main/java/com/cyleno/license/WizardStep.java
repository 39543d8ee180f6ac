package com.cyleno.license;

/**
 * The steps of the licence activation wizard. No activation wizard is present, so there are none.
 */
enum WizardStep {
}
