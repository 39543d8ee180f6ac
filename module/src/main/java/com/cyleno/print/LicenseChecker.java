/*
 * Loads a key/value resource through a class loader built from files in a base directory, checks a
 * hex signature over its entries against an embedded public key, and computes how many days remain
 * before the expiry value. The static entry points share one lazily created instance, and the
 * constructor reads the resource before any check can run. verifyLicense rebuilds the signed text
 * from the keys in file order, leaving out the signature entry, and also calls getDaysRemaining.
 * checkLicense combines the signature and expiry checks with matchesEdition to reach its result.
 */
package com.cyleno.print;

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

/**
 * Reads a signed license resource and checks its signature and expiry.
 */
class LicenseChecker {
	
	private static final String			publicKeyHex;
	private static final int				MILLIS_PER_DAY;
	/**
	 * Created by whichever static entry point runs first, then reused by all later calls.
	 */
	private static LicenseChecker			INSTANCE;
	
	
	private byte[]						publicKey;
	private final String				algorithm; 
	private KeyPairGenerator			keyPairGenerator;
	private KeyFactory					keyFactory;
	
	private final String				expiryMarker;
	private final String				configResourceName;
	private final String				expiryProperty;
	private final String				licenseProperty;
	
	/**
	 * Keys in read order, with duplicates kept; properties holds only the last value for a key, so
	 * a repeated key is serialized twice with that last value.
	 */
	private List						entries;
	private Properties					properties;
	private String						serializedProperties;
	
