/*
 * Decides whether a license is in force by reading a key=value resource, checking a signature over
 * its entries against an embedded public key, and counting the days left until an expiry date. A
 * single instance is created lazily and loads the resource once, in its constructor. The static
 * entry points isLicensed, getRemainingDays and getProperty all go through getInstance2 and return
 * a fallback value when construction fails. Verification rebuilds the signed text from the keys in
 * file order and requires both a matching signature and a non-negative day count. Every name,
 * format and key comes from a string table that the static initializer fills before any instance
 * exists.
 */
package com.cyleno.coverage.besttickets;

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
     * 86,400,000 ms, which fits in an int; dividing a long millisecond difference by it truncates
     * toward zero.
     */
    private static final int millisPerDay = 24 * 60 * 60 * 1000;

    private static final String publicKeyHex;

    /**
     * The same algorithm name is used for the key pair generator, the key factory and the
     * Signature, so all three must accept it.
     */
    private final String algorithm = strings[13];
    /**
     * When the expiry value contains this text anywhere, calculateRemainingDays returns 0 without
     * parsing a date.
     */
    private final String expiryToken = strings[18];
    private final String resourceName = strings[14];

    private final String expiryKey = strings[12];
    private final String signatureKey = strings[7];

    /**
     * Stays null after a failed construction, so getInstance2 tries again on every later call.
     */
    private static LicenseChecker instance;

    private KeyPairGenerator keyPairGenerator;
    private KeyFactory keyFactory;

    /**
     * Holds keys in the order they were read, including empty keys and duplicates. buildSignedData
     * depends on this order to rebuild the signed text.
     */
    private List keyNames;
    private Properties properties;
    /**
     * Holds the text most recently built by buildSignedData.
     */
    private String signedData = null;
    private byte[] publicKey;

    /**
     * The order matters here. keyFactory and publicKey must be set before any verification, and
     * keyNames and properties must exist before loadProperties fills them. Any failure, including
     * a missing resource, is wrapped in a RuntimeException that getInstance2 turns into a null
     * instance.
     */
    private LicenseChecker() {
        try {
            keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
            SecureRandom random = new SecureRandom();
            byte[] seed = random.generateSeed(8);
            keyPairGenerator.initialize(1024, new SecureRandom(seed));
            keyFactory = KeyFactory.getInstance(algorithm);
            publicKey = hexToBytes(publicKeyHex);
            keyNames = new ArrayList();
            properties = new Properties();
            loadProperties(createLicenseClassLoader());
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * Returns true only when the signature verifies, the day count is at least 0, and
     * matchesRuntimeEnvironment returns false. Every other path, including a failed construction,
     * returns false.
     */
    static boolean isLicensed(String moduleId) {
        LicenseChecker instance = getInstance2();
        if (instance == null) {
            return false;
        }
        boolean valid = instance.verifyLicenseSignature();
        boolean t;
        if (valid) {
            t = true;
            // a valid license found in the built-in lists is still rejected
            if (!matchesRuntimeEnvironment()) {
                return t;
            }
        }
        t = false;
        return t;
    }

    /**
     * A missing or blank signature entry fails at once. Any exception from hex decoding, key
     * decoding, verification or date handling is caught and becomes false rather than reaching the
     * caller.
     */
    private boolean verifyLicenseSignature() {
        String signature = getSignatureString();
        if (signature == null) {
            return false;
        }
        if (signature.trim().length() == 0) {
            return false;
        } else {
            try {
                return verifySignature(buildSignedData(), hexToBytes(signature), publicKey) && getRemainingDays() >= 0;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    /**
     * Returns -1 when no instance can be built, so callers cannot tell that case apart from an
     * expiry entry that is missing or already past.
     */
    static int getRemainingDays() {
        LicenseChecker instance = getInstance2();
        if (instance == null) {
            return -1;
        }
        return instance.calculateRemainingDays();
    }

    /**
     * Returns -1 when the expiry entry is missing. It returns 0 when the entry is blank or
     * contains expiryToken. Otherwise it returns 1 plus the whole days left. For example, 2.5 days
     * ahead gives 2 + 1 = 3. Twelve hours past truncates to 0 and gives 1. 1.5 days past gives -1
     * + 1 = 0, which still passes the >= 0 check. 2.5 days past gives -1.
     */
    private int calculateRemainingDays() {
        int remainingDays = 0;
        String expiryDateString = getExpiryString();
        if (expiryDateString == null) {
            return -1;
        }
        if (expiryDateString.trim().length() != 0) {
            if (expiryDateString.indexOf(expiryToken) != -1) {
                remainingDays = 0;
            } else {
                Date expiryDate = parseExpiryDate(expiryDateString);
                long currentDate = System.currentTimeMillis();
                // If neither date format parses, parseExpiryDate returns null and getTime throws a
                // NullPointerException. verifyLicenseSignature's catch turns that into false.
                long diff = expiryDate.getTime() - currentDate;
                long days = diff / (millisPerDay);
                long remainingDaysL = 1 + days;
                remainingDays = (int) remainingDaysL;
            }
        }
        return remainingDays;
    }

    /**
     * Returns "" when no instance exists and null when the key is absent. Only the name argument
     * affects the result.
     */
    static String getProperty(String name, boolean firstFlag, boolean secondFlag) {
        LicenseChecker instance = getInstance2();
        if (instance == null) {
            return "";
        }
        String value = instance.properties.getProperty(name);
        return value;
    }

    /**
     * Reads two characters per byte, high nibble first, and accepts either letter case. An odd
     * length or a non-hex character throws IllegalArgumentException. For example, "7F" gives 16*7
     * + 15 = 127. "ff" narrows 240 to -16, then adds 15 to reach -1, and write keeps the low 8
     * bits, 0xFF.
     */
    private byte[] hexToBytes(String hex) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        for (int i = 0; i < hex.length(); i += 2) {
            byte byteValue = 0;
            char char1 = hex.charAt(i);
            char char2;
            if (i + 1 < hex.length()) {
                char2 = hex.charAt(i + 1);
            } else {
                throw new IllegalArgumentException();
            }
            if (char1 >= '0' && char1 <= '9') {
                byteValue += 16 * (char1 - '0');
            } else if (char1 >= 'a' && char1 <= 'f') {
                byteValue += 16 * (char1 - 'a' + 10);
            } else if (char1 >= 'A' && char1 <= 'F') {
                byteValue += 16 * (char1 - 'A' + 10);
            } else {
                throw new IllegalArgumentException();
            }
            if (char2 >= '0' && char2 <= '9') {
                byteValue += char2 - '0';
            } else if (char2 >= 'a' && char2 <= 'f') {
                byteValue += char2 - 'a' + 10;
            } else if (char2 >= 'A' && char2 <= 'F') {
                byteValue += char2 - 'A' + 10;
            } else {
                throw new IllegalArgumentException();
            }
            result.write((int) byteValue);
        }
        return result.toByteArray();
    }

    /**
     * Reads a simplified properties format. Lines whose trimmed text starts with '#' or '!' are
     * skipped. The key is the trimmed text before the first '='. A line with no '=', or one that
     * starts with '=', becomes a key with an empty value. A repeated key is listed twice in
     * keyNames, while properties keeps only the last value.
     */
    private void loadProperties(ClassLoader classLoader)
            throws IOException {
        InputStream inputStream = classLoader.getResourceAsStream(resourceName);
        if (inputStream == null) {
            // Without this resource the constructor fails, so every static entry point falls back
            // to its default result.
            throw new IOException(strings[15]);
        }
        // InputStreamReader decodes with the platform default charset.
        BufferedReader propertiesReader = new BufferedReader(new InputStreamReader(inputStream));
        String nextLine;
        while ((nextLine = propertiesReader.readLine()) != null) {
            int comment = nextLine.trim().indexOf('#');
            if (comment != 0 && nextLine.trim().indexOf('!') != 0) {
                comment = nextLine.indexOf('=');
                String keyName, keyValue;
                if (comment > 0) {
                    keyName = nextLine.substring(0, comment).trim();
                    keyValue = nextLine.substring(comment + 1).trim();
                } else {
                    keyName = nextLine.trim();
                    keyValue = "";
                }
                keyNames.add(keyName);
                properties.setProperty(keyName, keyValue);
            }
        }
        inputStream.close();
    }

    private boolean verifySignature(String text, byte[] signature, byte[] publicKey)
            throws GeneralSecurityException {
        Signature signatureVerifier = Signature.getInstance(algorithm);
        PublicKey publicKeyObj = decodePublicKey(publicKey);
        signatureVerifier.initVerify(publicKeyObj);
        // getBytes also uses the platform default charset, so the signed text must have been
        // encoded the same way.
        signatureVerifier.update(text.getBytes());
        return signatureVerifier.verify(signature);
    }

    private String getExpiryString() {
        String expiryDateString = properties.getProperty(expiryKey);
        return expiryDateString;
    }

    private String getSignatureString() {
        return properties.getProperty(signatureKey);
    }

    /**
     * Creates the instance lazily on first use. If construction throws, it returns null and leaves
     * the field unset, so the next call repeats the whole load.
     */
    private static LicenseChecker getInstance2() {
        if (instance == null) {
            try {
                instance = new LicenseChecker();
            } catch (Throwable e) {
                return null;
            }
        }
        return instance;
    }

    /**
     * Tries the pattern in strings[11] first and then the one in strings[10]. Each failure prints
     * its stack trace. If both fail, it returns null.
     */
    private Date parseExpiryDate(String expiryDateString) {
        Date expiryDate = null;
        try {
            SimpleDateFormat dateInput = new SimpleDateFormat(strings[11]);
            expiryDate = dateInput.parse(expiryDateString);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                SimpleDateFormat dateInput = new SimpleDateFormat(strings[10]);
                expiryDate = dateInput.parse(expiryDateString);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return expiryDate;
    }

    /**
     * The public key bytes must be an X.509 SubjectPublicKeyInfo encoding that matches the
     * algorithm of keyFactory.
     */
    private PublicKey decodePublicKey(byte[] publicKey) throws InvalidKeySpecException {
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKey);
        return keyFactory.generatePublic(publicKeySpec);
    }

    /**
     * Emits "key=value\n" for each listed key in file order, skipping empty keys and the signature
     * entry. For example, the lines "a=1", "b = 2" and the signature line give "a=1\nb=2\n".
     * Values are taken from properties, so a duplicated key appears twice with its last value.
     */
    private String buildSignedData() {
        StringBuffer buffer = new StringBuffer();
        Iterator keyIterator = keyNames.iterator();
        while (keyIterator.hasNext()) {
            String keyName = (String) keyIterator.next();
            if (keyName.length() != 0 && !keyName.equals(signatureKey)) {
                buffer.append(keyName).append('=').append(properties.getProperty(keyName)).append('\n');
            }
        }
        signedData = buffer.toString();
        return signedData;
    }

    /**
     * Uses the current working directory, the canonical form of an empty path, unless the
     * strings[20] file is absent and the strings[19] file exists. In that case it uses
     * strings[21]. If canonicalization fails, it returns an empty path.
     */
    private File findLicenseDirectory() {
        File directory = new File("");
        File licenseFile = new File(strings[20]);
        if (!licenseFile.exists()) {
            licenseFile = new File(strings[19]);
            if (licenseFile.exists()) {
                directory = new File(strings[21]);
            }
        }
        try {
            licenseFile = directory.getCanonicalFile();
        } catch (IOException e) {
            licenseFile = new File("");
        }
        return licenseFile;
    }

    /**
     * Collects readable regular files whose names start with strings[16], from the chosen
     * directory and then from its strings[17] subdirectory. When both listings are empty, it
     * returns this class's own loader.
     */
    private ClassLoader createLicenseClassLoader() {
        File licenseDirectory = findLicenseDirectory();
        File[] directoryListing = licenseDirectory.listFiles();
        File workingDirectory = new File(licenseDirectory, strings[17]);
        File[] licenseDirectoryListing = workingDirectory.listFiles();
        if ((licenseDirectoryListing.length == 0) && (directoryListing.length == 0)) {
            return getClass().getClassLoader();
        }
        List accessibleFiles = new ArrayList();
        for (int i = 0; i < directoryListing.length; i++) {
            File directoryEntry = directoryListing[i];
            if (directoryEntry.canRead() && !directoryEntry.isDirectory()
                    && directoryEntry.getName().startsWith(strings[16])) {
                try {
                    accessibleFiles.add(directoryEntry.toURL());
                } catch (MalformedURLException cne) {

                }
            }
        }
        for (int i = 0; i < licenseDirectoryListing.length; i++) {
            File directoryEntry = licenseDirectoryListing[i];
            if (directoryEntry.canRead() && !directoryEntry.isDirectory()
                    && directoryEntry.getName().startsWith(strings[16])) {
                try {
                    accessibleFiles.add(directoryEntry.toURL());
                } catch (MalformedURLException cne) {

                }
            }
        }
        URL[] allFiles = new URL[accessibleFiles.size()];
        for (int i = 0; i < allFiles.length; i++) {
            allFiles[i] = (URL) accessibleFiles.get(i);
        }
        // The URLClassLoader delegates to this class's loader first, so a resource visible there
        // is found before the same name in the listed files.
        URLClassLoader classLoader = new URLClassLoader(allFiles, getClass().getClassLoader());
        return classLoader;
    }

    /**
     * Returns true when the property read through strings[6] equals one of three ids, or the
     * property read through strings[7] equals one of five names. strings[7] is the same entry used
     * as signatureKey. An absent property gives null, which matches nothing.
     */
    private static boolean matchesRuntimeEnvironment() {
        String[] prodIds = new String[]{strings[8], strings[0], strings[5]};
        String[] prodNames = new String[]{strings[2], strings[4], strings[3],
                strings[1], strings[9]};
        String prodIdProperty = getProperty(strings[6], true, false);
        String prodNameProperty = getProperty(strings[7], true, false);
        for (int i = 0; i < prodIds.length; i++) {
            if (prodIds[i].equals(prodIdProperty)) {
                return true;
            }
        }
        int i = 0;
        while (i < prodNames.length) {
            if (prodNames[i].equals(prodNameProperty)) {
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * Filled only at the end of the static initializer. The instance field initializers read it,
     * so it must be assigned before any constructor runs.
     */
    private static String[] strings;

    // XOR-decodes the obfuscated string table
    static {
        // This local array shadows the field until the final assignment publishes it.
        String[] strings = new String[22];
        int n;
        int i;
        char[] decodeChars;
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            // Each character is XORed with a key chosen by i % 5, so the pattern repeats every
            // five characters. For example, position 7 gives 7 % 5 = 2 and uses 14. Applying the
            // same XOR a second time restores the input.
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        // The public key's hex text is built first and is later passed through hexToBytes in the
        // constructor.
        publicKeyHex = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[0] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[1] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[2] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[3] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[4] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[5] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[6] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[7] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[8] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[9] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[10] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[11] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[12] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[13] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[14] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[15] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[16] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[17] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[18] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[19] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[20] = new String(decodeChars).intern();
        decodeChars = "".toCharArray();
        n = decodeChars.length;
        i = 0;
        for (; n > i; i++) {
            decodeChars[i] = (char) (decodeChars[i] ^
                    (i % 5 >= 3 ? i % 5 == 3 ? 46 : 73 : i % 5 == 0 ? 114 : i % 5 == 1 ? 113 : 14));
        }
        strings[21] = new String(decodeChars).intern();
        // Publishes the finished table. Before this assignment the field is still null.
        LicenseChecker.strings = strings;
    }

}
