/*
 * Decides whether the product is licensed by reading a properties resource, checking a signature
 * over its entries with a built-in public key, and checking an expiry date. The properties
 * resource is found through a class loader built from readable directories and name-prefixed files
 * in a working base directory and one subdirectory of it. The three static entry points share one
 * lazily created instance. If building that instance fails, each entry point returns its failure
 * value (false, -1 or an empty string), and the next call tries again because the instance stays
 * null. checkLicense passes only when the signature and expiry pass and checkEnvironment finds no
 * listed value.
 */
package com.cyleno.wn.history.ui;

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
import java.util.Map;
import java.util.Properties;

class LicenseChecker
{
    /**
     * 24*60*60*1000 = 86,400,000 milliseconds, used to turn a millisecond difference into whole
     * days.
     */
    private static final int millisPerDay = 24*60*60*1000;
 
    /**
     * Holds 22 constant texts filled by the static block below: property keys, a resource name,
     * date patterns, paths, a file-name prefix and listed values. Fields refer to them only by
     * index.
     */
    private static final String[] strings = new String[22];
    static
    {
		int i;
		
		// Each block turns a literal into a char array and XORs each char with one of five fixed
		// values chosen by its position mod 5. The block interns the result and stores it in
		// publicKeyHex or one slot of strings. All blocks use the same key cycle, so a change to
		// the key must be made in every block.
		char[] chars = "".toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		publicKeyHex = new String(chars).intern();
    
		chars = "".toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[0] = new String(chars).intern();
    
		chars = "".toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[1] = new String(chars).intern();
    
		chars = "".toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[2] = new String(chars).intern();
    
		chars = ""
		    .toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[3] = new String(chars).intern();
    
		chars = "".toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[4] = new String(chars).intern();
    
		chars = "".toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[5] = new String(chars).intern();
    
		chars = ""
		    .toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[6] = new String(chars).intern();
    
		chars = ""
		    .toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[7] = new String(chars).intern();
    
		chars = ""
		    .toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[8] = new String(chars).intern();
    
		chars = ""
		    .toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[9] = new String(chars).intern();
    
		chars = ""
		    .toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[10] = new String(chars).intern();
    
		chars = "".toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[11] = new String(chars).intern();
    
		chars = "".toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[12] = new String(chars).intern();
    
		chars = "".toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[13] = new String(chars).intern();
    
		chars = ""
		    .toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[14] = new String(chars).intern();
    
		chars = ""
		    .toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[15] = new String(chars).intern();
    
		chars = ""
		    .toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[16] = new String(chars).intern();
    
		chars = "".toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[17] = new String(chars).intern();
    
		chars = "".toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[18] = new String(chars).intern();
    
		chars = "".toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[19] = new String(chars).intern();
    
		chars = ""
		    .toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[20] = new String(chars).intern();
    
		chars = ""
		    .toCharArray();
		for (i = 0; i < chars.length; ++i) {
		    char c = chars[i];
		    switch (i%5) {
				case 0: c ^= 45; break;
				case 1: c ^= 11; break;
				case 2: c ^= 112; break;
				case 3: c ^= 74; break;
				case 4: c ^= 63; break;
			}
			chars[i] = c;
		}
		strings[21] = new String(chars).intern();
    
    }
    /**
     * A blank final assigned by the static block above. The constructor parses it as hex into the
     * X.509 public key bytes.
     */
    private static final String publicKeyHex;

    /**
     * Created lazily by whichever static entry point runs first and shared by all of them
     * afterward.
     */
    private static LicenseChecker instance;
 
    /**
     * The same algorithm name is used for the KeyPairGenerator, the KeyFactory and the Signature.
     */
    private final String algorithm = strings[14];
    private KeyPairGenerator keyPairGenerator;
    private KeyFactory keyFactory;
    /**
     * If this text occurs in the expiry value, computeDaysRemaining skips date parsing.
     */
    private final String separator = strings[13];    
    private final String configResourceName = strings[1];
    private final String expiryKey = strings[0];
    private final String signatureKey = strings[3];
    /**
     * Raw X.509 encoded key bytes. They are turned into a PublicKey on each verify call.
     */
    private byte[] publicKey;
    /**
     * Keys in the order they appear in the resource, duplicates included. The signed content
     * depends on this order, which a Properties object alone does not keep.
     */
    private List entryKeys;
    private Properties properties;
    /**
     * Holds the last text built by buildSignedContent.
     */
    private String signedContent = null;


