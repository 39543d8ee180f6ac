/*
 * Checks a signed license file that is read from the classpath as simple key=value lines. The
 * constructor builds a class loader over prefixed jars, reads the license resource into a
 * Properties object and an ordered key list, and decodes the embedded public key. checkLicense
 * rebuilds the signed text from those keys, verifies the signature, requires a non-negative day
 * count from the expiry value, and then rejects listed values. Every step branches on the shared
 * static flag MinimizerFilterModule.enabled, and the static entry points create the single
 * instance lazily only while that flag is false.
 */
package com.cyleno.coverage.minimizer2;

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
 * Singleton that holds one parsed license. Its state is filled once in the constructor and only
 * read afterwards.
 */
class LicenseVerifier {

    /**
     * After decode, hexToBytes turns this text into the X.509-encoded key bytes used by
     * verifySignature.
     */
    private static final String publicKeyHex = decode("");

    /**
     * 86,400,000, which still fits in an int.
     */
    private static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    /**
     * parseDate tries DATE_PATTERN first and uses this pattern only when that parse throws.
     */
    private static final String FALLBACK_DATE_PATTERN = decode("");
    private static final String DATE_PATTERN = decode("");
    private static final String SIGNATURE_KEY = decode("");
    private static final String LICENSE_RESOURCE = decode("");
    private static final String EXPIRY_MARKER = decode("");
    private static final String EXPIRY_KEY = decode("");
    private static final String ALGORITHM = decode("");
    private static final String CHECKED_PROPERTY_KEY = decode("");
    private static final String JAR_PREFIX = decode("");
    private static final String LIB_DIR = decode("");
    private static final String INSTALL_DIR = decode("");
    private static final String WORKING_DIR_MARKER = decode("");
    private static final String INSTALL_DIR_MARKER = decode("");
    private static final String MISSING_RESOURCE_MESSAGE = decode("");

    // values of CHECKED_PROPERTY_KEY that reject the license
    private static final String[] LISTED_PROPERTY_VALUES = {decode(""), decode(""), decode("")};
    // signature values that reject the license
    private static final String[] LISTED_SIGNATURES = {decode(""), decode(""), decode(""), decode(""), decode("")};

    /**
     * Set by the first static entry point that runs while the flag is false. A later call reuses
     * it.
     */
    private static LicenseVerifier instance;

