/*
 * Holds two counters for a package action: the tickets examined (total) and the tickets acted on.
 * It formats them into a message for either a message box or the main window's status bar. The
 * filter variants instead treat the current package size as the remaining count and derive the
 * removed count from the total.
 */
package com.cyleno.pkg;

import com.cyleno.ui.MainWindow;
import com.cyleno.ui.util.MessageBox;

import java.text.MessageFormat;

public class PackageActionResults
{
    private long totalCount = 0;
    private long actionCount = 0;

    public PackageActionResults() {}
    
    public PackageActionResults(PackageActionResults results)
    {
        this.totalCount = results.getTotalCount();
        this.actionCount = results.getActionCount();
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
        totalCount++;
    }
    
    /**
     * The variants that take an amount update the counter under this object's lock.
     */
    public void stepTotalCount(int count)
    {
        synchronized (this)
        {
            totalCount += count;
        }
    }
    
    public void stepActionCount()
    {
        actionCount++;
    }

    public void stepActionCount(long count)
    {
        synchronized (this)
        {
            actionCount += count;
        }
    }
    
    public void showActionResultBox(String pattern)
    {
        // The pattern gets the action count as {0} and the total as {1}, both passed as strings so
        // MessageFormat applies no number grouping.
        MessageBox.message(MessageFormat.format(pattern, String.valueOf(getActionCount()),
                String.valueOf(getTotalCount())));
    }

    public void showActionResult(String pattern)
    {
        String message = MessageFormat.format(pattern, String.valueOf(getActionCount()),
                String.valueOf(getTotalCount()));
        MainWindow.get().setStatusBarText((short) 0, message);
    }
    
    public void showFilterResult(String pattern)
    {
        // With a total of 100 and 70 tickets left in the package, {0} becomes 70 and {1} becomes
        // 30.
        long tc = TicketPackage.get().getTicketCount();
        String message = MessageFormat.format(pattern, String.valueOf(tc),
                String.valueOf(getTotalCount() - tc));
        MainWindow.get().setStatusBarText((short) 0, message);
    }
    
    public void showFilterResultBox(String pattern)
    {
        long tc = TicketPackage.get().getTicketCount();
        MessageBox.message(MessageFormat.format(pattern, String.valueOf(tc),
                String.valueOf(getTotalCount() - tc)));
    }
}
