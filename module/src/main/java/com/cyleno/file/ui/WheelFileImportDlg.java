/*
 * Imports tickets from a wheel file as a ticket stream, optionally remapping numbers through a
 * swap panel. When the browser reports a chosen file, fileSelected runs scanFileNumbers under a
 * progress dialog to count which ticket, masked and bonus numbers occur, enables only those in the
 * swap panel and shows the ticket total. onOk checks the path and swap settings before saving
 * dialog settings, and getTicketStream then opens the file, records it among recent files and
 * wraps the reader so each ticket passes through the swap modifier. selectedFile keeps the last
 * file whose scan succeeded.
 */
package com.cyleno.file.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.file.CsvTicketFileProvider;
import com.cyleno.file.FileManager;
import ver4.com.cyleno.file.FileType;
import com.cyleno.file.RecentFiles;
import com.cyleno.file.TicketFileReader;
import com.cyleno.filter.TicketFilter;
import com.cyleno.pkg.CountTicketNumbersVisitor;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.stream.CollectionTicketStream;
import com.cyleno.stream.FileReaderTicketStream;
import com.cyleno.stream.ModifierTicketStream;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.SwapTicketNumbersModifier;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketVisitorEx;
import com.cyleno.ui.InsertTicketStreamDlg;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.panel.PanelHolder;
import com.cyleno.ui.panel.SwapNumbersPanel;
import com.cyleno.ui.util.DialogSettingsManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

class WheelFileImportDlg extends InsertTicketStreamDlg implements FileBrowserListener
{
	JPanel panel = new JPanel();
	JButton button = new JButton();
	FileBrowser fileBrowser = new FileBrowser(FileType.WHEEL_TYPE, true);
	SwapNumbersPanel swapPanel = new SwapNumbersPanel(true, true);
	DialogSettingsManager settingsManager = new DialogSettingsManager(stringTable[1]);
	/**
	 * Stays null until the first successful scan; a later failed or cancelled scan restores the
	 * browser to this file.
	 */
	private File selectedFile = null;
	
	public WheelFileImportDlg()
	{
		super(Messages.getString(stringTable[2]));
		
		// Registering here makes every new selection trigger a scan through fileSelected.
		fileBrowser.addListener(this);
	}
	
	public boolean onInit()
	{
		// Choosing no file yields false before any saved settings are loaded.
		File file = fileBrowser.browseFile();
		
		if(file == null)
			return false;
		
		settingsManager.load();
		
		return true;
	}
	
	public boolean onOk()
	{
		String fileName = fileBrowser.getFileName();
		
		if(fileName == null)
		{
			MessageBox.message(Messages.getString(stringTable[6]));
			
			return false;
		}
		
		File file = new File(fileBrowser.getFileName());
		
		// The name must denote an existing, readable regular file; a directory fails isFile.
		if(!file.exists() || !file.isFile() || !file.canRead())
		{
			MessageBox.message(Messages.format(stringTable[7], file.getAbsolutePath()));
			
			return false;
		}
		
		if(!swapPanel.validateSwap())
			return false;

		// Settings are saved only after every check above has passed.
		settingsManager.save();
		
		return true;
	}

	public TicketStream getTicketStream() throws ApplicationException
	{
		TicketFileReader reader = new CsvTicketFileProvider().openFileReader(new File(fileBrowser.getFileName())); 
		
		try
		{
			// If adding the file to the recent list throws IOException, the error is logged and
			// shown and an empty stream is returned, so no ticket from the file is imported.
			RecentFiles.get().addFile(new File(fileBrowser.getFileName()));
		}
		catch (IOException e)
		{
			ErrorLogger.log(e);
			
			MessageBox.error(Messages.getString(stringTable[3]), e);
		
			return new CollectionTicketStream(new ArrayList());
		}
			
		int[] ticketNumbersSwapMatrix = swapPanel.getTicketNumbersSwapMatrix();
		int[] maskedNumbersSwapMatrix = swapPanel.getMaskedNumbersSwapMatrix();
		int[] bonusNumbersSwapMatrix = swapPanel.getBonusNumbersSwapMatrix();
		
		// One swap array per number kind, taken from the panel's current settings.
		SwapTicketNumbersModifier modifier = new SwapTicketNumbersModifier(ticketNumbersSwapMatrix, maskedNumbersSwapMatrix, bonusNumbersSwapMatrix);
		
		// Tickets read from the file reach the caller only after the modifier has applied the
		// swaps.
		return new ModifierTicketStream(new FileReaderTicketStream(reader), modifier);
	}

	public TicketFilter getTicketFilter()
	{
		return null;
	}

