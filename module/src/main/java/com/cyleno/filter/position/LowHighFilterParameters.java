/*
 * Holds the settings for a position-based filter: which ticket positions are used, a per-position
 * low flag, whether the used positions combine with AND, and the inherited min/max-to-pass bounds.
 * doGetFilter hands all of these to a PositionCountFilter. validate checks the arrays against the
 * lottery's ticket number count, and format turns them into display text. Both depend on message
 * keys that the static initializer loads once.
 */
package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.util.UtilFactory;

public class LowHighFilterParameters extends AbstractPositionFilterParameters {
	/**
	 * Indexed by ticket position, in parallel with usePosition; validate accepts it only when its
	 * length equals the ticket number count.
	 */
	boolean[] lowPositions;

	private static String[] messageKeys;
	
	public LowHighFilterParameters() {
	}

	/**
	 * Creates a copy  of the specified parameter object.
	 * 
	 * @param parameters
	 *            the object that needs to be copied
	 * @throws NullPointerException
	 *             if the specified parameters object is <code>null</code>
	 */
	LowHighFilterParameters(LowHighFilterParameters parameters) {
		super(parameters);

		lowPositions = UtilFactory.copyArray(parameters.lowPositions);
	}

	public boolean validate() {
		if (usePosition == null || usePosition.length != Lottery.get().getTicketNumberCount()) {
			return false;
		}

		// At least one position must be used, so with six positions all false, validate returns
		// false even though both array lengths match.
		boolean positionsUsed = false;
		for (int counter = 0; counter < usePosition.length; counter++) {
			if (usePosition[counter]) {
				positionsUsed = true;
				break;
			}
		}

		return (positionsUsed && lowPositions != null && lowPositions.length == Lottery.get().getTicketNumberCount());
	}

	protected TicketFilter doGetFilter() {
		return new PositionCountFilter(usePosition, andCondition, lowPositions, isCheckMinMaxToPass(), getMinToPass(), getMaxToPass());
	}

	public String format() {
		if (lowPositions == null) {
			return null;
		}

		StringBuffer buffer = new StringBuffer();
		boolean firstAdded = false;
		for (int counter = 0; counter < usePosition.length; counter++) {
			if (!usePosition[counter]) {
				continue;
			}

			// Puts a connector only between used positions, chosen by andCondition; with positions
			// 1 and 3 used, the text holds two entries and one connector.
			if (firstAdded) {
				buffer.append(' ');
				buffer.append(andCondition ? Messages.getString(messageKeys[2]) : Messages.getString(messageKeys[0]));
				buffer.append(' ');
			}

			firstAdded = true;

			// Adds one to show positions as 1-based, so index 0 appears as position 1.
			buffer.append(Messages.format(messageKeys[4], new Integer(counter + 1), lowPositions[counter] ? Messages.getString(messageKeys[3]) : Messages.getString(messageKeys[1])));
		}

		// The min/max-to-pass text always ends the summary, after the last used position.
		buffer.append(formatMinMaxToPass());

		return buffer.toString();
	}

	public AbstractFilterPanel createCustomizerPanel() {
		return new LowHighFilterPanel();
	}

	public FilterParameters copy() {
		return new LowHighFilterParameters(this);
	}

	public boolean[] getLowPositions() {
		return UtilFactory.copyArray(lowPositions);
	}

	public void setLowPositions(boolean[] positions) {
		this.lowPositions = UtilFactory.copyArray(positions);
	}

	/** XOR-decodes an obfuscated string literal. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key repeats every five characters; index 7 gives 7 % 5 = 2, so that character is
			// XORed with 124.
			switch (index % 5) {
			case 0:
				key = 40;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 124;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 123;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning lets equal decoded keys share one String instance.
		return new String(chars).intern();
	}

	/** Message keys used by this class. */
	private static String[] getMessageKeys() {
		return new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	static {
		// Runs once when the class loads, so messageKeys is filled before any format call.
		messageKeys = getMessageKeys();
	}
}
