package com.cyleno.stats.modules.wn;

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
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * <p>License verifier</p>
 */
class LicenseVerifier {
	private static final String encodedKey;
	private static LicenseVerifier instance;
	private static final int MILLIS_PER_DAY = 86400000;
	private static String[] strings;
	private KeyFactory keyFactory;
	private byte[] publicKey;
	private Properties properties;
	private List entries;
	private String signedContent = null;
	private final String licenseResource = strings[0];
	private final String signatureKey = strings[3];
	private final String expiryKey = strings[4];
	private final String separator = strings[2];
	private final String algorithm = strings[9];
	private KeyPairGenerator keyPairGenerator;
	
	private LicenseVerifier() {
		try {
			keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
			keyPairGenerator.initialize(1024, new SecureRandom(new SecureRandom().generateSeed(8)));
			keyFactory = KeyFactory.getInstance(algorithm);
			publicKey = hexToBytes(encodedKey);
			entries = new ArrayList();
			properties = new Properties();
			loadProperties(createLoader()); // may NPE
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * @param key
	 *        not used
	 * @param check
	 *        not used
	 * @return <code>true</code> if the signature is valid, the license has not
	 *         expired and neither edition nor signature is listed;
	 *         <code>false</code> otherwise
	 */
	static boolean isLicensed(int key, boolean check) {
		LicenseVerifier lv = instance;
		if (lv == null) {
			try {
				lv = instance = new LicenseVerifier();
			} catch (Throwable e) {
				return false; // Not licensed
			}
		}
		
		// The signature must be valid
		if (!lv.isSignatureValid()) return false;
		
		// A listed edition or signature is rejected
		return !checkEdition();
	}
	
	/**
	 * @return <code>false</code> if signature is missing or invalid,
	 *         or the license has expired; <code>true</code> otherwise
	 */
	private boolean isSignatureValid() {
		String signature = getSignature();
		if (signature == null) return false;
		
		// Empty?
		if (signature.trim().length() == 0) return false;
		
		// Valid signature and not expired?
		try {
			if (!verifySignature(buildSignedContent(), hexToBytes(signature), publicKey)) return false;
			return remainingDays() >= 0;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * @return number of days remaining till license expires;<br>
	 *         zero if no expiry date is given;<br>
	 *         <b>-1</b> under any internal problem.
	 */
	static int remainingDays() {
		LicenseVerifier lv = instance;
		if (lv == null) {
			try {
				lv = instance = new LicenseVerifier();
			} catch (Throwable e) {
				return -1; // Not licensed
			}
		}
		
		return lv.calculateRemainingDays();
	}

	/**
	 * @return number of days remaining till license expires;<br>
	 *         zero if the expiry value is empty or not a date;<br>
	 *         <b>-1</b> if the expiry entry is missing
	 */
	private int calculateRemainingDays() {
		String expiry = getExpiry();
		if (expiry == null) return -1;
		
		// Empty?
		if (expiry.trim().length() == 0) return 0;
		
		// Without the separator the value is a date
		if (expiry.indexOf(separator) == -1) {
			return 1 + (int) ((parseDate(expiry).getTime() - System.currentTimeMillis()) / MILLIS_PER_DAY);
		} else {
			return 0;
		}
	}

	/**
	 * @param key
	 *        not used
	 * @param name
	 *        name of the property to retrieve
	 * @param check
	 *        not used
	 * @return value of the property, or null if none;
	 *         empty string if the verifier could not be created
	 */
	static String getProperty(long key, String name, boolean check) {
		LicenseVerifier lv = instance;
		if (lv == null) {
			try {
				lv = instance = new LicenseVerifier();
			} catch (Throwable e) {
				return ""; // Not licensed
			}
		}
		
		return lv.properties.getProperty(name);
	}

	/**
	 * <p>Converts a string of 2-digit hex chars to a byte array</p>
	 * 
	 * @param hex
	 *        string containing hex digits
	 * @return resulting byte array
	 */
	private byte[] hexToBytes(String hex) {
		ByteArrayOutputStream bais = new ByteArrayOutputStream();
		for (int i = 0; i < hex.length(); i = i + 2) {
			char h = hex.charAt(i);
			if (i + 1 >= hex.length()) throw new IllegalArgumentException();
			char l = hex.charAt(i + 1);
			byte b = 0;
			if (h >= '0' && h <= '9') {
				b += (h - '0') * 16;
			} else if (h >= 'a' && h <= 'f') {
				b += (h - 'a' + 10) * 16;
			} else if (h >= 'A' && h <= 'F') {
				b += (h - 'A' + 10) * 16;
			} else {
				throw new IllegalArgumentException();
			}
			if (l >= '0' && l <= '9') {
				b += l - '0';
			} else if (l >= 'a' && l <= 'f') {
				b += l - 'a' + 10;
			} else if (l >= 'A' && l <= 'F') {
				b += l - 'A' + 10;
			} else {
				throw new IllegalArgumentException();
			}
			bais.write(b);
		}
		return bais.toByteArray();
	}

	/**
	 * <p>Verifies signature for specified data and key bytes</p>
	 * 
	 * @param data
	 *        data to verify
	 * @param signature
	 *        signature bytes
	 * @param key
	 *        key bytes
	 * @return <code>true</code> if signature matches specified data,
	 *         <code>false</code> otherwise
	 */
	private boolean verifySignature(String data, byte[] signature, byte[] key) throws GeneralSecurityException {
		Signature s = Signature.getInstance(algorithm);
		s.initVerify(toPublicKey(key));
		s.update(data.getBytes());
		return s.verify(signature);
	}

	/**
	 * <p>Parses a date string, trying a second format if the first fails</p>
	 * 
	 * @return the date, or null if neither format matches
	 */
	private Date parseDate(String d) {
		SimpleDateFormat sdf;
		Date date = null;
		
		try {
			sdf = new SimpleDateFormat(strings[5]);
			date = sdf.parse(d);
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				sdf = new SimpleDateFormat(strings[6]);
				date = sdf.parse(d);
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * <p>Converts a byte array to a public key</p>
	 * 
	 * @param data
	 *        data to convert
	 * @return key instance
	 */
	private PublicKey toPublicKey(byte[] data) throws InvalidKeySpecException {
		KeySpec keySpec = new X509EncodedKeySpec(data);
		return keyFactory.generatePublic(keySpec);
	}

	/**
	 * <p>Loads license properties from the resource</p>
	 */
	private void loadProperties(ClassLoader cl) throws IOException {
		InputStream is = cl.getResourceAsStream(licenseResource);
		if (is == null) {
			throw new IOException(strings[1]);
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line = null;
		while ((line = br.readLine()) != null) {
			// Comment?
			int i = line.trim().indexOf('#');
			if (i == 0) continue;
			i = line.trim().indexOf('!');
			if (i == 0) continue;
			
			// Property?
			i = line.indexOf('=');
			String key;
			String value;
			if (i > 0) {
				key = line.substring(0, i).trim();
				value = line.substring(i + 1).trim();
			} else {
				key = line.trim();
				value = "";
			}
			entries.add(key);
			properties.setProperty(key, value);
		}
		is.close();
	}

	/**
	 * <p>Builds data to be digitally signed/verified</p>
	 * -- excludes the signature entry and empty keys
	 */
	private String buildSignedContent() {
		StringBuffer b = new StringBuffer();
		
		for (Iterator i = entries.iterator(); i.hasNext(); ) {
			String key = (String) i.next();
			if (key.length() == 0) continue;
			if (!key.equals(signatureKey)) {
				b.append(key).append('=').append(properties.getProperty(key)).append('\n');
			}
		}
		signedContent = b.toString();
		
		return signedContent;
	}

	/**
	 * @return the expiration string/date of current module
	 */
	private String getExpiry() {
		return properties.getProperty(expiryKey);
	}

	/**
	 * @return current module digital signature string
	 */
	private String getSignature() {
		return properties.getProperty(signatureKey);
	}

	/**
	 * <p>Determines the base directory searched for license files</p>
	 * 
	 * @return canonical File pointing to the directory, may be non-existing
	 */
	private File getLicenseDir() {
		File r = new File("");
		File lib = new File(strings[21]);
		if (!lib.exists()) {
			File lib2 = new File("" + strings[20]);
			if (lib2.exists()) r = new File("" + strings[19]);
		}
		try {
			r = r.getCanonicalFile();
		} catch (IOException e) {
			r = new File("");
		}
		return r;
	}
	
	/**
	 * <p>Creates a ClassLoader over the readable, non-directory files
	 * of the base directory and its sub-directory whose names start
	 * with the expected prefix</p>
	 * 
	 * @return created ClassLoader
	 */
	private ClassLoader createLoader() {
		File file = getLicenseDir();
		File[] roots = file.listFiles();
		File[] files = new File(file, strings[8]).listFiles();
		if (files.length == 0 && roots.length == 0)
			return getClass().getClassLoader();
		
		// Collect eligible files
		ArrayList list = new ArrayList();
		for (int i = 0; i < roots.length; i++) {
			File f = roots[i];
			if (f.canRead() && !f.isDirectory()
				&& f.getName().startsWith(strings[7])) {
				try {
					list.add(f.toURL());
				} catch (MalformedURLException e) {
					// Ignore
				}
			}
		}
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.canRead() && !f.isDirectory()
				&& f.getName().startsWith(strings[7])) {
				try {
					list.add(f.toURL());
				} catch (MalformedURLException e) {
					// Ignore
				}
			}
		}
		URL[] urls = new URL[list.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = (URL) list.get(i);
		}
		
		// Create a ClassLoader
		return new URLClassLoader(urls, getClass().getClassLoader());
	}
	
	/**
	 * <p>Checks the edition property and the signature against
	 * the listed values.</p>
	 * 
	 * @return <code>true</code> if either matches a listed value
	 */
	private static boolean checkEdition() {
		String[] editions = { strings[13], strings[12], strings[18], };
		
		String[] licenses = { strings[14], strings[10], strings[11], strings[16], strings[17], };
		
		String edition = getProperty(0, strings[15], true);
		String license = getProperty(0, strings[3], true);
		
		for (int i = 0; i < editions.length; i++) {
			if (editions[i].equals(edition)) return true;
		}
		
		for (int i = 0; i < licenses.length; i++) {
			if (licenses[i].equals(license)) return true;
		}
		
		return false;
	}
	
	static {
		String[] str = new String[22];
		
		{ // <key>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			encodedKey = new String(chars).intern();
		}
		
		{ // <str:0>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[0] = new String(chars).intern();
		}
		
		{ // <str:1>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[1] = new String(chars).intern();
		}
		
		{ // <str:2>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[2] = new String(chars).intern();
		}
		
		{ // <str:3>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[3] = new String(chars).intern();
		}
		
		{ // <str:4>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[4] = new String(chars).intern();
		}
		
		{ // <str:5>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[5] = new String(chars).intern();
		}
		
		{ // <str:6>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[6] = new String(chars).intern();
		}
		
		{ // <str:7>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[7] = new String(chars).intern();
		}
		
		{ // <str:8>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[8] = new String(chars).intern();
		}
		
		{ // <str:9>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[9] = new String(chars).intern();
		}
		
		{ // <str:10>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[10] = new String(chars).intern();
		}
		
		{ // <str:11>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[11] = new String(chars).intern();
		}
		
		{ // <str:12>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[12] = new String(chars).intern();
		}
		
		{ // <str:13>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[13] = new String(chars).intern();
		}
		
		{ // <str:14>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[14] = new String(chars).intern();
		}
		
		{ // <str:15>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[15] = new String(chars).intern();
		}
		
		{ // <str:16>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[16] = new String(chars).intern();
		}
		
		{ // <str:17>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[17] = new String(chars).intern();
		}
		
		{ // <str:18>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[18] = new String(chars).intern();
		}
		
		{ // <str:19>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[19] = new String(chars).intern();
		}
		
		{ // <str:20>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[20] = new String(chars).intern();
		}
		
		{ // <str:21>
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					default: key = 102; break;
					case 0: key = 99; break;
					case 1: key = 101; break;
					case 2: key = 85; break;
					case 3: key = 94; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			str[21] = new String(chars).intern();
		}
		
		strings = str;
	}
}
