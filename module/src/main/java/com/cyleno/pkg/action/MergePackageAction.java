package com.cyleno.pkg.action;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.file.FileManager;
import com.cyleno.file.TicketFileWriter;
import com.cyleno.filter.TicketFilter;
import com.cyleno.pkg.PackageAction;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;

import java.io.File;
import java.io.IOException;

public class MergePackageAction extends PackageAction {



    Ticket ticket;
    Ticket compareTicket;
    TicketStream sourceStream;

    PackageActionResults results;
    TicketFilter filter;

    long mergeCount=0L;
    TicketStream targetStream;
    TicketFileWriter ticketWriter;

    public MergePackageAction(TicketStream source, TicketFilter filter, PackageActionResults results) {
        Lottery game= Lottery.get();
        this.ticket= game.createTicket();
        this.compareTicket=game.createTicket();
        this.sourceStream=source;
        this.results = results;
        this.filter = filter;
    }


    @Override
    protected boolean hasNext() throws ApplicationException {
        return sourceStream.read(ticket, this);
    }

    @Override
    protected void actionStep() throws ApplicationException {

        try {
          
	        results.stepTotalCount();
            if (filter != null && !filter.filter(ticket, this))
                return;

            if (this.containsTicket(ticket, targetStream, this))
                return;

            ticketWriter.write(ticket);

            results.stepActionCount();


        } catch (IOException e) {
            throw new FileSystemErrorException(e);
        }


    }

    @Override
    public void setup() throws ApplicationException {
        TicketPackage tPkg=TicketPackage.get();
        FileManager fileMgr=FileManager.get();
        File ticketFile = tPkg.getTicketFile();
        ticketWriter = fileMgr.openTicketFileWriter(ticketFile, true);
        targetStream =tPkg.getTickets();
        mergeCount = targetStream.getCount();
        setStepCount(sourceStream.getCount());
    }


    @Override
    public void cleanup(boolean abort ) throws ApplicationException {

        if (filter != null)
            filter.finished();

        sourceStream.close();

        try {
            targetStream.close();
            ticketWriter.close();
        } catch (IOException e) {
            // errors while closing are ignored
        }
    }

    @Override
    public String getDescription() {
        return Messages.getString(descriptionKey);
    }


    @Override
    public boolean isModifyingAction() {
        return true;
    }


    // only the tickets that were in the package before merging are compared
    boolean containsTicket (Ticket ticket, TicketStream stream, WorkerController controller ) throws ApplicationException {
        long count = 0L;
        stream.seekToBegin();




        while (stream.read(compareTicket, controller)) {
            count++;
            if (count>mergeCount)
                break;


            int result = compareTicket.compareTo(ticket);
            if (result == 0)
                return true;


            if (controller.isCancelRequested()){
              break;
           }
        }



        return false;

    }

    private static String descriptionKey;
	static {
		String decodeString="";
		char [] ca = decodeString.toCharArray();
		int len = ca.length;
		for(int i = 0; i < len; i++) {
			ca[i] ^= (char) ((i % 5) == 0 ? 111 :
			                 (i % 5) == 1 ? 71 :
			                 (i % 5) == 2 ? 13 :
			                 (i % 5) == 3 ? 20 :
			                 72);
		}
		decodeString = new String(ca).intern();
		len = 0;
		descriptionKey=decodeString;
	}
}
