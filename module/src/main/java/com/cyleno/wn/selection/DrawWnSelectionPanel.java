/*
 * A Swing panel of check boxes, one per draw/day slot, lets the user pick which draws and days of
 * winning numbers to include and turns the choices into a DrawWnFilterImpl. Boxes are built and
 * labelled from the shared calendar, laid out in a grid with one draw per column, and their states
 * are persisted through a DialogSettingsManager under a prefix passed to load and save. Box
 * toggles, setFilter and winning-numbers updates notify ComponentDependencyManager so dependent
 * components refresh, and isReady reports whether the current choice matches any ticket.
 */
package com.cyleno.wn.selection;

import com.cyleno.Lottery;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DialogSettings;
import com.cyleno.ui.util.DialogSettingsManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.TransparentPanel;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WinningNumbersListener;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.WnFilterImpl;
import com.cyleno.wn.calendar.WnCalendar;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class DrawWnSelectionPanel extends TransparentPanel implements WnSelectionPanel, WinningNumbersListener, DialogSettings {

    private JCheckBox[] checkBoxes;
    private WinningNumbers winningNumbers;
    private WnCalendar calendar;
    /**
     * Read by an instance initializer, which runs after the static block below has filled
     * settingKeys.
     */
    private boolean showAllDays;{showAllDays = Lottery.get().getBoolean(settingKeys[1]); }
    private DialogSettingsManager settingsManager;

    private static String[] settingKeys;

    static 
    {
        // Each key is decoded by XOR-ing its characters with a key picked by position modulo 5:
        // entry 0 is the suffix added to the load/save prefix, entry 1 the show-all-days setting,
        // entry 2 the settings manager's constructor argument.
        String[] encoded = new String[] { "", "", "" };
        settingKeys = new String[encoded.length];
        for(int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for(int i = 0; i < chars.length; i++) {
                int key;
                switch(i % 5) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 67;
                        break;
                    default:
                        key = 95;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            settingKeys[n] = new String(chars).intern();
        }
    }

    public DrawWnSelectionPanel() {
        super();
        winningNumbers = Lottery.get().getWinningNumbers();
        // Registering makes winningNumbersUpdated notify dependents whenever the winning numbers
        // change.
        winningNumbers.addListener(this);
        calendar = Lottery.get().getCalendar();
        // A throwaway WnFilterImpl supplies the box count and the slot-to-draw/day mapping used
        // for the labels.
        WnFilterImpl temp = new WnFilterImpl();
        settingsManager = new DialogSettingsManager(settingKeys[2]);
        checkBoxes = new JCheckBox[temp.getDDCount()];
        // Calendars of neither 7 nor 1 days label each slot with its day, plus its draw when there
        // are several draws per day; otherwise labels are draw names, or day names for a 7-day
        // calendar with all days shown.
        if(calendar.getDayCount() != 7 && calendar.getDayCount() != 1) {
            if(calendar.getDrawPerDayCount() == 1) {
                for(int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i] = new JCheckBox();
                    checkBoxes[i].setText(calendar.dayIndex2LongName(i));
                }
            }
            else for(int i = 0; i < checkBoxes.length; i++) {
                int drawIndex = temp.index2Draw(i);
                int dayIndex = temp.index2Day(i);
                checkBoxes[i] = new JCheckBox();
                checkBoxes[i].setText((new StringBuffer()).append(calendar.drawIndex2ShortName(drawIndex)).append(' ').append(calendar.dayIndex2ShortName(dayIndex)).toString());
            }
        }
        else for(int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i] = new JCheckBox();
            if(calendar.getDayCount() == 7)
                if(showAllDays) {
                    checkBoxes[i].setText(calendar.dayIndex2LongName(i));
                } else
                    checkBoxes[i].setText(calendar.drawIndex2LongName(i));
            else
                checkBoxes[i].setText(calendar.drawIndex2LongName(i));
        }

        for(int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i].setOpaque(false);
            // Registering each box lets the settings manager save and restore its selected state.
            settingsManager.add(checkBoxes[i]);
        }

        layoutCheckBoxes();
        // Notifies dependents once so they see the initial all-selected state.
        onSelectionChange();
    }

    void layoutCheckBoxes() {
        this.setLayout(new GridBagLayout());
        ActionListener selectionChangeListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onSelectionChange();
            }

        };
        JComponent tempContainer = new TransparentPanel(new GridBagLayout());
        int rowIndex = 0;
        int colIndex = 0;
        // A single check box is not shown
        for(int i = 0; checkBoxes.length > 1 && i < checkBoxes.length; i++) {
            tempContainer.add(checkBoxes[i], new GridBagConstraints(colIndex, rowIndex, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));
            // Wraps to a new row after each full set of draws: with 2 draws per day, boxes 0 and 1
            // fill row 0 and boxes 2 and 3 fill row 1.
            if(++colIndex >= calendar.getDrawPerDayCount()) {
                rowIndex++;
                colIndex = 0;
            }
            // Every shown box starts selected, matching the all-true flags of a new filter.
            checkBoxes[i].setSelected(true);
            checkBoxes[i].addActionListener(selectionChangeListener);
        }
        add(tempContainer, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, InsetsFactory.emptyInsets(), 0, 0));
    }

    public void winningNumbersUpdated(long storageToken) {
        fireDataContentChanged();
    }

    public WnFilter getFilter() {
        DrawWnFilterImpl filter = new DrawWnFilterImpl();
        // With one box the loop is skipped, so the filter keeps every slot included as its
        // constructor set it; otherwise box i is mapped to a draw and day and written back through
        // setIncludeDrawDay.
        for(int i = 0; checkBoxes.length > 1 && i < checkBoxes.length; i++) {
            int drawIndex = filter.index2Draw(i);
            int dayIndex = filter.index2Day(i);
            filter.setIncludeDrawDay(drawIndex, dayIndex, checkBoxes[i].isSelected());
        }

        return filter;
    }

    public boolean setFilter(WnFilter newValue) {
        if(newValue instanceof DrawWnFilterImpl) {
            DrawWnFilterImpl filter = (DrawWnFilterImpl)newValue;
            boolean[] drawDays = filter.getDrawDays();
            // Copies flags by position up to the shorter of the two arrays, and any extra boxes
            // keep their current state.
            for(int i = 0; i < drawDays.length && checkBoxes != null && i < checkBoxes.length; i++)
                checkBoxes[i].setSelected(drawDays[i]);

            onSelectionChange();
            return true;
        }
        // Other filter types are refused and the boxes stay as they were.
        return false;
    }

    public void onSelectionChange() {
        fireDataContentChanged();
    }

    public boolean isReady() {
        WnFilter filter = getFilter();
        // Ready only when at least one ticket passes the current selection.
        return filter == null ? false : Lottery.get().getWinningNumbers().countTickets(filter) > 0L;
    }

    public void fireDataContentChanged() {
        ComponentDependencyManager.get().dataContentChanged(this);
    }

    public Component getComponent() {
        return this;
    }

    public void load(String keyPrefix) {
        // The prefix must be set before load so stored box states are found under keyPrefix plus
        // the panel's own suffix; save uses the same prefix.
        settingsManager.setPrefix((new StringBuffer()).append(keyPrefix).append(settingKeys[0]).toString());
        settingsManager.load();
    }

    public void save(String keyPrefix) {
        settingsManager.setPrefix((new StringBuffer()).append(keyPrefix).append(settingKeys[0]).toString());
        settingsManager.save();
    }
}
