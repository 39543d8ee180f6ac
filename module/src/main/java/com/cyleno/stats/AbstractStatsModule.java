package com.cyleno.stats;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnTicket;

import java.util.List;

/**
 * <code>AbstractStatsModule</code> is a base class for a stats module.
 * 
 */
public abstract class AbstractStatsModule implements StatsModule, Comparable {

    protected long ticketCount = 0;
    protected long wnTicketCount = 0;

    protected static int ticketNumberCount;
    protected static int bonusNumberCount;
    protected static int wnTicketNumberCount;
    protected static int wnBonusNumberCount;
    protected static int minNumber;
    protected static int maxNumber;
    protected static int minBonus;
    protected static int maxBonus;
    protected static int minMask;
    protected static int maxMask;
    protected static boolean packageStats;
    protected static boolean wnStats;

    private int order;
    private static final Object lock = new Object();

    /**
     * Constructs a module with the module order set to <code>Integer.MAX_VALUE</code>.
     */
    public AbstractStatsModule() {
        this(Integer.MAX_VALUE);
    }

    /**
     * Constructs a module with the specified module order.
     * @param order the order to set.
     */
    public AbstractStatsModule(int order) {
        this.order = order;
    }

    /* (non-Javadoc)
     * @see com.cyleno.stats.StatsModule#initialize()
     */
    public void initialize() throws ApplicationException {
        Lottery lottery = Lottery.get();
        // Set up some values
        ticketNumberCount = lottery.getTicketNumberCount();
        bonusNumberCount = lottery.getBonusNumberCount();
        minNumber = lottery.getMinNumber();
        maxNumber = lottery.getMaxNumber();
        minMask = lottery.getMinMask();
        maxMask = lottery.getMaxMask();
        minBonus = lottery.getMinBonus();
        maxBonus = lottery.getMaxBonus();
        WinningNumbers wn = lottery.getWinningNumbers();
        wnTicketNumberCount = wn.getTicketNumberCount();
        wnBonusNumberCount = wn.getBonusNumberCount();
    }

    /**
     * Performs actions that all stats modules should do.
     * Sets static fields before calling type-specific <code>doStart</code>.
     * @param packageStats <code>true</code> to calculate package stats; otherwise they are <code>false</code>.
     * @param wnStats <code>true</code> to calculate winning numbers stats; otherwise they are <code>false</code>.
     * @param issuances WN to calculate winning numbers stats from.
     */
    public void start(boolean packageStats, boolean wnStats, List issuances) {
        WinningNumbers wn = Lottery.get().getWinningNumbers();
        wnTicketNumberCount = wn.getTicketNumberCount();
        wnBonusNumberCount = wn.getBonusNumberCount();
        boolean bonusIncluded = StatsManager.isBonusIncluded();
        if (bonusIncluded && AbstractStatsDisplayer.suspendFlag == 0)
            wnTicketNumberCount += wnBonusNumberCount;
        if (AbstractStatsDisplayer.suspendFlag == 0) {
            ticketCount = 0;
            wnTicketCount = 0;
            AbstractStatsModule.packageStats = packageStats;
            AbstractStatsModule.wnStats = wnStats;
        } else {
            AbstractStatsModule.wnStats = bonusIncluded;
        }
        doStart(issuances);
    }

    /**
     * Implemented by derived classes to do whatever they want at the start of every stats calculation.
     * @param issuances WN to calculate winning numbers stats from.
     */
    protected abstract void doStart(List issuances);

    /*
     * (non-Javadoc)
     * 
     * @see com.cyleno.stats.StatsModule#isApplicable()
     */
    public boolean isApplicable() {
        return true;
    }

    /**
     * @see StatsModule#update(int[],int[],boolean[],long,boolean)
     */
    public void update(int[] numbers, int[] bonuses, boolean[] packageNumbers, long packageMask, boolean ignore) {
        if (!ignore) {
            ticketCount++;
            doUpdate(numbers, bonuses, packageNumbers, packageMask);
            if (AbstractStatsDisplayer.suspendFlag == 0)
                return;
        }
        doFilter(numbers, bonuses, packageNumbers, packageMask);
    }

    /**
     * Updates stats with the ticket data.
     * @see StatsModule#update(int[],int[],boolean[],long,boolean)
     */
    protected abstract void doUpdate(int[] numbers, int[] bonuses, boolean[] packageNumbers, long packageMask);

    /**
     * Updates stats with the filtered ticket data.
     * By default this method delegates to <code>doUpdate</code>.
     * @see StatsModule#update(int[],int[],boolean[],long,boolean)
     */
    protected void doFilter(int[] numbers, int[] bonuses, boolean[] packageNumbers, long packageMask) {
        doUpdate(numbers, bonuses, packageNumbers, packageMask);
    }

    /**
     * @see StatsModule#update(int[],int[],int)
     */
    public void update(int[] numbers, int[] bonuses, int wnIdx) {
        if (wnStats) {
            ticketCount++;
            wnTicketCount++;
        }
        synchronized (lock) {
            doUpdate(numbers, bonuses, wnIdx);
        }
    }

    /**
     * Updates stats for every winning numbers issuance period.
     * @see StatsModule#update(int[],int[],int)
     */
    protected abstract void doUpdate(int[] numbers, int[] bonuses, int wnIdx);

    /*
     * (non-Javadoc)
     * 
     * @see com.cyleno.stats.StatsModule#getTotalTicketCount()
     */
    public long getTotalTicketCount() {
        return ticketCount;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cyleno.stats.StatsModule#getWnTicketCount()
     */
    public long getWnTicketCount() {
        return wnTicketCount;
    }

    /**
     * Performs actions that all stats modules should do.
     * Currently this method just calls type-specific <code>doFinish</code>.
     */
    public void finish() {
        // No common processing for now
        doFinish();
    }

    /**
     * This method can be overriden by derived classes to do whatever they want at the completion of every stats calculation.
     * Currently this method does nothing.
     */
    protected void doFinish() {}

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o) {
        int result = 0;

        final boolean eligible = o instanceof AbstractStatsModule;
        if (AbstractStatsDisplayer.suspendFlag == 0) {
            if (eligible) {
                result = this.order - ((AbstractStatsModule)o).order;
            }
        } else if (eligible) {
            result = 1;
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.cyleno.stats.StatsModule#getDisplayName()
     */
    public String getDisplayName() {
        return getId();
    }

    /* (non-Javadoc)
     * @see com.cyleno.stats.StatsModule#getHitAndSkipStats()
     */
    public HitAndSkipStats[] getHitAndSkipStats() {
        return null;
    }

    /**
     * Utility method to calculate separate stats tables for one stats module without running the whole generation process.
     * Calculates new hit/skip stats from the specified issuances.
     * @param source stats module to use to calculate stats.
     * @param issuances list of issuances to calculate stats from.
     * @return calculated stats tables.
     */
    public static HitAndSkipStats[] calculateStats(AbstractStatsModule source, List issuances) {
        // Use base calculations to produce stats tables
        source.start(false, true, issuances);
        int[] wnNumbers = new int[Lottery.get().getWinningNumbers().getTicketNumberCount()];
        int[] wnBonuses = new int[Lottery.get().getWinningNumbers().getBonusNumberCount()];
        for (int i=0; i<issuances.size(); i++) {
            WnTicket issuance = (WnTicket)issuances.get(i);
            issuance.getNumbers(wnNumbers);
            issuance.getBonuses(wnBonuses);
            source.update(wnNumbers, wnBonuses, i);
        }
        source.finish();
        return source.getHitAndSkipStats();
    }
}
