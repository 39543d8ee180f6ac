/*
 * Forwards each PkgAccessor call straight to TicketPackage: building a package from a lookup, and
 * reading a package's lottery service and its last inserted stream name.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.LotteryService;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.impl.PkgAccessor;

import org.openide.util.Lookup;

class AccessorImpl extends PkgAccessor {
    @Override
    public TicketPackage createTicketPackage(Lookup lkp) throws UnsupportedLotteryException {
        return new TicketPackage(lkp);
    }
    
    @Override
    public LotteryService getLotteryService(TicketPackage pkg) throws UnsupportedLotteryException {
        return pkg.getLotteryService();
    }    

    @Override
    public String getLastInsertedStreamName(TicketPackage pkg) {
        return pkg.getLastInsertedStreamName();
    }
}
