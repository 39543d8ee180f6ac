/*
 * Checks a signed properties file found on a class path built from files near the working
 * directory, and reports whether its license is usable and how many days it has left. The static
 * initializer fills the shared string table and the public key text first. The private constructor
 * then reads the properties, and each static entry point creates one shared instance lazily on
 * first use. isLicenseValid verifies the signature over all other entries in file order, requires
 * a day count of zero or more, and rejects the license when certain property values match fixed
 * entries. Construction failures become false, -1 or an empty string, depending on the entry
 * point.
 */
package com.cyleno.util;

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
 * One instance is held in the static field instance. A failed construction leaves it null, so the
 * next static call tries again.
 */
class LicenseVerifier {
    /**
     * Hex text of an X.509-encoded public key. The static initializer assigns it, and the
     * constructor decodes it to bytes.
     */
    private static final String PUBLIC_KEY_HEX;
    /**
     * 24 * 60 * 60 * 1000 milliseconds. Integer division by it truncates toward zero, which shapes
     * the day count in calculateDaysRemaining.
     */
    private static final int MILLIS_PER_DAY = 86400000;
    private final String algorithm;
    private final String perpetualMarker;
    private final String resourceName;
    private final String expiryKey;
    private final String signatureKey;
    /**
     * Table of 22 constants filled by the static initializer. The constructor and several methods
     * index into it, so it must be set before any instance exists.
     */
    private static String[] strings;
    private byte[] publicKey;
    private KeyPairGenerator keyPairGenerator;
    private KeyFactory keyFactory;
    /**
     * Property keys in the order they were read, including duplicates and blank keys.
     * buildSignedContent depends on this order, which Properties alone does not keep.
     */
    private List propertyNames;
    private Properties properties;
    /**
     * Last text built by buildSignedContent, or null until a verification has run.
     */
    private String signedData;
    private static LicenseVerifier instance;

