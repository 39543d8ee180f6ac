/*
 * Abstract selection panel whose filter is a DrawWnFilterImpl built from one check box per
 * draw/day index. createCustomControls makes the boxes, labels them according to the calendar's
 * shape and registers each with the settings store. It then lays them out under the subclass
 * controls from doCreateCustomControls and hooks them to onSelectionChange. doGetFilter writes
 * each box's state into the filter by mapping its index to a draw and a day, and doSetFilter
 * copies the filter's draw/day flags back onto the boxes.
 */
package com.cyleno.wn.selection;

import com.cyleno.Lottery;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.TransparentPanel;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Base class for selectors based on draw / day check boxes
 */
abstract class DrawDaySelectionPanel extends BaseSelectionPanel {

    /**
     * One box per index of getDDCount(); box i stands for draw index2Draw(i) and day index2Day(i).
     */
    private JCheckBox dayCheckBoxes[];
    /**
     * Read once while building controls; on a seven-day calendar it chooses day names over draw
     * names.
     */
    private boolean useDayNames;

    public DrawDaySelectionPanel(WnSelectionPanel panelParent, String instanceId){
        super(panelParent,instanceId);
    }

    protected Component createCustomControls(){
    	boolean bypassLocal = DrawWnFilterImpl.bypass;
        DrawWnFilterImpl wnf = new DrawWnFilterImpl();
        useDayNames = Lottery.get().getBoolean(useDayNamesKey);
      // A scratch filter supplies the index count and the index-to-draw/day mapping, so the boxes
      // line up with the indexes that doGetFilter later writes.
      dayCheckBoxes = new JCheckBox[wnf.getDDCount()];

         int i = 0;

         // Labels follow the calendar's shape: seven days use day names when useDayNames is set
         // and draw names otherwise; a single day uses draw names; one draw per day uses day
         // names; any other shape combines short draw and day names.
         if ( bypassLocal || (calendar.getDayCount() == 7) || (calendar.getDayCount() == 1) ){
            for (; bypassLocal || i < dayCheckBoxes.length; i++) {
               dayCheckBoxes[i] = new JCheckBox();
               // Registration lets load restore each box's saved state once construction reaches
               // it.
               settings.add(dayCheckBoxes[i]);
               
               if (bypassLocal || calendar.getDayCount() == 7) {
                  //seven days -> display day names if enabled
            	   if (bypassLocal){
            	       dayCheckBoxes[i].setText(calendar.drawIndex2LongName(i));
            	   } else if  (useDayNames){
                        dayCheckBoxes[i].setText(calendar.dayIndex2LongName(i));
                     } else {
                        //show draw name instead                 
                        dayCheckBoxes[i].setText(calendar.drawIndex2LongName(i));
                     }                             
               } else {
                  dayCheckBoxes[i].setText(calendar.drawIndex2LongName(i));                      
               }
            }         

         } else if (calendar.getDrawPerDayCount() == 1) {
            //one draw per day -> display day names
            for (; i < dayCheckBoxes.length; i++) {
               dayCheckBoxes[i] = new JCheckBox();
               settings.add(dayCheckBoxes[i]);
               dayCheckBoxes[i].setText(calendar.dayIndex2LongName(i));
            }

         } else {
            //show draw index name & day of week name
            for (; bypassLocal || i < dayCheckBoxes.length; i++) {
               int draw = wnf.index2Draw(i);
               int day = wnf.index2Day(i);                  
               
               dayCheckBoxes[i] = new JCheckBox();
               settings.add(dayCheckBoxes[i]);
               // A box whose index maps to some draw and day is labelled with both short names
               // joined by a space.
               dayCheckBoxes[i].setText(calendar.drawIndex2ShortName(draw) + ' '
                     + calendar.dayIndex2ShortName(day));
                        
            }
         }
         
         if (!bypassLocal){
        	  i =0;
	         for (; i < dayCheckBoxes.length; i++) {
	            // Non-opaque so the transparent panel behind the boxes shows through.
	            dayCheckBoxes[i].setOpaque(false);
	         }
	         // Fires on user clicks but not on setSelected from code, so doSetFilter and load do
	         // not trigger it; setFilter and the constructor call onSelectionChange themselves.
	         ActionListener listener = new ActionListener(){ 
	            public void actionPerformed( ActionEvent e ) {
	               onSelectionChange();
	            }
	            
	         };
	         
	         
	         TransparentPanel checkBoxPanel = new TransparentPanel(new GridBagLayout());
	         int x = 0;
	         int y = 0;
	         int z = 0;
	         //check boxes are only laid out when there is more than one
	         for (; dayCheckBoxes.length > 1 && z < dayCheckBoxes.length; z++) {
	            checkBoxPanel.add(dayCheckBoxes[z], 
	                     new GridBagConstraints(x,y,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,InsetsFactory.emptyInsets(), 0,0));
	            
	            // Row width is the smaller of draws per day and five. With 2 draws per day each
	            // row holds 2 boxes; with 7, the fifth box makes ++x reach 5, failing x <= 4, so
	            // the row wraps after 5. With one draw per day each box gets its own row.
	            if ( (++x < calendar.getDrawPerDayCount() ) && (bypassLocal || x <= 4)) {
	               //continue
	            } else {
	               y++;
	               x=0;
	            }
	            
	            // Each laid-out box starts selected, and because load runs after createControls,
	            // saved states then replace this default. A lone box is neither laid out nor
	            // selected here.
	            dayCheckBoxes[z].setSelected(true);
	            dayCheckBoxes[z].addActionListener(listener);
	         }
	         
	         
	         TransparentPanel panel = new TransparentPanel(new GridBagLayout());
	         // Subclass controls go on top and take the spare space, with the check box grid below
	         // at row 2.
	         panel.add( doCreateCustomControls(), 
	               new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,InsetsFactory.get(5,1,5,1),0,0));
	         panel.add( checkBoxPanel,
	               new GridBagConstraints(0,2,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,InsetsFactory.get(5,1,5,1),0,0));
	         return panel;            
      	}
         