    /**
     * Any failure here, such as an unknown algorithm, bad hex in the key or a missing resource, is
     * wrapped in a RuntimeException. The static callers catch it and return their failure value.
     */
    private LicenseChecker()
    {
    	try {
			this.keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
			
			SecureRandom secureRandom = new SecureRandom();
	    	// Seeds a SecureRandom with 8 bytes from another SecureRandom and sets a 1024-bit key
	    	// size.
	    	this.keyPairGenerator.initialize(1024, new SecureRandom(secureRandom.generateSeed(8)));
	    	
			this.keyFactory = KeyFactory.getInstance(algorithm);
			this.publicKey = this.hexToBytes(publicKeyHex);

			this.entryKeys = new ArrayList();
			this.properties = new Properties();
			// Must run after entryKeys and properties are created, since loadProperties fills
			// both.
			this.loadProperties(this.createClassLoader());
        
    	} catch (Throwable e) {
    		throw new RuntimeException(e);
    	}
    }


    /**
     * Returns true only if the signature verifies, the expiry check gives a result of zero or
     * more, and checkEnvironment finds no listed value.
     */
    static boolean checkLicense(Object licensee, String feature)
    {
		if (instance == null) {
		    try {
				instance = new LicenseChecker();
		    } catch (Throwable t) {
				return false;
		    }
		}

		// A valid signature is rejected when checkEnvironment() finds a match.
		return instance.verifySignature() && !checkEnvironment();
    }
 
    /**
     * Any exception along the way returns false instead of propagating, including hex errors,
     * signature errors and a null date from parseDate. A missing or blank signature entry also
     * returns false.
     */
    private boolean verifySignature()
    {
		try {
		    String signature = this.getSignatureValue();
		    if ((signature == null) || (signature.trim().length() == 0)) return false;
	
		    String content = this.buildSignedContent();
		    byte[] signatureBytes = this.hexToBytes(signature);
		    boolean verifies = this.verify(content, signatureBytes, this.publicKey);
		    if (!verifies) return false;
		    
		    // Runs only after the signature passes, so the expiry value it reads is covered by the
		    // signature.
		    int daysRemaining = getDaysRemaining();
		    if (daysRemaining < 0) return false;

		    return true;
			
		} catch (Throwable t) {
		    return false;
		}
    }
 
    static int getDaysRemaining()
    {
	if (instance == null) {
	    try {
			instance = new LicenseChecker();
	    } catch (Throwable t) {
			return -1;
	    }
	}

	return instance.computeDaysRemaining();
    }


    /**
     * Returns -1 when the expiry entry is absent. It returns 0, which still passes, when the entry
     * is blank or contains the separator.
     */
    private int computeDaysRemaining()
    {
		String expiry = this.getExpiryValue();
		if (expiry == null) return -1;

		// If the expiry is blank, we take that as meaning there's no 
		// expiry.
		if (expiry.trim().length() == 0) return 0;
    
		if (expiry.indexOf(separator) == -1) {
		    // If there is no separator in the expiry date, then the date
		    // is to be taken literally.
	
		    long expiryMillis = this.parseDate(expiry).getTime();
		    // The long division truncates toward zero, then 1 is added. An expiry 2.5 days ahead
		    // gives 2 + 1 = 3. An expiry 3 days past gives -3 + 1 = -2, which verifySignature
		    // rejects.
		    int daysRemaining = (int) ((expiryMillis - System.currentTimeMillis())/millisPerDay) + 1;
		    return daysRemaining;
		}

		return 0;
    }
 
    /**
     * Reads from the properties loaded by the shared instance. It returns null for a key not
     * present, but an empty string when the instance cannot be built.
     */
    static String getProperty(Map optionsMap, String key)
    {
	if (instance == null) {
	    try {
			instance = new LicenseChecker();
	    } catch (Throwable t) {
			return "";
	    }
	}

	return instance.properties.getProperty(key);
    }

