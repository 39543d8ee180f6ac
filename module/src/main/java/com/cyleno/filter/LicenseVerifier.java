/*
 * Decides whether a signed key=value resource is a valid licence and how many days it has left,
 * finding that resource through a class loader built from files in a chosen directory. A single
 * lazily built instance reads the resource once in its constructor, keeping the key order in a
 * list and the values in a Properties table; each static entry point builds it first if it is
 * missing. Verification rebuilds the signed text from every entry but the signature, checks it
 * against the embedded public key and requires a day count of zero or more. The result is then
 * turned to false if a configured value or the signature equals an entry in the built-in lists.
 */
package com.cyleno.filter;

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
     * Hex text of the public key; the constructor turns it into bytes with hexToBytes, and
     * toPublicKey parses those bytes as an X.509 key on each verification.
     */
    private static final String publicKeyHex = decode("");
    /**
     * Milliseconds in one day (24 * 60 * 60 * 1000).
     */
    private static final int MILLIS_PER_DAY = 86400000;

    /**
     * Built by whichever static entry point runs first; if construction throws it stays null, so
     * the next call tries again.
     */
    private static LicenseVerifier instance;

    private byte[] publicKey;
    /**
     * Same entry the constructor and verifyData pass to KeyPairGenerator, KeyFactory and
     * Signature, so all three use one algorithm name.
     */
    private final String algorithm = strings[12];
    private KeyPairGenerator keyPairGenerator;
    private KeyFactory keyFactory;
    private final String separator = strings[11];
    private final String configResource = strings[3];
    private final String expiryKey = strings[7];
    private final String signatureKey = strings[6];
    /**
     * Keys in the order they were read, duplicates included; buildSignedData needs this because
     * Properties keeps no order.
     */
    private List propertyNames;
    private Properties properties;
    /**
     * Last text produced by buildSignedData.
     */
    private String signedData = null;
    /**
     * Fixed roles by index: 3 resource name, 2 its missing-resource message, 6 signature key, 7
     * expiry key, 11 expiry separator, 4 and 5 date patterns, 0 file-name prefix, 1 subdirectory
     * name, 8 to 10 directory paths, 16 and 13 to 21 the rejection lists.
     */
    private static final String[] strings;

    static {
        // Runs at class initialization, so the array is full before any constructor copies entries
        // into the instance fields.
        String[] s = new String[22];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        s[4] = decode("");
        s[5] = decode("");
        s[6] = decode("");
        s[7] = decode("");
        s[8] = decode("");
        s[9] = decode("");
        s[10] = decode("");
        s[11] = decode("");
        s[12] = decode("");
        s[13] = decode("");
        s[14] = decode("");
        s[15] = decode("");
        s[16] = decode("");
        s[17] = decode("");
        s[18] = decode("");
        s[19] = decode("");
        s[20] = decode("");
        s[21] = decode("");
        strings = s;
    }

    // Reverses the repeating five-value XOR applied to the stored string constants
    private static String decode(String encoded) {
        // Each char is XORed with a key picked by its index mod 5, e.g. index 7 gives 7 % 5 = 2
        // and key 91; XOR undoes itself, so the same pass restores text that was encoded with it.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Order matters: keyFactory must exist before any toPublicKey call, and both collections must
     * exist before loadProperties fills them; any failure, a missing resource included, leaves as
     * a RuntimeException that the static callers turn into a failure value.
     */
    private LicenseVerifier() {
        try {
            keyPairGenerator = KeyPairGenerator.getInstance(strings[12]);
            SecureRandom secureRandom = new SecureRandom();
            keyPairGenerator.initialize(1024, new SecureRandom(secureRandom.generateSeed(8)));
            keyFactory = KeyFactory.getInstance(strings[12]);
            publicKey = hexToBytes(publicKeyHex);
            propertyNames = new ArrayList();
            properties = new Properties();
            ClassLoader loader = createClassLoader();
            loadProperties(loader);
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
    }

    static boolean isLicensed(String licenseeName, String companyName) {
        if (instance == null) {
            try {
                instance = new LicenseVerifier();
            } catch (Throwable throwable) {
                return false;
            }
        }
        // A missing or unbuildable instance has already returned false above; here the signature
        // and day count decide, and only a passing result goes on to the list check.
        boolean valid = instance.verifySignature();
        if (valid) {
            // a signed licence whose values appear in the built-in lists is rejected
            valid = !isAuthorized();
        }
        return valid;
    }

    private boolean verifySignature() {
        try {
            String signature = getSignature();
            if (signature == null) {
                return false;
            }
            // A blank signature is refused here, before hex decoding would turn it into an empty
            // byte array.
            if (signature.trim().length() == 0) {
                return false;
            }
            // A malformed hex signature throws IllegalArgumentException in hexToBytes, which the
            // catch below reports as false.
            boolean valid = verifyData(buildSignedData(), hexToBytes(signature), publicKey);
            if (valid) {
                // The day count is checked only after the signature passes; a count of exactly 0
                // is still accepted.
                valid = getDaysRemaining() >= 0;
            }
            return valid;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Returns -1, which verifySignature treats as expired, when the instance cannot be built.
     */
    static int getDaysRemaining() {
        if (instance == null) {
            try {
                instance = new LicenseVerifier();
            } catch (Throwable throwable) {
                return -1;
            }
        }
        return instance.calculateDaysRemaining();
    }

    /**
     * A missing expiry key gives -1; a blank value, or one containing the separator, gives 0,
     * which still passes. Otherwise the date is parsed and whole days are counted by integer
     * division, which truncates toward zero, plus one. For example 2.5 days ahead gives 2 + 1 = 3,
     * half a day past gives 0 + 1 = 1, and 2.5 days past gives -2 + 1 = -1.
     */
    private int calculateDaysRemaining() {
        String expiry = getExpiry();
        if (expiry == null) {
            return -1;
        }
        if (expiry.trim().length() == 0) {
            return 0;
        }
        int index = expiry.indexOf(separator);
        if (index == -1) {
            long daysLeft = (parseDate(expiry).getTime() - System.currentTimeMillis()) / 86400000L;
            return 1 + (int) daysLeft;
        } else {
            return 0;
        }
    }

    /**
     * Returns the raw loaded value, or null for an absent key; only when the instance cannot be
     * built does it return an empty string instead.
     */
    static String getConfigValue(int sectionHint, int subsectionHint, String key) {
        if (instance == null) {
            try {
                instance = new LicenseVerifier();
            } catch (Throwable throwable) {
                return "".intern();
            }
        }
        return instance.properties.getProperty(key);
    }

    /**
     * Reads the text two hex digits at a time, accepting upper or lower case; an odd length or a
     * non-hex char throws, and empty text gives an empty array. For example "7F" gives 7 * 16 + 15
     * = 127, and "FF" gives (byte)240 = -16 plus 15 = -1, which write stores as the byte 0xFF.
     */
    private byte[] hexToBytes(String hex) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (int i = 0; i < hex.length(); i += 2) {
            int high = hex.charAt(i);
            if (i + 1 >= hex.length()) {
                throw new IllegalArgumentException();
            }
            int low = hex.charAt(i + 1);
            byte b = 0;
            if (high >= 48 && high <= 57) {
                b += (byte)((high - 48) * 16);
            } else if (high >= 97 && high <= 102) {
                b += (byte)((high - 97 + 10) * 16);
            } else if (high >= 65 && high <= 70) {
                b += (byte)((high - 65 + 10) * 16);
            } else {
                throw new IllegalArgumentException();
            }
            if (low >= 48 && low <= 57) {
                b += (byte)(low - 48);
            } else if (low >= 97 && low <= 102) {
                b += (byte)(low - 97 + 10);
            } else if (low >= 65 && low <= 70) {
                b += (byte)(low - 65 + 10);
            } else {
                throw new IllegalArgumentException();
            }
            byteArrayOutputStream.write(b);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * getBytes uses the platform default charset, so non-ASCII values verify only if the signer
     * encoded them the same way.
     */
    private boolean verifyData(String data, byte[] signature, byte[] key) throws GeneralSecurityException {
        Signature sig = Signature.getInstance(strings[12]);
        PublicKey pubKey = toPublicKey(key);
        sig.initVerify(pubKey);
        byte[] dataBytes = data.getBytes();
        sig.update(dataBytes);
        return sig.verify(signature);
    }

    /**
     * Tries the strings[4] pattern, then strings[5], printing each failure's stack trace, and
     * returns null if neither parses.
     */
    private Date parseDate(String dateStr) {
        Date date = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(strings[4]);
            date = format.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date == null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(strings[5]);
                date = format.parse(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    private PublicKey toPublicKey(byte[] keyBytes) throws InvalidKeySpecException {
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
        return publicKey;
    }

    /**
     * Parses lines by hand rather than with Properties.load, so there is no escaping and no ':'
     * separator. A line whose trimmed text starts with '#' or '!' is skipped. Others split at the
     * first '=', e.g. "a = b=c" gives key "a" and value "b=c". A line with no '=' at position 1 or
     * later, such as "=x" or a blank line, becomes the whole trimmed line as its key with an empty
     * value.
     */
    private void loadProperties(ClassLoader loader) throws IOException {
        InputStream is = loader.getResourceAsStream(strings[3]);
        if (is == null) {
            throw new IOException(strings[2]);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        while ((line = reader.readLine()) != null) {
            // Only a match at index 0 of the trimmed line counts as a comment marker.
            int commentIndex = line.trim().indexOf(35);
            if (commentIndex != 0) {
                commentIndex = line.trim().indexOf(33);
            }
            if (commentIndex == 0) {
                continue;
            }
            int equalsIndex = line.indexOf(61);
            String key;
            String value;
            if (equalsIndex > 0) {
                key = line.substring(0, equalsIndex).trim();
                value = line.substring(equalsIndex + 1).trim();
            } else {
                key = line.trim();
                value = "".intern();
            }
            propertyNames.add(key);
            properties.setProperty(key, value);
        }
        is.close();
    }

    /**
     * Emits "name=value\n" for each recorded name in file order, skipping empty names and the
     * signature entry. For example the lines "a=1", a signature line and "b=2" give "a=1\nb=2\n".
     * A key read twice appears twice, both times with its last value.
     */
    private String buildSignedData() {
        StringBuffer buffer = new StringBuffer();
        Iterator i = propertyNames.iterator();
        while (true) {
            if (!i.hasNext()) {
                signedData = buffer.toString();
                return signedData;
            }
            String name = (String)i.next();
            if (name.length() == 0) {
                continue;
            }
            if (name.equals(strings[6])) {
                continue;
            }
            String value = properties.getProperty(name);
            buffer.append(name).append('=').append(value).append('\n');
        }
    }

    private String getExpiry() {
        return properties.getProperty(expiryKey);
    }

    private String getSignature() {
        return properties.getProperty(signatureKey);
    }

    private File getLicenseDirectory() {
        File licenseDir = new File("".intern());
        // the marker files only decide which directory is used; the default is the working directory
        File testDir = new File(strings[9]);
        // If the strings[9] path exists, the working directory is kept; if it does not and
        // strings[10] exists, the strings[8] path is used instead.
        if (!testDir.exists()) {
            testDir = new File(strings[10]);
            if (testDir.exists()) {
                File testDir2 = new File(strings[8]);
                licenseDir = testDir2;
            }
        }
        try {
            // If the canonical path cannot be resolved, an uncanonicalized empty path is returned.
            licenseDir = licenseDir.getCanonicalFile();
            return licenseDir;
        } catch (IOException e) {
            return new File("".intern());
        }
    }

    /**
     * Gathers readable non-directory files whose names start with strings[0], first from the
     * chosen directory and then from its strings[1] subdirectory, so their URLs keep that order.
     * When both listings are empty, this class's own loader is used. Otherwise a URLClassLoader is
     * built with this class's loader as parent; by standard delegation it asks the parent for the
     * resource before the collected files. A file whose URL is malformed is skipped.
     */
    private ClassLoader createClassLoader() {
        File licenseDirectory = getLicenseDirectory();
        File[] files = licenseDirectory.listFiles();
        File libDir = new File(licenseDirectory, strings[1]);
        File[] libFiles = libDir.listFiles();
        if (libFiles.length == 0 && files.length == 0) {
            return this.getClass().getClassLoader();
        }
        ArrayList urls = new ArrayList();
        int i = 0;
        while (true) {
            if (i >= files.length) {
                int j = 0;
                while (true) {
                    if (j >= libFiles.length) {
                        URL[] gotUrls = new URL[urls.size()];
                        int k = 0;
                        while (true) {
                            if (k >= gotUrls.length) {
                                break;
                            }
                            gotUrls[k] = (URL)urls.get(k);
                            ++k;
                        }
                        URLClassLoader loader = new URLClassLoader(gotUrls, this.getClass().getClassLoader());
                        return loader;
                    }
                    File file = libFiles[j];
                    if (file.canRead()) {
                        if (!file.isDirectory()) {
                            String name = file.getName();
                            if (name.startsWith(strings[0])) {
                                try {
                                    URL url = file.toURL();
                                    urls.add(url);
                                } catch (MalformedURLException e) {}
                            }
                        }
                    }
                    ++j;
                }
            } else {
                File file = files[i];
                if (file.canRead()) {
                    if (!file.isDirectory()) {
                        String name = file.getName();
                        if (name.startsWith(strings[0])) {
                            try {
                                URL url = file.toURL();
                                urls.add(url);
                            } catch (MalformedURLException e) {}
                        }
                    }
                }
                ++i;
            }
        }
    }

    /**
     * Compares the value stored under strings[16] with three entries and the signature with five,
     * returning true at the first equal pair. A missing value or signature is null, which no entry
     * equals.
     */
    private static boolean isAuthorized() {
        final String[] listedValues = new String[3];
        listedValues[0] = strings[18];
        listedValues[1] = strings[19];
        listedValues[2] = strings[14];
        final String[] listedSignatures = new String[5];
        listedSignatures[0] = strings[20];
        listedSignatures[1] = strings[13];
        listedSignatures[2] = strings[17];
        listedSignatures[3] = strings[21];
        listedSignatures[4] = strings[15];
        final String value = getConfigValue(0, 1, strings[16]);
        String signature = getConfigValue(0, 1, strings[6]);
        int index = 0;
        while (true) {
            boolean matches;
            if (index < listedValues.length) {
                if (listedValues[index].equals(value)) {
                    matches = true;
                } else {
                    matches = false;
                }
                if (matches) {
                    return true;
                }
                ++index;
                continue;
            }

            index = 0;
            while (true) {
                if (index < listedSignatures.length) {
                    if (listedSignatures[index].equals(signature)) {
                        return true;
                    }

                    ++index;
                    continue;
                }

                break;
            }
            return false;
        }
    }
}
