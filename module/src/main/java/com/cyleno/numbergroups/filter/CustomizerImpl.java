/*
 * Swing editor panel for a number-group ticket filter: the user picks a group set, ticks which
 * groups to use, sets a per-group min and max count, and sets how many used groups must pass plus
 * an optional coverage range. The constructor loads values from the SettingsImpl, and populateWith
 * rebuilds one row per group whenever the set changes, clamping the carried-over values to the new
 * groups. updateMinMaxToPass keeps the maximum of both total ranges equal to the number of ticked
 * groups. The dontFireFilterChanged flag mutes some listeners during programmatic updates.
 * validate and createFilters read the live controls, while applyChanges alone writes them back
 * into the settings.
 */
package com.cyleno.numbergroups.filter;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.numbergroups.impl.GroupsCustomizer;
import com.cyleno.numbergroups.impl.Repository;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.impl.Utilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

class CustomizerImpl extends FilterCustomizer<SettingsImpl, TicketFilter> {

    /**
     * Settings being edited; only applyChanges writes to it, so edits stay in the controls until
     * then.
     */
    private final SettingsImpl filterSettings;
    /**
     * Set whose groups are shown in panelDetails; replaced when the combo selection changes or the
     * customize button returns a new set.
     */
    private NumberGroupSet groupSet;
    /**
     * Parallel arrays indexed by group position in groupSet, rebuilt by populateWith; they start
     * empty so the getters return empty arrays before the first population.
     */
    private JCheckBox[] checkUseGroup = new JCheckBox[0];
    private JSpinner[] spinMinInGroup = new JSpinner[0];
    private JSpinner[] spinMaxInGroup = new JSpinner[0];
    /**
     * When true, the shared spinner listener and toggleAllGroups return early; it is set around
     * programmatic changes so they do not look like user edits.
     */
    private boolean dontFireFilterChanged = false;

