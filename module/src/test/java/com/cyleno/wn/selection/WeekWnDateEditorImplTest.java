/*
 * Sets Monday 30 December 2024 in the week editor (GregorianCalendar months count from 0, so 11 is
 * December) and checks that the spinners show week 1 and the week-based year 2025.
 */
package com.cyleno.wn.selection;

import java.util.GregorianCalendar;

import org.junit.Test;

import static org.junit.Assert.*;

public class WeekWnDateEditorImplTest {

    @Test
    public void aLateDecemberDayInWeekOneShowsTheNextYear() {
        WeekWnDateEditorImpl editor = new WeekWnDateEditorImpl();
        // Monday 30 December 2024 lies in week 1 of 2025
        editor.setValue(new GregorianCalendar(2024, 11, 30, 12, 0).getTime());
        assertEquals(1, editor.weekSpinner.getValue());
        assertEquals(2025, editor.yearSpinner.getValue());
    }
}
