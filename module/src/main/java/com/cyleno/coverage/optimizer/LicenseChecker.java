/*
 * Decides whether the program is licensed by reading a key=value resource through a class loader
 * built from files in a located directory and verifying a public-key signature over that
 * resource's other entries. A single lazily created instance holds the parsed properties, the
 * ordered key list and the decoded public key, and each static entry point creates it on first
 * use. isLicensed passes only when the signature verifies, the expiry entry leaves zero or more
 * days, and checkEnvironment finds no listed value. The algorithm name, resource path, entry names
 * and date patterns all come from the strings table filled in the static initializer.
 */
package com.cyleno.coverage.optimizer;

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

class LicenseChecker {

    /**
     * Hex text of the encoded public key, turned into bytes by the constructor.
     */
    private static final String keyHex;

    /**
     * These initializers index strings, which works because the static block has filled it before
     * any instance exists.
     */
    private final String algorithm    = strings[16];
    private final String separator    = strings[13];
    private final String resourcePath = strings[17];
    private final String expiryKey    = strings[18];
    private final String signatureKey = strings[3];

    private byte[]             publicKey;
    private KeyPairGenerator   keyPairGenerator;
    private KeyFactory         keyFactory;
    /**
     * Property names in file order, duplicates included; buildContent walks this list so the
     * signed text follows file order rather than the order of the Properties table.
     */
    private List               keys;
    private Properties         properties;
    private static LicenseChecker instance;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int.
     */
    private static final int   MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    /**
     * Holds the text most recently built by buildContent.
     */
    private String             signedContent = null;
    private static String[]    strings;