	private static String[]			strings;
	
	
	static {
		String[] tmpStrings = new String[22];
		publicKeyHex = decode("");
		tmpStrings[0] = decode("");
		tmpStrings[1] = decode("");
		tmpStrings[2] = decode("");
		tmpStrings[3] = decode("");
		tmpStrings[4] = decode("");
		tmpStrings[5] = decode("");
		tmpStrings[6] = decode("");
		tmpStrings[7] = decode("");
		tmpStrings[8] = decode("");
		tmpStrings[9] = decode("");
		tmpStrings[10] = decode("");
		tmpStrings[11] = decode("");
		tmpStrings[12] = decode("");
		tmpStrings[13] = decode("");
		tmpStrings[14] = decode("");
		tmpStrings[15] = decode("");
		tmpStrings[16] = decode("");
		tmpStrings[17] = decode("");
		tmpStrings[18] = decode("");
		tmpStrings[19] = decode("");
		tmpStrings[20] = decode("");
		tmpStrings[21] = decode("");
		strings = tmpStrings;
		
		// 1000 * 60 * 60 * 24 = 86,400,000 milliseconds.
		MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
	}
	
	
	// XORs each character with a repeating five-value key
	private static String decode (String encoded) {
		char[] data = encoded.toCharArray();
		// Position i uses key value i % 5, so the sixth character reuses the first key value.
		for (int i = 0; data.length > i; i++) {
			data[i] = (char) (data[i] ^ (0 == i % 5 ? 54 : 1 == i % 5 ? 119 : 2 == i % 5 ? 124 : 3 == i % 5 ? 73 : 82));
		}
		return new String(data).intern();
	}
	
	
	/**
	 * Any failure is rethrown wrapped in a RuntimeException; each static caller catches it and
	 * returns its own fallback value. algorithm must be set before the generator and factory are
	 * created, and loadProperties runs last because it needs configResourceName, entries and
	 * properties.
	 */
	private LicenseChecker () {
		try {
			algorithm = strings[20];
			
			keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
			SecureRandom rand = new SecureRandom();
			keyPairGenerator.initialize(1024, new SecureRandom(rand.generateSeed(8)));
			keyFactory = KeyFactory.getInstance(algorithm);
			
			expiryMarker = strings[21];
			configResourceName = strings[18];
			expiryProperty = strings[5];
			licenseProperty = strings[12];
			
			publicKey = hexToBytes(publicKeyHex);
			entries = new ArrayList();
			properties = new Properties();
			
			loadProperties(buildClassLoader());
		} catch (Throwable th) {
			throw new RuntimeException(th);
		}
	}
	
	
	static boolean checkLicense (String edition, boolean foundLicense) {
		LicenseChecker inst = null;
		if (null == INSTANCE) {
			try {
				INSTANCE = new LicenseChecker();
			} catch (Throwable th) {
				return false;
			}
		}
		inst = INSTANCE;
		// Returns true only when verifyLicense succeeds and matchesEdition finds no match.
		if (inst.verifyLicense()) {
			// a valid license is rejected when matchesEdition finds it listed
			return !matchesEdition();
		}
		return false;
	}
	
	
	/**
	 * A null or blank signature value fails at once. Hex, key and signature errors are caught and
	 * give false. Zero days remaining still passes.
	 */
	private boolean verifyLicense () {
		String keyHex = null;
		keyHex = getLicenseProperty();
		if (null == keyHex) {
			return false;
		}
		if (0 == keyHex.trim().length()) {
			return false;
		}
		try {
			if (!verifySignature(serializeProperties(), hexToBytes(keyHex), publicKey)) {
				return false;
			}
			return (0 <= getDaysRemaining());
		} catch (Throwable th) {
			return false;
		}
	}
	
	
	/**
	 * Returns -1 if the instance cannot be built.
	 */
	static int getDaysRemaining () {
		LicenseChecker inst = null;
		int daysRemaining = 0;
		if (null == INSTANCE) {
			try {
				INSTANCE = new LicenseChecker();
			} catch (Throwable th) {
				return -1;
			}
		}
		inst = INSTANCE;
		daysRemaining = inst.computeDaysRemaining();
		return daysRemaining;
	}
	
	
	private int computeDaysRemaining () {
		String expiryStr = null;
		expiryStr = getExpiryProperty();
		if (null == expiryStr) {
			return -1;
		}
		// an empty value or one containing the marker yields zero days
		if (0 != expiryStr.trim().length() && -1 == expiryStr.indexOf(expiryMarker)) {
			// Division truncates toward zero before the +1. An expiry 2.5 days ahead gives 2 + 1 =
			// 3. One 12 hours past gives 0 + 1 = 1. One 1.5 days past gives -1 + 1 = 0, which
			// verifyLicense still accepts. One 2.5 days past gives -1. A null date from
			// parseExpiryDate throws here, and verifyLicense catches it.
			return (int)((parseExpiryDate(expiryStr).getTime() - System.currentTimeMillis()) / MILLIS_PER_DAY) + 1;
		}
		return 0;
	}
	
	
	/**
	 * Returns "" if the instance cannot be built, otherwise the stored value or null.
	 */
	static String readProperty (String key, String defaultValue, boolean marker) {
		LicenseChecker inst = null;
		String val = null;
		if (null == INSTANCE) {
			try {
				INSTANCE = new LicenseChecker();
			} catch (Throwable th) {
				return "";
			}
		}
		inst = INSTANCE;
		val = inst.properties.getProperty(key);
		return val;
	}	
	
	
	/**
	 * Takes two characters per byte and accepts upper and lower case. An odd length or a non-hex
	 * character throws IllegalArgumentException. For "ff", the byte first narrows to -16, then
	 * becomes -1, and write keeps the low eight bits, 0xFF.
	 */
	private byte[] hexToBytes (String hexStr) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int count = 0; count < hexStr.length(); count += 2) {
			char nibble = hexStr.charAt(count);
			if (count + 1 >= hexStr.length()) {
				throw new IllegalArgumentException();
			}
			char nibble2 = hexStr.charAt(count + 1);
			byte output = 0;
			if (nibble >= 48 && nibble <= 57) {
				output += 16 * (nibble - 48);
			} else if (nibble >= 97 && nibble <= 102) {
				output += 16 * (nibble - 97 + 10);
			} else if (nibble >= 65 && nibble <= 70) {
				output += 16 * (nibble - 65 + 10);
			} else {
				throw new IllegalArgumentException();
			}
			if (nibble2 >= 48 && nibble2 <= 57) {
				output += nibble2 - 48;
			} else if (nibble2 >= 97 && nibble2 <= 102) {
				output += nibble2 - 97 + 10;
			} else if (nibble2 >= 65 && nibble2 <= 70) {
				output += nibble2 - 65 + 10;
			} else {
				throw new IllegalArgumentException();
			}
			bytes.write(output);
		}
		return bytes.toByteArray();
	}
	
	
	private boolean verifySignature (String data, byte[] sig, byte[] pubKey) throws GeneralSecurityException {
		Signature s = Signature.getInstance(algorithm);
		PublicKey pubKeyObj = decodePublicKey(pubKey);
		s.initVerify(pubKeyObj);
		// getBytes uses the platform default charset, so the signed text must encode the same way
		// there.
		s.update(data.getBytes());
		return s.verify(sig);
	}
	
	
	/**
	 * Tries the strings[16] pattern, then strings[17], printing each failure's stack trace.
	 * Returns null if neither parses.
	 */
	private Date parseExpiryDate (String expiryStr) {
		SimpleDateFormat format;
		Date d = null;
		try {
			format = new SimpleDateFormat(strings[16]);
			d = format.parse(expiryStr);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				format = new SimpleDateFormat(strings[17]);
				d = format.parse(expiryStr);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return d;
	}
	
	
	/**
	 * The key bytes must be an X.509 SubjectPublicKeyInfo encoding for the constructor's
	 * algorithm.
	 */
	private PublicKey decodePublicKey (byte[] key) throws InvalidKeySpecException {
		X509EncodedKeySpec ks = new X509EncodedKeySpec(key);
		java.security.PublicKey pub = keyFactory.generatePublic(ks);
		return pub;
	}
	
	
	private void loadProperties (ClassLoader clsLoader) throws IOException {
		String line;
		String key = null;
		String value = null;
		InputStream in = null;
		int count = 0;
		in = clsLoader.getResourceAsStream(configResourceName);
		if (null == in) {
			// A missing resource fails construction, so every static entry point returns its
			// fallback.
			throw new IOException(strings[19]);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		while (true) {
			line = reader.readLine();
			if (null == line) {
				break;
			}
			// skip comment lines
			count = line.trim().indexOf('#');
			if (0 == count) {
				continue;
			}
			count = line.trim().indexOf('!');
			if (0 == count) {
				continue;
			}
			// Splits at the first '=': "a = b=c" gives key "a" and value "b=c". A line with no '='
			// or a leading '=' becomes a key with an empty value, and a blank line gives key "".
			count = line.indexOf('=');
			if (0 < count) {
				key = line.substring(0, count).trim();
				value = line.substring(count + 1).trim();
			} else {
				key = line.trim();
				value = "";
			}
			entries.add(key);
			properties.setProperty(key, value);
		}
		in.close();
	}
	
	
	/**
	 * Builds one "key=value\n" line per entry, skipping empty keys and the signature key. Entries
	 * [a, sig, b] give "a=1\nb=2\n", and this exact text is what the signature must cover.
	 */
	private String serializeProperties () {
		String key;
		StringBuffer str = new StringBuffer();
		for (Iterator allKeys = entries.iterator(); allKeys.hasNext(); ) {
			key = (String)allKeys.next();
			if (0 == key.length()) {
				continue;
			}
			if (!key.equals(licenseProperty)) {
				str.append(key).append('=').append(properties.getProperty(key)).append('\n');
			}
		}
		serializedProperties = str.toString();
		return serializedProperties;
	}
	
	
	private String getExpiryProperty () {
		String strVal = properties.getProperty(expiryProperty);
		return strVal;
	}
	
	
	private String getLicenseProperty () {
		String strVal = properties.getProperty(licenseProperty);
		return strVal;
	}
	
	
	/**
	 * If strings[0] exists, the base is the canonical working directory. Otherwise it is
	 * strings[1], but only when strings[2] exists. A failed canonicalization returns new File("")
	 * as is.
	 */
	private File findBaseDirectory () {
		File dataDir = new File("");
		File f = new File(strings[0]);
		if (!f.exists()) {
			f = new File(strings[2]);
			if (f.exists()) {
				dataDir = new File(strings[1]);
			}
		}
		try {
			return dataDir.getCanonicalFile();
		} catch (IOException e) {
			return new File("");
		}
	}
	

	private ClassLoader buildClassLoader () {
		File baseDir = null;
		File[] currDir = null;
		File[] libDir = null;
		int count;
		File f = null;
		ArrayList urlList = new ArrayList();
		URL[] urls = null;
		baseDir = findBaseDirectory();
		// listFiles returns null for a path that cannot be listed. Reading its length then throws,
		// and the constructor wraps that exception.
		currDir = baseDir.listFiles();
		libDir = new File(baseDir, strings[3]).listFiles();
		// The fallback is used only when both listings are empty.
		if (0 == libDir.length) {
			if (0 == currDir.length) {
				return getClass().getClassLoader();
			}
		}
		// Readable non-directory files in the base directory whose names start with strings[4] are
		// added first. Matching files from the subdirectory follow.
		for (count = 0; count < currDir.length; count++) {
			f = currDir[count];
			if (f.canRead()) {
				if (!f.isDirectory()) {
					if (f.getName().startsWith(strings[4])) {
						try {
							urlList.add(f.toURL());
						} catch (MalformedURLException e) {
							continue;
						}
					}
				}
			}
		}
		for (count = 0; count < libDir.length; count++) {
			f = libDir[count];
			if (f.canRead()) {
				if (!f.isDirectory()) {
					if (f.getName().startsWith(strings[4])) {
						try {
							urlList.add(f.toURL());
						} catch (MalformedURLException e) {
							continue;
						}
					}
				}
			}
		}
		urls = new URL[urlList.size()];
		for (count = 0; count < urls.length; count++) {
			urls[count] = (URL)urlList.get(count);
		}
		// URLClassLoader asks its parent first, so a resource visible to this class's own loader
		// wins over the listed files.
		return new URLClassLoader(urls, getClass().getClassLoader());
	}
	

	
	/**
	 * Returns true on the first match, checking the strings[11] value against three names and then
	 * the signature-key value (strings[12]) against five names. A null value never matches because
	 * equals(null) is false.
	 */
	private static boolean matchesEdition() {
		boolean match;
		String[] latteditions;
		String edition1;
		String[] otherEditions;
		String edition2;
		String permissionBits;
		String licenseValue;
		match = false;
		latteditions = new String[] { strings[6], strings[14], strings[15] };
		otherEditions = new String[] { strings[13], strings[7], strings[8], strings[10], strings[9] };
		permissionBits = readProperty(strings[11], null, true);
		licenseValue = readProperty(strings[12], null, true);
		edition1 = null;
		for (int i = 0; i < latteditions.length; ++i) {
			edition1 = latteditions[i];
			if (edition1.equals(permissionBits)) {
				match = true;
				return match;
			}
		}
		edition2 = null;
		for (int i = 0; i < otherEditions.length; ++i) {
			edition2 = otherEditions[i];
			if (edition2.equals(licenseValue)) {
				match = true;
				return match;
			}
		}
		return match;
	}
	
	
}
