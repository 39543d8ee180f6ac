package com.cyleno.pkg.action;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.TicketFilter;
import com.cyleno.pkg.PackageAction;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketVisitor;

public class VisitorPackageAction extends PackageAction {
    Ticket ticket;
    TicketStream sourceStream;
    TicketVisitor visitor;
    TicketFilter filter;
    PackageActionResults results;




    public VisitorPackageAction(TicketVisitor visitor  , PackageActionResults results,TicketFilter filter)  {
    	ticket = Lottery.get().createTicket();
        this.visitor=visitor;
        this.filter=filter;
        this.results = results;

    }

    @Override
    protected boolean hasNext() throws ApplicationException {
        return sourceStream.read(ticket, this);
    }

    @Override
    protected void actionStep() throws ApplicationException {

        results.stepTotalCount();
        if (filter != null && !filter.filter(ticket, this))
            return;

        visitor.visit(ticket);
        results.stepActionCount();

    }

    @Override
    protected void setup() throws ApplicationException {
        TicketPackage pkg= TicketPackage.get();
        sourceStream = pkg.getTickets();
        setStepCount(TicketPackage.get().getTicketCount());
    }

    @Override
    protected void cleanup(boolean abort ) throws ApplicationException {
        if (filter != null)
            filter.finished();

        sourceStream.close();
    }

    @Override
    public String getDescription() {
        return  Messages.getString(descriptionKey);

    }

    public boolean isModifyingAction() {
        return false;
    }

    private static String descriptionKey;
	static {
		String decodeString="";
		char [] ca = decodeString.toCharArray();
		int len = ca.length;
		for(int i = 0; i < len; i++) {
			ca[i] ^= (char) ((i % 5) == 0 ? 105 :
			                 (i % 5) == 1 ? 90 :
			                 (i % 5) == 2 ? 10 :
			                 (i % 5) == 3 ? 18 :
			                 36);
		}
		decodeString = new String(ca).intern();
		len = 0;
		descriptionKey=decodeString;
	}
    
    public static boolean guardFlag = false;
}
