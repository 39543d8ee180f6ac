/*
 * Checks whether a signed licence resource is present, intact and unexpired, and serves its
 * key/value entries to other code. The constructor reads a properties-style resource through a
 * class loader built from files in a base directory and its strings[6] subdirectory, keeping keys
 * in file order in entries and values in properties. checkSignature rebuilds the signed text from
 * those entries, verifies the hex signature against the embedded public key, and also requires a
 * non-negative day count. The static entry points share one lazily created instance, and most
 * branches hinge on isDefaultMode, which is read afresh on every call. In default mode isLicensed
 * also turns down licences whose values match isTrustedEnvironment's lists.
 */
package com.cyleno.coverage.minimizer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

class LicenseVerifier {

	/**
	 * Hex text of an X.509-encoded public key, set by the first block of the static initializer
	 * and turned into bytes by hexToBytes in the constructor.
	 */
	private static final String publicKeyHex;

	/**
	 * 24*60*60*1000 = 86,400,000, which still fits in an int.
	 */
	private static final int MILLIS_PER_DAY = 24*60*60*1000;

	/**
	 * Shared instance used by every static entry point; it is created on first use, and only when
	 * default mode is active at that moment.
	 */
	private static LicenseVerifier instance;

	/**
	 * Table of 22 values filled by the static initializer, which finishes before any instance
	 * exists, so the field initializers below can index it safely.
	 */
	private final static String[] strings;

	private KeyPairGenerator keyPairGenerator;

	private KeyFactory keyFactory;

	private byte[] publicKeyBytes;

	/**
	 * The next four fields pick their table entries by fixed index, so reordering the static
	 * initializer changes which property, resource or marker each one means.
	 */
	private final String expiryProperty = strings[2];

	private final String propertiesResource = strings[3];

	private final String signatureProperty = strings[1];

	private final String noExpiryMarker = strings[0];

	/**
	 * Values read from the resource; a repeated key keeps only its last value here.
	 */
	private Properties properties;

	/**
	 * Keys in the order they appear in the resource, duplicates and empty keys included, which
	 * fixes the order of the signed text.
	 */
	private List entries;

	/**
	 * Holds the text most recently built by buildSignedText.
	 */
	private String signedData = null;

	/**
	 * One algorithm name serves KeyPairGenerator, KeyFactory and Signature, so it must name an
	 * algorithm all three accept.
	 */
	private final String algorithm = strings[19];

	private LicenseVerifier() {
		try {
			// The generator is set up for 1024-bit keys with a SecureRandom seeded from 8 bytes of
			// generateSeed.
			keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
			SecureRandom ingredientSource = new SecureRandom();
			SecureRandom keySource = new SecureRandom(
					ingredientSource.generateSeed(8));
			keyPairGenerator.initialize(1024, keySource);
			keyFactory = KeyFactory.getInstance(algorithm);
			publicKeyBytes = hexToBytes(publicKeyHex);
			// entries and properties must exist before loadProperties runs, since it fills both.
			entries = new ArrayList();
			properties = new Properties();
			loadProperties(createClassLoader());
		} catch (Throwable e) {
			// Any failure here, such as a missing resource or an unlistable directory, becomes a
			// RuntimeException, which each static entry point catches to return its own fallback.
			throw new RuntimeException(e);
		}
	}


	/**
	 * Returns true only when checkSignature passes and, in default mode, the licence values are
	 * not in isTrustedEnvironment's lists; a failed construction gives false.
	 */
	static boolean isLicensed(boolean tickle) {
		LicenseVerifier instance = LicenseVerifier.instance;
		// Only default mode creates the shared instance here; in other modes the static field is
		// used as it stands.
		if (isDefaultMode()) {
			if (instance == null)
				try {
					LicenseVerifier.instance = instance = new LicenseVerifier();
				} catch (Throwable e) {
					return false;
				}
		}
		// Runs the signature and expiry check before the list check, so isTrustedEnvironment only
		// runs on an already built instance.
		boolean result = instance.checkSignature();
		if (isDefaultMode()) {
			// a valid licence is still rejected when it matches the built-in lists
			if (result && !instance.isTrustedEnvironment())
				return true;
			return false;
		}
		// Outside default mode the list check is skipped and the raw signature result is returned.
		return result;
	}


