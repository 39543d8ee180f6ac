package com.cyleno.wn;

import com.cyleno.core.api.UnsupportedLotteryException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * When the draws of a lottery take place, as defined by the winning-numbers element of its
 * definition: the draw days in week order, the draw labels and which labels are drawn on each
 * day, how draws are dated and whether they are numbered. Two schedules compare as 0 when they
 * define the same draws.
 */
public final class DrawSchedule implements Comparable {

    private final Date firstDrawDate;
    private final DayOfWeek firstDayOfWeek;
    private final DateType dateType;
    private final boolean drawNumberUsed;
    /** Draw days in week order starting with the first day of week. */
    private final DayOfWeek[] days;
    /** Distinct draw labels; a draw without a label has the label "". */
    private final String[] labels;
    /** Label indexes drawn on each day of {@link #days}. */
    private final int[][] draws;

    private DrawSchedule(Date firstDrawDate, DayOfWeek firstDayOfWeek, DateType dateType,
            boolean drawNumberUsed, DayOfWeek[] days, String[] labels, int[][] draws) {
        this.firstDrawDate = firstDrawDate;
        this.firstDayOfWeek = firstDayOfWeek;
        this.dateType = dateType;
        this.drawNumberUsed = drawNumberUsed;
        this.days = days;
        this.labels = labels;
        this.draws = draws;
    }

    /**
     * Reads the schedule from the winning-numbers element of a lottery definition.
     */
    static DrawSchedule parse(Document lotteryDoc) throws UnsupportedLotteryException {
        Element wn = (Element) lotteryDoc.getDocumentElement().getElementsByTagName("winning-numbers").item(0);
        Date firstDraw;
        try {
            firstDraw = new SimpleDateFormat("yyyyMMdd").parse(wn.getAttribute("first-draw"));
        } catch (ParseException ex) {
            throw new UnsupportedLotteryException("Invalid first draw date: " + wn.getAttribute("first-draw"));
        }
        DayOfWeek firstDay = DayOfWeek.fromString(wn.getAttribute("first-day-of-week"));
        Element display = (Element) wn.getElementsByTagName("display").item(0);
        DateType dateType = "week".equals(display.getAttribute("type")) ? DateType.YearAndWeek : DateType.YearAndMonthAndDay;
        boolean drawNumberUsed = "true".equals(display.getAttribute("draw-number"));

        // labels in the order of first use; the draws of each day in week order
        List<String> labels = new ArrayList<String>();
        List<List<Integer>> dayDraws = new ArrayList<List<Integer>>(7);
        DayOfWeek[] week = DayOfWeek.week(firstDay);
        for (int i = 0; i < week.length; i++) {
            dayDraws.add(new ArrayList<Integer>());
        }
        NodeList drawNodes = wn.getElementsByTagName("draw");
        for (int i = 0; i < drawNodes.getLength(); i++) {
            Element draw = (Element) drawNodes.item(i);
            DayOfWeek day = DayOfWeek.fromString(draw.getAttribute("day-of-week"));
            String label = draw.getAttribute("label");
            int labelIndex = labels.indexOf(label);
            if (labelIndex < 0) {
                labelIndex = labels.size();
                labels.add(label);
            }
            dayDraws.get(Arrays.asList(week).indexOf(day)).add(labelIndex);
        }
        List<DayOfWeek> days = new ArrayList<DayOfWeek>(7);
        List<int[]> draws = new ArrayList<int[]>(7);
        for (int i = 0; i < week.length; i++) {
            List<Integer> d = dayDraws.get(i);
            if (!d.isEmpty()) {
                int[] indexes = new int[d.size()];
                for (int j = 0; j < indexes.length; j++) {
                    indexes[j] = d.get(j);
                }
                days.add(week[i]);
                draws.add(indexes);
            }
        }
        return new DrawSchedule(firstDraw, firstDay, dateType, drawNumberUsed,
                days.toArray(new DayOfWeek[days.size()]), labels.toArray(new String[labels.size()]),
                draws.toArray(new int[draws.size()][]));
    }

    public Date getFirstDrawDate() {
        return (Date) firstDrawDate.clone();
    }

    public DayOfWeek getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public DateType getDateType() {
        return dateType;
    }

    public boolean isDrawNumberUsed() {
        return drawNumberUsed;
    }

    public DateFormat getDatePattern() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM);
    }

    public DayOfWeek[] getDaysOfWeek() {
        return days.clone();
    }

    public int getDrawDayCount() {
        return days.length;
    }

    public int getDrawLabelCount() {
        return labels.length;
    }

    /** Draw id -1 ("no particular draw", as DrawDateFactory.getToday asks) has no label: "". */
    public String getDrawLabel(int index) {
        return index < 0 ? "" : labels[index];
    }

    public String[] getDrawLabels() {
        return labels.clone();
    }

    /**
     * Returns the indexes of the labels drawn on the given day, or null if it is no draw day.
     */
    public int[] getDrawsFor(DayOfWeek day) {
        for (int i = 0; i < days.length; i++) {
            if (days[i] == day) {
                return draws[i].clone();
            }
        }
        return null;
    }

    /**
     * Returns the count of draws on the draw day with the given index in {@link #getDaysOfWeek()}.
     */
    public int countDrawsInDrawDay(int dayIndex) {
        return draws[dayIndex].length;
    }

    public int compareTo(Object o) {
        if (!(o instanceof DrawSchedule)) {
            return 1;
        }
        DrawSchedule s = (DrawSchedule) o;
        boolean same = dateType == s.dateType && drawNumberUsed == s.drawNumberUsed
                && Arrays.equals(days, s.days) && Arrays.equals(labels, s.labels)
                && Arrays.deepEquals(draws, s.draws);
        return same ? 0 : 1;
    }
}
