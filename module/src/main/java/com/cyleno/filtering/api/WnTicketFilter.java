package com.cyleno.filtering.api;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.api.wn.WinningNumbers;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.openide.util.Lookup;

/**
 * Base class for filters which analyse the winning numbers.
 *
 * @see WnFilterSettings
 * @see DrawFilter
 */
public abstract class WnTicketFilter implements TicketFilter {

    private final DrawFilter drawFilter;
    private List<Draw> matchingDraws;

    protected WnTicketFilter(DrawFilter drawFilter) {
        this.drawFilter = drawFilter;
    }

    @Override
    public final void prepare(TicketConfig config, Lookup lkp) throws IOException {
        // Either lookup result may be null. A missing controller is passed on as null, and a
        // missing pre-filter skips that step.
        TaskController controller = lkp.lookup(TaskController.class);
        DrawFilter preFilter = lkp.lookup(DrawFilter.class);
        List<Draw> draws = getAllDraws();
        if (null != preFilter) {
            // The optional pre-filter narrows the draws first; this filter's own draw filter then
            // applies to what is left.
            draws = preFilter.filter(draws, controller);
        }
        // Unmodifiable, so subclasses cannot change the list held here between prepare and finish.
        matchingDraws = Collections.unmodifiableList(drawFilter.filter(draws, controller));
        prepare(config, lkp, matchingDraws);
    }

    protected final TicketConfig getDrawConfig() {
        return drawFilter.getDrawConfig();
    }

    protected final DrawFilter getDrawFilter() {
        return drawFilter;
    }

    /**
     * {@link #prepare(com.cyleno.core.api.TicketConfig, org.openide.util.Lookup) } method
     * with a parameter <code>List matchingDraws</code>; control over filtering
     * is only possible using <code>lkp.lookup(TaskController.class)</code>
     *
     * @param config Configuration of ticket.
     *
     * @param lkp The lookup.
     *
     * @param matchingDraws The draws matching the draw filter.
     *
     * @throws IOException If an error occurs.
     */
    protected abstract void prepare(TicketConfig config, Lookup lkp, List<Draw> matchingDraws) throws IOException;

    @Override
    public final void finish() {
        // Subclass cleanup runs while the matching draws are still set; the list is released
        // afterwards.
        onFinish();
        matchingDraws = null;
    }

    protected void onFinish() {
    }

    List<Draw> getAllDraws() {
        WinningNumbers wn = Lottery.getCurrent().getWinningNumbers();
        return wn.getDraws();
    }
}
