/*
 * Base Swing panel for the settings of one filter, hosted by a Dialog. initialize stores the
 * dialog, has the subclass build its controls, and then darkens the backgrounds. Subclasses turn
 * their controls into a TicketFilter and copy values to and from FilterParameters. Controls passed
 * to remember are collected for callers, and registered listeners hear panelChanged whenever
 * firePanelChanged runs. The static lookupStrings, filled in the static initializer, supply the
 * default settings version and a look-and-feel name that turns darkening off.
 */
package com.cyleno.filter;

import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.util.UtilFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

public abstract class AbstractFilterPanel extends JPanel {

	/**
	 * Static, so a single value is shared by all panels, modules, parameters and ticket filters. A
	 * value of 0 selects their normal paths.
	 */
	public static int mode;
	protected Dialog parentDialog;
	private List controlsToRemember = new ArrayList();
	private List listeners = new ArrayList();
	protected boolean defaultLeaveTickets = true;
	/**
	 * Instance initializers run only after class initialization, so the static block has already
	 * filled lookupStrings[0] here.
	 */
	protected String settingsVersion = lookupStrings[0];
	protected FilterNature nature;
	
	public AbstractFilterPanel() {
		super(new GridBagLayout());
	}
	
	public abstract String getTitle();
	
	public void initialize(Dialog aDlg) {
		parentDialog = aDlg;
		// When mode is 0, the controls are built first. On a Mac the method returns before
		// makeDarker, so the panel keeps its default colours.
		if(0 == mode)
		{
			createControls(this);
			
			if(UtilFactory.isMac())
				return;
		}
		makeDarker(this);
	}
	
	protected abstract void createControls(JPanel pan);
	
	public abstract TicketFilter buildTicketFilter(boolean bWarning);
	
	protected boolean validateControls(){
		return true;
	}
	
	//events
	public void afterApply() {
	}
	public void afterPreview() {
	}
	public void afterOk() {
	}
	public void beforeDispose() {
	}
	
	public abstract String getHelpId();
	
	//parameters
	public abstract void useParameters(FilterParameters params);
	public abstract void fillParameters(FilterParameters params);
	
	protected void remember(Object aControl) {
		controlsToRemember.add(aControl);
	}
	public List getControlsToRemember() {
		return controlsToRemember;
	}
	
	public boolean beforeShow() {
		return true;
	}
	
	public void setDependency(ComponentDependencyManager aDependencyManager, JComponent aControl){
	}
	
	public boolean getDefaultLeaveTickets() {
		return defaultLeaveTickets;
	}
	
	public String getSettingsVersion(){
		return settingsVersion;
	}
	
	/**
	 * Lowers each RGB channel by 20 with a floor of 0, so (238,238,238) becomes (218,218,218) and
	 * (10,30,40) becomes (0,10,20). Only JPanels are recoloured themselves. Radio buttons and
	 * check boxes take their parent's new colour, and other containers recurse, each darkening its
	 * own background. Nothing changes when the current look and feel's name equals
	 * lookupStrings[1].
	 */
	protected void makeDarker(Container aParent) {
		if(! lookupStrings[1].equals(UIManager.getLookAndFeel().getName())){
			Color olColor = aParent.getBackground();
			Color color = new Color(
				Math.max(0, olColor.getRed() - 20), 
				Math.max(0, olColor.getGreen() - 20),
				Math.max(0, olColor.getBlue() - 20));
			if(aParent instanceof JPanel)
				aParent.setBackground(color);
			for (int i = 0, count = aParent.getComponentCount(); i < count; i++) {
				Component control = aParent.getComponent(i);
				// Radio buttons and check boxes are Containers too, so this test has to come first
				// to stop them being recursed into.
				if(true == (control instanceof JRadioButton || control instanceof JCheckBox))
					control.setBackground(color);
				else if(control instanceof Container)
					makeDarker((Container)control);
			}
		}
	}
	
	protected void setTitle(String aTitle) {
		// When mode is 0 and no dialog is set yet, the title is dropped without any error.
		if(0 == mode){
			if(null == parentDialog)
				return;
		}
		parentDialog.setTitle(aTitle);
	}
	
