/*
 * Decides whether a signed key=value resource may be accepted. It loads the resource through a
 * class loader built from matching files in a base directory and its plugins subfolder. Static
 * entry points create one shared instance on first use. That instance loads the resource into
 * keyList (in file order) and propList, rebuilds the signed text from every key except the
 * signature, and verifies it against an embedded public key. It then requires a non-negative day
 * count from the expiry property, and isAllowed also rejects listed property values and
 * signatures. Every method branches on AutoUpdate.flowFlag, and the comments below describe the
 * path taken when that flag is false.
 */
package com.cyleno.update;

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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Holds the key material, the loaded resource and the static entry points isAllowed,
 * getDaysRemaining and lookupProperty. Each entry point builds the single instance lazily before
 * using it.
 */
class UpdateSignatureVerifier {
    /**
     * Hex text of the encoded public key. The constructor turns it into publicKeyData through
     * hexToBytes, so it must have an even length and contain only hex digits.
     */
    private static final String PUBKEYSTRING;
    /**
     * 24 * 60 * 60 * 1000 milliseconds, the divisor calculateDaysRemaining uses to turn a time
     * difference into whole days.
     */
    private static final int MILLIS_IN_DAY = 86400000;
    /**
     * Set by the first static call whose construction succeeds. If the constructor throws, it
     * stays null and the next static call tries again.
     */
    private static UpdateSignatureVerifier instance;
    private byte[] publicKeyData;
    /**
     * These instance fields read the strings table, which the static initializer fills during
     * class initialization, before any constructor can run.
     */
    private final String RSA_ALGORITHM = strings[17];
    private KeyPairGenerator keyPairGenerator;
    private KeyFactory keyFactory;
    private final String DAYS_REMAINING = strings[13];
    private final String CONFIG_FILE = strings[11];
    private final String PROP_EXPIRYDATE = strings[10];
    private final String PROP_SIGNATURE = strings[2];
    /**
     * Every key in the order it was read, duplicates and blank-line keys included; buildSignedText
     * walks this list to keep file order.
     */
    private List keyList;
    /**
     * Maps each key to its value; for a repeated key only the last value read is kept.
     */
    private Properties propList;
    /**
     * The text most recently produced by buildSignedText.
     */
    private String signedData;
    private static String[] strings;

    /**
     * Sets up the generator, key factory and embedded key, then loads the resource. Any failure,
     * such as a bad hex key or a missing resource, is rethrown as RuntimeException, and the static
     * callers catch it and return their failure values.
     */
    private UpdateSignatureVerifier() {
        this.signedData = null;
        try {
            this.keyPairGenerator = KeyPairGenerator.getInstance(strings[17]);
            SecureRandom secureRandom = new SecureRandom();
            // The second generator is seeded with 8 bytes drawn from generateSeed of the first,
            // and is then handed to the key pair generator with a 1024-bit size.
            SecureRandom strongRandom = new SecureRandom(secureRandom.generateSeed(8));
            this.keyPairGenerator.initialize(1024, strongRandom);
            // Must be created before loadProperties runs and before isValid calls toPublicKey,
            // which uses this factory.
            this.keyFactory = KeyFactory.getInstance(strings[17]);
            this.publicKeyData = hexToBytes(PUBKEYSTRING);
            this.keyList = new ArrayList();
            this.propList = new Properties();
            // The class loader is built first because the resource is looked up through it rather
            // than through this class's own loader.
            loadProperties(createClassLoader());
        } catch (Throwable localThrowable) {
            throw new RuntimeException(localThrowable);
        }
    }

