/*
 * Builds the editing row for one range group: a group label, then a "from" and a "to" spinner laid
 * out on a single GridBagLayout line. The constructor bounds both spinners to the current
 * lottery's number range and clamps the group's stored range into it. It attaches the shared
 * change listener only after the initial values are set. createGroup later reads the spinners back
 * into a new RangeNumberGroup.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

class RangeCustomizer extends AbstractCustomizer {

    
    
    private JLabel lblBegin;
    private JLabel lblEnd;
    private JLabel lblGroupName;
    private JLabel lblSpacer;
    private JSpinner spinFrom;
    private JSpinner spinTo;
    
    
    public RangeCustomizer(
            int index,
            RangeNumberGroup group,
            ChangeListener listener) {
        super(listener);
        initComponents();
        // The label shows a one-based number, so the group at index 0 is labelled as group 1.
        lblGroupName.setText(NbBundle.getMessage(
                RangeCustomizer.class, "Lbl_GROUP",index+1));
        // Gives every row's name label the width of the text for group 50, so labels for different
        // indexes share one width and the spinners in stacked rows line up.
        lblGroupName.setPreferredSize(
                new JLabel(NbBundle.getMessage(
                        RangeCustomizer.class, "Lbl_GROUP",50)).
                        getPreferredSize());
        
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        int min = config.getMinNumber();
        int max = config.getMaxNumber();
        
        SpinnerNumberModel modelFrom = (SpinnerNumberModel)spinFrom.getModel();
        SpinnerNumberModel modelTo = (SpinnerNumberModel)spinTo.getModel();
        // Replaces the 1..10 bounds set in initComponents with the lottery's own minimum and
        // maximum.
        modelFrom.setMinimum(min);
        modelFrom.setMaximum(max);
        modelTo.setMinimum(min);
        modelTo.setMaximum(max);
        

        int start = group.getMinNumber();
        int end = group.getMaxNumber();
        
        // Clamps the stored range into the lottery bounds, because a model value outside its
        // bounds would be inconsistent. For example, with bounds 1..49 a group 45-60 shows 45 and
        // 49, and a group 0-5 shows 1 and 5.
        start = Math.max(min, start);
        start = Math.min(start, max);
        
        end = Math.max(min, end);
        end = Math.min(end, max);
        
        modelFrom.setValue(start);
        modelTo.setValue(end);
        
        // Listeners are added after setValue, so loading the initial values does not notify the
        // listener as if the user had edited them.
        modelFrom.addChangeListener(listener);
        modelTo.addChangeListener(listener);

        // Runs last, once both models hold their final bounds and values.
        NumberSpinnerPair.integerPair(modelFrom, modelTo);
    }

    
    private void initComponents() {

        lblGroupName = new JLabel();
        lblBegin = new JLabel();
        spinFrom = ControlsFactory.createSpinner();
        lblEnd = new JLabel();
        spinTo = ControlsFactory.createSpinner();
        lblSpacer = new JLabel();

        // One row: group name, "from" label, from spinner, "to" label, to spinner, then a spacer
        // with weightx 1.0 that takes the extra width so the controls stay packed on the left.
        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(lblGroupName, gridBagConstraints);

        lblBegin.setText(NbBundle.getMessage(RangeCustomizer.class, "RangeCustomizer.lblBegin.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        add(lblBegin, gridBagConstraints);

        // The value 1 and the bounds 1..10 are only initial; the constructor sets the real bounds
        // and value.
        spinFrom.setModel(new SpinnerNumberModel(1, 1, 10, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(spinFrom, gridBagConstraints);

        lblEnd.setText(NbBundle.getMessage(RangeCustomizer.class, "RangeCustomizer.lblEnd.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 15, 0, 0);
        add(lblEnd, gridBagConstraints);

        spinTo.setModel(new SpinnerNumberModel(1, 1, 10, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(spinTo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(lblSpacer, gridBagConstraints);
    }


    @Override
    NumberGroup createGroup() {
        // The name is built as "from-to", e.g. 5 and 12 give "5-12". If the "to" value is below
        // the "from" value, the RangeNumberGroup constructor throws IllegalArgumentException.
        int min = (Integer)spinFrom.getValue();
        int max = (Integer)spinTo.getValue();
        return new RangeNumberGroup(min+"-"+max, min, max);
    }

    @Override
    public String validateGroup() {
        return null;
    }

}
