/*
 * Supplies the pieces of a ticket filter that judges candidates by how they match tickets stored
 * in a file: a MatchFileFilterPanel for editing, MatchFileFilterParameters for its settings, and a
 * nature that rules out multithreading. Its id and display-name key are static strings set once by
 * the static initializer through decode.
 */
package com.cyleno.file.filter;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

public class MatchFileFilterModule extends AbstractFilterModule {
	private static String displayNameKey;

	static final String filterIdentifier;

	public String getId() {
		return filterIdentifier;
	}

	public AbstractFilterPanel createFilterPanel() {
		return new MatchFileFilterPanel();
	}

	public FilterParameters createParameters() {
		return new MatchFileFilterParameters();
	}

	public String getDisplayName() {
		return Messages.getString(displayNameKey);
	}

	protected FilterNature createNature() {
		return new MatchFileFilterNature();
	}

	/**
	 * Returns false so the framework runs this filter on one thread; the filters it builds each
	 * hold a single reader and scratch ticket.
	 */
	private static class MatchFileFilterNature extends DefaultNature {
		public boolean supportsMultiThreading() {
			return false;
		}
	}

	static {
		displayNameKey = decode("");
		filterIdentifier = decode("");
	}

	/**
	 * XORs each character with one of five fixed keys, picked by its index modulo 5, and interns
	 * the result; applying it twice gives back the input.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 103;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
