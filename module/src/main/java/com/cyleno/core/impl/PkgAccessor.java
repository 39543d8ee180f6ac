package com.cyleno.core.impl;

import com.cyleno.core.api.LotteryService;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.ticketpackage.TicketPackage;

import org.openide.util.Lookup;

/**
 * Gives the implementation package access to non-public parts of the ticket package API.
 * @see PkgAccessor#DEFAULT
 */
public abstract class PkgAccessor {

    /**
     * Set by the TicketPackage class when it is initialized.
     */
    public static PkgAccessor DEFAULT;

    static {
        // this initializes the TicketPackage class -> the PkgAccessor.DEFAULT gets initialized
        Class c = TicketPackage.class;
        try {
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (final ClassNotFoundException ex) {
            assert false : ex;
        }
    }

    public abstract TicketPackage createTicketPackage(Lookup lkp) throws UnsupportedLotteryException;

    public abstract LotteryService getLotteryService(TicketPackage pkg) throws UnsupportedLotteryException;

    public abstract String getLastInsertedStreamName(TicketPackage pkg);
}