	/**
	 * A missing or blank signature value fails at once; otherwise any exception from hex parsing,
	 * key decoding, verification or date handling also yields false.
	 */
	private boolean checkSignature() {
		String signature = getSignatureValue();
		if (signature == null || signature.trim().length() == 0 )
			return false;
		try {
			boolean signatureValid = verifyLicenseSignature(buildSignedText(),
					hexToBytes(signature), publicKeyBytes);
			// Both conditions must hold; for example a valid signature with getDaysRemaining of -1
			// still gives false.
			return signatureValid && getDaysRemaining() >= 0;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Returns -1 when the instance cannot be created, which checkSignature treats as expired.
	 */
	static int getDaysRemaining() {
		LicenseVerifier instance = LicenseVerifier.instance;
		if (isDefaultMode()) {
			if (instance == null)

				try {
					LicenseVerifier.instance = instance = new LicenseVerifier();
				} catch (Throwable e) {
					return -1;
				}
		}
		return instance.calculateDaysLeft();
	}

	/**
	 * Returns -1 for no expiry value, 0 for a blank value or one containing noExpiryMarker,
	 * otherwise a day count from the parsed date.
	 */
	private int calculateDaysLeft() {
		String expiryValue = getExpiryValue();
		if (expiryValue == null)
			return -1;
		if (expiryValue .trim().length() == 0 )
			return 0;
		if (expiryValue .indexOf( noExpiryMarker ) == -1 ) {
			// If neither date pattern parses, parseDate gives null and getTime throws;
			// checkSignature catches that as false, while other callers of getDaysRemaining
			// receive the exception.
			Date expiryDate = parseDate(expiryValue);
			long end = expiryDate.getTime();
			long now = System.currentTimeMillis();
			// Integer division truncates toward zero before adding one: 36 hours ahead gives
			// 129,600,000 / 86,400,000 = 1, so 2; 12 hours past gives 0, so 1; 30 hours past gives
			// -1, so 0; 50 hours past gives -2, so -1.
			int days = 1 + (int)((end - now)/ MILLIS_PER_DAY);

			return days;
		}
		return 0;
	}

	/**
	 * Returns the raw property value, null when the key is absent, or an empty string if the
	 * instance cannot be built.
	 */
	static String lookupProperty(String key, Object output, Object communique) {
		LicenseVerifier instance = LicenseVerifier.instance;
		if (isDefaultMode())
			if (instance == null)
				try {
					LicenseVerifier.instance = instance = new LicenseVerifier();
				} catch (Throwable e) {
					return "" ;
				}
		return instance.properties.getProperty(key);
	}

	/**
	 * Reads the text in pairs of hex digits, high digit first, either case; an odd length or any
	 * non-hex character throws IllegalArgumentException, and empty text gives an empty array.
	 */
	private byte[] hexToBytes(String cipher) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < cipher.length(); i += 2) {
			char character1 = cipher.charAt(i);
			// The length check comes before reading the second character so an odd-length string
			// fails cleanly instead of with an index error.
			if (i + 1 >= cipher.length())
				throw new IllegalArgumentException();
			char character2 = cipher.charAt(i + 1);

			// The byte wraps through compound assignment: for "ff", 15*16 = 240 stores as -16,
			// then adding 15 gives -1, and write keeps its low 8 bits, 0xFF; "7F" gives 7*16+15 =
			// 127.
			byte value = 0;
			if (character1 >= '0' && character1 <= '9')
				value += ((int) (character1 - '0')) * 16;
			else if (character1 >= 'a' && character1 <= 'f')
				value += ((int) (character1 - 'a') + 10) * 16;
			else if (character1 >= 'A' && character1 <= 'F')
				value += ((int) (character1 - 'A') + 10) * 16;
			else
				throw new IllegalArgumentException();
			if (character2 >= '0' && character2 <= '9')
				value += (int) (character2 - '0');
			else if (character2 >= 'a' && character2 <= 'f')
				value += (int) (character2 - 'a') + 10;
			else if (character2 >= 'A' && character2 <= 'F')
				value += (int) (character2 - 'A') + 10;
			else
				throw new IllegalArgumentException();
			out.write(value);
		}

		return out.toByteArray();
	}

