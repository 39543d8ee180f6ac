/*
 * Edits a RootSettings through nine check boxes, one for each root value from 1 to 9. The
 * constructor builds the boxes, gathers them into checks in value order, copies the stored
 * selection into them and registers each one with trackChangesIn. getRoots rebuilds the ten-slot
 * array from the boxes. applyChanges, createFilters and validate all work from that array rather
 * than from the stored settings.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;

/**
 * Draw a list roots from which tickets are admitted if the sum of its numbers
 * matches it
 *
 * @see RootProvider
 */
@SuppressWarnings("serial")
class RootCustomizer extends FilterCustomizer<RootSettings, TicketFilter> {

    /**
     * The check box at index i stands for root i + 1, so the boxes can be walked by position
     * instead of by field name.
     */
    private final JCheckBox[] checks = new JCheckBox[9];

    private JCheckBox check1;
    private JCheckBox check2;
    private JCheckBox check3;
    private JCheckBox check4;
    private JCheckBox check5;
    private JCheckBox check6;
    private JCheckBox check7;
    private JCheckBox check8;
    private JCheckBox check9;

    public RootCustomizer(RootSettings filterSettings) {
        super(filterSettings);
        initComponents();
        checks[0] = check1;
        checks[1] = check2;
        checks[2] = check3;
        checks[3] = check4;
        checks[4] = check5;
        checks[5] = check6;
        checks[6] = check7;
        checks[7] = check8;
        checks[8] = check9;
        // The settings array is indexed by root value and slot 0 is skipped here, which is why the
        // offset i + 1 is used.
        boolean[] roots = filterSettings.getRoots();
        for (int i = 0; i < checks.length; i++) {
            checks[i].setSelected(roots[i + 1]);
            trackChangesIn(checks[i]);
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Each box is labelled with its root value and added with default constraints, so all nine
        // sit in one row in the order they are added.
        check1 = new JCheckBox();
        check2 = new JCheckBox();
        check3 = new JCheckBox();
        check4 = new JCheckBox();
        check5 = new JCheckBox();
        check6 = new JCheckBox();
        check7 = new JCheckBox();
        check8 = new JCheckBox();
        check9 = new JCheckBox();

        setLayout(new java.awt.GridBagLayout());

        check1.setText("1");
        add(check1, new java.awt.GridBagConstraints());

        check2.setText("2");
        add(check2, new java.awt.GridBagConstraints());

        check3.setText("3");
        add(check3, new java.awt.GridBagConstraints());

        check4.setText("4");
        add(check4, new java.awt.GridBagConstraints());

        check5.setText("5");
        add(check5, new java.awt.GridBagConstraints());

        check6.setText("6");
        add(check6, new java.awt.GridBagConstraints());

        check7.setText("7");
        add(check7, new java.awt.GridBagConstraints());

        check8.setText("8");
        add(check8, new java.awt.GridBagConstraints());

        check9.setText("9");
        add(check9, new java.awt.GridBagConstraints());
    }

    @Override
    public void applyChanges() {
        final boolean[] roots = getRoots();
        getFilterSettings().setRoots(roots);
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        // The box states are read once and the same array is passed to every filter; RootFilter
        // keeps its own copy of it.
        boolean[] roots = getRoots();
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new RootFilter(roots);
        }
        return res;
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        boolean[] roots = getRoots();
        RootSettings.validate(fvr, roots);
    }

    /**
     * Get the selected roots
     *
     * @return a vector where true is placed at the value position when a root
     * with such value is selected
     */
    private boolean[] getRoots() {
        // Slot 0 stays false and slots 1 to 9 mirror the boxes. For example, if only "3" and "7"
        // are ticked, the result is true at indexes 3 and 7.
        boolean[] roots = new boolean[checks.length + 1];
        for (int i = 1; i < roots.length; i++) {
            roots[i] = checks[i - 1].isSelected();
        }
        return roots;
    }
}
