/*
 * Swing panel with three spinners, one for the week and a from/to pair for the years, which builds
 * WeeksDrawFilter instances from the current spinner values and loads an existing filter back into
 * them. Every change to a spinner model fires a "DrawFilter" property change carrying this panel,
 * except while setDrawFilter is copying values in, when the ignoreChanges flag suppresses the
 * events. The spinners start at the current week and year.
 */
package com.cyleno.wn.filter;

import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.wn.DrawSchedule;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

/**
 * Customizer that lets the user specify a specific week
 * of one or more years.
 */
@SuppressWarnings("serial")
class WeeksFilterCustomizer extends AbstractDrawFilterCustomizer implements ChangeListener {
    private final DrawSchedule schedule;
    private final JSpinner spinYearFrom;
    private final JSpinner spinYearTo;
    private final JSpinner spinWeek;
    /**
     * True only while setDrawFilter runs, so loading a filter does not fire one event per spinner.
     */
    private boolean ignoreChanges = false;

    @SuppressWarnings("unchecked")
    public WeeksFilterCustomizer(WinningNumbersImpl wn) {
        super(wn, "weeks",
                NbBundle.getMessage(WeeksFilterCustomizer.class, "Button_WeeksFilter"),
                NbBundle.getMessage(WeeksFilterCustomizer.class, "Tooltip_WeeksFilter"));
        schedule = wn.getDrawSchedule();
        // Defaults come from the default Calendar, so the starting week number follows the default
        // locale's week rules.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // The 1 to 53 bounds cover every WEEK_OF_YEAR value a Gregorian year can reach.
        spinWeek = ControlsFactory.createSpinner(new SpinnerNumberModel (c.get(Calendar.WEEK_OF_YEAR), 1, 53, 1));
        spinYearFrom = ControlsFactory.createSpinner(new SpinnerNumberModel (c.get(Calendar.YEAR), 1900, 3000, 1));
        // The "0000" pattern shows years without grouping separators, e.g. 2024 rather than 2,024.
        spinYearFrom.setEditor (new JSpinner.NumberEditor (spinYearFrom, "0000")); //NOI18N
        spinYearTo = ControlsFactory.createSpinner(new SpinnerNumberModel (c.get(Calendar.YEAR), 1900, 3000, 1));
        spinYearTo.setEditor (new JSpinner.NumberEditor (spinYearTo, "0000")); //NOI18N
        // Listeners are attached to the models, so both typed edits and arrow clicks reach
        // stateChanged.
        spinYearFrom.getModel().addChangeListener(this);
        spinYearTo.getModel().addChangeListener(this);
        spinWeek.getModel().addChangeListener(this);
        NumberSpinnerPair.integerPair((SpinnerNumberModel)spinYearFrom.getModel(), (SpinnerNumberModel) spinYearTo.getModel());
        // Labels sit in column 0 anchored east and spinners in column 1 anchored west, one row
        // each for week, from-year and to-year, with 4 pixels below each row.
        add (new JLabel(NbBundle.getMessage(WeeksFilterCustomizer.class, "Lbl_Week")), new GridBagConstraints(
                0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 4, 2), 0, 0));
        add (spinWeek, new GridBagConstraints(
                1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 2), 0, 0));

        add (new JLabel(NbBundle.getMessage(WeeksFilterCustomizer.class, "Lbl_YearFrom")), new GridBagConstraints(
                0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 4, 2), 0, 0));
        add (spinYearFrom, new GridBagConstraints(
                1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 2), 0, 0));

        add (new JLabel(NbBundle.getMessage(WeeksFilterCustomizer.class, "Lbl_YearTo")), new GridBagConstraints(
                0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 4, 2), 0, 0));
        add (spinYearTo, new GridBagConstraints(
                1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 2), 0, 0));
    }

    @Override
    public AbstractDrawFilter getDrawFilter(int[] days, int[] labels, boolean acceptAllDraws, boolean jackpotWinnersOnly) {
        // Values are read from the models at call time and passed on as they stand.
        int minYear = ((SpinnerNumberModel) spinYearFrom.getModel()).getNumber().intValue();
        int maxYear = ((SpinnerNumberModel) spinYearTo.getModel()).getNumber().intValue();
        int week = ((SpinnerNumberModel) spinWeek.getModel()).getNumber().intValue();
        return new WeeksDrawFilter(days, labels, acceptAllDraws, jackpotWinnersOnly, week, minYear, maxYear);
    }

    @Override
    public void setDrawFilter(AbstractDrawFilter filter) {
        if (!(filter instanceof WeeksDrawFilter)) {
            throw new IllegalArgumentException();
        }
        // Set before any spinner changes, so the three setValue calls below fire no "DrawFilter"
        // events.
        ignoreChanges = true;
        WeeksDrawFilter f = (WeeksDrawFilter) filter;
        // Each year is clamped to its model's minimum and maximum before setValue, so the spinner
        // never holds an out-of-range value; e.g. a stored 1850 becomes 1900.
        int year = f.getYearTo();
        year = Math.min (year, ((Integer) ((SpinnerNumberModel) spinYearTo.getModel()).getMaximum()).intValue());
        year = Math.max (year, ((Integer) ((SpinnerNumberModel) spinYearTo.getModel()).getMinimum()).intValue());
        spinYearTo.setValue (year);

        year = f.getYearFrom();
        year = Math.min (year, ((Integer) ((SpinnerNumberModel) spinYearFrom.getModel()).getMaximum()).intValue());
        year = Math.max (year, ((Integer) ((SpinnerNumberModel) spinYearFrom.getModel()).getMinimum()).intValue());
        spinYearFrom.setValue (year);

        int week = f.getWeek();
        // The week is clamped to the same 1 to 53 range the week model was created with.
        week = Math.min (week, 53);
        week = Math.max (week, 1);
        spinWeek.setValue (week);

        // Cleared only after all three spinners are set; loading a filter fires no change event of
        // its own.
        ignoreChanges = false;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (ignoreChanges) {
            return;
        }
        // The old value is null so the event is never dropped as unchanged, even when the same
        // panel is sent again.
        firePropertyChange("DrawFilter", null, this); //NOI18N
    }

    @Override
    public boolean requestFocusInWindow() {
        // Focus goes to the week spinner, the panel's first row.
        return spinWeek.requestFocusInWindow();
    }
}
