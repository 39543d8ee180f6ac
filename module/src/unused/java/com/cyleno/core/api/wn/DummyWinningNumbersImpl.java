/*
 * A WinningNumbers implementation without storage rules. Its draw list is assigned from outside
 * through WnAccessorImpl.setWinningNumbers. It uses the shared no-op sorter and a validator that
 * accepts every draw. All dates are calendar-based DummyDrawDate instances, and any draw number
 * argument is ignored. Adding draws, counting and initialization do nothing: the add methods
 * report 0 added and getCount reports 0 whatever list is held.
 */
package com.cyleno.core.api.wn;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.ValidationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.openide.util.Lookup;

class DummyWinningNumbersImpl extends WinningNumbers {

    /**
     * Null until setWinningNumbers assigns it; held by reference, not copied.
     */
    List<Draw> draws;


    public DummyWinningNumbersImpl(Lookup lkp) throws UnsupportedLotteryException {
        // Only the TicketFactory is taken from the lookup; DrawFactory's constructor rejects a
        // lookup that has none.
        super(new DrawFactory(lkp.lookup(TicketFactory.class)), DrawSorter.getNoSortInstance(), new DummyDrawValidator());
    }


    @Override
    public List<Draw> getDraws() {
        if (null == this.draws) {
            // A list that was never set reads as empty rather than null.
            return Collections.<Draw> emptyList();
        }
        // Returns a copy, so callers cannot change the held list through it.
        return new ArrayList<Draw>(this.draws);
    }

    @Override
    public DrawDate createDate(Date calendarDate, short drawId) {
        return new DrawDate.DummyDrawDate(calendarDate, drawId);
    }

    @Override
    public DrawDate createDate(int drawNumber, Date calendarDate, short drawId) {
        // Draw numbers are dropped; only the calendar date and draw id decide ordering.
        return createDate(calendarDate, drawId);
    }

    @Override
    protected DrawDate createDate(short year, short weekOfYear, short dayOfWeek, short drawId) {
        return new DrawDate.DummyDrawDate(year, weekOfYear, dayOfWeek, drawId);
    }

    @Override
    protected DrawDate createDate(int drawNumber, short year, short weekOfYear, short dayOfWeek, short drawId) {
        return createDate(year, weekOfYear, dayOfWeek, drawId);
    }


    // not supported

    @Override
    public void initialize() { /* no-op */ }

    @Override
    public int addDraws(List<? extends Draw> draws) { return 0; }

    @Override
    public int addOrReplaceDraws(List<? extends Draw> draws) { return 0; }

    @Override
    public int getCount() { return 0; }

    @Override
    protected DrawFilter createDefaultDrawFilter() {
        return new DrawFilter() {
            @Override
            public List<Draw> filter(List<? extends Draw> draws, TaskController controller) {
                // Keeps every draw, copying the input into a new list.
                return new ArrayList<Draw>(draws);
            }
            @Override
            public String toString() {
                return "<all draws>";
            }
        };
    }

    @Override
    protected Comparable getConfig() {
        // The configuration compares as greater than any argument, itself included.
        return new Comparable() {
            @Override
            public int compareTo(Object o) {
                return 1;
            }
        };
    }




    /**
     * Accepts every draw and returns a fresh default ValidationResult without inspecting the
     * ticket.
     */
    private static class DummyDrawValidator extends DrawValidator {
        @Override
        public boolean isValid(Draw d) {
            // always draws are valid
            return true;
        }
        @Override
        public ValidationResult validate(Draw d) {
            return new ValidationResult();
        }
    };

}
