/*
 * Sorts a ticket file by ticket order, ascending or descending, in two passes so that at most one
 * block of tickets is held in memory. The first pass reads the input in blocks of
 * TICKET_BLOCK_SIZE, sorts each block and appends it to a temporary file. If the input holds more
 * than one block, the second pass opens one reader per block on that file and merges them into a
 * second temporary file. Progress and cancellation go through the Worker base, and execute runs
 * sort with the constructor's direction and file and keeps the result for getSortedFile.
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
import java.util.Collections;

public class TicketFileSorter extends Worker {

	protected File ticketFileToSort;
	protected File sortedFile;

	protected boolean asc;

	private static final String messageKey;

	/**
	 * Reusable ticket buffers: the list grows to TICKET_BLOCK_SIZE entries during the first block,
	 * and later blocks read into the same Ticket objects.
	 */
	protected ArrayList ticketList = new ArrayList();

	/**
	 * Tickets per sorted run; sortBlocks and mergeBlocks both depend on it, so it must not change
	 * between them or the merge would cut runs at the wrong offsets.
	 */
	public static int TICKET_BLOCK_SIZE;

	static {
		// the message key is stored XOR-scrambled
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each char is XORed with a key picked by its position modulo 5, the five keys
			// repeating in turn, and the result is interned.
			switch (i % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 32;
					break;
				default:
					key = 62;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		messageKey = new String(chars).intern();
		TICKET_BLOCK_SIZE = 100000;
	}

	public TicketFileSorter(boolean asc, File ticketFileToSort) {
		this.asc = asc;
		this.ticketFileToSort = ticketFileToSort;
	}

	public File getSortedFile() {
		return sortedFile;
	}

	public File sort(boolean asc, File ticketFile) throws ApplicationException {
		TicketFileWriter tempTicketFileWriter = FileManager.get().getTempTicketFileWriter();
		try {
			TicketFileReader inputFileReader = FileManager.get().openTicketFileReader(ticketFile);

			// Two steps per ticket: one share for reading and sorting the blocks, one for merging
			// them.
			setStepCount(inputFileReader.getTicketCount() * 2L);

			//sort little blocks
			sortBlocks(asc, inputFileReader, tempTicketFileWriter);
			// With at most one block the temp file is already fully sorted, so the merge is
			// skipped; 80,000 tickets, for example, give one run and no merge.
			if (inputFileReader.getTicketCount() > TICKET_BLOCK_SIZE) {
				File tempTicketFile = tempTicketFileWriter.getFile();
				// The run file must be closed before it is reopened block by block for reading; a
				// fresh temp writer takes the merged output, and the run file is deleted
				// afterwards.
				tempTicketFileWriter.close();
				tempTicketFileWriter = FileManager.get().getTempTicketFileWriter();
				//merge sorted small blocks
				mergeBlocks(asc, tempTicketFile, tempTicketFileWriter);
				tempTicketFile.delete();
			}
			inputFileReader.close();
			File sortedFile = tempTicketFileWriter.getFile();
			tempTicketFileWriter.close();
			return sortedFile;
		} catch (IOException ioe) {
			throw new FileSystemErrorException(ioe);
		}
	}

	/**
	 * Each time ticketList holds TICKET_BLOCK_SIZE tickets it is sorted and written forward for
	 * ascending or backward for descending, so every run in the temp file is already in the final
	 * direction.
	 */
	protected void sortBlocks(boolean asc, TicketFileReader inputFileReader, TicketFileWriter tempTicketFileWriter) throws IOException {
		int i = 0;
		while (true) {
			step();
			if (ticketList.size() < i + 1)
				ticketList.add(Lottery.get().createTicket());
			// Reads into the existing Ticket in slot i; a false result ends input and leaves i as
			// the count of tickets in the unfinished block.
			if (!inputFileReader.read( (Ticket) ticketList.get(i)))
				break;
			if (isCancelRequested())
				return;
			if (++i<TICKET_BLOCK_SIZE) continue;
			Collections.sort(ticketList);
			int ticketListSize = ticketList.size();
			if (asc) {
				for (int j=0; j<ticketListSize; j++)
					tempTicketFileWriter.write((Ticket)ticketList.get(j));
			} else {
				for (int j=ticketListSize-1; j>=0; j--)
					tempTicketFileWriter.write((Ticket)ticketList.get(j));
		   }
		   i=0;
		}
		if (i<=0) return;
		// Only the first i slots belong to this final block; the rest still hold tickets of the
		// previous block and must be cut off before sorting, e.g. 250,000 tickets leave i = 50,000
		// here.
		ticketList = new ArrayList(ticketList.subList(0, i));
		Collections.sort(ticketList);
		i = ticketList.size();
		if (asc) {
			for (int j=0; j<i; j++)
				tempTicketFileWriter.write((Ticket)ticketList.get(j));
		} else {
			for (int j=i-1; j>=0; j--)
				tempTicketFileWriter.write((Ticket)ticketList.get(j));
		}
		ticketList.clear();
	}

	/**
	 * K-way merge of the runs written by sortBlocks: one reader per run, seeked to its run start,
	 * with each run's current head kept in mergedTickets and the best head written on each pass.
	 */
	protected void mergeBlocks(boolean asc, File ticketFile, TicketFileWriter ticketFileWriter) throws ApplicationException, IOException {
		ArrayList fileStarts = new ArrayList();
		int fileCount = 0;
		long blockIndex = 0;
		for (;;) {
			// The buffer size is lowered to 10 only while this reader is opened and then restored,
			// so the many readers opened here keep small buffers.
			int prevValue = FileManager.get().getTicketFileBufferSize();
			FileManager.get().setTicketFileBufferSize(10);
			TicketFileReader inputFileReader =  FileManager.get().openTicketFileReader(ticketFile);
			FileManager.get().setTicketFileBufferSize(prevValue);
			inputFileReader.seekTo(blockIndex);

			fileStarts.add(inputFileReader);

			// With 250,000 tickets, readers start at 0, 100,000 and 200,000; the next start,
			// 300,000, is past the end, so the loop stops with three readers.
			blockIndex = TICKET_BLOCK_SIZE * ++fileCount;
			if (blockIndex < inputFileReader.getTicketCount())
				continue;
			break;
	    }


		long[] positions = new long[fileStarts.size()];
		Arrays.fill(positions, 0L);

		ArrayList mergedTickets = new ArrayList();
		int fileMergeTicketCount = fileStarts.size();
		for (int i=0; i<fileMergeTicketCount; i++) {
			Ticket fileMergeTicket = Lottery.get().createTicket();
			((TicketFileReader)fileStarts.get(i)).read(fileMergeTicket);
			mergedTickets.add(fileMergeTicket);
		}
		while (true) {

			if (isCancelRequested()) return;
			step();

			// Linear scan for the smallest (ascending) or largest (descending) head; null slots
			// are used-up runs, and when all are null bestMergeIndex stays -1 and the merge ends.
			int bestMergeIndex=-1;
			int mergeTicketsSize=mergedTickets.size();
			for (int i=0; i<mergeTicketsSize; i++) {
			    Ticket mergeTicket = (Ticket)mergedTickets.get(i);
				if (mergeTicket == null) continue;
				if (bestMergeIndex<0) {
					bestMergeIndex=i;
					continue;
				}
				if (asc) {
					if (mergeTicket.compareTo(mergedTickets.get(bestMergeIndex)) < 0) bestMergeIndex=i;
				} else if (mergeTicket.compareTo(mergedTickets.get(bestMergeIndex)) > 0) bestMergeIndex=i;
			}
			if (bestMergeIndex<0) return;
			Ticket bestTicket = (Ticket)mergedTickets.get(bestMergeIndex);
            // The ticket must be written before the reader refills the same object with the run's
            // next ticket.
            ticketFileWriter.write(bestTicket);
			// positions counts tickets taken from each run; reaching TICKET_BLOCK_SIZE means the
			// reader has hit the next run's start, so the run is retired. The shorter last run
			// retires when read returns false.
			if(++positions[bestMergeIndex]<TICKET_BLOCK_SIZE) {
				TicketFileReader inputFileReader =((TicketFileReader)fileStarts.get(bestMergeIndex));
				if (inputFileReader.read(bestTicket))
					continue;
			}
			mergedTickets.set(bestMergeIndex, null);
			TicketFileReader r = (TicketFileReader)fileStarts.get(bestMergeIndex);
			r.close();
    	 }
    }

	protected void execute() throws ApplicationException {
		sortedFile = sort(asc, ticketFileToSort);
	}

	public String getDescription() {
		return Messages.getString(messageKey);
	}
}
