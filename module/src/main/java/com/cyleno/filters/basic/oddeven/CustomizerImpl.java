/*
 * Builds the editing panel for the odd/even filter: one spinner for how many main numbers must be
 * odd, and one for the even remainder. The constructor clamps the stored odd count to the ticket's
 * main-number count and creates two models whose starting values add up to that count. It hands
 * both models and the total to NumberSpinnerPair.sumPair. Only the odd model is read back:
 * applyChanges writes it into the shared SettingsImpl, and createFilters builds FilterImpl
 * instances from it without touching the settings.
 */
package com.cyleno.filters.basic.oddeven;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

class CustomizerImpl extends FilterCustomizer<SettingsImpl, TicketFilter> {

    private final SpinnerNumberModel modelOdd;
    private final SpinnerNumberModel modelEven;
    
    public CustomizerImpl(SettingsImpl filterSettings) {
        super(filterSettings);
        
        TicketConfig config = getTicketConfig();
        // Clamping stops a stored count above the main-number count (for example 8 with 6 main
        // numbers) from becoming a spinner value beyond the model's maximum. With 6 main numbers
        // and a stored 4, the models start at 4 odd and 2 even.
        int oddCount = Math.min(filterSettings.getOddCount(), config.getMainNumberCount());
        
        modelOdd = new SpinnerNumberModel(oddCount, 0, config.getMainNumberCount(), 1);
        modelEven = new SpinnerNumberModel(config.getMainNumberCount() - oddCount, 0, config.getMainNumberCount(), 1);
        
        // initComponents creates spinOdd and spinEven, so it must run before setModel below, or
        // those calls would hit null fields.
        initComponents();
        
        NumberSpinnerPair.sumPair(modelOdd, modelEven, config.getMainNumberCount());
        
        spinOdd.setModel(modelOdd);
        spinEven.setModel(modelEven);
        
        // Both models are tracked, so an edit in either spinner is reported through the base
        // customizer.
        trackChangesIn(modelOdd);
        trackChangesIn(modelEven);
        
        // The label texts come from the bundle and are passed back through Mnemonics, so a
        // mnemonic marker in that text becomes the label's keyboard mnemonic.
        Mnemonics.setLocalizedText(lblEven, lblEven.getText());
        Mnemonics.setLocalizedText(lblOdd, lblOdd.getText());
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        lblOdd = new JLabel();
        spinOdd = ControlsFactory.createSpinner();
        lblEven = new JLabel();
        spinEven = ControlsFactory.createSpinner();

        setLayout(new GridBagLayout());

        lblOdd.setLabelFor(spinOdd);
        lblOdd.setText(NbBundle.getMessage(CustomizerImpl.class, "CustomizerImpl.lblOdd.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 5);
        add(lblOdd, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(spinOdd, gridBagConstraints);

        lblEven.setLabelFor(spinEven);
        lblEven.setText(NbBundle.getMessage(CustomizerImpl.class, "CustomizerImpl.lblEven.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(lblEven, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(spinEven, gridBagConstraints);

    }//GEN-END:initComponents

    public void validate(FilterValidationResult fvr) {
        // nothing to validate
    }

    /**
     * Only the odd count is persisted; the even count is derived from the main-number count
     * wherever it is needed, as SettingsImpl.describe does.
     */
    public void applyChanges() {
        int oddCount = modelOdd.getNumber().intValue();
        getFilterSettings().setOddCount(oddCount);
    }

    /**
     * Reads the spinner rather than the settings, so the filters reflect edits that applyChanges
     * has not yet stored. Each slot gets its own FilterImpl with the same count, and a filterCount
     * of zero yields an empty array.
     */
    public TicketFilter[] createFilters(int filterCount) {
        int oddCount = modelOdd.getNumber().intValue();
        
        TicketFilter[] res = new TicketFilter[filterCount];
        
        for (int i = 0; i < res.length; i++) {
            res[i] = new FilterImpl(oddCount);
        }
        
        return res;
        
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel lblEven;
    private javax.swing.JLabel lblOdd;
    private javax.swing.JSpinner spinEven;
    private javax.swing.JSpinner spinOdd;
    // End of variables declaration//GEN-END:variables

}
