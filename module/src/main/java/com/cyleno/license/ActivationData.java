package com.cyleno.license;

/**
 * The data that the licence activation wizard collects. No activation wizard is present,
 * so it carries nothing and nothing can be activated with it.
 */
final class ActivationData {
}
