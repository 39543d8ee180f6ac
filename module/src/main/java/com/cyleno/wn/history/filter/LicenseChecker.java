/*
 * Loads a license resource through a class loader built over readable files in a directory and its
 * subdirectory. It rebuilds the signed text from the resource's property lines and verifies the
 * stored signature against a built-in public key. It then requires a non-negative count of
 * remaining days and that no listed property value matches. One lazily created instance holds the
 * key material and the parsed lines. Every static entry point creates that instance on first use,
 * and a constructor failure makes them return false, -1 or an empty string. String constants pass
 * through x, which flips each character against a repeating five-character key.
 */
package com.cyleno.wn.history.filter;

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

class LicenseChecker {

	/**
	 * Hex text of the X.509-encoded public key, turned into bytes once in the constructor by
	 * hexToBytes.
	 */
	private final static String publicKeyHex = x("").intern();
	
	private final static String valueSeparator = x("").intern();
	private final static String expiryDateFormat1 = x("").intern();
	private final static String expiryDateFormat2 = x("").intern();
	/**
	 * The one algorithm name used for the key pair generator, the key factory and each Signature.
	 */
	private final String algorithm = x("").intern();
	private KeyPairGenerator keyPairGenerator;
	private KeyFactory keyFactory;
	private byte[] publicKey;
	private final String licenseResource = x("").intern();
	/**
	 * 86,400,000 ms. calculateRemainingDays divides by it in integer arithmetic, so partial days
	 * are truncated toward zero.
	 */
	private final static int millisPerDay = 24*60*60*1000;
	private final String expiryKey = x("").intern();
	private final String signatureKey = x("").intern();
	/**
	 * Names in file order, kept apart from properties because Properties keeps no order and
	 * buildSignedData needs it. A name on two lines is recorded twice and signed twice with its
	 * last value.
	 */
	private List propertyNames;
	private Properties properties;
	private String signedData = null;
	
	/**
	 * Shared by every static entry point; stays null when construction throws, so each later call
	 * tries construction again.
	 */
	private static LicenseChecker instance;	
	

	/**
	 * Checks if there is a valid license for this product.
	 */
	static boolean check(Map content, Object o){
		LicenseChecker lc;
		try {
			lc = (instance!=null) ? instance : (instance = new LicenseChecker());
		} catch (Throwable e) {
			return false;
		}
		
		// verify signature and expiry date, then reject blocked property values
		return lc.verifyStoredSignature()
			&& !checkEnvironment();
	}
	
	/**
	 * Return the validity of the stored signature.	
	 * @return the validity of the stored signature
	 */
	private boolean verifyStoredSignature(){
		boolean r;
		// A missing or blank signature rejects the license before any key or signature object is
		// touched.
		String sign = getSignature();
		if(sign==null) return false;
		sign = sign.trim();
		if(sign.length()==0) return false;
			
		try {
			// build the signed data from the property lines
			String s = buildSignedData();
	
			// verify the signature and the expiry date
			r = verifySignature(s, hexToBytes(getSignature()), publicKey) 
				&& remainingDays()>=0;
		} catch (Throwable e) {
			return false;
		}
		return r;
	}
	
	/**
	 * Whether there is a valid license for this product; the same check as {@link #check}.
	 */
	static boolean hasLicense(Map content, Object o){
		return check(content, o);
	}
	
	/**
	 * @return Returns the number of days the license is valid
	 */
	static int remainingDays(){
		// Uses the same shared instance as check, so the expiry seen here comes from the same
		// parsed resource.
		if (instance==null) {
			try {
				instance = new LicenseChecker();
			} catch (Throwable e) {
				return -1;
			}
		}
		return instance.calculateRemainingDays();
	}
	
	/**
	 * Returns the days the license is valid.
	 * A negative number means, the license is not valid,
	 * otherwise valid.
	 * @return Returns the days the license is valid
	 */
	private int calculateRemainingDays(){
		// No expiry entry gives -1 (invalid), while a blank expiry or one containing the separator
		// gives 0, which check still accepts. Example: an expiry 10.5 days ahead gives 10 whole
		// days plus 1, that is 11. Twelve hours past gives 0 + 1 = 1, and two days past gives -2 +
		// 1 = -1. A null from parseExpiry makes the last line throw.
		String sign = getExpiry();
		if(sign==null) return -1;
		if(sign.trim().length()==0 || sign.indexOf(valueSeparator)!=-1) return 0;
		return 1 + (int)((parseExpiry(sign).getTime() - System.currentTimeMillis())/millisPerDay);
	}
	
	
	
