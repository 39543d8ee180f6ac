package com.cyleno.wn;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.api.wn.DrawSorter;
import com.cyleno.core.api.wn.WinningNumbers;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.wn.filter.AbstractDrawFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;

/**
 * Private implementation of {@link WinningNumbers}.
 */
public final class WinningNumbersImpl extends WinningNumbers {

    /** {@link Draw#getDate() Draw date} to {@link Draw} map of visible draws. */
    private final Map<DrawDate, Draw> visibleDraws = new HashMap<DrawDate, Draw>(1);

    /** {@link Draw#getDate() Draw date} to {@link Draw} map of hidden draws. */
    private final Map<DrawDate, Draw> hiddenDraws  = new HashMap<DrawDate, Draw>(1);

    /** Ignored dates (not visible and not hidden). */
    private final Set<DrawDate> ignoredDates       = new HashSet<DrawDate>(1);

    /**
     * Loads and saves the visible draws, hidden draws and ignored dates; the constructor rejects a
     * lottery that does not provide it.
     */
    private final PersistenceManager persistenceManager;

    /** Calculate dates (Date for given drawId and drawDate for current lottery) */
    private final DrawDateFactory dateFactory;

    /**
     * Days of week and draw labels of the lottery; also serves as the config and as the source of
     * the default draw filter.
     */
    private final DrawSchedule drawSchedule;

    /** Used for loading and saving draws in background. */
    private static final RequestProcessor RP = new RequestProcessor("WinningNumbers", 1);

    /** Cut-off-draw indicates that all the draws after it are not considered */
    private Draw cutOffDraw;

    /** Pre-filter of the draws, or null; getDraws() returns only the draws it accepts. */
    private DrawFilter preFilter;

    /**
     * Creates a new instance of WinningNumbersImpl.
     * @param lotteryLookup lookup of the lottery providing persistence manager, draw schedule and date factory
     */
    public WinningNumbersImpl(Lookup lotteryLookup) throws UnsupportedLotteryException {
        super(lotteryLookup);
        // All three services must be in the lottery lookup, checked in this order; the first one
        // missing aborts construction with UnsupportedLotteryException.
        persistenceManager = lotteryLookup.lookup(PersistenceManager.class);
        if (null == persistenceManager) {
            throw new UnsupportedLotteryException("PersistenceManager not found.");
        }
        drawSchedule = lotteryLookup.lookup(DrawSchedule.class);
        if (null == drawSchedule) {
            throw new UnsupportedLotteryException("DrawSchedule not found.");
        }
        dateFactory = lotteryLookup.lookup(DrawDateFactory.class);
        if (null == dateFactory) {
            throw new UnsupportedLotteryException("DrawDateFactory not found.");
        }
    }

    /**
     * Returns null when the current lottery's lookup holds no instance, so callers must check for
     * null.
     */
    public static WinningNumbersImpl getInstance() {
        return Lottery.getCurrent().getLookup().lookup(WinningNumbersImpl.class);
    }

    /**
     * Returns count of all accessible winning numbers draws.
     * @return count of all accessible winning numbers draws.
     */
    @Override
    public int getCount() {
        // Counts only the draws getDraws() returns, after the cut-off and today limits, so this
        // can be smaller than the number of visible draws.
        return getDraws().size();
    }

    @Override
    public boolean isEmpty() {
        return getDraws().isEmpty();
    }

    int getHiddenDrawCount() {
        return hiddenDraws.size();
    }

    /**
     * True also when only a cut-off draw is set, because getDraws() then hides the visible draws
     * after it.
     */
    public boolean hasHiddenDraws() {
        return !hiddenDraws.isEmpty() || (null != cutOffDraw);
    }

    /**
     * Returns copy of visible draws. 
     * @return copy of visible draws.
     */
    private List<Draw> _getDraws() {
        List<Draw> result = null;

        // The visibleDraws monitor guards all three collections. The copy is taken under the lock
        // and sorted outside it.
        synchronized (visibleDraws) {
            result = new ArrayList<Draw>(visibleDraws.values());
        }
        Collections.sort(result);
        return result;
    }

    /**
     * Sorted visible draws, minus those dated after the cut-off draw and those dated after today.
     * The backward scans assume later dates sort last. Example: draws d1 < d2 < d3 < d4 with
     * cut-off d2 leave index at 2, giving d1, d2. If every draw is later, index ends at 0 and the
     * result is empty.
     */
    @Override
    public List<Draw> getDraws() {
        List<Draw> result = getDraws(cutOffDraw);
        DrawFilter filter = preFilter;
        if (null != filter) {
            result = filter.filter(result, new TaskController() {
                public boolean isCancelRequested() {
                    return false;
                }

                public void progress(String message) {
                }
            });
        }
        return result;
    }