    /**
     * showGroupsSelector hides the whole top row (combo, label and customize button) when false,
     * leaving only the group rows and totals.
     */
    public CustomizerImpl(SettingsImpl filterSettings, boolean showGroupsSelector) {
        super(filterSettings);
        initComponents();
        groupSet = filterSettings.getNumberGroupSet();
        NumberGroupSet[] groups = Repository.getDefault().list();
        // The stored set may be absent from the repository list; in that case it is inserted at
        // index 0 so the combo can still show it as selected.
        boolean inList = Arrays.asList(groups).contains(groupSet);
        comboGroups.setModel(new DefaultComboBoxModel(Repository.getDefault().list()));
        if (!inList) {
            ((DefaultComboBoxModel) comboGroups.getModel()).insertElementAt(groupSet, 0);
        }
        this.filterSettings = filterSettings;
        // Selected before the combo's item listener is added below, so the rows are built once by
        // the explicit populateWith call and not by an event.
        comboGroups.setSelectedItem(groupSet);
        populateWith(groupSet, filterSettings.getUseGroup(),
                filterSettings.getMinInGroup(), filterSettings.getMaxInGroup(),
                filterSettings.getMinToPass(), filterSettings.getMaxToPass(),
                filterSettings.isCheckGroupCoverage(),
                filterSettings.getMinGroupCoverage(), filterSettings.getMaxGroupCoverage());
        trackChangesIn(comboGroups);
        comboGroups.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires DESELECTED for the old item and SELECTED for the new
                // one; ignoring the first keeps the rows from being rebuilt twice.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                groupSet = (NumberGroupSet) comboGroups.getSelectedItem();
                // Current values are carried over by index, so group i of the new set starts from
                // the min, max and use flag of group i of the old set, clamped in populateWith.
                populateWith(groupSet, getUseGroup(), getMinInGroup(), getMaxInGroup(), getMinGroupsToPass(), getMaxGroupsToPass(), 
                        checkGroupCoverage.isSelected(), getMinCoverage(), getMaxCoverage());
            }
        });
        // Shared by the four total and coverage spinners; it is muted while dontFireFilterChanged
        // is set, unlike the per-group listeners made in populateWith.
        ChangeListener l = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (dontFireFilterChanged) {
                    return;
                }
                fireFilterChanged();
            }
        };
        // Only toggles whether the coverage spinners can be edited; change tracking for this box
        // is registered separately through trackChangesIn below.
        checkGroupCoverage.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                spinMaxCoverage.setEnabled(checkGroupCoverage.isSelected());
                spinMinCoverage.setEnabled(checkGroupCoverage.isSelected());
            }
        });
        spinMinGroupsToPass.getModel().addChangeListener(l);
        spinMaxGroupsToPass.getModel().addChangeListener(l);
        spinMaxCoverage.getModel().addChangeListener(l);
        spinMinCoverage.getModel().addChangeListener(l);
        trackChangesIn(checkGroupCoverage);
        // The two total spinners and the two coverage spinners are each paired the same way each
        // group's own min and max spinners are paired in populateWith.
        NumberSpinnerPair.integerPair((SpinnerNumberModel) spinMinGroupsToPass.getModel(),
                (SpinnerNumberModel) spinMaxGroupsToPass.getModel());
        NumberSpinnerPair.integerPair((SpinnerNumberModel) spinMinCoverage.getModel(),
                (SpinnerNumberModel) spinMaxCoverage.getModel());
        panelTop.setVisible(showGroupsSelector);
        // Each click on the toggle-all box is forwarded to toggleAllGroups, which ignores events
        // raised while the flag is set.
        checkToggleAll.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                toggleAllGroups();
            }
        });
    }

    /**
     * Builds the fixed layout on a GridBagLayout: row 0 holds the set selector, row 1 the
     * scrolling group rows, row 2 the toggle-all box, row 3 the groups-to-pass range and row 4 the
     * coverage range.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollDetails = new JScrollPane();
        panelDetails = Utilities.createScrollablePanel();
        lblAtLeast = new JLabel();
        spinMinGroupsToPass = ControlsFactory.createSpinner();
        lblTo1 = new JLabel();
        spinMaxGroupsToPass = ControlsFactory.createSpinner();
        lblGroupsMustPass = new JLabel();
        panelTop = new JPanel();
        comboGroups = new JComboBox<>();
        lblNumberGroups = new JLabel();
        btnCustomizeGroups = new JButton();
        checkGroupCoverage = new JCheckBox();
        spinMinCoverage = ControlsFactory.createSpinner();
        lblTo2 = new JLabel();
        spinMaxCoverage = ControlsFactory.createSpinner();
        lblCoverage = new JLabel();
        checkToggleAll = new JCheckBox();

        setLayout(new GridBagLayout());

        panelDetails.setLayout(new GridBagLayout());

        scrollDetails.setViewportView(panelDetails);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(scrollDetails, gridBagConstraints);

        lblAtLeast.setText(NbBundle.getMessage(CustomizerImpl.class, "CustomizerImpl.lblAtLeast.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(lblAtLeast, gridBagConstraints);

        // Starting bounds only; updateMinMaxToPass replaces the maximum with the count of ticked
        // groups.
        spinMinGroupsToPass.setModel(new SpinnerNumberModel(10, 0, 10, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        add(spinMinGroupsToPass, gridBagConstraints);

        lblTo1.setText(NbBundle.getMessage(CustomizerImpl.class, "CustomizerImpl.lblTo1.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        add(lblTo1, gridBagConstraints);

        spinMaxGroupsToPass.setModel(new SpinnerNumberModel(10, 1, 10, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        add(spinMaxGroupsToPass, gridBagConstraints);

        lblGroupsMustPass.setText(NbBundle.getMessage(CustomizerImpl.class, "CustomizerImpl.lblGroupsMustPass.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        add(lblGroupsMustPass, gridBagConstraints);

        panelTop.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelTop.add(comboGroups, gridBagConstraints);

        lblNumberGroups.setText(NbBundle.getMessage(CustomizerImpl.class, "CustomizerImpl.lblNumberGroups.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        panelTop.add(lblNumberGroups, gridBagConstraints);

        btnCustomizeGroups.setText(NbBundle.getMessage(CustomizerImpl.class, "CustomizerImpl.btnCustomizeGroups.text")); // NOI18N
        btnCustomizeGroups.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCustomizeGroupsActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelTop.add(btnCustomizeGroups, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(panelTop, gridBagConstraints);

        checkGroupCoverage.setText(NbBundle.getMessage(CustomizerImpl.class, "CustomizerImpl.checkGroupCoverage.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(checkGroupCoverage, gridBagConstraints);

        // Coverage spinners start disabled; populateWith enables them from the stored coverage
        // flag.
        spinMinCoverage.setModel(new SpinnerNumberModel(1, 0, 10, 1));
        spinMinCoverage.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(spinMinCoverage, gridBagConstraints);

        lblTo2.setText(NbBundle.getMessage(CustomizerImpl.class, "CustomizerImpl.lblTo2.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(lblTo2, gridBagConstraints);

        spinMaxCoverage.setModel(new SpinnerNumberModel(1, 1, 10, 1));
        spinMaxCoverage.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(spinMaxCoverage, gridBagConstraints);

        lblCoverage.setText(NbBundle.getMessage(CustomizerImpl.class, "CustomizerImpl.lblCoverage.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(lblCoverage, gridBagConstraints);

        checkToggleAll.setText(NbBundle.getMessage(CustomizerImpl.class, "CustomizerImpl.checkToggleAll.text")); // NOI18N
        // Puts the text before the box so it lines up with the right edge of the row.
        checkToggleAll.setHorizontalTextPosition(SwingConstants.LEADING);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        add(checkToggleAll, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * GroupsCustomizer.showCustomizer edits a copy of the current set; a null result means nothing
     * changes here.
     */
    private void btnCustomizeGroupsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCustomizeGroupsActionPerformed
        NumberGroupSet newSet = GroupsCustomizer.showCustomizer(groupSet);
        if (newSet != null) {
            NumberGroupSet[] repositorySets = Repository.getDefault().list();
            // The combo is rebuilt as the new set followed by the repository list, so a stored set
            // that was inserted earlier at index 0 is no longer offered.
            NumberGroupSet[] allSets = new NumberGroupSet[repositorySets.length + 1];
            allSets[0] = newSet;
            System.arraycopy(repositorySets, 0, allSets, 1, repositorySets.length);
            comboGroups.setModel(new DefaultComboBoxModel<>(allSets));
            comboGroups.setSelectedItem(newSet);
            // groupSet and the rows are updated explicitly, then a change is fired, so the filter
            // follows the new set whether or not the combo raised an item event.
            groupSet = newSet;
            populateWith(groupSet, getUseGroup(), getMinInGroup(), getMaxInGroup(), getMinGroupsToPass(), getMaxGroupsToPass(), 
                    checkGroupCoverage.isSelected(), getMinCoverage(), getMaxCoverage());
            fireFilterChanged();
        }
    }//GEN-LAST:event_btnCustomizeGroupsActionPerformed

    /**
     * Checks the live, unapplied control values through SettingsImpl.validate with the current
     * group set, so errors show before applyChanges runs.
     */
    @Override
    public void validate(FilterValidationResult fvr) {
        boolean[] useGroup = getUseGroup();
        int[] minInGroup = getMinInGroup();
        int[] maxInGroup = getMaxInGroup();
        SettingsImpl.validate(fvr, groupSet, useGroup, minInGroup, maxInGroup, getMinGroupsToPass(), getMaxGroupsToPass(), 
                checkGroupCoverage.isSelected(), getMinCoverage(), getMaxCoverage());
    }

    @Override
    public void applyChanges() {
        filterSettings.setMaxInGroup(getMaxInGroup());
        filterSettings.setMinInGroup(getMinInGroup());
        filterSettings.setUseGroup(getUseGroup());
        filterSettings.setMinToPass(getMinGroupsToPass());
        filterSettings.setMaxToPass(getMaxGroupsToPass());
        filterSettings.setNumberGroupSet(groupSet);
        filterSettings.setCheckGroupCoverage(checkGroupCoverage.isSelected());
        filterSettings.setMinGroupCoverage(getMinCoverage());
        filterSettings.setMaxGroupCoverage(getMaxCoverage());
    }

    /**
     * Builds filterCount filters from the live controls rather than the stored settings, so
     * unapplied edits take effect.
     */
    @Override
    public TicketFilter[] createFilters(int filterCount) {
        boolean[] useGroup = getUseGroup();
        int[] minInGroup = getMinInGroup();
        int[] maxInGroup = getMaxInGroup();
        return SettingsImpl.createFilters(filterCount, groupSet, useGroup, minInGroup, maxInGroup, 
                getMinGroupsToPass(), getMaxGroupsToPass(), 
                checkGroupCoverage.isSelected(), getMinCoverage(), getMaxCoverage());
    }

    /**
     * Length equals the group count of the current set; each element is read from the matching
     * checkbox at call time.
     */
    private boolean[] getUseGroup() {
        boolean[] res = new boolean[checkUseGroup.length];
        for (int i = 0; i < res.length; i++) {
            res[i] = checkUseGroup[i].isSelected();
        }
        return res;
    }

    private int[] getMinInGroup() {
        int[] res = new int[spinMinInGroup.length];
        for (int i = 0; i < res.length; i++) {
            // Values are Integer because every per-group model is built from int values in
            // populateWith.
            res[i] = ((Integer) spinMinInGroup[i].getValue()).intValue();
        }
        return res;
    }

    private int[] getMaxInGroup() {
        int[] res = new int[spinMaxInGroup.length];
        for (int i = 0; i < res.length; i++) {
            res[i] = ((Integer) spinMaxInGroup[i].getValue()).intValue();
        }
        return res;
    }

    /**
     * Same Integer cast as the per-group getters; the models are built from ints in initComponents
     * and reset with Integer values.
     */
    private int getMinGroupsToPass() {
        return ((Integer) spinMinGroupsToPass.getValue()).intValue();
    }
    
    private int getMaxGroupsToPass() {
        return ((Integer) spinMaxGroupsToPass.getValue()).intValue();
    }
    
    private int getMinCoverage() {
        return ((Integer) spinMinCoverage.getValue()).intValue();
    }
    
    private int getMaxCoverage() {
        return ((Integer) spinMaxCoverage.getValue()).intValue();
    }

    /**
     * Removes every row, then for each group builds a checkbox and a min and max spinner, wires
     * their listeners and stores them in the parallel arrays. It then resets the totals and
     * coverage spinners from the given values, clamped to the count of ticked groups. The arrays
     * passed in may be shorter than the new set; missing groups get defaults.
     */
    private void populateWith(NumberGroupSet set, boolean[] useGroup, int[] minInGroup, int[] maxInGroup, int minToPass, int maxToPass, 
            boolean checkCoverage, int minCoverage, int maxCoverage) {
        panelDetails.removeAll();
        int size = set.getSize();
        checkUseGroup = new JCheckBox[size];
        spinMinInGroup = new JSpinner[size];
        spinMaxInGroup = new JSpinner[size];
        int groupCount = 0;
        for (int i = 0; i < size; i++) {
            // The cast is needed because the group list is read without a type parameter.
            NumberGroup ng = (NumberGroup) set.getGroups().get(i);
            JCheckBox check = new JCheckBox(ng.getDisplayName());
            // The upper bound for a group depends on the current ticket configuration from the
            // base class, so the same set can give different limits.
            int maxCount = ng.getMaxCount(getTicketConfig());
            int min = 0;
            int max = maxCount;
            boolean use = true;
            // Reuses stored values by position. Example: stored min 5, max 3 and maxCount 4 give
            // min 4, max 3, then max is raised to 4 so that max is never below min.
            if (i < useGroup.length) {
                min = Math.min(minInGroup[i], maxCount);
                max = Math.min(maxInGroup[i], maxCount);
                max = Math.max(min, max);
                use = useGroup[i];
            }
            check.setSelected(use);
            if (use) {
                groupCount++;
            }
            // Both spinners of a group range from 0 to the group's maxCount, matching the clamping
            // above.
            SpinnerNumberModel modelMin = new SpinnerNumberModel(min, 0, maxCount, 1);
            final JSpinner spinMin = ControlsFactory.createSpinner(modelMin);
            SpinnerNumberModel modelMax = new SpinnerNumberModel(max, 0, maxCount, 1);
            final JSpinner spinMax = ControlsFactory.createSpinner(modelMax);
            spinMin.setEnabled(use);
            spinMax.setEnabled(use);
            NumberSpinnerPair.integerPair(modelMin, modelMax);
            // Ticking or unticking a group enables its spinners, recomputes the total limits from
            // the new ticked count and fires a change; this listener ignores
            // dontFireFilterChanged.
            check.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    spinMax.setEnabled(check.isSelected());
                    spinMin.setEnabled(check.isSelected());
                    updateMinMaxToPass();
                    fireFilterChanged();
                }
            });
            // Per-group spinner edits always fire; they are not muted by dontFireFilterChanged.
            ChangeListener l = new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    fireFilterChanged();
                }
            };
            modelMin.addChangeListener(l);
            modelMax.addChangeListener(l);
            
            checkUseGroup[i] = check;
            spinMinInGroup[i] = spinMin;
            spinMaxInGroup[i] = spinMax;

            panelDetails.add(check, new GridBagConstraints(0, i, 1, 1, 0, 0, 
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 20), 0, 0));
            panelDetails.add(new JLabel(NbBundle.getMessage(CustomizerImpl.class, "Lbl_MinInGroup")), new GridBagConstraints(1, i, 1, 1, 0, 0, 
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            panelDetails.add(spinMin, new GridBagConstraints(2, i, 1, 1, 0, 0, 
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            panelDetails.add(new JLabel(NbBundle.getMessage(CustomizerImpl.class, "Lbl_MaxInGroup")), new GridBagConstraints(3, i, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 5), 0, 0));
            panelDetails.add(spinMax, new GridBagConstraints(4, i, 1, 1, 0, 0, 
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        }
        // An empty label with weightx 1 in column 5, below the last row, absorbs spare width so
        // the rows stay packed to the left.
        panelDetails.add(new JLabel(), new GridBagConstraints(5, size, 1, 1, 1, 0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panelDetails.revalidate();
        panelDetails.repaint();
        dontFireFilterChanged = true;
        // Runs first so the maxima of the total and coverage models already equal the new ticked
        // count when the stored values are applied below.
        updateMinMaxToPass();
        SpinnerNumberModel modelMin = (SpinnerNumberModel) spinMinGroupsToPass.getModel();
        SpinnerNumberModel modelMax = (SpinnerNumberModel) spinMaxGroupsToPass.getModel();
        // Example: a stored minimum of 7 with 3 ticked groups becomes 3.
        minToPass = Math.min(minToPass, groupCount);
        maxToPass = Math.min(maxToPass, groupCount);
        modelMin.setValue(Integer.valueOf(minToPass));
        modelMax.setValue(Integer.valueOf(maxToPass));
        modelMin = (SpinnerNumberModel) spinMinCoverage.getModel();
        modelMax = (SpinnerNumberModel) spinMaxCoverage.getModel();
        minCoverage = Math.min(minCoverage, groupCount);
        maxCoverage = Math.min(maxCoverage, groupCount);
        modelMin.setValue(Integer.valueOf(minCoverage));
        modelMax.setValue(Integer.valueOf(maxCoverage));
        // setSelected fires no item event when the state is unchanged, so the coverage spinners
        // are also enabled explicitly below.
        checkGroupCoverage.setSelected(checkCoverage);
        spinMinCoverage.setEnabled(checkCoverage);
        spinMaxCoverage.setEnabled(checkCoverage);
        dontFireFilterChanged = false;
    }

    /**
     * Sets the maximum of the total and coverage ranges to the number of ticked groups and mirrors
     * "any ticked" in the toggle-all box.
     */
    private void updateMinMaxToPass() {
        boolean[] useGroup = getUseGroup();
        int groupCount = 0;
        for (boolean b : useGroup) {
            if (b) {
                groupCount++;
            }
        }
        // The flag is held only around setting checkToggleAll, so toggleAllGroups, reached through
        // that box's item listener, returns without changing the group boxes.
        dontFireFilterChanged = true;
        checkToggleAll.setSelected(groupCount > 0);
        dontFireFilterChanged = false;
        SpinnerNumberModel modelMin = (SpinnerNumberModel) spinMinGroupsToPass.getModel();
        SpinnerNumberModel modelMax = (SpinnerNumberModel) spinMaxGroupsToPass.getModel();
        int min = modelMin.getNumber().intValue();
        // A value sitting at its maximum is treated as "all groups" and follows the new count.
        // Example: maximum 4 and value 4, then a fifth group is ticked, so the value becomes 5; a
        // value of 2 would stay 2.
        if (((Number) modelMin.getMaximum()).intValue() == min) {
            min = groupCount;
        }
        int max = modelMax.getNumber().intValue();
        if (((Number) modelMax.getMaximum()).intValue() == max) {
            max = groupCount;
        }
        // Values below the maximum are kept unless the new count is smaller, in which case they
        // drop to it.
        min = Math.min(min, groupCount);
        max = Math.min(max, groupCount);
        // Maxima are set before the values so that a larger value is not applied against the old,
        // smaller maximum.
        modelMin.setMaximum(Integer.valueOf(groupCount));
        modelMax.setMaximum(Integer.valueOf(groupCount));
        modelMin.setValue(Integer.valueOf(min));
        modelMax.setValue(Integer.valueOf(max));
        // The coverage range follows the same rule as the groups-to-pass range, keyed to the same
        // ticked count.
        modelMin = (SpinnerNumberModel) spinMinCoverage.getModel();
        modelMax = (SpinnerNumberModel) spinMaxCoverage.getModel();
        min = modelMin.getNumber().intValue();
        if (((Number) modelMin.getMaximum()).intValue() == min) {
            min = groupCount;
        }
        max = modelMax.getNumber().intValue();
        if (((Number) modelMax.getMaximum()).intValue() == max) {
            max = groupCount;
        }
        min = Math.min(min, groupCount);
        max = Math.min(max, groupCount);
        modelMin.setMaximum(Integer.valueOf(groupCount));
        modelMax.setMaximum(Integer.valueOf(groupCount));
        modelMin.setValue(Integer.valueOf(min));
        modelMax.setValue(Integer.valueOf(max));
    }

    /**
     * Sets every group box to the toggle-all state. Each box's own listener still recomputes the
     * totals and fires a change, and one more change is fired after the loop.
     */
    private void toggleAllGroups() {
        // True when updateMinMaxToPass set the box itself; without this return, unticking the last
        // group would run this method again.
        if (dontFireFilterChanged) {
            return;
        }
        // Read after the click, so it is the state the user just chose.
        boolean toggle = checkToggleAll.isSelected();
        dontFireFilterChanged = true;
        for (int i = 0; i < checkUseGroup.length; i++) {
            checkUseGroup[i].setSelected(toggle);
        }
        dontFireFilterChanged = false;
        fireFilterChanged();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCustomizeGroups;
    private JCheckBox checkGroupCoverage;
    private JCheckBox checkToggleAll;
    /**
     * Raw type; it holds NumberGroupSet items, cast back when read in the item listener.
     */
    private JComboBox comboGroups;
    private JLabel lblAtLeast;
    private JLabel lblCoverage;
    private JLabel lblGroupsMustPass;
    private JLabel lblNumberGroups;
    private JLabel lblTo1;
    private JLabel lblTo2;
    /**
     * Contents are replaced on every populateWith call; the other fields here are set once in
     * initComponents.
     */
    private JPanel panelDetails;
    private JPanel panelTop;
    private JScrollPane scrollDetails;
    private JSpinner spinMaxCoverage;
    private JSpinner spinMaxGroupsToPass;
    private JSpinner spinMinCoverage;
    private JSpinner spinMinGroupsToPass;
    // End of variables declaration//GEN-END:variables
}
