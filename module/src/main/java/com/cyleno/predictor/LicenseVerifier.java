/*
 * Checks a license read as key=value lines from a resource found through a class loader built from
 * files near the working directory. The static entry points verify, daysRemaining and
 * lookupProperty share one lazily created instance, whose constructor decodes the public key,
 * builds the loader and reads the properties into `properties` and `entries`. verify accepts the
 * license only when the signature over the other entries checks out against the stored key, the
 * expiry has not passed, and neither the license property nor the signature matches a listed
 * value. All stored text comes from the static table filled at class load.
 */
package com.cyleno.predictor;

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
import java.util.Map;
import java.util.Properties;

class LicenseVerifier 
{
	/**
	 * Hex text of an X.509-encoded public key, assigned once in the static block and turned into
	 * bytes by the constructor.
	 */
	private static final String publicKeyHex;
	private static final int MILLIS_PER_DAY 
			= 24 * 60 * 60 * 1000; // hours*minutes*seconds*millis

	/**
	 * Shared by all static entry points; it stays null after a failed construction, so the next
	 * call tries again.
	 */
	private static LicenseVerifier instance = null;
 
	/**
	 * Instance initializers like this read encodedStrings, which the static block fills before any
	 * instance can be created; index 0 names the algorithm used for KeyFactory and Signature
	 * alike.
	 */
	private final String keyAlgorithm =
			com.cyleno.predictor.LicenseVerifier.encodedStrings[0];
	private KeyPairGenerator keyPairGenerator;
	private KeyFactory keyFactory;
	private final String licenseMarker =
			com.cyleno.predictor.LicenseVerifier.encodedStrings[3];
	private final String resourceName =
			com.cyleno.predictor.LicenseVerifier.encodedStrings[1];
	private final String expiryKey =
			com.cyleno.predictor.LicenseVerifier.encodedStrings[2];
	private final String signatureKey =
			com.cyleno.predictor.LicenseVerifier.encodedStrings[4];
	private byte[] publicKeyBytes;  
	private String cachedPayload = null;
	private Properties properties;
	/**
	 * Keys in file order, including duplicates and empty keys; buildPayload depends on this order.
	 */
	private List entries; // <String>
  
	/**
	 * Any failure, such as bad hex or a missing resource, is rethrown as a RuntimeException, which
	 * the static callers catch.
	 */
	private LicenseVerifier() {
		try {
			keyPairGenerator = KeyPairGenerator.getInstance(keyAlgorithm);
    	
			SecureRandom secRand = new SecureRandom();
			int bits = 1024;  
			keyPairGenerator.initialize(bits,
					new SecureRandom(secRand.generateSeed(8)));
			keyFactory = KeyFactory.getInstance(keyAlgorithm);
    	
			publicKeyBytes = hexToBytes(publicKeyHex);
    	
			entries = new ArrayList();
			properties = new Properties();
			// The loader must exist before loadProperties because the license resource is looked
			// up through it.
			ClassLoader classLoader = createClassLoader();
			loadProperties(classLoader);
		}
		catch (Throwable t) {
			RuntimeException rex = new RuntimeException(t);
			throw rex;
		}
	}

	/**
	 * propMap and names are not read. Returns true only if the signature is valid, the license is
	 * not expired and isAuthorized finds no match.
	 */
	static boolean verify(Map propMap, Object names) {
		LicenseVerifier verifier = null;
		if (instance == null) {
			try {
				instance = new LicenseVerifier();
			}
			catch (Throwable t) {
				return false;
			}
		}
		verifier = instance;
		if (verifier == null) {
			return false;
		}
		boolean result = verifier.checkSignature();
		if (result) {
			// a match in isAuthorized() makes the license invalid
			result = !isAuthorized();
		}
		return result;
	}


	/**
	 * A missing or blank signature returns false at once; any exception later (bad hex, bad key,
	 * unparsable date) also yields false.
	 */
	private boolean checkSignature() { 
		boolean result = false;
		try {
			String signature = getSignature();
			if ((signature == null)) {
				return false;
			}
			if (signature.trim().length() == 0) {
				return false;
			}

			String payload = buildPayload();
			byte[] signatureBytes = hexToBytes(signature);

			result = verifySignature(payload, signatureBytes, publicKeyBytes); 
			if (result) {
				// Zero remaining days still passes; only a negative count, such as the -1 for a
				// missing expiry, rejects.
				int daysRemaining = daysRemaining();
				if (daysRemaining < 0) {
					result = false;
				}
			}

		} 
		catch (Throwable t) {
			result = false;
		}
		return result;
	}

