/*
 * Produces a shuffled copy of a ticket file as a cancellable Worker task, and execute stores the
 * result for getShuffledFile. shuffle reads the source in blocks of TICKET_BLOCK_SIZE tickets,
 * shuffles each block in memory and writes it to a temporary file. When the source holds more than
 * one block, a second pass interleaves the blocks by repeatedly writing the next ticket of a
 * randomly chosen block. Both passes check for cancel, return early when it is requested, and call
 * step to report progress.
 */
package com.cyleno.util;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.file.FileManager;
import com.cyleno.file.TicketFileReader;
import com.cyleno.file.TicketFileWriter;
import com.cyleno.ticket.Ticket;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/*
 * Generate ticket file that is 
 * shuffled version of the file specified
 * 
 * Use main cyleno file manager
 * 
 * Support cancel action
 */


public class TicketFileShuffler extends Worker
{
	/**
	 * Files with at most this many tickets are shuffled in a single in-memory pass.
	 */
	public static int TICKET_BLOCK_SIZE=100000; // define limit for shuffling in memory
	/**
	 * Reused as the block buffer: the reader refills existing Ticket objects, so tickets are
	 * created only while the first block fills.
	 */
	protected ArrayList ticketList=new ArrayList();
	protected RandomGenerator rnd;
	protected File ticketFileToShuffle ;
	protected File shuffledFile ;
	private static String descriptionKey;
	

	static {
		// Message key used by getDescription.
		descriptionKey=decode("");
	}
	