    /**
     * Returns true only when isValid succeeds and matchesEnvironment finds no listed value. For
     * example, a valid resource whose property is not listed gives true, while an invalid
     * resource, or a valid one that is listed, gives false. The time and flags2 arguments are not
     * read.
     */
    static boolean isAllowed(long time, long flags2) {
        boolean flag = AutoUpdate.flowFlag;
        UpdateSignatureVerifier verifier = instance;
        if (!flag) {
            if (verifier == null) {
                try {
                    instance = new UpdateSignatureVerifier();
                } catch (Throwable localThrowable) {
                    // A failed construction means nothing can be checked, so access is denied.
                    return false;
                }
            }
            verifier = instance;
        }
        boolean result = verifier.isValid();
        if (!flag) {
            if (result) {
                // matchesEnvironment reads through lookupProperty, which relies on the instance
                // created above.
                result = matchesEnvironment();
                if (flag) {
                    return result;
                }
                if (!result) {
                    // Valid and not listed is the only case that grants access.
                    return true;
                }
            }
            // Reached when the signature check failed or the environment matched a listed entry.
            result = false;
        }
        return result;
    }

    /**
     * Returns true when the stored signature verifies over buildSignedText and getDaysRemaining is
     * zero or more. A missing or blank signature, a failed verification, a negative day count and
     * any exception on the way all give false.
     */
    private boolean isValid() {
        boolean flag = AutoUpdate.flowFlag;
        String signature = getSignatureProperty();
        String signatureNormalized = signature;
        if (!flag) {
            if (signatureNormalized == null) {
                return false;
            }
            // Trimming only decides emptiness here; the value decoded below was already trimmed
            // when loadProperties stored it.
            signatureNormalized = signature.trim();
        }
        int length = signatureNormalized.length();
        if (!flag) {
            if (length == 0) {
                return false;
            }
            try {
                // length is reused as a 1/0 result. hexToBytes throws on odd length or non-hex
                // characters, and verifySignature throws on an unusable key or signature, so both
                // land in the catch and give false.
                length = verifySignature(buildSignedText(), hexToBytes(signature), this.publicKeyData) ? 1 : 0;
            } catch (Throwable localThrowable1) {
                return false;
            }
        }
        int signatureValidInt;
        try {
            signatureValidInt = length;
            if (!flag) {
                if (signatureValidInt == 0) {
                    return false;
                }
                // Uses the static getDaysRemaining, which acts on the shared instance; this is the
                // same object whenever isValid was reached through isAllowed.
                signatureValidInt = getDaysRemaining();
            }
            if (flag) {
                return (signatureValidInt & 1) != 0;
            }
            // Zero passes, so a resource whose day count is 0, including one carrying the days
            // marker, is still accepted.
            if (signatureValidInt < 0) {
                return false;
            }
        } catch (Throwable localThrowable2) {
            // Also covers failures raised while computing the day count.
            return false;
        }
        signatureValidInt = 1;
        return (signatureValidInt & 1) != 0;
    }

    /**
     * Returns -1 when the instance cannot be built; otherwise it gives the result of
     * calculateDaysRemaining.
     */
    static int getDaysRemaining() {
        UpdateSignatureVerifier verifier = instance;
        if (!AutoUpdate.flowFlag) {
            if (verifier == null) {
                try {
                    instance = new UpdateSignatureVerifier();
                } catch (Throwable localThrowable) {
                    return -1;
                }
            }
            verifier = instance;
        }
        return verifier.calculateDaysRemaining();
    }

    /**
     * Derives a day count from the expiry property. A missing property gives -1, a blank value or
     * one containing the DAYS_REMAINING marker gives 0, and any other value is parsed as a date
     * and counted from the current time.
     */
    private int calculateDaysRemaining() {
        boolean flag = AutoUpdate.flowFlag;
        String expiryDate = getExpiryProperty();
        String expiryDateNormalized = expiryDate;
        if (!flag) {
            if (expiryDateNormalized == null) {
                return -1;
            }
            expiryDateNormalized = expiryDate.trim();
        }
        int days = expiryDateNormalized.length();
        if (!flag) {
            if (days != 0) {
                // Searches the value as stored; loadProperties already trimmed it, so this is the
                // same text that was checked for emptiness.
                days = expiryDate.indexOf(this.DAYS_REMAINING);
                if (flag) {
                    return days;
                }
                // Without the marker the value is a date; count the days left until it
                if (days == -1) {
                    Date expiry = parseDate(expiryDate);
                    long millisDiff = expiry.getTime() - System.currentTimeMillis();
                    // Integer division truncates toward zero, then 1 is added. An expiry 10.5 days
                    // ahead gives 907200000 / 86400000 = 10, so 11. One expired 5 hours ago gives
                    // -18000000 / 86400000 = 0, so 1. One expired 1.5 days ago gives -1, so 0. The
                    // result only turns negative once two full days have passed, for example
                    // -172800000 gives -2, so -1.
                    return 1 + ((int) (millisDiff / MILLIS_IN_DAY));
                }
            }
            // Reached for a blank value or when the marker is present.
            days = 0;
        }
        return days;
    }

