/*
 * Modal dialog that lists the number group sets held by Repository and lets the user add,
 * duplicate, customize or remove them. showManager builds the panel, shows it with a single Close
 * button and keeps the window settings in the current lottery's preferences, while the constructor
 * wires the selection and button listeners. Each edit action changes the repository first, then
 * rebuilds the list from repository.list(), reselects the affected entry and sets the modified
 * flag. After the dialog closes, and only if that flag is set, the matrix layout and evaluators
 * are refreshed and the repository is saved.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.api.PreferencesMapper;
import com.cyleno.ui.impl.NumberMatrixLayoutManager;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * UI panel to manage number groups
 */
class ManagerPanel extends JPanel {
    /**
     * Fetched once in the constructor; the list contents, the button rules and every edit go
     * through this instance.
     */
    private final Repository repository;
    /**
     * Set by any successful add, duplicate, customize or remove; showManager reads it after the
     * modal dialog returns to decide whether to refresh and save.
     */
    private boolean modified;

    private ManagerPanel() {
        repository = Repository.getDefault();
        modified = false;
        initComponents();
        // Runs after initComponents has set the bundle texts, so a mnemonic marker inside each
        // text becomes the button's mnemonic and is removed from its label.
        Mnemonics.setLocalizedText(btnAdd, btnAdd.getText());
        Mnemonics.setLocalizedText(btnDuplicate, btnDuplicate.getText());
        Mnemonics.setLocalizedText(btnCustomize, btnCustomize.getText());
        Mnemonics.setLocalizedText(btnRemove, btnRemove.getText());
        populateList();
        // Single selection means getSelectedIndex names the one set that each action works on.
        listGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listGroups.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                enableButtons();
            }
        });
        // Sets the starting state: nothing is selected yet, so only Add is enabled.
        enableButtons();

        btnAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                addGroup();
            }
        });
        btnDuplicate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                duplicateGroup();
            }
        });
        btnCustomize.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                customizeGroup();
            }
        });
        btnRemove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                removeGroup();
            }
        });
    }

    /**
     * Displays manager
     */
    public static void showManager() {
        ManagerPanel panel = new ManagerPanel();
        // Close is the only option and also the default, so there is nothing to cancel; each edit
        // reaches the repository as soon as its action runs.
        JButton btnClose = new JButton(NbBundle.getMessage(ManagerPanel.class, "Btn_CLOSE")); // NOI18N
        DialogDescriptor dd = new DialogDescriptor(
            panel,
            NbBundle.getMessage(ManagerPanel.class, "Title_NUMBER_GROUPS_MANAGER"), // NOI18N
            true,
            new Object[]{btnClose},
            btnClose,
            DialogDescriptor.DEFAULT_ALIGN,
            new HelpCtx(ManagerPanel.class),
            null);
        Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);

        // Binds the dialog window to the current lottery's preferences under "window"; store
        // writes them back once the dialog has closed.
        PreferencesMapper prefsMapper = PreferencesMapper.forClass(ManagerPanel.class, Lottery.getCurrent().getPreferences());
        prefsMapper.map("window", dlg); // NOI18N

        // The dialog is modal, so this call blocks until the user closes it and the lines below
        // run afterwards.
        dlg.setVisible(true);
        prefsMapper.store();
        // Refreshing and saving happen once per dialog session, not after each edit.
        if (panel.modified) {
            NumberMatrixLayoutManager.getDefault().refresh();
            EvaluatorFactory.fireRefreshRequest();
            Repository.getDefault().save();
        }
    }

    private void initComponents() {
        scrollList = new JScrollPane();
        listGroups = new JList<>();
        btnAdd = new JButton();
        btnCustomize = new JButton();
        btnDuplicate = new JButton();
        btnRemove = new JButton();

        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new GridBagLayout());

        scrollList.setViewportView(listGroups);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The list spans rows 0 to 4 beside the buttons in rows 0 to 3, and its weights give it
        // all extra space when the dialog is resized.
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrollList, gridBagConstraints);

        btnAdd.setText(NbBundle.getMessage(ManagerPanel.class, "ManagerPanel.btnAdd.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(btnAdd, gridBagConstraints);

        // Customize goes in row 2 and Duplicate in row 1, so on screen the order is Add,
        // Duplicate, Customize, Remove.
        btnCustomize.setText(NbBundle.getMessage(ManagerPanel.class, "ManagerPanel.btnCustomize.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(btnCustomize, gridBagConstraints);

        btnDuplicate.setText(NbBundle.getMessage(ManagerPanel.class, "ManagerPanel.btnDuplicate.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(btnDuplicate, gridBagConstraints);

        btnRemove.setText(NbBundle.getMessage(ManagerPanel.class, "ManagerPanel.btnRemove.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(btnRemove, gridBagConstraints);
    }

    private void populateList() {
        // A new model each time keeps the list equal to repository.list(); JList.setModel also
        // clears the selection, so callers reselect afterwards.
        DefaultListModel model = new DefaultListModel<>();
        for (NumberGroupSet set : repository.list()) {
            model.addElement(set);
        }
        listGroups.setModel(model);
    }

    private void enableButtons() {
        int selIndex = listGroups.getSelectedIndex();
        btnAdd.setEnabled(true);
        btnDuplicate.setEnabled(selIndex >= 0);
        btnCustomize.setEnabled(selIndex >= 0);
        // Remove needs a selection and at least two sets, so the last set can never be removed:
        // with one set listed, the button stays disabled.
        btnRemove.setEnabled(selIndex >= 0 && repository.list().length > 1);
    }

    private void addGroup() {
        // Passes no existing set, whereas customizeGroup passes the selected one.
        WizardIterator wizard = new WizardIterator(null);
        if (wizard.show()) {
            NumberGroupSet newSet = wizard.getNumberGroupSet();
            // The three wizard flags choose where the new set appears; only a non-negative
            // returned index is reselected.
            int index = repository.add(newSet, wizard.isShowInAnalyzer(), wizard.isShowInProperties(), wizard.isShowInMatrix());
            populateList();
            if (index >= 0) {
                listGroups.setSelectedIndex(index);
            }
            modified = true;
        }
    }

    private void duplicateGroup() {
        int selIndex = listGroups.getSelectedIndex();
        if (selIndex < 0) {
            return;
        }
        NumberGroupSet set = (NumberGroupSet) listGroups.getModel().getElementAt(selIndex);
        // The copy keeps the original's membership in the analyzer, evaluator and matrix lists.
        boolean analyzer = repository.getAnalyzerGroups().contains(set);
        boolean evaluator = repository.getEvaluatorGroups().contains(set);
        boolean matrix = repository.getMatrixGroups().contains(set);
        UUID.randomUUID().toString();
        // The copy is named from a localized message that takes the original's display name, and
        // it receives a new ArrayList holding the original's group objects.
        NumberGroupSet newSet = Accessor.DEFAULT.createNumberGroupSet(NbBundle
                .getMessage(ManagerPanel.class, "Lbl_COPY_OF", set.getDisplayName()), // NOI18N
            new ArrayList<>(set.getGroups()));
        int index = repository.add(newSet, analyzer, evaluator, matrix);
        populateList();
        if (index >= 0) {
            listGroups.setSelectedIndex(index);
        }
        modified = true;
    }

    private void customizeGroup() {
        int selIndex = listGroups.getSelectedIndex();
        if (selIndex < 0) {
            return;
        }
        NumberGroupSet oldSet = (NumberGroupSet) listGroups.getModel().getElementAt(selIndex);
        WizardIterator wizard = new WizardIterator(oldSet);
        if (wizard.show()) {
            NumberGroupSet newSet = wizard.getNumberGroupSet();
            // The old set is swapped for the wizard's result rather than changed in place, then
            // the list is rebuilt.
            int index = repository.replace(oldSet, newSet, wizard.isShowInAnalyzer(), wizard.isShowInProperties(), wizard
                    .isShowInMatrix());
            populateList();
            if (index >= 0) {
                listGroups.setSelectedIndex(index);
            }
            modified = true;
        }
    }

    private void removeGroup() {
        int selIndex = listGroups.getSelectedIndex();
        if (selIndex < 0) {
            return;
        }

        NumberGroupSet set = (NumberGroupSet) listGroups.getModel().getElementAt(selIndex);
        // The list is rebuilt and the dialog marked modified only when the repository reports a
        // removal.
        if (repository.remove(set)) {
            populateList();
            // Selects the previous entry, or the first when index 0 was removed: removing index 3
            // selects 2, removing 0 selects the new entry 0.
            listGroups.setSelectedIndex(Math.max(selIndex - 1, 0));
            modified = true;
        }
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnAdd;
    private javax.swing.JButton btnCustomize;
    private javax.swing.JButton btnDuplicate;
    private javax.swing.JButton btnRemove;
    private javax.swing.JList listGroups;
    private javax.swing.JScrollPane scrollList;
    // End of variables declaration
}
