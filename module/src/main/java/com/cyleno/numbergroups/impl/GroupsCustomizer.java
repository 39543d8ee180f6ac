/*
 * Swing panel that edits a NumberGroupSet, either in a dialog opened by showCustomizer or as a
 * wizard page. populate() rebuilds one range or discrete customizer per group, syncs the type
 * toggles and count spinner, then validates. The spinner drives adjustGroups, which truncates or
 * pads the edited groups; the toggles drive switchGroupType, which replaces the set with
 * repository defaults of the chosen type; both end in populate(). Each group edit calls
 * validateGroups, which updates the labels and the dialog's OK state and fires
 * PROP_VALIDATION_MESSAGE. The shared isAdjusting flag keeps programmatic toggle and spinner
 * changes from re-entering these paths.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.ui.impl.Utilities;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

public class GroupsCustomizer extends javax.swing.JPanel {

    /**
     * Property fired from {@link #validateGroups() } after each validation.
     */
    static final String PROP_VALIDATION_MESSAGE = "__validation_message__"; //NOI18N
    /**
     * Set of edited groups.
     */
    private NumberGroupSet set;
    /**
     * Display name of number group set.
     */
    private final String setDisplayName;
    /**
     * Visual components for group customization.
     */
    private final ArrayList<AbstractCustomizer> customizers = new ArrayList<AbstractCustomizer>(50);
    /**
     * When set to <code>true</code> then listeners of group customizer are ignored.
     */
    private boolean isAdjusting = false;
    /**
     * Listener of change events of group customizer.
     */
    private final ChangeListener groupListener;
    /**
     * If customizer is present in the dialog then this dialog descriptor is present as well.
     */
    private DialogDescriptor descriptor;
    /**
     * Last validation message. Available wrt {@link #PROP_VALIDATION_MESSAGE} property change event.
     */
    private String validationMessage = null;

    /**
     * Creates new instance of the customizer.
     *
     * @param set Set to create customizer from.
     * @param wizardMode Whether panel is a part of wizard.
     */
    GroupsCustomizer(NumberGroupSet set, boolean wizardMode) {
        this.set = set;

        initComponents();

        // In wizard mode the validation label is hidden, because the wizard panel shows the
        // message through getValidationMessage, and the result keeps the set's own name; otherwise
        // results are named from the "<CUSTOM>" bundle key.
        if (wizardMode) {
            this.lblValidation.setVisible(false);
            this.setDisplayName = set.getDisplayName();
        } else {
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            this.setDisplayName = NbBundle.getMessage(GroupsCustomizer.class, "<CUSTOM>"); //NOI18N
        }

        this.lblValidation.setIcon(Utilities.ICON_EMPTY);
        this.lblNumCount.setIcon(Utilities.ICON_INFO);
        // Must exist before populate, which hands it to every group customizer.
        this.groupListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                validateGroups();
            }
        };

        populate();

        ItemListener typeListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Switching buttons in the group fires DESELECTED for the old one and SELECTED for
                // the new one; reacting only to selection runs switchGroupType once per switch.
                if (e.getStateChange() == ItemEvent.DESELECTED || isAdjusting) {
                    return;
                }

                switchGroupType();
            }
        };

        // The initial type comes from the first group, so the set needs at least one group; the
        // toggle is set before the listeners are added, so this does not trigger switchGroupType.
        toggleTypeRanges.setSelected(set.getGroups().get(0) instanceof RangeNumberGroup);
        toggleTypeRanges.addItemListener(typeListener);
        toggleTypeDiscrete.addItemListener(typeListener);

        spinGroupCount.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (isAdjusting) {
                    return;
                }

                adjustGroups();
            }
        });
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroupType = new javax.swing.ButtonGroup();
        lblGroupCount = new javax.swing.JLabel();
        spinGroupCount = com.cyleno.ui.api.ControlsFactory.createSpinner();
        lblGroupType = new javax.swing.JLabel();
        scrollDetails = new javax.swing.JScrollPane();
        panelDetails = Utilities.createScrollablePanel();
        toggleTypeRanges = new javax.swing.JToggleButton();
        toggleTypeDiscrete = new javax.swing.JToggleButton();
        lblValidation = new javax.swing.JLabel();
        lblNumCount = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        lblGroupCount.setText(org.openide.util.NbBundle.getMessage(GroupsCustomizer.class, "GroupsCustomizer.lblGroupCount.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        add(lblGroupCount, gridBagConstraints);

        // Group count defaults to 5 and is limited to 2..99 in steps of 1; populate overwrites the
        // default with the set's size.
        spinGroupCount.setModel(new javax.swing.SpinnerNumberModel(5, 2, 99, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(spinGroupCount, gridBagConstraints);

        lblGroupType.setText(org.openide.util.NbBundle.getMessage(GroupsCustomizer.class, "GroupsCustomizer.lblGroupType.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(lblGroupType, gridBagConstraints);

        panelDetails.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // One column with as many rows as groups, 10 pixels apart vertically.
        panelDetails.setLayout(new java.awt.GridLayout(0, 1, 0, 10));
        scrollDetails.setViewportView(panelDetails);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(scrollDetails, gridBagConstraints);

        buttonGroupType.add(toggleTypeRanges);
        toggleTypeRanges.setSelected(true);
        toggleTypeRanges.setText(org.openide.util.NbBundle.getMessage(GroupsCustomizer.class, "GroupsCustomizer.toggleTypeRanges.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        add(toggleTypeRanges, gridBagConstraints);

        buttonGroupType.add(toggleTypeDiscrete);
        toggleTypeDiscrete.setText(org.openide.util.NbBundle.getMessage(GroupsCustomizer.class, "GroupsCustomizer.toggleTypeDiscrete.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        add(toggleTypeDiscrete, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(lblValidation, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(lblNumCount, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
    private javax.swing.ButtonGroup buttonGroupType;
    private javax.swing.JLabel lblGroupCount;
    private javax.swing.JLabel lblGroupType;
    private javax.swing.JLabel lblNumCount;
    private javax.swing.JLabel lblValidation;
    private javax.swing.JPanel panelDetails;
    private javax.swing.JScrollPane scrollDetails;
    private javax.swing.JSpinner spinGroupCount;
    private javax.swing.JToggleButton toggleTypeDiscrete;
    private javax.swing.JToggleButton toggleTypeRanges;

    /**
     * Shows customizer dialog with the specified set.
     *
     * @param set Set to edit.
     * @return Edited set or <code>null</code> if editing was cancelled.
     */
    public static NumberGroupSet showCustomizer(NumberGroupSet set) {
        Parameters.notNull("set", set);

        final GroupsCustomizer customizer = new GroupsCustomizer(set, false);
        // Modal OK/Cancel dialog titled with the original set's name, with OK as the default
        // option.
        DialogDescriptor dd = new DialogDescriptor(customizer, set.getDisplayName(), true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null);

        // The descriptor is attached after construction, so each validation from here on enables
        // or disables the OK button.
        customizer.descriptor = dd;
        if (DialogDescriptor.OK_OPTION == DialogDisplayer.getDefault().notify(dd)) {
            // Built from the current customizers, so the result reflects edits and any count or
            // type changes.
            return customizer.getNumberGroupSet();
        }
        else {
            return null;
        }
    }

    /**
     * Creates a set with given display name and groups provided by the customizer.
     *
     * @return Newly created set.
     */
    NumberGroupSet getNumberGroupSet() {
        ArrayList<NumberGroup> groups = new ArrayList<NumberGroup>(customizers.size());

        // Each call asks every customizer for a new group, so repeated calls give fresh group
        // objects.
        for (AbstractCustomizer ac : customizers) {
            groups.add(ac.createGroup());
        }

        return Accessor.DEFAULT.createNumberGroupSet(setDisplayName, groups);
    }

    /**
     * Action for #toggleTypeXXX buttons.
     */
    private void switchGroupType() {
        // Changing type discards the current groups and their edits in favour of the repository's
        // default groups of the selected type.
        this.set = toggleTypeRanges.isSelected()
            ? Repository.getDefault().createRangeGroups(NbBundle.getMessage(GroupsCustomizer.class, "<CUSTOM>")) //NOI18N
            : Repository.getDefault().createDiscreteGroups(NbBundle.getMessage(GroupsCustomizer.class, "<CUSTOM>")); //NOI18N

        populate();
    }

    /**
     * Populates the customizer with the current set of groups.
     */
    private void populate() {
        isAdjusting = true;

        panelDetails.removeAll();
        customizers.clear();

        int index = 0;
        for (NumberGroup ng : set.getGroups()) {
            AbstractCustomizer ac = null;
            if (ng instanceof RangeNumberGroup) {
                // Selecting the matching toggle under isAdjusting keeps the buttons in step
                // without running switchGroupType; groups of any other type get no customizer and
                // are left out of the panel.
                toggleTypeRanges.setSelected(true);

                ac = new RangeCustomizer(index, (RangeNumberGroup) ng, groupListener);
            } else if (ng instanceof DiscreteNumberGroup) {
                toggleTypeDiscrete.setSelected(true);

                ac = new DiscreteCustomizer((DiscreteNumberGroup) ng, groupListener);
            }
            index++;

            if (null != ac) {
                customizers.add(ac);
                panelDetails.add(ac);
            }
        }

        // Components were removed and added, possibly after the panel was shown, so layout and
        // painting must be redone.
        panelDetails.invalidate();
        panelDetails.revalidate();
        panelDetails.repaint();

        // Keeps the spinner equal to the real group count; adjustGroups is not triggered because
        // isAdjusting is still true.
        spinGroupCount.setValue(set.getSize());

        isAdjusting = false;

        // Runs after isAdjusting is cleared, so every rebuild ends with a fresh validation.
        validateGroups();
    }

    /**
     * Adjusts number of groups. Append new group of the same type if needed.
     */
    private void adjustGroups() {
        final int newCount = ((Number) spinGroupCount.getValue()).intValue();

        // Starts from the groups as currently edited rather than from set, so edits survive a
        // count change; e.g. going from 3 to 5 keeps the first three and appends two defaults,
        // discrete ones labelled 4 and 5.
        List<NumberGroup> newGroups = new ArrayList<NumberGroup>(getNumberGroupSet().getGroups());
        if (newCount < newGroups.size()) {
            newGroups = newGroups.subList(0, newCount);
        } else {
            for (int i = newGroups.size(); i < newCount; i++) {
                if (toggleTypeRanges.isSelected()) {
                    newGroups.add(RangeNumberGroup.createDefault());
                } else {
                    newGroups.add(DiscreteNumberGroup.createDefault(NbBundle.getMessage(GroupsCustomizer.class, "Lbl_GROUP", i + 1))); //NOI18N
                }
            }
        }

        // The new set keeps the current set's display name.
        this.set = Accessor.DEFAULT.createNumberGroupSet(set.getDisplayName(), newGroups);

        populate();
    }

    /**
     * Validates the set of groups. Activates/deactivates OK button in dialog. Shows validation problems in {@link #lblValidation} and {@link #lblNumCount}
     * labels.
     */
    private void validateGroups() {
        validationMessage = null;

        // check at least one invalid group
        for (AbstractCustomizer ac : customizers) {
            // Stops at the first customizer that reports a problem, so only that message is shown.
            validationMessage = ac.validateGroup();
            if (null != validationMessage) {
                break;
            }
        }

        // set validation icon
        lblValidation.setIcon(null == validationMessage ? Utilities.ICON_EMPTY : Utilities.ICON_ERROR);

        // The count hint is refreshed only when every group is valid and the lottery has a single
        // main pool; otherwise the label keeps its previous text.
        if (null == validationMessage && Lottery.getCurrent().getTicketConfig().isSingleMainPool()) {
            // set numbers counts
            final int numCount = countNumbers();
            lblNumCount.setText(NbBundle.getMessage(GroupsCustomizer.class, "Hint_CountOfNumbersSelected", numCount));
        }

        lblValidation.setText(validationMessage);

        // The count label is hidden whenever there is an error.
        lblNumCount.setVisible(null == validationMessage);

        // update dialog descriptor
        if (null != descriptor) {
            descriptor.setValid(null == validationMessage);
        }

        // fire configuration change event
        firePropertyChange(PROP_VALIDATION_MESSAGE, false, true);
    }

    /**
     * Gets the last validation message. It is accurate only wrt latest {@link #PROP_VALIDATION_MESSAGE} property change event.
     *
     * @return Validation message or <code>null</code> in case of success.
     */
    String getValidationMessage() {
        return this.validationMessage;
    }

    /**
     * Counts number of numbers in set of groups provided by the customizer.
     *
     * @return Number of distinct main pool numbers that can be found at least in one group.
     */
    private int countNumbers() {
        Map<String, Set<Integer>> poolId2numbers = new HashMap<String, Set<Integer>>(10);

        for (AbstractCustomizer ac : customizers) {
            // Groups are built anew from the customizers, so the count follows the current edits;
            // the cast requires every customizer to create an AbstractNumberGroup.
            AbstractNumberGroup ng = (AbstractNumberGroup) ac.createGroup();
            PoolNumber[] numbers = ng.getPoolNumbers();
            if (null == numbers) {
                continue;
            }

            // Numbers are merged per pool, so a number in several groups counts once; e.g. groups
            // 1..10 and 5..15 in "main" give 15.
            for (PoolNumber num : numbers) {
                String poolId = num.getPoolId();

                Set<Integer> poolNumbers = poolId2numbers.get(poolId);
                if (null == poolNumbers) {
                    poolNumbers = new HashSet<Integer>(100);
                    poolId2numbers.put(poolId, poolNumbers);
                }

                poolNumbers.add(num.getNumber());
            }
        }

        // Only the "main" pool is counted; other pools are collected but not used, and with no
        // "main" entry the count is 0.
        Set<Integer> mainPoolNumbers = poolId2numbers.get("main");

        return null == mainPoolNumbers ? 0 : mainPoolNumbers.size();
    }
}