    /**
     * One algorithm name, strings[5], serves the key pair generator, the key factory and later the
     * Signature, so all of them must accept it. The key factory and the public key bytes must be
     * ready before verifySignature runs, and both collections must exist before loadProperties
     * fills them. Any failure, including a missing resource, is rethrown as a RuntimeException,
     * which each static caller catches.
     */
    private LicenseVerifier() {
        this.algorithm = strings[5];
        this.perpetualMarker = strings[1];
        this.resourceName = strings[2];
        this.expiryKey = strings[4];
        this.signatureKey = strings[0];
        this.signedData=null;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
            SecureRandom random = new SecureRandom();
            keyPairGenerator.initialize(1024, new SecureRandom(
                random.generateSeed(8)));
            keyFactory = KeyFactory.getInstance(algorithm);
            publicKey = hexToBytes(PUBLIC_KEY_HEX);
            propertyNames = new ArrayList();
            properties = new Properties();
            ClassLoader loader = createClassLoader();
            // The resource is read through the built class loader, so it may come from a collected
            // file or from the parent loader.
            loadProperties(loader);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true only when the signature checks out, the days left are zero or more, and
     * isTrustedEnvironment finds no match. The outcome depends on the properties loaded when the
     * shared instance was first built. For example, a valid signature with a perpetual expiry
     * gives 0 days and passes, unless a listed value matches.
     */
    static boolean isLicenseValid(String key) {
        LicenseVerifier verifier;
        if (instance == null) {
            try {
                instance = new LicenseVerifier();
            } catch (Throwable error) {
                return false;
            }
        }
        if (!(verifier = instance).verifyLicense()) {
            return false;
        }
        // A match in isTrustedEnvironment makes the license invalid here, so its result is
        // inverted.
        return !isTrustedEnvironment();
    }

    /**
     * A missing or blank signature is rejected before any signature work. Bad hex, a bad key, an
     * unparsable date or a null date from parseDate all throw inside the try and come back as
     * false.
     */
    private boolean verifyLicense() {
        byte signedBytes[];
        String signature = getSignature();
        if (signature == null)
            return false;
        if (signature.trim().length() == 0)
            return false;
        try {
            String content = buildSignedContent();
            signedBytes = hexToBytes(signature);
            if (!verifySignature(content, signedBytes, publicKey))
                return false;
            return getDaysRemaining()>= 0;
        } catch (Throwable error) {
            return false;
        }
    }

    /**
     * Unlike verifyLicense, this does not catch exceptions from calculateDaysRemaining. A date
     * that neither format parses therefore ends in a NullPointerException for the caller.
     */
    static int getDaysRemaining() {
        if (instance == null) {
            try {
                instance = new LicenseVerifier();
            } catch (Throwable error) {
                return -1;
            }
        }
        LicenseVerifier verifier = instance;
        return verifier.calculateDaysRemaining();
    }

    /**
     * Returns -1 with no expiry entry, and 0 when the entry is blank or contains the perpetual
     * marker. Otherwise it returns one more than the whole days left, truncated toward zero.
     */
    private int calculateDaysRemaining() {
        int days = 0;
        String expiry = getExpiry();
        if (expiry == null)
            return -1;
        if (expiry.trim().length() != 0
            && expiry.indexOf(perpetualMarker) == -1) {
            Date expiryDate = parseDate(expiry);
            Date now = new Date();
            long millisRemaining = expiryDate.getTime()
                - now.getTime();
            // Division truncates toward zero. 36 hours ahead gives 129600000 / 86400000 = 1, so 2
            // days. 12 hours past gives 0, so 1 day. 30 hours past gives -1, so 0, which
            // verifyLicense still accepts. 50 hours past gives -2, so -1, which fails.
            long days64 = millisRemaining / MILLIS_PER_DAY;
            days = 1 + (int)days64;
        }
        return days;
    }

    // True when the licensed value or the signature matches one of the listed entries.
    private static boolean isTrustedEnvironment() {
        String allowedVersions[] = {
            strings[14], strings[13],
            strings[8] };
        String excludedPaths[] = {
            strings[12],
            strings[9], strings[11],
            strings[16], strings[15]};
        // Both lookups go through the shared instance, which already exists because verifyLicense
        // ran first. The null and true arguments do not change what is returned.
        String productId = getLicenseProperty(null,
            true, strings[10]);
        String version = getLicenseProperty(null,
            true, strings[0]);
        // equals is called on the listed entry, so a property that is absent (null) never matches.
        for (int i = 0; i < allowedVersions.length; i++)
            if (allowedVersions[i].equals(productId))
                return true;

        for (int i = 0; i < excludedPaths.length; i++)
            if (excludedPaths[i].equals(version))
                return true;

        return false;
    }

    /**
     * Returns the value of the property named by defaultValue. It is null when that property is
     * absent, and an empty string only when the shared instance cannot be built.
     */
    static String getLicenseProperty(String key,
        boolean positive, String defaultValue) {
        if (instance == null) {
            try {
                instance = new LicenseVerifier();
            } catch (Throwable error) {
                return "";
            }
        }
        LicenseVerifier verifier = instance;
        Properties props = verifier.properties;
        String value = props.getProperty(defaultValue);
        return value;
    }

    /**
     * Decodes two hex digits per byte, in either case. An odd length or any other character throws
     * IllegalArgumentException, and an empty string gives an empty array.
     */
    private byte[] hexToBytes(String hex) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        int i = 0;
        while (i < hex.length()) {
            char c1 = hex.charAt(i++);
            if (i >= hex.length())
                throw new IllegalArgumentException();
            char c2 = hex.charAt(i++);
            byte b = 0;
            if (c1 >= '0' && c1 <= '9')
                b += (byte)(c1 - 48);
            else if (c1 >= 'a' && c1 <= 'f')
                b += (byte)((c1 - 97) + 10);
            else if (c1 >= 'A' && c1 <= 'F')
                b += (byte)((c1 - 65) + 10);
            else
                throw new IllegalArgumentException();
            // b is a byte, so the high nibble wraps. For "ff", 15 * 16 = 240 becomes -16, adding
            // 15 gives -1, and write keeps the low eight bits, 0xFF.
            b *= 16;
            if (c2 >= '0' && c2 <= '9')
                b += (byte)(c2 - 48);
            else if (c2 >= 'a' && c2 <= 'f')
                b += (byte)((c2 - 97) + 10);
            else if (c2 >= 'A' && c2 <= 'F')
                b += (byte)((c2 - 65) + 10);
            else
                throw new IllegalArgumentException();
            result.write(b);
        }
        return result.toByteArray();
    }

