/*
 * Registers the coverage minimizer as a filter module of type 3 whose id and display-name key are
 * decoded when the class loads. It supplies a MinimizerFilterPanel and a nature that turns off
 * compounding, back-testing, file filtering and multithreading.
 */
package com.cyleno.coverage.minimizer2;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

public class MinimizerFilterModule extends AbstractFilterModule {

	static class RestrictedNature extends DefaultNature {
		@Override
		public boolean isCompoundable() {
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
		
		@Override
		public boolean supportsMultiThreading() {
			return false;
		}
	}
	
	static final String filterId;

	private static String displayNameKey;

	// Decodes the display name key and the filter id.
	static
	{
		String s = "";
		char [] cc = s.toCharArray();
		for (int i = 0, xor = 0; i < cc.length; ++i)
		{
			switch (i % 5)
			{
			case 0: xor = 4; break;
			case 1: xor = 102; break;
			case 2: xor = 121; break;
			case 3: xor = 13; break;
			default: xor = 124;
			}
			cc[i] ^= xor;
		}
		displayNameKey = new String(cc).intern();
		
		s = "";
		cc = s.toCharArray();
		for (int i = 0, xor = 0; i < cc.length; ++i)
		{
			switch (i % 5)
			{
			case 0: xor = 4; break;
			case 1: xor = 102; break;
			case 2: xor = 121; break;
			case 3: xor = 13; break;
			default: xor = 124;
			}
			cc[i] ^= xor;
		}
		filterId = new String(cc).intern();
	}

	public static boolean enabled;

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public String getId() {
		return filterId;
	}

	/**
	 * Not marked as an override; the nature from createNature also reports false for compounding.
	 */
	public boolean isCompoundable() {
		return false;
	}

	@Override
	public AbstractFilterPanel createFilterPanel() {
		return new MinimizerFilterPanel();
	}

	@Override
	public FilterParameters createParameters() {
		// This module has no parameter object; any caller asking for one gets an
		// IllegalStateException.
		throw new IllegalStateException();
	}

	@Override
	public String getDisplayName() {
		// The decoded key is looked up through Messages, so the shown name follows the message
		// bundle.
		return Messages.getString(displayNameKey);
	}
	
	@Override
	protected FilterNature createNature() {
		return new RestrictedNature();
	}
}