	// Strings are stored XOR-masked with a repeating five-value key
	private static String decode (String encoded)
	{
		char[] chars=encoded.toCharArray();
		for (int i=0; i<chars.length; i++) {
			int key;
			switch (i%5) {
				case 0:
					key=13;
					break;
				case 1:
					key=78;
					break;
				case 2:
					key=8;
					break;
				case 3:
					key=100;
					break;
				default:
					key=41;
					break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
	
	
	public TicketFileShuffler (File _ticketFileToShuffle)
	{
		ticketFileToShuffle=_ticketFileToShuffle;
		// The shared generator is initialised before any getNumber call.
		rnd= RandomGenerator.get();
		rnd.init();
	}
	
	public File getShuffledFile ()
	{
		return shuffledFile;
	}
	public File shuffle (File fileToShuffle) throws ApplicationException
	{
		TicketFileWriter ticketFileWriter=FileManager.get().getTempTicketFileWriter();
		try {
			TicketFileReader ticketFileReader=FileManager.get().openTicketFileReader(fileToShuffle);
			// Two steps per ticket: one for each read in shuffleBlocks and one for each write in
			// mergeBlocks, so 250000 tickets give 500000 steps.
			setStepCount(ticketFileReader.getTicketCount()*2L);
			shuffleBlocks(ticketFileReader, ticketFileWriter);
			// With more than one block the output is shuffled only inside each block, so the
			// blocks are interleaved next.
			if  (ticketFileReader.getTicketCount()>TICKET_BLOCK_SIZE)  {
				File shuffledBlocksFile=ticketFileWriter.getFile();
				ticketFileWriter.close();
				ticketFileWriter=FileManager.get().getTempTicketFileWriter();
				mergeBlocks(shuffledBlocksFile, ticketFileWriter);
				// The intermediate block file is deleted once its tickets have been merged.
				shuffledBlocksFile.delete();
			}
			ticketFileReader.close();
			File newFile=ticketFileWriter.getFile();
			ticketFileWriter.close();
			return newFile;
		} catch (IOException e) {
			throw new FileSystemErrorException(e);
		}
	}
	
	protected void shuffleBlocks (TicketFileReader reader, TicketFileWriter writer)
		throws IOException
	{ 
		int readIdx=0;
		while (true) {
			// step also runs for the final read that reaches the end of the file.
			step();
			// A new Ticket is added only when readIdx reaches a slot not used before.
			if (ticketList.size()<readIdx+1)
				ticketList.add(Lottery.get().createTicket());
			if (!reader.read((Ticket)ticketList.get(readIdx)))
				break;
			if (isCancelRequested ())
				return;
			// readIdx counts the slots filled in the current block.
			if (++readIdx>=TICKET_BLOCK_SIZE) {
				// a full block is in memory: shuffle and write it out
				shuffleList(ticketList);
				for (int i=0, size=ticketList.size(); i<size; i++) 
					writer.write((Ticket)ticketList.get(i));
				readIdx=0;
			}
		}
		if (readIdx>0) {
			// Trimmed to readIdx so that leftovers from an earlier full block are not written;
			// with 250000 tickets the last block holds 50000.
			ticketList=new ArrayList(ticketList.subList(0,readIdx));
			shuffleList(ticketList);
			for (int i=0, size=ticketList.size(); i<size; i++) {
				writer.write((Ticket)ticketList.get(i));
			}
			// Emptied so that the next call starts with a fresh buffer.
			ticketList.clear();
		}
	}
	
	protected void mergeBlocks (File blocksFileToMerge, TicketFileWriter writer) throws 
		ApplicationException, IOException 
	// Output shuffled
	{
		ArrayList readerList=new ArrayList ();
		int divisonCnt;
		long offset;
		
		//Create one reader per block
		for (offset=0, divisonCnt=0; ; ) {
			int savedBufferSize=FileManager.get().getTicketFileBufferSize();
			// The old size is restored right after the open, so only these block readers get the
			// small buffer.
			FileManager.get().setTicketFileBufferSize(10); // small buffer for each block reader
			TicketFileReader fileReader=FileManager.get().openTicketFileReader(blocksFileToMerge);
			FileManager.get().setTicketFileBufferSize(savedBufferSize);
			fileReader.seekTo(offset);
			readerList.add(fileReader);
			offset=++divisonCnt*TICKET_BLOCK_SIZE;
			if (offset>=fileReader.getTicketCount())
				break;
		}
		
		// Tickets taken from each block so far
		long[] positions=new long[readerList.size()];
		Arrays.fill(positions, 0L);
		
		ArrayList merge=new ArrayList ();
		// Loads the first ticket of each block; index i of merge, readerList and positions always
		// refers to the same block.
		for (int readerIdx=0, size=readerList.size(); readerIdx<size; readerIdx++) {
			Ticket ticket=Lottery.get().createTicket();
			((TicketFileReader)readerList.get(readerIdx)).read(ticket);
			merge.add(ticket);
		} 
		
		while (true) {
			if (isCancelRequested ()) 
				return ;
			step();
			// Chooses uniformly among the blocks that still have tickets.
			int tktIdx=rnd.getNumber(merge.size());
			Ticket ticket=(Ticket)merge.get(tktIdx);
			writer.write(ticket);

			// read refills the same Ticket in place, so the merge slot moves on to the block's
			// next ticket; a block ends after TICKET_BLOCK_SIZE tickets or at the end of the file.
			if (++positions[tktIdx]>=TICKET_BLOCK_SIZE || !((TicketFileReader)readerList.get(tktIdx)).read(ticket)) {
				// the block was exhausted
				// remove the reader of the randomly chosen block
				merge.remove(tktIdx); 
				((TicketFileReader)readerList.get(tktIdx)).close();
				readerList.remove(tktIdx);
				// Shifts the counts left so that they stay aligned with the shortened lists.
				for (int readerIdx=tktIdx; readerIdx<positions.length-1; readerIdx++)
					positions[readerIdx]=positions[readerIdx+1];
				if (merge.size()==0)
					return;
			}
		}
	}
		
	protected void shuffleList (ArrayList ticketList)
	{
		for (int idx1=0, size=ticketList.size(); idx1<size; idx1++) {
			// Fisher–Yates step: idx2 is drawn from idx1 up to size-1, and the chosen ticket is
			// swapped into slot idx1.
			int idx2=rnd.getNumber(ticketList.size()-idx1)+idx1;
			// swap
			java.lang.Object t=ticketList.get(idx1);
			ticketList.set(idx1,ticketList.get(idx2));
			ticketList.set(idx2, t);
		}
	}
	
	protected void execute () throws ApplicationException
	{
		// Kept so that getShuffledFile can return the result after the worker finishes.
		shuffledFile=shuffle(ticketFileToShuffle);
	}
	

	public String getDescription ()
	{
		return Messages.getString(descriptionKey);
	}
}
