/*
 * Draw with a date but no ticket, used where a draw is known but its numbers are not. It reports
 * zero counts, zero at every position and empty arrays, and prints only its date.
 */
package com.cyleno.core.api.wn;

final class EmptyDraw extends Draw {

    public EmptyDraw(DrawDate date) {
        super(date);
    }

    @Override
    public int getBonusAt(int position) {
        return 0;
    }

    @Override
    public int getBonusNumberCount() {
        return 0;
    }

    @Override
    public int[] getBonuses(int[] bonuses) {
        // Ignores the passed array and returns a new empty one.
        return new int[0];
    }

    @Override
    public int getMainNumberCount() {
        return 0;
    }

    @Override
    public int getNumberAt(int position) {
        return 0;
    }

    @Override
    public int[] getNumbers(int[] numbers) {
        return new int[0];
    }
    
    @Override
    public String toString() {
        return getDate().toString();
    }

}
