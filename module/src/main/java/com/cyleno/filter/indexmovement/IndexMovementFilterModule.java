/*
 * Registers the index-movement filter with the filter framework. It supplies its identifier, a
 * display name looked up from localized messages, and factories for a fresh settings panel and a
 * fresh parameter object with default values.
 */
package com.cyleno.filter.indexmovement;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

public class IndexMovementFilterModule extends AbstractFilterModule {

    static final String id = "".intern();

    private static String displayNameKey = "".intern();

    /** {@inheritDoc} */
    public String getId() {
        return id;
    }

    /** {@inheritDoc} */
    public AbstractFilterPanel createFilterPanel() {
        return new IndexMovementFilterPanel();
    }

    /** {@inheritDoc} */
    public FilterParameters createParameters() {
        return new IndexMovementFilterParameters();
    }

    /** {@inheritDoc} */
    public String getDisplayName() {
        return Messages.getString(displayNameKey);
    }

    /** {@inheritDoc} */
    public boolean isApplicable() {
        if (IndexMovementFilterParameters.alternate) {
            return (Lottery.get().getTicketNumberCount() & 1) != 0;
        } else {
            // Otherwise the filter is offered only when tickets of the current lottery hold as
            // many numbers as the winning-number tickets, because the panel takes its reference
            // ticket from that list.
            return Lottery.get().getTicketNumberCount() == Lottery.get().getWinningNumbers().getTicketNumberCount();
        }
    }

}
