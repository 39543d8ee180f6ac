/*
 * Decides whether a signed properties file grants a license. A lazily created singleton finds a
 * directory and builds a class loader over readable files whose names start with a configured
 * prefix. Through that loader it reads a named properties resource, keeping the key order
 * alongside the values. isLicensed verifies a signature over the non-empty, non-signature entries
 * rendered as key=value lines in file order, requires a non-negative day count, and then rejects
 * listed property values. The static entry points share one instance, and all configured text
 * comes from the strings table filled by the static initializer.
 */
package com.cyleno.help;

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

class LicenseVerifier
{

    /**
     * Hex text of the X.509-encoded public key; the constructor turns it into publicKey with
     * hexToBytes.
     */
    private static final String publicKeyText;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds.
     */
    private static final int millisPerDay = 24 * 60 * 60 * 1000;
    /**
     * Created by whichever static entry point runs first; if construction throws, it stays null
     * and the next call tries again.
     */
    private static LicenseVerifier instance;
    private static String[] strings;

    /**
     * These initializers read strings, which the static block has already filled because static
     * initialization finishes before any instance exists.
     */
    private final String keyAlgorithm = strings[10],
        dateMarker = strings[11],
        configResource = strings[13],
        expiryProperty = strings[19],
        signatureProperty = strings[2];
    private byte publicKey[];
    private Properties properties;
    /**
     * Keeps keys in file order, because Properties does not; a repeated key is added again, so
     * buildSignedText emits it twice, each time with the last value.
     */
    private java.util.List keys;
    private KeyPairGenerator keyPairGenerator;
    private KeyFactory keyFactory;

    private String signedText;

    private LicenseVerifier()
    {
        try
        {
            keyPairGenerator = KeyPairGenerator.getInstance(strings[10]);
            final SecureRandom r = new SecureRandom();
            // Key size 1024, with randomness seeded from 8 bytes of another SecureRandom.
            keyPairGenerator.initialize(1024, new SecureRandom(r.generateSeed(8)));
            keyFactory = KeyFactory.getInstance(strings[10]);
            publicKey = hexToBytes(publicKeyText);
            keys = new ArrayList();
            properties = new Properties();
            final ClassLoader loader = createClassLoader();
            // Must follow creation of keys and properties, which loadConfig fills.
            loadConfig(loader);
        }
        catch (final Throwable e)
        {
            // Callers catch this and report unlicensed as false, -1 or an empty string.
            throw new RuntimeException(e);
        }
    }

    // Licensed means: valid signature, not expired, and not one of the rejected values.
    static boolean isLicensed(final String key, final String version, final int nukey)
    {
        if (instance == null)
        {
            try
            {
                instance = new LicenseVerifier();
            }
            catch (final Throwable t)
            {
                return false;
            }
        }
        if (instance.isValid())
        {
            // checkEnvironment returns true for a rejected value, so it is negated here.
            return !checkEnvironment();
        }
        return false;
    }

    private boolean isValid()
    {
        final String signature = getSignatureValue();

        if (signature == null)
        {
            return false;
        } else
        if (signature.trim().length() == 0)
        {
            return false;
        }
        try
        {
            // A malformed hex signature makes hexToBytes throw IllegalArgumentException, which the
            // catch below turns into false.
            if (!verifySignature(buildSignedText(), hexToBytes(signature), publicKey))
            {
                return false;
            }

            // If neither date pattern parses the expiry, parseDate returns null and getTime throws
            // NullPointerException, which also ends here as false.
            return getDaysRemaining(System.currentTimeMillis()) >= 0;
        }
        catch (final Throwable e)
        {
            return false;
        }
    }

    static int getDaysRemaining(final long date)
    {
        if (instance == null)
        {
            try
            {
                instance = new LicenseVerifier();
            }
            catch (final Throwable t)
            {
                return -1;
            }
        }

        return instance.computeDaysRemaining();
    }

    private int computeDaysRemaining()
    {
        final String expiry = getExpiryValue();

        if (expiry == null)
        {
            return -1;
        }

        // Values containing the marker are not parsed as dates.
        if (expiry.trim().length() != 0 && expiry.indexOf(dateMarker) == -1)
        {
            // Integer division truncates toward zero: 36 hours past expiry gives 1 + (-1) = 0,
            // still accepted; 2.5 days past gives 1 + (-2) = -1, rejected.
            return 1 + //
                    (int) ((parseDate(expiry).getTime() - System.currentTimeMillis()) / millisPerDay);
        } else
        {
            // Empty or marker-containing values count as 0 days, which isValid accepts; only a
            // missing property yields -1.
            return 0;
        }
    }

    static String lookupProperty(final long date, final String pname, final List pvals)
    {

        if (instance == null)
        {

            try
            {
                instance = new LicenseVerifier();
            }
            catch (final Throwable t)
            {
                return "";
            }
        }
        // Returns null when pname is absent from the loaded file.
        return //
        instance.properties.getProperty(pname);
    }

