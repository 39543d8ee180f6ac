/*
 * Tests tickets against conditions on statistics gathered from past draws. The first of any
 * overlapping prepare calls analyzes the draws once into an interval counter and binds every
 * condition to it. Every prepare call also builds a ticket analyzer that reads from the shared
 * draw statistics. accept analyzes one ticket, counts how many of its value indexes meet the
 * conditions, and passes the ticket when that count lies between minToPass and maxToPass. Every
 * prepare must be matched by one finish.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.impl.WnAccessor;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.analyzer.PropertyFilter;
import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.stats.impl.counter.IntervalCounter;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

/**
 * A cross-table filter that compares different statistical values of a ticket to conditions.
 *
 */
class FilterImpl {

    private final IndexAnalyzerFactory analyzerFactory;
    private final int counterIndex;
    private final int minToPass;
    private final int maxToPass;

    private IndexAnalyzer drawAnalyzer;
    private IntervalCounter intervalCounter;
    private final Condition[] conditions;
    private final boolean matchAll;
    private AppliedCondition[] appliedConditions;
    /**
     * Guards prepareCounter and the shared draw analyzer, interval counter and applied conditions;
     * accept does not take it.
     */
    private final Object LOCK = new Object();
    private int prepareCounter = 0;

    FilterImpl(IndexAnalyzerFactory analyzerFactory, int counterIndex, Condition[] condition,
            boolean matchAll, int minToPass, int maxToPass) {
        this.analyzerFactory = analyzerFactory;
        this.counterIndex = counterIndex;
        this.minToPass = minToPass;
        this.maxToPass = maxToPass;
        // A new array of copy() results is kept, so reassigning elements of the caller's array
        // later does not change this filter's conditions.
        conditions = new Condition[condition.length];
        for (int i = 0; i < conditions.length; i++) {
            conditions[i] = condition[i].copy();
        }
        this.matchAll = matchAll;
    }

    protected IndexAnalyzer prepare(TicketConfig config, Lookup context, List<Draw> ticketsToAnalyze,
            DrawFilter drawFilter) throws IOException {
        TaskController controller = context.lookup(TaskController.class);
        IndexAnalyzer ticketAnalyzer;
        synchronized (LOCK) {
            // Reference count: with three overlapping prepare calls, the draws are analyzed only
            // on the first and the count reaches 3. Holding LOCK throughout makes a second caller
            // wait until the first has finished the draw analysis.
            prepareCounter++;
            if (prepareCounter == 1) {
                //we're within a filter run, do common preparation
                TicketConfig wnConfig = Lottery.getCurrent().getWinningNumbers().getTicketConfig();
                DrawAccessor drawAccessor = ApiAccessor.DEFAULT.createDrawAccessor(ticketsToAnalyze,
                        drawFilter, ticketsToAnalyze);
                drawAnalyzer = analyzerFactory.createAnalyzer(wnConfig);
                analyzeDraws(drawAnalyzer, controller, drawAccessor);
                Counter c = ApiAccessor.DEFAULT.getCounter(drawAnalyzer, 0);
                // The cast relies on counter 0 having been built from the interval factory that
                // analyzeDraws placed in the lookup. With assertions off, any other type fails
                // here with ClassCastException.
                assert c instanceof IntervalCounter;
                intervalCounter = (IntervalCounter) c;
                appliedConditions = new AppliedCondition[conditions.length];
                for (int i = 0; i < appliedConditions.length; i++) {
                    appliedConditions[i] = conditions[i].apply(intervalCounter);
                }
            }
            // A new ticket analyzer is built on every call, and its lookup hands it the draw
            // accessor of the shared draw analyzer.
            ticketAnalyzer = analyzerFactory.createAnalyzer(config);
            SimpleCounter ticketCounter = new SimpleCounter(ApiAccessor.DEFAULT.getValuesPerTicket(ticketAnalyzer,
                    counterIndex));
            PropertyFilter indexFilter = PropertyFilter.create(counterIndex);
            Counter.Factory counterFactory = ticketCounter.createFactory();
            Lookup lkp = Lookups.fixed(new Object[]{counterFactory, controller, ApiAccessor.DEFAULT
                        .getDrawAccessor(drawAnalyzer), indexFilter});

            ticketAnalyzer.prepare(lkp);
        }
        return ticketAnalyzer;
    }

