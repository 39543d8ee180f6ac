/*
 * Counts items seen and items acted on, then formats both into a status bar text or a message box;
 * filter results instead report the package's current ticket count and the total minus it.
 */
package ver4.com.cyleno.pkg;

import java.text.MessageFormat;

import ver4.com.cyleno.ui.MainWindow;
import ver4.com.cyleno.ui.util.MessageBox;

public class PackageActionResults
{
	private long totalCount  = 0;
	private long actionCount = 0;
	
	public PackageActionResults()
	{
	}

	public PackageActionResults(PackageActionResults actionResults)
	{
		totalCount  = actionResults.getTotalCount();
		actionCount = actionResults.getActionCount();
	}

	public long getTotalCount()
	{
		return totalCount;
	}

	public long getActionCount()
	{
		return actionCount;
	}

	public void stepTotalCount()
	{
		++totalCount;
	}
	
	/**
	 * Adds under this object's lock; the single-step increments and the getters take no lock.
	 */
	public void stepTotalCount(int total)
	{
		synchronized(this)
		{
			totalCount += total;
		}
	}
	
	public void stepActionCount()
	{
		++actionCount;
	}

	public void stepActionCount(long amount)
	{
		synchronized(this)
		{
			actionCount += amount;
		}
	}
	
	public void showActionResultBox(String msgFormat)
	{
		// {0} is the action count and {1} the total, passed as strings so MessageFormat adds no
		// digit grouping; 3 of 10 gives "3" and "10".
		String message = MessageFormat.format(msgFormat, new Object[]{String.valueOf(getActionCount()), String.valueOf(getTotalCount())});
		
		MessageBox.message(message);
	}
	
	public void showActionResult(String msgFormat)
	{
		String message = MessageFormat.format(msgFormat, new Object[]{String.valueOf(getActionCount()), String.valueOf(getTotalCount())});
		
		MainWindow.get().setStatusBarText((short) 0, message);
	}
	
	public void showFilterResult(String msgFormat)
	{
		long        filteredCount = TicketPackage.get().getTicketCount();
		// With total 10 and 7 tickets left in the package, {0} is "7" and {1} is "3".
		String      message       = MessageFormat.format(msgFormat, new Object[]{String.valueOf(filteredCount), String.valueOf((getTotalCount() - filteredCount))});

		MainWindow.get().setStatusBarText((short) 0, message);
	}
	
	public void showFilterResultBox(String msgFormat)
	{
		long        filteredCount = TicketPackage.get().getTicketCount();
		String      message       = MessageFormat.format(msgFormat, new Object[]{String.valueOf(filteredCount), String.valueOf((getTotalCount() - filteredCount))});

		MessageBox.message(message);
	}
}
