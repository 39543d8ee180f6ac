/*
 * Base for filter parameter sets, holding a display name and a reversed flag. getFilter asks the
 * subclass's doGetFilter for a filter. When mode is 0, it copies the reversed flag onto any
 * non-null result, so the parameters control reversal. The display name defaults to a message
 * looked up by bundleKey, which the static initializer decodes, and toString returns that name.
 */
package com.cyleno.filter;

import com.cyleno.Messages;

public abstract class AbstractFilterParameters implements FilterParameters {
	
	protected FilterNature nature;
	
	public AbstractFilterParameters() {
	}
	
	/**
	 * Field initializers run first, including the message lookup, and are then overwritten with
	 * the source's values. The nature is not copied, so the copy builds its own when first asked.
	 */
	protected AbstractFilterParameters(AbstractFilterParameters aParams){
		displayName = aParams.displayName;
		reversed = aParams.reversed;
	}
	
	/**
	 * Class initialization runs the static block before any instance exists, so bundleKey is
	 * already set.
	 */
	private String displayName = Messages.getString(bundleKey);
	private boolean reversed = false;
	
	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String aDisplayName) {
		displayName = aDisplayName;
	}

	public boolean isReversed() {
		return reversed;
	}

	public void setReversed(boolean aReversed) {
		reversed = aReversed;
	}
	
	protected abstract TicketFilter doGetFilter();
	
	public TicketFilter getFilter() {
		TicketFilter filter = doGetFilter();
		// A null from doGetFilter is returned unchanged.
		if(0 == AbstractFilterPanel.mode)
		{
			if(null != filter)
				filter.setFilterReversed(isReversed());
		}
		return filter;
	}
	
	public abstract String format();
	public String toString() {
		return getDisplayName();
	}
	
	public FilterNature getNature() {
		if(0 == AbstractFilterPanel.mode)
		{
			if(nature == null)
				nature = createNature();
		}
		return nature;
	}
	
	protected FilterNature createNature() {
		return new AbstractFilterModule.DefaultNature();
	}
	
	private static String bundleKey;
	
	static {
		// Uses the same per-character XOR scheme as the panel, with the mask cycle 47, 46, 121,
		// 50, 110.
		String target = "";
		for (int i = 0, ch, st, len = target.length(); i < len; i++) {
			int byteMask;
			switch(i % 5) {
			default:
			case 0: byteMask = 47; break; 
			case 1: byteMask = 46; break;
			case 2: byteMask = 121; break;
			case 3: byteMask = 50; break; 
			case 4: byteMask = 110; break;
			}
		
			st = target.charAt(i);
			ch = (st ^ byteMask);
			target = target.substring(0, i) + ((char) ch) + target.substring(i + 1);
		}
		bundleKey = target.intern();
	}

}