    /**
     * Verifies over data.getBytes() in the platform default charset, so non-ASCII values verify
     * only if the signer encoded the content the same way.
     */
    private boolean verifySignature(String data, byte signature[],
        byte publicKeyBytes[]) throws GeneralSecurityException {
        Signature sig = Signature.getInstance(algorithm);
        PublicKey key = decodePublicKey(publicKeyBytes);
        sig.initVerify(key);
        sig.update(data.getBytes());
        return sig.verify(signature);
    }

    /**
     * Tries the pattern strings[7] first and falls back to strings[6], printing the stack trace of
     * each failure. If both fail it returns null, which calculateDaysRemaining then dereferences.
     */
    private Date parseDate(String dateString) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(strings[7]);
            date = sdf.parse(dateString);
            return date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(strings[6]);
            date = sdf.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    private PublicKey decodePublicKey(byte keyBytes[])
        throws InvalidKeySpecException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * Reads the resource in the platform default charset and skips lines whose trimmed text starts
     * with # or !. The first '=' splits key and value, and both are trimmed. With no '=', or one
     * at position 0, the whole trimmed line becomes a key with an empty value, so "=x" yields key
     * "=x". A blank line adds an empty key. A repeated key is listed twice in propertyNames, while
     * properties keeps its last value.
     */
    private void loadProperties(ClassLoader loader) throws IOException {
        InputStream input = loader.getResourceAsStream(resourceName);
        // A missing resource aborts construction, so isLicenseValid returns false.
        if (input == null)
            throw new IOException(strings[3]);
        java.io.Reader isr = new InputStreamReader(input);
        BufferedReader reader = new BufferedReader(isr);
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().indexOf('#') == 0)
                continue;
            if (line.trim().indexOf('!') == 0)
                continue;
            String key;
            String value;
            int equalsPos = line.indexOf('=');
            if (equalsPos > 0) {
                key = line.substring(0, equalsPos).trim();
                value = line.substring(equalsPos + 1)
                    .trim();
            } else {
                key = line.trim();
                value = "";
            }
            propertyNames.add(key);
            properties.setProperty(key, value);
        }
        input.close();
    }

    /**
     * Rebuilds the signed text as key=value lines, each ending in '\n', in file order. Empty keys
     * and the signature entry itself are left out. For example, lines b=2 then a=1 plus the
     * signature entry give "b=2\na=1\n". A duplicated key appears twice, both times with its last
     * value.
     */
    private String buildSignedContent() {
        StringBuffer result = new StringBuffer();
        Iterator iterator = propertyNames.iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            if (key.length() == 0)
                continue;
            if (key.equals(signatureKey))
                continue;
            String value = properties.getProperty(key);
            result.append(key).append('=').append(value).append('\n');
        }
        signedData = result.toString();
        return signedData;
    }

    private String getExpiry() {
        return properties.getProperty(expiryKey);
    }

    private String getSignature() {
        return properties.getProperty(signatureKey);
    }

    /**
     * Uses the current directory when the path strings[17] exists, or when neither candidate
     * exists. Only when strings[17] is missing and strings[18] exists does it switch to
     * strings[19]. Canonicalizing resolves the relative path, and on IOException it falls back to
     * an empty, uncanonicalized path.
     */
    private File getBaseDirectory() {
        File parent = new File(strings[17]);
        File base = new File("");
        if (!parent.exists()) {
            parent = new File(strings[18]);
            if (parent.exists())
                base = new File(strings[19]);
        }
        try {
            base = base.getCanonicalFile();
        } catch (java.io.IOException error) {
            base = new File("");
        }
        return base;
    }

    /**
     * Collects readable plain files whose names start with strings[20], first from the base
     * directory and then from its subdirectory strings[21]. These are placed behind this class's
     * own loader. When both listings are empty it returns that loader unchanged.
     */
    private ClassLoader createClassLoader() {
        File base = getBaseDirectory();
        File filesInDir[] = base.listFiles();
        File config = new File(base, strings[21]);
        File filesInConfDir[] = config.listFiles();
        if (filesInConfDir.length == 0 && filesInDir.length == 0)
            return getClass().getClassLoader();
        List urls = new ArrayList();
        for (int i = 0; i < filesInDir.length; i++) {
            File entry = filesInDir[i];
            if (!entry.canRead())
                continue;
            if (entry.isDirectory())
                continue;
            if (!entry.getName().startsWith(strings[20]))
                continue;
            {
                // A file whose URL cannot be formed is skipped without notice.
                try {
                    URL url = entry.toURL();
                    urls.add(url);
                } catch (MalformedURLException e) {
                }
            }
        }
        for (int i = 0; i < filesInConfDir.length; i++) {
            File entry = filesInConfDir[i];
            if (!entry.canRead())
                continue;
            if (entry.isDirectory())
                continue;
            if (!entry.getName().startsWith(strings[20]))
                continue;
            {
                try {
                    URL url = entry.toURL();
                    urls.add(url);
                } catch (MalformedURLException e) {
                }
            }
        }
        URL result[] = new URL[urls.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = (URL)urls.get(i);
        // URLClassLoader asks its parent first, so a resource the parent can supply wins over any
        // collected file.
        return new URLClassLoader(result, getClass().getClassLoader());
    }

    // Decodes the XOR-masked string constants.
    static {
        // Each block XORs every character with a key that cycles through 119, 111, 58, 40 and 46
        // by index modulo 5. Index 7, for example, uses 7 % 5 = 2, so 58. The first block sets
        // PUBLIC_KEY_HEX, and the next 22 fill decoded[0] through decoded[21].
        String[] decoded = new String[22];
        {
            char[] ca0 = "".toCharArray();
            for (int i0 = 0; i0 < ca0.length; i0 += 1) {
                ca0[i0] ^= ((((i0 % 5) == 0) ? 119 : (((i0 % 5) == 1) ? 111 : (((i0 % 5) == 2) ? 58 : (((i0 % 5) == 3) ? 40 : 46)))));
            }
            PUBLIC_KEY_HEX = String.valueOf(ca0).intern();
        }{
            char[] ca1 = "".toCharArray();
            for (int i1 = 0; i1 < ca1.length; i1 += 1) {
                ca1[i1] ^= ((((i1 % 5) == 0) ? 119 : (((i1 % 5) == 1) ? 111 : (((i1 % 5) == 2) ? 58 : (((i1 % 5) == 3) ? 40 : 46)))));
            }
            decoded[0] = String.valueOf(ca1).intern();
        }{
            char[] ca2 = "".toCharArray();
            for (int i2 = 0; i2 < ca2.length; i2 += 1) {
                ca2[i2] ^= ((((i2 % 5) == 0) ? 119 : (((i2 % 5) == 1) ? 111 : (((i2 % 5) == 2) ? 58 : (((i2 % 5) == 3) ? 40 : 46)))));
            }
            decoded[1] = String.valueOf(ca2).intern();
        }{
            char[] ca3 = "".toCharArray();
            for (int i3 = 0; i3 < ca3.length; i3 += 1) {
                ca3[i3] ^= ((((i3 % 5) == 0) ? 119 : (((i3 % 5) == 1) ? 111 : (((i3 % 5) == 2) ? 58 : (((i3 % 5) == 3) ? 40 : 46)))));
            }
            decoded[2] = String.valueOf(ca3).intern();
        }{
            char[] ca4 = "".toCharArray();
            for (int i4 = 0; i4 < ca4.length; i4 += 1) {
                ca4[i4] ^= ((((i4 % 5) == 0) ? 119 : (((i4 % 5) == 1) ? 111 : (((i4 % 5) == 2) ? 58 : (((i4 % 5) == 3) ? 40 : 46)))));
            }
            decoded[3] = String.valueOf(ca4).intern();
        }{
            char[] ca5 = "".toCharArray();
            for (int i5 = 0; i5 < ca5.length; i5 += 1) {
                ca5[i5] ^= ((((i5 % 5) == 0) ? 119 : (((i5 % 5) == 1) ? 111 : (((i5 % 5) == 2) ? 58 : (((i5 % 5) == 3) ? 40 : 46)))));
            }
            decoded[4] = String.valueOf(ca5).intern();
        }{
            char[] ca6 = "".toCharArray();
            for (int i6 = 0; i6 < ca6.length; i6 += 1) {
                ca6[i6] ^= ((((i6 % 5) == 0) ? 119 : (((i6 % 5) == 1) ? 111 : (((i6 % 5) == 2) ? 58 : (((i6 % 5) == 3) ? 40 : 46)))));
            }
            decoded[5] = String.valueOf(ca6).intern();
        }{
            char[] ca7 = "".toCharArray();
            for (int i7 = 0; i7 < ca7.length; i7 += 1) {
                ca7[i7] ^= ((((i7 % 5) == 0) ? 119 : (((i7 % 5) == 1) ? 111 : (((i7 % 5) == 2) ? 58 : (((i7 % 5) == 3) ? 40 : 46)))));
            }
            decoded[6] = String.valueOf(ca7).intern();
        }{
            char[] ca8 = "".toCharArray();
            for (int i8 = 0; i8 < ca8.length; i8 += 1) {
                ca8[i8] ^= ((((i8 % 5) == 0) ? 119 : (((i8 % 5) == 1) ? 111 : (((i8 % 5) == 2) ? 58 : (((i8 % 5) == 3) ? 40 : 46)))));
            }
            decoded[7] = String.valueOf(ca8).intern();
        }{
            char[] ca9 = "".toCharArray();
            for (int i9 = 0; i9 < ca9.length; i9 += 1) {
                ca9[i9] ^= ((((i9 % 5) == 0) ? 119 : (((i9 % 5) == 1) ? 111 : (((i9 % 5) == 2) ? 58 : (((i9 % 5) == 3) ? 40 : 46)))));
            }
            decoded[8] = String.valueOf(ca9).intern();
        }{
            char[] ca10 = "".toCharArray();
            for (int i10 = 0; i10 < ca10.length; i10 += 1) {
                ca10[i10] ^= ((((i10 % 5) == 0) ? 119 : (((i10 % 5) == 1) ? 111 : (((i10 % 5) == 2) ? 58 : (((i10 % 5) == 3) ? 40 : 46)))));
            }
            decoded[9] = String.valueOf(ca10).intern();
        }{
            char[] ca11 = "".toCharArray();
            for (int i11 = 0; i11 < ca11.length; i11 += 1) {
                ca11[i11] ^= ((((i11 % 5) == 0) ? 119 : (((i11 % 5) == 1) ? 111 : (((i11 % 5) == 2) ? 58 : (((i11 % 5) == 3) ? 40 : 46)))));
            }
            decoded[10] = String.valueOf(ca11).intern();
        }{
            char[] ca12 = "".toCharArray();
            for (int i12 = 0; i12 < ca12.length; i12 += 1) {
                ca12[i12] ^= ((((i12 % 5) == 0) ? 119 : (((i12 % 5) == 1) ? 111 : (((i12 % 5) == 2) ? 58 : (((i12 % 5) == 3) ? 40 : 46)))));
            }
            decoded[11] = String.valueOf(ca12).intern();
        }{
            char[] ca13 = "".toCharArray();
            for (int i13 = 0; i13 < ca13.length; i13 += 1) {
                ca13[i13] ^= ((((i13 % 5) == 0) ? 119 : (((i13 % 5) == 1) ? 111 : (((i13 % 5) == 2) ? 58 : (((i13 % 5) == 3) ? 40 : 46)))));
            }
            decoded[12] = String.valueOf(ca13).intern();
        }{
            char[] ca14 = "".toCharArray();
            for (int i14 = 0; i14 < ca14.length; i14 += 1) {
                ca14[i14] ^= ((((i14 % 5) == 0) ? 119 : (((i14 % 5) == 1) ? 111 : (((i14 % 5) == 2) ? 58 : (((i14 % 5) == 3) ? 40 : 46)))));
            }
            decoded[13] = String.valueOf(ca14).intern();
        }{
            char[] ca15 = "".toCharArray();
            for (int i15 = 0; i15 < ca15.length; i15 += 1) {
                ca15[i15] ^= ((((i15 % 5) == 0) ? 119 : (((i15 % 5) == 1) ? 111 : (((i15 % 5) == 2) ? 58 : (((i15 % 5) == 3) ? 40 : 46)))));
            }
            decoded[14] = String.valueOf(ca15).intern();
        }{
            char[] ca16 = "".toCharArray();
            for (int i16 = 0; i16 < ca16.length; i16 += 1) {
                ca16[i16] ^= ((((i16 % 5) == 0) ? 119 : (((i16 % 5) == 1) ? 111 : (((i16 % 5) == 2) ? 58 : (((i16 % 5) == 3) ? 40 : 46)))));
            }
            decoded[15] = String.valueOf(ca16).intern();
        }{
            char[] ca17 = "".toCharArray();
            for (int i17 = 0; i17 < ca17.length; i17 += 1) {
                ca17[i17] ^= ((((i17 % 5) == 0) ? 119 : (((i17 % 5) == 1) ? 111 : (((i17 % 5) == 2) ? 58 : (((i17 % 5) == 3) ? 40 : 46)))));
            }
            decoded[16] = String.valueOf(ca17).intern();
        }{
            char[] ca18 = "".toCharArray();
            for (int i18 = 0; i18 < ca18.length; i18 += 1) {
                ca18[i18] ^= ((((i18 % 5) == 0) ? 119 : (((i18 % 5) == 1) ? 111 : (((i18 % 5) == 2) ? 58 : (((i18 % 5) == 3) ? 40 : 46)))));
            }
            decoded[17] = String.valueOf(ca18).intern();
        }{
            char[] ca19 = "".toCharArray();
            for (int i19 = 0; i19 < ca19.length; i19 += 1) {
                ca19[i19] ^= ((((i19 % 5) == 0) ? 119 : (((i19 % 5) == 1) ? 111 : (((i19 % 5) == 2) ? 58 : (((i19 % 5) == 3) ? 40 : 46)))));
            }
            decoded[18] = String.valueOf(ca19).intern();
        }{
            char[] ca20 = "".toCharArray();
            for (int i20 = 0; i20 < ca20.length; i20 += 1) {
                ca20[i20] ^= ((((i20 % 5) == 0) ? 119 : (((i20 % 5) == 1) ? 111 : (((i20 % 5) == 2) ? 58 : (((i20 % 5) == 3) ? 40 : 46)))));
            }
            decoded[19] = String.valueOf(ca20).intern();
        }{
            char[] ca21 = "".toCharArray();
            for (int i21 = 0; i21 < ca21.length; i21 += 1) {
                ca21[i21] ^= ((((i21 % 5) == 0) ? 119 : (((i21 % 5) == 1) ? 111 : (((i21 % 5) == 2) ? 58 : (((i21 % 5) == 3) ? 40 : 46)))));
            }
            decoded[20] = String.valueOf(ca21).intern();
        }{
            char[] ca22 = "".toCharArray();
            for (int i22 = 0; i22 < ca22.length; i22 += 1) {
                ca22[i22] ^= ((((i22 % 5) == 0) ? 119 : (((i22 % 5) == 1) ? 111 : (((i22 % 5) == 2) ? 58 : (((i22 % 5) == 3) ? 40 : 46)))));
            }
            decoded[21] = String.valueOf(ca22).intern();
        }
        // The table is published only after every slot is filled. The constructor and methods read
        // indexes up to 21.
        strings = decoded;
    }
}