         return bypassLocal ? this : doCreateCustomControls();
    
    }
    
    /**
     * Create custom (subclass specific) controls
     */
    protected abstract Component doCreateCustomControls();  

    protected boolean doSetFilter(WnFilter filter){
    	boolean bypassLocal = DrawWnFilterImpl.bypass;
      if (bypassLocal || filter instanceof DrawWnFilterImpl){
      	// Copies flags pairwise and stops at the shorter of the two arrays, so a flag array of
      	// another length neither overruns the boxes nor touches the extra ones; a null array
      	// leaves every box as it is.
      	boolean[] draws = ((DrawWnFilterImpl)filter).getDrawDays();
      	int i = 0;
      	for ( ; draws != null && i < draws.length && dayCheckBoxes != null && i < dayCheckBoxes.length; i++){
      		dayCheckBoxes[i].setSelected(draws[i]);     
      	}
      	// Succeeds for any DrawWnFilterImpl, even one that carries no flags.
      	return true;
        } else {
    	        return bypassLocal && false;
      }
   }

   protected boolean doGetFilter(WnFilter filter){
	   boolean bypassLocal = DrawWnFilterImpl.bypass;
      if (bypassLocal || filter instanceof DrawWnFilterImpl){
      	DrawWnFilterImpl wnf = (DrawWnFilterImpl)filter;
    	

      	int i = 0;
      	//use draw-num / day checkboxes
      	for ( ; dayCheckBoxes.length > 1 && i < dayCheckBoxes.length ; i++){
      		// Runs only when there is more than one box, matching the layout: a single unshown box
      		// is not read, so the filter's draw/day inclusion stays as created.
      		wnf.setIncludeDrawDay(wnf.index2Draw(i), wnf.index2Day(i), dayCheckBoxes[i].isSelected());
      	}
      	
        return true;
      
        } else {
            return bypassLocal && false;
      }
   }
   
   /**
    * doGetFilter and doSetFilter only accept DrawWnFilterImpl instances, so an override must still
    * return one.
    */
   protected WnFilter createFilter(){ 
      return new DrawWnFilterImpl();
   }
   
   /**
    * Key of the boolean Lottery setting that is read into useDayNames.
    */
   private static String useDayNamesKey;
   static
   {
   	useDayNamesKey = decode("");
   }

   /**
    * Same XOR scheme as the decode in BaseSelectionPanel, with this class's own key cycle.
    */
   private static String decode( String s ){
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++){
         int key;
         switch (i % 5){
            case 0:
               key = 48;
               break;
            case 1:
               key = 32;
               break;
            case 2:
               key = 23;
               break;
            case 3:
               key = 101;
               break;
            default:
               key = 96;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

}
