package com.cyleno.filtering.api;

/**
 * Settings whose minimum and maximum count of passed positions/conditions can be set for many
 * filters at once.
 */
public interface MinMaxToPassAdjustable {

    void setMinMaxToPass(int minToPass, int maxToPass);
}
