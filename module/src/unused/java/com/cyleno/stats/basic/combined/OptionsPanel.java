/*
 * Lets the user edit a list of evaluator combinations on an options page. The list is filled from
 * EvaluatorCombination.list() on load, edited through the Add, Modify and Remove buttons, and
 * written back with EvaluatorCombination.store() on store. The panel and its list model share one
 * ArrayList, so each edit changes that list first and then calls fireChanged() so the JList shows
 * the new contents. Button enablement follows the selection and is recomputed on each selection
 * change, after load and after removal. Instances come only from createController(), since the
 * constructor is private.
 */
package com.cyleno.stats.basic.combined;

import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.api.AbstractOptionsPanel;
import com.cyleno.ui.api.ControlsFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/** The options panel for the combined index evaluator.
 *
 */
public final class OptionsPanel extends AbstractOptionsPanel {
    /**
     * Backing store of the edited combinations. The list model wraps this same instance, so every
     * change to it must be followed by listModel.fireChanged() or the JList shows stale rows.
     */
    private final ArrayList<EvaluatorCombination> combinations = new ArrayList<EvaluatorCombination>(10);
    private final MyListModel listModel;
    
    private JButton btnAdd;
    private JButton btnModify;
    private JButton btnRemove;
    private JList list;
    private JScrollPane scroll;

    /**
     * initComponents() must run first because it creates the list that the selection listener and
     * the model are attached to.
     */
    private OptionsPanel() {
        initComponents();
        list.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e) {
                enableButtons();
            }
        });
        listModel = new MyListModel(combinations);
        list.setModel(listModel);
    }

    private void initComponents() {
        scroll = new JScrollPane();
        list = new JList();
        btnAdd = new JButton();
        btnModify = new JButton();
        btnRemove = new JButton();

        setLayout(new GridBagLayout());

        scroll.setViewportView(list);

        // The scroll pane takes column 0 across four rows and receives all spare width and height.
        // The three buttons stack in column 1, rows 0 to 2, each stretched to the column width and
        // pinned to the top left.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(scroll, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(btnAdd, org.openide.util.NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.btnAdd.text"));
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(btnAdd, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(btnModify, org.openide.util.NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.btnModify.text"));
        btnModify.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnModifyActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 0, 0);
        add(btnModify, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(btnRemove, org.openide.util.NbBundle.getMessage(OptionsPanel.class, "OptionsPanel.btnRemove.text"));
        btnRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 0, 0);
        add(btnRemove, gridBagConstraints);
    }

    private void btnAddActionPerformed(ActionEvent evt) {
        // Starting the customizer from null creates a new combination. A null result adds nothing
        // and leaves the list and the change state as they were.
        EvaluatorCombination ec = CustomizerPanel.customize(null);
        if (null == ec) {
            return;
        }
        // The new combination is appended. It is selected and scrolled into view only after the
        // model has reported the new size, so the JList can find it.
        combinations.add(ec);
        listModel.fireChanged();
        list.setSelectedValue(ec, true);
        changed();
    }

    private void btnModifyActionPerformed(ActionEvent evt) {
        int selIndex = list.getSelectedIndex();
        // With no selection there is nothing to edit. enableButtons() normally keeps the button
        // disabled in that state.
        if (selIndex < 0) {
            return;
        }
        EvaluatorCombination ec = (EvaluatorCombination) listModel.getElementAt(selIndex);
        EvaluatorCombination newEc = CustomizerPanel.customize(ec);
        if (null == newEc) {
            return;
        }
        // The edited combination replaces the old one at the same index, so its position in the
        // list is kept.
        combinations.set(selIndex, newEc);
        listModel.fireChanged();
        list.setSelectedValue(ec, true);
        changed();
    }

    private void btnRemoveActionPerformed(ActionEvent evt) {
        // Removal is refused without a valid license: the register dialog is shown and the list is
        // left untouched.
        if(!License.isValid()) {
            LicenseManager.showRegisterNowDialog();
            return;
        }
        Object[] selection = list.getSelectedValues();
        // removeAll drops every element equal to any selected value, so equal entries elsewhere in
        // the list are removed as well.
        combinations.removeAll(Arrays.asList(selection));
        listModel.fireChanged();
        changed();
        // The button states are recomputed for whatever selection remains after the removed rows
        // are gone.
        enableButtons();
    }

    public void load() {
        // Discards any unsaved edits and refills the shared list from the stored combinations.
        combinations.clear();
        combinations.addAll(Arrays.asList(EvaluatorCombination.list()));
        listModel.fireChanged();
        enableButtons();
    }

    public void store() {
        // Saves the combinations in their current list order, then fires a refresh request through
        // EvaluatorFactory.
        EvaluatorCombination[] arr = combinations.toArray(new EvaluatorCombination[combinations.size()]);
        EvaluatorCombination.store(arr);
        EvaluatorFactory.fireRefreshRequest();
    }

    public boolean valid() {
        return true;
    }

    /**
     * Modify needs exactly one selected entry and Remove needs at least one. For example, three
     * selected entries enable only Remove, and an empty selection disables both.
     */
    private void enableButtons() {
        int selCount = list.getSelectedIndices().length;

        btnModify.setEnabled(1 == selCount);
        btnRemove.setEnabled(0 < selCount);
    }

    /**
     * This is the only way to get the panel. The factory passed to ControlsFactory builds a new
     * OptionsPanel each time createSettingsPanel() is called, and each panel gets help tied to
     * this class.
     */
    public static OptionsPanelController createController() {
        return ControlsFactory.createOptionsController(new AbstractOptionsPanel.Factory() {
            public AbstractOptionsPanel createSettingsPanel() {
                return new OptionsPanel();
            }

            public HelpCtx getHelpCtx() {
                return new HelpCtx(OptionsPanel.class);
            }
        });
    }

    /**
     * List model that holds a reference to the panel's own ArrayList rather than a copy, so it
     * always reads the current contents.
     */
    private static class MyListModel extends AbstractListModel {
        private final ArrayList<EvaluatorCombination> data;

        public MyListModel(ArrayList<EvaluatorCombination> data) {
            this.data = data;
        }

        @Override
        public int getSize() {
            return data.size();
        }

        @Override
        public Object getElementAt(int index) {
            return data.get(index);
        }

        /**
         * Reports the whole range 0 to size-1 as changed, which covers additions, replacements and
         * removals alike. For an empty list the range passed is 0 to -1.
         */
        void fireChanged() {
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }
}