    /**
     * Two characters per byte, high digit first, case-insensitive. "FF": 15 * 16 = 240 wraps in a
     * byte to -16, then adding 15 gives -1, and write stores the low eight bits 0xFF.
     */
    private byte[] hexToBytes(final String hex)
    {
        int b;

        final ByteArrayOutputStream bos = new ByteArrayOutputStream();

        for (int i = 0; i < hex.length(); i += 2)
        {
            byte result = 0;

            b = hex.charAt(i);

            // Rejects odd-length input before charAt(i + 1) would go out of range.
            if (i + 1 >= hex.length())
            {
                throw new IllegalArgumentException();
            }

            if (b >= '0' && b <= '9')
            {
                result += (b - '0') * 16;
            } else
            if (b >= 'a' && b <= 'f')
            {
                result += (b - 'a' + 10) * 16;
            } else
            if (b >= 'A' && b <= 'F')
            {
                result += (b - 'A' + 10) * 16;
            } else
            {
                throw new IllegalArgumentException();
            }

            b = hex.charAt(i + 1);

            if (b >= '0' && b <= '9')
            {
                result += b - '0';
            } else
            if (b >= 'a' && b <= 'f')
            {
                result += b - 'a' + 10;
            } else
            if (b >= 'A' && b <= 'F')
            {
                result += b - 'A' + 10;
            } else
            {
                throw new IllegalArgumentException();
            }

            bos.write(result);
        }

        return bos.toByteArray();
    }

    private boolean verifySignature(final String s, final byte[] signature, final byte[] publicKeyEncoded)
            throws GeneralSecurityException
    {
        // The same strings[10] name is used for the KeyFactory and the KeyPairGenerator.
        final Signature sig = Signature.getInstance(strings[10]);
        final PublicKey publicKey = decodePublicKey(publicKeyEncoded);

        sig.initVerify(publicKey);
        // getBytes uses the platform default charset, so non-ASCII keys or values only verify if
        // they encode as they did when signed.
        sig.update(s.getBytes());

        return sig.verify(signature);
    }

    private Date parseDate(final String expiry)
    {
        Date date = null;

        try
        {
            // Tries the pattern in strings[18] first and falls back to strings[17]; if both fail,
            // the result is null.
            date = new SimpleDateFormat(strings[18]).parse(expiry);
        }
        catch (final Exception e)
        {
            e.printStackTrace();

            try
            {
                date = new SimpleDateFormat(strings[17]).parse(expiry);
            }
            catch (final Exception e1)
            {
                e1.printStackTrace();
            }
        }

        return date;
    }

