/*
 * A dialog panel with two linked count spinners that together split the package's tickets: the
 * first starts at half the ticket count and the second shows the remainder. Each model's change
 * listener calls balance, which clamps the changed value and writes the ticket count minus it into
 * the other model, while the updating flag stops the echo back. CountSpinnerModel stores each
 * value under the settings version plus its own key in UserProperties. buildTicketFilter turns the
 * two parts into a RandomSelectionFilter. Message keys, the settings version and the help id all
 * come from one table built in the static initializer.
 */
package com.cyleno.filter.random;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.DialogSettings;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.util.UserProperties;

import java.awt.GridBagConstraints;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RandomSelectionPanel extends AbstractFilterPanel
{
	// controls
	JLabel startLabel = new JLabel();
	JLabel endLabel = new JLabel();
	JSpinner startSpinner = new JSpinner();
	JSpinner endSpinner = new JSpinner();
	CountSpinnerModel startModel, endModel;

	/**
	 * Set while balance rewrites a model, so the listener fired by that write returns at once
	 * instead of balancing back; beforeShow clears it before each showing.
	 */
	boolean updating = false;
	public String getSettingsVersion()
	{
		return super.getSettingsVersion();
	}

        private static String[] messageKeys;
        static
        {
            // Slots are used as follows: 0 settings version, 1 title key, 2 and 4 label texts, 3
            // and 5 the two models' property keys, 6 help id, 8 and 7 the start and end validation
            // messages.
            String[] keys = new String[9];
            
            String encoded0 = "";
            int length0 = encoded0.length();
            encoded0 = encoded0.substring(0,0+length0 >0 ?0+length0:0);

            // Each character is XORed with a mask picked by index mod 5 from a five-value cycle,
            // and the interned result fills the next slot; the same steps repeat for all nine
            // keys.
            char [] encodedChars0 = encoded0.toCharArray();			char [] decodedChars0 = new char[length0]; 			for(int i=0; i<length0; i++)
            {                   char hex = (char) (((i % 5) == 0) ? 0x70 : ((i % 5) == 1) ? 0x52 : ((i % 5) == 2) ? 0x7F : ((i % 5) == 3) ? 0x4D : 0x42);
            decodedChars0[i] = (char) (encodedChars0[i] ^ (hex)); 			}

            String  decoded0 = new String(decodedChars0);

            keys[0] = decoded0.intern();
           
            String encoded1 = "";
            int length1 = encoded1.length();
            encoded1 = encoded1.substring(0,0+length1 >0 ?0+length1:0);

            char [] encodedChars1 = encoded1.toCharArray();			char [] decodedChars1 = new char[length1]; 			for(int i=0; i<length1; i++)
            {               char hex = (char) (((i % 5) == 0) ? 0x70 : ((i % 5) == 1) ? 0x52 : ((i % 5) == 2) ? 0x7F : ((i % 5) == 3) ? 0x4D : 0x42);
            decodedChars1[i] = (char) (encodedChars1[i] ^ (hex)); 			}

            String  decoded1 = new String(decodedChars1);

            keys[1] = decoded1.intern();
          
            String encoded2 = "";
            int length2 = encoded2.length();
            encoded2 = encoded2.substring(0,0+length2 >0 ?0+length2:0);

            char [] encodedChars2 = encoded2.toCharArray();			char [] decodedChars2 = new char[length2]; 			for(int i=0; i<length2; i++)
            {               char hex = (char) (((i % 5) == 0) ? 0x70 : ((i % 5) == 1) ? 0x52 : ((i % 5) == 2) ? 0x7F : ((i % 5) == 3) ? 0x4D : 0x42);
            decodedChars2[i] = (char) (encodedChars2[i] ^ (hex)); 			}

            String  decoded2 = new String(decodedChars2);

            keys[2] = decoded2.intern();
          
            String encoded3 = "";
            int length3 = encoded3.length();
            encoded3 = encoded3.substring(0,0+length3 >0 ?0+length3:0);

            char [] encodedChars3 = encoded3.toCharArray();			char [] decodedChars3 = new char[length3]; 			for(int i=0; i<length3; i++)
            {               char hex = (char) (((i % 5) == 0) ? 0x70 : ((i % 5) == 1) ? 0x52 : ((i % 5) == 2) ? 0x7F : ((i % 5) == 3) ? 0x4D : 0x42);
            decodedChars3[i] = (char) (encodedChars3[i] ^ (hex)); 			}

            String  decoded3 = new String(decodedChars3);

            keys[3] = decoded3.intern();
           
            String encoded4 = "";
            int length4 = encoded4.length();
            encoded4 = encoded4.substring(0,0+length4 >0 ?0+length4:0);

            char [] encodedChars4 = encoded4.toCharArray();			char [] decodedChars4 = new char[length4]; 			for(int i=0; i<length4; i++)
            {               char hex = (char) (((i % 5) == 0) ? 0x70 : ((i % 5) == 1) ? 0x52 : ((i % 5) == 2) ? 0x7F : ((i % 5) == 3) ? 0x4D : 0x42);
            decodedChars4[i] = (char) (encodedChars4[i] ^ (hex)); 			}

            String  decoded4 = new String(decodedChars4);

            keys[4] = decoded4.intern();
            
            String encoded5 = "";
            int length5 = encoded5.length();
            encoded5 = encoded5.substring(0,0+length5 >0 ?0+length5:0);

            char [] encodedChars5 = encoded5.toCharArray();			char [] decodedChars5 = new char[length5]; 			for(int i=0; i<length5; i++)
            {               char hex = (char) (((i % 5) == 0) ? 0x70 : ((i % 5) == 1) ? 0x52 : ((i % 5) == 2) ? 0x7F : ((i % 5) == 3) ? 0x4D : 0x42);
            decodedChars5[i] = (char) (encodedChars5[i] ^ (hex)); 			}

            String  decoded5 = new String(decodedChars5);

            keys[5] = decoded5.intern();
          
            String encoded6 = "";
            int length6 = encoded6.length();
            encoded6 = encoded6.substring(0,0+length6 >0 ?0+length6:0);

            char [] encodedChars6 = encoded6.toCharArray();			char [] decodedChars6 = new char[length6]; 			for(int i=0; i<length6; i++)
            {               char hex = (char) (((i % 5) == 0) ? 0x70 : ((i % 5) == 1) ? 0x52 : ((i % 5) == 2) ? 0x7F : ((i % 5) == 3) ? 0x4D : 0x42);
            decodedChars6[i] = (char) (encodedChars6[i] ^ (hex)); 			}

            String  decoded6 = new String(decodedChars6);

           keys[6] = decoded6.intern();
             
            String encoded7 = "";
            int length7 = encoded7.length();
            encoded7 = encoded7.substring(0,0+length7 >0 ?0+length7:0);

            char [] encodedChars7 = encoded7.toCharArray();			char [] decodedChars7 = new char[length7]; 			for(int i=0; i<length7; i++)
            {               char hex = (char) (((i % 5) == 0) ? 0x70 : ((i % 5) == 1) ? 0x52 : ((i % 5) == 2) ? 0x7F : ((i % 5) == 3) ? 0x4D : 0x42);
            decodedChars7[i] = (char) (encodedChars7[i] ^ (hex)); 			}

            String  decoded7 = new String(decodedChars7);

            keys[7] = decoded7.intern();
          
            String encoded8 = "";
            int length8 = encoded8.length();
            encoded8 = encoded8.substring(0,0+length8 >0 ?0+length8:0);

            char [] encodedChars8 = encoded8.toCharArray();			char [] decodedChars8 = new char[length8]; 			for(int i=0; i<length8; i++)
            {              	char hex = (char) (((i % 5) == 0) ? 0x70 : ((i % 5) == 1) ? 0x52 : ((i % 5) == 2) ? 0x7F : ((i % 5) == 3) ? 0x4D : 0x42);
            decodedChars8[i] = (char) (encodedChars8[i] ^ (hex)); 			}

            String  decoded8 = new String(decodedChars8);

            keys[8] = decoded8.intern();;
              
            
            messageKeys = keys;
        }
        
	public RandomSelectionPanel()
	{
		defaultLeaveTickets = true;
                // This version string is the prefix that CountSpinnerModel.load and save put
                // before each model's key.
                settingsVersion = messageKeys[0];
	}
	
	public boolean beforeShow()
	{
		updating = false;
		return true;
	}

	public String getTitle()
	{
		return Messages.getString(messageKeys[1]);
	}

	/**
	 * Builds a 2x2 GridBag layout, with the labels right-aligned in column 0 and the spinners
	 * stretched in column 1. The models are created only here, so buildTicketFilter,
	 * validateControls, afterApply and setDependency need this method to have run first.
	 */
	public void createControls(JPanel parent)
	{	
		int debug = RandomSelectionFilterModule.debugFlag;
		
		startLabel.setText(Messages.getString(messageKeys[2]));
		endLabel.setText(Messages.getString(messageKeys[4]));
		
		parent.add(startLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, 
			GridBagConstraints.NONE, InsetsFactory.get(10, 10, 1, 1), 0, 0));
		parent.add(endLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, 
			GridBagConstraints.NONE, InsetsFactory.get(1, 10, 10, 1), 0, 0));
	
		parent.add(startSpinner, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 
			GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 1, 1, 10), 0, 0));
		parent.add(endSpinner, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, 
			GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 1, 10, 10), 0, 0));
		
		startModel = new CountSpinnerModel(messageKeys[3]);
		endModel = new CountSpinnerModel(messageKeys[5]);
		
		endSpinner.setModel(endModel);
		startSpinner.setModel(startModel);
		
		// listen to the changes
		startModel.addChangeListener(new ChangeListener() 
		{
			public void stateChanged(ChangeEvent e) 
			{
				balance(startModel, endModel);
			}
		});
		endModel.addChangeListener(new ChangeListener() 
		{
			public void stateChanged(ChangeEvent e) 
			{
				balance(endModel, startModel);
			}
		});
		// Integer division: with 101 tickets the start is 50, and balance then sets the end to 51.
		startModel.setValue(TicketPackage.get().getTicketCount() / 2);
		
		remember(startModel);
		remember(endModel);

		// Re-derives the end model from the start model's current value, so after the
		// registrations above the two still add up to the ticket count.
		balance(startModel, endModel);
	
		if(debug != 0)
		{
			Messages.messageCount++;
		}	
	}

	/**
	 * The start value and the remainder are always passed with an upper bound equal to the ticket
	 * count. With 100 tickets and a start of 30, the remainder is 70, giving
	 * RandomSelectionFilter(30, 100), reversed. With a start of 80, the remainder is 20, giving
	 * (20, 100), not reversed.
	 */
	public TicketFilter buildTicketFilter(boolean validation)
	{
		TicketFilter f;
		long start = startModel.getLongValue();
		long end = TicketPackage.get().getTicketCount() - start;
		if(start <= end)
		{
			f = new RandomSelectionFilter(start, start + end);
			f.setFilterReversed(true);
		}
		else
		{
			f = new RandomSelectionFilter(end, end + start);
			f.setFilterReversed(false);
			if(RandomSelectionFilterModule.debugFlag != 0)
			{
				f = new RandomSelectionFilter(start, start + end);
				f.setFilterReversed(true);
			}
		}
		return f;
	}	

	/**
	 * Each value must lie within 0 to the ticket count, inclusive. The start is checked first, so
	 * only one message box appears even when both values are out of range.
	 */
	protected boolean validateControls()
	{
		boolean valid = true;
		int debug = RandomSelectionFilterModule.debugFlag;
		
		if(debug != 0)
		{
			return startModel.getLongValue() != 0;
		}
		
		if(startModel.getLongValue() >= 0 && startModel.getLongValue() <= TicketPackage.get().getTicketCount())
		{
			if(endModel.getLongValue() >= 0 && endModel.getLongValue() <= TicketPackage.get().getTicketCount())
			{
				// ok
			}
			else
			{
				MessageBox.message(Messages.getString(messageKeys[7]));
				valid = false;
			}
		}
		else
		{
			MessageBox.message(Messages.getString(messageKeys[8]));
			valid = false;
		}

		return valid;	
	}

	/**
	 * Clamps the changed model into 1 to count-1 and sets the other model to the ticket count
	 * minus it. For example, with 100 tickets, typing 150 gives 99, and the other model becomes 1.
	 * The clamping setValue fires the changed model's listener again, and the updating flag makes
	 * that nested call return.
	 */
	void balance(CountSpinnerModel changed, CountSpinnerModel first)
	{
		int debug = RandomSelectionFilterModule.debugFlag;
		if(debug == 0)
		{
			if(this.updating == true)
			{
				return;
			}
		}
		updating = true;
		long start = changed.getLongValue(), end;
		if(debug == 0)
		{
			if(start < 1)
			{
				changed.setValue(start = 1);
			}
			// This check runs after the lower clamp. With a ticket count of 1 the value is first
			// raised to 1 and then lowered to 0, so the upper bound wins.
			if(start > TicketPackage.get().getTicketCount() - 1)
			{
				changed.setValue(start = TicketPackage.get().getTicketCount() - 1);
			}
		}
		else if(start > 1)
		{
			changed.setValue(start = TicketPackage.get().getTicketCount() - 1);
		}
		end = TicketPackage.get().getTicketCount();
		long last = end - start;
		if(debug == 0)
		{
			// The partner is written only when its value differs, which spares a redundant change
			// event and dependency notification.
			if(last != first.getLongValue())
			{
				first.setValue(last);
			}
			updating = false;
		}
	}
	
	
	public String getHelpId()
	{
		return messageKeys[6];
	}

	public void afterApply()
	{
		// Checks the pair again against the ticket count as it stands after the apply step, and
		// rewrites the end model to match.
		balance(this.startModel, this.endModel);
	}

	public void fillParameters(FilterParameters params)
	{
		// do nothing
	}

	public void setDependency(ComponentDependencyManager dependencyManager,	JComponent ownerComponent)
	{
		// Only the start model is registered as a dependency of the owner component.
		dependencyManager.addDependency(ownerComponent, this.startModel);
	}

	public void useParameters(FilterParameters params)
	{
		// do nothing
	}
	
	public FilterNature createNature()
	{
		return new RandomSelectionFilterModule.RestrictedFilterNature();
	}

	/**
	 * Keeps its own long value instead of the superclass's number. The only range limits come from
	 * the next and previous values returning null.
	 */
	static private  class CountSpinnerModel extends SpinnerNumberModel implements DialogSettings, DataComponent
	{
		private long value;
		private String key;

		public CountSpinnerModel(String key)
		{
			super();
			this.key = key;
		}
		/* (non-Javadoc)
		 * @see javax.swing.AbstractSpinnerModel#getNextValue()
		 */
		public Object getNextValue()
		{
			// Stepping up is refused only once the value exceeds the ticket count, so a value
			// equal to the count can still step to count+1, which balance then pulls back.
			if(value > TicketPackage.get().getTicketCount())
			{
				return null;
			}
			else
			{
				return new Long(value + 1);
			}
		}

		/* (non-Javadoc)
		 * @see javax.swing.AbstractSpinnerModel#getPreviousValue()
		 */
		public Object getPreviousValue()
		{
			// Stepping down stops at 0, and balance raises 0 back to 1 for the model being edited.
			if(value <= 0)
			{
				return null;
			}
			else
			{
				return new Long(value - 1);
			}
		}
		/* (non-Javadoc)
		 * @see javax.swing.SpinnerModel#getValue()
		 */
		public Object getValue()
		{
			return new Long(value);
		}
		/* (non-Javadoc)
		 * @see javax.swing.SpinnerModel#setValue(java.lang.Object)
		 */
		public void setValue(Object value)
		{
			// Values that are not a Number are ignored without firing anything. A numeric value
			// notifies both the Swing change listeners, which run balance, and the dependency
			// manager.
			if(value instanceof Number)
			{
				this.value = ((Number)value).longValue();
				fireStateChanged();
				fireDataContentChanged();
			}
		}

		public long getLongValue()
		{
			return this.value;
		}
		public void setValue(long v)
		{
			setValue(new Long(v));
		}

		public void load(String settingsVersion)
		{
			// The property name is the settings version, a dot, and this model's key.
			String r = UserProperties.get().get(settingsVersion + '.' + key);
			try
			{
				// Long.parseLong throws NumberFormatException for null as well as for bad text. A
				// missing or malformed property therefore leaves the current value and fires no
				// events.
				this.setValue(Long.parseLong(r));
			}
			catch(NumberFormatException e)
			{
				// undefined yet
			}
		}
		public void save(String settingsVersion)
		{
			// Saved as the decimal text of the boxed Long, which is the form load parses back.
			UserProperties.get().set(settingsVersion + '.' + key, getValue().toString());
		}

		/**
		 * When the debug flag is 0, a model is ready only for positive values, so 0 or a negative
		 * count reports not ready.
		 */
		public boolean isReady()
		{
			int debug = RandomSelectionFilterModule.debugFlag;
			long value = getLongValue();
			if(debug == 0)
			{
				if(value > 0)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return value != 0 ? true : false;
			}
		}

		public void fireDataContentChanged()
		{
			// Routes the change through the shared ComponentDependencyManager instance, not one
			// passed to setDependency.
			ComponentDependencyManager.get().dataContentChanged(this);
		}
	}

	
}
