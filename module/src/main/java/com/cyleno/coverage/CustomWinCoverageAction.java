/*
 * Package action that opens a CoverageDialog2 built from the combinations, their size and their
 * file name. These are passed as they stand, so they stay null or 0 unless the setters are called
 * first.
 */
package com.cyleno.coverage;

import com.cyleno.Messages;
import com.cyleno.ui.AbstractPackageAction;
import com.cyleno.ui.LottoDialog;

public class CustomWinCoverageAction extends AbstractPackageAction {
	String comboFileName;
	byte[][] combinations;
	int comboSize;
	private static String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode("") };
	}

	// Decodes an obfuscated string literal.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 54;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 38;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	public CustomWinCoverageAction() {
		// Stores a fixed key/value pair as a property of this action.
		putValue(strings[0], strings[1]);
	}

	protected LottoDialog createDialog() {
		return new CoverageDialog2(comboSize, combinations, comboFileName);
	}

	protected String getLabel() {
		return Messages.getString(strings[2]);
	}

	public void setCombinations(byte[][] combinations) {
		this.combinations = combinations;
	}

	public void setComboFileName(String comboFileName) {
		this.comboFileName = comboFileName;
	}

	public void setComboSize(int comboSize) {
		this.comboSize = comboSize;
	}
}
