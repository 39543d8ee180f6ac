/*
 * Decides whether a license is accepted by reading a properties resource through a class loader
 * built from jar files near the working directory, checking a hex-encoded signature over the other
 * properties against a stored public key, and checking an expiry date. A lazily created singleton
 * holds the key material, the parsed properties and the order their keys were read in. The static
 * methods checkLicense, getRemainingDays and getProperty each create it on first use. Resource
 * names, property keys, date patterns and comparison values all come from a table that the static
 * initializer fills before any instance field initializer reads it.
 */
package com.cyleno.stats.modules;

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
 * The constructor is private and the one instance is cached, so callers reach this class only
 * through its static methods.
 */
class LicenseChecker
{
    /**
     * Set only when construction succeeds; after a failure it stays null and the next static call
     * tries again.
     */
    private static LicenseChecker instance;
    /**
     * Decoded once from publicKeyText in the constructor and later read as an X.509-encoded key by
     * decodePublicKey.
     */
    private byte[] publicKeyBytes;
    /**
     * One name serves KeyPairGenerator, KeyFactory and Signature, so all three getInstance calls
     * must accept it or construction fails.
     */
    private final String algorithmName = strings[14];
    private KeyPairGenerator keyPairGenerator;
    private KeyFactory keyFactory;
    private static final String publicKeyText;
    private final String resourceKeyA = strings[20];
    /**
     * Looked up through the loader from createClassLoader; if it is absent, loadProperties throws
     * and construction fails.
     */
    private final String resourceName = strings[19];
    private final String expiryKey = strings[15];
    /**
     * Names the property that holds the hex signature; buildPropertiesText leaves this key out,
     * because a signature cannot cover itself.
     */
    private final String signatureKey = strings[7];
    /**
     * Equals 24 × 60 × 60 × 1000; calculateRemainingDays divides by the same value written as a
     * long literal.
     */
    private static final int MILLIS_PER_DAY = 86400000;
    /**
     * Records keys in file order, duplicates included, so the signed text follows the file's
     * layout rather than the unordered Properties table.
     */
    private List keyNames;
    private Properties properties;
    private String propertiesText = null;
    /**
     * Filled by the static initializer, which runs before any constructor, so the instance field
     * initializers above can index into it.
     */
    private static String[] strings;

