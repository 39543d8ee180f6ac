/*
 * Holds the state of a consecutive-combination filter: the selected combination start numbers and
 * the lowest and highest count of such combinations. Subclasses fix the combination size and the
 * error text for an empty selection. initialize sets defaults and applyDefaults may then replace
 * the selection. describe and validate read the stored fields, and setMinMaxToPass clamps bounds
 * given from outside to the ticket's capacity.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.DefaultFilterSettings;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.MinMaxToPassAdjustable;
import com.cyleno.ui.impl.Utilities;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

abstract class AbstractSettings extends FilterSettings implements MinMaxToPassAdjustable {

    /**
     * Each entry is the first number of a run of getComboSize() numbers, as describe prints it.
     */
    protected int[] selection;
    protected int minCount;
    protected int maxCount;

    protected AbstractSettings(String displayName, HelpCtx hlp) {
        super(displayName, hlp);
    }

    @Override
    protected void initialize(TicketConfig config) {
        minCount = 0;
        // The default maximum is the integer quotient; for 6 main numbers and combo size 2 it is
        // 3.
        maxCount = config.getMainNumberCount() / getComboSize();
        selection = new int[1];
        // The default selection is the single combination starting at the lowest ticket number.
        selection[0] = config.getMinNumber();
    }

    @Override
    protected void applyDefaults(DefaultFilterSettings defaults) {
        // only the selection is taken from the defaults; selected rows are offsets from the minimum number
        int minNumber = getTicketConfig().getMinNumber();
        int[] selRows = defaults.getSelectedRows(0);
        // An empty default selection keeps the one from initialize. Example: minimum number 1 and
        // selected rows {0, 4} give selection {1, 5}.
        if (selRows.length > 0) {
            selection = new int[selRows.length];
            for (int i = 0; i < selRows.length; i++) {
                selection[i] = minNumber + selRows[i];
            }
        }

    }

    public String describe() {
        StringBuilder res = new StringBuilder();

        res.append(NbBundle.getMessage(AbstractSettings.class, "LBL_MIN", minCount));
        res.append(" ");
        res.append(NbBundle.getMessage(AbstractSettings.class, "LBL_MAX", maxCount));

        // Each start number expands to its whole run joined by dashes; with combo size 3, start 4
        // prints ", 4-5-6".
        for (int num : selection) {
            res.append(", ");
            for (int i = 0; i < getComboSize(); i++) {
                res.append(num + i);
                if (i < getComboSize() - 1) {
                    res.append("-");
                }
            }
        }

        return res.toString();
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        validate(fvr, selection, minCount, maxCount);
    }

    /**
     * Checks the given values rather than the fields, so the customizer can validate unapplied
     * edits; both errors can be reported in one call.
     */
    void validate(FilterValidationResult fvr, int[] selection, int min, int max) {
        if (selection.length == 0) {
            fvr.addError(getErrSelectAtLeastOne());
        }
        if (min > max) {
            fvr.addError(NbBundle.getMessage(AbstractSettings.class, "Err_MinCount>Max"));
        }
    }

    final int getMaxCount() {
        return maxCount;
    }

    final void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    final int getMinCount() {
        return minCount;
    }

    final void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    final int[] getSelection() {
        return com.cyleno.ui.impl.Utilities.copyArray(selection);
    }

    final void setSelection(int[] pairs) {
        this.selection = Utilities.copyArray(pairs);
    }

    protected abstract String getErrSelectAtLeastOne();

    abstract int getComboSize();


    /**
     * Negative bounds become 0 and bounds above mainNumberCount / comboSize are cut to it.
     * Example: with 6 numbers and combo size 3, (-1, 5) becomes (0, 2).
     */
    @Override
    public void setMinMaxToPass(int min, int max) {
        this.minCount = Math.max(min, 0);
        this.maxCount = Math.max(max, 0);
        int totalComboCount = getTicketConfig().getMainNumberCount() / getComboSize();
        minCount = Math.min(minCount, totalComboCount);
        maxCount = Math.min(maxCount, totalComboCount);
    }
}
