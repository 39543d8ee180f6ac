/*
 * Maps how many unmasked numbers of a ticket were matched to the index of a configured match
 * description. initialize() reads a description count from the lottery, then for each description
 * a label and a pair of main and bonus match counts. It fills matchIndexes so that a lookup by
 * counts yields a description index, or -1. The match methods look up column 0 only, so bonus
 * matches never change their result. newInstance hands a new object the same tables without
 * marking it initialized.
 */
package com.cyleno.ticket;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InvalidPropertyValueException;
import ver4.com.cyleno.util.PropertyNames;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Ticket matching based on configured match descriptions and indexes.
 */
public class TicketMatchImpl
	implements TicketMatch, PropertyNames
{

	/**
	 * Rows run from 0 to the ticket number count of main matches and columns from 0 to the bonus
	 * count; -1 means no description applies.
	 */
	protected int[][] matchIndexes;
	protected ArrayList matchDescriptions;

	private boolean initialized = false;

	private static String[] strings;

	static {
		strings = new String[5];

		char[] charArray = "".toCharArray();
		for (int i = 0, len = charArray.length; i < len; i++) {
			int k = i % 5;
			charArray[i] = (char) (charArray[i] ^ (k == 0 ? 47 : k == 1 ? 48 : k == 2 ? 63 : k == 3 ? 99 : 100));
		}
		strings[0] = new String(charArray).intern();

		charArray = "".toCharArray();
		for (int i = 0, len = charArray.length; i < len; i++) {
			int k = i % 5;
			charArray[i] = (char) (charArray[i] ^ (k == 0 ? 47 : k == 1 ? 48 : k == 2 ? 63 : k == 3 ? 99 : 100));
		}
		strings[1] = new String(charArray).intern();

		charArray = "".toCharArray();
		for (int i = 0, len = charArray.length; i < len; i++) {
			int k = i % 5;
			charArray[i] = (char) (charArray[i] ^ (k == 0 ? 47 : k == 1 ? 48 : k == 2 ? 63 : k == 3 ? 99 : 100));
		}
		strings[2] = new String(charArray).intern();

		charArray = "".toCharArray();
		for (int i = 0, len = charArray.length; i < len; i++) {
			int k = i % 5;
			charArray[i] = (char) (charArray[i] ^ (k == 0 ? 47 : k == 1 ? 48 : k == 2 ? 63 : k == 3 ? 99 : 100));
		}
		strings[3] = new String(charArray).intern();

		charArray = "".toCharArray();
		for (int i = 0, len = charArray.length; i < len; i++) {
			int k = i % 5;
			charArray[i] = (char) (charArray[i] ^ (k == 0 ? 47 : k == 1 ? 48 : k == 2 ? 63 : k == 3 ? 99 : 100));
		}
		strings[4] = new String(charArray).intern();
	}

	public void initialize()
		throws ApplicationException
	{
		// Runs once per instance; a later call returns at once even if the lottery settings have
		// changed.
		if (initialized) {
			return;
		}

		Lottery lottery = Lottery.get();

		matchIndexes = new int[getTicketNumberCount() + 1][getBonusNumberCount() + 1];

		for (int i = 0; i < matchIndexes.length; i++) {
			Arrays.fill(matchIndexes[i], -1);
		}

		int n_ofDescriptions = lottery.getMandatoryInt(new StringBuffer(String.valueOf(getMatchPropertyName()))
			.append(strings[2]).toString());
		matchDescriptions = new ArrayList<>(n_ofDescriptions);

		for (int i = 0; i < n_ofDescriptions; i++) {

			String prefix = new StringBuffer(String.valueOf(getMatchPropertyName())).append(
				strings[4]).toString();

			// Entries are read with one-based indexes (i + 1), while descriptions are stored
			// zero-based.
			String value = lottery.getMandatory(i + 1, prefix);

			if (value.length() == 0) {
				throw new InvalidPropertyValueException(prefix, value);
			}

			matchDescriptions.add(value);

			prefix = new StringBuffer(String.valueOf(getMatchPropertyName())).append(strings[1]).toString();

			value = lottery.getMandatory(i + 1, prefix);

			int plusIndex = value.indexOf('+');

			// A spec with no '+' or one starting with '+' is rejected, e.g. "3" or "+1".
			if (plusIndex <= 0) {
				throw new InvalidPropertyValueException(prefix, value);
			}

			String[] parts = value.split(strings[3]);
			try {
				int index1 = Integer.parseInt(parts[0]);
				int index2 = Integer.parseInt(parts[1]);

				// Both counts may equal the configured maximum, e.g. 6 with six ticket numbers,
				// because the table has one extra row and column.
				if (index1 < 0 || index1 > getTicketNumberCount()
					|| index2 < 0 || index2 > getBonusNumberCount()) {
					throw new InvalidPropertyValueException(prefix, value);
				}

				// Explicit entries overwrite, while fallbacks only fill -1 cells: in a 6+1
				// lottery, description 2 as 5+0 sets [5][0] and [5][1] to 2, and a later
				// description 3 as 5+1 replaces [5][1] with 3; had 5+1 come first, 5+0 would leave
				// [5][1] alone.
				matchIndexes[index1][index2] = i;

				// higher bonus counts fall back to this description unless set explicitly
				for (int j = index2 + 1; j < matchIndexes[index1].length; j++) {
					if (matchIndexes[index1][j] < 0) {
						matchIndexes[index1][j] = i;
					}
				}
			} catch (NumberFormatException e) {
				throw new InvalidPropertyValueException(prefix, value);
			}
		}

		initialized = true;
	}

	public int match(Ticket ticket, Ticket ticket2)
	{
		int matchCount = 0;
		int ticketSize = ticket.getTicketNumberCount();
		int ticket2Size = ticket2.getTicketNumberCount();

		// Each unmasked number of the first ticket counts once if found anywhere in the second,
		// e.g. {1, 2, 3} against {3, 9, 1} gives 2 and returns matchIndexes[2][0].
		for (int i = 0; i < ticketSize; i++) {

			if (ticket.isMaskedAt(i)) {
				continue;
			}

			for (int j = 0; j < ticket2Size; j++) {
				if (ticket.getNumberAt(i) == ticket2.getNumberAt(j)) {
					matchCount++;
					break;
				}
			}
		}

		return matchIndexes[matchCount][0];
	}

	public int match(Ticket ticket, boolean[] marks)
	{
		int matchCount = 0;
		int ticketSize = ticket.getTicketNumberCount();

		for (int i = 0; i < ticketSize; i++) {

			if (ticket.isMaskedAt(i)) {
				continue;
			}

			// marks is indexed by number value, so it must be longer than the largest number on
			// the ticket.
			if (marks[ticket.getNumberAt(i)]) {
				matchCount++;
			}
		}

		// Counts beyond the table's rows give -1.
		if (matchCount >= matchIndexes.length) {
			return -1;
		}

		return matchIndexes[matchCount][0];
	}

	public int match(Ticket ticket, boolean[] marks, boolean[] bannedNumbers)
	{
		// bannedNumbers is not consulted.
		return match(ticket, marks);
	}

	public int getZeroMatchIndex()
	{
		return matchIndexes[0][0];
	}

	public int size()
	{
		return matchDescriptions.size();
	}

	public String getLabel(int matchIndex)
	{
		return (String) matchDescriptions.get(matchIndex);
	}

	public TicketMatch newInstance()
	{
		// The copy shares the same table and list objects, so changes through one are seen by the
		// other; its initialized flag stays false, so calling initialize on it builds fresh tables
		// for it alone.
		TicketMatchImpl instance = new TicketMatchImpl();

		instance.matchDescriptions = this.matchDescriptions;

		instance.matchIndexes = this.matchIndexes;

		return instance;
	}

	protected String getMatchPropertyName()
	{
		return strings[0];
	}

	protected int getTicketNumberCount()
	{
		return Lottery.get().getTicketNumberCount();
	}

	protected int getBonusNumberCount()
	{
		return Lottery.get().getBonusNumberCount();
	}

	protected int[][] getIndexes(int rowCount, int columnCount)
	{
		// Replaces matchIndexes with a new table filled with 0, not -1.
		return matchIndexes = new int[rowCount][columnCount];
	}

	protected ArrayList getDescriptions(int n)
	{
		return matchDescriptions = new ArrayList(n);
	}

}