    static {
        // Must run before the first instance is built, since the instance field initializers read
        // strings.
        keyHex = decode("");
        strings = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode("")
        };
    }

    // XORs each character with a repeating five-value mask
    private static String decode(String s) {
        // The mask cycles 44, 35, 39, 89, 84 by position, so position 6 uses 35 (6 % 5 = 1); XOR
        // undoes itself, so applying decode twice returns the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 89;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Creates the factory for the algorithm, decodes the public key, and creates the list and
     * Properties before loadProperties fills them; a bad algorithm, bad hex or missing resource
     * becomes a RuntimeException.
     */
    private LicenseChecker() {
        try {
            keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
            SecureRandom rand = new SecureRandom();
            keyPairGenerator.initialize(1024,
                    new SecureRandom(rand.generateSeed(8)));
            keyFactory = KeyFactory.getInstance(algorithm);
            publicKey  = hexToBytes(keyHex);
            keys       = new ArrayList();
            properties = new Properties();
            loadProperties(createClassLoader());
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * If construction throws, this returns false and instance stays null, so the next call tries
     * again.
     */
    static boolean isLicensed(String info) {
        if (LicenseChecker.instance == null) {
            try {
                LicenseChecker.instance = new LicenseChecker();
            } catch (Throwable t) {
                return false;
            }
        }
        // a valid signature is rejected when a property matches one of the fixed lists
        return LicenseChecker.instance.verifySignature() && !checkEnvironment();
    }

    /**
     * A blank signature fails at once; otherwise the hex signature is checked against the rebuilt
     * content, the expiry must give a count of zero or more days, and any exception counts as
     * failure.
     */
    private boolean verifySignature() {
        String sig = getSignature();
        if (sig == null || sig.trim().length() == 0) {
            return false;
        }
        try {
            boolean valid = verifyData(
                buildContent(), hexToBytes(sig), publicKey);
            if (!valid) {
                return false;
            }
            int days = daysRemaining();
            if (days < 0) {
                return false;
            }
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    static int daysRemaining() {
        if (LicenseChecker.instance == null) {
            try {
                LicenseChecker.instance = new LicenseChecker();
            } catch (Throwable t) {
                return -1;
            }
        }
        return LicenseChecker.instance.getDaysLeft();
    }

    /**
     * A missing expiry gives -1 and fails, while a blank value or one containing strings[13] gives
     * 0 and passes.
     */
    private int getDaysLeft() {
        String d = getExpiry();
        if (d == null) {
            return -1;
        }
        if (d.trim().length() == 0) {
            return 0;
        }
        int colon = d.indexOf(strings[13]);
        if (colon != -1) {
            return 0;
        }
        Date expiryDate = parseDate(d);
        long diff = expiryDate.getTime() - System.currentTimeMillis();
        // Division truncates toward zero: 36 hours ahead gives 1 + 1 = 2, 12 hours past gives 1 +
        // 0 = 1, and 30 hours past gives 1 + (-1) = 0, which still passes. A null date from
        // parseDate throws here, and verifySignature turns that into false.
        return 1 + (int) (diff / MILLIS_PER_DAY);
    }

    /**
     * The second and third parameters are not read; the result is "" when construction fails and
     * null when the name is absent.
     */
    static String getProperty(String name, boolean required, int unused) {
        if (LicenseChecker.instance == null) {
            try {
                LicenseChecker.instance = new LicenseChecker();
            } catch (Throwable t) {
                return "";
            }
        }
        return LicenseChecker.instance.properties.getProperty(name);
    }

    /**
     * Odd-length input or a non-hex digit throws IllegalArgumentException.
     */
    private byte[] hexToBytes(String hex) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int i = 0;
        while (i < hex.length()) {
            char hi = hex.charAt(i);
            if (i + 1 >= hex.length()) {
                throw new IllegalArgumentException();
            }
            char lo = hex.charAt(i + 1);
            i += 2;
            byte value = 0;
            // Compound assignment narrows to byte, so "ff" gives 240 narrowed to -16, then -16 +
            // 15 = -1; write keeps the low eight bits, producing 0xff.
            if (hi >= '0' && hi <= '9')      value += ((byte)(hi - '0')) * 16;
            else if (hi >= 'a' && hi <= 'f') value += ((byte)(hi - 'a' + 10)) * 16;
            else if (hi >= 'A' && hi <= 'F') value += ((byte)(hi - 'A' + 10)) * 16;
            else throw new IllegalArgumentException();
            if (lo >= '0' && lo <= '9')      value += (byte)(lo - '0');
            else if (lo >= 'a' && lo <= 'f') value += (byte)(lo - 'a' + 10);
            else if (lo >= 'A' && lo <= 'F') value += (byte)(lo - 'A' + 10);
            else throw new IllegalArgumentException();
            bos.write(value);
        }
        return bos.toByteArray();
    }

    /**
     * getBytes uses the platform default charset, so the signer must have encoded the content the
     * same way.
     */
    private boolean verifyData(String data, byte[] sigBytes, byte[] pubKey)
            throws GeneralSecurityException {
        Signature sig = Signature.getInstance(algorithm);
        sig.initVerify(decodePublicKey(pubKey));
        sig.update(data.getBytes());
        return sig.verify(sigBytes);
    }

    /**
     * Tries the strings[20] pattern, then strings[21]; if both fail it prints both traces and
     * returns null.
     */
    private Date parseDate(String s) {
        Date result = null;
        try {
            result = new SimpleDateFormat(strings[20]).parse(s);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                result = new SimpleDateFormat(strings[21]).parse(s);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        return result;
    }

    private PublicKey decodePublicKey(byte[] encoded) throws InvalidKeySpecException {
        return keyFactory.generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * A missing resource throws an IOException whose message is strings[19], which makes
     * construction fail.
     */
    private void loadProperties(ClassLoader cl) throws IOException {
        InputStream in = cl.getResourceAsStream(resourcePath);
        if (in == null) {
            throw new IOException(strings[19]);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null) {
            String s = line.trim();
            // Comment lines are recognised on the trimmed text, while the split below works on the
            // untrimmed line.
            if (s.indexOf('#') == 0) continue;
            if (s.indexOf('!') == 0) continue;
            String name, value;
            // The split is at the first '=', so "a = b=c" gives name "a" and value "b=c"; a line
            // with no '=', or with '=' first, becomes a name with an empty value.
            int eq = line.indexOf('=');
            if (eq > 0) {
                name  = line.substring(0, eq).trim();
                value = line.substring(eq + 1).trim();
            } else {
                name  = line.trim();
                value = "";
            }
            // A repeated name is listed twice but Properties keeps only its last value, so
            // buildContent emits that final value twice.
            keys.add(name);
            properties.setProperty(name, value);
        }
        in.close();
    }

    /**
     * Each entry becomes "key=value\n" in file order, skipping empty names and the signature entry
     * itself; the signer must have produced the same text byte for byte.
     */
    private String buildContent() {
        StringBuffer buf = new StringBuffer();
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            if (key.length() == 0) continue;
            if (key.equals(signatureKey)) continue;
            String value = properties.getProperty(key);
            buf.append(key).append('=').append(value).append('\n');
        }
        signedContent = buf.toString();
        return signedContent;
    }

    private String getExpiry() {
        return properties.getProperty(expiryKey);
    }

    private String getSignature() {
        return properties.getProperty(signatureKey);
    }

    /**
     * If strings[0] exists, the empty path is kept and canonicalises to the working directory;
     * otherwise strings[2] is used when strings[1] exists.
     */
    private File locateDirectory() {
        String cwd   = "";
        File libDir  = new File("");
        File libJar  = new File(strings[0]);
        if (!libJar.exists()) {
            libJar = new File(strings[1]);
            if (libJar.exists()) {
                libDir = new File(strings[2]);
            }
        }
        try {
            return libDir.getCanonicalFile();
        } catch (IOException e) {
            return new File(cwd);
        }
    }

    /**
     * Collects readable regular files whose names start with strings[15], first from the base
     * directory and then from its strings[14] subdirectory. If both listings are empty, this
     * class's own loader is returned instead.
     */
    private ClassLoader createClassLoader() {
        File base = locateDirectory();
        File[] items = base.listFiles();
        File libDir = new File(base, strings[14]);
        File[] libs = libDir.listFiles();
        if (libs.length == 0 && items.length == 0) {
            return getClass().getClassLoader();
        }
        ArrayList urls = new ArrayList();
        for (int i = 0; i < items.length; i++) {
            File f = items[i];
            boolean valid = f.canRead();
            if (valid) valid = !f.isDirectory();
            if (valid) valid = f.getName().startsWith(strings[15]);
            if (valid) {
                try {
                    urls.add(f.toURL());
                } catch (MalformedURLException e) {}
            }
        }
        for (int i = 0; i < libs.length; i++) {
            File f = libs[i];
            boolean valid = f.canRead();
            if (valid) valid = !f.isDirectory();
            if (valid) valid = f.getName().startsWith(strings[15]);
            if (valid) {
                try {
                    urls.add(f.toURL());
                } catch (MalformedURLException e) {}
            }
        }
        URL[] arr = new URL[urls.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (URL) urls.get(i);
        }
        // With parent-first delegation, the resource is looked up in this class's loader before
        // the collected files.
        return new URLClassLoader(arr, getClass().getClassLoader());
    }

    /**
     * Returns true on an exact match of one property against a fixed list, which makes isLicensed
     * fail even with a valid signature.
     */
    private static boolean checkEnvironment() {
        String[] names = {
            strings[9], strings[6], strings[11]
        };
        String[] domains = {
            strings[12], strings[5], strings[7], strings[4], strings[8]
        };
        String classPath = getProperty(strings[10], true, 0);
        // strings[3] is the same entry as signatureKey, so this compares the signature value
        // itself against the second list.
        String jdk = getProperty(strings[3], true, 0);
        // A missing entry arrives as null, and equals(null) is false, so an absent property never
        // matches.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(classPath)) {
                return true;
            }
        }
        for (int i = 0; i < domains.length; i++) {
            if (domains[i].equals(jdk)) {
                return true;
            }
        }
        return false;
    }
}
