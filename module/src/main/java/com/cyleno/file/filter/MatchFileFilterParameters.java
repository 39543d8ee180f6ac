/*
 * Holds the settings of a file-match filter: per match level a selection flag with optional
 * minimum and maximum counts, the file name, and whether the file holds variable-size combos.
 * doGetFilter turns these into a MatchCountTicketFilter over a MatchLineReader or a
 * TicketFileMatchFilter over a TicketFileReader. validate, format and copy serve the editing panel
 * and its summary. The arrays are all indexed by the match level index that TicketMatch.getLabel
 * takes.
 */
package com.cyleno.file.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.file.FileManager;
import com.cyleno.file.TicketFileReader;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ticket.TicketMatch;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.UtilFactory;

import java.io.File;
import java.io.IOException;

public class MatchFileFilterParameters extends AbstractFilterParameters {
	private boolean[] matches;
	private int[] minMatches;
	private int[] maxMatches;
	private String fileName;
	private boolean allowVariableComboSize;

	private static String[] formatStrings = new String[4];
	public static int sentinel;

	/**
	 * Empty arrays mean nothing is selected, so validate returns false and format writes only the
	 * file part.
	 */
	public MatchFileFilterParameters() {
		matches = new boolean[0];
		minMatches = new int[0];
		maxMatches = new int[0];
		allowVariableComboSize = false;
	}

	/**
	 * Backs copy(); the arrays go through UtilFactory.copyArray just as the setters do.
	 */
	MatchFileFilterParameters(MatchFileFilterParameters parameters) {
		super(parameters);
		fileName = parameters.fileName;
		matches = UtilFactory.copyArray(parameters.matches);
		minMatches = UtilFactory.copyArray(parameters.minMatches);
		maxMatches = UtilFactory.copyArray(parameters.maxMatches);
		allowVariableComboSize = parameters.allowVariableComboSize;
	}

	/**
	 * Returns null after logging when the file cannot be opened, so callers must cope with a null
	 * filter.
	 */
	public TicketFilter doGetFilter() {
		// Variable-size files are read as plain number lines by MatchLineReader; otherwise
		// FileManager opens them as ticket files.
		if (allowVariableComboSize) {
			MatchLineReader reader = null;
			try {
				reader = new MatchLineReader(new File(fileName));
			} catch (IOException ee) {
				ErrorLogger.log(ee);
				return null;
			}
			return new MatchCountTicketFilter(matches, minMatches, maxMatches, reader);
		} else {
			TicketFileReader reader = null;
			try {
				reader = FileManager.get().openTicketFileReader(fileName);
			} catch (ApplicationException ee) {
				ErrorLogger.log(ee);
				return null;
			}

			return new TicketFileMatchFilter(matches, minMatches, maxMatches, reader);
		}
	}

	/**
	 * Valid only when at least one level is selected and fileName names an existing, readable
	 * file.
	 */
	public boolean validate() {
		if (matches == null) {
			return false;
		}

		boolean gotTrue = false;
		int i = 0;
		while (i < matches.length) {
			if (matches[i]) {
				gotTrue = true;
				break;
			}
			i++;
		}
		if (gotTrue) {
			File file = new File(fileName);
			if (file.exists()) {
				return file.canRead();
			}
			return false;
		} else {
			// Reached only when no flag is set, so this is always false.
			return gotTrue;
		}
	}

	public AbstractFilterPanel createCustomizerPanel() {
		return new MatchFileFilterPanel(false);
	}

	public FilterParameters copy() {
		return new MatchFileFilterParameters(this);
	}

	/**
	 * Builds a summary by walking levels in index order. Example: flags at 2 and 4,
	 * minMatches[2]=1, maxMatches[4]=3 give label 2, the min text, "1", ")", then a comma, label
	 * 4, formatStrings[3], the max text, "3", ")". Counts of zero or less count as unset and are
	 * omitted.
	 */
	public String format() {
		if (matches == null) {
			return null;
		}

		Lottery lot = Lottery.get();
		TicketMatch match = lot.createMatch();

		StringBuffer result = new StringBuffer();

		// Despite its name, isFirst becomes true once a label is written, after which each further
		// label is preceded by a comma.
		boolean isFirst = false;
		int i = 0;
		while (i < matches.length) {
			if (matches[i]) {
				if (isFirst) {
					result.append(',');
				}
				result.append(match.getLabel(i));
				isFirst = true;

				//
				// now also print how often it matched
				//
				boolean isMatchBracket = false;
				if (i < minMatches.length && minMatches[i] > 0) {
					result.append(Messages.getString(formatStrings[1]));
					result.append(minMatches[i]);
					isMatchBracket = true;
				}

				if (i < maxMatches.length && maxMatches[i] > 0) {
					// formatStrings[3] opens the bracket only when no min part already did;
					// otherwise a space separates the two parts.
					if (!isMatchBracket) {
						result.append(formatStrings[3]);
					} else {
						result.append(" ");
					}
					result.append(Messages.getString(formatStrings[0]));
					result.append(maxMatches[i]);
					isMatchBracket = true;
				}

				// The bracket is closed only if a min or max part was written.
				if (isMatchBracket) {
					result.append(')');
				}
			}
			i++;
		}
		// Only the file's base name is shown, not its directory.
		if (fileName != null) {
			result.append(' ');
			result.append(Messages.getString(formatStrings[2]));
			result.append(' ');
			result.append((new File(fileName)).getName());
		}
		return result.toString();
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean[] getMatches() {
		return UtilFactory.copyArray(matches);
	}

	public void setMatches(boolean[] matches) {
		this.matches = UtilFactory.copyArray(matches);
	}

	public boolean isAllowVariableComboSize() {
		return allowVariableComboSize;
	}

	public void setAllowVariableComboSize(boolean allowVariableComboSize) {
		this.allowVariableComboSize = allowVariableComboSize;
	}

	public int[] getMinMatches() {
		return UtilFactory.copyArray(minMatches);
	}

	public int[] getMaxMatches() {
		return UtilFactory.copyArray(maxMatches);
	}

	public void setMinMatches(int[] array) {
		minMatches = UtilFactory.copyArray(array);
	}

	public void setMaxMatches(int[] array) {
		maxMatches = UtilFactory.copyArray(array);
	}

	static {
		formatStrings[0] = decode("");
		formatStrings[1] = decode("");
		formatStrings[2] = decode("");
		formatStrings[3] = decode("");
	}

	/**
	 * Same scheme as the module's decode but with its own five keys.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 45;
					break;
				case 1:
					key = 88;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 104;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
