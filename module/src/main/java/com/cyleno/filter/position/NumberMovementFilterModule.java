/*
 * Exposes the number movement filter as a selectable module, supplying its id, display name,
 * panel, parameter object and a nature that marks it as depending on winning numbers. Both static
 * strings are set in the static initializer at class load.
 */
package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

public class NumberMovementFilterModule extends AbstractPositionFilterModule {
	private static String displayNameKey;

	public static final String MODULE_ID;
	
	public String getId() {
		return MODULE_ID;
	}

	public boolean isApplicable() {
		// Offered only when tickets hold as many numbers as the winning-number draws.
		return Lottery.get().getTicketNumberCount() == Lottery.get().getWinningNumbers().getTicketNumberCount();
	}

	public boolean canOpenFilterDialog() {
		// The dialog can open only when at least one winning draw is recorded.
		return Lottery.get().getWinningNumbers().size() > 0;
	}

	public AbstractFilterPanel createFilterPanel() {
		return new NumberMovementFilterPanel();
	}

	public FilterParameters createParameters() {
		return new NumberMovementFilterParameters();
	}

	public String getDisplayName() {
		return Messages.getString(displayNameKey);
	}

	protected FilterNature createNature() {
		return new NumberMovementNature();
	}

	/** XOR-decodes an obfuscated string literal. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles every five characters; index 6 gives 6 % 5 = 1, so that character is
			// XORed with 7.
			switch (index % 5) {
			case 0:
				key = 33;
				break;
			case 1:
				key = 7;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 125;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		// MODULE_ID is final, so this block is the only place it can be assigned.
		displayNameKey = decode("");
	
		MODULE_ID = decode("");
	}

	static class NumberMovementNature extends AbstractFilterModule.DefaultNature {
		public boolean dependsOnWinningNumbers() {
			return true;
		}

		/**
		 * Back tests start from fresh default parameters.
		 */
		public FilterParameters createBackTestParameters() {
			return new NumberMovementFilterParameters();
		}
	}
}
