/*
 * Answers capability questions for a compound filter by asking each child filter's nature. The
 * children are read from the shared parameters on every call, so later edits to the child list are
 * reflected. Most checks require every child to agree, dependsOnWinningNumbers needs just one
 * child, and compoundability and reversibility are fixed at true.
 */
package com.cyleno.filter.compound;

import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

class CompoundFilterNature implements FilterNature {
    private CompoundFilterParameters parameters;

    public CompoundFilterNature(CompoundFilterParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * All-children rule: stops at the first child that refuses, and with no children the loop is
     * skipped and the answer is true.
     */
    public boolean canFilterFiles() {
        for (int i = 0; i < parameters.size(); i++) {
            if (!parameters.getFilterAt(i).getNature().canFilterFiles())
                return false;
        }
        return true;
    }


    public boolean isCompoundable() {
        return true;
    }

    /**
     * Any-child rule, the reverse of the other checks: an empty compound gives false.
     */
    public boolean dependsOnWinningNumbers() {
        for (int i = 0; i < parameters.size(); i++) {
            if (parameters.getFilterAt(i).getNature().dependsOnWinningNumbers())
                return true;
        }
        return false;
    }

    public boolean isPreviewSupported() {
        for (int i = 0; i < parameters.size(); i++) {
            if (!parameters.getFilterAt(i).getNature().isPreviewSupported())
                return false;
        }
        return true;
    }

    public boolean isBackTestingSupported() {
        for (int i = 0; i < parameters.size(); i++) {
            if (!parameters.getFilterAt(i).getNature().isBackTestingSupported())
                return false;
        }
        return true;
    }

    public boolean isApplySupported() {
        for (int i = 0; i < parameters.size(); i++) {
            if (!parameters.getFilterAt(i).getNature().isApplySupported())
                return false;
        }
        return true;
    }

    public boolean supportsMultiThreading() {
        for (int i = 0; i < parameters.size(); i++) {
            if (!parameters.getFilterAt(i).getNature().supportsMultiThreading())
                return false;
        }
        return true;
    }

    public boolean isReversible() {
        return true;
    }

    /**
     * Hands back parameters.copy() rather than the live parameters held by this nature.
     */
    public FilterParameters createBackTestParameters() {
        return parameters.copy();
    }

}
