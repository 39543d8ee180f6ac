/*
 * Declares a statistics module started with a list of numbers and a mode flag, fed one ticket's
 * numbers, bonuses and number per update call, then read back as indexed values, tooltips and
 * tickets with table display settings.
 */
package com.cyleno.stats;

import com.cyleno.util.ModuleWithOptions;
import com.cyleno.wn.WnTicket;

import java.util.Collection;
import java.util.List;

public interface WnStatsModule extends ModuleWithOptions {
    public void start(List nums, int lottoOrWn);
    public void update(int[] numbers, int[] bonus, int wnNumber);
    public void finish();

    public String getHeaderValue();
    public Comparable getValue(int index);
    public String getTooltip(int index);
    public int size();
    public List getWnTickets();
    public WnTicket getTicket(int index);

    public int getPreferredColumnWidth();
    public int getHorizontalTextAlignment();
    public boolean getUseMonospacedFont();
    public Collection getDataSets();
}