    private LicenseChecker()
    {
        super();
        try
        {
            // Any failure here, such as an unknown algorithm, bad hex or a missing resource, is
            // wrapped in RuntimeException; the static callers catch it and return their failure
            // value.
            keyPairGenerator = KeyPairGenerator.getInstance(algorithmName);
            SecureRandom random = new SecureRandom();
            byte[] seed = random.generateSeed(8);
            // The generator gets a 1024-bit key size and a SecureRandom seeded from 8 bytes of
            // seed material.
            keyPairGenerator.initialize(1024, new SecureRandom(seed));
            keyFactory = KeyFactory.getInstance(algorithmName);
            publicKeyBytes = hexToBytes(publicKeyText);
            keyNames = new ArrayList();
            properties = new Properties();
            ClassLoader loader = createClassLoader();
            // Because URLClassLoader asks its parent first, the resource comes from this class's
            // own loader if present there, and otherwise from the collected jars.
            loadProperties(loader);
        } catch (Throwable ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * appCode and ownerCode are never read; the result depends only on the singleton's properties.
     */
    static boolean checkLicense(String licensePath, String appCode, String ownerCode)
    {
        LicenseChecker checker = null;
        if (instance == null)
        {
            try
            {
                instance = new LicenseChecker();
            } catch (Throwable t)
            {
                return false;
            }
        }
        checker = instance;
        boolean valid = checker.isValidLicense();
        if (!valid)
        {
            return false;
        }
        // a valid license is still rejected when its properties match one of the listed values
        return !isAuthorizedHost();
    }

    /**
     * A missing or blank signature fails before any cryptographic work; bad hex, a failed check or
     * any thrown error also yields false instead of propagating.
     */
    private boolean isValidLicense()
    {
        String signature = getSignatureText();
        if (signature == null)
        {
            return false;
        }
        if (signature.trim().length() == 0)
        {
            return false;
        }
        boolean validSignature = false;
        try
        {
            String propsText = buildPropertiesText();
            byte[] signatureBytes = hexToBytes(signature);
            validSignature = verifySignature(propsText, signatureBytes, publicKeyBytes);
            if (!validSignature)
            {
                return false;
            }
            // The expiry is checked only after the signature holds, and zero days still passes,
            // since only negative values fail.
            int remainingDays = getRemainingDays();
            if (remainingDays < 0)
            {
                return false;
            }
            return true;
        } catch (Throwable t)
        {
            return false;
        }
    }

    /**
     * Returns -1 when the checker can't be built, the same value a missing expiry gives, so
     * callers can't tell those cases apart.
     */
    static int getRemainingDays()
    {
        if (instance == null)
        {
            try
            {
                instance = new LicenseChecker();
            } catch (Throwable t)
            {
                return -1;
            }
        }
        LicenseChecker checker = instance;
        return checker.calculateRemainingDays();
    }

    private int calculateRemainingDays()
    {
        // A missing expiry gives -1 and a blank one gives 0; a value containing the strings[20]
        // text also gives 0 without being parsed.
        int remainingDays = 0;
        String expiry = getExpiryText();
        if (expiry == null)
        {
            return -1;
        }
        if (expiry.trim().length() == 0)
        {
            return remainingDays;
        }
        int inPropertyId = expiry.indexOf(strings[20]);
        if (inPropertyId == -1)
        {
            Date expiryDate = parseDate(expiry);
            long expiryMillis = expiryDate.getTime();
            long currentMillis = System.currentTimeMillis();
            long timeDiff = expiryMillis - currentMillis;
            // Division truncates toward zero before 1 is added. So 36 hours ahead gives 1 + 1 = 2,
            // 10 hours past gives 1 + 0 = 1, and 36 hours past gives 1 + (-1) = 0; the result
            // turns negative only once the expiry is two full days past.
            remainingDays = 1 + (int)(timeDiff / 86400000L);
        }
        return remainingDays;
    }

    /**
     * Gives an empty string if the checker can't be built, but null for an absent key; appCode and
     * ownerCode are ignored.
     */
    static String getProperty(String appCode, String ownerCode, String propertyName)
    {
        if (instance == null)
        {
            try
            {
                instance = new LicenseChecker();
            } catch (Throwable t)
            {
                return "";
            }
        }
        LicenseChecker checker = instance;
        return checker.properties.getProperty(propertyName);
    }

    /**
     * Reads two characters per byte, high nibble first, from 0-9, a-f or A-F, so "7F" gives 7 × 16
     * + 15 = 127. An odd length or any other character throws IllegalArgumentException.
     */
    private byte[] hexToBytes(String hexString)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int index = 0;
        while (index < hexString.length())
        {
            char digit1 = hexString.charAt(index);
            if (index + 1 >= hexString.length())
                throw new IllegalArgumentException();
            char digit2 = hexString.charAt(index + 1);
            byte octet = 0;
            if ((digit1 >= 48) && (digit1 <= 57))
            {
                octet += (digit1 - 48) * 16;
            } else if ((digit1 >= 97) && (digit1 <= 102))
            {
                octet += ((digit1 - 97) + 10) * 16;
            } else if ((digit1 >= 65) && (digit1 <= 70))
            {
                octet += ((digit1 - 65) + 10) * 16;
            } else
                throw new IllegalArgumentException();
            if ((digit2 >= 48) && (digit2 <= 57))
            {
                octet += digit2 - 48;
            } else if ((digit2 >= 97) && (digit2 <= 102))
            {
                octet += (digit2 - 97) + 10;
            } else if ((digit2 >= 65) && (digit2 <= 70))
            {
                octet += (digit2 - 65) + 10;
            } else
                throw new IllegalArgumentException();
            // octet is a byte, so "C8" wraps to -56, and write keeps only the low eight bits,
            // which restores 0xC8.
            out.write(octet);
            index += 2;
        }
        return out.toByteArray();
    }

    private boolean verifySignature(String data, byte[] signatureBytes, byte[] publicKeyBytes)
            throws GeneralSecurityException
    {
        Signature sig = Signature.getInstance(algorithmName);
        PublicKey publicKey = decodePublicKey(publicKeyBytes);
        sig.initVerify(publicKey);
        // getBytes uses the platform default charset, so property text outside ASCII may produce
        // different bytes on different systems.
        sig.update(data.getBytes());
        return sig.verify(signatureBytes);
    }

    /**
     * Tries the strings[1] pattern first and then strings[0]; if both fail, both stack traces are
     * printed and null is returned.
     */
    private Date parseDate(String text)
    {
        Date date = null;
        try
        {
            SimpleDateFormat formatter = new SimpleDateFormat(strings[1]);
            date = formatter.parse(text);
        } catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                SimpleDateFormat formatter = new SimpleDateFormat(strings[0]);
                date = formatter.parse(text);
            } catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
        return date;
    }

