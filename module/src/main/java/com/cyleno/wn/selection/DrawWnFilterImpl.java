/*
 * Keeps one include flag per draw/day slot and passes a winning-number ticket when the slot of its
 * draw and day is flagged. The slot layout comes from the shared calendar: a 7-day calendar
 * collapses to one slot per draw unless the show-all-days setting is on, otherwise slots run day
 * by day with draws inside each day. dd2index maps a draw and day to a slot and
 * index2Draw/index2Day map back, so callers filling the flags must use the same mapping.
 * Subclasses hook in through doFilter, copy and init.
 */
package com.cyleno.wn.selection;

import com.cyleno.Lottery;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.calendar.WnCalendar;
import ver4.com.cyleno.wn.calendar.WnDate;

import java.util.Arrays;

public class DrawWnFilterImpl implements WnFilter {

    protected boolean[] drawDays;
    protected transient WnCalendar calendar = Lottery.get().getCalendar();
    protected transient boolean showAllDaysInWnSelectionPanel;
    /**
     * The instance initializer reads the setting after the calendar field above is set and before
     * any constructor body runs, so getDDCount in the constructors sees both values.
     */
    static private String settingKey; { showAllDaysInWnSelectionPanel = Lottery.get().getBoolean(settingKey); };
    public static boolean bypass;

    public DrawWnFilterImpl() {
        drawDays = new boolean[getDDCount()];
        Arrays.fill(drawDays, true);
    }

    protected DrawWnFilterImpl(DrawWnFilterImpl src) {
        drawDays = UtilFactory.copyArray(src.drawDays);
    }

    /**
     * Ignored dates are rejected; every other ticket is mapped to its slot and judged by doFilter.
     */
    public boolean filter(WnTicket ticket) {
        final WnDate wnDate = ticket.getWnDate();
        boolean invalidWnDate = wnDate.isIgnored();
        if(!invalidWnDate) {
            final int index = dd2index(wnDate.getDraw(), wnDate.getDayIndex());
            return doFilter(wnDate, index);
        }
        return !invalidWnDate;
    }

    protected boolean doFilter(WnDate wnDate, int index) {
        return drawDays[index];
    }

    public void setIncludeDrawDay(int drawIndex, int dayIndex, boolean selected) {
        drawDays[dd2index(drawIndex, dayIndex)] = selected;
    }
    
    public boolean isReverseFilter() {
        return false;
    }

    // A 7-day calendar only gets one entry per draw unless all days are shown
    public int getDDCount() {
        // For 7 days and 2 draws per day this gives 2, or 14 with all days shown; for 3 days and 2
        // draws it gives 6.
        return calendar.getDayCount() != 7 || showAllDaysInWnSelectionPanel ? calendar.getDayCount() * calendar.getDrawPerDayCount() : calendar.getDrawPerDayCount();
    }

    public int dd2index(int drawIndex, int dayIndex) {
        // With 2 draws per day, draw 1 of day 3 maps to 3*2+1 = 7, except on a 7-day calendar
        // without all days shown, where it maps to 1.
        return showAllDaysInWnSelectionPanel ? dayIndex * calendar.getDrawPerDayCount() + drawIndex : calendar.getDayCount() == 7 ? drawIndex : dayIndex * calendar.getDrawPerDayCount() + drawIndex;
    }

    public int index2Draw(int ddIndex) {
        return calendar.getDrawPerDayCount() == 1 ? 0 : ddIndex % calendar.getDrawPerDayCount();
    }

    public int index2Day(int ddIndex) {
        // Inverse of dd2index: slot 7 with 2 draws per day gives day 3 here and draw 1 from
        // index2Draw, while the collapsed 7-day layout reports day 0.
        return (calendar.getDayCount() == 7 ? showAllDaysInWnSelectionPanel : true) ? ddIndex / calendar.getDrawPerDayCount() : 0;
    }

    public boolean[] getDrawDays() {
        return drawDays;
    }

    public void setDrawDays(boolean[] drawDays) {
        // Stores the caller's array itself, and dd2index results must stay below its length for
        // filter and setIncludeDrawDay to work.
        this.drawDays = drawDays;
    }
    
    public boolean getShowAllDaysInWnSelectionPanel() {
        return showAllDaysInWnSelectionPanel;
    }

    public void setShowAllDaysInWnSelectionPanel(boolean showAllDaysInWnSelectionPanel) {
        this.showAllDaysInWnSelectionPanel = showAllDaysInWnSelectionPanel;
    }

    static
    {
        // Builds settingKey at class load by XOR-ing each character with a key chosen by its
        // position modulo 5, before any instance initializer reads it.
        char[] chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        settingKey = new String(chars).intern();
    }

    public WnFilter copy() {
        return new DrawWnFilterImpl(this);
    }

    /**
     * Nothing to reset here; subclasses with per-pass state override this.
     */
    public void init() {
    }
}
