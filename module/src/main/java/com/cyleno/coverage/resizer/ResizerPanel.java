/*
 * Shows the resizer settings dialog and starts the resizing task. showDialog binds the increment,
 * coverage and algorithm controls to lottery preferences and shows the modal form. Only after OK
 * and a valid license does it store the preferences and read the settings. It then builds a ticket
 * configuration with more main numbers, plus a byte ticket factory and a file manager for it.
 * Finally it opens a results component and queues a ResizerExecutor under the current package's
 * read access. initComponents builds the form the dialog shows.
 */
package com.cyleno.coverage.resizer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryDescription;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.impl.Accessor;
import com.cyleno.core.impl.ByteTicketFactoryImpl;
import com.cyleno.core.impl.TicketFactoryImpl;
import com.cyleno.core.impl.io.ByteTicketFileManagerImpl;
import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.PreferencesMapper;

import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

public class ResizerPanel extends javax.swing.JPanel {
    /**
     * Placeholder so the field is never null; showDialog replaces it with the titled modal
     * descriptor whose value it reads after the dialog closes.
     */
    private DialogDescriptor dialog = new DialogDescriptor(this, "");

    /** Creates new form ResizerPanel */
    public ResizerPanel() {
        initComponents();
    }

    void showDialog() {
        PreferencesMapper prefsMapper =
                PreferencesMapper.forClass(ResizerPanel.class, Lottery.getCurrent().getPreferences());

        // Each control is tied to a preference key with a default: faster algorithm on, 95 percent
        // coverage, increment 2. These calls run after initComponents, so they can change the
        // form's own defaults, such as the preselected slower button.
        prefsMapper.map("fastAlgorithm", true, radioFaster);
        prefsMapper.map("coverage", 95.0, spinCoverage);
        prefsMapper.map("increment", 2, spinIncrement);

        dialog = new DialogDescriptor(this,
                NbBundle.getMessage(ResizerPanel.class, "Title_SystemBet"), true, DialogDescriptor.OK_CANCEL_OPTION, null, 0,
                new HelpCtx("com.cyleno.coverage.resizer.ResizerPanel"), null);

        // setVisible on a modal dialog blocks until it closes, so the descriptor's value then
        // holds the chosen option.
        Dialog dlg = DialogDisplayer.getDefault().createDialog(dialog);
        dlg.setVisible(true);
        // Cancel or closing the window ends here without calling store.
        if (dialog.getValue() != DialogDescriptor.OK_OPTION) {
            return;
        }
        // The license is checked against the current time only after OK; an invalid one shows the
        // register dialog, and nothing is stored or started.
        if (!License.isValid(System.currentTimeMillis())) {
            LicenseManager.showRegisterNowDialog();
            return;
        }

        prefsMapper.store();
        // The spinner holds a percentage, e.g. 95.0, which becomes the share 0.95 that the
        // executor compares against.
        float coverage = ((Number) spinCoverage.getValue()).floatValue() / 100;
        int increment = ((Number) spinIncrement.getValue()).intValue();
        // Faster is passed negated as maximizeCoverage, so the executor then tries only the first
        // remaining ticket as the base each round.
        boolean faster = radioFaster.isSelected();

        try {
            // create output package with relaxed rules.
            TicketConfig resizedConfig = createResizedConfig(increment);
            // The resized tickets use a byte ticket factory over the new config, wrapped by
            // Accessor into a TicketFactory.
            TicketFactoryImpl factoryImpl = new ByteTicketFactoryImpl(resizedConfig);
            TicketFactory resizedFactory = Accessor.DEFAULT.createTicketFactory(factoryImpl);

            TicketFileManager fileManager = createFileManager(resizedFactory);
            // The title shows the resized main count and the number range, e.g. 8 numbers when the
            // lottery has 6 and the increment is 2.
            String displayName = NbBundle.getMessage(ResizerPanel.class, "TC_Title",
                    resizedConfig.getMainNumberCount(), resizedConfig.getNumberRange());
            // The results component shares the file manager and factory that the executor writes
            // with.
            ResultsTopComponent tc = new ResultsTopComponent(displayName, fileManager, resizedFactory);

            tc.open();
            tc.requestActive();

            final ResizerExecutor exec = new ResizerExecutor(displayName, resizedFactory, fileManager,
                    increment, !faster, coverage, tc);
            // The executor is not run inline: a later event-queue task hands it to the current
            // package's read access, after the component has been opened and activated.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    TicketPackage.getCurrent().readAccess(exec);
                }
            });
        } catch (IOException ioE) {
            Logger.getLogger(ResizerPanel.class.getName()).log(Level.INFO, "Error while initializing Package resizer.", ioE);
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(ResizerPanel.class, "Err_InitializeTask", new Object[0]), NotifyDescriptor.ERROR_MESSAGE));
        }
    }

    /**
     * Builds a file manager for the resized format. A fixed lookup holds the resized factory, a
     * default validator, the no-sort sorter, and the File, LotteryDescription and Preferences
     * taken from the current lottery's lookup. A ByteTicketFileManagerImpl over that lookup is
     * then wrapped by TicketFileManager.create.
     */
    private static TicketFileManager createFileManager(TicketFactory resizedFactory) throws IOException {
        Lookup defaultLookup = Lottery.getCurrent().getLookup();
        Lookup lookup = Lookups.fixed(
                resizedFactory,
                defaultLookup.lookup(File.class),
                defaultLookup.lookup(LotteryDescription.class),
                TicketValidator.createDefault(),
                TicketSorter.getNoSortInstance(),
                defaultLookup.lookup(Preferences.class));
        ByteTicketFileManagerImpl impl = new ByteTicketFileManagerImpl(lookup);
        return TicketFileManager.create(Lookups.fixed(impl));
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Generated layout: labels, spinners and the algorithm panel are placed on a
        // GridBagLayout, and the mnemonic texts come from the bundle.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        // Both spinners come from ControlsFactory and get their number models below.
        spinIncrement = ControlsFactory.createSpinner();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        spinCoverage = ControlsFactory.createSpinner();
        jLabel4 = new javax.swing.JLabel();
        panelAlgorithm = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        radioSlower = new javax.swing.JRadioButton();
        radioFaster = new javax.swing.JRadioButton();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(ResizerPanel.class, "ResizerPanel.jLabel1.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        add(jLabel1, gridBagConstraints);

        // Increment runs from 1 to 99 in steps of 1, starting at 2.
        spinIncrement.setModel(new javax.swing.SpinnerNumberModel(2, 1, 99, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(spinIncrement, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(ResizerPanel.class, "ResizerPanel.jLabel2.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(jLabel2, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(ResizerPanel.class, "ResizerPanel.jLabel3.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        add(jLabel3, gridBagConstraints);

        // Coverage is a float percentage from 1 to 100 in steps of 0.5, starting at 95; showDialog
        // divides it by 100.
        spinCoverage.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(95.0f), Float.valueOf(1.0f), Float.valueOf(100.0f), Float.valueOf(0.5f)));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 0);
        add(spinCoverage, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(ResizerPanel.class, "ResizerPanel.jLabel4.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 0);
        add(jLabel4, gridBagConstraints);

        // The algorithm choice sits in its own nested GridBagLayout panel.
        panelAlgorithm.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(jLabel7, org.openide.util.NbBundle.getMessage(ResizerPanel.class, "ResizerPanel.jLabel7.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        panelAlgorithm.add(jLabel7, gridBagConstraints);

        // Both radio buttons share buttonGroup1, so selecting one clears the other.
        buttonGroup1.add(radioSlower);
        radioSlower.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(radioSlower, org.openide.util.NbBundle.getMessage(ResizerPanel.class, "ResizerPanel.radioSlower.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        panelAlgorithm.add(radioSlower, gridBagConstraints);

        buttonGroup1.add(radioFaster);
        org.openide.awt.Mnemonics.setLocalizedText(radioFaster, org.openide.util.NbBundle.getMessage(ResizerPanel.class, "ResizerPanel.radioFaster.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        panelAlgorithm.add(radioFaster, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // gridwidth 0 equals GridBagConstraints.REMAINDER, so the algorithm panel spans the rest
        // of its row, below the coverage controls with a 30 pixel top gap.
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.insets = new java.awt.Insets(30, 0, 0, 0);
        add(panelAlgorithm, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Copies the current ticket configuration, but raises the main number count by increment and
     * passes false as the last argument. Range, single-pool flag, sorted flag, bonus bounds, pool
     * ids and labels are carried over. Example: a lottery drawing 6 main numbers from 1 to 49,
     * with increment 2, gives 8 main numbers over the same range.
     */
    private static TicketConfig createResizedConfig(int increment) {
        TicketConfig current = Lottery.getCurrent().getTicketConfig();
        // When opened through ResizerAction, the lottery has no bonus numbers, so these arrays and
        // the map stay empty.
        int [] minBonus = new int [current.getBonusNumberCount()];
        int [] maxBonus = new int [current.getBonusNumberCount()];
        String [] bonusPools = new String [current.getBonusNumberCount()];
        // Labels are keyed by pool id, so bonus numbers that share a pool share one entry.
        Map<String, String> bonusLabels = new HashMap<String, String>(current.getBonusNumberCount());
        for (int i = 0; i < minBonus.length; ++i) {
            minBonus [i] = current.getMinBonus(i);
            maxBonus [i] = current.getMaxBonus(i);
            bonusPools[i] = current.getBonusNumberPoolId(i);
            bonusLabels.put(bonusPools [i], current.getBonusPoolLabel(bonusPools [i]));
        }

        TicketConfig res = Accessor.DEFAULT.createTicketConfig(
                current.getMinNumber(), current.getMaxNumber(), current.getMainNumberCount() + increment, current.isSingleMainPool(),
                minBonus, maxBonus, bonusPools, bonusLabels, current.numbersAreSorted(), false);
        return res;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel panelAlgorithm;
    /**
     * radioFaster is the only algorithm control read or mapped to a preference; radioSlower just
     * completes the group.
     */
    private javax.swing.JRadioButton radioFaster;
    private javax.swing.JRadioButton radioSlower;
    private javax.swing.JSpinner spinCoverage;
    private javax.swing.JSpinner spinIncrement;
    // End of variables declaration//GEN-END:variables

}
