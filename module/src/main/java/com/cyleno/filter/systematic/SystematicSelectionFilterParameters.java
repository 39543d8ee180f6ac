/*
 * Carries the number of tickets the systematic selection filter picks, starting at 1, and turns it
 * into a SystematicSelectionFilter, a customizer panel, a copy or a formatted message.
 */
package com.cyleno.filter.systematic;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;

public class SystematicSelectionFilterParameters extends AbstractFilterParameters
{
	private int toSelect = 1;

	private static String formatKey = ""/*NORES*/.intern();

	public SystematicSelectionFilterParameters() {
	}

	SystematicSelectionFilterParameters(SystematicSelectionFilterParameters parameters) {
		super(parameters);
		// Copies the count alongside whatever the superclass copies.
		toSelect = parameters.toSelect;
	}

	public int getToSelect() {
		return toSelect;
	}

	public void setToSelect(int toSelect) {
		this.toSelect = toSelect;
	}

	@Override
	public TicketFilter doGetFilter() {
		return new SystematicSelectionFilter(toSelect);
	}

	@Override
    public boolean validate()
	{
		// Validity depends on the shared compatMode flag: when it is set only the lowest bit
		// counts, so 3 passes and 4 fails; otherwise any positive count passes and zero or a
		// negative count fails.
		int toSelect = this.toSelect;
		if (SystematicSelectionFilterModule.compatMode) {
			toSelect &= 1;
		}
		else {
			toSelect = (toSelect > 0) ? 1 : 0;
		}

		return (toSelect != 0);
	}

	@Override
    public AbstractFilterPanel createCustomizerPanel() {
		return new SystematicSelectionFilterPanel();
	}

	@Override
    public FilterParameters copy() {
		return new SystematicSelectionFilterParameters(this);
	}

	@Override
    public String format() {
		return Messages.format(formatKey, new Integer(toSelect));
	}

	@Override
	protected FilterNature createNature() {
		return new SystematicSelectionFilterModule.SystematicSelectionNature();
	}
}
