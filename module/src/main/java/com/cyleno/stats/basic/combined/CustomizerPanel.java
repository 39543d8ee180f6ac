/*
 * Modal dialog content for creating or editing a combination: a title field and five combo boxes,
 * each listing every SingleEvaluatorProvider. Any combo change or title edit runs validateInput,
 * which sets the dialog's valid state and the hint label. customize creates the panel, attaches
 * the DialogDescriptor that validateInput writes to, shows the dialog, and on OK with a valid
 * license builds a new EvaluatorCombination from the filled slots. Cancelling, or an invalid
 * license, yields null.
 */
package com.cyleno.stats.basic.combined;

import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.ui.impl.Utilities;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class CustomizerPanel extends JPanel {

    /**
     * Set by customize right after construction. validateInput and err call setValid on it, so it
     * must be set before any listener fires.
     */
    private DialogDescriptor dialog;
    /**
     * The five combo boxes in top-to-bottom order, so validation and result building can loop over
     * them.
     */
    private final JComboBox[] combos = new JComboBox[5];

    private CustomizerPanel(EvaluatorCombination ec) {
        SingleEvaluatorProvider[] providers = SingleEvaluatorProvider.list();
        initComponents();

        combo1.setModel(new DefaultComboBoxModel<>(providers));
        combo2.setModel(new DefaultComboBoxModel<>(providers));
        combo3.setModel(new DefaultComboBoxModel<>(providers));
        combo4.setModel(new DefaultComboBoxModel<>(providers));
        combo5.setModel(new DefaultComboBoxModel<>(providers));

        combos[0] = combo1;
        combos[1] = combo2;
        combos[2] = combo3;
        combos[3] = combo4;
        combos[4] = combo5;
        // A DefaultComboBoxModel built from a non-empty array starts with its first item selected.
        // Clearing each selection makes every slot start empty unless the edited combination fills
        // it.
        for (JComboBox cb : combos) {
            cb.setSelectedItem(null);
        }
        if (null != ec) {
            txtTitle.setText(ec.getDisplayName());
            // At most five providers can be shown. Any beyond the fifth are not put in a combo, so
            // they are not in the result built on OK.
            for (int i = 0; i < 5 && i < ec.providers.length; i++) {
                combos[i].setSelectedItem(ec.providers[i]);
            }
        }
        // The listeners are added only after the initial selections are set, so those selections
        // do not run validateInput while dialog is still null.
        ItemListener il = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                validateInput();
            }
        };
        combo1.addItemListener(il);
        combo2.addItemListener(il);
        combo3.addItemListener(il);
        combo4.addItemListener(il);
        combo5.addItemListener(il);
        txtTitle.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                validateInput();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                validateInput();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                validateInput();
            }
        });
        // The hint starts in the same state that a successful validateInput leaves it in.
        lblHint.setIcon(Utilities.ICON_EMPTY);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Layout uses a single GridBagLayout. Row 0 holds the title caption and field. Rows 1 to 9
        // in column 1 alternate combo boxes (odd rows) and "+" labels (even rows), with the
        // caption for the combos in column 0 of row 1. Row 10 holds the hint.
        jLabel1 = new javax.swing.JLabel();
        combo1 = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        combo2 = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        combo3 = new javax.swing.JComboBox<>();
        jLabel4 = new javax.swing.JLabel();
        combo4 = new javax.swing.JComboBox<>();
        jLabel5 = new javax.swing.JLabel();
        combo5 = new javax.swing.JComboBox<>();
        lblHint = new javax.swing.JLabel();
        lblTitle = new javax.swing.JLabel();
        txtTitle = new javax.swing.JTextField();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new java.awt.GridBagLayout());

        jLabel1.setText(org.openide.util.NbBundle.getMessage(CustomizerPanel.class, "CustomizerPanel.jLabel1.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(combo1, gridBagConstraints);

        // The "+" separators are literal text, not bundle messages.
        jLabel2.setText("+"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 0);
        add(jLabel2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(combo2, gridBagConstraints);

        jLabel3.setText("+"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 0);
        add(jLabel3, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(combo3, gridBagConstraints);

        jLabel4.setText("+"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 0);
        add(jLabel4, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(combo4, gridBagConstraints);

        jLabel5.setText("+"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 0);
        add(jLabel5, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(combo5, gridBagConstraints);

        // The hint spans three columns and takes all extra width, so long error texts have room.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(15, 0, 0, 0);
        add(lblHint, gridBagConstraints);

        // The title row is added last but still appears on top, because gridy, not the order of
        // add calls, sets the row.
        lblTitle.setText(org.openide.util.NbBundle.getMessage(CustomizerPanel.class, "CustomizerPanel.lblTitle.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 15, 5);
        add(lblTitle, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // The title field spans two columns and takes extra width, matching the hint row below.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 15, 0);
        add(txtTitle, gridBagConstraints);
    }

    /**
     * Checks run in a fixed order and the first failure wins: a non-blank title, then no provider
     * chosen twice, then at least two distinct providers. Example: a title with A, EMPTY, A
     * reports the invalid-combination error, and a title with only A reports the select-stats
     * error.
     */
    private void validateInput() {
        String title = txtTitle.getText().trim();
        if (title.isEmpty()) {
            err(NbBundle.getMessage(CustomizerPanel.class, "Err_NoTitle"));
            return;
        }

        Set<SingleEvaluatorProvider> selection = new HashSet<SingleEvaluatorProvider>(5);
        for (int i = 0; i < combos.length; i++) {
            SingleEvaluatorProvider sep = (SingleEvaluatorProvider) combos[i].getSelectedItem();
            // Null and EMPTY both count as unused slots, so gaps are allowed. Filling only slots 1
            // and 4 passes if the two providers differ.
            if (null != sep && sep != SingleEvaluatorProvider.EMPTY) {
                if (selection.contains(sep)) {
                    err(NbBundle.getMessage(CustomizerPanel.class, "Err_InvalidCombination"));
                    return;
                }
                selection.add(sep);
            }
        }
        if (selection.size() < 2) {
            err(NbBundle.getMessage(CustomizerPanel.class, "Err_SelectStats"));
            return;
        }

        // Success marks the dialog valid and clears the hint text and error icon.
        dialog.setValid(true);
        lblHint.setText(null);
        lblHint.setIcon(Utilities.ICON_EMPTY);
    }

    /**
     * Shows the message with the error icon and marks the dialog invalid.
     */
    private void err(String errText) {
        lblHint.setText(errText);
        lblHint.setIcon(Utilities.ICON_ERROR);
        dialog.setValid(false);
    }

    /**
     * Returns a new EvaluatorCombination on OK, or null on cancel or when the license check fails.
     * The edited combination passed in is never changed.
     */
    public static EvaluatorCombination customize(EvaluatorCombination ec) {
        CustomizerPanel panel = new CustomizerPanel(ec);
        DialogDescriptor dd = new DialogDescriptor(panel, NbBundle.getMessage(CustomizerPanel.class, "Title_COMBINE_STATISTICS"), true, DialogDescriptor.OK_CANCEL_OPTION, null, null);
        dd.setHelpCtx(new HelpCtx("com.cyleno.stats.basic.combined.OptionsPanel"));
        panel.dialog = dd;
        // A new combination starts with an empty title and no selection, so the dialog starts
        // invalid until validateInput passes.
        if (null == ec) {
            dd.setValid(false);
        }
        // The dialog is modal, so this call returns only once the user closes it.
        Object res = DialogDisplayer.getDefault().notify(dd);
        if (DialogDescriptor.OK_OPTION.equals(res)) {
            // The license is checked only after OK. If it is not valid, the register dialog is
            // shown and the input is discarded.
            if( ! License.isValid(System.currentTimeMillis()) ) {
                LicenseManager.showRegisterNowDialog();
                return null;
            }
            return panel.getEvaluatorCombination();
        }
        return null;
    }

    /**
     * Uses the trimmed title and the filled slots in top-to-bottom order, skipping gaps.
     * validateInput requires at least two distinct providers before it marks the dialog valid,
     * which the constructor's assertion expects.
     */
    private EvaluatorCombination getEvaluatorCombination() {
        String displayName = txtTitle.getText().trim();
        ArrayList<SingleEvaluatorProvider> providers = new ArrayList<SingleEvaluatorProvider>(combos.length);
        for (JComboBox c : combos) {
            SingleEvaluatorProvider sep = (SingleEvaluatorProvider) c.getSelectedItem();
            if (null != sep && sep != SingleEvaluatorProvider.EMPTY) {
                providers.add(sep);
            }
        }
        return new EvaluatorCombination(displayName, providers.toArray(new SingleEvaluatorProvider[providers.size()]));
    }

    private javax.swing.JComboBox<SingleEvaluatorProvider> combo1;
    private javax.swing.JComboBox<SingleEvaluatorProvider> combo2;
    private javax.swing.JComboBox<SingleEvaluatorProvider> combo3;
    private javax.swing.JComboBox<SingleEvaluatorProvider> combo4;
    private javax.swing.JComboBox<SingleEvaluatorProvider> combo5;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel lblHint;
    private javax.swing.JLabel lblTitle;
    private javax.swing.JTextField txtTitle;
}
