package com.cyleno.pkg.filter;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

public class MatchPackageFilterModule extends AbstractFilterModule {

	private static String displayNameKey = unmask(""); //$NON-NLS-1$
	
	static final String filterId = unmask(""); //$NON-NLS-1$
	
	// strings are stored masked with a repeating five-value XOR key
	private static String unmask(String masked) {
		// Each character is XORed with a key chosen by its index modulo 5, and the result is
		// interned.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 40;
					break;
				default:
					key = 94;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * The panel creates this same nature, so the module and the panel report identical
	 * capabilities.
	 */
	static class MatchFilterNature extends DefaultNature {
		@Override
		public boolean isBackTestingSupported() {
			return false;
		}		
		
		@Override
		public boolean isCompoundable() {
			return false;
		}		
		
		@Override
		public boolean supportsMultiThreading() {
			return false;
		}		
	}	
	
	@Override
	protected FilterNature createNature() {
		return new MatchFilterNature();
	}	
	
	public boolean isCompoundable() {
		return false; 
	}
	
	public AbstractFilterPanel createFilterPanel() {
		return new MatchFilterPanel();
	}

	public FilterParameters createParameters() {
		// This always throws IllegalStateException, so no caller may rely on parameters from this
		// module.
		throw new IllegalStateException();
	}	
	
	public String getDisplayName() {
		// The display name is resolved through Messages, while getId returns its key unchanged.
		return Messages.getString(displayNameKey);
	}

	public String getId() {
		return filterId;
	}


}