    /**
     * Calculate the given ticket's key values and count how many of them satisfy the conditions.
     * The conditions are bound to the statistics gathered by this class' <tt>prepare</tt> method.
     * @param t the ticket to analyze
     * @param ticketAnalyzer A reference of the {@link IndexAnalyzer} that was returned by {@link #prepare}
     * @param counter A reference of the ticket's counter that was accessed from the provided IndexAnalyzer
     * @return true if the number of keys satisfying the conditions lies between the minimum and maximum to pass.
     */
    public boolean accept(TicketNumbers t, IndexAnalyzer ticketAnalyzer, SimpleCounter counter) {
        // Clearing first keeps indexes from the previously analyzed ticket out of this ticket's
        // count. A failed analysis is logged and the ticket is rejected.
        counter.clear();
        try {
            ticketAnalyzer.analyze(t);
            return accept(counter.getIndexes());
        } catch (IOException ioE) {
            Logger.getLogger(FilterImpl.class.getName()).log(Level.WARNING, NbBundle.getMessage(FilterImpl.class, "Err_AnalyzeTicket"), ioE);
            return false;
        }
    }

    protected void finish() {
        synchronized (LOCK) {
            prepareCounter--;
            // Earlier finishes only decrement. Once the count reaches zero, the draw analyzer is
            // disposed and nulled, so the next prepare starts a fresh draw analysis.
            if (prepareCounter > 0) {
                return;
            }
            if (null != drawAnalyzer) {
                drawAnalyzer.dispose();
                drawAnalyzer = null;
            }
        }
    }

    private boolean accept(Collection<? extends Integer> indexes) {
        int passed = 0;
        for (Integer i : indexes) {
            if (accept(i.intValue())) {
                passed++;
                // Stops as soon as more than maxToPass indexes pass. With min 2 and max 3, four
                // passing indexes return false at the fourth, one returns false at the end, and
                // two or three return true; duplicate indexes count each time.
                if (passed > maxToPass) {
                    return false;
                }
            }
        }
        return passed >= minToPass && passed <= maxToPass;
    }

    private boolean accept(int valueIndex) {
        for (AppliedCondition ac : appliedConditions) {
            boolean accepted = ac.accept(valueIndex);
            // Under matchAll the applied conditions are ANDed and the loop stops at the first
            // rejection; otherwise they are ORed and it stops at the first acceptance.
            if (matchAll && !accepted) {
                return false;
            } else if (!matchAll && accepted) {
                return true;
            }
        }
        // Reached only without an early exit: under matchAll all conditions accepted, otherwise
        // none did. With no conditions at all, the result is simply matchAll.
        return matchAll;
    }

    private void analyzeDraws(IndexAnalyzer drawAnalyzer, TaskController controller, DrawAccessor drawAccessor) throws IOException {
        Lookup lkp = Lookups.fixed(new Object[]{PropertyFilter.create(counterIndex), drawAccessor, controller,
                    IntervalCounter.getIntervalFactory()});
        drawAnalyzer.prepare(lkp);
        for (Draw d : ApiAccessor.DEFAULT.getDrawsToAnalyze(drawAccessor)) {
            // A requested cancel only stops the loop; finish still runs, so the statistics cover
            // the draws analyzed up to then. A null controller means no cancelling.
            if (null != controller && controller.isCancelRequested()) {
                break;
            }
            TicketNumbers tn = WnAccessor.DEFAULT.draw2ticket(d);
            drawAnalyzer.analyze(tn);
        }
        drawAnalyzer.finish();
    }

    Condition[] getConditions() {
        return conditions;
    }

    IndexAnalyzer getDrawAnalyzer() {
        return drawAnalyzer;
    }

    IntervalCounter getIntervalCounter() {
        return intervalCounter;
    }

    int getPrepareCounter() {
        return prepareCounter;
    }

    /**
     * Replaces the bound conditions directly, without preparing. The first prepare of a later run
     * rebuilds them from conditions.
     */
    void setConditions(AppliedCondition[] conditions) {
        this.appliedConditions = conditions;
    }
}
