/*
 * A dialog action that opens one of two generator dialogs according to a user preference. It takes
 * its icon id, label and tooltip from strings that decode produces when the class loads.
 */
package com.cyleno.generator.ui;

import com.cyleno.Messages;
import com.cyleno.ui.AbstractDialogAction;
import com.cyleno.ui.LottoDialog;
import com.cyleno.util.UserProperties;

public class GeneratorAction extends AbstractDialogAction {
	
	static final String preferenceKey;

	private static String[] strings;

	static {
		preferenceKey = decode("");

		String[] decoded = new String[3];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		strings = decoded;
	}

	/**
	 * XORs each character with one of five fixed keys, chosen by its index mod 5, and interns the
	 * result.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 39;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected LottoDialog createDialog() {

		// An absent preference counts as true and gives TicketGenerationDlg.
		return UserProperties.get().getBoolean(preferenceKey, true) ?
				new TicketGenerationDlg() : new GeneratorParametersDlg();
	}

	protected String getLabel() {

		return Messages.getString(strings[2]);
	}

	protected String getIconId() {
		
		// Returned as is, while label and tooltip go through Messages.
		return strings[0];
	}

	protected String getTooltip() {
	    
		return Messages.getString(strings[1]);
	}

}
