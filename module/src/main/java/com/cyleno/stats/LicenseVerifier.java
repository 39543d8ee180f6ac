/*
 * Checks whether a signed, unexpired license is present, and returns its entries on request. The
 * first static call creates one shared instance. That instance picks a license directory, builds a
 * class loader over matching files there, and reads a properties resource through it, keeping the
 * line order of the keys. isLicensed then rebuilds the signed text from every non-signature entry,
 * verifies the hex signature with the embedded public key, checks the expiry, and turns down a
 * fixed set of values. The behaviour described is the path taken while
 * AbstractStatsDisplayer.suspendFlag is zero, and the static initializer must finish first because
 * the constructor reads its strings.
 */
package com.cyleno.stats;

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

// Referenced classes of package com.cyleno.stats:
//            AbstractStatsDisplayer

class LicenseVerifier
{

    /**
     * Shared instance, created by whichever of isLicensed, getRemainingDays or lookupProperty runs
     * first. If construction throws, it stays null and the next call tries again.
     */
    private static LicenseVerifier instance;
    /**
     * Hex text of the public key, decoded into publicKeyBytes by the constructor and parsed as an
     * X.509 key in toPublicKey.
     */
    private static final String encodedKey;
    /**
     * Table of 22 constants filled at class initialization. Every index from 0 to 21 is read
     * somewhere in this class, so reordering it changes property names, paths, patterns or
     * messages.
     */
    private static String strings[];

    private KeyPairGenerator keyPairGenerator;
    private KeyFactory keyFactory;
    private static final int MILLIS_PER_DAY = 0x5265c00;
    /**
     * Passed to both KeyFactory and Signature, so this one name must be valid for both services.
     */
    private final String algorithm;
    /**
     * When this text occurs anywhere in the expiry value, computeRemainingDays returns 0 without
     * parsing a date.
     */
    private final String expiryMarker;
    private byte publicKeyBytes[];
    /**
     * Resource name looked up through the class loader built by createClassLoader.
     */
    private final String propertiesResource;
    /**
     * Property holding either the expiry date or the expiry marker.
     */
    private final String expiryProperty;
    /**
     * Property holding the hex signature. buildPayload leaves it out of the signed text, and
     * isAuthorizedVendor compares its value against fixed entries.
     */
    private final String signatureProperty;
    /**
     * Keys in the order their lines appear, with duplicates and empty keys included. buildPayload
     * depends on this order, which Properties itself does not keep.
     */
    private List keyOrder;
    /**
     * Trimmed values by key; for a repeated key the last line wins.
     */
    private Properties properties;
    private String serializedPayload;

