/*
 * Passes tickets whose date is on or before an optional cut-off date and rejects ignored dates;
 * with no cut-off every ticket whose date is not ignored passes.
 */
package com.cyleno.wn.selection;

import com.cyleno.Lottery;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.calendar.WnCalendar;
import ver4.com.cyleno.wn.calendar.WnDate;

import java.util.Date;

public class SingleDateWnFilterImpl
    implements WnFilter
{

    Date dateTo;
    transient WnCalendar calendar;

    public SingleDateWnFilterImpl() {
        calendar = Lottery.get().getCalendar();
        dateTo = null;
    }

    private SingleDateWnFilterImpl(SingleDateWnFilterImpl clone) {
        calendar = Lottery.get().getCalendar();
        // The copy refers to the same Date object as the source, so changing that Date changes
        // both filters.
        dateTo = clone.dateTo;
    }

    public boolean filter(WnTicket ticket) {
        WnDate wnDate = ticket.getWnDate();
        boolean invalidWnDate = wnDate.isIgnored();
        if(invalidWnDate)
            return false;
        if(this.dateTo == null)
            return true;
        // A ticket dated exactly at dateTo passes, since before is false for equal instants.
        return !this.dateTo.before(wnDate.asDate());
    }

    public boolean isReverseFilter() {
        return false;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public WnFilter copy() {
        return new SingleDateWnFilterImpl(this);
    }

    public void init() {
    }

}
