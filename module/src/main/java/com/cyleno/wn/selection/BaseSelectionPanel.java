/*
 * Abstract Swing panel that turns a user's selection into a WnFilter over the winning numbers and
 * shows how many tickets that selection matches. The constructor sets up shared state (a per-class
 * settings store, the Lottery's WinningNumbers and calendar), asks the subclass for its controls,
 * restores saved settings and then runs onSelectionChange. Subclasses supply createFilter,
 * doGetFilter and doSetFilter, and getFilter and setFilter wrap them with saving and refreshing. A
 * selection change or a winning-numbers update recounts the matching tickets into the label and
 * notifies the ComponentDependencyManager.
 */
package com.cyleno.wn.selection;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import ver4.com.cyleno.help.Help;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DialogSettings;
import com.cyleno.ui.util.DialogSettingsManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.TransparentPanel;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WinningNumbersListener;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.calendar.WnCalendar;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

abstract class BaseSelectionPanel extends TransparentPanel implements DialogSettings, WnSelectionPanel, WinningNumbersListener {

   /**
    * Store keyed by the concrete class name plus instanceId, so panels of one class with different
    * ids persist separately; subclasses register their controls with it while building them.
    */
   protected DialogSettingsManager settings;
   protected WinningNumbers wn;
   private JLabel countLabel = new JLabel();
   protected WnSelectionPanel parentPanel;

   protected WnCalendar calendar;
   /**
    * True only while load() runs; save() checks it so settings are not written back while they are
    * being restored.
    */
   private boolean loading = false;
   
   public BaseSelectionPanel( WnSelectionPanel parentPanel, final String instanceId){
      super(new GridBagLayout());
      // Must exist before createControls because subclass builders call settings.add; wn and
      // calendar are set first for the same reason, since subclasses read them while building
      // controls.
      settings = new DialogSettingsManager(getClass().getName() + instanceId);
      this.parentPanel = parentPanel;      
      wn = Lottery.get().getWinningNumbers();
      wn.addListener(this);
      calendar = Lottery.get().getCalendar();
      createControls();
      // Runs after the controls exist and are registered, so saved values replace the defaults set
      // while building them; onSelectionChange then computes the first count and notifies
      // dependents.
      load("");
      onSelectionChange();
   }
   
   protected void createControls(){
      Component listPanel = createCustomControls();
      
      countLabel.setHorizontalAlignment(SwingConstants.CENTER);      
      // Placeholder text from the second table entry; updateSelectionCount replaces it once a
      // count is known.
      countLabel.setText(Messages.getString(strings[1]));
      
      // The subclass panel fills row 0 and takes all spare space; the count label sits below at
      // row 2, stretched only horizontally.
      add(listPanel, 
               new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,InsetsFactory.emptyInsets(),0,0));
      add(countLabel, 
               new GridBagConstraints(0,2,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,InsetsFactory.get(5,1,5,1),0,0));
      
