/*
 * Connects index text files to the ticket file framework. The nested factory pulls a sorter and
 * validator from the lottery lookup and builds the recognizer, which passes both to every
 * descriptor it creates. Read and write support are decided against the current lottery at each
 * call and need four things: not a single main pool, no bonus numbers, a maximum index below
 * Integer.MAX_VALUE, and a minimum number of 0. Those limits match the index streams. The reader
 * turns each digit straight into a number value, and the writer parses the joined digits with
 * Integer.parseInt. A Swing file filter for ".txt" names is built lazily.
 */
package com.cyleno.pickn.indexfile;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileRecognizer;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * Recognizer for an index ticket file type.
 */
public class  IndexTicketFileRecognizer extends TicketFileRecognizer
{
	// Members

	protected final TicketSorter sorter;
	/**
	 * Protected so subclasses can reach the same sorter and validator that go into each
	 * descriptor.
	 */
	protected final TicketValidator validator;
	/**
	 * Left null until the first getFileFilter call, then reused for the recognizer's lifetime.
	 */
	private FileFilter filter;

	// Construction

	/**
	 * Creates an <code>IndexTicketFileRecognizer</code> instance.
	 */
	protected IndexTicketFileRecognizer(TicketSorter sorter, TicketValidator validator)
	{
		// Rejects a missing sorter or validator at construction so later descriptors and streams
		// never receive null.
		Parameters.notNull("sorter", sorter);
		Parameters.notNull("validator", validator);
		this.sorter = sorter;
		this.validator = validator;
	}

	// Methods

	@Override
	public TicketFileDescriptor createFileDescriptor(File file)
	{
		return new IndexTicketFileDescriptor(file, sorter, validator);
	}

	@Override
	public String getDefaultFileExtension()
	{
		return ".txt";
	}

	@Override
	public FileFilter getFileFilter()
	{
		if (null==filter)
			filter = createFilter();

		return filter;
	}

	@Override
	public boolean supportsReading()
	{
		TicketConfig tc = Lottery.getCurrent().getTicketConfig();
		// The config is fetched anew on each call, so the answer follows whichever lottery is
		// current. A zero minimum is required because the reader maps each character to its digit
		// value with no offset.
		return !tc.isSingleMainPool() && 0==tc.getBonusNumberCount()
		&& TicketIndexCalculator.getMaxIndex(tc)<Integer.MAX_VALUE && 0==tc.getMinNumber();
	}

	@Override
	public boolean supportsWriting()
	{
		TicketConfig tc = Lottery.getCurrent().getTicketConfig();
		// Same four conditions as reading, so a config that can be written can also be read back.
		return !tc.isSingleMainPool() && 0==tc.getBonusNumberCount()
		&& TicketIndexCalculator.getMaxIndex(tc)<Integer.MAX_VALUE && 0==tc.getMinNumber();
	}

	@Override
	public boolean supportsRandomAccess()
	{
		return false;
	}

	private FileFilter createFilter()
	{
		FileFilter filter = new FileFilter() {
			@Override
			public boolean accept(File f)
			{
				// Directories pass so the chooser can still browse into them.
				if(f.isDirectory())
					return true;
				else
					return f.getName().endsWith(getDefaultFileExtension()) || f.getName().endsWith(".txt");
			}
			@Override
			public String getDescription()
			{
				// The description text comes from the resource bundle key "FileDescription" next
				// to this class.
				return NbBundle.getMessage(IndexTicketFileRecognizer.class, "FileDescription");
			}
		};
		return filter;
	}

	// Inner Classes

	public static class FactoryImpl implements TicketFileRecognizer.Factory
	{
		/**
		 * Throwing UnsupportedLotteryException when either service is absent means a lottery
		 * lacking them gets no index-file recognizer at all.
		 */
		public TicketFileRecognizer createTicketFileRecognizer(Lookup lkp) throws UnsupportedLotteryException
		{
			TicketSorter sorter = lkp.lookup(TicketSorter.class);
	        if (null == sorter)
	            throw new UnsupportedLotteryException("Ticket Sorter not available.");
	        TicketValidator validator = lkp.lookup(TicketValidator.class);
	        if (null == validator)
	            throw new UnsupportedLotteryException("Ticket Validator not available.");
			return new IndexTicketFileRecognizer(sorter, validator);
       }
	}
}