    /**
     * Reads the constant table, so the static initializer must already have run; the JVM ensures
     * this before any static method here executes. Any failure here, such as an unknown algorithm,
     * bad key hex or a missing resource, ends construction.
     */
    private LicenseVerifier()
    {
        serializedPayload = null;
        algorithm = strings[1];
        expiryMarker = strings[14];
        propertiesResource = strings[16];
        expiryProperty = strings[19];
        signatureProperty = strings[0];
        try
        {
            keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
            SecureRandom secureRandom = new SecureRandom();
            keyPairGenerator.initialize(1024, new SecureRandom(secureRandom.generateSeed(8)));
            keyFactory = KeyFactory.getInstance(algorithm);
            // Odd-length or non-hex key text throws here and aborts construction.
            publicKeyBytes = decodeHex(encodedKey);
            keyOrder = new ArrayList();
            properties = new Properties();
            // The license files are read only once per instance. A new instance, and so a new
            // read, is created only while instance is null.
            loadProperties(createClassLoader());
        } catch(Throwable e) {
            // Checked exceptions such as IOException become unchecked here. Every static entry
            // point catches them and reports failure.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true only when the signature and expiry checks pass and isAuthorizedVendor finds no
     * match. If the shared instance cannot be built, it returns false.
     */
    static boolean isLicensed(Map map, Object obj)
    {
        LicenseVerifier licenseverifier = instance;
        if (AbstractStatsDisplayer.suspendFlag == 0) {
            if(licenseverifier == null) {
                try
                {
                    instance = new LicenseVerifier();
                }
                catch(Throwable _ex)
                {
                    // No license can be read, so report unlicensed instead of throwing.
                    return false;
                }
            }
            licenseverifier = instance;
        }
        boolean flag = licenseverifier.isSignatureValid();
        if (AbstractStatsDisplayer.suspendFlag == 0) {
            if(flag) {
                // a valid signature only counts when the vendor check does not match
                flag = isAuthorizedVendor();
                if(!flag) {
                    return true;
                }
            }
            // Reached for an invalid signature and for a matched value; both end as false.
            flag = false;
        }
        return flag;
    }

    /**
     * Returns false for a missing or blank signature, a signature that does not verify over
     * buildPayload, a negative day count, or any exception on the way. For example, with a valid
     * signature, an expiry parsed 36 hours ahead gives 2 days and passes, while one 60 hours past
     * gives -1 and fails.
     */
    private boolean isSignatureValid()
    {
        String s = getSignatureValue();
        String s1 = s;
        if (AbstractStatsDisplayer.suspendFlag == 0) {
            // The signature property is absent.
            if(s1 == null) {
                return false;
            }
            s1 = s.trim();
        }
        int l = s1.length();
        if (AbstractStatsDisplayer.suspendFlag == 0) {
            // The length is that of the trimmed value, so a whitespace-only signature counts as
            // absent.
            if(l == 0) {
                return false;
            }
            try
            {
                // The untrimmed value is decoded, so the hex text itself must carry no spaces. Bad
                // hex throws IllegalArgumentException and lands in the catch below.
                l = verifySignature(buildPayload(), decodeHex(s), publicKeyBytes) ? 1 : 0;
            }
            catch(Throwable _ex)
            {
                return false;
            }
        }
        try
        {
            if (AbstractStatsDisplayer.suspendFlag == 0) {
                if(l == 0) {
                    return false;
                }
                // l is reused and now holds the day count rather than the verify result.
                l = getRemainingDays();
            }
            if (AbstractStatsDisplayer.suspendFlag != 0) {
                return (l & 1) != 0;
            }
            // Zero passes. An expiry about 30 hours past gives -108000000 / 86400000 = -1 after
            // truncation, plus 1 is 0, and is still accepted.
            if(l < 0) {
                return false;
            }
        }
        catch(Throwable _ex)
        {
            // Also covers a date that neither pattern parsed, whose getTime call in
            // computeRemainingDays throws NullPointerException.
            return false;
        }
        return true;
    }

    /**
     * Makes sure the shared instance exists, then delegates to it. Returns -1 when construction
     * fails, the same value as a missing expiry.
     */
    static int getRemainingDays()
    {
        LicenseVerifier licenseverifier = instance;
        if (AbstractStatsDisplayer.suspendFlag == 0) {
            if(licenseverifier == null) {
                try
                {
                    instance = new LicenseVerifier();
                }
                catch(Throwable _ex)
                {
                    return -1;
                }
            }
            licenseverifier = instance;
        }
        return licenseverifier.computeRemainingDays();
    }

    /**
     * Returns -1 if the expiry property is absent, and 0 if it is blank or contains expiryMarker.
     * Otherwise it returns whole days to the parsed date plus one. Division truncates toward zero,
     * so 36 hours ahead gives 129600000 / 86400000 = 1, returned as 2, and 12 hours past gives 0,
     * returned as 1.
     */
    private int computeRemainingDays()
    {
        String s = getExpiryValue();
        String s1 = s;
        if (AbstractStatsDisplayer.suspendFlag == 0) {
            if(s1 == null) {
                return -1;
            }
            s1 = s.trim();
        }
        int i = s1.length();
        if (AbstractStatsDisplayer.suspendFlag == 0) {
            if(i != 0) {
                // The raw value is searched, not the trimmed one, so spaces around the marker do
                // not stop a match.
                i = s.indexOf(expiryMarker);
                if(i == -1) {
                    // Parsing sees the untrimmed value. If neither pattern accepts it, the date is
                    // null and the next line throws NullPointerException.
                    Date date = parseExpiryDate(s);
                    long l = date.getTime() - System.currentTimeMillis();
                    // 86400000 is the number of milliseconds in a day; the long quotient is cast
                    // to int.
                    return 1 + (int)(l / 86400000L);
                }
            }
            // Blank value or marker found, so the result is 0.
            i = 0;
        }
        return i;
    }

    /**
     * Returns the trimmed value stored for key s1, or null if that key is absent. Returns an empty
     * string when the shared instance cannot be built.
     */
    static String lookupProperty(String s, String s1)
    {
        LicenseVerifier licenseverifier = instance;
        if (AbstractStatsDisplayer.suspendFlag == 0) {
            if(licenseverifier == null) {
                try {
                    instance = new LicenseVerifier();
                } catch(Throwable e) {
                    return "";
                }
            }
            licenseverifier = instance;
        }
        // Reads the same Properties that buildPayload signs, so values come back trimmed as
        // loadProperties stored them.
        return licenseverifier.properties.getProperty(s1);
    }

    /**
     * Turns each pair of hex digits, in either case, into one byte, high digit first. An empty
     * string gives an empty array; an odd length or any other character throws
     * IllegalArgumentException. Example: "a0" gives 10 * 16 = 160, which byte arithmetic stores as
     * -96, and write keeps the low 8 bits, so the output byte is 0xA0.
     */
    private byte[] decodeHex(String s)
    {
        byte abyte0[] = null;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i += 2) {
            char c = s.charAt(i);
            int l = i + 1;
            if (AbstractStatsDisplayer.suspendFlag == 0) {
                // An odd length leaves the last digit without a partner.
                if(i + 1 >= s.length()) {
                    throw new IllegalArgumentException();
                }

                l = s.charAt(i + 1);
            }
            // k is a byte, so each += narrows the sum; values above 127 wrap negative, and write
            // still emits the intended unsigned bits.
            byte k = 0;
            // The ranges 48-57, 97-102 and 65-70 are '0'-'9', 'a'-'f' and 'A'-'F'; the high digit
            // counts 16 times its value.
            if(c >= 48 && c <= 57) {
                k += 16 * (c - 48);
            } else if(c >= 97 && c <= 102) {
                k += 16 * ((c - 97) + 10);
            } else if(c >= 65 && c <= 70) {
                k += 16 * ((c - 65) + 10);
            } else {
                throw new IllegalArgumentException();
            }
            // The same ranges apply to the low digit, added unscaled; "7F" gives 7 * 16 + 15 =
            // 127.
            if(l >= 48 && l <= 57) {
                k += l - 48;
            } else if(l >= 97 && l <= 102) {
                k += l - 97 + 10;
            } else if(l >= 65 && l <= 70) {
                k += l - 65 + 10;
            } else {
                throw new IllegalArgumentException();
            }
            bytearrayoutputstream.write(k);
        }

        abyte0 = bytearrayoutputstream.toByteArray();
        return abyte0;
    }

    /**
     * Verifies the signature bytes abyte0 over the text s with the key built from abyte1. A
     * mismatch returns false, while bad key bytes or an unknown algorithm throw.
     */
    private boolean verifySignature(String s, byte abyte0[], byte abyte1[])
        throws GeneralSecurityException
    {
        Signature signature = Signature.getInstance(algorithm);
        signature.initVerify(toPublicKey(abyte1));
        // getBytes uses the platform default charset, so non-ASCII payload text must encode the
        // same way it did when signed.
        signature.update(s.getBytes());
        return signature.verify(abyte0);
    }

    /**
     * Tries the pattern in strings[21], then the one in strings[20], printing the stack trace of
     * each failure. SimpleDateFormat is lenient by default, so out-of-range fields roll over
     * instead of failing.
     */
    private Date parseExpiryDate(String s)
    {
        Date date = null;
        try
        {
            SimpleDateFormat simpledateformat = null;
            simpledateformat = new SimpleDateFormat(strings[21]);
            date = simpledateformat.parse(s);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            SimpleDateFormat simpledateformat1 = null;
            try {
                simpledateformat1 = new SimpleDateFormat(strings[20]);
                date = simpledateformat1.parse(s);
            } catch(Exception exception1) {
                exception1.printStackTrace();
            }
        }
        // Still null when both patterns failed.
        return date;
    }

    /**
     * Expects X.509 SubjectPublicKeyInfo encoding; other bytes throw InvalidKeySpecException.
     */
    private PublicKey toPublicKey(byte abyte0[])
        throws InvalidKeySpecException
    {
        return keyFactory.generatePublic(new X509EncodedKeySpec(abyte0));
    }

    /**
     * Parses a simple key=value format by hand instead of using Properties.load. There are no
     * escapes and no line continuations, and ':' is not a separator. Each kept line adds its key
     * to keyOrder and its trimmed value to properties.
     */
    private void loadProperties(ClassLoader classloader)
        throws IOException
    {
        // A URLClassLoader asks its parent first, so a resource of this name on the application's
        // own class path wins over one in the license files.
        InputStream inputstream = classloader.getResourceAsStream(propertiesResource);
        if (inputstream == null) {
            // A missing resource aborts construction, so every check then reports unlicensed.
            throw new IOException(strings[15]);
        }
        // Reads with the platform default charset.
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
        String s;
        while((s = bufferedreader.readLine()) != null)
        {
            // lines starting with '#' or '!' are comments
            int i = s.trim().indexOf('#');
            // A blank line passes both tests, since indexOf on an empty trimmed line gives -1
            // rather than 0. It becomes an empty key, which buildPayload skips.
            if(i != 0) {
                int j = s.trim().indexOf('!');
                if(j != 0) {
                    // Only the first '=' splits, so "a = b=c" gives key "a" and value "b=c".
                    int k = s.indexOf('=');
                    String s1;
                    String s2;
                    // k > 0 also sends a line starting with '=' to the else branch, which keeps
                    // the whole trimmed line as a key with an empty value.
                    if(k > 0) {
                        s1 = s.substring(0, k).trim();
                        s2 = s.substring(k + 1).trim();
                        if (AbstractStatsDisplayer.suspendFlag != 0) {
                            s1 = s.trim();
                            s2 = "";
                        }
                    } else {
                        s1 = s.trim();
                        s2 = "";
                    }
                    // Duplicates are kept here, so buildPayload emits a repeated key once per
                    // occurrence, each time with the last value.
                    keyOrder.add(s1);
                    properties.setProperty(s1, s2);
                }
            }
        }

        inputstream.close();
    }

    /**
     * Rebuilds the signed text as one "key=value\n" per keyOrder entry in file order, skipping
     * empty keys and the signature key. Example: the lines "b=2", the signature line and "a = 1"
     * give "b=2\na=1\n". Any change in order, trimming or separators makes existing signatures
     * fail.
     */
    private String buildPayload()
    {
        StringBuffer stringbuffer = new StringBuffer();
        for (Iterator iterator = keyOrder.iterator(); iterator.hasNext();) {
            String s = (String)iterator.next();
            if (s.length() != 0 && !s.equals(signatureProperty)) {
                // Values come from properties, so a duplicated key shows its last value at each of
                // its positions.
                stringbuffer.append(s).append('=').append(properties.getProperty(s)).append('\n');
            }
        }

        serializedPayload = stringbuffer.toString();
        return serializedPayload;
    }

    /**
     * Trimmed expiry value, or null if the property is absent.
     */
    private String getExpiryValue()
    {
        return properties.getProperty(expiryProperty);
    }

    /**
     * Trimmed signature value, or null if the property is absent.
     */
    private String getSignatureValue()
    {
        return properties.getProperty(signatureProperty);
    }

    /**
     * Chooses the directory scanned for license files. The existence tests below only decide which
     * path gets canonicalized; the paths in strings[12] and strings[11] are never returned
     * themselves on this path.
     */
    private File findLicenseDir()
    {
        File file = new File("");
        // If this path exists, the result is the canonical form of the new File("") above.
        File file1 = new File(strings[12]);
        if (AbstractStatsDisplayer.suspendFlag == 0) {
            if(!file1.exists()) {
                file1 = new File(strings[11]);
                if (AbstractStatsDisplayer.suspendFlag != 0)
                  return file1;
                // Only when strings[12] is missing and strings[11] exists does the result become
                // the canonical form of strings[13].
                if(file1.exists())
                    file = new File(strings[13]);
            }
            try
            {
                File file2 = file.getCanonicalFile();
                return file2;
            }
            catch(IOException ioexception)
            {
                // A failed canonicalization falls back to a plain new File("").
                return new File("");
            }
        } else {
            return file1;
        }
    }

    /**
     * Builds the loader used to find the properties resource. It lists the chosen directory and
     * its subdirectory named by strings[17]. When both listings are empty, this class's own loader
     * is returned. Otherwise every readable regular file whose name starts with strings[18] goes
     * on the class path, main directory first, then subdirectory.
     */
    private ClassLoader createClassLoader()
    {
        File file = findLicenseDir();
        File afile[] = file.listFiles();
        File afile1[] = (new File(file, strings[17])).listFiles();
        // The subdirectory count is checked first; only when it is zero does the directory's own
        // count decide.
        int i = afile1.length;
        if (AbstractStatsDisplayer.suspendFlag == 0 && i == 0)
            i = afile.length;
        if (i == 0) {
            return getClass().getClassLoader();
        } else {
            // readable, non-directory files with the expected name prefix go on the class path
            ArrayList arraylist = new ArrayList();
            // Files whose URL cannot be formed are skipped without notice.
            for (int j = 0; j < afile.length; j++) {
                File file1 = afile[j];
                if (AbstractStatsDisplayer.suspendFlag == 0) {
                    if(file1.canRead() && !file1.isDirectory() && file1.getName().startsWith(strings[18])) {
                        try {
                            arraylist.add(file1.toURL());
                        } catch (MalformedURLException e) {
                        }
                    }
                }
            }

            for (int k = 0; k < afile1.length; k++) {
                File file2 = afile1[k];
                if (AbstractStatsDisplayer.suspendFlag == 0) {
                    if(file2.canRead() && !file2.isDirectory() && file2.getName().startsWith(strings[18])) {
                        try {
                            arraylist.add(file2.toURL());
                        } catch (MalformedURLException e) {
                        }
                    }
                }
            }

            URL aurl[] = new URL[arraylist.size()];
            for (int l = 0; l < aurl.length; l++)
                aurl[l] = (URL)arraylist.get(l);

            // After the parent has been asked, the URL order decides between license files: a
            // matching resource in the main directory wins over one in the subdirectory.
            return new URLClassLoader(aurl, getClass().getClassLoader());
        }
    }

    /**
     * Returns true when the property named by strings[3] equals one of three fixed values, or the
     * signature equals one of five; isLicensed then refuses the license. A missing property yields
     * null, and equals(null) is false, so it never matches. Both lookups go through lookupProperty
     * and so may create the shared instance.
     */
    private static boolean isAuthorizedVendor()
    {
        String s = null;
        String s1 = null;
        String as[] = {
            strings[2], strings[6], strings[8]
        };
        String as1[] = {
            strings[10], strings[5], strings[7], strings[9], strings[4]
        };
        s = lookupProperty(null, strings[3]);
        s1 = lookupProperty(null, strings[0]);
        for (int i = 0; i < as.length; i++) {
            boolean flag = as[i].equals(s);
            if(flag) return true;
        }

        for (int j = 0; j < as1.length; j++) {
            boolean flag1 = as1[j].equals(s1);
            if(flag1) return true;
        }

        return false;
    }

    /**
     * Builds encodedKey and the strings table by XOR-ing each character with a key chosen by its
     * position modulo 5: 84, 6, 43, 3, 3. For example, the character at position 7 uses 7 % 5 = 2
     * and is XOR-ed with 43. Each result is interned.
     */
    static 
    {
        {
            String s = "";
            char ac[] = s.toCharArray();
            int i = 0;
            int j = ac.length;
            for (; i < j; i++)
                switch(i % 5) {
                    case 0: // '\0'
                        ac[i] = (char)(ac[i] ^ 84);
                        break;
                    case 1: // '\001'
                        ac[i] = (char)(ac[i] ^ 6);
                        break;
                    case 2: // '\002'
                        ac[i] = (char)(ac[i] ^ 43);
                        break;
                    case 3: // '\003'
                        ac[i] = (char)(ac[i] ^ 3);
                        break;
                    default:
                        ac[i] = (char)(ac[i] ^ 3);
                        break;
                }

            // encodedKey is final, so this block must assign it exactly once.
            encodedKey = (new String(ac)).intern();
        }
        // Lazy creation in the static entry points depends on this being null at the start.
        instance = null;

        {
            // Filled by index; each block below writes the entry the rest of the class reads at
            // that index.
            String as[] = new String[22];
            {
                String s1 = "";
                char ac1[] = s1.toCharArray();
                int i1 = 0;
                int j1 = ac1.length;
                for (; i1 < j1; i1++)
                    switch(i1 % 5) {
                        case 0: // '\0'
                            ac1[i1] = (char)(ac1[i1] ^ 84);
                            break;
                        case 1: // '\001'
                            ac1[i1] = (char)(ac1[i1] ^ 6);
                            break;
                        case 2: // '\002'
                            ac1[i1] = (char)(ac1[i1] ^ 43);
                            break;
                        case 3: // '\003'
                            ac1[i1] = (char)(ac1[i1] ^ 3);
                            break;
                        default:
                            ac1[i1] = (char)(ac1[i1] ^ 3);
                            break;
                    }
                as[0] = (new String(ac1)).intern();
            }
            {
                String s2 = "";
                char ac2[] = s2.toCharArray();
                int k1 = 0;
                int l1 = ac2.length;
                for (; k1 < l1; k1++)
                    switch(k1 % 5) {
                        case 0: // '\0'
                            ac2[k1] = (char)(ac2[k1] ^ 84);
                            break;
                        case 1: // '\001'
                            ac2[k1] = (char)(ac2[k1] ^ 6);
                            break;
                        case 2: // '\002'
                            ac2[k1] = (char)(ac2[k1] ^ 43);
                            break;
                        case 3: // '\003'
                            ac2[k1] = (char)(ac2[k1] ^ 3);
                            break;
                        default:
                            ac2[k1] = (char)(ac2[k1] ^ 3);
                            break;
                    }
                as[1] = (new String(ac2)).intern();
            }
            {
                String s3 = "";
                char ac3[] = s3.toCharArray();
                int i2 = 0;
                int j2 = ac3.length;
                for (; i2 < j2; i2++)
                    switch(i2 % 5) {
                        case 0: // '\0'
                            ac3[i2] = (char)(ac3[i2] ^ 84);
                            break;
                        case 1: // '\001'
                            ac3[i2] = (char)(ac3[i2] ^ 6);
                            break;
                        case 2: // '\002'
                            ac3[i2] = (char)(ac3[i2] ^ 43);
                            break;
                        case 3: // '\003'
                            ac3[i2] = (char)(ac3[i2] ^ 3);
                            break;
                        default:
                            ac3[i2] = (char)(ac3[i2] ^ 3);
                            break;
                    }
                as[2] = (new String(ac3)).intern();
            }
            {
                String s4 = "";
                char ac4[] = s4.toCharArray();
                int k2 = 0;
                int l2 = ac4.length;
                for (; k2 < l2; k2++)
                    switch(k2 % 5) {
                        case 0: // '\0'
                            ac4[k2] = (char)(ac4[k2] ^ 84);
                            break;
                        case 1: // '\001'
                            ac4[k2] = (char)(ac4[k2] ^ 6);
                            break;
                        case 2: // '\002'
                            ac4[k2] = (char)(ac4[k2] ^ 43);
                            break;
                        case 3: // '\003'
                            ac4[k2] = (char)(ac4[k2] ^ 3);
                            break;
                        default:
                            ac4[k2] = (char)(ac4[k2] ^ 3);
                            break;
                    }
                as[3] = (new String(ac4)).intern();
            }
            {
                String s5 = "";
                char ac5[] = s5.toCharArray();
                int i3 = 0;
                int j3 = ac5.length;
                for (; i3 < j3; i3++)
                    switch(i3 % 5) {
                        case 0: // '\0'
                            ac5[i3] = (char)(ac5[i3] ^ 84);
                            break;
                        case 1: // '\001'
                            ac5[i3] = (char)(ac5[i3] ^ 6);
                            break;
                        case 2: // '\002'
                            ac5[i3] = (char)(ac5[i3] ^ 43);
                            break;
                        case 3: // '\003'
                            ac5[i3] = (char)(ac5[i3] ^ 3);
                            break;
                        default:
                            ac5[i3] = (char)(ac5[i3] ^ 3);
                            break;
                    }
                as[4] = (new String(ac5)).intern();
            }
            {
                String s6 = "";
                char ac6[] = s6.toCharArray();
                int k3 = 0;
                int l3 = ac6.length;
                for (; k3 < l3; k3++)
                    switch(k3 % 5) {
                        case 0: // '\0'
                            ac6[k3] = (char)(ac6[k3] ^ 84);
                            break;
                        case 1: // '\001'
                            ac6[k3] = (char)(ac6[k3] ^ 6);
                            break;
                        case 2: // '\002'
                            ac6[k3] = (char)(ac6[k3] ^ 43);
                            break;
                        case 3: // '\003'
                            ac6[k3] = (char)(ac6[k3] ^ 3);
                            break;
                        default:
                            ac6[k3] = (char)(ac6[k3] ^ 3);
                            break;
                    }
                as[5] = (new String(ac6)).intern();
            }
            {
                String s7 = "";
                char ac7[] = s7.toCharArray();
                int i4 = 0;
                int j4 = ac7.length;
                for (; i4 < j4; i4++)
                    switch(i4 % 5) {
                        case 0: // '\0'
                            ac7[i4] = (char)(ac7[i4] ^ 84);
                            break;
                        case 1: // '\001'
                            ac7[i4] = (char)(ac7[i4] ^ 6);
                            break;
                        case 2: // '\002'
                            ac7[i4] = (char)(ac7[i4] ^ 43);
                            break;
                        case 3: // '\003'
                            ac7[i4] = (char)(ac7[i4] ^ 3);
                            break;
                        default:
                            ac7[i4] = (char)(ac7[i4] ^ 3);
                            break;
                    }
                as[6] = (new String(ac7)).intern();
            }
            {
                String s8 = "";
                char ac8[] = s8.toCharArray();
                int k4 = 0;
                int l4 = ac8.length;
                for (; k4 < l4; k4++)
                    switch(k4 % 5) {
                        case 0: // '\0'
                            ac8[k4] = (char)(ac8[k4] ^ 84);
                            break;
                        case 1: // '\001'
                            ac8[k4] = (char)(ac8[k4] ^ 6);
                            break;
                        case 2: // '\002'
                            ac8[k4] = (char)(ac8[k4] ^ 43);
                            break;
                        case 3: // '\003'
                            ac8[k4] = (char)(ac8[k4] ^ 3);
                            break;
                        default:
                            ac8[k4] = (char)(ac8[k4] ^ 3);
                            break;
                    }
                as[7] = (new String(ac8)).intern();
            }
            {
                String s9 = "";
                char ac9[] = s9.toCharArray();
                int i5 = 0;
                int j5 = ac9.length;
                for (; i5 < j5; i5++)
                    switch(i5 % 5) {
                        case 0: // '\0'
                            ac9[i5] = (char)(ac9[i5] ^ 84);
                            break;
                        case 1: // '\001'
                            ac9[i5] = (char)(ac9[i5] ^ 6);
                            break;
                        case 2: // '\002'
                            ac9[i5] = (char)(ac9[i5] ^ 43);
                            break;
                        case 3: // '\003'
                            ac9[i5] = (char)(ac9[i5] ^ 3);
                            break;
                        default:
                            ac9[i5] = (char)(ac9[i5] ^ 3);
                            break;
                    }
                as[8] = (new String(ac9)).intern();
            }
            {
                String s10 = "";
                char ac10[] = s10.toCharArray();
                int k5 = 0;
                int l5 = ac10.length;
                for (; k5 < l5; k5++)
                    switch(k5 % 5) {
                        case 0: // '\0'
                            ac10[k5] = (char)(ac10[k5] ^ 84);
                            break;
                        case 1: // '\001'
                            ac10[k5] = (char)(ac10[k5] ^ 6);
                            break;
                        case 2: // '\002'
                            ac10[k5] = (char)(ac10[k5] ^ 43);
                            break;
                        case 3: // '\003'
                            ac10[k5] = (char)(ac10[k5] ^ 3);
                            break;
                        default:
                            ac10[k5] = (char)(ac10[k5] ^ 3);
                            break;
                    }
                as[9] = (new String(ac10)).intern();
            }
            {
                String s11 = "";
                char ac11[] = s11.toCharArray();
                int i6 = 0;
                int j6 = ac11.length;
                for (; i6 < j6; i6++)
                    switch(i6 % 5) {
                        case 0: // '\0'
                            ac11[i6] = (char)(ac11[i6] ^ 84);
                            break;
                        case 1: // '\001'
                            ac11[i6] = (char)(ac11[i6] ^ 6);
                            break;
                        case 2: // '\002'
                            ac11[i6] = (char)(ac11[i6] ^ 43);
                            break;
                        case 3: // '\003'
                            ac11[i6] = (char)(ac11[i6] ^ 3);
                            break;
                        default:
                            ac11[i6] = (char)(ac11[i6] ^ 3);
                            break;
                    }
                as[10] = (new String(ac11)).intern();
            }
            {
                String s12 = "";
                char ac12[] = s12.toCharArray();
                int k6 = 0;
                int l6 = ac12.length;
                for (; k6 < l6; k6++)
                    switch(k6 % 5) {
                        case 0: // '\0'
                            ac12[k6] = (char)(ac12[k6] ^ 84);
                            break;
                        case 1: // '\001'
                            ac12[k6] = (char)(ac12[k6] ^ 6);
                            break;
                        case 2: // '\002'
                            ac12[k6] = (char)(ac12[k6] ^ 43);
                            break;
                        case 3: // '\003'
                            ac12[k6] = (char)(ac12[k6] ^ 3);
                            break;
                        default:
                            ac12[k6] = (char)(ac12[k6] ^ 3);
                            break;
                    }
                as[11] = (new String(ac12)).intern();
            }
            {
                String s13 = "";
                char ac13[] = s13.toCharArray();
                int i7 = 0;
                int j7 = ac13.length;
                for (; i7 < j7; i7++)
                    switch(i7 % 5) {
                        case 0: // '\0'
                            ac13[i7] = (char)(ac13[i7] ^ 84);
                            break;
                        case 1: // '\001'
                            ac13[i7] = (char)(ac13[i7] ^ 6);
                            break;
                        case 2: // '\002'
                            ac13[i7] = (char)(ac13[i7] ^ 43);
                            break;
                        case 3: // '\003'
                            ac13[i7] = (char)(ac13[i7] ^ 3);
                            break;
                        default:
                            ac13[i7] = (char)(ac13[i7] ^ 3);
                            break;
                    }
                as[12] = (new String(ac13)).intern();
            }
            {
                String s14 = "";
                char ac14[] = s14.toCharArray();
                int k7 = 0;
                int l7 = ac14.length;
                for (; k7 < l7; k7++)
                    switch(k7 % 5) {
                        case 0: // '\0'
                            ac14[k7] = (char)(ac14[k7] ^ 84);
                            break;
                        case 1: // '\001'
                            ac14[k7] = (char)(ac14[k7] ^ 6);
                            break;
                        case 2: // '\002'
                            ac14[k7] = (char)(ac14[k7] ^ 43);
                            break;
                        case 3: // '\003'
                            ac14[k7] = (char)(ac14[k7] ^ 3);
                            break;
                        default:
                            ac14[k7] = (char)(ac14[k7] ^ 3);
                            break;
                    }
                as[13] = (new String(ac14)).intern();
            }
            {
                String s15 = "";
                char ac15[] = s15.toCharArray();
                int i8 = 0;
                int j8 = ac15.length;
                for (; i8 < j8; i8++)
                    switch(i8 % 5) {
                        case 0: // '\0'
                            ac15[i8] = (char)(ac15[i8] ^ 84);
                            break;
                        case 1: // '\001'
                            ac15[i8] = (char)(ac15[i8] ^ 6);
                            break;
                        case 2: // '\002'
                            ac15[i8] = (char)(ac15[i8] ^ 43);
                            break;
                        case 3: // '\003'
                            ac15[i8] = (char)(ac15[i8] ^ 3);
                            break;
                        default:
                            ac15[i8] = (char)(ac15[i8] ^ 3);
                            break;
                    }
                as[14] = (new String(ac15)).intern();
            }
            {
                String s16 = "";
                char ac16[] = s16.toCharArray();
                int k8 = 0;
                int l8 = ac16.length;
                for (; k8 < l8; k8++)
                    switch(k8 % 5) {
                        case 0: // '\0'
                            ac16[k8] = (char)(ac16[k8] ^ 84);
                            break;
                        case 1: // '\001'
                            ac16[k8] = (char)(ac16[k8] ^ 6);
                            break;
                        case 2: // '\002'
                            ac16[k8] = (char)(ac16[k8] ^ 43);
                            break;
                        case 3: // '\003'
                            ac16[k8] = (char)(ac16[k8] ^ 3);
                            break;
                        default:
                            ac16[k8] = (char)(ac16[k8] ^ 3);
                            break;
                    }
                as[15] = (new String(ac16)).intern();
            }
            {
                String s17 = "";
                char ac17[] = s17.toCharArray();
                int i9 = 0;
                int j9 = ac17.length;
                for (; i9 < j9; i9++)
                    switch(i9 % 5) {
                        case 0: // '\0'
                            ac17[i9] = (char)(ac17[i9] ^ 84);
                            break;
                        case 1: // '\001'
                            ac17[i9] = (char)(ac17[i9] ^ 6);
                            break;
                        case 2: // '\002'
                            ac17[i9] = (char)(ac17[i9] ^ 43);
                            break;
                        case 3: // '\003'
                            ac17[i9] = (char)(ac17[i9] ^ 3);
                            break;
                        default:
                            ac17[i9] = (char)(ac17[i9] ^ 3);
                            break;
                    }
                as[16] = (new String(ac17)).intern();
            }
            {
                String s18 = "";
                char ac18[] = s18.toCharArray();
                int k9 = 0;
                int l9 = ac18.length;
                for (; k9 < l9; k9++)
                    switch(k9 % 5) {
                        case 0: // '\0'
                            ac18[k9] = (char)(ac18[k9] ^ 84);
                            break;
                        case 1: // '\001'
                            ac18[k9] = (char)(ac18[k9] ^ 6);
                            break;
                        case 2: // '\002'
                            ac18[k9] = (char)(ac18[k9] ^ 43);
                            break;
                        case 3: // '\003'
                            ac18[k9] = (char)(ac18[k9] ^ 3);
                            break;
                        default:
                            ac18[k9] = (char)(ac18[k9] ^ 3);
                            break;
                    }
                as[17] = (new String(ac18)).intern();
            }
            {
                String s19 = "";
                char ac19[] = s19.toCharArray();
                int i10 = 0;
                int j10 = ac19.length;
                for (; i10 < j10; i10++)
                    switch(i10 % 5) {
                        case 0: // '\0'
                            ac19[i10] = (char)(ac19[i10] ^ 84);
                            break;
                        case 1: // '\001'
                            ac19[i10] = (char)(ac19[i10] ^ 6);
                            break;
                        case 2: // '\002'
                            ac19[i10] = (char)(ac19[i10] ^ 43);
                            break;
                        case 3: // '\003'
                            ac19[i10] = (char)(ac19[i10] ^ 3);
                            break;
                        default:
                            ac19[i10] = (char)(ac19[i10] ^ 3);
                            break;
                    }
                as[18] = (new String(ac19)).intern();
            }
            {
                String s20 = "";
                char ac20[] = s20.toCharArray();
                int k10 = 0;
                int l10 = ac20.length;
                for (; k10 < l10; k10++)
                    switch(k10 % 5) {
                        case 0: // '\0'
                            ac20[k10] = (char)(ac20[k10] ^ 84);
                            break;
                        case 1: // '\001'
                            ac20[k10] = (char)(ac20[k10] ^ 6);
                            break;
                        case 2: // '\002'
                            ac20[k10] = (char)(ac20[k10] ^ 43);
                            break;
                        case 3: // '\003'
                            ac20[k10] = (char)(ac20[k10] ^ 3);
                            break;
                        default:
                            ac20[k10] = (char)(ac20[k10] ^ 3);
                            break;
                    }
                as[19] = (new String(ac20)).intern();
            }
            {
                String s21 = "";
                char ac21[] = s21.toCharArray();
                int i11 = 0;
                int j11 = ac21.length;
                for (; i11 < j11; i11++)
                    switch(i11 % 5) {
                        case 0: // '\0'
                            ac21[i11] = (char)(ac21[i11] ^ 84);
                            break;
                        case 1: // '\001'
                            ac21[i11] = (char)(ac21[i11] ^ 6);
                            break;
                        case 2: // '\002'
                            ac21[i11] = (char)(ac21[i11] ^ 43);
                            break;
                        case 3: // '\003'
                            ac21[i11] = (char)(ac21[i11] ^ 3);
                            break;
                        default:
                            ac21[i11] = (char)(ac21[i11] ^ 3);
                            break;
                    }
                as[20] = (new String(ac21)).intern();
            }
            {
                String s22 = "";
                char ac22[] = s22.toCharArray();
                int k11 = 0;
                int l11 = ac22.length;
                for (; k11 < l11; k11++)
                    switch(k11 % 5) {
                        case 0: // '\0'
                            ac22[k11] = (char)(ac22[k11] ^ 84);
                            break;
                        case 1: // '\001'
                            ac22[k11] = (char)(ac22[k11] ^ 6);
                            break;
                        case 2: // '\002'
                            ac22[k11] = (char)(ac22[k11] ^ 43);
                            break;
                        case 3: // '\003'
                            ac22[k11] = (char)(ac22[k11] ^ 3);
                            break;
                        default:
                            ac22[k11] = (char)(ac22[k11] ^ 3);
                            break;
                    }
                as[21] = (new String(ac22)).intern();
            }
            // The table is published only after all 22 entries are set, so the constructor never
            // sees a partial table.
            strings = as;
        }
    }
}