	protected void pack() {
		// Same guard as in setTitle: without a dialog, packing is skipped.
		if(0 == mode){
			if(null == parentDialog)
				return;
		}
		parentDialog.pack();
	}
	
	/**
	 * Lazily created and cached in the same way as AbstractFilterModule.getNature.
	 */
	public FilterNature getNature() {
		if(0 == mode)
		{
			if(nature == null)
				nature = createNature();
		}
		return nature;
	}
	
	protected FilterNature createNature() {
		return new AbstractFilterModule.DefaultNature();
	}
	
	//listeners
	public static interface Listener {
		public void panelChanged();
	}
	public void addListener(Listener aListener) {
		listeners.add(aListener);
	}
	public void removeListener(Listener aListener) {
		listeners.remove(aListener);
	}
	/**
	 * Notifies listeners in the order they were registered. Adding or removing a listener from
	 * inside panelChanged makes the ArrayList iterator throw ConcurrentModificationException.
	 */
	protected void firePanelChanged() {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			Listener listener = (Listener) it.next();
			listener.panelChanged();
		}
	}
	
	/**
	 * Private static constants
	 */
	private static String[] lookupStrings = new String[2];
	
	/**
	 * Adapt the max and min controls of the panel to tracked ranges
	 * @param aKey the tracked range key
	 * @param aMinRangeModel the model of the minimum value
	 * @param aMaxRangeModel the model of the maximum value
	 */
	protected void useTrackedRanges(String aKey, SpinnerNumberModel aMinRangeModel, SpinnerNumberModel aMaxRangeModel) {
		// Acts only when the tracker holds both bounds for the key. Each bound is rounded by
		// adding 0.5 and truncating (3.5 becomes 4, 3.4 becomes 3). It is then applied only if it
		// falls within its own model's inclusive minimum and maximum, so an out-of-range tracked
		// value leaves that spinner as it is. The models need Integer bounds or the casts fail.
		FilterRangeTracker tracker = FilterRangeTracker.getDefault();
		if(tracker.isMinRangeSet(aKey) && tracker.isMaxRangeSet(aKey)){
			Integer theMinRange = new Integer((int)(tracker.getMinRange(aKey)+0.5));
			Integer theMaxRange = new Integer((int)(tracker.getMaxRange(aKey)+0.5));
			if(theMinRange.compareTo((Integer)aMinRangeModel.getMinimum()) >= 0 && theMinRange.compareTo((Integer)aMinRangeModel.getMaximum()) <= 0)
				aMinRangeModel.setValue(theMinRange);
			if(theMaxRange.compareTo((Integer)aMaxRangeModel.getMinimum()) >= 0 && theMaxRange.compareTo((Integer)aMaxRangeModel.getMaximum()) <= 0)
				aMaxRangeModel.setValue(theMaxRange);
		}
	}
	
	static {
		// Each character is XORed with a mask picked by its position modulo 5, cycling through 20,
		// 91, 91, 31, 8. The string is rebuilt one character at a time and then interned.
		String
			firstEncoded = "",
			secondEncoded = "";
		
		String target = firstEncoded;
		
		for (int i = 0, ch, st, len = target.length(); i < len; i++) {
			int byteMask;
			switch(i % 5) {
			default:
			case 0: byteMask = 20; break; 
			case 1: byteMask = 91; break;
			case 2: byteMask = 91; break;
			case 3: byteMask = 31; break; 
			case 4: byteMask = 8; break;
			}
		
			st = target.charAt(i);
			ch = (st ^ byteMask);
			target = target.substring(0, i) + ((char) ch) + target.substring(i + 1);
		}
		lookupStrings[0] = target.intern();
		
		// The second string is decoded with the same mask cycle and fills lookupStrings[1].
		target = secondEncoded;
		for (int i = 0, ch, st, len = target.length(); i < len; i++) {
			int byteMask;
			switch(i % 5) {
			default:
			case 0: byteMask = 20; break; 
			case 1: byteMask = 91; break;
			case 2: byteMask = 91; break;
			case 3: byteMask = 31; break; 
			case 4: byteMask = 8; break;
			}
		
			st = target.charAt(i);
			ch = (st ^ byteMask);
			target = target.substring(0, i) + ((char) ch) + target.substring(i + 1);
		}
		lookupStrings[1] = target.intern();
	
	}
	
}
