/*
 * Computes a cumulative column offset for each main or bonus number from lottery settings, keeping
 * one lazily built instance for each kind. Each instance registers itself with Main when
 * constructed and fills its table once. reset drops both instances, so the next get rebuilds them
 * from current settings.
 */
package com.cyleno.ui.panel;

import com.cyleno.Lottery;
import com.cyleno.Main;
import com.cyleno.ShutdownHook;
import com.cyleno.exception.ApplicationException;

import java.util.Arrays;

public class PanelBoxOffsets implements ShutdownHook {

	private static PanelBoxOffsets defaultInstance;
	private static PanelBoxOffsets bonusInstance;

	private int[] offsets;

	
	
	/**
	 * Property names read by initOffsets: index 0 for main offsets, 1 for bonus offsets and 2 for
	 * the bonus column count.
	 */
	private static String[] keys;
	static {
		// lottery property keys, stored masked
		String[] encoded = { "", "", "" };
		keys = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				// Each character is XORed with a mask chosen by its position modulo 5, so the mask
				// sequence repeats every five characters.
				switch (i % 5) {
					case 0:
						mask = 125;
						break;
					case 1:
						mask = 25;
						break;
					case 2:
						mask = 43;
						break;
					case 3:
						mask = 53;
						break;
					default:
						mask = 6;
						break;
				}
				chars[i] = (char)(chars[i] ^ mask);
			}
			keys[n] = new String(chars).intern();
		}
	}
	
	
	
	
	
	/** Singlton. */
	private PanelBoxOffsets(boolean bonus) {
		Main.get().register(this);
		initOffsets(bonus);
	}
	
	public static PanelBoxOffsets get(boolean bonus) {
		if (bonus) {
			if (bonusInstance == null) {
				bonusInstance = new PanelBoxOffsets(bonus);
			}
			return bonusInstance;
		}
		else {
			if (defaultInstance == null) {
				defaultInstance = new PanelBoxOffsets(bonus);
			}
			return defaultInstance;
		}
	}
	
	/** @see com.cyleno.ShutdownHook#shutdown() */
	public void shutdown() throws ApplicationException {}
	
	/**
	 * Only clears the static references; this object keeps its table, and the next get call builds
	 * new instances.
	 */
	public void reset() {
		defaultInstance = null;
		bonusInstance = null;
	}
	
	/** Metoda vraća offset za insertovanje za prosleditu vrednost (kuglicu). */
	public int getOffset(int number) {
		if ((number < 0) || (number >= offsets.length)) {
			return 0;
		}
		return offsets[number];
	}
	
	/** Metoda vraća maksimalnu (krajnju + offset) koju panel može da iscrta. */
	public int getMaxValue() {
		// Last number plus its offset; with offsets [0,2,2,3] this is 3 + 3 = 6.
		return (offsets.length - 1) + offsets[offsets.length - 1];
	}
	
	/** Inicijalizacija instance. */
	private void initOffsets(boolean bonus) {

		Lottery lottery;
		String key;
		int min, i, j, value, offset;
		int max, columns;
		
		lottery = Lottery.get();
		
		if (bonus) {
			min = lottery.getMinBonus();
			max = lottery.getMaxBonus();
			columns = lottery.getInt(keys[2]);
			key = keys[1];
		}
		else {
			min = lottery.getMinNumber();
			max = lottery.getMaxNumber();
			columns = lottery.getPanelColumnsCount();
			key = keys[0];
		}
		 
		
		// Indexed directly by number, so the slots below min stay zero.
		offsets = new int[max + 1];
		Arrays.fill(offsets, 0);
		
		for (i = min;i <= max;i ++) {
			value = lottery.getInt(i, key);
			
			// Clamps each per-number value into 0..columns-1; with 10 columns, a value of 12
			// becomes 9.
			if (value < 0) {
				offset = 0;
			}
			else if (value >= columns) {
				offset = columns - 1;
			}
			else {
				offset = value;
			}
			offsets[i] += offset;
		
			// every following box is shifted by the same offset
			for (j = i + 1;j < offsets.length;j ++) {
				offsets[j] += offset;
			}
		}		

		value = lottery.getInt(key);
		
		if (value == 0) {
			return;
		}
	
		offset = value;
		value = offsets[min];
	
		// The general value replaces min's offset and is added to every later slot; with 4 and
		// [0,2,2,3], the result is [0,4,6,7].
		if (value  != offset) {
			offsets[min] = offset;
			value = min + 1;
			for (i = value;i < offsets.length;i ++) {
				offsets[i] += offset;
			}
		}
	}
}
