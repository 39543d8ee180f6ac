/*
 * Runs one filter over every ticket of the package, streaming them in order through a reader
 * opened in setup. Without modifying, accepted tickets go to a temp file that cleanup installs as
 * the package file unless the run was cancelled; with modifying, nothing is written and only the
 * counts in results change. setup must run before hasNext and actionStep, and cleanup closes the
 * stream and tells the filter it has finished.
 */
package com.cyleno.pkg.action;

import com.cyleno.Lottery;
import com.cyleno.Messages;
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

public class FilterPackageAction extends PackageAction
{
	Ticket ticket;
	TicketStream stream;
	PackageActionResults results;
	TicketFilter filter;
	TicketFileWriter writer;
	boolean modifying = false;
	/**
	 * Filled once by the static block: index 0 is the description key and index 1 the
	 * extra-description key.
	 */
	private static String[] messageKeys;
	
	static
	{
		messageKeys = new String[] { unmask( "" ), unmask( "" ) };
	}
	
	// the keys are stored XOR-masked
	private static String unmask( String masked )
	{
		char[] chars = masked.toCharArray();
		for ( int index = 0; index < chars.length; index++ )
		{
			int mask;
			switch ( index % 5 )
			{
				case 0:
					mask = 24;
					break;
				case 1:
					mask = 69;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 41;
					break;
				default:
					mask = 85;
					break;
			}
			chars[index] = ( char )( chars[index] ^ mask );
		}
		return new String( chars ).intern();
	}
	
	public FilterPackageAction( TicketFilter filter, PackageActionResults results, boolean modifying )
	{
		// One Ticket object is reused: hasNext reads each ticket into it and actionStep filters
		// that same object.
		this.ticket = Lottery.get().createTicket();
		this.results = results;
		this.filter = filter;
		this.modifying = modifying;
	}
	

	protected boolean hasNext() throws ApplicationException
	{
		return stream.read( ticket, this);
	}

	
	protected void actionStep() throws ApplicationException
	{
		try
		{
			// Every ticket counts toward the total, while only accepted tickets count as actions;
			// a null filter accepts all.
			results.stepTotalCount();
			
			if ( filter != null && !filter.filter( ticket, this ) )
			{
				return;
			}
			
			if ( !modifying )
			{
				writer.write( ticket );
			}
			
			results.stepActionCount();
		}
		catch ( IOException e )
		{
			throw new FileSystemErrorException( e );
		}
	}
	

	protected void setup() throws ApplicationException
	{
		if ( !modifying )
		{
			writer = FileManager.get().getTempTicketFileWriter();
		}
		
		stream = TicketPackage.get().getTickets();
		stream.seekToBegin();
		// The step count comes from the package's current ticket count.
		setStepCount( TicketPackage.get().getTicketCount() );
	}
	

	protected void cleanup( boolean cancelled ) throws ApplicationException
	{
		stream.close();
		
		if ( filter != null )
		{
			filter.finished();
		}
		
		if ( modifying )
		{
			return;
		}

		File file = writer.getFile();
		
		try
		{
			writer.close();
		}
		catch ( IOException e )
		{
			throw new FileSystemErrorException( e );
		}
		
		// A cancelled run closes the temp file but leaves the package file as it was.
		if ( !cancelled )
		{
			TicketPackage.get().setTicketFile( file );
		}
	}
	
	
	public String getDescription()
	{
		return Messages.getString( messageKeys[0] );
	}


	public String getExtraDescription()
	{
		return Messages.format( messageKeys[1], new Long( results.getActionCount() ) );
	}
	
	
	public boolean isModifyingAction()
	{
		return !modifying;
	}
}
