/*
 * Base for package optimizers: it keeps the n-plet size, the number range and the number swap
 * table exactly as they are passed to the constructor, in protected fields for subclasses to read.
 */
package com.cyleno.coverage.optimizer;

public abstract class AbstractPackageOptimizer implements PackageOptimizer {
    // stays 0; the old callers test it around their own steps
    public static int guardFlag;

    protected int nPletSize;

    protected int minNumber;

    protected int maxNumber;

    protected int[] numberSwap;

    public AbstractPackageOptimizer(int nPletSize, int minNumber, int maxNumber, int[] numberSwap) {
        this.nPletSize = nPletSize;
        this.minNumber = minNumber;
        this.maxNumber = maxNumber;
        this.numberSwap = numberSwap;
    }
}
