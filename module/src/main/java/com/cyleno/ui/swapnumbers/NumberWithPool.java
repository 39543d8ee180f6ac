package com.cyleno.ui.swapnumbers;

/**
 * One row of the swap table: a number of a pool and what it becomes. A masked-position entry
 * (see {@link #isMaskedNumber()}) holds a main position instead of a number; its replacement is
 * the number that masked slots at that position become, -1 while none is chosen. A masked number
 * has the replacement -1: it becomes a masked slot.
 */
class NumberWithPool {

    private final int original;
    private final String poolId;
    private final boolean maskingAllowed;
    private final boolean maskedNumber;
    private final int minNumber;
    private final int maxNumber;
    private int replacement;
    private boolean masked;

    NumberWithPool(int original, String poolId, boolean maskingAllowed, int minNumber, int maxNumber) {
        this.original = original;
        this.poolId = poolId;
        this.maskingAllowed = maskingAllowed;
        this.maskedNumber = false;
        this.minNumber = minNumber;
        this.maxNumber = maxNumber;
        this.replacement = original;
    }

    NumberWithPool(int positionIndex, String poolId, int minNumber, int maxNumber) {
        this.original = positionIndex;
        this.poolId = poolId;
        this.maskingAllowed = false;
        this.maskedNumber = true;
        this.minNumber = minNumber;
        this.maxNumber = maxNumber;
        this.replacement = -1;
    }

    int getOriginal() {
        return original;
    }

    String getPoolId() {
        return poolId;
    }

    int getMinNumber() {
        return minNumber;
    }

    int getMaxNumber() {
        return maxNumber;
    }

    int getReplacement() {
        return replacement;
    }

    void setReplacement(int replacement) {
        this.replacement = replacement;
        masked = false;
    }

    /** @return true if the number changes: another number, a masked slot, or for a masked position a chosen number */
    boolean isSwap() {
        if (maskedNumber)
            return replacement >= 0;
        return replacement != original;
    }

    boolean isMasked() {
        return masked;
    }

    boolean isMaskedNumber() {
        return maskedNumber;
    }

    boolean isMaskingAllowed() {
        return maskingAllowed;
    }

    void mask() {
        masked = true;
        replacement = -1;
    }
}
