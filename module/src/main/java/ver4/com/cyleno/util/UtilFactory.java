/*
 * Collects small static helpers: parsing numbers with fallbacks, formatting byte counts, escaping
 * text, ordering weekdays, widening date patterns, deleting folders, wrapping HTML text and
 * localizing Swing option-pane strings. Each method works on its own arguments, and none calls
 * another in this class. The only shared state is dayOrder, which the static initializer fills
 * once when the class loads.
 */
package ver4.com.cyleno.util;

import java.io.File;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.UIManager;

import org.openide.util.Utilities;

import ver4.com.cyleno.Messages;

/**
 * Static helpers shared by the version-4 classes.
 */
public class UtilFactory {

	private UtilFactory() {
	}

	public static boolean isDigits(String num) {
		if (num == null)
			return false;
		// An empty string skips the loop and counts as all digits.
		int l = num.length();
		for (int i = 0; i < l; i++) {
			if (!Character.isDigit(num.charAt(i)))
				return false;
		}
		return true;
	}

	public static int toInteger(String num, int def) {
		if (num == null)
			return def;
		try {
			return Integer.parseInt(num);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static long toLong(String num, long def) {
		if (num == null)
			return def;
		try {
			return Long.parseLong(num);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Each step is chosen only when the count is strictly above it, and integer division
	 * truncates. So 1024 gives "1024 B" and 1536 gives "1 KB".
	 */
	public static String bytes2String(long bytes) {
		if (bytes > 1024L * 1024 * 1024)
			return bytes / (1024L * 1024 * 1024) + " GB";
		if (bytes > 1024L * 1024)
			return bytes / (1024L * 1024) + " MB";
		if (bytes > 1024L)
			return bytes / 1024L + " KB";
		return bytes + " B";
	}

	/** The user's separator, a comma when none is set. */
	public static String getCSVSeparator() {
		String separator = UserProperties.get().get(PropertyNames.CSV_SEPARATOR, "");
		if (separator.length() == 0)
			separator = ",";
		return separator;
	}

	public static String toUnicodeSafeString(String txt) {
		int len = txt.length();
		StringBuffer sb = new StringBuffer(len * 2);
		for (int i = 0; i < len; i++) {
			char c = txt.charAt(i);
			switch (c) {
				case '\\':
					sb.append('\\');
					sb.append('\\');
					break;
				case '\t':
					sb.append('\\');
					sb.append('t');
					break;
				case '\n':
					sb.append('\\');
					sb.append('n');
					break;
				case '\f':
					sb.append('\\');
					sb.append('f');
					break;
				case '\r':
					sb.append('\\');
					sb.append('r');
					break;
				default:
					if (c >= 32 && c <= 126) {
						sb.append(c);
						break;
					}
					sb.append('\\');
					sb.append('u');
					sb.append(Character.toUpperCase(Character.forDigit(c >> 12 & 0xf, 16)));
					sb.append(Character.toUpperCase(Character.forDigit(c >> 8 & 0xf, 16)));
					sb.append(Character.toUpperCase(Character.forDigit(c >> 4 & 0xf, 16)));
					sb.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
					break;
			}
		}
		return sb.toString();
	}

	/**
	 * Indexed by the Calendar day constants 1 (Sunday) to 7 (Saturday). Slot 0 is never set.
	 */
	private static int[] dayOrder = new int[8];

	static {
		dayOrder[Calendar.SUNDAY] = 1;
		dayOrder[Calendar.MONDAY] = 2;
		dayOrder[Calendar.TUESDAY] = 3;
		dayOrder[Calendar.WEDNESDAY] = 4;
		dayOrder[Calendar.THURSDAY] = 5;
		dayOrder[Calendar.FRIDAY] = 6;
		dayOrder[Calendar.SATURDAY] = 7;
		// Sunday sorts last when the week does not start with it
		if (Calendar.getInstance().getFirstDayOfWeek() != Calendar.SUNDAY)
			dayOrder[Calendar.SUNDAY] = 8;
	}

	public static int compareDaysOfWeek(int d1, int d2) {
		// A negative result means d1 sorts first. In a week not starting on Sunday, Monday against
		// Sunday gives 2 - 8 = -6. A value outside 0..7 throws ArrayIndexOutOfBoundsException.
		return dayOrder[d1] - dayOrder[d2];
	}

	/** Implementation version of the package holding context; "" when it cannot be told. */
	public static String getBuildNumber(String baseName, Class context) {
		Package p = context.getPackage();
		String result = null == p ? null : p.getImplementationVersion();
		return null == result ? "" : result;
	}

	/** Makes month and day of month two digits wide and the year at least two. */
	public static String fixDateFormatPattern(String input) {
		int j;
		// A letter is doubled only when no doubled run of it exists, by inserting a copy before
		// its first occurrence. For example, "M/d/yy" becomes "MM/d/yy", keeps "yy", then becomes
		// "MM/dd/yy".
		if (input.indexOf("MM") < 0) {
			j = input.indexOf('M');
			if (j >= 0)
				input = input.substring(0, j) + 'M' + input.substring(j);
		}
		if (input.indexOf("yy") < 0) {
			j = input.indexOf('y');
			if (j >= 0)
				input = input.substring(0, j) + 'y' + input.substring(j);
		}
		if (input.indexOf("dd") < 0) {
			j = input.indexOf('d');
			if (j >= 0)
				input = input.substring(0, j) + 'd' + input.substring(j);
		}
		return input;
	}

	public static boolean[] copyArray(boolean[] array) {
		if (array == null)
			return null;
		boolean[] result = new boolean[array.length];
		System.arraycopy(array, 0, result, 0, result.length);
		return result;
	}

	/** Returns the number of files that could not be deleted right away. */
	public static int deleteFolder(File folder) {
		// A plain file, or a path that is not a directory, is deleted directly. If that fails, it
		// is scheduled for deletion at exit and counts as one failure.
		if (!folder.isDirectory()) {
			if (folder.delete())
				return 0;
			folder.deleteOnExit();
			return 1;
		}
		int fail = 0;
		File[] children = folder.listFiles();
		for (int i = 0; i < children.length; i++) {
			fail += deleteFolder(children[i]);
		}
		// A folder is deleted only after all its children are gone, because a directory that still
		// has entries cannot be removed.
		if (fail == 0 && !folder.delete()) {
			++fail;
			folder.deleteOnExit();
		}
		return fail;
	}

	/** Breaks an html text with spaces into lines of about 130 characters, at most 10 breaks. */
	public static String wrapLongText(String txt) {
		if (txt == null || txt.indexOf(' ') == -1)
			return txt;
		StringBuffer buf = new StringBuffer(txt.length() + 12);
		// Spaces come back as tokens, so they count toward the length. A break goes after the
		// token that pushes the length past 130, so a line can run over by one word.
		StringTokenizer tok = new StringTokenizer(txt, " ", true);
		int len = 0, nbreaks = 0;
		while (tok.hasMoreTokens()) {
			String s = tok.nextToken();
			len += s.length();
			buf.append(s);
			if (len > 130) {
				buf.append("<br>");
				len = 0;
				++nbreaks;
				// On the eleventh break, "..." is appended and the rest of the text is dropped.
				if (nbreaks > 10) {
					buf.append("...");
					return buf.toString();
				}
			}
		}
		return buf.toString();
	}

	/** Puts the bundle's texts for the option pane's strings (OK, Cancel, Yes, No ...) into UIManager. */
	public static void localizeOptionPane() {
		Enumeration keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			// Only String keys with this prefix are looked up. A null from the bundle leaves
			// Swing's own text in place.
			if (key instanceof String && ((String) key).startsWith("OptionPane.")) {
				String s = Messages.maybeGetString((String) key);
				if (s != null)
					UIManager.put(key, s);
			}
		}
	}

	public static boolean isMac() {
		return Utilities.isMac();
	}
}