    /** Sorted visible draws up to today, without the cut-off and the pre-filter. */
    public List<Draw> getDrawsNoCutoff() {
        return getDraws(null);
    }

    private List<Draw> getDraws(Draw cutOffDraw) {
        List<Draw> result = _getDraws();
        int index;

        if (null != cutOffDraw) {
            DrawDate cutOffDate = cutOffDraw.getDate();

            index = -1;
            for (int i = (result.size() - 1); i >= 0; i--) {
                Draw d = result.get(i);
                if (cutOffDate.compareTo(d.getDate()) >= 0) {
                    break;
                } else {
                    index = i;
                }
            }
            if (index >= 0) {
                result = result.subList(0, index);
            }
        }

        index = -1;
        // This limit always applies, so draws entered for future dates never appear here.
        DrawDate today = getDrawDateFactory().getToday();
        for (int i = (result.size() - 1); i >= 0; i--) {
            Draw d = result.get(i);
            if (today.compareTo(d.getDate()) >= 0) {
                break;
            } else {
                index = i;
            }
        }
        if (index >= 0) {
            result = result.subList(0, index);
        }

        return result;
    }

    public Map<DrawDate, Draw> getVisibleDraws() {
        Map<DrawDate, Draw> result = null;

        synchronized (visibleDraws) {
            result = new HashMap<DrawDate, Draw>(visibleDraws);
        }
        return result;
    }

    public Map<DrawDate, Draw> getHiddenDraws() {
        Map<DrawDate, Draw> result = null;

        // Hidden draws are read under the visibleDraws monitor, the single lock shared by all
        // three collections.
        synchronized (visibleDraws) {
            result = new HashMap<DrawDate, Draw>(hiddenDraws);
        }
        return result;
    }

    public Set<DrawDate> getIgnoredDates() {
        Set<DrawDate> result = null;

        synchronized (visibleDraws) {
            result = new HashSet<DrawDate>(ignoredDates);
        }
        return result;
    }

    /**
     * Returns the accessible draws strictly before the earliest draw in filteredDraws. It returns
     * all accessible draws when filteredDraws is empty or when its earliest draw is not among
     * them.
     */
    public List<? extends Draw> getDrawsBefore(DrawFilter filter, List<? extends Draw> filteredDraws) {
        List<Draw> res = getDraws();
        if (!filteredDraws.isEmpty()) {
            ArrayList<Draw> sorted = new ArrayList<Draw>(filteredDraws);
            Collections.sort(sorted);
            // indexOf matches by equals, so the earliest filtered draw must equal an element of
            // getDraws().
            int index = res.indexOf(sorted.get(0));
            if (index >= 0) {
                res = res.subList(0, index);
                // The day and label filter applies only to AbstractDrawFilter. Draws whose date is
                // not a DrawDateImpl are kept without being checked.
                if (!res.isEmpty() && (filter instanceof AbstractDrawFilter)) {
                    ArrayList<Draw> drawsBefore = new ArrayList<Draw>(res.size());
                    for (Draw d: res) {
                        DrawDate date = d.getDate();
                        if (date instanceof DrawDateImpl) {
                            if (((AbstractDrawFilter) filter).accept((DrawDateImpl) date)) {
                                drawsBefore.add(d);
                            }
                        } else {
                            drawsBefore.add(d);
                        }
                    }
                    res = drawsBefore;
                }
            }
        }
        return res;
    }

    @Override
    public DrawDate createDate(java.util.Date calendarDate, short drawId) {
        return dateFactory.createDrawDate(calendarDate, drawId, false);
    }

    @Override
    protected DrawDate createDate(int drawNumber, Date calendarDate, short drawId) throws IllegalArgumentException {
        return dateFactory.createDrawDate(drawNumber, calendarDate, drawId, false);
    }

    @Override
    protected DrawDate createDate(short year, short weekOfYear, short dayOfWeek, short drawId) {
        return dateFactory.createDrawDate(year, weekOfYear, DayOfWeek.fromInt(dayOfWeek), drawId, false);
    }

    @Override
    protected DrawDate createDate(int drawNumber, short year, short weekOfYear, short dayOfWeek, short drawId) {
        return dateFactory.createDrawDate(drawNumber, year, weekOfYear, DayOfWeek.fromInt(dayOfWeek), drawId, false);
    }