    /**
     * Returns the stored value for propertyName, null if that key was never read, or an empty
     * string if the instance cannot be built. The key and databaseName arguments are not read.
     */
    static String lookupProperty(long key, String databaseName, String propertyName) {
        UpdateSignatureVerifier verifier = instance;
        if (!AutoUpdate.flowFlag) {
            if (verifier == null) {
                try {
                    instance = new UpdateSignatureVerifier();
                } catch (Throwable localThrowable) {
                    return "";
                }
            }
            verifier = instance;
        }
        // Values come from the resource exactly as loadProperties trimmed them.
        return verifier.propList.getProperty(propertyName);
    }

    /**
     * Decodes two characters per byte, high nibble first, accepting 0-9, a-f and A-F. An empty
     * string gives an empty array, while an odd length or any other character throws
     * IllegalArgumentException. For example, "1F" gives 1*16 + 15 = 31, and "ff" gives 255, which
     * becomes the byte -1 and is written as 0xFF.
     */
    private byte[] hexToBytes(String str) {
        boolean flag = AutoUpdate.flowFlag;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i = 0;
        int checkBounds;
        if (flag) {
            checkBounds = 0;
        } else {
            checkBounds = 1;
        }
        // checkBounds alternates between a bounds test and one conversion step, so each pass
        // through the loop either ends the loop or consumes one pair of characters.
        while (true) {
            if (checkBounds != 0) {
                if (i >= str.length()) {
                    return byteArrayOutputStream.toByteArray();
                }
                checkBounds = 0;
                continue;
            }
            char highChar = str.charAt(i);
            int next = i + 1;
            if (!flag) {
                // A lone trailing character cannot form a byte, so odd-length input is rejected
                // here.
                if (next >= str.length()) {
                    throw new IllegalArgumentException();
                }
                // next is reused to carry the second character of the pair, which becomes lowChar.
                next = str.charAt(i + 1);
            }
            int lowChar = next;
            byte highByte = 0;
            int left = highChar;
            // left and right are compared against '0', '9', 'a', 'f', 'A' and 'F' in turn to find
            // which of the three digit ranges highChar falls in.
            int right = '0';
            highNibble: {
                if (!flag) {
                    if (left >= right) {
                        left = highChar;
                        right = '9';
                        if (!flag) {
                            if (left <= right) {
                                // A decimal digit contributes its value times 16; for example, '7'
                                // adds 112.
                                highByte += (highChar - '0') * 16;
                                if (!flag) {
                                    break highNibble;
                                }
                            }
                            left = highChar;
                            right = 'a';
                        }
                    } else {
                        left = highChar;
                        right = 'a';
                    }
                }
                if (!flag) {
                    if (left >= right) {
                        left = highChar;
                        right = 'f';
                        if (!flag) {
                            if (left <= right) {
                                // A lowercase letter maps to 10 through 15 before scaling; for
                                // example, 'c' adds 12 * 16 = 192.
                                highByte += (highChar - 'a' + 10) * 16;
                                if (!flag) {
                                    break highNibble;
                                }
                            }
                            left = highChar;
                            right = 'A';
                        }
                    } else {
                        left = highChar;
                        right = 'A';
                    }
                }
                highInvalid: {
                    if (!flag) {
                        if (left < right) {
                            break highInvalid;
                        }
                        left = highChar;
                        right = 'F';
                    }
                    if (!flag) {
                        if (left > right) {
                            break highInvalid;
                        }
                        left = highByte;
                        // Here left and right are reused as the two addends, the current byte and
                        // the uppercase digit's value times 16. The sum is narrowed to a byte on
                        // the next line.
                        right = (highChar - 'A' + 10) * 16;
                    }
                    highByte = (byte) (left + right);
                    if (!flag) {
                        break highNibble;
                    }
                }
                // Reached only when highChar lies in none of the three ranges.
                throw new IllegalArgumentException();
            }
            int lowLeft = lowChar;
            int lowRight = '0';
            lowNibble: {
                if (!flag) {
                    if (lowLeft >= lowRight) {
                        lowLeft = lowChar;
                        lowRight = '9';
                        if (!flag) {
                            if (lowLeft <= lowRight) {
                                // The low nibble is added without scaling, so "7c" ends as 112 +
                                // 12 = 124.
                                highByte += lowChar - '0';
                                if (!flag) {
                                    break lowNibble;
                                }
                            }
                            lowLeft = lowChar;
                            lowRight = 'a';
                        }
                    } else {
                        lowLeft = lowChar;
                        lowRight = 'a';
                    }
                }
                if (!flag) {
                    if (lowLeft >= lowRight) {
                        lowLeft = lowChar;
                        lowRight = 'f';
                        if (!flag) {
                            if (lowLeft <= lowRight) {
                                highByte += lowChar - 'a' + 10;
                                if (!flag) {
                                    break lowNibble;
                                }
                            }
                            lowLeft = lowChar;
                            lowRight = 'A';
                        }
                    } else {
                        lowLeft = lowChar;
                        lowRight = 'A';
                    }
                }
                lowInvalid: {
                    if (!flag) {
                        if (lowLeft < lowRight) {
                            break lowInvalid;
                        }
                        lowLeft = lowChar;
                        lowRight = 'F';
                    }
                    if (!flag) {
                        if (lowLeft > lowRight) {
                            break lowInvalid;
                        }
                        lowLeft = highByte;
                        lowRight = lowChar - 'A' + 10;
                    }
                    // Same reuse as for the high nibble: the current byte plus the uppercase digit
                    // value, narrowed to a byte.
                    highByte = (byte) (lowLeft + lowRight);
                    if (!flag) {
                        break lowNibble;
                    }
                }
                // Reached only when lowChar lies in none of the three ranges.
                throw new IllegalArgumentException();
            }
            // write(int) keeps the low 8 bits, so negative byte values are stored as their
            // unsigned bit pattern.
            byteArrayOutputStream.write(highByte);
            // Advances past both characters before the next bounds test.
            i += 2;
            checkBounds = 1;
        }
    }

