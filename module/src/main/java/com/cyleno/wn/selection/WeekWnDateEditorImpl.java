/*
 * Provides a week-and-year date editor made of two spinners in one row with a label between them:
 * weeks run 1 to 53, and years run from 1900 to one past the current year. The week spinner's
 * model also steps the year model, so going past either end of the week range moves the year by
 * one. Dates come in through setValue from a java.util.Date and go out through getWNDate as a
 * WnDate built from the two spinner numbers. Listeners added here hear changes from both models.
 */
package com.cyleno.wn.selection;

import com.cyleno.exception.InvalidWNDateException;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.TransparentPanel;
import ver4.com.cyleno.wn.calendar.WnDate;
import com.cyleno.wn.calendar.WnDateImpl;
import com.cyleno.wn.ui.WnDateEditor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

public class WeekWnDateEditorImpl extends TransparentPanel implements WnDateEditor {
    JSpinner weekSpinner;
    JSpinner yearSpinner;
    /**
     * Created during field initialisation, before the constructor assigns yearModel; its step
     * methods dereference owner.yearModel, so they must not run until construction is done.
     */
    WeekSpinnerModel weekModel = new WeekSpinnerModel(this);
    SpinnerNumberModel yearModel;
    private static String[] editorPatterns;

    static {
        // Index 0 is the number-format pattern for the week spinner's editor and index 1 for the
        // year spinner's.
        String[] patterns = new String[2];
        patterns[0] = unmask("");
        patterns[1] = unmask("");
        editorPatterns = patterns;
    }

    // Strings are stored XOR-masked with a five-value repeating key.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    // Week model that rolls the year spinner over when stepping past week 53 or before week 1.
    private static class WeekSpinnerModel extends SpinnerNumberModel {

        final WeekWnDateEditorImpl owner;
        
        private WeekSpinnerModel(WeekWnDateEditorImpl owner){
            super();
            this.owner = owner;
        }
        
        public Object getNextValue(){
            Object weekNum = getNumber();
            // Example: at week 53 of 2024 the year model steps to 2025 and week 1 is returned; if
            // the year already sits at its maximum, the null return tells the spinner there is no
            // next value.
            if(((Number)weekNum).intValue() == 53){
                Object yearNum = owner.yearModel.getNextValue();
                if(yearNum == null)
                    return null;
                // The year changes here, before the spinner applies the returned week, so year
                // listeners fire before week listeners.
                owner.yearModel.setValue(yearNum);
                return new Integer(1);
            } else{
                return super.getNextValue();
            }
        }
        
        public Object getPreviousValue(){
            Object weekNum = getNumber();
            // Mirror of getNextValue: from week 1 the year goes back one and week 53 is returned,
            // unless the year is at 1900.
            if(( (Number) weekNum).intValue() == 1){
                Object yearNum = owner.yearModel.getPreviousValue();
                if(yearNum == null)
                    return null;
                owner.yearModel.setValue(yearNum);
                return new Integer(53);
            } else{
                return super.getPreviousValue();
            }
        }
    }

    public WeekWnDateEditorImpl(){
        // The no-argument super constructor leaves the value at zero with no bounds, so the range,
        // step and a valid starting week are set here.
        weekModel.setMaximum( new Integer(53));
        weekModel.setMinimum(new Integer(1));
        weekModel.setStepSize(new Integer(1));
        weekModel.setValue(new Integer(1));

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int year = cal.get(Calendar.YEAR);
        // The upper bound is fixed once from today's date at construction.
        yearModel = new SpinnerNumberModel(
            year, 1900, year+1, 1);
        weekSpinner = new JSpinner(weekModel);
        yearSpinner =new JSpinner(yearModel);
        weekSpinner.setEditor( new JSpinner.NumberEditor(weekSpinner,editorPatterns[0]));
        yearSpinner.setEditor( new JSpinner.NumberEditor(yearSpinner,editorPatterns[1]));
        setLayout(new GridBagLayout());
        add(weekSpinner,
            new GridBagConstraints(0,0,1,1,0.0,0.0,
            GridBagConstraints.CENTER,GridBagConstraints.NONE,
            InsetsFactory.get(0,0,0,1),0, 0) );
        add(new JLabel("")
            , new GridBagConstraints(1,0,1,1,0.0,0.0,
               GridBagConstraints.CENTER,GridBagConstraints.NONE,
               InsetsFactory.get(0,1,0,1),0, 0));
        add(yearSpinner,
            new GridBagConstraints(2,0,1,1,0.0,0.0,
               GridBagConstraints.CENTER,GridBagConstraints.NONE,
               InsetsFactory.get(0,1,0,0),0, 0));
    }

    public WnDate getWNDate() {
        int week = weekModel.getNumber().intValue();
        int year = yearModel.getNumber().intValue();
        WnDate wnd = null;
        // The exception is swallowed, so callers get null whenever WnDateImpl rejects the week and
        // year pair.
        try {
            wnd =new WnDateImpl(week,year);
        } catch (InvalidWNDateException ex) {
        }
        return wnd;
    }

    public Component getComponent() {
        return this;
    }

    public void setValue(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Week and week-year come from the same default Calendar, so a late-December date may
        // become week 1 of the next year and stay consistent.
        weekModel.setValue(new Integer(cal.get(Calendar.WEEK_OF_YEAR)));
        yearModel.setValue(new Integer(cal.getWeekYear()));
    }


    public void addChangeListener(ChangeListener changelistener) {
        // Registered on both models, so a rollover step notifies the listener twice, first for the
        // year, then for the week.
        weekModel.addChangeListener(changelistener);
        yearModel.addChangeListener(changelistener);
    }

    public void setEnabled(boolean enabled) {
        // The spinners are switched separately because enabling or disabling a container does not
        // change its child components.
        super.setEnabled(enabled);
        weekSpinner.setEnabled(enabled);
        yearSpinner.setEnabled(enabled);
    }

}