    private PublicKey decodePublicKey(final byte[] publicKeyEncoded) throws InvalidKeySpecException
    {
        return keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyEncoded));
    }

    private void loadConfig(final ClassLoader loader) throws IOException
    {
        // URLClassLoader asks its parent first, so a resource visible to the parent loader wins
        // over one in the license files.
        final InputStream cfgStream = loader.getResourceAsStream(configResource);

        if (cfgStream == null)
            throw new IOException(strings[12]);

        final String strings1[] = new String[2];
        final BufferedReader br = new BufferedReader(new InputStreamReader(cfgStream));
        String line;

        while ((line = br.readLine()) != null)
        {
            // Skip comments.

            if (line.trim().indexOf('#') == 0 || line.trim().indexOf('!') == 0)
            {
                continue;
            }

            final int equals = line.indexOf('=');

            // A line starting with '=' has equals == 0, so "=abc" becomes key "=abc" with an empty
            // value. A blank line becomes key "", which buildSignedText skips.
            if (equals > 0)
            {
                strings1[0] = line.substring(0, equals).trim();
                strings1[1] = line.substring(equals + 1).trim();

            } else
            {
                strings1[0] = line.trim();
                strings1[1] = "";
            }

            // strings1 is reused each pass, but its String values are stored, not the array.
            keys.add(strings1[0]);
            properties.setProperty(strings1[0], strings1[1]);
        }

        cfgStream.close();
    }

    private String buildSignedText()
    {
        final StringBuffer sb = new StringBuffer();

        for (final Iterator it = keys.iterator(); it.hasNext();)
        {
            final String key = (String) it.next();

            if (key.length() == 0)
            {
                continue;
            }

            // The signature entry is left out because it cannot sign itself.
            if (key.equals(signatureProperty))
            {
                continue;
            }

            // Example line: key "a" with value "1" appends "a=1\n". An empty-valued key still
            // appends "key=\n".
            sb.append(key).append('=').append(properties.getProperty(key)).append('\n');
        }

        signedText = sb.toString();
        return signedText;
    }

    private String getExpiryValue()
    {
        return properties.getProperty(expiryProperty);
    }

    private String getSignatureValue()
    {
        return properties.getProperty(signatureProperty);
    }

    private File findLicenseDirectory()
    {
        // An empty path made canonical resolves to the working directory, which is the default
        // when neither probe applies.
        File f = new File("");

        // If the strings[16] path exists, the working directory is kept. Otherwise strings[14] is
        // used only when strings[15] exists.
        File probe = new File(strings[16]);

        if (!probe.exists())
        {
            probe = new File(strings[15]);

            if (probe.exists())
            {
                f = new File(strings[14]);
            }
        }

        try
        {
            return f.getCanonicalFile();
        }
        catch (final IOException e)
        {
            return new File("");
        }
    }

    private ClassLoader createClassLoader()
    {
        final File licenseDirectory = findLicenseDirectory();
        final File[] licenseDirectoryFiles = licenseDirectory.listFiles();
        // Lists the strings[21] subdirectory of the chosen directory; listFiles gives null if it
        // is missing.
        final File[] homeDirectoryFiles = new File(licenseDirectory, strings[21]).listFiles();
        File[] files = homeDirectoryFiles;

        // Files in the subdirectory take precedence for this check, but the loops below still
        // collect from both listings.
        if (files == null || files.length == 0)
        {
            files = licenseDirectoryFiles;

            if (files == null || files.length == 0)
            {
                return getClass().getClassLoader();
            }
        }

        final List paths = new ArrayList();

        // Directory files are added before subdirectory files, so for resources the parent lacks,
        // a match in the directory comes first.
        for (int i = 0; (licenseDirectoryFiles != null) && (i < licenseDirectoryFiles.length); i++)
        {
            final File f = licenseDirectoryFiles[i];

            if (!f.canRead() || f.isDirectory())
            {
                continue;
            }

            if (!f.getName().startsWith(strings[20]))
            {
                continue;
            }

            try
            {
                // A file whose URL cannot be formed is left out silently.
                paths.add(f.toURL());
            }
            catch (final MalformedURLException e)
            {
            }
        }

        for (int i = 0; (homeDirectoryFiles != null) && (i < homeDirectoryFiles.length); i++)
        {

            final File f = homeDirectoryFiles[i];

            if (!f.canRead() || f.isDirectory())
            {

                continue;
            }

            if (!f.getName().startsWith(strings[20]))
            {
                continue;
            }

            try
            {
                paths.add(f.toURL());
            }
            catch (final MalformedURLException e)
            {
            }
        }

        final URL[] urls = new URL[paths.size()];
        for (int i = 0; i < urls.length; i++)
        {
            urls[i] = (URL) paths.get(i);
        }

        return new URLClassLoader(urls, getClass().getClassLoader());
    }

    // True when the configuration matches one of the rejected values.
    private static boolean checkEnvironment()
    {
        // Each equals is called on a listed string, so a missing property (null) never matches.
        final String toomanykeys[] = { strings[7], strings[4], strings[9]};
        final String toomanypaths[] = { strings[1], strings[5], strings[3], strings[8], strings[6]};
        final String cd = lookupProperty(0, strings[0], null);
        // strings[2] is also signatureProperty, so this compares the signature value itself.
        final String cp = lookupProperty(0, strings[2], null);
        int i;

        for (i = 0; i < toomanykeys.length; i++)
        {
            if (toomanykeys[i].equals(cd))
            {
                return true;
            }
        }

        for (i = 0; i < toomanypaths.length; i++)
        {
            if (toomanypaths[i].equals(cp))
            {
                return true;
            }
        }

        return false;
    }

    static {
        publicKeyText = unmask("");
        final String[] table = new String[22];
        table[0] = unmask("");
        table[1] = unmask("");
        table[2] = unmask("");
        table[3] = unmask("");
        table[4] = unmask("");
        table[5] = unmask("");
        table[6] = unmask("");
        table[7] = unmask("");
        table[8] = unmask("");
        table[9] = unmask("");
        table[10] = unmask("");
        table[11] = unmask("");
        table[12] = unmask("");
        table[13] = unmask("");
        table[14] = unmask("");
        table[15] = unmask("");
        table[16] = unmask("");
        table[17] = unmask("");
        table[18] = unmask("");
        table[19] = unmask("");
        table[20] = unmask("");
        table[21] = unmask("");
        // Published only after every entry is filled.
        strings = table;
    }

    // Strings are stored XOR-masked with a repeating five-character key.
    private static String unmask(final String masked)
    {
        // Each character is XORed with one of five key characters chosen by position modulo 5; for
        // example, position 7 uses case 2. Because XOR undoes itself, the same function both masks
        // and unmasks.
        final char[] keyChars = masked.toCharArray();
        for (int i = 0, keyLen = keyChars.length; i < keyLen; i++)
        {
            char c = keyChars[i];
            switch (i % 5)
            {
                case 0:
                    c ^= 'x';
                    break;
                case 1:
                    c ^= '7';
                    break;
                case 2:
                    c ^= 'z';
                    break;
                case 3:
                    c ^= '|';
                    break;
                default:
                    c ^= '1';
                    break;
            }

            keyChars[i] = c;
        }

        // intern returns the canonical pooled instance of the result.
        return new String(keyChars).intern();
    }
}
