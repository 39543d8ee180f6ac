/*
 * A Swing panel with a month combo and two paired year spinners, both years defaulting to the
 * current year. It builds a MonthsDrawFilter from these controls and loads one back into them.
 * This object listens to both spinner models and to the combo, and re-fires each change as a
 * "DrawFilter" property change carrying itself. The ignoreChanges flag mutes those events while
 * setDrawFilter writes several controls in a row. getMonthName supplies the localized month names
 * for this combo and for MonthsDrawFilter's descriptions.
 */
package com.cyleno.wn.filter;

import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.wn.DrawSchedule;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

class MonthsFilterCustomizer extends AbstractDrawFilterCustomizer implements ChangeListener, ItemListener {
    
    private final DrawSchedule schedule;
    private final JComboBox comboMonths;
    private final JSpinner spinYearFrom;
    private final JSpinner spinYearTo;
    /**
     * This is true only while setDrawFilter writes the controls; both listener methods return
     * early while it is set.
     */
    private boolean ignoreChanges = false;
    
    public MonthsFilterCustomizer(WinningNumbersImpl wn) {
        super(wn, "months", //NOI18N
            NbBundle.getMessage(MonthsFilterCustomizer.class, "Button_MonthsFilter"),
            NbBundle.getMessage(MonthsFilterCustomizer.class, "Tooltip_MonthsFilter")); //NOI18N
        schedule = wn.getDrawSchedule();
        // The current year is the default for both spinners, which accept 1900 to 3000.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        spinYearFrom = ControlsFactory.createSpinner(new SpinnerNumberModel(
                c.get(Calendar.YEAR), 1900, 3000, 1));
        // The "0000" pattern shows the year as plain digits, without a grouping separator.
        spinYearFrom.setEditor(new JSpinner.NumberEditor(spinYearFrom, "0000")); //NOI18N
        spinYearTo = ControlsFactory.createSpinner(new SpinnerNumberModel(
                c.get(Calendar.YEAR), 1900, 3000, 1));
        spinYearTo.setEditor(new JSpinner.NumberEditor(spinYearTo, "0000")); //NOI18N
        // The listeners are registered before the pairing, so any adjustment the pairing makes to
        // the other model is also reported.
        spinYearFrom.getModel().addChangeListener(this);
        spinYearTo.getModel().addChangeListener(this);
        NumberSpinnerPair.integerPair((SpinnerNumberModel)spinYearFrom.getModel(),
                (SpinnerNumberModel)spinYearTo.getModel());
        
        // Index i holds getMonthName(i), so the combo's selected index is the month value that
        // getDrawFilter stores, 0 for January.
        String[] months = new String[12];
        months[0] = getMonthName(0);
        months[1] = getMonthName(1);
        months[2] = getMonthName(2);
        months[3] = getMonthName(3);
        months[4] = getMonthName(4);
        months[5] = getMonthName(5);
        months[6] = getMonthName(6);
        months[7] = getMonthName(7);
        months[8] = getMonthName(8);
        months[9] = getMonthName(9);
        months[10] = getMonthName(10);
        months[11] = getMonthName(11);
        comboMonths = new JComboBox(months);
        comboMonths.addItemListener(this);
        // Twelve rows let the popup show every month without scrolling.
        comboMonths.setMaximumRowCount(12);
        
        add(new JLabel(NbBundle.getMessage(MonthsFilterCustomizer.class, "Lbl_Month")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 2), 0, 0));
        add(comboMonths, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 2), 0, 0));
        add(new JLabel(NbBundle.getMessage(MonthsFilterCustomizer.class, "Lbl_YearFrom")),
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 2), 0, 0));
        add(spinYearFrom, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 2), 0, 0));
        add(new JLabel(NbBundle.getMessage(MonthsFilterCustomizer.class, "Lbl_YearTo")),
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 4, 2), 0, 0));
        add(spinYearTo, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 2), 0, 0));
    }

    @SuppressWarnings("unchecked")
    @Override
    public AbstractDrawFilter getDrawFilter(int[] days, int[] labels, 
            boolean acceptAllDraws, boolean jackpotWinnersOnly) {
        // The years are read straight from the models. NumberSpinnerPair keeps the two related, so
        // the stored range follows the spinners as shown.
        int minYear = ((SpinnerNumberModel)spinYearFrom.getModel()).getNumber().intValue();
        int maxYear = ((SpinnerNumberModel)spinYearTo.getModel()).getNumber().intValue();
        // The selected index is passed on unchanged as the month.
        int month = comboMonths.getSelectedIndex();
        return new MonthsDrawFilter(days, labels, acceptAllDraws, jackpotWinnersOnly,
                month, minYear, maxYear);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setDrawFilter(AbstractDrawFilter filter) {
        if (!(filter instanceof MonthsDrawFilter)) {
            throw new IllegalArgumentException();
        }
        // Events are muted so that the two year writes and the month write do not each fire a
        // DrawFilter change.
        ignoreChanges = true;
        MonthsDrawFilter f = (MonthsDrawFilter) filter;
        int year = f.getYearTo();
        // The stored yearTo is clamped into the model's bounds, e.g. 3050 becomes 3000 and 1800
        // becomes 1900. The Integer casts hold because the models were built with int arguments.
        year = Math.min(year, (Integer) ((SpinnerNumberModel)spinYearTo.getModel()).getMaximum());
        year = Math.max(year, (Integer) ((SpinnerNumberModel)spinYearTo.getModel()).getMinimum());
        spinYearTo.setValue(year);
        year = f.getYearFrom();
        year = Math.min(year, (Integer) ((SpinnerNumberModel)spinYearFrom.getModel()).getMaximum());
        year = Math.max(year, (Integer) ((SpinnerNumberModel)spinYearFrom.getModel()).getMinimum());
        spinYearFrom.setValue(year);
        // A negative month, including -1, selects January. JComboBox.setSelectedIndex throws
        // IllegalArgumentException for an index of 12 or more.
        comboMonths.setSelectedIndex(Math.max(0,f.getMonth()));
        ignoreChanges = false;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (ignoreChanges) {
            return;
        }
        // The panel itself is the new value and the old value is null, so the event is always
        // delivered.
        firePropertyChange("DrawFilter", null, this);
    }

    @Override
    public boolean requestFocusInWindow() {
        // Focus goes to the month combo, the first control in the layout.
        return comboMonths.requestFocusInWindow();
    }

    /**
     * Index 0 and every value outside 1..11, including negatives and 12, fall through to the
     * default and give January.
     */
    static String getMonthName(int month) {
        switch (month) {
            case 1 : return NbBundle.getMessage(MonthsFilterCustomizer.class, 
                    "FEBRUARY");
            case 2 : return NbBundle.getMessage(MonthsFilterCustomizer.class, 
                    "MARCH"); 
            case 3 : return NbBundle.getMessage(MonthsFilterCustomizer.class, 
                    "APRIL"); 
            case 4 : return NbBundle.getMessage(MonthsFilterCustomizer.class, 
                    "MAY"); 
            case 5 : return NbBundle.getMessage(MonthsFilterCustomizer.class, 
                    "JUNE"); 
            case 6 : return NbBundle.getMessage(MonthsFilterCustomizer.class, 
                    "JULY"); 
            case 7 : return NbBundle.getMessage(MonthsFilterCustomizer.class, 
                    "AUGUST"); 
            case 8 : return NbBundle.getMessage(MonthsFilterCustomizer.class, 
                    "SEPTEMBER"); 
            case 9 : return NbBundle.getMessage(MonthsFilterCustomizer.class, 
                    "OCTOBER"); 
            case 10 : return NbBundle.getMessage(MonthsFilterCustomizer.class, 
                    "NOVEMBER"); 
            case 11 : return NbBundle.getMessage(MonthsFilterCustomizer.class, 
                    "DECEMBER"); 
            default: return NbBundle.getMessage(MonthsFilterCustomizer.class, 
                    "JANUARY"); 
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // A JComboBox reports both the deselection of the old item and the selection of the new
        // one, so a single month change can fire DrawFilter twice.
        if (ignoreChanges) {
            return;
        }
        firePropertyChange("DrawFilter", null, this);
    }
}