	public JPanel getMainPanel()
	{
		panel.setLayout(new GridBagLayout());
		// The file browser sits in row 0 and stretches horizontally; the swap panel sits below it
		// at its natural size.
		panel.add(fileBrowser, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 10, 5, 10), 0, 0));
		panel.add(new PanelHolder(swapPanel), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, InsetsFactory.get(10, 10, 10, 10), 0, 0));
		
		return panel;
	}
	
	protected String getHelpId()
	{
		return stringTable[0];
	}

	public void fileSelected(File file)
	{
		// After a failed or cancelled scan the browser shows the last good file again; with no
		// earlier good file the new name is left in place.
		if(!scanFileNumbers())
		{
			if(selectedFile == null)
				return;
			else
				fileBrowser.setFileName(selectedFile.getAbsolutePath());
		}
		else
			selectedFile = file;
	}
	
	boolean scanFileNumbers()
	{
		try
		{
			ProgressDlg dlg = new ProgressDlg(); 
			File file  = new File(fileBrowser.getFileName());
			TicketFileReader ticketFileReader = FileManager.get().openTicketFileReader(file, FileType.WHEEL_TYPE);
			CountTicketNumbersVisitor visitor = new ContinuousCountVisitor();
			TicketVisitWorker worker = new TicketVisitWorker(this, visitor, new FileReaderTicketStream(ticketFileReader));
			
			// Cancellation is checked only after start returns, and a cancelled scan leaves the
			// swap panel untouched.
			dlg.start(worker);
			
			if(dlg.isCancelled())
				return false;
				
			// Swaps are reset before the new enable sets are applied.
			swapPanel.resetSwap();

			boolean[] enabledTicketNumbers = new boolean[Lottery.get().getNumberRange()];
			long[] count = visitor.getTicketNumbersFound();
			
			// The count array is indexed by the number itself, while the flag array is offset by
			// the minimum: with minimum 1, number 1 sets flag 0.
			for(int i = Lottery.get().getMinNumber(); i <= Lottery.get().getMaxNumber(); i ++)
				enabledTicketNumbers[i - Lottery.get().getMinNumber()] = count[i] > 0;
			
			swapPanel.enableTicketNumbers(enabledTicketNumbers);
			
			enabledTicketNumbers = new boolean[Lottery.get().getMaxMask() - Lottery.get().getMinMask() + 1];
			count = visitor.getMaskedNumbersFound();
			
			// Here the masked counts are offset by the minimum mask, the same as the flag array.
			for(int i = Lottery.get().getMinMask(); i <= Lottery.get().getMaxMask(); i ++)
				enabledTicketNumbers[i - Lottery.get().getMinMask()] = count[i - Lottery.get().getMinMask()] > 0;
			
			swapPanel.enableMaskedNumbers(enabledTicketNumbers);
			
			enabledTicketNumbers = new boolean[Lottery.get().getMaxBonus() - Lottery.get().getMinBonus() + 1];
			count = visitor.getBonusNumbersFound();
			
			for(int i = Lottery.get().getMinBonus(); i <= Lottery.get().getMaxBonus(); i ++)
				enabledTicketNumbers[i - Lottery.get().getMinBonus()] = count[i - Lottery.get().getMinBonus()] > 0;
			
			swapPanel.enableBonusNumbers(enabledTicketNumbers);
			
			// Shows the number of tickets visited followed by a message text.
			fileBrowser.setFileInfo(new StringBuffer().append(worker.results.getTotalCount()).append(Messages.getString(stringTable[5])).toString());
			
			return true;
		}
		catch (ApplicationException e)
		{
			// A failure while opening or reading the file is logged and shown, and the scan
			// reports false.
			ErrorLogger.log(e);
			MessageBox.error(Messages.getString(stringTable[4]), e);
		}
		
		return false;
	}
	
	/* Strings are stored XOR-masked with a repeating key */
	private static String unmask(String masked, int[] mask)
	{
		// Each character is XORed with the key entry at its index modulo the key length; with a
		// five-entry key the seventh character uses entry 2. The result is interned.
		char[] chars = masked.toCharArray();
		
		for(int i = 0; i < chars.length; i ++)
			chars[i] = (char) (chars[i] ^ mask[i % mask.length]);
		
		return new String(chars).intern();
	}
	
	/**
	 * Feeds every ticket read from a stream to a visitor, counting the tickets it processes.
	 */
	private static class TicketVisitWorker extends Worker
	{
		private static final int[] DESCRIPTION_MASK = {127, 77, 90, 37, 6};
		private static String descriptionKey = unmask("", DESCRIPTION_MASK);
		
		private TicketStream stream;
		private TicketVisitorEx visitor;
		protected PackageActionResults results;
		final WheelFileImportDlg owner;
		
		public TicketVisitWorker(WheelFileImportDlg dlg, TicketVisitorEx visitor, TicketStream stream)
		{
			this.owner = dlg;
			this.stream = stream;
			this.visitor = visitor;
			this.results = new PackageActionResults();
			
			setShowDefaultProgressLabel(false);
		}
		
		protected void execute() throws ApplicationException
		{
			// The stream's ticket count sets the progress total.
			setStepCount(stream.getCount());
	
			// One ticket object is reused and refilled by each read.
			Ticket ticket = Lottery.get().createTicket();
			
			while(stream.read(ticket, this))
			{
				step();
				
				visitor.visit(ticket);
				
				// Both counters rise once per ticket, so the total equals the number of tickets
				// visited.
				results.stepTotalCount();
				results.stepActionCount();
				
				// Reading stops early once the visitor reports finished or a cancel is requested.
				if(visitor.finished() || isCancelRequested())
					break;
			}					
		}
		
		public PackageActionResults getResults()
		{
			return results;
		}

		public String getDescription()
		{
			return Messages.getString(descriptionKey);
		}
	}
	
	/**
	 * Never reporting finished makes the worker count the whole file.
	 */
	private class ContinuousCountVisitor extends CountTicketNumbersVisitor
	{
		public boolean finished()
		{
			return false; 
		}
	}

	private static final int[] STRING_MASK = {100, 108, 3, 107, 122};

	/**
	 * Resolved once at class initialisation through unmask with STRING_MASK; entries are used by
	 * index throughout the dialog.
	 */
	private static String[] stringTable = new String[] {
	/* 000 */ unmask("", STRING_MASK), 
	/* 001 */ unmask("", STRING_MASK), 
	/* 002 */ unmask("", STRING_MASK), 
	/* 003 */ unmask("", STRING_MASK), 
	/* 004 */ unmask("", STRING_MASK), 
	/* 005 */ unmask("", STRING_MASK), 
	/* 006 */ unmask("", STRING_MASK), 
	/* 007 */ unmask("", STRING_MASK)};
}
