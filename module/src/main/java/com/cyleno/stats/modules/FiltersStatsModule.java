/*
 * Counts, for each configured ticket filter, how many tickets pass it during a statistics run,
 * both for package tickets looked up by timestamp and for winning-number tickets. doStart must run
 * first: it creates the HitAndSkipStats store sized to the filter list, caches filter instances,
 * copies the winning tickets and sets the enabled flag from LicenseChecker. Both doUpdate
 * overloads record nothing while disabled. Hits are recorded per filter index, and doFinish closes
 * the winning-number series.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.ticket.Ticket;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.wn.WnTicket;

import java.util.ArrayList;
import java.util.List;

public class FiltersStatsModule extends AbstractStatsModule
{
    /**
     * A filter's index in this list is also its slot in hitAndSkipStats, so the list size fixes
     * the number of counters.
     */
    private FilterList filterList = FilterList.getDefault();

    private HitAndSkipStats hitAndSkipStats;

    private TicketFilter[] filters;

    /**
     * Read in order through wnIndex, one ticket per accepted draw.
     */
    private ArrayList wnTickets;

    private int wnIndex = 0;

    /**
     * Reused for every timestamp update: getTicketAt overwrites it, so its contents hold only
     * until the next call.
     */
    private Ticket ticket = Lottery.get().createTicket();
    
    private boolean enabled = true;
    
    /**
     * Never reports a cancel request, so every filter call runs to completion.
     */
    private WorkerController workerController = new WorkerController()
    {
        public void requestCancel()
        {
        }
        
        public boolean isCancelRequested()
        {
            return false;
        }
    };

    /**
     * @return Returns the name of this module, shown in the user interface
     */
    public String getDisplayName()
    {
        return Messages.getString(lookupStrings[3]);
    }

    /**
     * Called at the start of the statistics collection
     */
    protected void doStart(List wnTickets)
    {
        initStats();

        // Cached once here for the timestamp path; the winning-number path builds a fresh filter
        // from its parameters on every draw instead.
        filters = new TicketFilter[filterList.size()];
        for (int i = 0; i < filters.length; i++)
        {
            FilterParameters filterParams = filterList.getFilter(i);
            filters[i] = filterParams.getFilter(); // generate only once
        }
        // Copied so that changes to the caller's list cannot shift what wnIndex points at.
        this.wnTickets = new ArrayList(wnTickets);
        wnIndex = 0;
        
        // Updates stay enabled only when the check passes and the property differs from
        // lookupStrings[0]; unlike isApplicable, a failed check disables them.
        if( LicenseChecker.checkLicense(null, null, null) )
        {
            String lic = LicenseChecker.getProperty(null, null, lookupStrings[1]);
            if( !lookupStrings[0].equals(lic) )
            {
                enabled = true;
                return; // enable
            }
        }
        
        enabled = false;
        return;
        
    }

    /**
     * Adds data to the collected stats. Called during stat update
     */
    protected void doUpdate(int[] clientNumbers, int[] clientBonusNumbers, boolean[] repeats, long ts)
    {
        if( !enabled )
        {
            return;
        }
        try
        {
            // An ApplicationException here or from any filter is logged and skips the remaining
            // filters for this timestamp.
            TicketPackage.get().getTicketAt(ts, ticket);
            for (int i = 0; i < filters.length; i++)
            {
                TicketFilter filter = filters[i];
                // Each passing filter adds to its own total; if filters 0 and 2 pass, hitTotal(0)
                // and hitTotal(2) run.
                if (filter.filter(ticket, workerController))
                {
                    hitAndSkipStats.hitTotal(i);
                }
            }
        } catch (ApplicationException e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Adds data to the collected stats. Called during WN processing
     */
    protected void doUpdate(int[] clientWnNumbers, int[] clientWnBonusNumbers, int absIndex)
    {
        if( !enabled )
        {
            return;
        }
        // Skipped draws consume no winning ticket and do not call stepWn.
        if (clientWnNumbers.length != Lottery.get().getTicketNumberCount())
        {
            // skip draws whose number count does not match a ticket
            return;
        }
        // Once the copied tickets run out, later draws are ignored without stepping.
        if (wnIndex >= wnTickets.size())
        {
            return;
        }
        WnTicket wnTicket = (WnTicket) wnTickets.get(wnIndex++);
        try
        {
            // The limit is cleared in the finally block even if a filter throws an unchecked
            // exception.
            Lottery.get().getWinningNumbers().setDateLimit(wnTicket.getWnDate());
            for (int i = 0; i < filterList.size(); i++)
            {
                TicketFilter filter = filterList.getFilter(i).getFilter();
                try
                {
                    // A failing filter is logged and the loop goes on with the next one;
                    // finished() is not called for the failed filter.
                    if (filter.filter(wnTicket, workerController))
                    {
                        hitAndSkipStats.hitWn(i);
                        // wnStats comes from the superclass; when set, a winning-ticket hit also
                        // counts toward the total.
                        if (wnStats)
                        {
                            // add to total too
                            hitAndSkipStats.hitTotal(i);
                        }
                    }
                    filter.finished();
                } catch (ApplicationException e)
                {
                    ErrorLogger.log(e);
                }
            }
        } finally
        {
            Lottery.get().getWinningNumbers().clearDateLimit();
        }

        // Steps once per accepted draw, after every filter has been tried.
        hitAndSkipStats.stepWn();
    }

    public StatsDisplayer[] getDisplayers()
    {
        return new StatsDisplayer[] { new FiltersStatsDisplayer(this) };
    }
    
    public String getId()
    {
        return lookupStrings[2];
    }

	void initStats()
	{
		hitAndSkipStats = new HitAndSkipStats(filterList.size());
	}
	
	HitAndSkipStats getStats()
	{
		return hitAndSkipStats;
	}

    protected void doFinish()
    {
        super.doFinish();
        // Runs after the superclass finish so the winning-number series is closed last.
        hitAndSkipStats.finishWn();
    }

    public boolean isApplicable()
    {
    	boolean l = LicenseChecker.checkLicense(null, null, null);
    	// True when the check fails; otherwise true only when the property differs from
    	// lookupStrings[0].
    	return l ? !lookupStrings[0].equals(LicenseChecker.getProperty(null, null, lookupStrings[1])) : true;
    }
    
    public HitAndSkipStats[] getHitAndSkipStats()
    {
    	return new HitAndSkipStats[]{getStats()};
    }
    
    private static String[] lookupStrings;

    /**
     * Filled at class load: [0] is compared with the license property, [1] is its key, [2] the
     * module id and [3] the display-name message key.
     */
    static
    {
        String[] strings = new String[4];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        lookupStrings = strings;
    }

    /**
     * XORs each character with a repeating five-value key.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with a key picked by its index modulo 5, so indices 1 and 6
        // share a key; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
