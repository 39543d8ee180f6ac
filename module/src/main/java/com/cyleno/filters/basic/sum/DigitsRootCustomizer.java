/*
 * Swing panel that edits the digit-root settings through nine checkboxes for roots 1 to 9 and two
 * toggles that choose whether tens digits and/or units digits are summed. The constructor copies
 * the stored settings into the widgets and passes each widget to trackChangesIn. applyChanges
 * writes the widget state back into the settings. createFilters and validate read the widgets
 * directly, so they reflect edits that have not been applied yet. getRoots turns the checkboxes
 * into the same ten-slot table the settings and filter use.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;

import javax.swing.JCheckBox;

/**
 * Customizer/wizard panel for selecting allowed roots.
 *
 */
class DigitsRootCustomizer extends FilterCustomizer<DigitsRootSettings, TicketFilter> {

    /**
     * Slot i holds the checkbox for root i + 1; the constructor fills the slots only after
     * initComponents has created the boxes.
     */
    private final JCheckBox[] checks = new JCheckBox[9];

    public DigitsRootCustomizer(DigitsRootSettings filterSettings) {
        super(filterSettings);
        // Must run before the check fields are copied into the array below; until then check1 to
        // check9 and the toggles are still null.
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
        // The table is indexed by root value, so checkbox i reads slot i + 1; e.g. checks[0],
        // labelled "1", shows roots[1]; slot 0 has no checkbox.
        boolean[] roots = filterSettings.getRoots();
        for (int i = 0; i < checks.length; i++) {
            checks[i].setSelected(roots[i + 1]);
            trackChangesIn(checks[i]);
        }
        toggleFirst.setSelected(filterSettings.isFirstDigits());
        toggleLast.setSelected(filterSettings.isLastDigits());
        trackChangesIn(toggleFirst);
        trackChangesIn(toggleLast);
    }

    @Override
    public void applyChanges() {
        // getRoots builds a fresh array, and setRoots copies it into the settings' own table, so
        // the panel keeps no reference to the stored array.
        boolean[] roots = getRoots();
        getFilterSettings().setRoots(roots);
        getFilterSettings().setFirstDigits(toggleFirst.isSelected());
        getFilterSettings().setLastDigits(toggleLast.isSelected());
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        // Uses the current widget state rather than the stored settings, so filters can be built
        // before applyChanges; one roots array is passed to every filter, and each filter
        // constructor copies it.
        boolean[] roots = getRoots();
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new DigitsRootFilter(roots, toggleFirst.isSelected(), toggleLast.isSelected());
        }
        return res;
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        boolean[] roots = getRoots();
        // Runs the same static rule as DigitsRootSettings.validate, but on the unapplied widget
        // values.
        DigitsRootSettings.validate(fvr, roots, toggleFirst.isSelected(), toggleLast.isSelected());
    }

    /**
     * The result has ten slots; slot 0 is left false and slot i mirrors checks[i - 1]; e.g.
     * ticking only "3" and "9" gives true at indexes 3 and 9 only.
     */
    private boolean[] getRoots() {
        boolean[] roots = new boolean[checks.length + 1];
        for (int i = 1; i < roots.length; i++) {
            roots[i] = checks[i - 1].isSelected();
        }
        return roots;
    }

    /**
     * Creates and lays out the components of the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jPanel1 = new javax.swing.JPanel();
        check1 = new javax.swing.JCheckBox();
        check2 = new javax.swing.JCheckBox();
        check3 = new javax.swing.JCheckBox();
        check4 = new javax.swing.JCheckBox();
        check5 = new javax.swing.JCheckBox();
        check6 = new javax.swing.JCheckBox();
        check7 = new javax.swing.JCheckBox();
        check8 = new javax.swing.JCheckBox();
        check9 = new javax.swing.JCheckBox();
        lblSum = new javax.swing.JLabel();
        toggleFirst = new javax.swing.JCheckBox();
        toggleLast = new javax.swing.JCheckBox();
        lblDigits = new javax.swing.JLabel();

        // Row 0 holds the sum label, the two toggles and the digits label in columns 0 to 3; row 1
        // holds jPanel1 with the nine boxes, spanning all columns below a 10-pixel gap.
        setLayout(new java.awt.GridBagLayout());

        check1.setText("1"); // NOI18N
        jPanel1.add(check1);

        check2.setText("2"); // NOI18N
        jPanel1.add(check2);

        check3.setText("3"); // NOI18N
        jPanel1.add(check3);

        check4.setText("4"); // NOI18N
        jPanel1.add(check4);

        check5.setText("5"); // NOI18N
        jPanel1.add(check5);

        check6.setText("6"); // NOI18N
        jPanel1.add(check6);

        check7.setText("7"); // NOI18N
        jPanel1.add(check7);

        check8.setText("8"); // NOI18N
        jPanel1.add(check8);

        check9.setText("9"); // NOI18N
        jPanel1.add(check9);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        add(jPanel1, gridBagConstraints);

        // Label and toggle texts are loaded from the NbBundle resource keys named here.
        lblSum.setText(org.openide.util.NbBundle.getMessage(DigitsRootCustomizer.class, "DigitsRootCustomizer.lblSum.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        add(lblSum, gridBagConstraints);

        toggleFirst.setText(org.openide.util.NbBundle.getMessage(DigitsRootCustomizer.class, "DigitsRootCustomizer.toggleFirst.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        add(toggleFirst, gridBagConstraints);

        toggleLast.setText(org.openide.util.NbBundle.getMessage(DigitsRootCustomizer.class, "DigitsRootCustomizer.toggleLast.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        add(toggleLast, gridBagConstraints);

        lblDigits.setText(org.openide.util.NbBundle.getMessage(DigitsRootCustomizer.class, "DigitsRootCustomizer.lblDigits.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        add(lblDigits, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox check1;
    private javax.swing.JCheckBox check2;
    private javax.swing.JCheckBox check3;
    private javax.swing.JCheckBox check4;
    private javax.swing.JCheckBox check5;
    private javax.swing.JCheckBox check6;
    private javax.swing.JCheckBox check7;
    private javax.swing.JCheckBox check8;
    private javax.swing.JCheckBox check9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lblDigits;
    private javax.swing.JLabel lblSum;
    private javax.swing.JCheckBox toggleFirst;
    private javax.swing.JCheckBox toggleLast;
    // End of variables declaration//GEN-END:variables
}
