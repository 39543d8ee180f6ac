/*
 * Edits a discrete number group through a name field, a read-only text of the chosen numbers per
 * pool, a button that opens a number selection dialog, and a main-numbers-only check box. The
 * pool-to-numbers map taken from the group is kept and refilled in place when a selection is
 * accepted. createGroup builds a new DiscreteNumberGroup from the current name, that map and the
 * check box. Name edits, check box changes and accepted selections notify the listener through
 * fireGroupChanged. The text rendering walks the pools of the current lottery's ticket
 * configuration, so it shows only the pools that configuration lists.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSelector;
import com.cyleno.ui.api.PreferencesMapper;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

public class DiscreteCustomizer extends AbstractCustomizer {

    /**
     * Keys are pool ids, with "main" used when the configuration has a single main pool; values
     * are the numbers selected in that pool.
     */
    private final Map<String, Set<Integer>> pool2numbers;
    /**
     * While true, the name and check box listeners do not forward events.
     */
    private boolean isAdjusting = false;

    public DiscreteCustomizer(DiscreteNumberGroup group, ChangeListener listener) {
        super(listener);
        initComponents();
        // The map object returned by the group is kept, so later clear and put calls act on that
        // same map.
        pool2numbers = group.getNumbers();
        txtGroupName.setText(group.getDisplayName());
        // Setting the minimum to the preferred size keeps GridBagLayout from shrinking the name
        // field to nothing when space runs short.
        txtGroupName.setMinimumSize(txtGroupName.getPreferredSize());
        txtNumbers.setText(toString(pool2numbers));
        txtNumbers.setToolTipText(toString(pool2numbers));
        checkMainNumbersOnly.setSelected(group.isMainNumbersOnly());

        // Listeners are attached only after the fields are filled, so loading the group's values
        // fires no change.
        txtGroupName.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                if (!isAdjusting) {
                    fireGroupChanged();
                }
            }

            public void removeUpdate(DocumentEvent e) {
                if (!isAdjusting) {
                    fireGroupChanged();
                }
            }

            public void changedUpdate(DocumentEvent e) {
                if (!isAdjusting) {
                    fireGroupChanged();
                }
            }
        });
        checkMainNumbersOnly.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (!isAdjusting) {
                    fireGroupChanged();
                }
            }
        });
    }

    @Override
    NumberGroup createGroup() {
        return new DiscreteNumberGroup(txtGroupName.getText(), pool2numbers, checkMainNumbersOnly.isSelected());
    }

    /**
     * Renders main pools first, then separate bonus pools, in configuration order, joining
     * non-empty entries with "; ". A single main pool is shown without a label; otherwise position
     * i is prefixed with Lbl_POSITION for i + 1, and each bonus pool with its label and ": ".
     * Example: a single main pool with {12,3,7} and one bonus pool holding {2} gives "3,7,12; "
     * then the bonus label and ": 2". Missing or empty sets, and map keys the configuration does
     * not list, are left out; an empty map gives "".
     */
    static String toString(Map<String, Set<Integer>> groupNumbers) {
        StringBuilder res = new StringBuilder();
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        boolean separatorNeeded = false;
        if (config.isSingleMainPool()) {
            Set<Integer> numbers = groupNumbers.get("main"); //NOI18N
            if (null != numbers && !numbers.isEmpty()) {                
                res.append(toString(numbers));
                separatorNeeded = true;
            }
        } else {
            for (int i = 0; i < config.getMainNumberCount(); i++) {
                String poolId = config.getMainNumberPoolId(i);
                Set<Integer> numbers = groupNumbers.get(poolId);
                if (null != numbers && !numbers.isEmpty()) {
                    if (separatorNeeded) {
                        res.append("; "); //NOI18N
                    }
                    res.append(NbBundle.getMessage(DiscreteCustomizer.class, "Lbl_POSITION", i + 1)); //NOI18N
                    res.append(toString(numbers));
                    separatorNeeded = true;
                }
            }
        }
        for (String poolId : config.getSeparateBonusPoolIds()) {
            Set<Integer> numbers = groupNumbers.get(poolId);
            if (null != numbers && !numbers.isEmpty()) {
                if (separatorNeeded) {
                    res.append("; "); //NOI18N
                }
                res.append(config.getBonusPoolLabel(poolId));
                res.append(": "); //NOI18N
                res.append(toString(numbers));
                separatorNeeded = true;
            }
        }
        return res.toString();
    }

    /**
     * Sorts ascending and joins with commas and no spaces, e.g. {12,3,7} becomes "3,7,12"; an
     * empty set gives "".
     */
    static String toString(Set<Integer> numbers) {
        ArrayList<Integer> sortedNumbers = new ArrayList<Integer>(numbers);
        Collections.sort(sortedNumbers);
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < sortedNumbers.size(); i++) {
            res.append(sortedNumbers.get(i));
            if (i < sortedNumbers.size() - 1) {
                res.append(","); //NOI18N
            }
        }
        return res.toString();
    }

    private Set<Integer> asSet(int[] numbers) {
        // Duplicate numbers in the array collapse to one entry.
        Set<Integer> res = new HashSet<Integer>(numbers.length);
        for (int num : numbers) {
            res.add(num);
        }
        return res;
    }

    private int[] asArray(Set<Integer> numbers) {
        // Element order follows the set's iteration order, which for a HashSet is not sorted.
        int[] res = new int[numbers.size()];
        int index = 0;
        for (Integer num : numbers) {
            res[index++] = num;
        }
        return res;
    }

    @Override
    public String validateGroup() {
        // Returns null when the input is acceptable, otherwise the first message found; the name
        // is checked before the numbers.
        if (txtGroupName.getText().trim().isEmpty()) {
            return NbBundle.getMessage(DiscreteCustomizer.class, "Err_EnterGroupName"); //NOI18N
        }
        // Reads the rendered text rather than the map, so numbers held only under pool ids the
        // configuration does not list count as no numbers.
        if (txtNumbers.getText().trim().isEmpty()) {
            return NbBundle.getMessage(DiscreteCustomizer.class, "Err_SelectNumbersFor", txtGroupName.getText()); //NOI18N
        }

        return null;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        txtGroupName = new javax.swing.JTextField();
        lblNumbers = new javax.swing.JLabel();
        txtNumbers = new javax.swing.JTextField();
        btnSelect = new javax.swing.JButton();
        checkMainNumbersOnly = new javax.swing.JCheckBox();

        // Row 0 holds the name, label, numbers text and button; row 1 puts the check box under the
        // numbers text, spanning it and the button column.
        setLayout(new java.awt.GridBagLayout());

        txtGroupName.setColumns(8);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(txtGroupName, gridBagConstraints);

        lblNumbers.setText(org.openide.util.NbBundle.getMessage(DiscreteCustomizer.class, "DiscreteCustomizer.lblNumbers.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 15, 0, 0);
        add(lblNumbers, gridBagConstraints);

        // Numbers are changed only through the selection dialog, never typed.
        txtNumbers.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        // Only the numbers field takes extra horizontal space.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(txtNumbers, gridBagConstraints);

        btnSelect.setText(org.openide.util.NbBundle.getMessage(DiscreteCustomizer.class, "DiscreteCustomizer.btnSelect.text")); // NOI18N
        btnSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSelectActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(btnSelect, gridBagConstraints);

        checkMainNumbersOnly.setText(NbBundle.getBundle(DiscreteCustomizer.class).getString("DiscreteCustomizer.checkMainNumbersOnly.text"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 5, 0, 0);
        add(checkMainNumbersOnly, gridBagConstraints);

    }
    // </editor-fold>//GEN-END:initComponents

    private void btnSelectActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnSelectActionPerformed
        NumberSelector selector = ControlsFactory.createPanelNumberSelector();
        // Preloads the selector with every pool currently in the map.
        for (String poolId : pool2numbers.keySet()) {
            int[] numbers = asArray(pool2numbers.get(poolId));
            selector.setSelectedNumbers(poolId, numbers);
        }

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(selector.getComponent());
        // The true argument makes the dialog modal, so setVisible below returns only after the
        // dialog closes.
        DialogDescriptor dd = new DialogDescriptor(panel, NbBundle.getMessage(DiscreteCustomizer.class, "Title_SELECT_NUMBERS"),
                true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null);
        Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
        // The dialog window is mapped under the "window" key of this class's preferences from the
        // current lottery, and store runs once the modal dialog has closed.
        PreferencesMapper prefsMapper = PreferencesMapper.forClass(DiscreteCustomizer.class, Lottery.getCurrent().getPreferences());
        prefsMapper.map("window", dlg); //NOI18N
        dlg.setVisible(true);
        prefsMapper.store();

        // Cancelling or closing the dialog leaves the map and the text unchanged.
        if (DialogDescriptor.OK_OPTION == dd.getValue()) {
            // The map is rebuilt from the configuration's pools, so ids it does not list are
            // dropped and each listed pool gets an entry, possibly empty.
            pool2numbers.clear();

            TicketConfig config = Lottery.getCurrent().getTicketConfig();

            if (config.isSingleMainPool()) {
                int[] selNumbers = selector.getSelectedNumbers("main"); //NOI18N
                pool2numbers.put("main", asSet(selNumbers)); //NOI18N
            } else {
                for (int i = 0; i < config.getMainNumberCount(); i++) {
                    String poolId = config.getMainNumberPoolId(i);
                    int[] selNumbers = selector.getSelectedNumbers(poolId);
                    pool2numbers.put(poolId, asSet(selNumbers));
                }
            }
            for (String poolId : config.getSeparateBonusPoolIds()) {
                int[] selNumbers = selector.getSelectedNumbers(poolId);
                pool2numbers.put(poolId, asSet(selNumbers));
            }

            // The text is refreshed with isAdjusting set, then one fireGroupChanged reports the
            // new selection.
            isAdjusting = true;
            txtNumbers.setText(toString(pool2numbers));
            txtNumbers.setToolTipText(toString(pool2numbers));
            isAdjusting = false;

            fireGroupChanged();
        }
    }//GEN-LAST:event_btnSelectActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnSelect;
    private javax.swing.JCheckBox checkMainNumbersOnly;
    private javax.swing.JLabel lblNumbers;
    private javax.swing.JTextField txtGroupName;
    private javax.swing.JTextField txtNumbers;
    // End of variables declaration//GEN-END:variables
}
