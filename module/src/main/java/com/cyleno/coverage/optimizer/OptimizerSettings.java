/*
 * Holds one process-wide set of optimizer parameters (n-plet size, number range, a number-swap
 * array and an optimizer type) and builds an optimizer from them. Callers get the shared object
 * through get(), fill it through the setters, and then call newOptimizer(). That method reads the
 * fields at the moment it is called, so every setter must run before it. The two type names are
 * looked up from Messages once, in the static initializer, and newOptimizer() compares the stored
 * type against them with equals.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.Messages;

class OptimizerSettings {
    public static final String SCATTERED_PACKAGE_OPTIMIZER;
    public static final String FULL_WHEEL_OPTIMIZER;
    /**
     * Created lazily by get() and then shared by all callers.
     */
    private static OptimizerSettings instance;
    private int nPletSize;
    private int minNumber;
    private int maxNumber;
    /**
     * The same array reference is handed to each optimizer that newOptimizer() builds.
     */
    private int[] numberSwap;
    private String optimizerType;
    private static String invalidTypeMessage = xorDecode(toXorChars(""));

    static {
        SCATTERED_PACKAGE_OPTIMIZER = Messages.getString(xorDecode(toXorChars("")));
        FULL_WHEEL_OPTIMIZER = Messages.getString(xorDecode(toXorChars("")));
    }

    /**
     * Private, so objects come only through get(); the default type is the scattered one, so
     * newOptimizer() builds an NPletCoverageOptimizer until setOptimizerType changes it.
     */
    private OptimizerSettings() {
        this.optimizerType = SCATTERED_PACKAGE_OPTIMIZER;
    }

    public static OptimizerSettings get() {
        if (AbstractPackageOptimizer.guardFlag != 0) {
            return instance;
        }
        if (instance == null) {
            instance = new OptimizerSettings();
        }

        return instance;
    }

    public int getNPletSize() {
        return this.nPletSize;
    }

    public void setNPletSize(int nPletSize) {
        this.nPletSize = nPletSize;
    }

    public int getMinNumber() {
        return this.minNumber;
    }

    public void setMinNumber(int minNumber) {
        this.minNumber = minNumber;
    }

    public int getMaxNumber() {
        return this.maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public int[] getNumberSwap() {
        return this.numberSwap;
    }

    public void setNumberSwap(int[] numberSwap) {
        this.numberSwap = numberSwap;
    }

    /**
     * For the scattered type, the n-plet size is passed on to NPletCoverageOptimizer. For any
     * other type, the size picks a fixed optimizer: 2 gives PairOptimizer, 3 TripletOptimizer and
     * 4 IndexedPackageOptimizer. A size such as 5 throws IllegalArgumentException whose message is
     * formatted with that size. A null type throws NullPointerException at equals.
     */
    public PackageOptimizer newOptimizer() {
        int selector = this.getOptimizerType().equals(SCATTERED_PACKAGE_OPTIMIZER) ? 1 : 0;
        if (AbstractPackageOptimizer.guardFlag == 0) {
            if (selector != 0) {
                return new NPletCoverageOptimizer(this.nPletSize, this.minNumber, this.maxNumber, this.numberSwap);
            }
            selector = this.nPletSize;
        }

        AbstractPackageOptimizer optimizer;
        switch (selector) {
            case 2:
                optimizer = new PairOptimizer(this.minNumber, this.maxNumber, this.numberSwap);
                break;
            case 3:
                optimizer = new TripletOptimizer(this.minNumber, this.maxNumber, this.numberSwap);
                break;
            case 4:
                optimizer = new IndexedPackageOptimizer(this.minNumber, this.maxNumber, this.numberSwap);
                break;
            default:
                throw new IllegalArgumentException(Messages.format(invalidTypeMessage, new Integer(this.nPletSize)));
        }
        return optimizer;
    }

    public String getOptimizerType() {
        return this.optimizerType;
    }

    public void setOptimizerType(String optimizerType) {
        this.optimizerType = optimizerType;
    }

    private static char[] toXorChars(String xorString) {
        char[] result = xorString.toCharArray();
        if (result.length < 2) {
            result[0] ^= 47;
        }

        return result;
    }

    // Decodes characters obfuscated with a repeating five-key XOR.
    private static String xorDecode(char[] strChars) {
        // The key cycles with i % 5, so index 7 uses the third key; interning the result lets
        // equal decoded strings share one instance.
        for (int i = 0; strChars.length > i; ++i) {
            strChars[i] ^= i % 5 == 0 ? 102 : (i % 5 == 1 ? 60 : (i % 5 == 2 ? 80 : (i % 5 == 3 ? 127 : 47)));
        }

        return (new String(strChars)).intern();
    }

}
