package com.cyleno.ui.api;

/**
 * Tells which numbers of a number matrix are highlighted.
 */
public interface NumberHighlightProvider {

    boolean isHighlighted(int number, String poolId);
}
