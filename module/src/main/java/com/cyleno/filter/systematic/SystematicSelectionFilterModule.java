/*
 * Registers the systematic selection filter with the filter framework. It hands out a fixed id and
 * a display name looked up through Messages, and builds a new panel, parameters and nature object
 * on each call. The nature it supplies turns off preview, back-testing and file filtering. Its
 * public static compatMode flag is read and changed by the panel, and read by the parameters, in
 * this package.
 */
package com.cyleno.filter.systematic;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

public class SystematicSelectionFilterModule extends AbstractFilterModule
{
	final static String moduleId = "".intern();

	@Override
    public String getId() {
		return moduleId;
	}

	@Override
    public AbstractFilterPanel createFilterPanel() {
		return new SystematicSelectionFilterPanel();
	}

	@Override
    public FilterParameters createParameters() {
		return new SystematicSelectionFilterParameters();
	}

	public static boolean compatMode;
	private static String displayNameKey = ""/*NORES*/.intern();

	@Override
    public String getDisplayName() {
		return Messages.getString(displayNameKey);
	}

	@Override
    public FilterNature createNature() {
		return new SystematicSelectionNature();
	}

	static class SystematicSelectionNature extends AbstractFilterModule.DefaultNature
	{
		@Override
		public boolean isPreviewSupported() {
			return false;
		}

		@Override
		public boolean isBackTestingSupported() {
			return false;
		}

		@Override
		public boolean canFilterFiles() {
			return false;
		}
	}
}