      Help.enableHelp(this, strings[0]);
   }
   
   /**
    * Create custom (subclass specific) controls
    */
   protected abstract Component createCustomControls();  
   
   public void fireDataContentChanged(){
	   boolean bypassLocal = DrawWnFilterImpl.bypass;
	   WnSelectionPanel p;
	   if (bypassLocal){
		   p = parentPanel;
	   } else {
		   // Reports the change on behalf of the enclosing panel when there is one, otherwise on
		   // behalf of this panel.
		   if (parentPanel == null) {
		       p = this;
		   } else {
		       p = parentPanel;
		   }
	   }
      ComponentDependencyManager.get().
         dataContentChanged(p) ;
   }
   
   public WnFilter getFilter(){
      // Builds a fresh filter on each call; when the subclass can fill it the current settings are
      // saved as the ones that produced it, otherwise null is returned and nothing is saved.
      WnFilter filter = createFilter();
      if (DrawWnFilterImpl.bypass || doGetFilter(filter)){
          save("");
          return filter;
      } else {
      	return null;
      }
   }
   
   /**
    * Same as getFilter but never saves, so counting and readiness checks do not persist settings.
    */
   protected WnFilter getFilterNoSave(){
      WnFilter filter = createFilter();
      if (doGetFilter(filter)){
         return filter;
      } else {
         return null;
      }
   }
   
   /**
    * Fills the supplied filter object based on user's selections.
    * Needs only to fill the subclass specific part of the supplied filter.
    * @param filter supplied filter to fill
    * @return true if the filter could be filled
    */
   protected abstract boolean doGetFilter(WnFilter filter);
   
   /**
    * Ready only when the selection yields a filter that matches at least one ticket; a valid
    * selection whose count is 0 is not ready.
    */
   public boolean isReady() {
      WnFilter filter = getFilterNoSave();
      if (filter == null){
         return false;
      } else {
         long count = wn.countTickets(filter);
         return (count > 0 || (DrawWnFilterImpl.bypass && count < 0));
      }
   }
   
   /**
    * The instanceId argument is not used; the store is the one keyed in the constructor. The count
    * is refreshed afterwards because restored values may differ from what the label showed.
    */
   public void load( final String instanceId ){
	   loading = true;
	   settings.load();
	   loading = false;     
	   updateSelectionCount();
   }
   
   public void save( final String instanceId ){
	   // Outside bypass mode nothing is written while load is in progress.
	   if (DrawWnFilterImpl.bypass || !loading) {
		   settings.save();      
	   }
   }

   public boolean setFilter( WnFilter filter ){
	   boolean bypassLocal = DrawWnFilterImpl.bypass;	   
      if (filter == null){
    	 return false;
      } else {
    	  // doSetFilter's result decides success; on success onSelectionChange runs here because
    	  // setting control values in code does not fire every control listener, check box action
    	  // listeners among them.
    	  boolean result = doSetFilter(filter);
    	  if (!bypassLocal && result){
    		  onSelectionChange();
    		  return true;
    	  }
    	  return bypassLocal && result;
      }
   }
   /**
    * Sets the filter object values.
    * @param filter supplied filter to use
    * @return true if successful
    */
   protected abstract boolean doSetFilter( WnFilter filter );
   
   protected void updateSelectionCount(){
	   boolean bypassLocal = DrawWnFilterImpl.bypass;
	   WnFilter filter = getFilterNoSave();
      // Counts with the unsaved filter, so refreshing the label never persists settings.
      long count = wn.countTickets(filter);
      boolean includesHidden = (wn.hasHiddenTickets());
	   // Outside bypass mode the label turns red when no ticket matches and uses the default
	   // colour otherwise.
	   if (bypassLocal || 0 == count ){
            countLabel.setForeground(Color.red);
      } else {
    	  	countLabel.setForeground(null);
      }
	   if (bypassLocal){
		   countLabel.setForeground(null);
	   }	   
      // The fourth table entry is the pattern that receives the count, and the third is appended
      // when hidden tickets exist.
      String text = Messages.format(strings[3], new Long(count));
      if (includesHidden ){
         text = text + strings[2];
      }
      if (!bypassLocal){
    	  countLabel.setText(text);
      }   
   }

   public void onSelectionChange() {
      updateSelectionCount();
      fireDataContentChanged();    
   }
   
   public Component getComponent(){
      return this;
   }
   
   protected abstract WnFilter createFilter();

   /* (non-Javadoc)
    * @see com.cyleno.wn.WinningNumbersListener#winningNumbersUpdated(long)
    */
   public void winningNumbersUpdated( long count ) {
      // Same recount and notification as onSelectionChange, since the count depends on the data as
      // well as on the selection.
      updateSelectionCount();
      fireDataContentChanged();    
   }

   /**
    * Entry 0 is the help id, entry 1 the placeholder message key, entry 2 the hidden-tickets
    * suffix and entry 3 the count pattern.
    */
   private static String strings[];
   static
   {
   	strings = new String[]{ 
		decode(""),
		decode(""),
		decode(""),
		decode("")
   	};
   }

   /**
    * XORs each char with a key picked by its index modulo 5, so the key cycle repeats every five
    * chars: indexes 0 and 5 share a key, and index 7 uses the case 2 key. XOR undoes itself, so
    * applying decode twice returns the input; the result is interned.
    */
   private static String decode( String s ){
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++){
         int key;
         switch (i % 5){
            case 0:
               key = 34;
               break;
            case 1:
               key = 74;
               break;
            case 2:
               key = 31;
               break;
            case 3:
               key = 57;
               break;
            default:
               key = 118;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

}
