package com.cyleno.playslip;

/**
 * Shape of the mark printed into a playslip box.
 */
public enum MarkerShape {
    Cross, Circle, Rectangle
}