    private byte[] publicKey;
    private final String algorithm = ALGORITHM;
    private KeyPairGenerator keyPairGenerator;
    private KeyFactory keyFactory;
    private final String expiryMarker = EXPIRY_MARKER;
    private final String licenseResource = LICENSE_RESOURCE;
    private final String expiryKey = EXPIRY_KEY;
    private final String signatureKey = SIGNATURE_KEY;
    private String signedData = null;
    /**
     * Keys in file order, duplicates and empty keys included. buildSignedData needs this order
     * because Properties keeps none.
     */
    private List lines;
    private Properties properties;

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String masked) {
        // index % 5 picks the mask, so index 7 uses 113. XOR undoes itself, so the same routine
        // masks and unmasks. An empty input returns an empty string.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 63;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * lines and properties must exist before loadProperties fills them, and the class loader must
     * exist before the resource can be looked up. Any failure becomes a RuntimeException, which
     * the static callers turn into false, -1 or "".
     */
    private LicenseVerifier() {
        try {
            keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
            SecureRandom secureRandom = new SecureRandom();
            keyPairGenerator.initialize(1024, new SecureRandom(secureRandom.generateSeed(8)));
            keyFactory = KeyFactory.getInstance(algorithm);
            publicKey = hexToBytes(publicKeyHex);
            lines = new ArrayList();
            properties = new Properties();
            ClassLoader classLoader = createClassLoader();
            loadProperties(classLoader);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * The parameter is not read. With the flag false, the result is verifyLicense() and not
     * isAuthorized(). With the flag true, it is verifyLicense() on the existing instance.
     */
    static boolean checkLicense(boolean allowWorkspaceBypass) {
        boolean enabled = MinimizerFilterModule.enabled;
        LicenseVerifier verifier = instance;
        if (!enabled) {
            if (verifier == null) {
                try {
                    instance = new LicenseVerifier();
                } catch (Throwable t) {
                    return false;
                }
            }
            verifier = instance;
        }
        boolean result = verifier.verifyLicense();
        if (!enabled) {
            if (result && !isAuthorized()) {
                return true;
            }
            result = false;
        }
        return result;
    }

    private boolean verifyLicense() {
        // With the flag true, the result is just the parity of the raw signature length, so length
        // 3 gives true.
        boolean allowWorkspaceBypass = MinimizerFilterModule.enabled;
        String signatureValue = getSignatureValue();
        String trimmedSignature = signatureValue;
        if (!allowWorkspaceBypass) {
            if (trimmedSignature == null) {
                return false;
            }
            trimmedSignature = signatureValue.trim();
        }
        int length = trimmedSignature.length();
        if (allowWorkspaceBypass) {
            return (length & 1) != 0;
        }
        if (length == 0) {
            return false;
        }
        boolean verified;
        try {
            String data = buildSignedData();
            // Values were already trimmed in loadProperties, so the untrimmed value decodes the
            // same way. Odd-length or non-hex text throws and yields false.
            byte[] sig = hexToBytes(signatureValue);
            verified = verifySignature(data, sig, publicKey);
        } catch (Throwable t) {
            return false;
        }
        try {
            if (!verified) {
                return false;
            }
            // This goes through the static entry point and so reads the singleton, which is this
            // object when reached from checkLicense.
            int days = daysRemaining();
            if (days < 0) {
                return false;
            }
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    /**
     * Returns -1 if the instance cannot be built while the flag is false.
     */
    static int daysRemaining() {
        LicenseVerifier verifier = instance;
        if (!MinimizerFilterModule.enabled) {
            if (verifier == null) {
                try {
                    instance = new LicenseVerifier();
                } catch (Throwable t) {
                    return -1;
                }
            }
            verifier = instance;
        }
        return verifier.computeDaysRemaining();
    }

    /**
     * The flag-true path returns the expiry text's length instead of a day count.
     */
    private int computeDaysRemaining() {
        boolean allowWorkspaceBypass = MinimizerFilterModule.enabled;
        String expiryValue = getExpiryValue();
        String trimmedExpiry = expiryValue;
        if (!allowWorkspaceBypass) {
            if (trimmedExpiry == null) {
                return -1;
            }
            trimmedExpiry = expiryValue.trim();
        }
        int result = trimmedExpiry.length();
        if (allowWorkspaceBypass) {
            return result;
        }
        // Integer division truncates toward zero and one is added. An expiry 10.5 days ahead gives
        // 11, 12 hours past gives 1, 36 hours past gives 0, and 2.5 days past gives -1. If both
        // date patterns fail, parseDate returns null, and the NullPointerException makes
        // verifyLicense return false.
        if (result != 0 && expiryValue.indexOf(expiryMarker) == -1) {
            return 1 + (int) ((parseDate(expiryValue).getTime() - System.currentTimeMillis()) / MILLIS_PER_DAY);
        }
        // an empty value or one containing the marker counts as zero days
        return 0;
    }

    /**
     * The last two arguments are ignored. The result is null for an absent key and "" when
     * construction fails.
     */
    static String lookupProperty(String name, Object unused1, Object unused2) {
        LicenseVerifier verifier = instance;
        if (!MinimizerFilterModule.enabled) {
            if (verifier == null) {
                try {
                    instance = new LicenseVerifier();
                } catch (Throwable t) {
                    return "";
                }
            }
            verifier = instance;
        }
        return verifier.properties.getProperty(name);
    }

    /**
     * Reads two characters per byte in either letter case. "7F" gives 127, and "ff" gives 255,
     * which is stored as byte -1; write keeps the low eight bits. An empty string gives an empty
     * array, and an odd length or non-hex character throws IllegalArgumentException.
     */
    private byte[] hexToBytes(String hex) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int index = 0;
        while (index < hex.length()) {
            char high = hex.charAt(index);
            if (index + 1 >= hex.length()) {
                throw new IllegalArgumentException();
            }
            char low = hex.charAt(index + 1);
            byte value = 0;
            if (high >= '0' && high <= '9') {
                value += (high - '0') * 16;
            } else if (high >= 'a' && high <= 'f') {
                value += (high - 'a' + 10) * 16;
            } else if (high >= 'A' && high <= 'F') {
                value = (byte) (value + (high - 'A' + 10) * 16);
            } else {
                throw new IllegalArgumentException();
            }
            if (low >= '0' && low <= '9') {
                value += low - '0';
            } else if (low >= 'a' && low <= 'f') {
                value += low - 'a' + 10;
            } else if (low >= 'A' && low <= 'F') {
                value = (byte) (value + (low - 'A' + 10));
            } else {
                throw new IllegalArgumentException();
            }
            buffer.write(value);
            index += 2;
        }
        return buffer.toByteArray();
    }

    /**
     * The same algorithm name serves KeyFactory and Signature. getBytes uses the platform default
     * charset, so non-ASCII license text must encode exactly as it did when signed.
     */
    private boolean verifySignature(String data, byte[] signature, byte[] keyBytes) throws GeneralSecurityException {
        Signature verifier = Signature.getInstance(algorithm);
        verifier.initVerify(decodePublicKey(keyBytes));
        verifier.update(data.getBytes());
        return verifier.verify(signature);
    }

    /**
     * Returns null when both patterns fail; each failure only prints its stack trace.
     */
    private Date parseDate(String dateText) {
        Date parsed = null;
        try {
            SimpleDateFormat primaryFormat = new SimpleDateFormat(DATE_PATTERN);
            parsed = primaryFormat.parse(dateText);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                SimpleDateFormat fallbackFormat = new SimpleDateFormat(FALLBACK_DATE_PATTERN);
                parsed = fallbackFormat.parse(dateText);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return parsed;
    }

    private PublicKey decodePublicKey(byte[] keyBytes) throws InvalidKeySpecException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        return publicKey;
    }

    /**
     * Parsing is simpler than Properties.load. There are no escapes, no ':' separator and no
     * continuation lines, and the value may itself contain '='.
     */
    private void loadProperties(ClassLoader classLoader) throws IOException {
        boolean allowWorkspaceBypass = MinimizerFilterModule.enabled;
        InputStream stream = classLoader.getResourceAsStream(licenseResource);
        if (stream == null) {
            throw new IOException(MISSING_RESOURCE_MESSAGE);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line;
        while ((line = reader.readLine()) != null) {
            // lines starting with '#' or '!' are comments
            int commentIndex = line.trim().indexOf('#');
            // A trimmed line starting with '#' skips the loop entirely, and one starting with '!'
            // breaks at once. Any other line is stored once and the loop breaks.
            while (commentIndex != 0) {
                commentIndex = line.trim().indexOf('!');
                if (!allowWorkspaceBypass) {
                    if (commentIndex == 0) {
                        break;
                    }
                    commentIndex = line.indexOf('=');
                    String key;
                    String value;
                    // Splits at the first '='. With no '=', or '=' as the first character, the
                    // whole trimmed line becomes the key with an empty value. A blank line
                    // therefore adds an empty key, which buildSignedData skips.
                    if (commentIndex > 0) {
                        key = line.substring(0, commentIndex).trim();
                        value = line.substring(commentIndex + 1).trim();
                    } else {
                        key = line.trim();
                        value = "";
                    }
                    lines.add(key);
                    properties.setProperty(key, value);
                    break;
                }
            }
        }
        stream.close();
    }

    /**
     * Lines a=1, the signature line, then b=2 produce "a=1\nb=2\n". A duplicated key appears at
     * each of its positions with its last value.
     */
    private String buildSignedData() {
        StringBuffer buffer = new StringBuffer();
        Iterator iterator = lines.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (key.length() == 0) {
                continue;
            }
            if (key.equals(signatureKey)) {
                continue;
            }
            buffer.append(key).append('=').append(properties.getProperty(key)).append('\n');
        }
        signedData = buffer.toString();
        return signedData;
    }

    private String getExpiryValue() {
        return properties.getProperty(expiryKey);
    }

    private String getSignatureValue() {
        return properties.getProperty(signatureKey);
    }

    /**
     * With the flag true, it returns the marker file itself. Otherwise an empty path,
     * canonicalized to the current directory, is used unless the working-directory marker is
     * absent and the install marker exists.
     */
    private File locateBaseDirectory() {
        boolean allowWorkspaceBypass = MinimizerFilterModule.enabled;
        File baseDir = new File("");
        File candidate = new File(WORKING_DIR_MARKER);
        if (allowWorkspaceBypass) {
            return candidate;
        }
        if (!candidate.exists()) {
            candidate = new File(INSTALL_DIR_MARKER);
            if (candidate.exists()) {
                baseDir = new File(INSTALL_DIR);
            }
        }
        try {
            baseDir = baseDir.getCanonicalFile();
        } catch (IOException e) {
            // If canonicalization fails, the empty relative path is used as it stands.
            baseDir = new File("");
        }
        return baseDir;
    }

    /**
     * A missing directory makes listFiles return null, and the length read then throws inside the
     * constructor.
     */
    private ClassLoader createClassLoader() {
        File baseDir = locateBaseDirectory();
        File[] baseFiles = baseDir.listFiles();
        File libDir = new File(baseDir, LIB_DIR);
        File[] libFiles = libDir.listFiles();
        // The own loader is used only when both listings are empty arrays.
        if (libFiles.length == 0 && baseFiles.length == 0) {
            return getClass().getClassLoader();
        }
        ArrayList urls = new ArrayList();
        int index = 0;
        // Base-directory jars are added before lib jars, so they come first on the new class path.
        // Unreadable files, directories and names without the prefix are skipped.
        while (index < baseFiles.length) {
            File candidate = baseFiles[index];
            if (candidate.canRead() && !candidate.isDirectory() && candidate.getName().startsWith(JAR_PREFIX)) {
                try {
                    urls.add(candidate.toURL());
                } catch (MalformedURLException e) {
                }
            }
            index++;
        }
        index = 0;
        while (index < libFiles.length) {
            File candidate = libFiles[index];
            if (candidate.canRead() && !candidate.isDirectory() && candidate.getName().startsWith(JAR_PREFIX)) {
                try {
                    urls.add(candidate.toURL());
                } catch (MalformedURLException e) {
                }
            }
            index++;
        }
        URL[] classpath = new URL[urls.size()];
        index = 0;
        while (index < classpath.length) {
            classpath[index] = (URL) urls.get(index);
            index++;
        }
        // The parent is this class's loader, so with standard parent-first delegation the parent's
        // copy of the license resource wins.
        return new URLClassLoader(classpath, getClass().getClassLoader());
    }

    /**
     * Returns true when the checked property equals any of three listed values or the signature
     * equals any of five. checkLicense turns true into rejection. An absent property returns null,
     * which matches nothing. With the flag true, only the first property value is compared.
     */
    private static boolean isAuthorized() {
        boolean allowWorkspaceBypass = MinimizerFilterModule.enabled;
        String[] propertyValues = new String[]{LISTED_PROPERTY_VALUES[0], LISTED_PROPERTY_VALUES[1], LISTED_PROPERTY_VALUES[2]};
        String[] signatureValues = new String[]{LISTED_SIGNATURES[0], LISTED_SIGNATURES[1], LISTED_SIGNATURES[2], LISTED_SIGNATURES[3], LISTED_SIGNATURES[4]};
        String propertyValue = lookupProperty(CHECKED_PROPERTY_KEY, null, null);
        String signatureValue = lookupProperty(SIGNATURE_KEY, null, null);
        if (allowWorkspaceBypass) {
            return propertyValues[0].equals(propertyValue);
        }
        int index = 0;
        while (index < propertyValues.length) {
            if (propertyValues[index].equals(propertyValue)) {
                return true;
            }
            index++;
        }
        index = 0;
        while (index < signatureValues.length) {
            if (signatureValues[index].equals(signatureValue)) {
                return true;
            }
            index++;
        }
        return false;
    }
}