	/**
	 * features and scope are not used. The result is null for an absent name, and "" when the
	 * instance cannot be built.
	 */
	static String lookupProperty(List features, String name, int scope){
		LicenseChecker lc;
		try {
			lc = (instance!=null)? instance : (instance = new LicenseChecker());
		} catch (Throwable e) {
			return "";
		}
		return lc.properties.getProperty(name);
	}
	
	
	/**
	 * Any failure, including a missing license resource, is wrapped in a RuntimeException that
	 * every static entry point catches.
	 */
	private LicenseChecker(){
		try {
			// setup crypto stuff.
			keyPairGenerator = KeyPairGenerator.getInstance(algorithm); //$NON-NLS-1$
			SecureRandom random = new SecureRandom();
			keyPairGenerator.initialize(1024, new SecureRandom(random.generateSeed(8)));
			keyFactory = KeyFactory.getInstance(algorithm); //$NON-NLS-1$
			publicKey = hexToBytes(publicKeyHex); 
			
			// read license properties.
			propertyNames = new ArrayList();
			properties = new Properties();
			// The class loader must exist before loadProperties, since the resource is looked up
			// through it.
			ClassLoader sLoader = createClassLoader();
			loadProperties(sLoader);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads pairs of hex digits in either case; odd length or a non-hex character throws
	 * IllegalArgumentException. Example "FF": 15*16 = 240 narrows to byte -16, then adding 15
	 * gives -1, and write keeps the low eight bits, so 0xFF.
	 */
	private byte[] hexToBytes(String hex) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (int i=0;i<hex.length();i+=2) {
			char c1=hex.charAt(i);
			if( i+1 >= hex.length()) throw new IllegalArgumentException();
			char c2=hex.charAt(i+1);
			byte size=0;
			if (c1>='0' && c1<='9') size+=(c1-'0')*16;
			else if (c1>='a' && c1<='f') size+=(c1-'a'+10)*16;
			else if (c1>='A' && c1<='F') size+=(c1-'A'+10)*16;
			else throw new IllegalArgumentException();
			if (c2>='0' && c2<='9') size+=(c2-'0');
			else if (c2>='a' && c2<='f') size+=(c2-'a'+10);
			else if (c2>='A' && c2<='F') size+=(c2-'A'+10);
			else throw new IllegalArgumentException();
			baos.write(size);
		}
		
		return baos.toByteArray();
	}
	
	private boolean verifySignature(String data, byte[] signature, byte[] pubKeyBytes) throws GeneralSecurityException {
		Signature signer = Signature.getInstance(algorithm);
		PublicKey pubKey = decodePublicKey(pubKeyBytes);
		signer.initVerify(pubKey);
		// The text is encoded with the platform default charset, which must match the one used
		// when it was signed.
		signer.update(data.getBytes());
		return signer.verify(signature);
	}
	
	
	/**
	 * Tries expiryDateFormat2 first, then expiryDateFormat1. It prints each failure and returns
	 * null only when both fail.
	 */
	private Date parseExpiry(String expiry) {
		try { 
			SimpleDateFormat dd=new SimpleDateFormat(expiryDateFormat2);
			return dd.parse(expiry);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// fall back to another format
		try { 
			SimpleDateFormat dd=new SimpleDateFormat(expiryDateFormat1);
			return dd.parse(expiry);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private PublicKey decodePublicKey(byte[] encodedPublicKey) throws InvalidKeySpecException {
		KeySpec keySpec = new X509EncodedKeySpec(encodedPublicKey);
		return keyFactory.generatePublic(keySpec);
	}
	
	/**
	 * A line-based reader simpler than Properties.load. Lines starting with '#' or '!' after
	 * trimming are skipped, and the name and value split at the first '=', both trimmed. A line
	 * without '=' past its first character becomes a name with an empty value. Blank lines record
	 * an empty name, which buildSignedData skips. The reader uses the default charset.
	 */
	private void loadProperties(ClassLoader sloader) throws IOException {
		String name = licenseResource;
		
		InputStream  is = sloader.getResourceAsStream(name);
		if (is == null) throw new IOException(x(""));		
		
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line = null;
		
		while ((line=br.readLine())!=null) {
			// check for # and ! (comments)
			if (line.trim().indexOf('#')==0) continue;
			if (line.trim().indexOf('!')==0) continue;
			
			// split name and value at '='
			int sep = line.indexOf('=');
			String name2 = null;
			String value = null;
			if (sep>0) {
				name2 = line.substring(0, sep).trim();
				value = line.substring(sep+1).trim();
			}
			else {
				name2 = line.trim();
				value = "";
			}
			propertyNames.add(name2);
			properties.setProperty(name2, value);
		}
		is.close();
	}
	
	
	/**
	 * Example: lines "a=1", a signature line and "b=2" give "a=1\nb=2\n"; the result is also kept
	 * in signedData.
	 */
	private String buildSignedData() {
		StringBuffer s=new StringBuffer();
		Iterator it = propertyNames.iterator();
		while(it.hasNext()){
			String name = (String)it.next();
			if (name.length() == 0) continue;
			if (name.equals(signatureKey)) continue;
			s.append(name).append('=').append(properties.getProperty(name)).append('\n');
		}
		return signedData = s.toString();
	}
	
	private String getExpiry(){
		return properties.getProperty(expiryKey);
	}
		
	private String getSignature(){
		return properties.getProperty(signatureKey);
	}

	
    private File getLicenseDirectory() {
        // The empty path denotes the working directory; another directory is chosen only when one
        // path is absent and another present.
        File dir = new File("");
        if( !(new File(x(""))).exists() && (new File(x(""))).exists())
        	dir = new File(x(""));
        try {
			return dir.getCanonicalFile();
		} catch (IOException e) {
			return new File("");
		}
    }

    /**
     * Files from the directory are added before those from its subdirectory, and only readable
     * non-directory entries with the required name prefix are kept.
     */
    private ClassLoader createClassLoader() {
        File dir = getLicenseDirectory();
        File[] files = dir.listFiles();
        File libDir = new File(dir, x(""));
        File[] libFiles = libDir.listFiles();
        
        // With both listings empty, resources come from this class's own loader.
        if (libFiles.length==0 && files.length==0)
            return getClass().getClassLoader();

        List urls = new ArrayList();
        for (int i=0;i<files.length;i++) {
            File f = files[i];
            if (f.canRead() && !f.isDirectory() && f.getName().startsWith(x(""))) {
                try {
                    urls.add(f.toURL());
                } catch (MalformedURLException e) {
                }
            }
        }
        for (int i=0;i<libFiles.length;i++) {
            File f = libFiles[i];
            if (f.canRead() && !f.isDirectory() && f.getName().startsWith(x(""))) {
                try {
                    urls.add(f.toURL());
                } catch (MalformedURLException e) {
                }
            }
        }
        
        URL[] urlsA = new URL[urls.size()];
        for (int i=0;i<urlsA.length;i++) {
            urlsA[i] = (URL) urls.get(i);
        }
        
        // URLClassLoader asks its parent first, so a resource visible to this class's loader wins
        // over the collected files.
        return new URLClassLoader(urlsA, getClass().getClassLoader());            
    }

        
    /**
     * @return true if a license property matches one of the blocked values
     */
    private static boolean checkEnvironment() {
    	// Each listed value is compared with equals, so a property absent from the license (null)
    	// never matches.
    	final String[] blockedValues = new String[]{
    			x(""),
    			x(""),
    			x("")
    	};
    	final String[] blockedSignatures = new String[]{
    			x(""),
    			x(""),
    			x(""),
    			x(""),
    			x("")
    	};
    	
    	// lookupProperty may itself build the shared instance.
    	String value = LicenseChecker.lookupProperty(null, x(""), 0);
    	String signature = LicenseChecker.lookupProperty(null, x(""), 0);
    	
    	for (int i=0;i<blockedValues.length;i++) 
    	  if (blockedValues[i].equals(value)) return true;
    	
    	for (int i=0;i<blockedSignatures.length;i++) 
    	  if (blockedSignatures[i].equals(signature)) return true;
    	
        return false;
	}	
	

    /**
     * Each character is XORed with one of five key characters chosen by its index modulo 5;
     * applying x twice gives back the input. The result is interned.
     */
    private static String x(final String input) {
    	char[] chars=input.toCharArray();
    	for (int i=0;i<chars.length;i++) {
    		int xor = 0;
    		switch (i%5) {
    			case 0: xor='x'; break;
    			case 1: xor='\020'; break;
    			case 2: xor='-'; break;
    			case 3: xor='|'; break;
    			case 4: xor='%'; break;
    		}
    		chars[i] = (char) (chars[i] ^ xor);
    	}
    	return new String(chars).intern();
    }

}
