/*
 * Provides a filter panel that reads a ticket file into an in-memory matrix of unmasked numbers
 * and builds a CoverageFilter from a coverage optimizer run over that matrix. loadCombinations
 * runs a counting worker and then a loading worker inside a ProgressDlg. The loader reads the
 * counter's ticket count, free-number count and file, and its result fills combinations and
 * comboSize, which then set the spinner ranges, the read-only fields and winAction. The amount and
 * percent spinners mirror each other through two change listeners guarded by
 * ignoreCoverageChanges, and each size change recomputes the allowed count. Combinations must be
 * loaded, normally by beforeShow, before those listeners or buildTicketFilter read them.
 */
package com.cyleno.coverage;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.exception.InternalSystemErrorException;
import com.cyleno.file.FileManager;
import ver4.com.cyleno.file.FileType;
import com.cyleno.file.TicketFileReader;
import com.cyleno.file.ui.FileBrowser;
import com.cyleno.file.ui.FileBrowserListener;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.UpgradeDlg;
import com.cyleno.util.UtilFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CoverageFilterPanel
	extends AbstractFilterPanel
	implements DataComponent{

	FileBrowser fileBrowser = new FileBrowser(FileType.TICKET_TYPE, true);
	
	/**
	 * Count and size spinners; their models are assigned in the constructor, and their ranges are
	 * reset after each successful load.
	 */
	JSpinner countSpinner = new JSpinner(), sizeSpinner = new JSpinner();
	
	SpinnerNumberModel countModel, sizeModel;
	
	/**
	 * Coverage as a fraction of the loaded rows; it is kept in step with amountSpinner, which
	 * holds the same coverage as an absolute row count.
	 */
	JSpinner percentSpinner = new JSpinner();

	SpinnerNumberModel percentModel;
	
	JSpinner amountSpinner = new JSpinner();
	SpinnerNumberModel amountModel;
	
	JTextField sizeField, countField;

	/**
	 * One row per ticket read: the ticket's unmasked numbers in column order, followed by one
	 * extra column set to 0; null until a load succeeds.
	 */
	byte[][] combinations;
	
	/**
	 * Number of unmasked positions on the first ticket of the loaded file, which is also the index
	 * of each row's last column.
	 */
	int comboSize;

	/**
	 * Set while one coverage listener writes the other model, so the change event that write
	 * causes returns early instead of bouncing back.
	 */
	protected boolean ignoreCoverageChanges;
	
	/**
	 * Reported through isReady(); each reload triggered by a file selection replaces it with the
	 * load result.
	 */
	protected boolean isReady = true;
	
	/**
	 * The first file-selection notification only clears this flag; later selections reload the
	 * file.
	 */
	protected boolean loadingFirstTime = true;
	
	CustomWinCoverageAction winAction = new CustomWinCoverageAction();
	
	private static String[] strings = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	// XOR-decodes a string stored in encoded form.
	private static String decode(String s){
		char[] chars = s.toCharArray();
		
		for (int i = 0; i < chars.length; i++){
			int mask;
			
			// The mask cycles through five values by position, so characters 2 and 7 share a mask;
			// because XOR is its own inverse, applying decode twice restores the input.
			switch (i % 5){
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 115;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 27;
					break;
				default:
					mask = 29;
					break;
			}
			
			chars[i] = (char)(chars[i] ^ mask);
		}
		
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
	
	public CoverageFilterPanel(){
		settingsVersion = strings[10];
		
		// Ticket sizes start at 3 and stay one below the lottery's ticket number count until a
		// load resets the maximum.
		sizeModel = new SpinnerNumberModel(3, 3, Lottery.get().getTicketNumberCount() - 1, 1);
		// Initial range before any load: C(4,3) = 4 allows counts 1 to 4; updateCountMaximum
		// replaces this maximum after a load.
		countModel = new SpinnerNumberModel(1, 1, (int)UtilFactory.calculateCombinations(4, 3), 1);
		countSpinner.setModel(countModel);
		sizeSpinner.setModel(sizeModel);
		
		// Fraction from 0.1 to 1 in steps of 0.001, starting at full coverage.
		percentModel = new SpinnerNumberModel(1d, .1d, 1d, .001d); 
		percentSpinner.setModel(percentModel);
		percentSpinner.setEditor(new JSpinner.NumberEditor(percentSpinner, strings[9]));

		// Initial range 1..100; loadCombinations resets the maximum to the row count.
		amountModel = new SpinnerNumberModel(100, 1, 100, 1);
		amountSpinner.setModel(amountModel);
		amountSpinner.setEditor(new JSpinner.NumberEditor(amountSpinner));
		
		sizeField = new JTextField(3);
		sizeField.setEditable(false);
		
		countField = new JTextField(10);
		countField.setEditable(false);
		
		fileBrowser.setLabel(Messages.getString(strings[8]));
	}
	
	public String getTitle(){
		return Messages.getString(strings[6]);
	}
	
	public void createControls(JPanel panel){
		int y = 0;
		
		amountModel.addChangeListener(
			new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					// This listener is fired on a programatic change, not only a user driven change.
					
					if (ignoreCoverageChanges){
						return;
					}
					
					ignoreCoverageChanges = true;
					
					// Example: an amount of 50 with 200 rows sets percent to 0.25. Reads
					// combinations, so it depends on a completed load.
					percentModel.setValue(
						new Double(
							amountModel.getNumber().intValue() / (double)combinations.length));
					
					ignoreCoverageChanges = false;
				}
			});
		
		percentModel.addChangeListener(
			new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					// This listener is fired on a programatic change, not only a user driven change.
					
					if (ignoreCoverageChanges){
						return;
					}
					
					ignoreCoverageChanges = true;
					
					double d = percentModel.getNumber().doubleValue();
					
					// The int cast truncates: 0.333 of 200 rows is 66.6, stored as 66.
					amountModel.setValue(
						new Integer(
							(int)(d * combinations.length)));
					
					ignoreCoverageChanges = false;
				}
			});
		
		// First row: the count and size spinners, then the read-only combination size; a weighted
		// empty label at the end takes up extra width.
		JPanel panel2 = new JPanel(new GridBagLayout());
		
		panel2.add(new JLabel(Messages.getString(strings[3])),
			new GridBagConstraints(0, 0,
				1, 1,
				0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				InsetsFactory.get(10, 10, 5, 1), 0, 0));
		
		panel2.add(
			countSpinner,
			new GridBagConstraints(1, 0,
				1, 1,
				0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				InsetsFactory.get(10, 10, 5, 1), 0, 0));
		
		panel2.add(new JLabel(Messages.getString(strings[2])),
			new GridBagConstraints(2, 0,
				1, 1,
				0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				InsetsFactory.get(10, 10, 5, 1), 0, 0));
		
		panel2.add(
			sizeSpinner,
			new GridBagConstraints(3, 0,
				1, 1,
				0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				InsetsFactory.get(10, 10, 5, 1), 0, 0));
		
		panel2.add(new JLabel(Messages.getString(strings[1])),
			new GridBagConstraints(4, 0,
				1, 1,
				0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				InsetsFactory.get(10, 10, 5, 1), 0, 0));
		
		panel2.add(
			sizeField,
			new GridBagConstraints(5, 0,
				1, 1,
				0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				InsetsFactory.get(10, 10, 5, 1), 0, 0));

		panel2.add(new JLabel(Messages.getString(strings[0])),
			new GridBagConstraints(6, 0,
				1, 1,
				0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				InsetsFactory.get(10, 10, 5, 10), 0, 0));
		
		panel2.add(
			new JLabel(),
			new GridBagConstraints(7, 0,
				1, 1,
				1, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				InsetsFactory.emptyInsets(), 0, 0));
		
		// Second row: a label spanning two rows beside the percent spinner above the amount
		// spinner, then the read-only row count.
		JPanel panel3 = new JPanel(new GridBagLayout());
		
		JLabel label = new JLabel(Messages.getString(strings[5]));
		
		panel3.add(label, 
			new GridBagConstraints(0, 0,
				1, 2,
				0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				InsetsFactory.get(5, 10, 5, 1), 0, 0));
		
		panel3.add(
			percentSpinner,
			new GridBagConstraints(1, 0,
				1, 1,
				0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				InsetsFactory.get(5, 1, 5, 1), 0, 0));
		
		panel3.add(
			amountSpinner,
			new GridBagConstraints(1, 1,
				1, 1,
				0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				InsetsFactory.get(5, 1, 5, 1), 0, 0));

		panel3.add(new JLabel(Messages.getString(strings[4])),
			new GridBagConstraints(2, 0,
				1, 2,
				0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				InsetsFactory.get(5, 1, 5, 1), 0, 0));
		
		panel3.add(
			countField,
			new GridBagConstraints(3, 0,
				1, 2,
				0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				InsetsFactory.get(5, 1, 5, 10), 0, 0));
		
		panel3.add(
			new JLabel(),
			new GridBagConstraints(4, 0,
				1, 2,
				1, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				InsetsFactory.emptyInsets(), 0, 0));
		
		JButton winButton = new JButton();
		winButton.setAction(winAction);
		
		// Components stack vertically via y++; the weighted empty label in the fourth row pushes
		// the win button to the bottom right.
		panel.add(fileBrowser,
			new GridBagConstraints(0, y++,
				1, 1,
				1, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				InsetsFactory.get(10, 10, 5, 10), 0, 0));
	
		panel.add(panel2,
			new GridBagConstraints(0, y++,
				1, 1,
				1, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				InsetsFactory.emptyInsets(), 0, 0));
		
		panel.add(panel3,
			new GridBagConstraints(0, y++,
				1, 1,
				1, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				InsetsFactory.emptyInsets(), 0, 0));
		
		panel.add(
			new JLabel(),
			new GridBagConstraints(0, y++,
				1, 1,
				0, 1,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				InsetsFactory.emptyInsets(), 0, 0));
		
		panel.add(
			winButton,
			new GridBagConstraints(0, y++,
				1, 1,
				0, 0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				InsetsFactory.get(5, 10, 10, 10), 0, 0));
		
		// Any ticket size change narrows or widens the allowed count.
		sizeModel.addChangeListener(
			new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					updateCountMaximum();
				}
			});
		
		fileBrowser.addListener(new FileBrowserListener(){

			public void fileSelected(File file){
				if (loadingFirstTime){
					loadingFirstTime = false;
					return;
				}
				
				// A failed reload leaves isReady false, and dependents are notified either way.
				isReady = loadCombinations(file);
				
				fireDataContentChanged();
			}
			
		});
		
		// The win button depends on this panel, which reports through isReady and
		// fireDataContentChanged.
		ComponentDependencyManager.get().addDependency(winButton, this);

		remember(countSpinner);
		remember(sizeSpinner);
	}

	public TicketFilter buildTicketFilter(boolean retainNiceMaskIntersectionTickets){
		// When the license check fails, an upgrade dialog is shown and no filter is built.
		if (!LicenseChecker.checkLicense(0, 0, -1)){
			new UpgradeDlg(true).create();
			
			return null;
		}
			
		// The coverage fraction is passed as a percentage, e.g. 0.75 becomes 75.0.
		CustomCoverageOptimizer optimizer = new CustomCoverageOptimizer(
			getTicketSize(), 
			getCount(), 
			comboSize, 
			combinations,
			percentModel.getNumber().doubleValue() * 100d);
		
		List ticketIndexList = null;
		
		try {
			ticketIndexList = optimizer.getTicketIndexList();
		} catch (ApplicationException ex) {
			// Let GC cleanup the big objects before showing the error message dialog.
			 
			optimizer = null;
			
			System.gc();
			
			ErrorLogger.log(ex);
			MessageBox.error(Messages.getString(strings[12]), ex);
			
			return null;
		}
		
		// A null index list gives a null filter, as the license and error paths do.
		if (null == ticketIndexList){
			return null;
		}
		
		return new CoverageFilter(ticketIndexList, null);
	}
	
	protected boolean validateControls(){
		return true;
	}

	public String getHelpId(){
		return strings[11];
	}
	
	int getCount(){
		return countModel.getNumber().intValue();
	}
	
	int getTicketSize(){
		return sizeModel.getNumber().intValue();
	}
	
	/**
	 * Loads the combinations from the given file and updates the UI fields;
	 * if an error occurs an error message is displayed.
	 * @param file
	 * @return <code>true</code> on successful load, <code>false</code>
	 * on error.
	 */
	protected boolean loadCombinations(File file){
		TicketCounterWorker ticketCounterWorker = new TicketCounterWorker(file);
		
		// The loader takes the counter itself rather than its results, because the counts exist
		// only after the counter has executed.
		CombinationLoaderWorker loaderWorker = new CombinationLoaderWorker(ticketCounterWorker);
		
		ProgressDlg dlg = new ProgressDlg();
		// The counter is added first because the loader reads its ticketCount, freeNumberCount and
		// file when it executes.
		dlg.addWorker(ticketCounterWorker);
		dlg.addWorker(loaderWorker);
		
		boolean ok = true;

		try {
			dlg.start();
		} catch (ApplicationException ex) {
			ErrorLogger.log(ex);
			MessageBox.error(Messages.getString(strings[7]), ex);
			ok = false;
		}

		// Fields and ranges change only after both workers succeed; on failure they keep their
		// earlier values.
		if (ok){
			comboSize = ticketCounterWorker.freeNumberCount;
			combinations = loaderWorker.combinations;

			amountModel.setMaximum(new Integer(combinations.length));
			// Setting amount to its maximum fires the amount listener, which sets percent to
			// length/length = 1.0.
			amountModel.setValue(amountModel.getMaximum());
			
			sizeField.setText(String.valueOf(comboSize));
			countField.setText(String.valueOf(combinations.length));

			// Example: 6 numbers per ticket with none masked gives comboSize 6 and a maximum of 5,
			// matching the constructor's bound; a file with 2 masked gives comboSize 4 and a
			// maximum of 4.
			if (comboSize == Lottery.get().getTicketNumberCount()){
				sizeModel.setMaximum(new Integer(comboSize - 1));
			}else{
				sizeModel.setMaximum(new Integer(comboSize));
			}
			
			// SpinnerNumberModel fires only when the value changes, so if the size was already 3
			// no listener runs; the explicit call below still applies the new comboSize.
			sizeModel.setValue(new Integer(3));
			
			updateCountMaximum();
			
			winAction.setCombinations(combinations);
			winAction.setComboSize(comboSize);
			winAction.setComboFileName(
				file.getAbsolutePath());
		}
		
		// A failed load disables all four spinners; a successful one enables them.
		amountSpinner.setEnabled(ok);
		percentSpinner.setEnabled(ok);
		countSpinner.setEnabled(ok);
		sizeSpinner.setEnabled(ok);

		return ok;
	}
	
	void updateCountMaximum(){
		int ticketSize = sizeModel.getNumber().intValue(); 
		
		// Example: comboSize 6 and ticket size 3 give C(6,3) = 20 allowed tickets.
		int m = (int)UtilFactory.calculateCombinations(comboSize, ticketSize);
		
		// Results below 1 are raised to 1 so the count model keeps the valid range 1..m.
		if (m < 1){
			m = 1;
		}
		
		countModel.setMaximum(new Integer(m));
		
		// Clamps a count above the new maximum, e.g. 25 becomes 20.
		if (((Comparable) countModel.getMaximum()).compareTo(countModel.getValue()) < 0){
			countModel.setValue(countModel.getMaximum());
		}
	}
	
	public boolean isReady(){
		return isReady;
	}
	
	public void fireDataContentChanged(){
		ComponentDependencyManager.get().dataContentChanged(this);
	}

	/**
	 * Saving or restoring filter parameters is not supported here; both calls throw
	 * IllegalStateException.
	 */
	public void fillParameters(FilterParameters param){
		throw new IllegalStateException();
	}
	
	public void useParameters(FilterParameters param){
		throw new IllegalStateException();
	}
	
	public void setDependency(ComponentDependencyManager manager, JComponent dependentComponent){
		manager.addDependency(dependentComponent, this);
	}

	/**
	 * Browses for the ticket file and loads its combinations.
	 * @return <code>false</code> if the file browsing was cancelled or loading failed,
	 * <code>true</code> otherwise.
	 */
	public boolean beforeShow(){
		File f = fileBrowser.browseFile();

		// A null file means browsing was cancelled; nothing is loaded.
		if (f == null){
			return false;
		}
		
		boolean ok = loadCombinations(f);

		return ok;
	}
	
	public FilterNature createNature(){
		return new CustomCoverageFilterModule.CoverageNature();
	}
	
	/**
	 * First pass over the ticket file: counts every ticket into ticketCount and derives
	 * freeNumberCount from the first ticket only, rejecting a file whose first ticket has fewer
	 * than three unmasked numbers.
	 */
	static class TicketCounterWorker
		extends Worker{

		long ticketCount;
		
		int freeNumberCount;
		
		File file;
		
		TicketFileReader reader;
		
		Ticket ticket;
		
		private static String[] strings = {
			decode(""),
			decode("")
		};
		
		// XOR-decodes a string stored in encoded form.
		private static String decode(String s){
			char[] chars = s.toCharArray();
			
			for (int i = 0; i < chars.length; i++){
				int mask;
				
				switch (i % 5){
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 119;
						break;
					case 2:
						mask = 26;
						break;
					case 3:
						mask = 113;
						break;
					default:
						mask = 103;
						break;
				}
				
				chars[i] = (char)(chars[i] ^ mask);
			}
			
			return new String(chars).intern();
		}

		public TicketCounterWorker(File file){
			super();
			
			this.file = file;
			
			// One Ticket instance is reused for every read.
			ticket = Lottery.get().createTicket();
			
			setDescription(Messages.getString(strings[1]));
		}
		
		protected void execute()
			throws ApplicationException{
			// Estimates steps assuming about n*3+1 bytes per ticket; with 6 numbers that is 19
			// bytes, so a 1900-byte file gives 100 steps.
			setStepCount(file.length() /
					(Lottery.get().getTicketNumberCount() * 3 + 1));
			
			reader = FileManager.get().openTicketFileReader(file);
			
			try{
				while(reader.read(ticket)){
					if (0 == ticketCount){
						int maskedCount = 0;
						
						for(int i = 0; i < ticket.getTicketNumberCount(); i++){
							boolean masked = ticket.isMaskedAt(i);
							
							if (masked){
								++maskedCount;
							}
						}
						
						freeNumberCount = ticket.getTicketNumberCount() - maskedCount;
						
						// Example: 6 numbers with 4 masked leaves 2, which is rejected; 3 is also
						// the smallest ticket size the size spinner allows.
						if (freeNumberCount < 3){
							// Closed here because throwing skips the close after the loop.
							reader.close();
							
							throw new InternalSystemErrorException(Messages.getString(strings[0]));
						}
					}
					
					++ticketCount;
					
					// Cancelling leaves a partial ticketCount; the loader's constructor makes it
					// respect that cancellation.
					if (isCancelRequested()){
						break;
					}
				}
				
				reader.close();
			} catch (IOException ex){
				throw new FileSystemErrorException(ex);
			}
		}
	}

	/**
	 * Second pass over the same file: copies each ticket's unmasked numbers into a matrix sized
	 * from the counter's results.
	 */
	static class CombinationLoaderWorker
		extends Worker{
		
		TicketCounterWorker counter;

		byte[][] combinations;

		long rowCount;
		
		int comboSize;
		
		File file;
		
		private static String descriptionKey = decode("");
		
		// XOR-decodes a string stored in encoded form.
		private static String decode(String s){
			char[] chars = s.toCharArray();
			
			for (int i = 0; i < chars.length; i++){
				int mask;
				
				switch (i % 5){
					case 0:
						mask = 41;
						break;
					case 1:
						mask = 79;
						break;
					case 2:
						mask = 108;
						break;
					case 3:
						mask = 83;
						break;
					default:
						mask = 2;
						break;
				}
				
				chars[i] = (char)(chars[i] ^ mask);
			}
			
			return new String(chars).intern();
		}
		 
		public CombinationLoaderWorker(TicketCounterWorker counterWorker){
			super();
			
			// Respect a cancellation of the counter worker.
			
			setIgnorePrevWorkerCancelled(false);
			
			setDescription(Messages.getString(descriptionKey));
			
			counter = counterWorker;
		}
		
		protected void execute()
			throws ApplicationException{
			setStepCount(rowCount);
			
			// Values are taken from the counter at execute time, so the counter must have finished
			// first.
			comboSize = counter.freeNumberCount;
			rowCount = counter.ticketCount;
			file = counter.file;
			
			try {  
				// A count above int range cannot size an array, so it goes to the out-of-memory
				// handler below and ends as an InternalSystemErrorException.
				if (rowCount > Integer.MAX_VALUE){
					throw new OutOfMemoryError();
				}
				
				// One extra column holds the master number.
				combinations = new byte[(int)rowCount][comboSize + 1];
				
				TicketFileReader reader = FileManager.get().openTicketFileReader(file);
				Ticket ticket = Lottery.get().createTicket();
				
				int tr = 0;
				
				// Row width comes from the first ticket's free-number count, so later tickets are
				// expected to have the same number of unmasked positions.
				while(reader.read(ticket)){
					int combCol = 0;
	
					for (int col = 0; col < ticket.getTicketNumberCount(); col++){
						if (ticket.isMaskedAt(col)){
							continue;
						}
						
						// Example: numbers 5, M, 12, M, 30, 41 (M masked) give the row 5, 12, 30,
						// 41, 0. The byte cast keeps only the low 8 bits.
						combinations[tr][combCol++] = (byte)ticket.getNumberAt(col);
					}
		
					// The comb master number
					
					combinations[tr][comboSize] = 0;
		
					++tr;
					
					// After cancelling, rows not yet read keep their default zeros.
					if (isCancelRequested()){
						break;
					}
				}
				
				reader.close();
			}catch(IOException ex){
				throw new FileSystemErrorException(ex);
			}catch(OutOfMemoryError ex){
				// Drops the partial matrix before wrapping the error so its memory can be
				// reclaimed.
				combinations = null;
				System.gc();
				
				throw new InternalSystemErrorException(ex);
			}
		}
	}
}
