/*
 * Keeps the list of ticket statistics modules, the winning-number filter picked in an options
 * dialog, and the property listeners that are told about the visible modules. customize() shows a
 * fresh filter panel, then takes its filter and fires a change carrying the current visible
 * modules. winningNumbersUpdated() fires the same change. getWnTickets() reads tickets from the
 * lottery's winning numbers through the stored filter. Listener support is created only on the
 * first add, so no event fires until a listener has registered.
 */
package com.cyleno.stats;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.ui.util.AbstractOptionsPanelImpl;
import com.cyleno.ui.util.DialogSettingsManager;
import com.cyleno.util.CustomizableModuleList;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WinningNumbersListener;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

/**
 * List of ticket statistics modules. It also implements module customizer and
 * mantains "visible modules" array depending on user customized settings.
 * 
 */
public class TicketStatsModuleList extends CustomizableModuleList implements WinningNumbersListener
{
	public static final String PROP_VISIBLE_MODULES=decode("", new int[]{105,31,18,65,18}).intern();
	
	private PropertyChangeSupport changeSupport;
	
	/**
	 * The initial filter comes from a panel that loads saved dialog settings as it is built, so it
	 * starts from the last saved selection.
	 */
	private WnFilter wnFilter=(new FilterOptionsPanel()).selectionPanel.getFilter();
	
	/**
	 * Decodes a string constant by XOR with the cyclic key
	 */
	private static String decode(String s, int[] key)
	{
		char[] cs = s.toCharArray();
		// The key index wraps by modulo: with a 5-entry key, the sixth char is XORed with key[0]
		// again.
		for (int i = 0; i < cs.length; i++)
			cs[i] = (char) (cs[i] ^ key[i % key.length]);
		return new String(cs);
	}
	
	public TicketStatsModuleList()
	{
		super(decode("", new int[]{105,31,18,65,18}).intern());
	}
	
	/**
	 * Adds new property change listener
	 * 
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// Lazy creation keeps the list free of listener support until it is needed.
		if (changeSupport==null)
			changeSupport=new PropertyChangeSupport(this);
		
		changeSupport.addPropertyChangeListener(listener);
	}
	
	/**
	 * Removes property change listener
	 * 
	 * @param listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		// Before any listener is added there is nothing to remove.
		if (changeSupport==null) return;
		
		changeSupport.removePropertyChangeListener(listener);
	}
	
	/**
	 * @see com.cyleno.util.CustomizableModuleList#customize()
	 */
	public void customize()
	{
		FilterOptionsPanel ofp = new FilterOptionsPanel();
		super.customize(Messages.getString(decode("", new int[]{105,31,18,65,18}).intern()), ofp, decode("", new int[]{105,31,18,65,18}).intern());
		
		// The filter is taken from the new panel after the dialog call returns.
		wnFilter=ofp.selectionPanel.getFilter();
		List visibleModules=super.getVisibleModules();
		
		if (changeSupport==null) return;
		
		// An old value of null makes PropertyChangeSupport fire every time, since it skips only
		// equal non-null old and new values.
		changeSupport.firePropertyChange(
				PROP_VISIBLE_MODULES, null, visibleModules);
	}
	
	/**
	 * Gets list of winning tickets
	 * 
	 * @return
	 */
	public List getWnTickets()
	{
		WinningNumbers wn=Lottery.get().getWinningNumbers();
		
		// A null filter means all tickets are returned unfiltered.
		if (wnFilter==null)
			return wn.getTickets();
		else
			return wn.getTickets(wnFilter);
	}
	
	/**
	 * @return array of visible statistics modules
	 */
	public WnStatsModule[] getModules()
	{
		List visibleModules = super.getVisibleModules();
		
		WnStatsModule[] res=new WnStatsModule[visibleModules.size()];
		// The array is presized, so toArray fills it in place.
		visibleModules.toArray(res);
		
		return res;
	}

	/**
	 * @see com.cyleno.wn.WinningNumbersListener#winningNumbersUpdated(long)
	 */
	public void winningNumbersUpdated(long windowHandle)
	{
		List visibleModules=super.getVisibleModules();
		
		if (changeSupport==null) return;
		
		changeSupport.firePropertyChange(
				PROP_VISIBLE_MODULES, null, visibleModules);
	}
	
	/**
	 * Options panel for setting Winning Numbers filter
	 */
	private static class FilterOptionsPanel extends AbstractOptionsPanelImpl
	{
		private WnSelectionPanel selectionPanel;
		private DialogSettingsManager settingsManager=new DialogSettingsManager(decode("", new int[]{10,89,44,116,59}).intern());
		
		
		public FilterOptionsPanel()
		{
			super();
			
			setLayout(new BorderLayout());
			
			selectionPanel=Lottery.get().getCalendar().createSelectionPanel(2,null);
			
			super.add(selectionPanel.getComponent(), decode("", new int[]{10,89,44,116,59}).intern());
			
			// The panel is registered before load() so that the saved settings reach it.
			settingsManager.add(selectionPanel);
			settingsManager.load();
		}

		/**
		 * @see com.cyleno.ui.util.AbstractOptionsPanelImpl#apply()
		 */
		public void apply()
		{
			settingsManager.save();
		}
	}
}
