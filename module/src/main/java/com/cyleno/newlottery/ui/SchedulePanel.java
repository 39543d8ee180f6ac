/*
 * Shows and edits the draw schedule of a lottery held in config's DrawScheduleData: which weekday
 * starts the week, the draw days, how many draws run per day with a label for each, and the first
 * draw date. loadSettings copies the schedule into the widgets, storeSettings copies the widgets
 * back, and isInputValid checks them and sets a hint. initSettings fills in defaults and then
 * calls loadSettings, so stored values win over defaults wherever loadSettings sets them. Every
 * edit to a day box, the draw count or a label field calls fireChange. The days array is rebuilt
 * by resetDaysOfWeek whenever the week start changes, so that screen order and stored day order
 * follow that choice.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.newlottery.DrawScheduleData;
import com.cyleno.newlottery.LotteryData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.JXDatePicker;
import org.openide.util.NbBundle;

/**
 * Panel for the draw schedule settings.
 */
class SchedulePanel extends AbstractPanel {

    // first item is always the first day of the week, depending on the sunday/monday setting
    private final JCheckBox[] days          = new JCheckBox[7];
    /**
     * The six label fields in order; index i holds the label of draw i+1, and only the first
     * getLabelCount() of them are checked or stored.
     */
    private final JTextField[] labels       = new JTextField[6];
    /**
     * Maps the lowercase three-letter day keys used by DrawScheduleData to their check boxes;
     * every key in a loaded schedule must be one of these seven, or get returns null and
     * loadSettings fails.
     */
    private final Map<String, JCheckBox> day2check;
    /**
     * Inverse of day2check, used by storeSettings to turn the checked boxes back into day keys.
     */
    private final Map<JCheckBox, String> check2day;
    
    /**
     * initComponents must run before the maps and listeners are built, because they hold
     * references to the widgets it creates and would otherwise store nulls.
     */
    public SchedulePanel(LotteryData config, boolean isEditor) {
        super(config, isEditor);
        
        initComponents();
        
        day2check = new HashMap<>(7);
        day2check.put("mon", checkMon);
        day2check.put("tue", checkTue);
        day2check.put("wed", checkWed);
        day2check.put("thu", checkThu);
        day2check.put("fri", checkFri);
        day2check.put("sat", checkSat);
        day2check.put("sun", checkSun);

        check2day = new HashMap<>(7);
        check2day.put(checkMon, "mon");
        check2day.put(checkTue, "tue");
        check2day.put(checkWed, "wed");
        check2day.put(checkThu, "thu");
        check2day.put(checkFri, "fri");
        check2day.put(checkSat, "sat");
        check2day.put(checkSun, "sun");

        // Placeholder date ten years before today; loadSettings replaces it with the stored first
        // date.
        Calendar cal = Calendar.getInstance(); 
        cal.add(Calendar.YEAR, -10);
        datePicker.setDate(cal.getTime());
        // Dates are shown in the default locale's medium-length format.
        datePicker.setFormats(new DateFormat[] {
           SimpleDateFormat.getDateInstance(DateFormat.MEDIUM)
        }); 
        
        // Switching radios in a ButtonGroup fires DESELECTED on the old button and SELECTED on the
        // new one; ignoring DESELECTED makes the day row rebuild once per switch instead of twice.
        ItemListener il = new ItemListener() {
            @Override public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                resetDaysOfWeek();
            }
        };

        // Fills the days array, which starts with seven nulls; the listener loop below walks it
        // and would fail on null without this call.
        resetDaysOfWeek();
        
        ItemListener dayListener = new ItemListener() {
            @Override public void itemStateChanged(ItemEvent e) {
                fireChange();
            }
        };
        
        // Each of the seven boxes gets the listener once; resetDaysOfWeek only moves the same box
        // objects to other array positions, so the listeners stay attached.
        for (JCheckBox cb : days) {
            cb.addItemListener(dayListener);
        }
        
        radioMonday.addItemListener(il);
        radioSunday.addItemListener(il);

