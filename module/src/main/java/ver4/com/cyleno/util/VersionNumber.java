package ver4.com.cyleno.util;

import java.util.StringTokenizer;

/**
 * Parses a version string.
 * 
 * The string is in the form 'n1.n2.n3'
 * where ni is an integer, e.g. '1.2' or '1.2.3'
 * Also, names are allowed, e.g. '1.2.3-abc'
 */
public class VersionNumber {
	
	
	private int productLine;
	private int major;
	private int minor;
	// the string value passed in to the constructor
	private String stringValue;

	/**
	 * For null or empty input all three parts stay 0, so isValid() is false. toString() returns
	 * the input unchanged, even null.
	 */
	public VersionNumber(String version) {
		stringValue = version;
		if ( null != version && version.length() > 0) {
			// Dots, hyphens and spaces all split tokens: "1.2.3-abc" gives 1, 2, 3, and "abc" is
			// never read.
			StringTokenizer tokenizer = new StringTokenizer(version, ".- ");
			productLine = parseNumber(tokenizer);
			major = parseNumber(tokenizer);
			minor = parseNumber(tokenizer);
			// A missing third part becomes 0, so "1.2" compares equal to "1.2.0". A missing first
			// or second part stays -1.
			if ( minor < 0 ) {
				minor = 0;
			}
		}
	}

	/**
	 * Parses a number from the next token of the tokenizer.
	 *
	 * @param tokenizer
	 * @return the parsed integer, 0 if the token is not a number,
	 *         or -1 if there is no token or the number is negative.
	 */
	private int parseNumber(StringTokenizer tokenizer) {
		if ( ! tokenizer.hasMoreTokens() ) {
			return -1;
		}
		String value = tokenizer.nextToken();
		// A non-numeric token yields 0, e.g. "1.x" gives major 0.
		int num = 0;
		try {
			num = Integer.parseInt(value);
		}
		catch ( NumberFormatException nfe ) {
		}
		if ( num < 0 ) {
			return -1;
		}
		return num;
	}

	/**
	 * Compares productLine, then major, then minor; any name text is ignored, so "1.2.3-abc"
	 * equals "1.2.3".
	 */
	public int compareTo(Object o) {
		VersionNumber pv;
		if ( o instanceof VersionNumber ) {
			pv = (VersionNumber) o;
		}
		else {
			throw new IllegalArgumentException();
		}
		if ( productLine == pv.productLine ) {
			if ( major == pv.major ) {
				return minor - pv.minor;
			}
			else {
				return major - pv.major;
			}
		}
		else {
			return productLine - pv.productLine;
		}
	}

	public boolean isValid() {
		// Needs a positive first part and a second part present: "1" is invalid (major -1), while
		// "1.0" is valid.
		return ( productLine > 0 && major >= 0 );
	}
	
	@Override
	public String toString() {
		return stringValue;
	}
}