	/**
	 * Builds a fresh Signature each call; getBytes uses the platform default charset, so non-ASCII
	 * licence text must encode the same way it did at signing.
	 */
	private boolean verifyLicenseSignature(String message, byte[] signature,
			byte[] publicKeyBytes) throws GeneralSecurityException {
		Signature signatureVerifier = Signature.getInstance(algorithm);
		PublicKey publicKey = toPublicKey(publicKeyBytes);
		signatureVerifier.initVerify(publicKey);
		signatureVerifier.update(message.getBytes());
		return signatureVerifier.verify(signature);
	}

	/**
	 * Tries the strings[21] pattern first and strings[20] second, printing each failure's stack
	 * trace; returns null when both fail.
	 */
	private Date parseDate(String expiryValue) {
		Date expiryDate = null;
		try {
			expiryDate = new SimpleDateFormat(strings[ 21 ] ).parse(expiryValue);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				expiryDate = new SimpleDateFormat(strings[ 20 ] ).parse(expiryValue);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return expiryDate;
	}

	/**
	 * The bytes must be an X.509 SubjectPublicKeyInfo encoding for the configured algorithm, or
	 * InvalidKeySpecException propagates to checkSignature.
	 */
	private PublicKey toPublicKey(byte[] publicKey)
			throws InvalidKeySpecException {
		PublicKey generatePublic = keyFactory
				.generatePublic(new X509EncodedKeySpec(publicKey));
		return generatePublic;
	}

	/**
	 * Parses lines itself rather than with Properties.load, so the key order and exact text
	 * survive for signing; a missing resource raises IOException with strings[4] as its message.
	 */
	private void loadProperties(ClassLoader classLoader) throws IOException {
		InputStream stream = classLoader.getResourceAsStream(propertiesResource);
		if (stream == null) {
			throw new IOException(strings[4]);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		String line;
		read: while (( line = reader.readLine()) != null) {
			// Comment lines are those whose trimmed form starts with '#' or '!'; a '#' later in a
			// line stays part of the key or value.
			int i = line.trim().indexOf('#');
			if (i == 0)
				continue read;
			i = line.trim().indexOf('!');
			if (i == 0)
				continue read;
			// Splits on the first '=': "a = b " gives key "a" and value "b", "=x" gives key "=x"
			// with an empty value, and a blank line adds an empty key.
			i = line.indexOf('=');

			String key;
			String value;
			if (i <= 0) {
				key = line.trim();
				value = "";
			} else {
				key = line.substring(0, i).trim();
				value = line.substring(i + 1).trim();
			}
			// A repeated key is added to entries each time, so the signed text repeats it, each
			// time with the last value.
			entries.add(key);
			properties.setProperty(key, value);
		}
		stream.close();
	}

	/**
	 * Joins each entry as key=value plus a newline, in file order; in default mode empty keys and
	 * the signature key are left out, so entries [a, sig, b] give "a=1\nb=2\n".
	 */
	private String buildSignedText() {
		StringBuffer propertiesText = new StringBuffer();
		Iterator propertyNames = entries.iterator();
		while (propertyNames.hasNext()) {

			String key = (String) propertyNames.next();
			if (isDefaultMode())
				if (key.length() == 0)
					continue;
			if (isDefaultMode()) {
				if (key.equals(signatureProperty))
					continue;
			}
			// Values come from properties, so a duplicated key contributes its last value at every
			// position it occupies.
			String value = properties.getProperty(key);
			propertiesText.append(key).append('=').append(value).append('\n');
		}
		this.signedData = propertiesText.toString();
		return signedData;
	}

	private String getExpiryValue() {
		return properties.getProperty(expiryProperty);
	}

	private String getSignatureValue() {
		return properties.getProperty(signatureProperty);
	}

	/**
	 * Outside default mode the strings[9] path is returned untouched; in default mode the result
	 * is always canonical.
	 */
	private File getBaseDirectory() {
		File baseDirectory = new File("");
		File directory = new File(strings[9]);
		if ( isDefaultMode()) {
			// strings[8] is used only when strings[9] is missing and strings[7] exists
			if ( !directory.exists()) {
				if (new File(strings[7]).exists())
					baseDirectory = new File(strings[8]);
			}
			// The canonical form of an empty path is the working directory, so in default mode the
			// result is that directory or strings[8], never strings[9] itself.
			try {
				directory = baseDirectory.getCanonicalFile();
			} catch (IOException e) {
				directory = new File("");
			}
		}
		return directory;
	}

	/**
	 * Collects files from the base directory and its strings[6] subdirectory into a
	 * URLClassLoader; if both listings are empty the class's own loader is used instead.
	 */
	private ClassLoader createClassLoader() {
		File directory = getBaseDirectory();
		File[] files = directory.listFiles();
		File libDirectory = new File(directory, strings[6]);
		// listFiles returns null when the path is not a listable directory, so the length checks
		// below throw and the constructor turns that into a RuntimeException.
		File[] libFiles = libDirectory.listFiles();
		if (libFiles.length != 0 || files.length != 0) {
			List urls = new ArrayList();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				boolean canRead = file.canRead();
				// In default mode a file is kept only if it is readable, not a directory, and
				// named with the strings[5] prefix; otherwise every readable entry, directories
				// included, is kept.
				if (isDefaultMode()) {
					if (!canRead)
						continue;
					canRead = file.isDirectory();
				}
				if (isDefaultMode()) {
					if (canRead)
						continue;
					canRead = file.getName().startsWith( strings[5] );
				}
				if (canRead) {
					try {
						// A file whose URL cannot be formed is silently skipped.
						urls.add(file.toURL());
					} catch (MalformedURLException e) {
					}
				}
			}
			// The subdirectory is filtered by the same rules as the base directory, and its URLs
			// follow the base ones in search order.
			for (int i = 0; i < libFiles.length; i++) {
				File file = libFiles[i];
				boolean canRead = file.canRead();
				if (isDefaultMode()) {
					if (!canRead)
						continue;
					canRead = file.isDirectory();
				}
				if (isDefaultMode()) {
					if (canRead)
						continue;
					canRead = file.getName().startsWith(strings[5]);
				}
				if (canRead)
					try {
						urls.add(file.toURL());
					} catch (MalformedURLException e) {
					}
			}
			URL[] urlArray = new URL[urls.size()];
			for (int h = 0; h < urlArray.length; h++)
				urlArray[h] = (URL) urls.get(h);

			// URLClassLoader asks its parent first, so a resource on the class's own classpath
			// wins over any of the collected files.
			return new URLClassLoader(urlArray, getClass()
					.getClassLoader());
		}
		return getClass().getClassLoader();
	}

	/**
	 * Returns true when the strings[15] property matches one of three entries or the signature
	 * value matches one of five; a missing property never matches because equals on a null
	 * argument is false.
	 */
	private static boolean isTrustedEnvironment() {
		String[] titlesA = {strings[12], strings[17], strings[16]};
		String[] titlesB = {strings[13], strings[18], strings[11], strings[14], strings[10]};
		// Goes through the static lookupProperty, so the shared instance must already exist, as it
		// does when isLicensed calls this.
		String valueA = lookupProperty(strings[15], null, null);
		String valueB = lookupProperty( strings[1], null, null);
		for (int i = 0; i < titlesA.length; i++)
			if (titlesA[i].equals(valueA))
				return true;

		for (int i = 0; i < titlesB.length; i++)
			if (titlesB[i].equals(valueB))
				return true;

		return false;
	}

	private static boolean isDefaultMode() {
		// Read on every call, so a change to the mode affects the very next check, even midway
		// through building the signed text.
		return MinimizerFilterModule.mode == 0;
	}

	static {
		// Each of the 23 blocks below copies a literal into a char array, XORs each character with
		// one of five constants picked by index modulo 5, interns the text, and stores it; the
		// first result goes to publicKeyHex and block n+1 fills strings[n].
		strings = new String[22];
		final String obfuscated0 = "";
		final char[] result0 = obfuscated0.toCharArray();
		for (int counter0 = 0, offset0 = result0.length; counter0 < offset0; counter0 ++) {
			switch (counter0 % 5) {
				case 0:
					result0[counter0] ^= 65 - 11;
					break;
				case 1:
					result0[counter0] ^= 40 - 30;
					break;
				case 2:
					result0[counter0] ^= 65 + 44;
					break;
				case 3:
					result0[counter0] ^= 102 - 39;
					break;
				default:
					result0[counter0] ^= 65 - 28;
					break;
			}
		}
		String decoded0 = new String(result0).intern();
		publicKeyHex = decoded0;

		final String obfuscated1 = "";
		final char[] result1 = obfuscated1.toCharArray();
		for (int counter1 = 0, offset1 = result1.length; counter1 < offset1; counter1 ++) {
			switch (counter1 % 5) {
				case 0:
					result1[counter1] ^= 92 - 38;
					break;
				case 1:
					result1[counter1] ^= 80 - 70;
					break;
				case 2:
					result1[counter1] ^= 109;
					break;
				case 3:
					result1[counter1] ^= 113 - 50;
					break;
				default:
					result1[counter1] ^= 37;
					break;
			}
		}
		String decoded1 = new String(result1).intern();
		// strings[0] is the marker that makes calculateDaysLeft report 0 days.
		strings[0] = decoded1;

		final String obfuscated2 = "";
		final char[] result2 = obfuscated2.toCharArray();
		for (int counter2 = 0, offset2 = result2.length; counter2 < offset2; counter2 ++) {
			switch (counter2 % 5) {
				case 0:
					result2[counter2] ^= 54;
					break;
				case 1:
					result2[counter2] ^= 71 - 61;
					break;
				case 2:
					result2[counter2] ^= 109;
					break;
				case 3:
					result2[counter2] ^= 63;
					break;
				default:
					result2[counter2] ^= 37;
					break;
			}
		}
		String decoded2 = new String(result2).intern();
		// strings[1] names the signature property, also compared in isTrustedEnvironment.
		strings[1] = decoded2;

		final String obfuscated3 = "";
		final char[] result3 = obfuscated3.toCharArray();
		for (int counter3 = 0, offset3 = result3.length; counter3 < offset3; counter3 ++) {
			switch (counter3 % 5) {
				case 0:
					result3[counter3] ^= 54;
					break;
				case 1:
					result3[counter3] ^= 10;
					break;
				case 2:
					result3[counter3] ^= 109;
					break;
				case 3:
					result3[counter3] ^= 63;
					break;
				default:
					result3[counter3] ^= 37;
					break;
			}
		}
		String decoded3 = new String(result3).intern();
		// strings[2] names the expiry property and strings[3] the resource read by loadProperties.
		strings[2] = decoded3;

		final String obfuscated4 = "";
		final char[] result4 = obfuscated4.toCharArray();
		for (int counter4 = 0, offset4 = result4.length; counter4 < offset4; counter4 ++) {
			switch (counter4 % 5) {
				case 0:
					result4[counter4] ^= 54;
					break;
				case 1:
					result4[counter4] ^= 10;
					break;
				case 2:
					result4[counter4] ^= 109;
					break;
				case 3:
					result4[counter4] ^= 63;
					break;
				default:
					result4[counter4] ^= 37;
					break;
			}
		}
		String decoded4 = new String(result4).intern();
		strings[3] = decoded4;

		final String obfuscated5 = "";
		final char[] result5 = obfuscated5.toCharArray();
		for (int counter5 = 0, offset5 = result5.length; counter5 < offset5; counter5 ++) {
			switch (counter5 % 5) {
				case 0:
					result5[counter5] ^= 11 + 43;
					break;
				case 1:
					result5[counter5] ^= 10;
					break;
				case 2:
					result5[counter5] ^= 88 + 21;
					break;
				case 3:
					result5[counter5] ^= 63;
					break;
				default:
					result5[counter5] ^= 109 - 72;
					break;
			}
		}
		String decoded5 = new String(result5).intern();
		// strings[4] is the IOException message for a missing resource.
		strings[4] = decoded5;

		final String obfuscated6 = "";
		final char[] result6 = obfuscated6.toCharArray();
		for (int counter6 = 0, offset6 = result6.length; counter6 < offset6; counter6 ++) {
			switch (counter6 % 5) {
				case 0:
					result6[counter6] ^= 54;
					break;
				case 1:
					result6[counter6] ^= 10;
					break;
				case 2:
					result6[counter6] ^= 109;
					break;
				case 3:
					result6[counter6] ^= 63;
					break;
				default:
					result6[counter6] ^= 37;
					break;
			}
		}
		String decoded6 = new String(result6).intern();
		// strings[5] is the file-name prefix and strings[6] the subdirectory name used by
		// createClassLoader.
		strings[5] = decoded6;

		final String obfuscated7 = "";
		final char[] result7 = obfuscated7.toCharArray();
		for (int counter7 = 0, offset7 = result7.length; counter7 < offset7; counter7 ++) {
			switch (counter7 % 5) {
				case 0:
					result7[counter7] ^= 54;
					break;
				case 1:
					result7[counter7] ^= 10;
					break;
				case 2:
					result7[counter7] ^= 109;
					break;
				case 3:
					result7[counter7] ^= 63;
					break;
				default:
					result7[counter7] ^= 37;
					break;
			}
		}
		String decoded7 = new String(result7).intern();
		strings[6] = decoded7;

		final String obfuscated8 = "";
		final char[] result8 = obfuscated8.toCharArray();
		for (int counter8 = 0, offset8 = result8.length; counter8 < offset8; counter8 ++) {
			switch (counter8 % 5) {
				case 0:
					result8[counter8] ^= 54;
					break;
				case 1:
					result8[counter8] ^= 10;
					break;
				case 2:
					result8[counter8] ^= 109;
					break;
				case 3:
					result8[counter8] ^= 63;
					break;
				default:
					result8[counter8] ^= 37;
					break;
			}
		}
		String decoded8 = new String(result8).intern();
		// strings[7], strings[8] and strings[9] are the paths that getBaseDirectory tests and
		// returns.
		strings[7] = decoded8;

		final String obfuscated9 = "";
		final char[] result9 = obfuscated9.toCharArray();
		for (int counter9 = 0, offset9 = result9.length; counter9 < offset9; counter9 ++) {
			switch (counter9 % 5) {
				case 0:
					result9[counter9] ^= 54;
					break;
				case 1:
					result9[counter9] ^= 10;
					break;
				case 2:
					result9[counter9] ^= 109;
					break;
				case 3:
					result9[counter9] ^= 63;
					break;
				default:
					result9[counter9] ^= 37;
					break;
			}
		}
		String decoded9 = new String(result9).intern();
		strings[8] = decoded9;

		final String obfuscated10 = "";
		final char[] result10 = obfuscated10.toCharArray();
		for (int counter10 = 0, offset10 = result10.length; counter10 < offset10; counter10 ++) {
			switch (counter10 % 5) {
				case 0:
					result10[counter10] ^= 54;
					break;
				case 1:
					result10[counter10] ^= 10;
					break;
				case 2:
					result10[counter10] ^= 109;
					break;
				case 3:
					result10[counter10] ^= 0 + 63;
					break;
				default:
					result10[counter10] ^= 13 + 24;
					break;
			}
		}
		String decoded10 = new String(result10).intern();
		strings[9] = decoded10;

		final String obfuscated11 = "";
		final char[] result11 = obfuscated11.toCharArray();
		for (int counter11 = 0, offset11 = result11.length; counter11 < offset11; counter11 ++) {
			switch (counter11 % 5) {
				case 0:
					result11[counter11] ^= 54;
					break;
				case 1:
					result11[counter11] ^= 10;
					break;
				case 2:
					result11[counter11] ^= 109;
					break;
				case 3:
					result11[counter11] ^= 63;
					break;
				default:
					result11[counter11] ^= 37;
					break;
			}
		}
		String decoded11 = new String(result11).intern();
		// strings[10], strings[11], strings[13], strings[14] and strings[18] form the list
		// compared against the signature value.
		strings[10] = decoded11;

		final String obfuscated12 = "";
		final char[] result12 = obfuscated12.toCharArray();
		for (int counter12 = 0, offset12 = result12.length; counter12 < offset12; counter12 ++) {
			switch (counter12 % 5) {
				case 0:
					result12[counter12] ^= 54;
					break;
				case 1:
					result12[counter12] ^= 10;
					break;
				case 2:
					result12[counter12] ^= 109;
					break;
				case 3:
					result12[counter12] ^= 63;
					break;
				default:
					result12[counter12] ^= 37;
					break;
			}
		}
		String decoded12 = new String(result12).intern();
		strings[11] = decoded12;

		final String obfuscated13 = "";
		final char[] result13 = obfuscated13.toCharArray();
		for (int counter13 = 0, offset13 = result13.length; counter13 < offset13; counter13 ++) {
			switch (counter13 % 5) {
				case 0:
					result13[counter13] ^= 54;
					break;
				case 1:
					result13[counter13] ^= 10;
					break;
				case 2:
					result13[counter13] ^= 109;
					break;
				case 3:
					result13[counter13] ^= 63;
					break;
				default:
					result13[counter13] ^= 37;
					break;
			}
		}
		String decoded13 = new String(result13).intern();
		// strings[12], strings[16] and strings[17] form the list compared against the strings[15]
		// property.
		strings[12] = decoded13;

		final String obfuscated14 = "";
		final char[] result14 = obfuscated14.toCharArray();
		for (int counter14 = 0, offset14 = result14.length; counter14 < offset14; counter14 ++) {
			switch (counter14 % 5) {
				case 0:
					result14[counter14] ^= 54;
					break;
				case 1:
					result14[counter14] ^= 10;
					break;
				case 2:
					result14[counter14] ^= 109;
					break;
				case 3:
					result14[counter14] ^= 63;
					break;
				default:
					result14[counter14] ^= 37;
					break;
			}
		}
		String decoded14 = new String(result14).intern();
		strings[13] = decoded14;

		final String obfuscated15 = "";
		final char[] result15 = obfuscated15.toCharArray();
		for (int counter15 = 0, offset15 = result15.length; counter15 < offset15; counter15 ++) {
			switch (counter15 % 5) {
				case 0:
					result15[counter15] ^= 54;
					break;
				case 1:
					result15[counter15] ^= 10;
					break;
				case 2:
					result15[counter15] ^= 109;
					break;
				case 3:
					result15[counter15] ^= 63;
					break;
				default:
					result15[counter15] ^= 37;
					break;
			}
		}
		String decoded15 = new String(result15).intern();
		strings[14] = decoded15;

		final String obfuscated16 = "";
		final char[] result16 = obfuscated16.toCharArray();
		for (int counter16 = 0, offset16 = result16.length; counter16 < offset16; counter16 ++) {
			switch (counter16 % 5) {
				case 0:
					result16[counter16] ^= 54;
					break;
				case 1:
					result16[counter16] ^= 10;
					break;
				case 2:
					result16[counter16] ^= 109;
					break;
				case 3:
					result16[counter16] ^= 63;
					break;
				default:
					result16[counter16] ^= 37;
					break;
			}
		}
		String decoded16 = new String(result16).intern();
		// strings[15] is the property key looked up for the first list in isTrustedEnvironment.
		strings[15] = decoded16;

		final String obfuscated17 = "";
		final char[] result17 = obfuscated17.toCharArray();
		for (int counter17 = 0, offset17 = result17.length; counter17 < offset17; counter17 ++) {
			switch (counter17 % 5) {
				case 0:
					result17[counter17] ^= 54;
					break;
				case 1:
					result17[counter17] ^= 10;
					break;
				case 2:
					result17[counter17] ^= 109;
					break;
				case 3:
					result17[counter17] ^= 63;
					break;
				default:
					result17[counter17] ^= 37;
					break;
			}
		}
		String decoded17 = new String(result17).intern();
		strings[16] = decoded17;

		final String obfuscated18 = "";
		final char[] result18 = obfuscated18.toCharArray();
		for (int counter18 = 0, offset18 = result18.length; counter18 < offset18; counter18 ++) {
			switch (counter18 % 5) {
				case 0:
					result18[counter18] ^= 54;
					break;
				case 1:
					result18[counter18] ^= 10;
					break;
				case 2:
					result18[counter18] ^= 39 + 70;
					break;
				case 3:
					result18[counter18] ^= 63;
					break;
				default:
					result18[counter18] ^= 37;
					break;
			}
		}
		String decoded18 = new String(result18).intern();
		strings[17] = decoded18;

		final String obfuscated19 = "";
		final char[] result19 = obfuscated19.toCharArray();
		for (int counter19 = 0, offset19 = result19.length; counter19 < offset19; counter19 ++) {
			switch (counter19 % 5) {
				case 0:
					result19[counter19] ^= 19 + 35;
					break;
				case 1:
					result19[counter19] ^= 10;
					break;
				case 2:
					result19[counter19] ^= 109;
					break;
				case 3:
					result19[counter19] ^= 63;
					break;
				default:
					result19[counter19] ^= 37;
					break;
			}
		}
		String decoded19 = new String(result19).intern();
		strings[18] = decoded19;

		final String obfuscated20 = "";
		final char[] result20 = obfuscated20.toCharArray();
		for (int counter20 = 0, offset20 = result20.length; counter20 < offset20; counter20 ++) {
			switch (counter20 % 5) {
				case 0:
					result20[counter20] ^= 54;
					break;
				case 1:
					result20[counter20] ^= 10;
					break;
				case 2:
					result20[counter20] ^= 109;
					break;
				case 3:
					result20[counter20] ^= 63;
					break;
				default:
					result20[counter20] ^= 37;
					break;
			}
		}
		String decoded20 = new String(result20).intern();
		// strings[19] is the algorithm name shared by key and signature handling.
		strings[19] = decoded20;

		final String obfuscated21 = "";
		final char[] result21 = obfuscated21.toCharArray();
		for (int counter21 = 0, offset21 = result21.length; counter21 < offset21; counter21 ++) {
			switch (counter21 % 5) {
				case 0:
					result21[counter21] ^= 54;
					break;
				case 1:
					result21[counter21] ^= 10;
					break;
				case 2:
					result21[counter21] ^= 109;
					break;
				case 3:
					result21[counter21] ^= 63;
					break;
				default:
					result21[counter21] ^= 37;
					break;
			}
		}
		String decoded21 = new String(result21).intern();
		// strings[20] is the fallback date pattern.
		strings[20] = decoded21;

		final String obfuscated22 = "";
		final char[] result22 = obfuscated22.toCharArray();
		for (int counter22 = 0, offset22 = result22.length; counter22 < offset22; counter22 ++) {
			switch (counter22 % 5) {
				case 0:
					result22[counter22] ^= 54;
					break;
				case 1:
					result22[counter22] ^= 10;
					break;
				case 2:
					result22[counter22] ^= 109;
					break;
				case 3:
					result22[counter22] ^= 36 + 27;
					break;
				default:
					result22[counter22] ^= 37;
					break;
			}
		}
		String decoded22 = new String(result22).intern();
		// strings[21] is the date pattern parseDate tries first.
		strings[21] = decoded22;
	}

}