        // A new draw count first enables or disables the label fields, then reports the change.
        comboDrawCount.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                enableLabels();
                fireChange();
            }
        });
        // enableLabels reads txtSet1 to txtSet6 directly, so it works before the labels array is
        // filled.
        enableLabels();
        
        labels[0] = txtSet1;
        labels[1] = txtSet2;
        labels[2] = txtSet3;
        labels[3] = txtSet4;
        labels[4] = txtSet5;
        labels[5] = txtSet6;

        // Any insert, removal or attribute change in a label field reports a change.
        DocumentListener dl = new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent e) { fireChange(); }
            @Override public void removeUpdate(DocumentEvent e) { fireChange(); }
            @Override public void changedUpdate(DocumentEvent e) { fireChange(); }
        };
        
        for (JTextField f : labels) {
            f.getDocument().addDocumentListener(dl);
        }
    }
    
    /**
     * Checks only the first getLabelCount() fields, so with combo index 2 fields 1 to 3 must hold
     * text other than whitespace while fields 4 to 6 are ignored; then at least one day must be
     * checked, and a passing check clears the hint.
     */
    @Override protected boolean isInputValid() {
        // validate set boxes. Each has to be non-empty.
        for (int i = 0; i < getLabelCount(); i++) {
            String lbl = labels[i].getText();
            if (lbl.trim().isEmpty()) {
                setHint(NbBundle.getMessage(SchedulePanel.class, "Err_MissingLabel"));
                return false;
            }
        }
        
        // validate day checks
        boolean atLeastOneDay = false;
        // Stops at the first checked box; the order of days does not matter here.
        for (JCheckBox cb : days) {
            if (cb.isSelected()) {
                atLeastOneDay = true;
                break;
            }
        }
        
        if (!atLeastOneDay) {
            setHint(NbBundle.getMessage(SchedulePanel.class, "Err_AtLeastOneDay"));
            return false;
        }
        
        setHint(null);
        return true;
    }
    
    /**
     * Radio, date and day boxes are always loaded; the draw count and label fields only when the
     * schedule does not use draw numbers.
     */
    @Override protected void loadSettings() {
        DrawScheduleData schedule = config.getScheduleConfig();
        
        // if draw number only, hide panel containing labels
        panelLabels.setVisible(!schedule.isUseDrawNumber());
        // The same flag also hides panelLabels, so the label widgets are neither shown nor loaded
        // in draw-number mode.
        boolean drawNumber = schedule.isUseDrawNumber();
        
        // Selecting the other radio fires the week-start listener, which rebuilds the day row
        // before the boxes are checked below.
        radioSunday.setSelected(schedule.isSundayIsFirstDayOfWeek());
        radioMonday.setSelected(!schedule.isSundayIsFirstDayOfWeek());
        
        datePicker.setDate(schedule.getFirstDate());
        
        // select days
        List<? extends String> drawDays = schedule.getDays();
        
        // Clears every box first, so days missing from the stored list end up unchecked.
        for (JCheckBox check : days) {
            check.setSelected(false);
        }
        
        // Each stored key must be present in day2check.
        for (String d : drawDays) {
            day2check.get(d).setSelected(true);
        }
        
        if (!drawNumber) {
            // select label count
            List<? extends String> drawLabels = schedule.getLabels();
            // Draw count index is the label count minus one, clamped to 0 for an empty list: three
            // labels give index 2, shown as "3". The list must hold at most six labels, the size
            // of both the combo and the labels array.
            comboDrawCount.setSelectedIndex(Math.max(0, drawLabels.size() - 1));

            // set labels
            for (int i = 0; i < drawLabels.size(); i++) {
                // Fields beyond the stored label count keep whatever text they held before.
                labels[i].setText(drawLabels.get(i));
            }
        }
    }

    /**
     * Writes date, week start, days and labels; days are gathered in screen order and labels only
     * outside draw-number mode.
     */
    @Override protected void storeSettings() {
        DrawScheduleData schedule = config.getScheduleConfig();
        
        // store first date
        schedule.setFirstDate(datePicker.getDate());
        
        schedule.setSundayIsFirstDayOfWeek(radioSunday.isSelected());
        
        // store days
        List<String> drawDays = new ArrayList<>(7);
        List<String> drawLabels = new ArrayList<>(5);
        
        // Stored order follows the days array: with Sunday and Wednesday checked, a Sunday start
        // stores ["sun", "wed"] and a Monday start stores ["wed", "sun"].
        for (JCheckBox check : days) {
            if (check.isSelected()) {
                drawDays.add(check2day.get(check));
            }
        }

        // store labels
        if (!schedule.isUseDrawNumber()) {
            // The combo index is zero based, so index 3 stores the texts of txtSet1 to txtSet4.
            int count = comboDrawCount.getSelectedIndex() + 1;
            for (int i = 0; i < count; i++) {
                drawLabels.add(labels[i].getText());
            }
        }
        
        // In draw-number mode drawLabels is still empty here, so the schedule gets an empty label
        // list.
        schedule.setDays(drawDays);
        schedule.setLabels(drawLabels);
    }

    /**
     * Defaults: Monday start when the default locale's calendar begins weeks on Monday, Wednesday
     * and Saturday as draw days, and one draw per day; loadSettings then overwrites those values
     * it sets from the schedule.
     */
    @Override protected void initSettings() {
        Calendar cal = Calendar.getInstance();
        radioMonday.setSelected(cal.getFirstDayOfWeek() == Calendar.MONDAY);
        
        // Called directly because setSelected fires no item event when the radio already has that
        // state, so the listener may not rebuild the row.
        resetDaysOfWeek();

        for (JCheckBox checkBox : days) {
            checkBox.setSelected(false);
        }

        checkWed.setSelected(true);
        checkSat.setSelected(true);
        comboDrawCount.setSelectedIndex(0);

        loadSettings();
    }
    
    /**
     * Rebuilds the day row and the days array in screen order: Sunday goes first when radioSunday
     * is selected and last when radioMonday is; with one of the two selected, exactly seven slots
     * are written.
     */
    private void resetDaysOfWeek() {
        // remove all day buttons
        panelDrawDays.removeAll();
        
        // add buttons
        // depending on sunday/monday settings add buttons accordingly
        // to days array
        int index = 0;
        
        if (radioSunday.isSelected()) {
            panelDrawDays.add(checkSun);
            days[index++] = checkSun;
        }
        
        panelDrawDays.add(checkMon);
        days[index++] = checkMon;
        panelDrawDays.add(checkTue);
        days[index++] = checkTue;
        panelDrawDays.add(checkWed);
        days[index++] = checkWed;
        panelDrawDays.add(checkThu);
        days[index++] = checkThu;
        panelDrawDays.add(checkFri);
        days[index++] = checkFri;
        panelDrawDays.add(checkSat);
        days[index++] = checkSat;

        if (radioMonday.isSelected()) {
            panelDrawDays.add(checkSun);
            days[index++] = checkSun;
        }
        
        // After removing and re-adding the boxes, the panel must be laid out and painted again for
        // the new order to appear.
        panelDrawDays.invalidate();
        panelDrawDays.revalidate();
        panelDrawDays.repaint();
    }

    /**
     * Enables the first labelCount fields and disables the rest; with count 3, txtSet1 to txtSet3
     * are enabled. Disabled fields keep their text.
     */
    private void enableLabels() {
        int labelCount = getLabelCount();
        
        txtSet1.setEnabled(labelCount >= 1);
        txtSet2.setEnabled(labelCount >= 2);
        txtSet3.setEnabled(labelCount >= 3);
        txtSet4.setEnabled(labelCount >= 4);
        txtSet5.setEnabled(labelCount >= 5);
        txtSet6.setEnabled(labelCount >= 6);
    }
    
    /**
     * Returns 1 to 6 for the six combo entries; an empty selection, index -1, would give 0.
     */
    private int getLabelCount() {
        // index is zero based, therefore add 1.
        return comboDrawCount.getSelectedIndex() + 1;
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Widgets are created before any layout, so every later step can reference them.
        buttonGroup = new ButtonGroup();
        lblWeekStart = new JLabel();
        radioSunday = new JRadioButton();
        radioMonday = new JRadioButton();
        lblDrawDays = new JLabel();
        panelDrawDays = new JPanel();
        checkMon = new JCheckBox();
        checkTue = new JCheckBox();
        checkWed = new JCheckBox();
        checkThu = new JCheckBox();
        checkFri = new JCheckBox();
        checkSat = new JCheckBox();
        checkSun = new JCheckBox();
        panelLabels = new JPanel();
        lblDrawCount = new JLabel();
        txtSet1 = new JTextField();
        txtSet2 = new JTextField();
        txtSet3 = new JTextField();
        txtSet4 = new JTextField();
        txtSet5 = new JTextField();
        comboDrawCount = new JComboBox<>();
        txtSet6 = new JTextField();
        lblFirstDrawDate = new JLabel();
        datePicker = new JXDatePicker();

        setLayout(new GridBagLayout());

        // Row 0: the week-start label, followed by the Sunday and Monday radios in columns 1 and
        // 2.
        lblWeekStart.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.lblWeekStart.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(lblWeekStart, gridBagConstraints);

        buttonGroup.add(radioSunday);
        // Sunday starts selected, so the constructor's first resetDaysOfWeek puts Sunday first
        // until settings are loaded.
        radioSunday.setSelected(true);
        radioSunday.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.radioSunday.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(radioSunday, gridBagConstraints);

        buttonGroup.add(radioMonday);
        radioMonday.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.radioMonday.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(radioMonday, gridBagConstraints);

        // Row 1: the draw-days label and, spanning three columns, the panel holding the day boxes.
        lblDrawDays.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.lblDrawDays.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        add(lblDrawDays, gridBagConstraints);

        // Boxes are first added Monday to Sunday; resetDaysOfWeek clears the panel and adds them
        // again in the chosen order.
        checkMon.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.checkMon.text")); // NOI18N
        panelDrawDays.add(checkMon);

        checkTue.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.checkTue.text")); // NOI18N
        panelDrawDays.add(checkTue);

        checkWed.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.checkWed.text")); // NOI18N
        panelDrawDays.add(checkWed);

        checkThu.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.checkThu.text")); // NOI18N
        panelDrawDays.add(checkThu);

        checkFri.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.checkFri.text")); // NOI18N
        panelDrawDays.add(checkFri);

        checkSat.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.checkSat.text")); // NOI18N
        panelDrawDays.add(checkSat);

        checkSun.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.checkSun.text")); // NOI18N
        panelDrawDays.add(checkSun);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(panelDrawDays, gridBagConstraints);

        // panelLabels has its own grid: the draw count combo in column 0, its label in column 1,
        // and the six label fields stacked in column 2, rows 0 to 5.
        panelLabels.setLayout(new GridBagLayout());

        lblDrawCount.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.lblDrawCount.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        panelLabels.add(lblDrawCount, gridBagConstraints);

        txtSet1.setColumns(8);
        txtSet1.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.txtSet1.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelLabels.add(txtSet1, gridBagConstraints);

        txtSet2.setColumns(8);
        txtSet2.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.txtSet2.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        panelLabels.add(txtSet2, gridBagConstraints);

        txtSet3.setColumns(8);
        txtSet3.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.txtSet3.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        panelLabels.add(txtSet3, gridBagConstraints);

        txtSet4.setColumns(8);
        txtSet4.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.txtSet4.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        panelLabels.add(txtSet4, gridBagConstraints);

        txtSet5.setColumns(8);
        txtSet5.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.txtSet5.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        panelLabels.add(txtSet5, gridBagConstraints);

        // Six entries "1" to "6", so the selected index plus one equals the shown number of draws.
        comboDrawCount.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5", "6" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        panelLabels.add(comboDrawCount, gridBagConstraints);

        txtSet6.setColumns(8);
        txtSet6.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.txtSet6.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        panelLabels.add(txtSet6, gridBagConstraints);

        // Row 2: the labels panel, spanning four columns, which loadSettings hides in draw-number
        // mode.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(panelLabels, gridBagConstraints);

        // Row 3: the first-draw-date label and the date picker beside it.
        lblFirstDrawDate.setText(NbBundle.getMessage(SchedulePanel.class, "SchedulePanel.lblFirstDrawDate.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        add(lblFirstDrawDate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(datePicker, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroup;
    /**
     * Day boxes are shared by day2check, check2day and the days array, which all refer to these
     * same objects.
     */
    private JCheckBox checkFri;
    private JCheckBox checkMon;
    private JCheckBox checkSat;
    private JCheckBox checkSun;
    private JCheckBox checkThu;
    private JCheckBox checkTue;
    private JCheckBox checkWed;
    /**
     * Declared with the raw type, while initComponents creates it with a diamond.
     */
    private JComboBox comboDrawCount;
    private JXDatePicker datePicker;
    private JLabel lblDrawCount;
    private JLabel lblDrawDays;
    private JLabel lblFirstDrawDate;
    private JLabel lblWeekStart;
    /**
     * Its children are removed and re-added each time resetDaysOfWeek runs.
     */
    private JPanel panelDrawDays;
    /**
     * Holds the draw count combo and the label fields.
     */
    private JPanel panelLabels;
    /**
     * Both radios belong to buttonGroup, so selecting one deselects the other.
     */
    private JRadioButton radioMonday;
    private JRadioButton radioSunday;
    private JTextField txtSet1;
    private JTextField txtSet2;
    private JTextField txtSet3;
    private JTextField txtSet4;
    private JTextField txtSet5;
    private JTextField txtSet6;
    // End of variables declaration//GEN-END:variables
}
