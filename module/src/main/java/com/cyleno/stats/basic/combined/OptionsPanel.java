/*
 * Backs an options page where the user keeps an ordered list of evaluator combinations. The panel
 * holds its own working copy in `combinations`: `load` fills it from
 * `EvaluatorCombination.list()`, the button handlers edit it, and `store` writes it back and asks
 * evaluators to refresh. `MyListModel` wraps that same list, so every change in place must be
 * followed by `fireChanged` for the `JList` to repaint. Selection changes drive `enableButtons`,
 * which lets each button run only when its handler has something valid to act on. Edits that add,
 * modify, duplicate or remove call `changed()` to mark the page as modified.
 */
package com.cyleno.stats.basic.combined;

import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.api.AbstractOptionsPanel;
import com.cyleno.ui.api.ControlsFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@SuppressWarnings("PublicInnerClass")
public final class OptionsPanel extends AbstractOptionsPanel {
    /**
     * Working list shown in the UI and handed to `MyListModel` by reference, so the model and the
     * panel always see the same entries.
     */
    private final ArrayList<EvaluatorCombination> combinations = new ArrayList<EvaluatorCombination> (10);
    private final MyListModel listModel;
    private JButton btnAdd;
    private JButton btnDuplicate;
    private JButton btnModify;
    private JButton btnMoveDown;
    private JButton btnMoveUp;
    private JButton btnRemove;
    private JButton btnToggle;
    private JList list;
    private JScrollPane scroll;