    public static Ticket draw2ticket(Draw d) {
        return getTicket(d);
    }

    /**
     * Dates already visible or hidden are skipped. Within one list the first draw for a date wins,
     * and a previously ignored date becomes visible. A save is posted even when nothing was added.
     */
    @Override
    public int addDraws(List<? extends Draw> draws) {
        int added = 0;

        synchronized (visibleDraws) {
            for (Draw d: draws) {
                DrawDate date = d.getDate();
                if ((null != visibleDraws.get(date)) || (null != hiddenDraws.get(date))) {
                    continue;
                }
                ignoredDates.remove(date);
                visibleDraws.put(date, d);
                added++;
            }
        }
        if (added > 0) {
            firePropertyPropertyChangeLater(added);
        }
        save();
        return added;
    }

    /**
     * Every draw is stored and a hidden draw for the same date is unhidden. With duplicate dates
     * the last draw wins, but each is still counted.
     */
    @Override
    public int addOrReplaceDraws(List<? extends Draw> draws) {
        int count = 0;

        synchronized (visibleDraws) {
            for (Draw d: draws) {
                DrawDate date = d.getDate();
                visibleDraws.put(date, d);
                hiddenDraws.remove(date);
                ignoredDates.remove(date);
                count++;
            }
        }
        if (count > 0) {
            firePropertyPropertyChangeLater(count);
        }
        save();
        return count;
    }

