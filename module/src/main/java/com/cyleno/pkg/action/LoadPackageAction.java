/*
 * Copies tickets from an outside stream into the package's own file, keeping those the filter
 * accepts. The writer opened in setup targets the current package file, either truncating it or,
 * with append, adding at the end. cleanup tells the filter it has finished, closes the stream and
 * then the writer, and reinstalls the same file so listeners see the new count, cancelled or not.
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

public class LoadPackageAction extends PackageAction
{
	Ticket ticket;
	TicketStream stream;
	PackageActionResults results;
	TicketFilter filter;
	boolean append = false;
	TicketFileWriter writer;
	/**
	 * Default short description, replaced by the second constructor; this instance initializer can
	 * read messageKeys because the static block has already run.
	 */
	String description2 = Messages.getString( LoadPackageAction.messageKeys[0] );
	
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
					mask = 45;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 91;
					break;
				default:
					mask = 43;
					break;
			}
			chars[index] = ( char )( chars[index] ^ mask );
		}
		return new String( chars ).intern();
	}
	
	public LoadPackageAction( TicketStream stream, TicketFilter filter, boolean append, PackageActionResults results )
	{
		// One Ticket object is reused for every read from the stream.
		this.ticket = Lottery.get().createTicket();
		this.stream = stream;
		this.results = results;
		this.filter = filter;
		this.append = append;
	}
	
	
	public LoadPackageAction( TicketStream stream, TicketFilter filter, boolean append, PackageActionResults results, String shortDescription )
	{
		this.ticket = Lottery.get().createTicket();
		this.stream = stream;
		this.results = results;
		this.filter = filter;
		this.append = append;
		this.description2 = shortDescription;
	}
	

	public boolean hasNext() throws ApplicationException
	{
		return stream.read( ticket, this);
	}

	
	public void actionStep() throws ApplicationException
	{
		try
		{
			results.stepTotalCount();
			
			if ( filter != null )
			{
				if ( !filter.filter( ticket, this ) )
				{
					return;
				}
			}
			
			writer.write( ticket );
			
			results.stepActionCount();
		}
		catch ( IOException e )
		{
			throw new FileSystemErrorException( e );
		}
	}
	

	public void setup() throws ApplicationException
	{
		writer = FileManager.get().openTicketFileWriter( TicketPackage.get().getTicketFile(), append );
		
		// Steps come from the incoming stream's count, not from the package.
		setStepCount( stream.getCount() );
	}
	

	public void cleanup( boolean cancelled ) throws ApplicationException
	{
		if ( filter != null )
		{
			filter.finished();
		}
		
		stream.close();

		File file = writer.getFile();

		try
		{
			writer.close();
		}
		catch ( IOException e )
		{
			throw new FileSystemErrorException( e );
		}

		// Runs even when cancelled; since the path equals the package file, setTicketFile keeps
		// the file and only reopens it and notifies listeners.
		TicketPackage.get().setTicketFile( file );
	}
	
	
	public String getDescription()
	{
		// The difference is actions minus total, so 8 of 10 accepted gives -2 and the count suffix
		// is added, while 10 of 10 gives 0 and only the short description is returned.
		long numTickets = results.getActionCount() - results.getTotalCount();
		if ( numTickets > 1 || numTickets < -1 )
		{
			return description2 + messageKeys[1] + results.getActionCount() + "";
		}
		
		return description2;
	}


	public boolean isModifyingAction()
	{
		return true;
	}
}
