package com.cyleno.stats;

import com.cyleno.Messages;
import ver4.com.cyleno.help.Help;
import com.cyleno.print.TablePrinter;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.util.TransparentPanel;
import com.cyleno.util.UtilFactory;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>AbstractStatsDisplayer</code> is a base class for a displayer.
 *
 */
public abstract class AbstractStatsDisplayer extends TransparentPanel implements StatsDisplayer {
  
    protected String id;
    protected String displayName;
    private ArrayList listeners = new ArrayList(1);
     
    private boolean constructed = false;
    public static int suspendFlag = 0;

    /**
     * @return <code>String</code> ID of the displayer.
     */
    public String getId() {
        return id;
    }

    /**
     * @return <code>String</code> name of this stats displayer which is visible to the user.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return this instance of a <code>JComponent</code>.
     */
    public JComponent getComponent() {
        return this;
    }

    /**
     * Builds component for the first (constructing) refresh, using the provided parent.
     *
     * <p>
     * Together with if initialization (refresh) was not performed yet - does the following:
     * <UL>
     * <LI>Changes cursor to wait.</LI>
     * <LI>Calls <code>construct</code> method to create component.</LI>
     * <LI>Installs generic help key handler, using value returned by <code>getHelpId</code> to match the help item that should be displayed.</LI>
     * <LI>Restores cursor (to default).</LI>
     * <UL>
     * <br>
     * <code>construct</code> is not called next iterations.
     * <br>
     *
     * @param parent the parent.
     */
    protected abstract void construct(JComponent parent);

    /**
     * @return help system ID of the help topic associated with this displayer.
     * This ID is used in the <code>Help.enableHelpKey</code> method when installing help key handler.
     */
    protected abstract String getHelpId();

    /**
     * Override this method if this displayer is printable.
     * The default implementation returns false.
     * @return indication of whether this displayer can be printed.
     */
    public boolean isPrintable() {
        return false;
    }

    /**
     * Override this method if this displayer is printable.
     * The default implementation throws <code>UnsupportedOperationException</code>.
     * @param owner the owner of any modal print dialogs that are shown.
     */
    public void print(Component owner) {
        throw new UnsupportedOperationException(Messages.getString(errorMessages[1]));
    }

    /**
     * Override this method if this displayer is exportable.
     * The default implementation returns false.
     * @return indication of whether this displayer can be exported.
     */
    public boolean isExportable() {
        return false;
    }

    /**
     * Override this method if this displayer is exportable.
     * The default implementation throws <code>UnsupportedOperationException</code>.
     * @param owner the owner of any modal dialogs that are shown.
     */
    public void export(Component owner) {
        throw new UnsupportedOperationException(Messages.getString(errorMessages[1]));
    }

    /**
     * @return a <code>String</code> name of this stats displayer.
     */
    public String toString() {
        return getDisplayName();
    }

    /**
     * Prints <code>table</code> contents.
     * @param table table to print.
     * @param portrait orientation flag passed to the table printer.
     * @param owner owner of the printing modal dialogues or <code>null</code>.
     */
    protected void printTable(JTable table, boolean portrait, JComponent owner) {
        printTable(getDisplayName(), table, portrait, owner);
    }

    /**
     * Prints <code>table</code> contents.
     * @param title the title passed to the table printer.
     * @param table table to print.
     * @param portrait orientation flag passed to the table printer.
     * @param owner owner of the printing modal dialogues or <code>null</code>.
     */
    protected void printTable(String title, JTable table, boolean portrait, JComponent owner) {
        TablePrinter.getDefault().print(title, table, owner, portrait);
    }

    /**
     * Exports <code>table</code> contents.
     * @param table table to export.
     */
    protected void exportTable(JTable table) {
        UtilFactory.exportTable(table);
    }

    /**
     * Refreshes the displayer.
     *
     * <p>
     * If <code>suspendFlag</code> is set to 0 - does the following:
     * <UL>
     * <LI>If initialization (refresh) is performed for the first time for this displayer yet:
     * <UL>
     * <li>Changes cursor to wait.</li>
     * <li>Calls <code>construct</code> method to create component.</li>
     * <li>Installs generic help key handler, using value returned by <code>getHelpId</code> to match the help item that should be displayed.</li>
     * <LI>Restores cursor (to default).</LI>
     * </UL>
     * </LI>
     * <LI>Performed refresh
     * <UL>
     * <li>Calls specific class-dependent <code>doRefesh</code> method to update the internal data and visual presentation.</li>
     * </UL>
     * </LI>
     * </UL>
     * Notifies listeners by sending an update event in case suspend flag is 0 or if attempt to update was not done, since suspend flag was set.
     */
    public void refresh() {
        if (suspendFlag == 0) {
            if (!constructed) {
                MainWindow.setWaitCursor(true);
                constructed = true;
                construct(this);
                Help.enableHelpKey(this, getHelpId());
                MainWindow.setWaitCursor(false);
            }
            doRefresh();
        }
        fireChangeEvent(); // Notify listeners in any case
    }

    /**
     * Causes displayer to do the actual refresh processing.
     */
    protected abstract void doRefresh();

    /**
     * Adds change listener for this displayer.
     * @param listener listener to notify.
     */
    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes change listener from this displayer's list of listeners.
     * @param listener listener to remove.
     */
    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Fires a change event to all registered listeners.
     */
    public void fireChangeEvent() {
        for (int i = 0; i < listeners.size(); i++)
            ((ChangeListener)listeners.get(i)).stateChanged(new ChangeEvent(this));
    }

    /* (non-Javadoc)
     * @see com.cyleno.stats.StatsDisplayer#canFilter()
     */
    public boolean canFilter() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.cyleno.stats.StatsDisplayer#isFilterReady()
     */
    public boolean isFilterReady() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.cyleno.stats.StatsDisplayer#filter(java.awt.Component)
     */
    public void filter(Component owner) {
        throw new IllegalStateException(errorMessages[0]);
    }

    /* (non-Javadoc)
     * @see com.cyleno.stats.StatsDisplayer#canPredict()
     */
    public boolean canPredict() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.cyleno.stats.StatsDisplayer#predict()
     */
    public void predict() {}

    private static String[] errorMessages;
    static {
        String[] strings = new String[2];
        String s0 = ""; //$NON-NLS-1$
        char[] cs0 = s0.toCharArray();
        for (int i = 0, n = cs0.length; i < n; i++) { cs0[i] = (char)(cs0[i] ^ (i%5==0?125:i%5==1?80:i%5==2?1:i%5==3?15:11));}
        strings[0] = new String(cs0).intern();
        String s1 = ""; //$NON-NLS-1$
        char[] cs1 = s1.toCharArray();
        for (int i = 0, n = cs1.length; i < n; i++) { cs1[i] = (char)(cs1[i] ^ (i%5==0?125:i%5==1?80:i%5==2?1:i%5==3?15:11));}
        strings[1] = new String(cs1).intern();
        errorMessages = strings;
    }
}