    /**
     * Loads the stored draws in background and replaces the current ones with them.
     */
    public void initialize() {
        // RP has a single thread, so this load and all saves run one at a time in posting order.
        RP.post(new Runnable() {
            public void run() {
                //Load stored draws
                List<Draw> draws = new LinkedList<Draw>();
                List<Draw> hidden = new LinkedList<Draw>();
                List<DrawDate> ignored = new LinkedList<DrawDate>();
                // If loading fails, the current collections stay unchanged and only a message is
                // shown.
                if (!persistenceManager.load(draws, hidden, ignored)) {
                    DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(
                            NbBundle.getMessage(WinningNumbersImpl.class, "Err_CorruptDB")));
                } else {
                    // Numbers are sorted before the draws are stored, so stored draws already
                    // follow the bonus-as-main order.
                    draws = sortDrawNumbers(draws);
                    hidden = sortDrawNumbers(hidden);
                    // Replace current draws
                    _set(draws, hidden, ignored);
                }
            }
        });
    }

    /**
     * @return the dateFactory
     */
    public DrawDateFactory getDrawDateFactory() {
        return dateFactory;
    }

    public DrawSchedule getDrawSchedule() {
        return drawSchedule;
    }

    /**
     * Creates and returns default draw for given date.
     *
     * @param date date of the draw to create
     * @return default draw for given date
     */
    public Draw createDefaultDraw(DrawDate date) {
        return createDefaultDraw(getTicketConfig(), date);
    }

    /** Creates the default draw of the given config for the given date. */
    public Draw createDefaultDraw(TicketConfig config, DrawDate date) {
        int[] mainNumbers = new int[config.getMainNumberCount()];
        int[] bonusNumbers = new int[config.getBonusNumberCount()];

        Utilities.fillInitialTicketNumbers(config, mainNumbers, bonusNumbers);
        return getDrawFactory().createDraw(date, mainNumbers, bonusNumbers);
    }

    /**
     * Adds draws whose dates are not yet visible or hidden and adds the given ignored dates.
     *
     * @param newDraws list with new draws to add
     * @param newIgnoredDates dates to add to ignored dates
     */
    public void add(List<Draw> newDraws, List<DrawDate> newIgnoredDates) {
        synchronized (visibleDraws) {
            for (Draw d: newDraws) {
                DrawDate date = d.getDate();
                if ((null != visibleDraws.get(date)) || (null != hiddenDraws.get(date))) {
                    continue;
                }
                ignoredDates.remove(date);
                visibleDraws.put(date, d);
            }
            ignoredDates.addAll(newIgnoredDates);
        }
        firePropertyPropertyChangeLater(newDraws.size()+newIgnoredDates.size());
        save();
    }

    /**
     * Replaces previous draws with the given ones.
     *
     * @param visibleDraws visible draws
     * @param hiddenDraws hidden draws
     * @param ignoredDates ignored dates
     * @return task that can be used to determine when the draws are saved
     */
    public RequestProcessor.Task set(List<Draw> visibleDraws, List<Draw> hiddenDraws, List<DrawDate> ignoredDates) {
        // The returned task finishes when the replaced draws are written; a caller can wait on it.
        _set(visibleDraws, hiddenDraws, ignoredDates);
        return save();
    }

    /**
     * Replaces all three collections in one locked step but does not save; initialize() relies on
     * this so loaded data is not written back.
     */
    private void _set(List<Draw> visibleDraws, List<Draw> hiddenDraws, List<DrawDate> ignoredDates) {
        synchronized (this.visibleDraws) {
            this.visibleDraws.clear();
            for (Draw d: visibleDraws) {
                this.visibleDraws.put(d.getDate(), d);
            }
            this.hiddenDraws.clear();
            for (Draw d: hiddenDraws) {
                this.hiddenDraws.put(d.getDate(), d);
            }
            this.ignoredDates.clear();
            this.ignoredDates.addAll(ignoredDates);
        }
        // The count is the size of the argument lists. Duplicate dates collapse in the maps, so it
        // can exceed what is stored.
        firePropertyPropertyChangeLater(visibleDraws.size()+hiddenDraws.size()+ignoredDates.size());
    }

    /**
     * Listeners run on the Swing event thread. The old value of -1 never equals a count (0 or
     * more), so the event is never suppressed.
     */
    private void firePropertyPropertyChangeLater(final int count) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                propertySupport.firePropertyChange("wn_DrawsModified", -1, count);
            }
        });
    }

    private List<Draw> sortDrawNumbers(List<Draw> draws) {
        // Only when bonus numbers count as main numbers. Each draw is replaced in place by its
        // sorted copy, so the list must support set().
        if (isBonusAsMain()) {
            DrawSorter sorter = getDrawSorter();
            for (int i = 0; i < draws.size(); i++) {
                draws.set(i, sorter.sort(draws.get(i)));
            }
        }
        return draws;
    }

    /**
     * Saves sorted copies of the visible draws, hidden draws and ignored dates in background.
     */
    private RequestProcessor.Task save() {
        // The snapshot is taken when the task runs, not when it is posted, so a queued save writes
        // the latest state.
        return RP.post(new Runnable() {
            public void run() {
                //Sort and save
                List<Draw> draws = _getDraws();
                // getHiddenDraws() and getIgnoredDates() copy under the lock, so sorting here does
                // not touch the live collections.
                List<Draw> hidden = new ArrayList<Draw>(getHiddenDraws().values());
                Collections.sort(hidden);
                List<DrawDate> ignored = new ArrayList<DrawDate>(getIgnoredDates());
                Collections.sort(ignored);
                persistenceManager.save(draws, hidden, ignored);
            }
        });
    }

    /**
     * Creates the default draw filter.
     *
     * @return default draw filter
     */
    @Override
    protected DrawFilter createDefaultDrawFilter() {
        return AbstractDrawFilter.createDefault(drawSchedule);
    }

    /**
     * Returns the draw schedule as config.
     *
     * @return config
     */
    @Override
    protected Comparable getConfig() {
        return drawSchedule;
    }

    public TicketFactory getTicketFactory() {
        return ticketFactory;
    }

    /**
     * An unchanged cut-off, including null to null, fires no event; null clears the cut-off.
     */
    void setCutOffDraw(Draw d) {
        if ((null == cutOffDraw) && (null == d)) {
            return;
        }
        if ((null != cutOffDraw) && (null != d) && cutOffDraw.equals(d)) {
            return;
        }

        cutOffDraw = d;
        // A change of cut-off changes what getDraws() returns, so listeners are told even though
        // no collection changed.
        firePropertyPropertyChangeLater(visibleDraws.size()+hiddenDraws.size()+ignoredDates.size());
    }

    public TicketConfig getDrawConfig() {
        return getDrawFactory().getTicketConfig();
    }

    public boolean hasJackpotDraws() {
        for (Draw d : getDrawsNoCutoff()) {
            if (((DrawDateImpl) d.getDate()).isJackpotWinner()) {
                return true;
            }
        }
        return false;
    }

    public DrawFilter getPreFilter() {
        return preFilter;
    }

    /** Sets the pre-filter, null for none, and tells the listeners that getDraws() changed. */
    public void setPreFilter(DrawFilter filter) {
        preFilter = filter;
        firePropertyPropertyChangeLater(visibleDraws.size()+hiddenDraws.size()+ignoredDates.size());
    }

    Draw getCutOffDraw() {
        return cutOffDraw;
    }
}
