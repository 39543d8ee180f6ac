/*
 * Supplies the panel filter as a module. The static block fills the module id and the display-name
 * key through decode before any instance method can read them. The instance methods return that
 * id, the display name looked up in Messages, and new PanelFilterParameters and PanelFilterPanel
 * objects.
 */
package com.cyleno.filter.panel;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

public class PanelFilterModule extends AbstractFilterModule {

	static {
		displayNameKey = decode("");
		MODULE_ID = decode("");
	}
	
	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		// Each character is XORed with one of five values, chosen by its position modulo 5. The
		// same input therefore always yields the same text, and intern returns the pooled instance
		// of that text.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 31;
				break;
			case 1:
				key = 123;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 54;
				break;
			default:
				key = 125;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public String getId() {
		return MODULE_ID;
	}
	
	public FilterParameters createParameters() {
		return new PanelFilterParameters();
	}

	public String getDisplayName() {
		return Messages.getString(displayNameKey);
	}
	 
	public AbstractFilterPanel createFilterPanel() {
		return new PanelFilterPanel();
	}

	/**
	 * A blank static final can only be assigned in a static initializer, which is why the static
	 * block above sets it.
	 */
	public static final String MODULE_ID;
	private static String displayNameKey;
}