    /**
     * As isValid calls it, str is the signed text, data holds the signature bytes and signature
     * holds the encoded public key. The same algorithm name, strings[17], selects both the key
     * factory and this Signature. Returns false on a mismatch; a bad key or malformed signature
     * throws instead.
     */
    private boolean verifySignature(String str, byte[] data, byte[] signature) throws GeneralSecurityException {
        Signature signature2 = Signature.getInstance(strings[17]);
        PublicKey publicKey = toPublicKey(signature);
        signature2.initVerify(publicKey);
        // getBytes() uses the platform default charset, so text outside ASCII is verified using
        // whatever encoding the running platform uses.
        signature2.update(str.getBytes());
        return signature2.verify(data);
    }

    /**
     * Tries the pattern in strings[18], then the pattern in strings[19]. Each failure prints its
     * stack trace, and the method returns null if neither pattern parses.
     */
    private Date parseDate(String expiryDate) {
        Date expiry = null;
        try {
            DateFormat dateFormat = new SimpleDateFormat(strings[18]);
            expiry = dateFormat.parse(expiryDate);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                DateFormat dateFormat = new SimpleDateFormat(strings[19]);
                expiry = dateFormat.parse(expiryDate);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return expiry;
    }

    /**
     * Expects the DER bytes of an X.509 SubjectPublicKeyInfo structure; other input throws
     * InvalidKeySpecException.
     */
    private PublicKey toPublicKey(byte[] key) throws InvalidKeySpecException {
        PublicKey publicKey = this.keyFactory.generatePublic(new X509EncodedKeySpec(key));
        return publicKey;
    }

    /**
     * Reads the CONFIG_FILE resource line by line with a simpler grammar than Properties.load: no
     * escapes and no continuation lines. The resource must be present, or the method throws
     * IOException with the message in strings[12].
     */
    private void loadProperties(ClassLoader loader) throws IOException {
        boolean flag = AutoUpdate.flowFlag;
        InputStream inputStream = loader.getResourceAsStream(this.CONFIG_FILE);
        if (inputStream == null) {
            throw new IOException(strings[12]);
        }
        // InputStreamReader without a charset decodes with the platform default, and the signed
        // text is later encoded with the same default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = reader.readLine()) != null) {
            // Lines starting with '#' or '!' are comments
            int index = line.trim().indexOf(35);
            // The loop body runs at most once per line: it breaks either on a '!' comment (33) or
            // after storing one entry.
            while (index != 0) {
                index = line.trim().indexOf(33);
                if (!flag) {
                    if (!flag) {
                        if (index == 0 && !flag) {
                            break;
                        }
                        // The first '=' (61) splits the line, so "  name = A=B " stores key "name"
                        // with value "A=B".
                        index = line.indexOf(61);
                    }
                    int separatorIndex = index;
                    String key;
                    String value;
                    if (separatorIndex > 0) {
                        key = line.substring(0, separatorIndex).trim();
                        separatorIndex++;
                        value = line.substring(separatorIndex).trim();
                        if (flag) {
                            key = line.trim();
                            value = "";
                        }
                    } else {
                        key = line.trim();
                        value = "";
                    }
                    // keyList records every occurrence while propList keeps the last value, so a
                    // repeated key appears twice in the signed text with its final value each
                    // time.
                    this.keyList.add(key);
                    this.propList.setProperty(key, value);
                    break;
                }
            }
        }
        inputStream.close();
    }

