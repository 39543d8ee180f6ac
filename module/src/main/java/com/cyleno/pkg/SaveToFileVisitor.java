package com.cyleno.pkg;

import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.file.FileManager;
import com.cyleno.file.TicketFileWriter;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketVisitor;

import java.io.File;
import java.io.IOException;

/**
 * Implements a visitor that writes checked tickets to a file.
 */
public class SaveToFileVisitor implements TicketVisitor
{
	/**
	 * The TicketFileWriter that writes Ticket objects to file.
	 */
	TicketFileWriter writer;
	
	/**
	 * Creates and opens a writer for the given target file. 
	 * @param targetFile The file to store tickets to.
	 * @param append Tickets are append to this file if it already exists.
	 */
	public SaveToFileVisitor(File targetFile, boolean append) throws ApplicationException
	{
		writer = FileManager.get().openTicketFileWriter(targetFile,append);
	}
	
	/**
	 * Writes a given ticket to file.
	 */
	public void visit(Ticket ticket) throws ApplicationException
	{
		try
		{
			writer.write(ticket);
		}
		catch(IOException e){ throw new FileSystemErrorException(e); }
	}
	
	/**
	 * Closes the internal writer.
	 */
	public void close() throws ApplicationException
	{
		try
		{
			if(writer!=null)
				writer.close();
		}
		catch(IOException e){ throw new FileSystemErrorException(e); }
	}
}