    private PublicKey decodePublicKey(byte[] publicKeyBytes) throws InvalidKeySpecException
    {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyBytes);
        // keyFactory is set in the constructor before any verification can run, and the key is
        // decoded again on every call.
        return keyFactory.generatePublic(spec);
    }

    /**
     * Parses lines by hand without escapes or continuation lines. Text before the first '='
     * becomes the trimmed key and the rest the trimmed value; a line without '=', or starting with
     * it, becomes a whole key with an empty value, so "=x" yields key "=x".
     */
    private void loadProperties(ClassLoader loader) throws IOException
    {
        InputStream in = loader.getResourceAsStream(resourceName);
        if (in == null)
        {
            throw new IOException(strings[21]);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null)
        {
            // lines starting with '#' or '!' are comments
            if (line.trim().indexOf('#') == 0)
                continue;
            if (line.trim().indexOf('!') == 0)
                continue;
            int equalsPos = line.indexOf('=');
            String name;
            String value;
            if (equalsPos > 0)
            {
                name = line.substring(0, equalsPos).trim();
                value = line.substring(equalsPos + 1).trim();
            } else
            {
                name = line.trim();
                value = "";
            }
            // A blank line adds an empty key here, which buildPropertiesText later skips.
            keyNames.add(name);
            properties.setProperty(name, value);
        }
        in.close();
    }

    /**
     * Produces name=value plus a newline for each recorded key. A key appearing twice is emitted
     * twice with its last value, so lines a=1 and a=2 produce "a=2\na=2\n"; the signer must build
     * the same text.
     */
    private String buildPropertiesText()
    {
        StringBuffer builder = new StringBuffer();
        Iterator keyIterator = keyNames.iterator();
        while (keyIterator.hasNext())
        {
            String name = (String)keyIterator.next();
            if (name.length() == 0)
                continue;
            boolean isSignatureKey = name.equals(signatureKey);
            if (!isSignatureKey)
            {
                builder.append(name).append('=').append(properties.getProperty(name)).append('\n');
            }
        }
        propertiesText = builder.toString();
        return propertiesText;
    }

    private String getExpiryText()
    {
        return properties.getProperty(expiryKey);
    }

    private String getSignatureText()
    {
        return properties.getProperty(signatureKey);
    }

    /**
     * Starts from the working directory, which is what an empty path canonicalizes to. When the
     * strings[18] path is absent and strings[17] exists, strings[16] is used instead; a
     * canonicalization error falls back to the empty path.
     */
    private File getBaseDirectory()
    {
        File baseDir = new File("");
        File classesDir = new File(strings[18]);
        if (!classesDir.exists())
        {
            classesDir = new File(strings[17]);
            if (classesDir.exists())
            {
                baseDir = new File(strings[16]);
            }
        }
        try
        {
            return baseDir.getCanonicalFile();
        } catch (IOException e)
        {
            return new File("");
        }
    }

    /**
     * Collects readable regular files whose names start with strings[13], first from the base
     * directory and then from its strings[12] subdirectory, as URLs for a child of this class's
     * loader.
     */
    private ClassLoader createClassLoader()
    {
        File baseDir = getBaseDirectory();
        File[] dirFiles = baseDir.listFiles();
        File[] libFiles = new File(baseDir, strings[12]).listFiles();
        // Only when both listings are empty is this class's own loader returned unchanged.
        if (libFiles.length == 0)
        {
            if (dirFiles.length == 0)
                return getClass().getClassLoader();
        }
        ArrayList urlList = new ArrayList();
        for (int i = 0; i < dirFiles.length; ++i)
        {
            File file = dirFiles[i];
            if (file.canRead() && !file.isDirectory())
            {
                boolean isLibrary = file.getName().startsWith(strings[13]);
                if (isLibrary)
                {
                    try
                    {
                        URL url = file.toURL();
                        urlList.add(url);
                    } catch (MalformedURLException e)
                    {
                    }
                }
            }
        }
        for (int i = 0; i < libFiles.length; ++i)
        {
            File file = libFiles[i];
            if (file.canRead() && !file.isDirectory())
            {
                boolean isLibrary = file.getName().startsWith(strings[13]);
                if (isLibrary)
                {
                    try
                    {
                        URL url = file.toURL();
                        urlList.add(url);
                    } catch (MalformedURLException e)
                    {
                    }
                }
            }
        }
        URL[] urls = new URL[urlList.size()];
        for (int i = 0; i < urls.length; ++i)
        {
            urls[i] = (URL)urlList.get(i);
        }
        return new URLClassLoader(urls, getClass().getClassLoader());
    }

    /**
     * Returns true when the strings[9] property equals one of three listed values, or when the
     * strings[7] property, the same key as signatureKey, equals one of five; checkLicense turns
     * true into rejection. An absent property is null and equals none of them.
     */
    private static boolean isAuthorizedHost()
    {
        String[] allowedHostsA = { strings[4], strings[11], strings[10] };
        String[] allowedHostsB = { strings[5], strings[8], strings[6], strings[2],
                strings[3] };

        String hostA = getProperty(null, null, strings[9]);
        String hostB = getProperty(null, null, strings[7]);
        for (int i = 0; i < allowedHostsA.length; ++i)
        {
            boolean ok = allowedHostsA[i].equals(hostA);
            if (ok)
                return true;
        }
        for (int i = 0; i < allowedHostsB.length; ++i)
        {
            boolean ok = allowedHostsB[i].equals(hostB);
            if (ok)
                return true;
        }
        return false;
    }

    // reverses the XOR encoding of the stored strings
    private static String decode(String encoded)
    {
        // The XOR key repeats every five positions as 10, 80, 80, 15, 123, and applying it twice
        // restores the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes equal decoded strings share a single instance.
        return new String(chars).intern();
    }

    static
    {
        // All 22 entries are assigned here, and publicKeyText first, because it is final and the
        // constructor's hexToBytes call needs it.
        String[] data = new String[22];
        publicKeyText = decode("");
        data[0] = decode("");
        data[1] = decode("");
        data[2] = decode("");
        data[3] = decode("");
        data[4] = decode("");
        data[5] = decode("");
        data[6] = decode("");
        data[7] = decode("");
        data[8] = decode("");
        data[9] = decode("");
        data[10] = decode("");
        data[11] = decode("");
        data[12] = decode("");
        data[13] = decode("");
        data[14] = decode("");
        data[15] = decode("");
        data[16] = decode("");
        data[17] = decode("");
        data[18] = decode("");
        data[19] = decode("");
        data[20] = decode("");
        data[21] = decode("");
        strings = data;
    }
}
