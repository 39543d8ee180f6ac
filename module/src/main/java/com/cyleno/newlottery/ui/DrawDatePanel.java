/*
 * A wizard step where the user picks how draws are labelled: by calendar date, by week, or by draw
 * number. Three grouped radio buttons share one listener. On each new selection, the listener
 * refreshes a sample label and fires a change. `loadSettings` and `storeSettings` map the
 * selection to and from the schedule config's `dateType` string and `useDrawNumber` flag. The
 * first selection is made before the listener is registered, so building the panel fires no
 * change.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.newlottery.DrawScheduleData;
import com.cyleno.newlottery.LotteryData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import org.openide.util.NbBundle;

/**
 * Column 0 holds the "Example" caption and column 1 the radio buttons and the sample text.
 */
class DrawDatePanel extends AbstractPanel {
	/** 
     * Set of radio buttons used to choose among date types.
     */
    private ButtonGroup buttonGroup;
    private JLabel lblExample;
    private JLabel lblExampleText;
    private JLabel lblType;
    private JRadioButton radioDate;
    private JRadioButton radioDrawNumber;
    private JRadioButton radioWeek;

    /** Creates new form DrawDatePanel */
    public DrawDatePanel(LotteryData config, boolean isEditor) {
        super(config, isEditor);
        initComponents();

        // A button group fires a DESELECTED event for the old button and a SELECTED event for the
        // new one. Returning on DESELECTED makes each switch update the sample and fire once.
        final ItemListener il = new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;
				// Update example
                switchExample();
                // Fire change event so valdidate is called.
                fireChange();
            }
        };

        // initial choice. Must be done before listener is attached.
        radioDate.setSelected(true);

        // register item listeners
        radioDate.addItemListener(il);
        radioDrawNumber.addItemListener(il);
        // All three buttons share the listener, so any switch takes the same path; the sample is
        // then set once by hand, since selecting `radioDate` fired nothing.
        radioWeek.addItemListener(il);

        // Update example
        switchExample();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The group keeps at most one of the three buttons selected.
        buttonGroup = new ButtonGroup();
        lblType = new JLabel();
        radioDate = new JRadioButton();
        radioWeek = new JRadioButton();
        radioDrawNumber = new JRadioButton();
        lblExample = new JLabel();
        lblExampleText = new JLabel();

        setLayout(new GridBagLayout());

        lblType.setText(NbBundle.getMessage(DrawDatePanel.class, "DrawDatePanel.lblType.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 20, 0);
        add(lblType, gridBagConstraints);

        buttonGroup.add(radioDate);
        radioDate.setText(NbBundle.getMessage(DrawDatePanel.class, "DrawDatePanel.radioDate.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(radioDate, gridBagConstraints);

        buttonGroup.add(radioWeek);
        radioWeek.setText(NbBundle.getMessage(DrawDatePanel.class, "DrawDatePanel.radioWeek.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(radioWeek, gridBagConstraints);

        buttonGroup.add(radioDrawNumber);
        radioDrawNumber.setText(NbBundle.getMessage(DrawDatePanel.class, "DrawDatePanel.radioDrawNumber.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 20, 0);
        add(radioDrawNumber, gridBagConstraints);

        lblExample.setText(NbBundle.getMessage(DrawDatePanel.class, "DrawDatePanel.lblExample.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(lblExample, gridBagConstraints);

        // The sample spans two rows and fills both ways with `weightx` 1, so it takes the spare
        // width and can show several lines.
        lblExampleText.setVerticalTextPosition(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        add(lblExampleText, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
    @Override
    protected boolean isInputValid() {
        // there is always a valid date format.
        return true;
    }

    @Override
    protected void loadSettings() {
        final DrawScheduleData schedule = this.config.getScheduleConfig();
        // The draw-number flag overrides `dateType`. Otherwise only "week" selects the week
        // button; "date", any other value or null selects the date button, since the equals is
        // called on the literal.
        if (schedule.isUseDrawNumber()) {
            radioDrawNumber.setSelected(true);
        } else {
            ("week".equals(schedule.getDateType()) ? radioWeek : radioDate).setSelected(true);
        }
    }

    @Override
    protected void storeSettings() {
        // Choosing draw number stores `dateType` "date" with `useDrawNumber` true. On reload the
        // flag wins, so draw number is selected again.
        String dateType = "date";
        if (radioWeek.isSelected()) {
            dateType = "week";
        }
        this.config.getScheduleConfig().setDateType(dateType);

        this.config.getScheduleConfig().setUseDrawNumber(radioDrawNumber.isSelected());
    }

    @Override
    protected void initSettings() {
        // Nothing to do. Only simple buttons
    }

    /** 
     * Switch example depending the selected date type.
     */
    private void switchExample() {
        String example = null;
        // The final branch covers draw number and also the case where no button is selected.
        if (radioDate.isSelected()) {
            example = NbBundle.getMessage(DrawDatePanel.class, "Sample_CalendareDate");
        } else if (radioWeek.isSelected()) {
            example = NbBundle.getMessage(DrawDatePanel.class, "Sample_WeekDate");
        } else {
            example = NbBundle.getMessage(DrawDatePanel.class, "Sample_DrawNumberDate");
        }
        this.lblExampleText.setText(example);
    }
}
