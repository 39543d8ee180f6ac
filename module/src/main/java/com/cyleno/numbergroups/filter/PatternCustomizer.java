/*
 * Swing form for the pattern filter, letting the user pick a number group set from a combo box or
 * build a new one in the group customizer. The current choice lives in groupSet: the combo
 * listener and the customize button update it, applyChanges writes it to the settings, and
 * createFilters builds filters from it. The combo is filled with the repository sets, and a set
 * the repository does not list, such as a stored set or a newly built one, goes first.
 */
package com.cyleno.numbergroups.filter;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.numbergroups.impl.GroupsCustomizer;
import com.cyleno.numbergroups.impl.Repository;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.NbBundle;

class PatternCustomizer extends WnFilterCustomizer<PatternSettings, PatternFilter> {

    private NumberGroupSet groupSet;

    public PatternCustomizer(PatternSettings filterSettings) {
        super(filterSettings);
        initComponents();
        groupSet = filterSettings.getNumberGroupSet();
        NumberGroupSet[] groups = Repository.getDefault().list();
        // A set stored in the settings may be missing from the repository's sets; inserting it at
        // index 0 keeps it in the combo so it can be selected.
        boolean inList = Arrays.asList(groups).contains(groupSet);
        comboGroups.setModel(new DefaultComboBoxModel(Repository.getDefault().list()));
        if (!inList) {
            ((DefaultComboBoxModel) comboGroups.getModel()).insertElementAt(groupSet, 0);
        }
        comboGroups.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                // Changing the selection also fires a DESELECTED event for the old item; ignoring
                // that event keeps groupSet on the newly selected set.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                groupSet = (NumberGroupSet) comboGroups.getSelectedItem();
            }
        });
        // Selecting after the listener is attached routes the stored set back through the
        // listener, so groupSet matches the combo's selection.
        comboGroups.setSelectedItem(groupSet);
        trackChangesIn(comboGroups);
    }

    /** Creates and lays out the form's components. */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        panelTop = new JPanel();
        comboGroups = new JComboBox<NumberGroupSet>();
        lblNumberGroups = new JLabel();
        btnCustomizeGroups = new JButton();

        setLayout(new BorderLayout());

        panelTop.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panelTop.add(comboGroups, gridBagConstraints);

        lblNumberGroups.setText(NbBundle.getMessage(PatternCustomizer.class, "PatternCustomizer.lblNumberGroups.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        panelTop.add(lblNumberGroups, gridBagConstraints);

        btnCustomizeGroups.setText(NbBundle.getMessage(PatternCustomizer.class, "PatternCustomizer.btnCustomizeGroups.text")); // NOI18N
        btnCustomizeGroups.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCustomizeGroupsActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panelTop.add(btnCustomizeGroups, gridBagConstraints);

        add(panelTop, BorderLayout.NORTH);
    }

    private void btnCustomizeGroupsActionPerformed(ActionEvent evt) {
        // A null result leaves the combo, groupSet and the filter unchanged.
        NumberGroupSet newSet = GroupsCustomizer.showCustomizer(groupSet);
        if (newSet != null) {
            NumberGroupSet[] repositorySets = Repository.getDefault().list();
            // Rebuilds the combo with the new set first and the repository sets after it; for
            // example, 3 repository sets give 4 entries, with the new set at index 0.
            NumberGroupSet[] allSets = new NumberGroupSet[repositorySets.length + 1];
            allSets[0] = newSet;
            System.arraycopy(repositorySets, 0, allSets, 1, repositorySets.length);
            comboGroups.setModel(new DefaultComboBoxModel(allSets));
            comboGroups.setSelectedItem(newSet);
            // groupSet is also set directly, and fireFilterChanged then notifies listeners that
            // the filter definition has changed.
            groupSet = newSet;
            fireFilterChanged();
        }
    }

    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
    }

    @Override
    public void validate(FilterValidationResult fvr) {
    }

    @Override
    public void applyChanges() {
        // Only this call writes the chosen set into the settings; until then the choice stays in
        // this form.
        getFilterSettings().setNumberGroupSet(groupSet);
    }

    private JButton btnCustomizeGroups;
    private JComboBox comboGroups;
    private JLabel lblNumberGroups;
    private JPanel panelTop;

    @Override
    public PatternFilter[] createFilters(int filterCount) {
        // Uses the form's current set rather than the one stored in the settings, so filters
        // reflect a choice that has not been applied yet.
        return PatternSettings.createFilters(filterCount, getDrawFilter(), groupSet);
    }
}