	static int daysRemaining() {
		if (instance == null) {
			try {
				instance = new LicenseVerifier();
			}
			catch (Throwable t) {
				return -1;
			}
		}
		return instance.computeRemainingDays();
	}

	/**
	 * Returns -1 for no expiry property, 0 for a blank one or one containing licenseMarker,
	 * otherwise whole days left plus one.
	 */
	private int computeRemainingDays() {
		int remaining = -1; 
		String s = getExpiry();
		if (s == null)
			return remaining;

		remaining = 0;
		if (s.trim().length() == 0) {
			return remaining;
		}
		int index = s.indexOf(licenseMarker);
		if (index == -1) {
			long maxDate = parseDate(s).getTime();
			long now = System.currentTimeMillis();
			// Integer division truncates toward zero: an expiry 36 hours ahead gives 1 + 1 = 2,
			// and one 12 hours past gives 0 + 1 = 1.
			remaining = (int) ((maxDate - now) / MILLIS_PER_DAY) + 1;
			return remaining;
		}
		return remaining;
	}


	/**
	 * The first argument is ignored. Returns "" if construction fails, and null if the key is
	 * absent.
	 */
	static String lookupProperty(String someKey, String key) {
		if (instance == null) {
			try {
				instance = new LicenseVerifier();
			}
			catch (Throwable t) {
				return "";
			}
		}
		return instance.properties.getProperty(key);
	}

