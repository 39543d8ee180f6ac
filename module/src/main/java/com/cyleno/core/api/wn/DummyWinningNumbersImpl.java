/*
 * Stands in for WinningNumbers when no data source exists. Its draw list is set from outside
 * through WnAccessorImpl.setWinningNumbers, and reads return a copy of it. Add calls store nothing
 * and return 0. Dates are built as DummyDrawDate, and any draw number passed in is dropped. No
 * sorting is done, the validator accepts every draw, and the default filter keeps all draws.
 */
package com.cyleno.core.api.wn;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.ValidationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.openide.util.Lookup;

/**
 * This class implements a trivial WinningNumbers behavior.
 * It provides a non-null functional implementation of the WinningNumbers
 * whenever a data implementation is lacking.
 */

class DummyWinningNumbersImpl extends WinningNumbers {
    
    /**
     * Null until WnAccessorImpl assigns it, and null counts as no draws.
     */
    List<Draw> draws; //set by WnAccessorImpl
    
    /**
     * Trivial implementation for the dummy WinningNumbers.
     * 
     * @param lkp Lottery lookup. The {@code lookup} must contain a TicketFactory service.
     */
    public DummyWinningNumbersImpl(Lookup lkp) throws UnsupportedLotteryException {
        // The TicketFactory is taken from the lookup; if none is present, the null check in the
        // DrawFactory constructor fails.
        super(new DrawFactory(lkp.lookup(TicketFactory.class)), DrawSorter.getNoSortInstance(),
                new DummyDrawValidator());
    }
    
    @Override
    public List<Draw> getDraws() {
        if (null == draws) {
            return Collections.<Draw>emptyList();
        } else {
            // The list is copied so callers can't change the stored list, but the Draw objects in
            // it are shared.
            return new ArrayList<Draw>(draws);
        }
    }

    @Override
    public DrawDate createDate(Date calendarDate, short drawId)
            throws IllegalArgumentException {
        return new DrawDate.DummyDrawDate(calendarDate, drawId);
    }

    @Override
    public DrawDate createDate(int drawNumber, Date calendarDate, short drawId)
            throws IllegalArgumentException {
        // The draw number is ignored, so this gives the same date as the two-argument form.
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

    @Override
    public int addDraws(List<? extends Draw> draws){
        // Draws are never stored, so the count of loaded draws is always 0.
        return 0;
    }
    
    @Override
    public int addOrReplaceDraws(List<? extends Draw> draws) {
        return 0;
    }

    @Override
    public int getCount() {
        // Size of draws, 0 when null, and isEmpty is derived from this.
        return null == draws ? 0 : draws.size();
    }

    @Override
    protected DrawFilter createDefaultDrawFilter() {
        return new DrawFilter(){
        
            @Override
            public List<Draw> filter(List<? extends Draw> sortedDraws, TaskController taskController) {
                // Every draw is kept in its given order, and taskController is not used.
                return new ArrayList<Draw>(sortedDraws);
            }

            @Override
            public String toString(){
                return "<all draws>";
            }
            
            @Override
            public TicketConfig getDrawConfig() {
                // Uses the enclosing instance's draw factory config instead of the current
                // lottery's draw config.
                return DummyWinningNumbersImpl.this.getDrawFactory().getTicketConfig();               
            }
        };
    }

    @Override
    protected Comparable getConfig() {
        // compareTo always returns 1, so the config never compares as equal, not even to itself.
        return new Comparable(){

            @Override
            public int compareTo(Object o) {
                return 1;
            }
        
        };
    }

    @Override
    public void initialize() {
        //dummy
    }

    @Override
    public boolean isEmpty() {
        return getCount()==0;
    }


    private static class DummyDrawValidator extends DrawValidator {

        /**
         * Every draw passes, and validate returns a fresh ValidationResult on each call.
         */
        @Override
        public boolean isValid(Draw d) {
            return true;
        }

        @Override
        public ValidationResult validate(Draw d) {
            return new ValidationResult();
        }
}
    
}
