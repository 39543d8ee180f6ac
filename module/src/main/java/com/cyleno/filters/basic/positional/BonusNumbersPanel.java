/*
 * Provides one row of the positional bonus customizer: a checkbox that enables a bonus-pool
 * position, a text field listing its allowed numbers, and a button that opens a number picker. The
 * constructor fills the controls from a BonusNumbers. Every checkbox toggle or text edit then
 * fires the listener that was passed in, so the owner can re-read the row. getNumbers builds a
 * fresh BonusNumbers from the current controls and parses the text against the pool's minimum and
 * maximum bonus. The picker writes its result back into the text field, which in turn fires the
 * listener.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.ChangeSupport;
import org.openide.util.NbBundle;

class BonusNumbersPanel extends JPanel {

    /**
     * Notifies the single listener registered in the constructor, with this panel as the event
     * source.
     */
    private final ChangeSupport changeSupport = new ChangeSupport(this);
    private final TicketConfig config;
    private final String poolId;
    /**
     * The pool's bounds are read once from the config; both text-parsing calls below use them.
     */
    private final int minBonus;
    private final int maxBonus;
    
    public BonusNumbersPanel(TicketConfig config, String poolId, int position, BonusNumbers numbers, ChangeListener cl) {
        
        this.config = config;
        this.poolId = poolId;
        this.minBonus = config.getMinBonus(poolId);
        this.maxBonus = config.getMaxBonus(poolId);
        
        initComponents();
        changeSupport.addChangeListener(cl);
        
        btnSelect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectNumbers();
            }
        });
        
        // The text field and button follow the checkbox's state, both here and in the item
        // listener below.
        checkEnable.setSelected(numbers.isEnabled());
        txtNumbers.setEnabled(numbers.isEnabled());
        btnSelect.setEnabled(numbers.isEnabled());
        // The checkbox label combines the pool label with the position text from
        // BonusesAtPositionsSettings.toPosition.
        checkEnable.setText(config.getBonusPoolLabel(poolId) + " " +
                BonusesAtPositionsSettings.toPosition(config, poolId, position));
        checkEnable.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                txtNumbers.setEnabled(checkEnable.isSelected());
                btnSelect.setEnabled(checkEnable.isSelected());
                changeSupport.fireChange();
            }
        });
        
        // The text is set before the document listener is added, so the initial fill fires no
        // change. Moving the caret to the start keeps the beginning of a long list visible.
        txtNumbers.setText(NumbersAtPositionsCustomizer.toString(numbers.getNumbers()));
        txtNumbers.setCaretPosition(0);
        // All three document callbacks fire a change, so any edit notifies the owner, even one
        // that leaves the text unparseable.
        txtNumbers.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changeSupport.fireChange();
            }
            public void removeUpdate(DocumentEvent e) {
                changeSupport.fireChange();
            }
            public void changedUpdate(DocumentEvent e) {
                changeSupport.fireChange();
            }
        });
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        checkEnable = new JCheckBox();
        txtNumbers = new JTextField();
        btnSelect = new JButton();

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(checkEnable, gridBagConstraints);

        txtNumbers.setColumns(20);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        add(txtNumbers, gridBagConstraints);

        btnSelect.setText(NbBundle.getMessage(BonusNumbersPanel.class, "BtnSelect")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        add(btnSelect, gridBagConstraints);

    }//GEN-END:initComponents
    
    /**
     * Opens a modal picker limited to this panel's pool and preselects the numbers that can
     * currently be parsed from the text field. Only the OK choice replaces the text; any other
     * close leaves it as it was.
     */
    private void selectNumbers() {
        
        
        NumberSelector ns = ControlsFactory.createPanelNumberSelector(config, false);
        
        // The main pool and every other separate bonus pool are disabled, so only this pool's
        // numbers can be picked.
        ns.setEnabled("main", false); // NOI18N
        for (String id : config.getSeparateBonusPoolIds()) {
            ns.setEnabled(id, poolId.equals(id));
        }
        
        // If fromString returns null, the text is treated as an empty selection instead of
        // aborting the dialog.
        List<Integer> numbers = NumbersAtPositionsCustomizer.fromString(txtNumbers.getText(), minBonus, maxBonus);
        if (null == numbers) {
            numbers = Collections.emptyList();
        }
        
        int[] numbersToSelect = new int[numbers.size()];
        for (int i = 0; i < numbersToSelect.length; i++) {
            numbersToSelect[i] = numbers.get(i).intValue();
        }
        
        ns.setSelectedNumbers(poolId, numbersToSelect);
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(ns.getComponent(), BorderLayout.CENTER);
        
        final DialogDescriptor dd = new DialogDescriptor(
                panel, 
                NbBundle.getMessage(BonusNumbersPanel.class, "Title_SelectNumbers"), // NOI18N
                true, 
                null);
        Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
        
        // The dialog is mapped under "window" in this class's preferences for the current lottery.
        // store() runs after the modal dialog returns.
        PreferencesMapper prefsMapper = PreferencesMapper.forClass(BonusNumbersPanel.class, Lottery.getCurrent().getPreferences());
        prefsMapper.map("window", dlg); // NOI18N
        
        ns.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Don't allow no bonus to be selected
                int[] numbers = ns.getSelectedNumbers(poolId);
                dd.setValid(numbers.length > 0);
            }
        });
        
        // The descriptor was created modal, so setVisible blocks, and the result check below runs
        // only after the dialog closes.
        dlg.setVisible(true);
        prefsMapper.store();
        
        if (DialogDescriptor.OK_OPTION == dd.getValue()) {
            int[] newNumbers = ns.getSelectedNumbers(poolId);
            numbers = new ArrayList<Integer>(newNumbers.length);
            for (int num : newNumbers) {
                numbers.add(num);
            }
            // Setting the text fires the document listener, which is how the owner learns about
            // the picked numbers.
            txtNumbers.setText(NumbersAtPositionsCustomizer.toString(numbers));
            txtNumbers.setCaretPosition(0);
        }
        
    }
    
    /**
     * Returns a new object on each call. Unparseable text yields an empty number list, while the
     * enabled flag still follows the checkbox.
     */
    BonusNumbers getNumbers() {
        BonusNumbers res = new BonusNumbers();
        res.setEnabled(checkEnable.isSelected());
        List<Integer> numbers = NumbersAtPositionsCustomizer.fromString(txtNumbers.getText(), minBonus, maxBonus);
        if (null == numbers) {
            numbers = Collections.emptyList();
        }
        res.setNumbers(numbers);
        return res;
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnSelect;
    private javax.swing.JCheckBox checkEnable;
    private javax.swing.JTextField txtNumbers;
    // End of variables declaration//GEN-END:variables

}