    /**
     * Panels are only built through the factory in `createController`. The selection listener
     * keeps the button states in step with the selection.
     */
    private OptionsPanel() {
        this.initComponents ();
        list.getSelectionModel ().addListSelectionListener (new ListSelectionListener () {
            public void valueChanged(ListSelectionEvent e) {
                enableButtons ();
            }
        });
        // The model must be created after `combinations` is initialised, because it keeps a
        // reference to that list rather than a copy.
        listModel = new MyListModel (combinations);
        list.setModel (listModel);
        list.setCellRenderer (new MyRenderer ());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	private void initComponents() {
        scroll = new JScrollPane();
        list = new JList();
        btnAdd = new JButton();
        btnModify = new JButton();
        btnRemove = new JButton();
        btnDuplicate = new JButton();
        btnMoveUp = new JButton();
        btnMoveDown = new JButton();
        btnToggle = new JButton();

        setLayout(new GridBagLayout());

        scroll.setViewportView(list);

        // The list spans eight grid rows in column 0 and takes all spare space. The buttons are
        // stacked in column 1.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 8;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(scroll, gridBagConstraints);

        Mnemonics.setLocalizedText(btnAdd, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.btnAdd.text"));
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Button rows do not follow creation order: Add 0, Duplicate 1, Modify 2, Remove 3, Move
        // Up 4, Move Down 5, Toggle 6.
        add(btnAdd, gridBagConstraints);

        Mnemonics.setLocalizedText(btnModify, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.btnModify.text"));
        btnModify.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnModifyActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        add(btnModify, gridBagConstraints);

        Mnemonics.setLocalizedText(btnRemove, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.btnRemove.text"));
        btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        add(btnRemove, gridBagConstraints);

        Mnemonics.setLocalizedText(btnDuplicate, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.btnDuplicate.text", new Object[0])); // NOI18N
        btnDuplicate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDuplicateActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        add(btnDuplicate, gridBagConstraints);

        Mnemonics.setLocalizedText(btnMoveUp, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.btnMoveUp.text")); // NOI18N
        btnMoveUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnMoveUpActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        add(btnMoveUp, gridBagConstraints);

        Mnemonics.setLocalizedText(btnMoveDown, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.btnMoveDown.text")); // NOI18N
        btnMoveDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnMoveDownActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        add(btnMoveDown, gridBagConstraints);

        Mnemonics.setLocalizedText(btnToggle, NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.btnToggle.text", new Object[0])); // NOI18N
        btnToggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnToggleActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        add(btnToggle, gridBagConstraints);
    }//GEN-END:initComponents

    /**
     * Opens the customizer with no starting value. A null result means the dialog was cancelled
     * and nothing changes. The new entry is appended, then selected and scrolled into view.
     */
    private void btnAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAddActionPerformed
        EvaluatorCombination ec = CustomizerPanel.customize (null);
        if (null == ec) return;
        // Clearing first means the later `setSelectedValue` leaves only the new entry selected.
        list.clearSelection ();
        combinations.add (ec);
        listModel.fireChanged ();
        list.setSelectedValue (ec, true);
        changed ();
    }//GEN-LAST:event_btnAddActionPerformed

    /**
     * Replaces the selected entry with the customizer's result at the same index. Cancelling
     * (null) leaves the list untouched.
     */
    private void btnModifyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnModifyActionPerformed
        int selIndex = list.getSelectedIndex ();
        if (selIndex < 0) return;
        EvaluatorCombination ec = (EvaluatorCombination) listModel.getElementAt (selIndex);
        EvaluatorCombination newEc = CustomizerPanel.customize (ec);
        if (null == newEc) return;
        list.clearSelection ();
        combinations.set (selIndex, newEc);
        listModel.fireChanged ();
        // `JList.setSelectedValue` selects the first model element that is `equals` to `newEc`.
        list.setSelectedValue (newEc, true);
        changed ();
    }//GEN-LAST:event_btnModifyActionPerformed

    /**
     * Removal is allowed only when `License.isValid` accepts the current time. Otherwise the
     * register dialog is shown and the list is left as is.
     */
    private void btnRemoveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnRemoveActionPerformed
		if (!License.isValid(System.currentTimeMillis())) {
			LicenseManager.showRegisterNowDialog();
			return;
		}
        Object[] selection = list.getSelectedValues ();
        // `ArrayList.removeAll` uses `equals`, so every entry equal to any selected value is
        // removed, not just the selected rows.
        combinations.removeAll (Arrays.asList (selection));
        list.clearSelection ();
        listModel.fireChanged ();
        changed ();
        // An explicit call is needed because `clearSelection` may not fire a selection event when
        // nothing ends up changing.
        enableButtons ();
    }//GEN-LAST:event_btnRemoveActionPerformed

    /**
     * Inserts a copy right after the original, with the same providers and the localized copy
     * suffix appended to the display name. For example, an entry at index 2 gets its copy at index
     * 3, which is then selected.
     */
    private void btnDuplicateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDuplicateActionPerformed
        int selIndex = list.getSelectedIndex ();
        if (selIndex < 0) return;
        EvaluatorCombination ec = (EvaluatorCombination) listModel.getElementAt (selIndex);
        EvaluatorCombination copy = new EvaluatorCombination (ec.getDisplayName () + NbBundle.getMessage (OptionsPanel.class, "CopySuffix"), ec.providers);
        list.clearSelection ();
        combinations.add (selIndex + 1, copy);
        listModel.fireChanged ();
        list.setSelectedValue (copy, true);
        changed ();
    }//GEN-LAST:event_btnDuplicateActionPerformed

    /**
     * Swaps the selected entry with the one above it and moves the selection with it. For example,
     * index 2 trades places with 1 and index 1 becomes selected. A `selIndex` below 1 covers both
     * no selection (-1) and the first row.
     */
    private void btnMoveUpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnMoveUpActionPerformed
        int selIndex = list.getSelectedIndex ();
        if (selIndex < 1) return;
        EvaluatorCombination combo = combinations.get (selIndex);
        EvaluatorCombination otherCombo = combinations.get (selIndex - 1);
        combinations.set (selIndex, otherCombo);
        combinations.set (selIndex - 1, combo);
        listModel.fireChanged ();
        list.setSelectedIndex (selIndex - 1);
    }//GEN-LAST:event_btnMoveUpActionPerformed

    /**
     * Mirror of move up: swaps with the next entry. The guard stops at the last row, since with 4
     * entries index 3 is not less than 3.
     */
    private void btnMoveDownActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnMoveDownActionPerformed
        int selIndex = list.getSelectedIndex ();
        if (selIndex >= combinations.size () - 1) return;
        EvaluatorCombination combo = combinations.get (selIndex);
        EvaluatorCombination otherCombo = combinations.get (selIndex + 1);
        combinations.set (selIndex, otherCombo);
        combinations.set (selIndex + 1, combo);
        listModel.fireChanged ();
        list.setSelectedIndex (selIndex + 1);
    }//GEN-LAST:event_btnMoveDownActionPerformed

    /**
     * Flips the enabled flag on the selected object itself, so no list slot changes. Only
     * `fireChanged` is needed to redraw it through `MyRenderer`.
     */
    private void btnToggleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnToggleActionPerformed
        int selIndex = list.getSelectedIndex ();
        if (selIndex < 0) return;
        EvaluatorCombination combo = combinations.get (selIndex);
        combo.setEnabled (! combo.isEnabled ());
        listModel.fireChanged ();
    }//GEN-LAST:event_btnToggleActionPerformed

    @Override
    public void load() {
        // Replaces the working list with the persisted combinations, discarding any unsaved edits.
        combinations.clear ();
        combinations.addAll (Arrays.asList (EvaluatorCombination.list ()));
        listModel.fireChanged ();
        enableButtons ();
    }

    @Override
    public void store() {
        EvaluatorCombination[] arr = combinations.toArray (new EvaluatorCombination[combinations.size ()]);
        // Persists the whole list in its current order. `fireRefreshRequest` then lets users of
        // evaluator factories pick up the new set.
        EvaluatorCombination.store (arr);
        EvaluatorFactory.fireRefreshRequest ();
    }

    @Override
    public boolean valid() {
        return true;
    }

    /**
     * Derives the button states from the selection count. Modify, Duplicate and Toggle need
     * exactly one row, and Remove accepts any number. Move Up and Move Down also need a neighbour
     * in their direction. For example, with 3 entries and row 2 selected, Move Up is enabled and
     * Move Down is not.
     */
    private void enableButtons() {
        int selCount = list.getSelectedIndices ().length;
        btnModify.setEnabled (selCount == 1);
        btnDuplicate.setEnabled (selCount == 1);
        btnRemove.setEnabled (selCount > 0);
        btnMoveUp.setEnabled (selCount == 1 && combinations.size () > 1 && list.getSelectedIndex () > 0);
        btnMoveDown.setEnabled (selCount == 1 && combinations.size () > 1 && list.getSelectedIndex () < combinations.size () - 1);
        btnToggle.setEnabled (selCount == 1);
    }

    /**
     * Each `createSettingsPanel` call builds a fresh panel. The help context is identified by this
     * class's fully qualified name.
     */
    public static OptionsPanelController createController() {
        return ControlsFactory.createOptionsController (new AbstractOptionsPanel.Factory () {
            public AbstractOptionsPanel createSettingsPanel() {
                return new OptionsPanel ();
            }

            public HelpCtx getHelpCtx() {
                return new HelpCtx ("com.cyleno.stats.basic.combined.OptionsPanel");
            }
        });
    }

    /**
     * Read-only view over the panel's list with no change tracking of its own. Callers must call
     * `fireChanged` after each edit.
     */
    private static class MyListModel extends AbstractListModel {
        private final ArrayList<EvaluatorCombination> data;

        public MyListModel(ArrayList<EvaluatorCombination> data) {
            this.data = data;
        }

        public int getSize() {
            return data.size ();
        }

        public Object getElementAt(int index) {
            return data.get (index);
        }

        void fireChanged() {
            // Reports the whole range as changed. On an empty list the range is 0 to -1.
            fireContentsChanged (this, 0, getSize () - 1);
        }
    }

    /**
     * Shows disabled combinations with strike-through by turning the label into HTML text that
     * starts with an `<s>` tag. Enabled ones keep the default rendering.
     */
    private static class MyRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component res = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (res instanceof JLabel && (value instanceof EvaluatorCombination)) {
                EvaluatorCombination ec = (EvaluatorCombination) value;
                if (! ec.isEnabled()) {
                    String text = value.toString();
                    text = "<html><s>" + text;   // No I18N
                    ((JLabel) res).setText (text);
                }
            }
            return res;
        }
    }

}
