/*
 * Provides a read-only filter customizer panel that shows the evaluator name and its min-to-max
 * range in a two-row grid. It has no input fields, so applying and validating do nothing, and
 * filters come straight from the settings.
 */
package com.cyleno.stats.impl.chart;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

import org.openide.util.NbBundle;

class PkgFilterCustomizer extends FilterCustomizer<PkgFilterSettings, TicketFilter> {

    /**
     * min and max must be non-null because their toString text is shown.
     */
    public PkgFilterCustomizer(PkgFilterSettings settings, String evalName, Object min, Object max) {
        super(settings);
        setLayout(new GridBagLayout());
        JLabel lbl;

        // First line
        lbl = new JLabel(evalName);
        // Row 0 holds the name, the from-label and min in columns 0 to 2. Row 1 leaves column 0
        // empty, so the to-label and max line up under them. Outer insets of 10 frame the grid.
        add(lbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 10, 5, 5), 0, 0));
        lbl = new JLabel(NbBundle.getBundle(PkgFilterCustomizer.class).getString("Lbl_IsFrom"));
        add(lbl, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(10, 0, 5, 5), 0, 0));
        lbl = new JLabel(min.toString());
        add(lbl, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 5, 10), 0, 0));

        // Second line
        lbl = new JLabel(NbBundle.getBundle(PkgFilterCustomizer.class).getString("Lbl_IsTo"));
        add(lbl, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 10, 5), 0, 0));
        lbl = new JLabel(max.toString());
        add(lbl, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 10, 10), 0, 0));
    }

    @Override
    public void applyChanges() {
    }

    @Override
    public void validate(FilterValidationResult fvr) {
    }

    // ---------- Public API ----------

    public TicketFilter[] createFilters(int filterCount) {
        applyChanges();
        // Asks the settings for filterCount filters after calling applyChanges, which does nothing
        // in this panel.
        return getFilterSettings().createFilters(filterCount);
    }

}