    // Joins every non-empty key except the signature itself as "key=value\n" lines, in file order
    private String buildSignedText() {
        boolean flag = AutoUpdate.flowFlag;
        StringBuffer signedTextBuffer = new StringBuffer();
        Iterator iterator = this.keyList.iterator();
        int checkNext;
        if (flag) {
            checkNext = 0;
        } else {
            checkNext = 1;
        }
        keys:
        while (true) {
            int state;
            if (checkNext != 0) {
                state = iterator.hasNext() ? 1 : 0;
            } else {
                // Each key taken here is checked first for emptiness and then for being the
                // signature key before anything is appended.
                String currentKey = (String) iterator.next();
                state = currentKey.length();
                do {
                    if (state == 0) {
                        checkNext = 1;
                        continue keys;
                    }
                    // The signature key is left out because its value is what gets verified
                    // against this text, not part of it.
                    state = currentKey.equals(this.PROP_SIGNATURE) ? 1 : 0;
                } while (flag);
                if (!flag) {
                    if (state == 0) {
                        // For example, a resource with the lines "b=2", "a=1" and the signature
                        // line yields "b=2\na=1\n".
                        signedTextBuffer.append(currentKey).append('=').append(this.propList.getProperty(currentKey)).append('\n');
                        checkNext = 1;
                        continue;
                    }
                    checkNext = 1;
                    continue;
                }
            }
            if (state == 0) {
                // Stored in signedData and also returned, once the iterator is exhausted.
                this.signedData = signedTextBuffer.toString();
                return this.signedData;
            }
            checkNext = 0;
        }
    }

    private String getExpiryProperty() {
        return this.propList.getProperty(this.PROP_EXPIRYDATE);
    }

    private String getSignatureProperty() {
        return this.propList.getProperty(this.PROP_SIGNATURE);
    }

