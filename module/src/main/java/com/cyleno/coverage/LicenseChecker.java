package com.cyleno.coverage;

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
 * Checks a signed license read from a properties-style resource, through a singleton created on
 * first use and shared by the static entry points. The constructor first builds a class loader
 * over files whose names start with a set prefix, found near the working directory. It then loads
 * key=value lines from the resource through that loader. isSignatureValid rebuilds the signed text
 * from every entry except the signature, verifies it against the hex signature with the embedded
 * public key, and then needs a day count of zero or more from the expiry entry. When
 * CoverageFilter.disabled is false, checkLicense returns true only if all of that holds and
 * isAllowedEnvironment finds no match. String constants come from a table that the static block
 * decodes when the class loads.
 */
class LicenseChecker {
    /**
     * Hex text of the public key in X.509 encoding. The constructor turns it into publicKey
     * through hexToBytes, so it must have an even length and use only 0-9, a-f and A-F.
     */
    private static final String keyHex;
    /**
     * The same table entry that the constructor passes to KeyPairGenerator and KeyFactory, and
     * that verifySignature passes to Signature, so one name must resolve for all three lookups.
     * Instance initializers like this one can read strings because the static block fills the
     * table before any constructor runs.
     */
    private final String keyAlgorithm = strings[18];
    /**
     * Raw key bytes decoded from keyHex in the constructor and passed to each verifySignature
     * call.
     */
    private byte[] publicKey;
    /**
     * Singleton created on first use by checkLicense, daysRemaining or lookupProperty. If a
     * construction attempt throws, it stays null, so each later call tries again.
     */
    private static LicenseChecker instance;
    /**
     * Set up in the constructor with a key size of 1024 and a seeded SecureRandom.
     */
    private KeyPairGenerator keyPairGenerator;
    /**
     * Turns the X.509 key bytes into a PublicKey in decodePublicKey.
     */
    private KeyFactory keyFactory;
    /**
     * Substring that makes remainingDays return 0 instead of parsing a date when it appears
     * anywhere in the expiry value.
     */
    private final String marker = strings[3];
    /**
     * Holds the same table entry that loadProperties uses as the resource name.
     */
    private final String licenseFileName = strings[1];
    /**
     * Property name whose value remainingDays reads as the expiry date.
     */
    private final String expiryKey = strings[21];
    /**
     * Property name that holds the hex signature. buildSignedContent leaves this entry out of the
     * signed text, and isAllowedEnvironment compares its value against a list.
     */
    private final String signatureKey = strings[0];
    /**
     * Keys in the order loadProperties read them, duplicates included, so buildSignedContent can
     * rebuild the text in file order; the Properties map alone keeps no order.
     */
    private List entryKeys;
    /**
     * Key-to-value map filled from the resource; a repeated key keeps its last value.
     */
    private Properties properties;
    /**
     * Holds the text from the latest buildSignedContent call.
     */
    private String signedContent = null;
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000.
     */
    private static final int MILLIS_PER_DAY = 86400000;
    /**
     * Decoded constants filled by the static block. Fields and methods pick entries by index, so
     * reordering the table changes which name each of them gets.
     */
    private static String[] strings;

