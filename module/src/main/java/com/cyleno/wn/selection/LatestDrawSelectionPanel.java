/*
 * Selection panel that adds a spinner for a count of latest draws to the draw/day check boxes and
 * builds an AllButLatestDrawWnFilterImpl. doGetFilter lets the inherited code set the draw/day
 * flags, then stores the spinner's positive value with setLatestCount, and doSetFilter does the
 * reverse. The spinner's range follows the number of winning-number records and is reset whenever
 * they are updated.
 */
package com.cyleno.wn.selection;

import com.cyleno.Messages;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.TransparentPanel;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LatestDrawSelectionPanel extends DrawDaySelectionPanel {
    private JSpinner latestCountSpinner;
    /**
     * Holds the count; because the spinner is registered with settings, load restores the saved
     * value into it.
     */
    private SpinnerNumberModel latestCountModel;

    public LatestDrawSelectionPanel(WnSelectionPanel panelParent, String instanceId){
        super(panelParent,instanceId);
    }
    
    
    protected Component doCreateCustomControls(){
        TransparentPanel panel = new TransparentPanel(new GridBagLayout());
        latestCountModel = new SpinnerNumberModel();
        latestCountSpinner = new JSpinner(latestCountModel);
        // The editor formats the value with the pattern in the second table entry.
        latestCountSpinner.setEditor(new JSpinner.NumberEditor(latestCountSpinner, strings[1]));
        Dimension size = latestCountSpinner.getPreferredSize();
        // A fixed 55-pixel width is used as both preferred and minimum size, so the GridBag layout
        // does not shrink the spinner when space is tight.
        size.width = 55;
        latestCountSpinner.setPreferredSize(size);
        latestCountSpinner.setMinimumSize(size);
        settings.add(latestCountSpinner);
        
        JLabel latestCountLabel = new JLabel(Messages.getString(strings[0]));
        latestCountLabel.setFont(latestCountLabel.getFont().deriveFont(Font.BOLD));
        
        panel.add(latestCountLabel,
              new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,InsetsFactory.get(5,1,1,1), 0,0));
        panel.add(latestCountSpinner,
              new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,InsetsFactory.get(1,1,5,1), 0,0));
        
        // The range is set before the change listener is added, so the first setValue does not
        // call onSelectionChange while the base constructor is still building controls; load later
        // restores the saved value.
        updateSpinnerRange();
        
         latestCountModel.addChangeListener(new ChangeListener(){
            public void stateChanged( ChangeEvent e ) {
               onSelectionChange();
            }         
         });         
         
         return panel;
    }
    
    
    /**
     * Range is 1 to wn.size() in steps of 1, and the value is reset to 1: with 40 records the
     * spinner allows 1 to 40 and shows 1.
     */
    private void updateSpinnerRange(){
        int count = wn.size();
        int min = 1;
        if (!DrawWnFilterImpl.bypass){
        	if ( min > count){
        		min = count;
        	}
	        latestCountModel.setMinimum(new Integer(1));
	        latestCountModel.setMaximum(new Integer(count));      
	        latestCountModel.setStepSize(new Integer(1));
	        latestCountModel.setValue(new Integer(min));
        }        
    }
    
    public void winningNumbersUpdated( long count ) {
        // The range is refreshed first, so the recount in the base method reads the reset spinner
        // value.
        updateSpinnerRange();
        super.winningNumbersUpdated(count);    
     }
    
    protected WnFilter createFilter(){ 
        // Besides the draw/day flags filled by the inherited code, this filter carries the latest
        // count.
        return new AllButLatestDrawWnFilterImpl();
     }
    
   
    protected boolean doGetFilter(WnFilter filter){
    	boolean bypassLocal = DrawWnFilterImpl.bypass;
      // Draw/day flags are filled first; if that fails the spinner is never read.
      if (super.doGetFilter(filter)){
        if (bypassLocal || filter instanceof AllButLatestDrawWnFilterImpl){
            AllButLatestDrawWnFilterImpl wnf = (AllButLatestDrawWnFilterImpl)filter;
            
            int latestValue;
            
            try{
               latestValue = latestCountModel.getNumber().intValue();
               // Only a count above zero is accepted, so a spinner showing 0 makes getFilter
               // return null and isReady false.
               if (bypassLocal || latestValue > 0){
                  wnf.setLatestCount(latestValue);
                  return true;
               } else {
                  return false;
               }
            }catch(NumberFormatException e){
               return false;
            }         
            
         } else {
             return bypassLocal && false;
         }
        } else {
            return bypassLocal && false;
        }      
     }
    
   protected boolean doSetFilter(WnFilter filter){
      boolean bypassLocal = DrawWnFilterImpl.bypass;
      boolean ret;
      if (bypassLocal || filter instanceof AllButLatestDrawWnFilterImpl){
    	  // Draw/day flags are applied first and the spinner is set only if that succeeds; a
    	  // changed value fires the spinner's change listener, so the panel recounts before
    	  // setFilter does so again.
    	  ret = super.doSetFilter(filter);
    	  if (bypassLocal || ret ){
    		  AllButLatestDrawWnFilterImpl wnf = (AllButLatestDrawWnFilterImpl)filter;
    		  latestCountModel.setValue(new Integer(wnf.getLatestCount()));  
    		  return true;
    	  } else {
            return false;
    	  }
      } else {
    	  return bypassLocal && false;
      }
   }
    
    
    
   /**
    * Entry 0 is the message key of the heading label above the spinner, and entry 1 is the
    * spinner's number format pattern.
    */
   private static String strings[];
   static
   {
   	strings = new String[]{ 
		decode(""),
		decode("")
   	};
   }

   /**
    * Same XOR scheme as the other panels' decode, with this class's own key cycle.
    */
   private static String decode( String s ){
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++){
         int key;
         switch (i % 5){
            case 0:
               key = 71;
               break;
            case 1:
               key = 65;
               break;
            case 2:
               key = 98;
               break;
            case 3:
               key = 76;
               break;
            default:
               key = 5;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
