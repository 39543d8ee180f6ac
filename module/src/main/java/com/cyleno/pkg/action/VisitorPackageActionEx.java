package com.cyleno.pkg.action;

import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.TicketFilter;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.ticket.TicketVisitorEx;

public class VisitorPackageActionEx extends VisitorPackageAction {
    TicketVisitorEx visitorEx;

    public VisitorPackageActionEx(TicketVisitorEx visitor  , PackageActionResults results,TicketFilter filter)  {
        super(visitor,results,filter);
        visitorEx=visitor;
    }

    @Override
    public boolean hasNext() throws ApplicationException {
        // stop as soon as the visitor reports it is finished
        if (visitorEx.finished())
            return false;
        return sourceStream.read(ticket, this);
    }
}