    // Decodes the XOR-obfuscated string constants.
    static {
        // Twenty-two slots; keyHex is decoded first and kept outside the table.
        String[] decoded = new String[22];
        char[] chars;

        // Each constant is decoded in place. Character i is XORed with a key picked by i mod 5
        // from the cycle 2, 36, 86, 78, 75; for example, character 7 uses 7 mod 5 = 2, so key 86.
        // Applying the same XOR twice gives back the input.
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            // A char XOR an int gives an int, so the cast is needed; the result fits in a char
            // because both operands are below 65536.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes each decoded constant the canonical String instance for its value.
        keyHex = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Entry 0 is the signature property name, read by signatureKey and by
        // isAllowedEnvironment.
        decoded[0] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Entry 1 is the resource name that loadProperties opens, also held in licenseFileName.
        decoded[1] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Entry 2 is the message of the IOException thrown when that resource cannot be found.
        decoded[2] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Entry 3 is the expiry marker held in marker.
        decoded[3] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Entries 4, 6, 8, 9 and 12 make up the signature list in isAllowedEnvironment.
        decoded[4] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Entries 5, 7 and 11 make up the value list in isAllowedEnvironment.
        decoded[5] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[6] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[7] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[8] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[9] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Entry 10 names the property whose value isAllowedEnvironment compares with the value
        // list.
        decoded[10] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[11] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[12] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Entries 13, 14 and 15 are the paths that getBaseDirectory tests and resolves.
        decoded[13] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[14] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[15] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Entry 16 is the file name prefix that createClassLoader uses to pick class path entries.
        decoded[16] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Entry 17 names the subdirectory of the base directory whose files are also scanned.
        decoded[17] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Entry 18 is the algorithm name for KeyPairGenerator, KeyFactory and Signature.
        decoded[18] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Entries 19 and 20 are the first and fallback date patterns for parseDate.
        decoded[19] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[20] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Entry 21 is the expiry property name held in expiryKey.
        decoded[21] = new String(chars).intern();

        // The table is assigned only after every slot is filled, so readers of strings see the
        // full table.
        strings = decoded;
    }

