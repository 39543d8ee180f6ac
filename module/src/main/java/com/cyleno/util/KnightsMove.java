package com.cyleno.util;

/**
 * Helper class for evaluating whether the difference between the two numbers
 * is a knights move. The numbers are laid out row by row on a grid
 * of 10 columns.
 */
public final class KnightsMove {

    private KnightsMove() {
    }

    /**
     * Returns whether the difference between the two numbers is a knights move.
     * @param start starting number.
     * @param end the number where the difference between
     * <code>end</code> and <code>start</code> should be a knights move.
     * @return whether the difference between the two numbers <code>start</code>
     * and <code>end</code> is a knights move.
     */
    public static boolean isKnightsMove(int start, int end) {
        // Numbers start at 1. row is zero-based and col runs 1..10, so number = row * 10 + col.
        // Example: 23 is row 2, col 3.
        int row = (start - 1) / 10;
        int col = start % 10;
        if (0 == col) {
            col = 10;
        }
        // Column checks keep a move from wrapping into the adjacent row. Rows need no bound, since
        // targets above the first row are never positive. Example: 23 reaches 11, 15, 31, 35, 2,
        // 4, 42, 44.
        if (col - 2 > 0) {
            if (end == (row - 1) * 10 + col - 2) {
                return true;
            }
            if (end == (row + 1) * 10 + col - 2) {
                return true;
            }
        }
        if (col + 2 < 11) {
            if (end == (row - 1) * 10 + col + 2) {
                return true;
            }
            if (end == (row + 1) * 10 + col + 2) {
                return true;
            }
        }
        if (col - 1 > 0) {
            if (end == (row - 2) * 10 + col - 1) {
                return true;
            }
            if (end == (row + 2) * 10 + col - 1) {
                return true;
            }
        }
        if (col + 1 < 11) {
            if (end == (row - 2) * 10 + col + 1) {
                return true;
            }
            if (end == (row + 2) * 10 + col + 1) {
                return true;
            }
        }
        return false;
    }
}