    /**
     * Returns the canonical working directory, or the canonical form of strings[14] when the path
     * strings[15] is absent and the path strings[16] exists. If canonicalization fails, it returns
     * an empty File.
     */
    private File getBaseDirectory() {
        boolean flag = AutoUpdate.flowFlag;
        // new File("") canonicalizes to the current working directory.
        File root = new File("");
        File compatDir = new File(strings[15]);
        if (!flag) {
            if (!compatDir.exists()) {
                compatDir = new File(strings[16]);
                if (flag) {
                    return compatDir;
                }
                if (compatDir.exists()) {
                    root = new File(strings[14]);
                }
            }
            try {
                // This runs whether or not strings[15] exists; compatDir is replaced by the
                // canonical root in both cases.
                compatDir = root.getCanonicalFile();
            } catch (IOException e) {
                return new File("");
            }
        }
        return compatDir;
    }

    /**
     * Builds a URLClassLoader over the readable, non-directory files whose names start with
     * strings[20]: root files first, then files in the strings[21] subfolder. The parent is this
     * class's loader. Both the root and the subfolder must list as directories, since the lengths
     * of both listings are read.
     */
    private ClassLoader createClassLoader() {
        boolean flag = AutoUpdate.flowFlag;
        File root = getBaseDirectory();
        File[] rootFiles = root.listFiles();
        File pluginsRoot = new File(root, strings[21]);
        File[] pluginFiles = pluginsRoot.listFiles();
        int length = pluginFiles.length;
        checkEmpty: {
            if (!flag) {
                if (length != 0) {
                    break checkEmpty;
                }
                length = rootFiles.length;
            }
            // With both listings empty, there is nothing to add and the class's own loader is used
            // directly.
            if (length == 0) {
                return getClass().getClassLoader();
            }
        }
        List urlList = new ArrayList();
        int i = 0;
        int checkBounds;
        if (flag) {
            checkBounds = 0;
        } else {
            checkBounds = 1;
        }
        while (true) {
            if (checkBounds != 0) {
                if (i >= rootFiles.length) {
                    break;
                }
                checkBounds = 0;
                continue;
            }
            File currentFile = rootFiles[i];
            boolean accepted = currentFile.canRead();
            rootEntry: {
                if (!flag) {
                    if (!accepted) {
                        break rootEntry;
                    }
                    accepted = currentFile.isDirectory();
                }
                if (!flag) {
                    if (accepted && !flag) {
                        break rootEntry;
                    }
                    // Only files whose names start with the prefix in strings[20] are added, so
                    // other files in the folder are ignored.
                    accepted = currentFile.getName().startsWith(strings[20]);
                }
                if (!flag && (accepted || flag)) {
                    try {
                        // An entry whose URL cannot be formed is skipped silently, and the
                        // remaining files are still added.
                        urlList.add(currentFile.toURL());
                    } catch (MalformedURLException e) {
                    }
                }
            }
            i++;
            checkBounds = 1;
        }
        int i2 = 0;
        if (flag) {
            checkBounds = 0;
        } else {
            checkBounds = 1;
        }
        while (true) {
            if (checkBounds != 0) {
                if (i2 >= pluginFiles.length) {
                    break;
                }
                checkBounds = 0;
                continue;
            }
            File currentFile = pluginFiles[i2];
            boolean accepted = currentFile.canRead();
            pluginEntry: {
                if (!flag) {
                    if (!accepted) {
                        break pluginEntry;
                    }
                    accepted = currentFile.isDirectory();
                }
                if (!flag) {
                    if (accepted && !flag) {
                        break pluginEntry;
                    }
                    accepted = currentFile.getName().startsWith(strings[20]);
                }
                // Same filter as for the root files, applied to the plugins subfolder.
                if (!flag && (accepted || flag)) {
                    try {
                        urlList.add(currentFile.toURL());
                    } catch (MalformedURLException e) {
                    }
                }
            }
            i2++;
            checkBounds = 1;
        }
        // Copies the list into the array URLClassLoader needs, keeping the order root files first,
        // then plugin files.
        URL[] urlArray = new URL[urlList.size()];
        int i3 = 0;
        if (flag) {
            checkBounds = 0;
        } else {
            checkBounds = 1;
        }
        while (true) {
            if (checkBounds != 0) {
                if (i3 < urlArray.length) {
                    checkBounds = 0;
                    continue;
                }
                if (!flag) {
                    // URLClassLoader asks its parent first, so a resource the parent can find is
                    // returned before any of these files are searched.
                    return new URLClassLoader(urlArray, getClass().getClassLoader());
                }
            } else {
                urlArray[i3] = (URL) urlList.get(i3);
            }
            i3++;
            checkBounds = 1;
        }
    }