    /**
     * Reads two hex digits per byte, upper or lower case. An odd length or any non-hex char throws
     * IllegalArgumentException. For example, "1F" gives 1*16 + 15 = 31. An empty text gives an
     * empty array.
     */
    private byte[] hexToBytes(String text)
    {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		
		for (int pos = 0; pos < text.length(); pos += 2) {
		    byte b = 0;
	
		    char c1 = text.charAt(pos);
		    if (pos+1 >= text.length()) throw new IllegalArgumentException();
		    char c2 = text.charAt(pos+1);
	    
		    // The compound += narrows to byte. For "ff", the value 240 becomes -16, then adding 15
		    // gives -1. write keeps the low 8 bits, so 0xFF is stored.
		    if ((c1 >= '0') && (c1 <= '9')) b += (c1-'0')*16; else
			if ((c1 >= 'a') && (c1 <= 'f')) b += (c1-'a'+10)*16; else
			    if ((c1 >= 'A') && (c1 <= 'F')) b += (c1-'A'+10)*16; else
				throw new IllegalArgumentException();
	
		    if ((c2 >= '0') && (c2 <= '9')) b += (c2-'0'); else
			if ((c2 >= 'a') && (c2 <= 'f')) b += (c2-'a'+10); else
			    if ((c2 >= 'A') && (c2 <= 'F')) b += (c2-'A'+10); else
				throw new IllegalArgumentException();
	
		    bytes.write(b);
		}
	
		return bytes.toByteArray();
    }
 

    private boolean verify(String plainText, byte[] signatureBytes, byte[] publicKeyBytes) throws GeneralSecurityException
    {
		Signature signature = Signature.getInstance(algorithm);
		signature.initVerify(this.generatePublicKey(publicKeyBytes));
		// getBytes uses the platform default charset, so non-ASCII property values are encoded the
		// same way only if the signer used the same charset.
		signature.update(plainText.getBytes());
		
		return signature.verify(signatureBytes);
    }


 
    /**
     * Tries the pattern in strings[15], then the one in strings[16]. It prints each parse failure
     * and returns null if both fail. A null result then throws on getTime, and verifySignature
     * turns that into false.
     */
    private Date parseDate(String dateString)
    {
		Date date = null;
		try {
		    SimpleDateFormat format = new SimpleDateFormat(strings[15]);
	        date = format.parse(dateString);
	    } catch (Exception e) {
	        e.printStackTrace();
	        try {
			    SimpleDateFormat format = new SimpleDateFormat(strings[16]);
	            date = format.parse(dateString);
		    } catch (Exception f) {
		        f.printStackTrace();
		    }
	    }
	    return date;
    }


    private PublicKey generatePublicKey(byte[] publicKeyBytes) throws InvalidKeySpecException
    {
		return keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
    }

    /**
     * Parses the resource line by line instead of with Properties.load, so the original key order
     * can be recorded in entryKeys.
     */
    private void loadProperties(ClassLoader loader) throws IOException
    {
	InputStream in = loader.getResourceAsStream(configResourceName);
	// Thrown when no reachable loader has the resource. It aborts construction, so every entry
	// point returns its failure value.
	if (in == null) throw new IOException(strings[2]);
	
	BufferedReader reader = new BufferedReader(new InputStreamReader (in));

	for (String line = reader.readLine(); line != null; line = reader.readLine()) {
	    // Lines whose first non-space char is '#' or '!' are comments and are skipped.
	    if (line.trim().indexOf('#') == 0) continue;
	    if (line.trim().indexOf('!') == 0) continue;

	    String key;
	    String value;
	    
	    int pos = line.indexOf('=');
	    // Only an '=' after position 0 splits the line. A line like "=x" has pos 0, so the whole
	    // trimmed line becomes the key with an empty value. A blank line yields the key "".
	    if (pos > 0) {
	    	key = line.substring(0, pos).trim();
	    	value = line.substring(pos+1).trim();
	    } else {
	    	key = line.trim();
	    	value = "";
	    }
	    
	    entryKeys.add(key);
	    // A duplicate key keeps the last value in properties but appears twice in entryKeys, so it
	    // is signed twice with that last value.
	    properties.setProperty(key, value);
	}
	
	in.close();
    }
    