    /**
     * Sets up the crypto objects, decodes the embedded key, builds the class loader and reads the
     * license resource through it. Any failure, including a missing resource, is rethrown as
     * RuntimeException. The static callers catch that and return their failure value instead:
     * false, -1 or an empty string.
     */
    private LicenseChecker() {
        try {
            this.keyPairGenerator = KeyPairGenerator.getInstance(strings[18]);
            SecureRandom random = new SecureRandom();
            // The SecureRandom given to initialize is seeded with 8 bytes from generateSeed of a
            // separate SecureRandom.
            this.keyPairGenerator.initialize(1024, new SecureRandom(random.generateSeed(8)));
            this.keyFactory = KeyFactory.getInstance(strings[18]);
            // Odd-length or non-hex keyHex makes hexToBytes throw IllegalArgumentException, which
            // aborts construction.
            this.publicKey = this.hexToBytes(keyHex);
            // The list and the map must exist before loadProperties fills them.
            this.entryKeys = new ArrayList();
            this.properties = new Properties();
            // The loader is created first because loadProperties looks the resource up through it.
            ClassLoader classLoader = this.createClassLoader();
            this.loadProperties(classLoader);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * When CoverageFilter.disabled is false, returns true only when isSignatureValid passes and
     * isAllowedEnvironment then finds no match. When the flag is true, it skips creating the
     * instance and skips the second check, returning isSignatureValid of whatever instance holds.
     */
    static boolean checkLicense(int i, int j, int k) {
        boolean disabled = CoverageFilter.disabled;
        LicenseChecker checker = instance;
        if (!disabled) {
            if (checker == null) {
                try {
                    // A failed construction leaves instance null and returns false, so the next
                    // call retries.
                    instance = new LicenseChecker();
                } catch (Throwable e) {
                    return false;
                }
            }

            checker = instance;
        }

        // One call covers the signature, the signed content and the expiry.
        boolean result = checker.isSignatureValid();
        if (!disabled) {
            if (result) {
                // A match in the listed values rejects the license.
                result = isAllowedEnvironment();
                if (disabled) {
                    return result;
                }

                // No match in either list is the only way this method returns true.
                if (!result) {
                    return true;
                }
            }

            // Reached when the signature check failed or isAllowedEnvironment found a match.
            result = false;
        }

        return result;
    }

    /**
     * Verifies the hex signature over buildSignedContent with the embedded key, then requires
     * daysRemaining to be zero or more. A null or blank signature gives false, and so do a failed
     * verification and any exception, including the NullPointerException from an unparseable date.
     */
    private boolean isSignatureValid() {
        boolean disabled = CoverageFilter.disabled;
        String signature = this.getSignatureProperty();
        String trimmed = signature;
        if (!disabled) {
            if (trimmed == null) {
                return false;
            }

            // Trimmed only for the emptiness test. hexToBytes decodes the untrimmed value, which
            // loadProperties has already trimmed.
            trimmed = signature.trim();
        }

        int result = trimmed.length();
        if (!disabled) {
            if (result == 0) {
                return false;
            }

            try {
                // hexToBytes throws on odd length or a non-hex character, and the catch turns that
                // into false.
                result = this.verifySignature(this.buildSignedContent(), this.hexToBytes(signature), this.publicKey) ? 1 : 0;
            } catch (Throwable e) {
                return false;
            }
        }

        try {
            if (!disabled) {
                if (result == 0) {
                    return false;
                }

                // Reuses the int slot for the day count. daysRemaining goes through the static
                // singleton, which here is the object checkLicense called into.
                result = daysRemaining();
            }

            if (disabled) {
                return (result & 1) != 0;
            }

            // A count of 0 passes and -1 fails; see remainingDays for how dates map to counts.
            if (result < 0) {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }

        result = 1;
        return (result & 1) != 0;
    }

    /**
     * Static wrapper that creates the singleton if needed and returns its remainingDays. It
     * returns -1 when construction fails, the same value as for a missing expiry entry.
     */
    static int daysRemaining() {
        LicenseChecker checker = instance;
        if (!CoverageFilter.disabled) {
            if (checker == null) {
                try {
                    instance = new LicenseChecker();
                } catch (Throwable e) {
                    return -1;
                }
            }

            checker = instance;
        }

        return checker.remainingDays();
    }

    /**
     * Returns -1 when there is no expiry entry, and 0 for a blank value or one that contains the
     * marker. Otherwise it returns one more than the whole days from now to the parsed date,
     * truncated toward zero.
     */
    private int remainingDays() {
        boolean disabled = CoverageFilter.disabled;
        String expiry = this.getExpiryProperty();
        String trimmed = expiry;
        if (!disabled) {
            if (trimmed == null) {
                return -1;
            }

            trimmed = expiry.trim();
        }

        int result = trimmed.length();
        if (!disabled) {
            if (result != 0) {
                // indexOf runs on the untrimmed value, and a match anywhere counts, not only at
                // the start.
                result = expiry.indexOf(this.marker);
                if (disabled) {
                    return result;
                }

                if (result == -1) {
                    // Long division truncates toward zero, and the +1 shifts the boundary. A date
                    // 36 hours ahead gives 129600000 / 86400000 = 1 and returns 2. 12 hours past
                    // gives 0 and returns 1. 30 hours past gives -1 and returns 0, still accepted.
                    // 50 hours past gives -2 and returns -1, rejected. A null date from parseDate
                    // throws NullPointerException here.
                    return 1 + (int) ((this.parseDate(expiry).getTime() - System.currentTimeMillis()) / 86400000L);
                }
            }

            // A blank value or a value containing the marker yields 0, which isSignatureValid
            // accepts.
            result = 0;
        }

        return result;
    }

    /**
     * Returns the loaded value for key, or null when the key is missing. Returns an empty string
     * when the singleton cannot be built.
     */
    static String lookupProperty(String key, String unused1, String unused2) {
        LicenseChecker checker = instance;
        if (!CoverageFilter.disabled) {
            if (checker == null) {
                try {
                    instance = new LicenseChecker();
                } catch (Throwable e) {
                    return "";
                }
            }

            checker = instance;
        }

        return checker.properties.getProperty(key);
    }

    /**
     * Decodes two hex characters per byte, high nibble first, accepting 0-9, a-f and A-F. An odd
     * length or any other character throws IllegalArgumentException, and an empty string gives an
     * empty array. For example, "7f" gives 7 × 16 + 15 = 127, and "a0" gives 160, stored as the
     * byte -96.
     */
    private byte[] hexToBytes(String hex) {
        boolean disabled = CoverageFilter.disabled;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int index = 0;
        boolean checkBounds;
        if (disabled) {
            checkBounds = false;
        } else {
            checkBounds = true;
        }

        // checkBounds alternates between two steps: true tests index against the length, false
        // decodes the pair at index.
        while (true) {
            if (checkBounds) {
                if (index >= hex.length()) {
                    return out.toByteArray();
                }

                checkBounds = false;
                continue;
            }

            char high = hex.charAt(index);
            int low = index + 1;
            if (!disabled) {
                // A lone trailing character has no partner, so it throws.
                if (low >= hex.length()) {
                    throw new IllegalArgumentException();
                }

                low = hex.charAt(index + 1);
            }

            int lowChar = low;
            byte value = 0;
            int left = high;
            int right = 48;
            // High nibble. Each range test either adds the nibble times 16 and leaves the block,
            // or moves left and right on to the next range. Falling through all three ranges
            // reaches the throw.
            highNibble: {
                if (!disabled) {
                    if (left >= right) {
                        left = high;
                        right = 57;
                        if (!disabled) {
                            if (left <= right) {
                                // Digits: '0' is 48, so '7' adds 7 × 16 = 112.
                                value += (high - 48) * 16;
                                if (!disabled) {
                                    break highNibble;
                                }
                            }

                            left = high;
                            right = 97;
                        }
                    } else {
                        left = high;
                        right = 97;
                    }
                }

                if (!disabled) {
                    if (left >= right) {
                        left = high;
                        right = 102;
                        if (!disabled) {
                            if (left <= right) {
                                // Lowercase: 'a' is 97, so 'c' adds (99 - 97 + 10) × 16 = 192. The
                                // compound assignment narrows this to the byte -64, whose bits are
                                // 0xC0.
                                value += (high - 97 + 10) * 16;
                                if (!disabled) {
                                    break highNibble;
                                }
                            }

                            left = high;
                            right = 65;
                        }
                    } else {
                        left = high;
                        right = 65;
                    }
                }

                // Uppercase 'A' to 'F' are 65 to 70; anything below 65 or above 70 breaks out to
                // the throw.
                upperCase: {
                    if (!disabled) {
                        if (left < right) {
                            break upperCase;
                        }

                        left = high;
                        right = 70;
                    }

                    if (!disabled) {
                        if (left > right) {
                            break upperCase;
                        }

                        left = value;
                        right = (high - 65 + 10) * 16;
                    }

                    // left holds the running value and right the nibble times 16, so their sum
                    // cast to byte is the partial result.
                    value = (byte) (left + right);
                    if (!disabled) {
                        break highNibble;
                    }
                }

                throw new IllegalArgumentException();
            }

            // Low nibble: the same three ranges, adding the digit value without the factor of 16.
            left = lowChar;
            right = 48;
            lowNibble: {
                if (!disabled) {
                    if (left >= right) {
                        left = lowChar;
                        right = 57;
                        if (!disabled) {
                            if (left <= right) {
                                value += lowChar - 48;
                                if (!disabled) {
                                    break lowNibble;
                                }
                            }

                            left = lowChar;
                            right = 97;
                        }
                    } else {
                        left = lowChar;
                        right = 97;
                    }
                }

                if (!disabled) {
                    if (left >= right) {
                        left = lowChar;
                        right = 102;
                        if (!disabled) {
                            if (left <= right) {
                                // For example, 'f' adds 102 - 97 + 10 = 15.
                                value += lowChar - 97 + 10;
                                if (!disabled) {
                                    break lowNibble;
                                }
                            }

                            left = lowChar;
                            right = 65;
                        }
                    } else {
                        left = lowChar;
                        right = 65;
                    }
                }

                upperCase: {
                    if (!disabled) {
                        if (left < right) {
                            break upperCase;
                        }

                        left = lowChar;
                        right = 70;
                    }

                    if (!disabled) {
                        if (left > right) {
                            break upperCase;
                        }

                        left = value;
                        right = lowChar - 65 + 10;
                    }

                    value = (byte) (left + right);
                    if (!disabled) {
                        break lowNibble;
                    }
                }

                throw new IllegalArgumentException();
            }

            // ByteArrayOutputStream.write keeps the low 8 bits, so the signed byte is stored
            // unchanged.
            out.write(value);
            // Move past the pair and return to the bound check.
            index += 2;
            checkBounds = true;
        }
    }

    /**
     * Checks the signature against content under the embedded public key. content is turned into
     * bytes with the platform default charset, so non-ASCII text must have been signed in that
     * same encoding.
     */
    private boolean verifySignature(String content, byte[] signature, byte[] keyBytes) throws GeneralSecurityException {
        Signature verifier = Signature.getInstance(strings[18]);
        PublicKey key = this.decodePublicKey(keyBytes);
        verifier.initVerify(key);
        verifier.update(content.getBytes());
        return verifier.verify(signature);
    }

    /**
     * Tries the first pattern, then the fallback, printing each parse error, and returns null if
     * both fail. SimpleDateFormat.parse reads from the start of the text and can leave trailing
     * characters unparsed.
     */
    private Date parseDate(String text) {
        Date date = null;
        try {
            // A new formatter is made for each call, so no SimpleDateFormat instance is shared
            // between calls.
            date = new SimpleDateFormat(strings[19]).parse(text);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                date = new SimpleDateFormat(strings[20]).parse(text);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return date;
    }

    /**
     * Reads keyBytes as an X.509 SubjectPublicKeyInfo encoding and builds the key with keyFactory,
     * created in the constructor for the same algorithm name as Signature.
     */
    private PublicKey decodePublicKey(byte[] keyBytes) throws InvalidKeySpecException {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        return this.keyFactory.generatePublic(spec);
    }

    /**
     * Reads the license resource line by line with a reduced properties syntax. Lines whose
     * trimmed form starts with '#' or '!' are skipped. The first '=' splits key from value, both
     * trimmed; a line with no '=', or with '=' first, becomes a key with an empty value. Each key
     * is appended to entryKeys and stored in properties; for example, ' name = a=b ' gives key
     * 'name' and value 'a=b'.
     */
    private void loadProperties(ClassLoader loader) throws IOException {
        boolean disabled = CoverageFilter.disabled;
        // Looked up through the createClassLoader loader. A URLClassLoader asks its parent first,
        // so this class's own loader is searched before the added files.
        InputStream in = loader.getResourceAsStream(strings[1]);
        if (in == null) {
            throw new IOException(strings[2]);
        }

        // InputStreamReader decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null) {
            // indexOf(35) finds '#'. A position of 0 marks a comment line, so the inner loop is
            // skipped.
            int position = line.trim().indexOf(35);
            while (position != 0) {
                // 33 is '!', the other comment prefix.
                position = line.trim().indexOf(33);
                if (!disabled) {
                    if (!disabled) {
                        if (position == 0 && !disabled) {
                            break;
                        }

                        // 61 is '='. The search runs on the untrimmed line, and only the first '='
                        // splits key from value.
                        position = line.indexOf(61);
                    }

                    int separator = position;
                    String key;
                    String value;
                    // A separator at 0 fails this test, so a line like '=x' becomes the key '=x'
                    // with an empty value.
                    if (separator > 0) {
                        key = line.substring(0, separator).trim();
                        separator++;
                        value = line.substring(separator).trim();
                        if (disabled) {
                            key = line.trim();
                            value = "";
                        }
                    } else {
                        // Also reached by a blank line, which stores an empty key;
                        // buildSignedContent skips empty keys.
                        key = line.trim();
                        value = "";
                    }

                    // A repeated key is appended again while setProperty keeps only its last
                    // value, so the signed text repeats that last value at each occurrence.
                    this.entryKeys.add(key);
                    this.properties.setProperty(key, value);
                    // One entry per line; the break leaves the inner loop.
                    break;
                }
            }
        }

        in.close();
    }

    /**
     * Rebuilds the signed text as key=value lines, each ending in a newline, in entryKeys order,
     * skipping empty keys and the signature key. For example, keys a, the signature key and b,
     * with a=1 and b=2, give the lines a=1 and b=2.
     */
    private String buildSignedContent() {
        boolean disabled = CoverageFilter.disabled;
        StringBuffer buffer = new StringBuffer();
        Iterator iterator = this.entryKeys.iterator();
        // checkNext true means ask the iterator whether keys remain; false means take the next
        // key.
        boolean checkNext;
        if (disabled) {
            checkNext = false;
        } else {
            checkNext = true;
        }

        entries:
        while (true) {
            int state;
            if (checkNext) {
                // A state of 0 here means no keys are left, which ends the loop at the return
                // below.
                state = iterator.hasNext() ? 1 : 0;
            } else {
                String key = (String) iterator.next();
                // A zero length skips the key.
                state = key.length();
                do {
                    if (state == 0) {
                        checkNext = true;
                        continue entries;
                    }

                    state = key.equals(this.signatureKey) ? 1 : 0;
                } while (disabled);

                if (!disabled) {
                    if (state == 0) {
                        // Reads the value from properties, so a key listed twice contributes its
                        // last value both times.
                        buffer.append(key).append('=').append(this.properties.getProperty(key)).append('\n');
                        checkNext = true;
                        continue;
                    }

                    checkNext = true;
                    continue;
                }
            }

            if (state == 0) {
                // Stored in signedContent and also returned.
                this.signedContent = buffer.toString();
                return this.signedContent;
            }

            // Keys remain, so fetch the next one.
            checkNext = false;
        }
    }

    /**
     * Null when the resource has no expiry entry; remainingDays maps that to -1.
     */
    private String getExpiryProperty() {
        return this.properties.getProperty(this.expiryKey);
    }

    /**
     * Null when the entry is missing; isSignatureValid treats that as invalid.
     */
    private String getSignatureProperty() {
        return this.properties.getProperty(this.signatureKey);
    }

    /**
     * Chooses the directory whose files go on the class path. If the entry-14 path does not exist
     * but the entry-13 path does, it is the canonical entry-15 path; otherwise it is the canonical
     * form of new File(""). An IOException during canonicalisation gives new File("").
     */
    private File getBaseDirectory() {
        boolean disabled = CoverageFilter.disabled;
        File base = new File("");
        // Relative paths here resolve against the working directory.
        File candidate = new File(strings[14]);
        if (!disabled) {
            if (!candidate.exists()) {
                candidate = new File(strings[13]);
                if (disabled) {
                    return candidate;
                }

                if (candidate.exists()) {
                    base = new File(strings[15]);
                }
            }

            try {
                candidate = base.getCanonicalFile();
            } catch (IOException e) {
                return new File("");
            }
        }

        return candidate;
    }

    /**
     * Builds a URLClassLoader over readable, non-directory files whose names start with the
     * entry-16 prefix, with this class's loader as parent. It takes files first from the base
     * directory, then from its entry-17 subdirectory. If both listings are empty, the class's own
     * loader is returned instead.
     */
    private ClassLoader createClassLoader() {
        boolean disabled = CoverageFilter.disabled;
        File baseDirectory = this.getBaseDirectory();
        // listFiles returns entries in no guaranteed order, and that order becomes the order of
        // the URLs.
        File[] files = baseDirectory.listFiles();
        File[] libraryFiles = (new File(baseDirectory, strings[17])).listFiles();
        int count = libraryFiles.length;
        // A non-empty subdirectory goes straight to building; otherwise the base directory listing
        // decides.
        emptyCheck: {
            if (!disabled) {
                if (count != 0) {
                    break emptyCheck;
                }

                count = files.length;
            }

            if (count == 0) {
                return this.getClass().getClassLoader();
            }
        }

        List urlList = new ArrayList();
        int index = 0;
        boolean checkBounds;
        if (disabled) {
            checkBounds = false;
        } else {
            checkBounds = true;
        }

        while (true) {
            if (checkBounds) {
                if (index >= files.length) {
                    break;
                }

                checkBounds = false;
                continue;
            }

            File file = files[index];
            // A file is kept only if it is readable, is not a directory and its name has the
            // prefix; each failed test breaks out of fileCheck.
            boolean accepted = file.canRead();
            fileCheck: {
                if (!disabled) {
                    if (!accepted) {
                        break fileCheck;
                    }

                    accepted = file.isDirectory();
                }

                if (!disabled) {
                    if (accepted && !disabled) {
                        break fileCheck;
                    }

                    accepted = file.getName().startsWith(strings[16]);
                }

                if (!disabled && (accepted || disabled)) {
                    try {
                        // A MalformedURLException drops only that file.
                        urlList.add(file.toURL());
                    } catch (MalformedURLException e) {
                        // entries without a valid URL are skipped
                    }
                }
            }

            index++;
            checkBounds = true;
        }

        // Second pass, with the same filter, over the subdirectory listing.
        index = 0;
        if (disabled) {
            checkBounds = false;
        } else {
            checkBounds = true;
        }

        while (true) {
            if (checkBounds) {
                if (index >= libraryFiles.length) {
                    break;
                }

                checkBounds = false;
                continue;
            }

            File file = libraryFiles[index];
            boolean accepted = file.canRead();
            fileCheck: {
                if (!disabled) {
                    if (!accepted) {
                        break fileCheck;
                    }

                    accepted = file.isDirectory();
                }

                if (!disabled) {
                    if (accepted && !disabled) {
                        break fileCheck;
                    }

                    accepted = file.getName().startsWith(strings[16]);
                }

                if (!disabled && (accepted || disabled)) {
                    try {
                        urlList.add(file.toURL());
                    } catch (MalformedURLException e) {
                        // entries without a valid URL are skipped
                    }
                }
            }

            index++;
            checkBounds = true;
        }

        // Copies the list into the array form that the URLClassLoader constructor takes.
        URL[] urls = new URL[urlList.size()];
        index = 0;
        if (disabled) {
            checkBounds = false;
        } else {
            checkBounds = true;
        }

        while (true) {
            if (checkBounds) {
                if (index < urls.length) {
                    checkBounds = false;
                    continue;
                }

                if (!disabled) {
                    // The parent is this class's loader, so resources it can already see take
                    // precedence over the added files.
                    return new URLClassLoader(urls, this.getClass().getClassLoader());
                }
            } else {
                urls[index] = (URL) urlList.get(index);
            }

            index++;
            checkBounds = true;
        }
    }

    // Returns true when one of the checked property values matches a listed entry.
    private static boolean isAllowedEnvironment() {
        boolean disabled = CoverageFilter.disabled;
        // Value list, compared with the property named by entry 10.
        String[] listedValues = new String[]{strings[7], strings[11], strings[5]};
        // Signature list, compared with the signature property's value.
        String[] listedSignatures = new String[]{strings[8], strings[12], strings[9], strings[4], strings[6]};
        // Both lookups go through the singleton. A missing property gives null, and
        // String.equals(null) is false, so it never matches.
        String propertyValue = lookupProperty(strings[10], (String) null, (String) null);
        String signature = lookupProperty(strings[0], (String) null, (String) null);
        int index = 0;
        boolean checkBounds;
        if (disabled) {
            checkBounds = false;
        } else {
            checkBounds = true;
        }

        while (true) {
            if (!checkBounds) {
                // Exact, case-sensitive comparison.
                boolean matches = listedValues[index].equals(propertyValue);
                if (disabled) {
                    return matches;
                }

                if (matches) {
                    return true;
                }
            } else {
                if (index < listedValues.length) {
                    checkBounds = false;
                    continue;
                }

                // Every value was checked with no match, so index resets for the signature list.
                index = 0;
                if (!disabled) {
                    boolean checkSignatureBounds;
                    if (disabled) {
                        checkSignatureBounds = false;
                    } else {
                        checkSignatureBounds = true;
                    }

                    boolean found;
                    while (true) {
                        if (checkSignatureBounds) {
                            if (index < listedSignatures.length) {
                                checkSignatureBounds = false;
                                continue;
                            }

                            // The end of the signature list with no match gives false, which lets
                            // checkLicense return true.
                            found = false;
                            if (!disabled) {
                                return found;
                            }
                        } else {
                            found = listedSignatures[index].equals(signature);
                        }

                        if (disabled) {
                            return found;
                        }

                        if (found) {
                            break;
                        }

                        index++;
                        checkSignatureBounds = true;
                    }

                    // Only a signature match breaks out to here, so the result is true.
                    found = true;
                    return found;
                }
            }

            index++;
            checkBounds = true;
        }
    }

}