    /**
     * Returns true when the strings[1] property equals one of three listed values, or the stored
     * signature equals one of five listed signatures. strings[2] is also the key PROP_SIGNATURE
     * uses, so the whole stored signature is compared. It relies on the instance existing, as it
     * does when called from isAllowed.
     */
    private static boolean matchesEnvironment() {
        boolean flag = AutoUpdate.flowFlag;
        String[] listedValues = {strings[4], strings[7], strings[6]};
        String[] listedSignatures = {strings[8], strings[0], strings[9], strings[3], strings[5]};
        String propertyValue = lookupProperty(0L, null, strings[1]);
        String signature = lookupProperty(0L, null, strings[2]);
        int i = 0;
        int checkBounds;
        if (flag) {
            checkBounds = 0;
        } else {
            checkBounds = 1;
        }
        while (true) {
            if (checkBounds == 0) {
                // Calling equals on the listed entry means a missing property (null) simply does
                // not match.
                boolean found = listedValues[i].equals(propertyValue);
                if (flag) {
                    return found;
                }
                if (found) {
                    return true;
                }
            } else {
                if (i < listedValues.length) {
                    checkBounds = 0;
                    continue;
                }
                // i is reset so the same counter walks the signature list after the value list is
                // exhausted.
                i = 0;
                if (!flag) {
                    int checkSignatureBounds;
                    if (flag) {
                        checkSignatureBounds = 0;
                    } else {
                        checkSignatureBounds = 1;
                    }
                    boolean signatureFound;
                    while (true) {
                        if (checkSignatureBounds != 0) {
                            if (i < listedSignatures.length) {
                                checkSignatureBounds = 0;
                                continue;
                            }
                            signatureFound = false;
                            if (!flag) {
                                return signatureFound;
                            }
                        } else {
                            // An exact, case-sensitive match against the stored signature text is
                            // required.
                            signatureFound = listedSignatures[i].equals(signature);
                        }
                        if (flag) {
                            return signatureFound;
                        }
                        if (signatureFound) {
                            break;
                        }
                        i++;
                        checkSignatureBounds = 1;
                    }
                    signatureFound = true;
                    return signatureFound;
                }
            }
            i++;
            checkBounds = 1;
        }
    }

    // Decodes the XOR-masked string table
    static {
        // Holds the 22 entries, indices 0 to 21, used across the class. It is filled completely
        // before being published to strings at the end.
        String[] strArr = new String[22];
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                // Each character is XORed with one of five keys chosen by its position modulo 5,
                // so the same pass applied twice restores the input.
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            // Interned like every entry. The constructor later feeds this value to hexToBytes.
            PUBKEYSTRING = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[0] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[1] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[2] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[3] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[4] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[5] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[6] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[7] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[8] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[9] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[10] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[11] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[12] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[13] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[14] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[15] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[16] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            // This entry names the algorithm used by the key pair generator, the key factory and
            // the Signature alike.
            strArr[17] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            // This entry and the next are the two date patterns parseDate tries, in this order.
            strArr[18] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[19] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            // This entry is the file-name prefix createClassLoader requires for a file to be
            // added.
            strArr[20] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (c ^ key);
            }
            strArr[21] = new String(chars).intern();
        }
        // Published only after every entry is decoded, so any code that reads strings during
        // construction sees the full table.
        strings = strArr;
    }
}