    /**
     * Joins every non-empty key except the signature entry as key=value lines in file order. For
     * example, entries x=1, the signature entry and y=2 give the text "x=1\ny=2\n". The signer
     * must produce exactly this text.
     */
    private String buildSignedContent()
    {
		StringBuffer content = new StringBuffer();
		for (Iterator it = entryKeys.iterator(); it.hasNext();) {
		    String key = (String) it.next();
		    if (key.length() == 0) continue;
		    if (key.equals(signatureKey)) continue;
		    
		    content.append(key).append('=').append(properties.getProperty(key)).append('\n');
		}
		
		this.signedContent = content.toString();
		return signedContent;
    }
    
    private String getExpiryValue()
    {
		return properties.getProperty(expiryKey);
    }
    
    private String getSignatureValue()
    {
		return properties.getProperty(signatureKey);
    }


    /**
     * Uses the working directory by default. If the path in strings[20] is missing but the one in
     * strings[21] exists, it uses strings[19] instead. On a canonicalization failure it returns
     * the relative empty path.
     */
    private File resolveBaseDirectory()
    {
        File dir = new File("");
        File td = new File(strings[20]);
        if (!td.exists()) {
            td = new File(strings[21]);
            if (td.exists()) dir = new File(strings[19]);
        }
        
    	try {
    	    dir = dir.getCanonicalFile();
    	} catch (IOException e) {
    		return new File("");
    	}
	    
        return dir;
    }

    /**
     * Adds every readable directory, and readable files whose names start with strings[17], from
     * the base directory and then its strings[18] subdirectory. This class's own loader is the
     * parent, so by standard delegation it is searched for the resource before these URLs.
     */
    private ClassLoader createClassLoader()
    {
        File base = resolveBaseDirectory();
	    File[] files1 = base.listFiles();
	    File[] files2 = (new File(base, strings[18])).listFiles();
	    
	    // When both listings are empty, it uses this class's loader directly instead of an empty
	    // URLClassLoader.
	    if ((files2.length == 0) && (files1.length == 0)) return this.getClass().getClassLoader();
    
	    List list = new ArrayList();
	    for (int count = 0; count < files1.length; count++) {
			File file = files1[count];
			if (!file.canRead()) continue;
			if (!file.isDirectory()) {
				String filename = file.getName();
			    if (!filename.startsWith(strings[17])) continue;
			}
		
		    try {
		    	list.add(file.toURL());
		    } catch (MalformedURLException e) {
				// Do nothing.  This shouldn't happen.
		    }
		}
	    for (int count = 0; count < files2.length; count++) {
			File file = files2[count];
			if (!file.canRead()) continue;
			if (!file.isDirectory()) {
				String filename = file.getName();
			    if (!filename.startsWith(strings[17])) continue;
			}
		
		    try {
		    	list.add(file.toURL());
		    } catch (MalformedURLException e) {
				// Do nothing.  This shouldn't happen.
		    }
		}
	
	    URL[] urls = new URL[list.size()];
	    for (int count = 0; (count < urls.length); count++) urls[count] = (URL) list.get(count);
	
	    return new URLClassLoader(urls, this.getClass().getClassLoader());
    }

    /**
     * Returns true, which makes checkLicense fail, when the property in strings[7] equals one of
     * three listed values or the signature entry equals one of five. The local named signedContent
     * holds the value of the signature key strings[3], not the text from buildSignedContent.
     */
    private static boolean checkEnvironment()
    {
    	String[] licensedValues = new String[] {strings[12], strings[9], strings[4]};
    	String[] acceptableValues = new String[] {strings[6], strings[11], strings[5], strings[8], strings[10]};
   	
    	// Goes through getProperty, so a missing key gives null and matches nothing, since equals
    	// on a listed value with null is false.
    	String propertyValue = LicenseChecker.getProperty(null, strings[7]);
    	String signedContent = LicenseChecker.getProperty(null, strings[3]);

    	for (int count = 0; (count < licensedValues.length); count++) {
    		if (licensedValues[count].equals(propertyValue)) return true;
    	}

    	for (int count = 0; (count < acceptableValues.length); count++) {
    		if (acceptableValues[count].equals(signedContent)) return true;
    	}

    	return false;
    }

}
