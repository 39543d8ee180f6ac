/*
 * Holds optimizer settings supplied through its setters and turns them into an optimizer in
 * createOptimizer. Equal match and hit sizes of 2, 3 or 4 get a dedicated boolean table, other
 * equal sizes get the BitSet-based optimizer, and a larger hit size gets DefaultArrayMinimizer.
 * The setters must run before createOptimizer, which passes the accessor, coverage and
 * faster-algorithm flag on to the chosen optimizer.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.core.api.ticketpackage.PackageAccessor;

/**
 * Factory to create an optimizer.
 *
 * The optimizer algorithm depends on match and hit size.
 *
 * This factory removes the need to decide for an algorithm from caller.
 */
class OptimizerFactory {

    private PackageAccessor accessor;
    private int matchSize;
    private int hitSize;
    private float coverage;
    private int[] poolNumbers;
    private boolean fasterAlgorithm;

    public AbstractOptimizer createOptimizer() {
        AbstractOptimizer optimizer = null;
        if (matchSize == hitSize) {
            // Use a special optimizer for small sizes
            switch (matchSize) {
                case 2:
                    optimizer = new Optimizer2if2(poolNumbers);
                    break;
                case 3:
                    optimizer = new Optimizer3if3(poolNumbers);
                    break;
                case 4:
                    optimizer = new Optimizer4if4(poolNumbers);
                    break;
                default:
                    optimizer = new OptimizerNifN(matchSize, poolNumbers);
                    break;
            }
        } else {
            // Checked only when assertions are enabled; otherwise any unequal sizes reach
            // DefaultArrayMinimizer.
            assert hitSize > matchSize;
            optimizer = new DefaultArrayMinimizer(matchSize, hitSize, poolNumbers);
        }
        // These settings are applied after construction, so constructors see only the sizes and
        // pool numbers.
        optimizer.setAccessor(accessor);
        optimizer.setCoverage(coverage);
        optimizer.setFasterAlgorithm(fasterAlgorithm);
        return optimizer;
    }

    public void setAccessor(PackageAccessor accessor) {
        this.accessor = accessor;
    }

    public void setCoverage(float coverage) {
        this.coverage = coverage;
    }

    public void setFasterAlgorithm(boolean fasterAlgorithm) {
        this.fasterAlgorithm = fasterAlgorithm;
    }

    public void setHitSize(int hitSize) {
        this.hitSize = hitSize;
    }

    public void setMatchSize(int matchSize) {
        this.matchSize = matchSize;
    }

    public void setPoolNumbers(int[] poolNumbers) {
        this.poolNumbers = poolNumbers;
    }
}
