/*
 * Builds lottery definitions in memory, parses their draw schedule with DrawSchedule.parse, and
 * checks the days, labels and per-day draw ids derived from it. It also checks its compareTo and
 * the dates a DrawDateFactory iterates from the first draw. Both parse helpers wrap the given draw
 * elements in one fixed winning-numbers element, so every schedule starts on 20240103 with Monday
 * as the first day of the week.
 */
package com.cyleno.wn;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.junit.Test;
import org.openide.xml.XMLUtil;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import static org.junit.Assert.*;

/**
 * The draw schedule read from a lottery definition and the draw dates it gives.
 */
public class DrawScheduleTest {

    private static DrawSchedule parse(String draws) throws Exception {
        return parse("date", draws);
    }

    /**
     * The display type picks the date type; the XML is parsed without validation or namespace
     * awareness.
     */
    private static DrawSchedule parse(String type, String draws) throws Exception {
        String xml = "<lottery-configuration><winning-numbers first-draw=\"20240103\" first-day-of-week=\"mon\">"
                + "<display type=\"" + type + "\" draw-number=\"false\"/>" + draws + "</winning-numbers></lottery-configuration>";
        Document doc = XMLUtil.parse(new InputSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))),
                false, false, null, null);
        return DrawSchedule.parse(doc);
    }

    @Test
    public void labelledDrawsAreGroupedByDayInWeekOrder() throws Exception {
        // Saturday is listed first, yet Wednesday comes first in the days because days follow week
        // order from Monday. Labels keep the order in which they first appear, A then B.
        // getDrawsFor returns label indexes per day and null for a day without draws, and
        // countDrawsInDrawDay(0) counts Wednesday's two.
        DrawSchedule s = parse("<draw day-of-week=\"sat\" label=\"A\"/><draw day-of-week=\"wed\" label=\"A\"/>"
                + "<draw day-of-week=\"wed\" label=\"B\"/>");
        assertArrayEquals(new DayOfWeek[] {DayOfWeek.Wed, DayOfWeek.Sat}, s.getDaysOfWeek());
        assertArrayEquals(new String[] {"A", "B"}, s.getDrawLabels());
        assertArrayEquals(new int[] {0, 1}, s.getDrawsFor(DayOfWeek.Wed));
        assertArrayEquals(new int[] {0}, s.getDrawsFor(DayOfWeek.Sat));
        assertNull(s.getDrawsFor(DayOfWeek.Mon));
        assertEquals(2, s.countDrawsInDrawDay(0));
        assertEquals(DateType.YearAndMonthAndDay, s.getDateType());
        assertEquals(DayOfWeek.Mon, s.getFirstDayOfWeek());
    }

    @Test
    public void schedulesCompareEqualOnlyForTheSameDraws() throws Exception {
        String draws = "<draw day-of-week=\"wed\"/><draw day-of-week=\"sat\"/>";
        assertEquals(0, parse(draws).compareTo(parse(draws)));
        // Dropping the Saturday draw must make the comparison non-zero.
        assertTrue(parse(draws).compareTo(parse("<draw day-of-week=\"wed\"/>")) != 0);
    }

    @Test
    public void dateFactoryIteratesDrawDaysFromTheFirstDraw() throws Exception {
        DrawSchedule s = parse("<draw day-of-week=\"wed\"/><draw day-of-week=\"sat\"/>");
        // Without labels the schedule has one empty label, so each draw id is 0; from Wednesday
        // 20240103 the dates alternate between Wednesday and Saturday.
        assertArrayEquals(new String[] {""}, s.getDrawLabels());
        Iterator<?> it = new DrawDateFactory(s).iterator();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        String[] expected = {"20240103", "20240106", "20240110"};
        for (String e : expected) {
            assertTrue(it.hasNext());
            DrawDateImpl d = (DrawDateImpl) it.next();
            assertEquals(e, f.format(d.getCalendarDate()));
            assertEquals(0, d.getDrawId());
        }
    }

    @Test
    public void weekFactoryStartsInTheFirstWeekWithEachDaysDrawIds() throws Exception {
        // Wednesday draws A and B, Saturday only B, so Saturday's draw has id 1
        DrawSchedule s = parse("week", "<draw day-of-week=\"wed\" label=\"A\"/><draw day-of-week=\"wed\" label=\"B\"/>"
                + "<draw day-of-week=\"sat\" label=\"B\"/>");
        // The week of year of 20240103 is taken from the default Calendar; all three draws lie in
        // that week, Wednesday twice and then Saturday.
        Calendar first = Calendar.getInstance();
        first.setTime(new SimpleDateFormat("yyyyMMdd").parse("20240103"));
        Iterator<?> it = new DrawDateFactory(s).iterator();
        DayOfWeek[] days = {DayOfWeek.Wed, DayOfWeek.Wed, DayOfWeek.Sat};
        int[] ids = {0, 1, 1};
        for (int i = 0; i < days.length; i++) {
            assertTrue(it.hasNext());
            DrawDateImpl d = (DrawDateImpl) it.next();
            assertEquals(first.get(Calendar.WEEK_OF_YEAR), d.getWeekOfYear());
            assertEquals(days[i], d.getDayOfWeek());
            assertEquals(ids[i], d.getDrawId());
        }
    }
}
