/*
 * Renders each drawing's winning numbers as a dash-joined sequence of two localized labels, one
 * for odd values and one for even ones. The result is shown centred in a monospaced column sized
 * for the ticket and bonus number counts.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Messages;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.ReadWriteProperties;

import javax.swing.SwingConstants;

/**
 * Odd/Even position module.
 * 
 */
public class PositionOddEvenWnStatsModule extends AbstractWnStatsModule {

	private static String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	// Reverses the XOR encoding of the stored strings.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 22;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public PositionOddEvenWnStatsModule(ReadWriteProperties props, BackgroundFilters filters) {
		super(props, filters);
	}

	public void update(int[] wn, int[] bn, int rowIndex) {
		StringBuffer sb = new StringBuffer(wn.length * 2);
		for (int i = 0; i < wn.length; i++) {
			// Only a positive remainder takes the strings[3] label, so even values and negative
			// odd values, whose remainder is -1, take strings[2].
			if ((wn[i] % 2) > 0) {
				sb.append(Messages.getString(strings[3]));
			} else {
				sb.append(Messages.getString(strings[2]));
			}
			if (i < wn.length - 1) {
				sb.append('-');
			}
		}
		setValue(rowIndex, sb.toString());
	}

	public String getId() {
		return strings[1];
	}

	public boolean getUseMonospacedFont() {
		return true;
	}

	public int getHorizontalTextAlignment() {
		return SwingConstants.CENTER;
	}

	public int getPreferredColumnWidth() {
		// Allows two characters per number, so 7 numbers at a character width of 8 give 2*7*8 =
		// 112.
		return 2 * (wnTicketNumberCount + wnBonusNumberCount) * getCharWidth();
	}

	public String getHeaderValue() {
		return Messages.getString(strings[0]);
	}

}
