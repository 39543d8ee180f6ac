/*
 * Opens the import wizard at its first step, ImportStartPanel, and supplies the action's label,
 * icon id and dialog title from its string table.
 */
package com.cyleno.wn.importer;

import com.cyleno.Messages;
import com.cyleno.ui.AbstractDialogAction;
import com.cyleno.ui.LottoDialog;
import com.cyleno.wizard.WizardDialog;

public class WnImportWizardAction extends AbstractDialogAction {

	private static String[] strings;
	static {
		String[] strs = new String[3];
		strs[0] = decode("");
		strs[1] = decode("");
		strs[2] = decode("");
		strings = strs;
	}

	// Strings are stored XOR-encoded with a five-value rolling key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 23;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 16;
				break;
			case 3:
				key = 118;
				break;
			default:
				key = 120;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A new dialog and start panel are built on each call.
	 */
	protected LottoDialog createDialog() {
		return new WizardDialog(Messages.getString(strings[0]), new ImportStartPanel());
	}

	protected String getLabel() {
		return Messages.getString(strings[1]);
	}

	protected String getIconId() {
		return strings[2];
	}

}