	/**
	 * Reads the text two characters at a time, high digit times 16 plus low digit; an odd length
	 * or non-hex character throws IllegalArgumentException.
	 */
	private byte[] hexToBytes(String hex) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (int index = 0; index < hex.length(); ) {
			char hex1 = hex.charAt(index++);  
			char hex2;
			if (index >= hex.length()) {
				throw new IllegalArgumentException();
			}
			hex2 = hex.charAt(index++);
			byte nybble = 0;
			switch (hex1) {
				case '0': nybble = (byte) (0 * 16); break; 
				case '1': nybble = (byte) (1 * 16  );break; 
				case '2': nybble = (byte) (2 * 16); break; 
				case '3': nybble = (byte) (3 * 16); break; 
				case '4': nybble = (byte) (4 * 16); break; 
				case '5': nybble = (byte) (5 * 16); break; 
				case '6': nybble = (byte) (6 * 16); break; 
				case '7': nybble = (byte) (7 * 16); break; 
				case '8': nybble = (byte) (8 * 16); break; 
				case '9': nybble = (byte) (9 * 16); break; 
				case 'a' :
				case 'A' : nybble = (byte) (10 * 16); break;
				case 'b' :
				case 'B' : nybble = (byte) (11* 16); break;
				case 'c' :
				case 'C' : nybble = (byte) (12 * 16); break;
				case 'd' :
				case 'D' : nybble = (byte) (13 * 16); break;
				case 'e' :
				case 'E' : nybble = (byte) (14 * 16); break;
				case 'f' :
				case 'F' : nybble = (byte) (15 * 16); break;
				default : throw new IllegalArgumentException(); 
			}
			switch (hex2) {
				case '0': nybble += (byte) (0); break; 
				case '1': nybble += (byte) (1); break; 
				case '2': nybble += (byte) (2); break; 
				case '3': nybble += (byte) (3); break; 
				case '4': nybble += (byte) (4); break; 
				case '5': nybble += (byte) (5); break; 
				case '6': nybble += (byte) (6); break; 
				case '7': nybble += (byte) (7); break; 
				case '8': nybble += (byte) (8); break; 
				case '9': nybble += (byte) (9); break;    	      		    	      		    	                
				case 'a' :
				case 'A' : nybble += (byte) (10); break;
				case 'b' :
				case 'B' : nybble += (byte) (11); break;
				case 'c' :
				case 'C' : nybble += (byte) (12); break;
				case 'd' :
				case 'D' : nybble += (byte) (13); break;
				case 'e' :
				case 'E' : nybble += (byte) (14); break;
				case 'f' :
				case 'F' : nybble += (byte) (15); break;
				default : throw new IllegalArgumentException(); 
			}
			// For "ff", the high digit gives (byte)240 = -16, then adding 15 gives -1; write keeps
			// the low 8 bits, so 0xFF is stored.
			baos.write(nybble);
		}
		byte[] result = baos.toByteArray();
		return result;
	} 
	 
	private boolean verifySignature(String payload, 
																	byte[] signature, byte[] publicKey) 
			throws GeneralSecurityException 
	{
		Signature theSignature = Signature.getInstance(keyAlgorithm);
		PublicKey pk = toPublicKey(publicKey);
		theSignature.initVerify(pk);
		// getBytes uses the platform default charset, so the payload must have been signed over
		// the same encoding.
		theSignature.update(payload.getBytes());
		return theSignature.verify(signature);
	}
 
	/**
	 * Tries pattern 5, then pattern 6; if both fail it returns null, and the getTime call in
	 * computeRemainingDays then throws.
	 */
	private Date parseDate(String s) {
		Date date = null;
		try {
			date = new SimpleDateFormat(encodedStrings[5]).parse(s);
		}
		catch (Exception e) {
			e.printStackTrace();
			try {
				date = new SimpleDateFormat(encodedStrings[6]).parse(s);
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return date;
	}
	 
	private PublicKey toPublicKey(byte[] keyBytes) 
			throws InvalidKeySpecException
	{
		KeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		return publicKey;
	}

	private void loadProperties(ClassLoader classLoader)
			throws IOException
	{
		// Lookup goes through the built loader, which asks its parent first, so a resource on the
		// parent's path wins.
		InputStream inputStream = classLoader.getResourceAsStream(resourceName);
		if (inputStream == null) {
			throw new IOException(encodedStrings[19]);
		}
		String line;
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		for (line = br.readLine(); line != null; line = br.readLine()) { 
			// Lines whose trimmed text begins with '#' or '!' are comments and do not reach
			// entries.
			if (line.trim().indexOf('#') == 0 
					|| line.trim().indexOf('!') == 0) 
			{
				continue;
			}
			String key;
			String value;
			int index = line.indexOf('=');
			// Splits at the first '=' only; a line starting with '=' or without one keeps its
			// whole trimmed text as the key with an empty value, and a blank line gives the key
			// "".
			if (index > 0) {
				key = line.substring(0, index).trim();
				value = line.substring(index + 1).trim();
			}
			else {
				key = line.trim();
				value = "";
			}
			// A repeated key is listed twice here, while properties keeps only its last value.
			entries.add(key);
			properties.setProperty(key, value);
		}
		inputStream.close();
	}

	/**
	 * Builds the signed text as key=value plus newline per entry in file order, skipping empty
	 * keys and the signature key; "a = 1" in the file becomes "a=1\n".
	 */
	private String buildPayload() {
		StringBuffer sb = new StringBuffer();
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (key.length() == 0) {
				continue;
			}
			if (key.equals(signatureKey)) { 
				continue;
			}
			String value = properties.getProperty(key);
			sb.append(key).append('=').append(value).append('\n');
		}
		// The result is also kept in cachedPayload.
		cachedPayload = sb.toString();
		return cachedPayload;
	}

	private String getExpiry() {
		return properties.getProperty(expiryKey);
	}

	private String getSignature() {
		return properties.getProperty(signatureKey);
	}
    
	/**
	 * Uses the current directory when primary marker 16 exists or neither marker exists; uses
	 * directory 17 only when 16 is absent and 18 exists. Canonicalization failure falls back to
	 * the current directory.
	 */
	private File getBaseDir() {
		File baseDir = new File("");      // "" => current dir
		File primaryMarker = new File(encodedStrings[16]);
		if (!primaryMarker.exists()) {
			File secondaryMarker = new File(encodedStrings[18]);
			if (secondaryMarker.exists()) {
				baseDir = new File(encodedStrings[17]);
			}
		}
		try {
			baseDir = baseDir.getCanonicalFile();
		}
		catch (IOException e) {
			baseDir = new File("");   // "" => current dir
		}
		return baseDir;
	}

	/**
	 * Collects readable plain files whose names start with prefix 20 from the base directory and
	 * then from its subdirectory 21, in listing order.
	 */
	private ClassLoader createClassLoader() 
	{
		File baseDir = getBaseDir();    	    	
		File[] files = baseDir.listFiles();
		File subDir = new File(baseDir, encodedStrings[21]);
		File[] subDirFiles = subDir.listFiles();

		// Nothing to add to the class path: use this class's loader
		if (subDirFiles.length == 0 && files.length == 0) 
			return this.getClass().getClassLoader();

		ArrayList classPathEntries = new ArrayList();  
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			boolean isClassPathComponent = 
					file.canRead() && !file.isDirectory() 
														 && file.getName().startsWith(encodedStrings[20]);
			if (isClassPathComponent) {
				try {
					URL url = file.toURL();
					classPathEntries.add(url);
				}
				catch (MalformedURLException e) {
					// ignored
				}
			}
		}
		for (int i = 0; i < subDirFiles.length; i++) {
			File file = subDirFiles[i];
			boolean isClassPathComponent = 
					file.canRead() && !file.isDirectory() 
														 && file.getName().startsWith(encodedStrings[20]);
			if (isClassPathComponent) {
				try {
					URL url = file.toURL();
					classPathEntries.add(url);
				}
				catch (MalformedURLException e) {
					// ignored
				}
			}
		}
		URL[] classPathArray = new URL[classPathEntries.size()];        	    	
		for (int i = 0; i < classPathArray.length; i++) {
			classPathArray[i] = (URL) classPathEntries.get(i);
		}
		// The parent is this class's own loader, so classes and resources it can reach take
		// precedence over the collected files.
		URLClassLoader classLoader = 
			new URLClassLoader(classPathArray, 
												 this.getClass().getClassLoader());
		return classLoader;
	}


	// True if the license property or the signature matches one of the listed values
	private static boolean isAuthorized() {
		boolean result = false;
		String[] validLicenses = {
			encodedStrings[14],  
			encodedStrings[7],  
			encodedStrings[8],  
		};
		String[] validSignatures = {
			encodedStrings[13],
			encodedStrings[15],
			encodedStrings[10],
			encodedStrings[9],
			encodedStrings[11],
		};
		// Both values come from the shared instance's properties; lookupProperty may return null,
		// and equals on a listed value then simply gives false.
		String license = lookupProperty(null, encodedStrings[12]);
		String signature = LicenseVerifier.lookupProperty(null, encodedStrings[4]);
		for (int i = 0; i < validLicenses.length; i++) {
			if (validLicenses[i].equals(license)) {
				result = true;
				return result;
			}
		}
		for (int j = 0; j < validSignatures.length; j++) {
			if (validSignatures[j].equals(signature)) {
				result = true;
				return result;
			}
		}
		return result;
	}

	// Stored strings are XOR-masked with a repeating five-value key
	private static String decode(String masked) {
		// Each character is XORed with 35, 51, 113, 26, 64 by position modulo 5; 'A' (65) at index
		// 0 becomes 65 ^ 35 = 98, 'b', and applying the same mask again restores it.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 35; break;
				case 1: mask = 51; break;
				case 2: mask = 113; break;
				case 3: mask = 26; break;
				default: mask = 64; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interned, so equal decoded strings share one instance.
		return new String(chars).intern();
	}

	/**
	 * This null initializer must stay above the static block; otherwise it would run after the
	 * block and wipe the filled table.
	 */
	private static String encodedStrings[] = null;
	static {
		// The final static key text can be assigned only once, here at class initialization.
		publicKeyHex = decode("");
		// The table has 22 slots, indexed 0 to 21 by the field initializers and methods above.
		String[] strings = new String[22];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
		strings[13] = decode("");
		strings[14] = decode("");
		strings[15] = decode("");
		strings[16] = decode("");
		strings[17] = decode("");
		strings[18] = decode("");
		strings[19] = decode("");
		strings[20] = decode("");
		strings[21] = decode("");
		encodedStrings = strings;
	}
}
