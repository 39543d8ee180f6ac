/*
 * Reads a text file line by line and turns each line of integer tokens into a flag array indexed
 * by number, sized for numbers 0 to the lottery's maximum. next returns the same array on every
 * call, overwritten with the newest line, so a caller must finish with it before calling again;
 * null means end of file. seekToBegin reopens the file to rescan it and close releases it.
 */
package com.cyleno.file.filter;

import com.cyleno.Lottery;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.StringTokenizer;

class MatchLineReader {
	private BufferedReader reader;
	private boolean[] matches;
	private File file;

	private static String delimiters;

	public MatchLineReader(File file) throws IOException {
		this.file = file;
		reader = new BufferedReader(new FileReader(file));
		matches = new boolean[Lottery.get().getMaxNumber() + 1];
	}

	public boolean[] next() throws IOException {
		if (!readMatchLine()) {
			return null;
		}

		return matches;
	}

	public void close() throws IOException {
		reader.close();
	}

	public void seekToBegin() throws IOException {
		reader.close();
		reader = new BufferedReader(new FileReader(file));
	}

	private boolean readMatchLine() throws IOException {
		String line = reader.readLine();

		if (line == null) {
			return false;
		}

		// Clears the previous line's flags before anything else, so a reused array never keeps
		// stale numbers.
		Arrays.fill(matches, false);

		//
		// ignore any comments ...
		//
		if (line.startsWith("")) {
			// Recursing reads the following line, so a skipped line never yields a result of its
			// own.
			return readMatchLine();
		}

		// If a line splits into tokens 3, 17, x and 99 with a maximum number of 49, only flags 3
		// and 17 are set: x fails to parse and 99 is out of range.
		StringTokenizer st = new StringTokenizer(line, delimiters);
		while (st.hasMoreTokens()) {
			try {
				int index = Integer.parseInt(st.nextToken());
				if (index >= 0 && index < matches.length) {
					matches[index] = true;
				}
			} catch (NumberFormatException ee) {
				// Tokens that are not integers are dropped silently instead of failing the line.
				continue;
			}
		}

		return true;
	}

	static {
		delimiters = decode("");
	}

	/**
	 * Same XOR scheme as the other decode methods, with this class's own five keys.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 19;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
