package com.cyleno.filter.ticketindex;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

/**
 * <code>TicketIndexFilterModule</code>.
 */
public class TicketIndexFilterModule extends AbstractFilterModule
{
    /**
     * The module id.
     */
    public static final String MODULE_ID = "".intern();

    /** The key that is used to get a display name for this module. */
    private static String displayNameKey = ""/*NORES*/.intern();

    @Override
    public String getId() {
        return MODULE_ID;
    }

    @Override
    public FilterParameters createParameters() {
        return new TicketIndexFilterParameters();
    }

    @Override
    public String getDisplayName() {
        return Messages.getString(displayNameKey);
    }

    @Override
    public AbstractFilterPanel createFilterPanel() {
        return new TicketIndexFilterPanel();
    }

}
