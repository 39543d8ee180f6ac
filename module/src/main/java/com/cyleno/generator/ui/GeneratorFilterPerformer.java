/*
 * Drives a filter run over the stream configured in a generator parameters dialog, and takes the
 * total ticket count from that dialog's count field.
 */
package com.cyleno.generator.ui;

import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.TicketFilter;
import com.cyleno.filter.TicketStreamFilterPerformer;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.stream.TicketStream;

public class GeneratorFilterPerformer extends TicketStreamFilterPerformer {

    GeneratorParametersDlg dialog;
    
    public GeneratorFilterPerformer(GeneratorParametersDlg dialog) {
        
        this.dialog = dialog;
    }

    public long getTotalCount() {
        
        return dialog.ticketsCountField.getLongValue();
    }
    
	protected TicketStream getStream() throws ApplicationException {
	    
		TicketStream stream = dialog.getTicketStream();		

		// Rewinds the stream so the run starts from the first generated ticket.
		stream.seekToBegin();

		return stream;
	}
		
	protected PackageActionResults applyFilter(TicketStream stream,
			TicketFilter filter){
	    
		// This performer supports no direct filter application, so any call fails.
		throw new IllegalStateException();
	}

}
