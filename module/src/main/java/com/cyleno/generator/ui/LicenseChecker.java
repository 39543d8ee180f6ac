/*
 * Decides whether the program may run by loading a key=value license resource, verifying its
 * signature against an embedded public key, checking its expiry date and comparing selected values
 * with built-in revocation lists. A static initializer first decodes the text table that supplies
 * the resource name, property keys, date patterns, algorithm name, directory names and revocation
 * values. The static entry points isLicensed, daysRemaining and getProperty lazily build one
 * shared instance, whose constructor prepares the key objects and reads the license through a
 * class loader built over files in a base directory. isLicensed then combines isSignatureValid,
 * which checks the signature over the re-serialized properties and the days left, with isRevoked.
 * Many branches act only when GeneratorTicketStreamProviderDlg.mode is 0.
 */
package com.cyleno.generator.ui;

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

class LicenseChecker
{

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000; computeDaysRemaining divides by the equal long
     * literal.
     */
    private static final int MILLIS_PER_DAY = 86400000;
    /**
     * Hex text of the X.509-encoded public key, decoded by the static initializer and turned into
     * bytes by hexToBytes in the constructor; it must have an even number of hex digits or
     * construction fails.
     */
    private static final String encodedKey;

    /**
     * This is the only instance of this class.
     */
    private static LicenseChecker instance;

    /**
     * Decoded text table filled once by the static initializer; members read fixed slots by index,
     * so the slot order written there is a contract with every reader below.
     */
    private static String[] strings;

    /**
     * The public key needed for signature verification. This is the public key in X.509 encoded form.
     */
    private byte publicKeyBytes[];

    /**
     * The algorithm used for the keys and the signature.
     */
    private final String keyAlgorithm = com.cyleno.generator.ui.LicenseChecker.strings[8];

    /**
     * Key pair generator; it is initialized but not used for verification.
     */
    private KeyPairGenerator keyPairGenerator;

    /**
     * Builds the public key for checking the signature on the license file.
     */
    private KeyFactory keyFactory;

    /**
     * Decodes each stored literal by XORing every character with a repeating five-entry key,
     * interns the result and stores it, first into encodedKey and then into table slots 0 to 21,
     * finally publishing the array as strings.
     */
    static
    {
        String[] s = new String[22];
        char c[] = "".toCharArray();
        int l = c.length;
        char ac1[] = c;
        // The key entry is picked by position modulo 5: index 7 uses entry 7 % 5 = 2, the '^'
        // value, and index 10 wraps back to entry 0; because XOR undoes itself, running the same
        // loop over plain text yields the stored form.
        for (int i = 0; l > i; i++)
        {
            char c3 = ac1[i];
            char c1;
            switch (i % 5)
            {
                case 0:
                    c1 = '\030';
                    break;

                case 1:
                    c1 = '\003';
                    break;

                case 2:
                    c1 = '^';
                    break;

                case 3:
                    c1 = '5';
                    break;

                default:
                    c1 = '=';
                    break;
            }
            ac1[i] = (char) (c3 ^ c1);
        }

        String s1 = (new String(ac1)).intern();
        l = ac1.length;
        encodedKey = s1;
        // Each block below repeats the same decoding for the next slot; the slot a member reads,
        // such as 8 for the algorithm name, is fixed by this order, so inserting or reordering
        // blocks shifts every consumer.
        c = "".toCharArray();
        l = c.length;
        char ac2[] = c;
        for (int j = 0; l > j; j++)
        {
            char c7 = ac2[j];
            char c4;
            switch (j % 5)
            {
                case 0:
                    c4 = '\030';
                    break;

                case 1:
                    c4 = '\003';
                    break;

                case 2:
                    c4 = '^';
                    break;

                case 3:
                    c4 = '5';
                    break;

                default:
                    c4 = '=';
                    break;
            }
            ac2[j] = (char) (c7 ^ c4);
        }

        String s2 = (new String(ac2)).intern();
        l = ac2.length;
        s[0] = s2;
        c = "".toCharArray();
        l = c.length;
        char ac3[] = c;
        for (int k = 0; l > k; k++)
        {
            char c8 = ac3[k];
            char c5;
            switch (k % 5)
            {
                case 0:
                    c5 = '\030';
                    break;

                case 1:
                    c5 = '\003';
                    break;

                case 2:
                    c5 = '^';
                    break;

                case 3:
                    c5 = '5';
                    break;

                default:
                    c5 = '=';
                    break;
            }
            ac3[k] = (char) (c8 ^ c5);
        }

        String s3 = (new String(ac3)).intern();
        l = ac3.length;
        s[1] = s3;
        c = "".toCharArray();
        l = c.length;
        char ac4[] = c;
        for (int i1 = 0; l > i1; i1++)
        {
            char c9 = ac4[i1];
            char c6;
            switch (i1 % 5)
            {
                case 0:
                    c6 = '\030';
                    break;

                case 1:
                    c6 = '\003';
                    break;

                case 2:
                    c6 = '^';
                    break;

                case 3:
                    c6 = '5';
                    break;

                default:
                    c6 = '=';
                    break;
            }
            ac4[i1] = (char) (c9 ^ c6);
        }

        String s4 = (new String(ac4)).intern();
        l = ac4.length;
        s[2] = s4;
        c = "".toCharArray();
        l = c.length;
        char ac5[] = c;
        for (int j1 = 0; l > j1; j1++)
        {
            char c10 = ac5[j1];
            char c11;
            switch (j1 % 5)
            {
                case 0:
                    c11 = '\030';
                    break;

                case 1:
                    c11 = '\003';
                    break;

                case 2:
                    c11 = '^';
                    break;

                case 3:
                    c11 = '5';
                    break;

                default:
                    c11 = '=';
                    break;
            }
            ac5[j1] = (char) (c10 ^ c11);
        }

        String s5 = (new String(ac5)).intern();
        l = ac5.length;
        s[3] = s5;
        c = "".toCharArray();
        l = c.length;
        char ac6[] = c;
        for (int k1 = 0; l > k1; k1++)
        {
            char c12 = ac6[k1];
            char c13;
            switch (k1 % 5)
            {
                case 0:
                    c13 = '\030';
                    break;

                case 1:
                    c13 = '\003';
                    break;

                case 2:
                    c13 = '^';
                    break;

                case 3:
                    c13 = '5';
                    break;

                default:
                    c13 = '=';
                    break;
            }
            ac6[k1] = (char) (c12 ^ c13);
        }

        String s6 = (new String(ac6)).intern();
        l = ac6.length;
        s[4] = s6;
        c = "".toCharArray();
        l = c.length;
        char ac7[] = c;
        for (int l1 = 0; l > l1; l1++)
        {
            char c14 = ac7[l1];
            char c15;
            switch (l1 % 5)
            {
                case 0:
                    c15 = '\030';
                    break;

                case 1:
                    c15 = '\003';
                    break;

                case 2:
                    c15 = '^';
                    break;

                case 3:
                    c15 = '5';
                    break;

                default:
                    c15 = '=';
                    break;
            }
            ac7[l1] = (char) (c14 ^ c15);
        }

        String s7 = (new String(ac7)).intern();
        l = ac7.length;
        s[5] = s7;
        c = "".toCharArray();
        l = c.length;
        char ac8[] = c;
        for (int i2 = 0; l > i2; i2++)
        {
            char c16 = ac8[i2];
            char c17;
            switch (i2 % 5)
            {
                case 0:
                    c17 = '\030';
                    break;

                case 1:
                    c17 = '\003';
                    break;

                case 2:
                    c17 = '^';
                    break;

                case 3:
                    c17 = '5';
                    break;

                default:
                    c17 = '=';
                    break;
            }
            ac8[i2] = (char) (c16 ^ c17);
        }

        String s8 = (new String(ac8)).intern();
        l = ac8.length;
        s[6] = s8;
        c = "".toCharArray();
        l = c.length;
        char ac9[] = c;
        for (int j2 = 0; l > j2; j2++)
        {
            char c18 = ac9[j2];
            char c19;
            switch (j2 % 5)
            {
                case 0:
                    c19 = '\030';
                    break;

                case 1:
                    c19 = '\003';
                    break;

                case 2:
                    c19 = '^';
                    break;

                case 3:
                    c19 = '5';
                    break;

                default:
                    c19 = '=';
                    break;
            }
            ac9[j2] = (char) (c18 ^ c19);
        }

        String s9 = (new String(ac9)).intern();
        l = ac9.length;
        s[7] = s9;
        c = "".toCharArray();
        l = c.length;
        char ac10[] = c;
        for (int k2 = 0; l > k2; k2++)
        {
            char c20 = ac10[k2];
            char c21;
            switch (k2 % 5)
            {
                case 0:
                    c21 = '\030';
                    break;

                case 1:
                    c21 = '\003';
                    break;

                case 2:
                    c21 = '^';
                    break;

                case 3:
                    c21 = '5';
                    break;

                default:
                    c21 = '=';
                    break;
            }
            ac10[k2] = (char) (c20 ^ c21);
        }

        String s10 = (new String(ac10)).intern();
        l = ac10.length;
        s[8] = s10;
        c = "".toCharArray();
        l = c.length;
        char ac11[] = c;
        for (int l2 = 0; l > l2; l2++)
        {
            char c22 = ac11[l2];
            char c23;
            switch (l2 % 5)
            {
                case 0:
                    c23 = '\030';
                    break;

                case 1:
                    c23 = '\003';
                    break;

                case 2:
                    c23 = '^';
                    break;

                case 3:
                    c23 = '5';
                    break;

                default:
                    c23 = '=';
                    break;
            }
            ac11[l2] = (char) (c22 ^ c23);
        }

        String s11 = (new String(ac11)).intern();
        l = ac11.length;
        s[9] = s11;
        c = "".toCharArray();
        l = c.length;
        char ac12[] = c;
        for (int i3 = 0; l > i3; i3++)
        {
            char c24 = ac12[i3];
            char c25;
            switch (i3 % 5)
            {
                case 0:
                    c25 = '\030';
                    break;

                case 1:
                    c25 = '\003';
                    break;

                case 2:
                    c25 = '^';
                    break;

                case 3:
                    c25 = '5';
                    break;

                default:
                    c25 = '=';
                    break;
            }
            ac12[i3] = (char) (c24 ^ c25);
        }

        String s12 = (new String(ac12)).intern();
        l = ac12.length;
        s[10] = s12;
        c = "".toCharArray();
        l = c.length;
        char ac13[] = c;
        for (int j3 = 0; l > j3; j3++)
        {
            char c26 = ac13[j3];
            char c27;
            switch (j3 % 5)
            {
                case 0:
                    c27 = '\030';
                    break;

                case 1:
                    c27 = '\003';
                    break;

                case 2:
                    c27 = '^';
                    break;

                case 3:
                    c27 = '5';
                    break;

                default:
                    c27 = '=';
                    break;
            }
            ac13[j3] = (char) (c26 ^ c27);
        }

        String s13 = (new String(ac13)).intern();
        l = ac13.length;
        s[11] = s13;
        c = "".toCharArray();
        l = c.length;
        char ac14[] = c;
        for (int k3 = 0; l > k3; k3++)
        {
            char c28 = ac14[k3];
            char c29;
            switch (k3 % 5)
            {
                case 0:
                    c29 = '\030';
                    break;

                case 1:
                    c29 = '\003';
                    break;

                case 2:
                    c29 = '^';
                    break;

                case 3:
                    c29 = '5';
                    break;

                default:
                    c29 = '=';
                    break;
            }
            ac14[k3] = (char) (c28 ^ c29);
        }

        String s14 = (new String(ac14)).intern();
        l = ac14.length;
        s[12] = s14;
        c = "".toCharArray();
        l = c.length;
        char ac15[] = c;
        for (int l3 = 0; l > l3; l3++)
        {
            char c30 = ac15[l3];
            char c31;
            switch (l3 % 5)
            {
                case 0:
                    c31 = '\030';
                    break;

                case 1:
                    c31 = '\003';
                    break;

                case 2:
                    c31 = '^';
                    break;

                case 3:
                    c31 = '5';
                    break;

                default:
                    c31 = '=';
                    break;
            }
            ac15[l3] = (char) (c30 ^ c31);
        }

        String s15 = (new String(ac15)).intern();
        l = ac15.length;
        s[13] = s15;
        c = "".toCharArray();
        l = c.length;
        char ac16[] = c;
        for (int i4 = 0; l > i4; i4++)
        {
            char c32 = ac16[i4];
            char c33;
            switch (i4 % 5)
            {
                case 0:
                    c33 = '\030';
                    break;

                case 1:
                    c33 = '\003';
                    break;

                case 2:
                    c33 = '^';
                    break;

                case 3:
                    c33 = '5';
                    break;

                default:
                    c33 = '=';
                    break;
            }
            ac16[i4] = (char) (c32 ^ c33);
        }

        String s16 = (new String(ac16)).intern();
        l = ac16.length;
        s[14] = s16;
        c = "".toCharArray();
        l = c.length;
        char ac17[] = c;
        for (int j4 = 0; l > j4; j4++)
        {
            char c34 = ac17[j4];
            char c35;
            switch (j4 % 5)
            {
                case 0:
                    c35 = '\030';
                    break;

                case 1:
                    c35 = '\003';
                    break;

                case 2:
                    c35 = '^';
                    break;

                case 3:
                    c35 = '5';
                    break;

                default:
                    c35 = '=';
                    break;
            }
            ac17[j4] = (char) (c34 ^ c35);
        }

        String s17 = (new String(ac17)).intern();
        l = ac17.length;
        s[15] = s17;
        c = "".toCharArray();
        l = c.length;
        char ac18[] = c;
        for (int k4 = 0; l > k4; k4++)
        {
            char c36 = ac18[k4];
            char c37;
            switch (k4 % 5)
            {
                case 0:
                    c37 = '\030';
                    break;

                case 1:
                    c37 = '\003';
                    break;

                case 2:
                    c37 = '^';
                    break;

                case 3:
                    c37 = '5';
                    break;

                default:
                    c37 = '=';
                    break;
            }
            ac18[k4] = (char) (c36 ^ c37);
        }

        String s18 = (new String(ac18)).intern();
        l = ac18.length;
        s[16] = s18;
        c = "".toCharArray();
        l = c.length;
        char ac19[] = c;
        for (int l4 = 0; l > l4; l4++)
        {
            char c38 = ac19[l4];
            char c39;
            switch (l4 % 5)
            {
                case 0:
                    c39 = '\030';
                    break;

                case 1:
                    c39 = '\003';
                    break;

                case 2:
                    c39 = '^';
                    break;

                case 3:
                    c39 = '5';
                    break;

                default:
                    c39 = '=';
                    break;
            }
            ac19[l4] = (char) (c38 ^ c39);
        }

        String s19 = (new String(ac19)).intern();
        l = ac19.length;
        s[17] = s19;
        c = "".toCharArray();
        l = c.length;
        char ac20[] = c;
        for (int i5 = 0; l > i5; i5++)
        {
            char c40 = ac20[i5];
            char c41;
            switch (i5 % 5)
            {
                case 0:
                    c41 = '\030';
                    break;

                case 1:
                    c41 = '\003';
                    break;

                case 2:
                    c41 = '^';
                    break;

                case 3:
                    c41 = '5';
                    break;

                default:
                    c41 = '=';
                    break;
            }
            ac20[i5] = (char) (c40 ^ c41);
        }

        String s20 = (new String(ac20)).intern();
        l = ac20.length;
        s[18] = s20;
        c = "".toCharArray();
        l = c.length;
        char ac21[] = c;
        for (int j5 = 0; l > j5; j5++)
        {
            char c42 = ac21[j5];
            char c43;
            switch (j5 % 5)
            {
                case 0:
                    c43 = '\030';
                    break;

                case 1:
                    c43 = '\003';
                    break;

                case 2:
                    c43 = '^';
                    break;

                case 3:
                    c43 = '5';
                    break;

                default:
                    c43 = '=';
                    break;
            }
            ac21[j5] = (char) (c42 ^ c43);
        }

        String s21 = (new String(ac21)).intern();
        l = ac21.length;
        s[19] = s21;
        c = "".toCharArray();
        l = c.length;
        char ac22[] = c;
        for (int k5 = 0; l > k5; k5++)
        {
            char c44 = ac22[k5];
            char c45;
            switch (k5 % 5)
            {
                case 0:
                    c45 = '\030';
                    break;

                case 1:
                    c45 = '\003';
                    break;

                case 2:
                    c45 = '^';
                    break;

                case 3:
                    c45 = '5';
                    break;

                default:
                    c45 = '=';
                    break;
            }
            ac22[k5] = (char) (c44 ^ c45);
        }

        String s22 = (new String(ac22)).intern();
        l = ac22.length;
        s[20] = s22;
        c = "".toCharArray();
        l = c.length;
        char ac23[] = c;
        for (int l5 = 0; l > l5; l5++)
        {
            char c46 = ac23[l5];
            char c47;
            switch (l5 % 5)
            {
                case 0:
                    c47 = '\030';
                    break;

                case 1:
                    c47 = '\003';
                    break;

                case 2:
                    c47 = '^';
                    break;

                case 3:
                    c47 = '5';
                    break;

                default:
                    c47 = '=';
                    break;
            }
            ac23[l5] = (char) (c46 ^ c47);
        }

        String s23 = (new String(ac23)).intern();
        l = ac23.length;
        s[21] = s23;

        // Only now does the shared field see the finished table, after all 22 slots are filled.
        strings = s;
    }

    /**
     * A constructor that initializes the needed objects.
     */
    private LicenseChecker()
    {

        try
        {
            // Every step here runs inside one try, so an unknown algorithm, a bad hex key or a
            // missing license resource all surface as the RuntimeException thrown below.
            keyPairGenerator = KeyPairGenerator.getInstance(keyAlgorithm);

            SecureRandom random = new SecureRandom();

            // Seeds a second SecureRandom with 8 bytes drawn from the first and sets a 1024-bit
            // key size.
            keyPairGenerator.initialize(1024, new SecureRandom(random
                    .generateSeed(8)));

            keyFactory = KeyFactory.getInstance(keyAlgorithm);

            // Get the public key to use in later verification.
            publicKeyBytes = hexToBytes(encodedKey);

            // Both collections must exist before loadProperties fills them; instance field
            // initializers have already set resourceName, so the lookup below has its name.
            propertyNames = new ArrayList();
            properties = new Properties();

            // Read the properties of the license file.
            loadProperties(createClassLoader());
        } catch (Throwable t)
        {

            // Wrapping in RuntimeException lets the static callers catch one Throwable and map it
            // to their own failure value, leaving instance null so the next call tries again.
            throw new RuntimeException(t);
        }

        return;
    }

    /**
     * Returns true if the signature of the license file is valid, the license has not expired and it is not revoked.
     */
    static boolean isLicensed(List displayStatement, String errorMessage)
    {

        // Lazy creation happens only when mode is 0; a failed constructor returns false here and
        // leaves instance null.
        if (GeneratorTicketStreamProviderDlg.mode == 0)
        {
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
        }

        // The signature and expiry are checked before revocation, so isRevoked only runs for a
        // license that already verified.
        boolean temp = instance.isSignatureValid();
        if (GeneratorTicketStreamProviderDlg.mode == 0)
        {
            if (temp)
            {
                temp = isRevoked();
                if (GeneratorTicketStreamProviderDlg.mode == 0)
                {
                    // True only when the signature is valid, the days left are not negative and no
                    // revocation value matched; every other path in mode 0 reaches the assignment
                    // to false.
                    if (!temp)
                        return true;
                }
            }

            temp = false;
        }

        // With mode not 0 the raw result of isSignatureValid is returned unchanged.
        return temp;
    }

    /**
     * Checks whether the signature is valid and the license has not expired.
     *
     * @return true if the signature is valid and the license has not expired
     */
    private boolean isSignatureValid()
    {

        String signature = getSignature();
        if (GeneratorTicketStreamProviderDlg.mode == 0)
        {
            // A missing or blank signature fails at once without touching the key objects.
            if (signature == null)
                return false;

            if (0 == signature.trim().length())
                return false;

            boolean temp;
            try
            {
                // Any exception here, such as odd-length or non-hex signature text rejected by
                // hexToBytes or a key the factory cannot decode, counts as an invalid signature.
                temp = verify(buildSignedContent(), hexToBytes(signature),
                        publicKeyBytes);
            } catch (Throwable t)
            {

                return false;
            }

            try
            {
                if (!temp)
                    return false;

                // Goes through the static daysRemaining, so it reads the shared instance; a null
                // expiry gives -1 and fails, while a date that neither pattern parses makes
                // computeDaysRemaining throw, which the catch below also turns into false.
                if (daysRemaining() < 0)
                    return false;
            } catch (Throwable t)
            {

                return false;
            }
            return true;
        }
        // Outside mode 0 the result depends only on whether the signature text has an odd length.
        return (signature.length() & 1) != 0;
    }

    /**
     * Returns how many days remain until expiration, or -1 if the license could not be read.
     */
    static int daysRemaining()
    {

        // Same lazy creation as isLicensed; -1 on a failed constructor matches the value
        // computeDaysRemaining uses for a missing expiry.
        if (GeneratorTicketStreamProviderDlg.mode == 0)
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
        }
        return instance.computeDaysRemaining();
    }

    /**
     * Returns the number of days until the date the user has to renew his software.
     */
    private int computeDaysRemaining()
    {

        String s = getExpiryDate();
        if (GeneratorTicketStreamProviderDlg.mode == 0)
        {
            // Absent expiry gives -1, which isSignatureValid treats as expired.
            if (s == null)
                return -1;

            // A blank value yields 0, which still passes the daysRemaining() < 0 test.
            if (0 == s.trim().length())
                return 0;

            // A value containing this marker is not parsed as a date and counts as 0 days left
            if (s.indexOf(com.cyleno.generator.ui.LicenseChecker.strings[9]) == -1)
            {
                // Division truncates toward zero before the 1 is added: an expiry 36 h ahead gives
                // 129,600,000 / 86,400,000 = 1, so 2 days; 12 h past gives 0, so 1; 36 h past
                // gives -1, so 0; only from 48 h past (-2, so -1) does the check fail. parseDate
                // returning null throws here.
                return 1 + (int) ((parseDate(s).getTime() - System
                        .currentTimeMillis()) / 86400000L);
            }

            return 0;
        }

        // Outside mode 0 the length of the expiry text is returned instead of a day count.
        return s.length();
    }

    /**
     * Gets the license property.
     *
     * @param key the name of property to get
     * @return the property's value (if the value was read from the license file)
     */
    static String getProperty(String key, List list)
    {

        // Lazy creation as in isLicensed; a failed constructor yields an empty string, not null.
        if (GeneratorTicketStreamProviderDlg.mode == 0)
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
        }
        // Properties.getProperty returns null for a key absent from the license, which isRevoked
        // relies on, since equals against null is false.
        return instance.properties.getProperty(key);
    }

    /**
     * Converts a string of hexadecimal digits to bytes. Every two hex digits are one byte, so the input string must
     * have an even number of characters.
     */
    private byte[] hexToBytes(String s)
    {

        // An empty input produces an empty array; each pair of characters yields exactly one
        // output byte.
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();

        for (int i = 0; i < s.length();)
        {

            char c1 = s.charAt(i);

            // An odd trailing digit is rejected rather than ignored.
            if (i + 1 >= s.length())
                throw new IllegalArgumentException();

            char c2 = s.charAt(i + 1);

            byte decodedByte = 0;

            // The first digit supplies the high four bits: for "7F", '7' gives 7 × 16 = 112 and
            // 'F' adds 15, giving 127.
            if (c1 >= '0' && c1 <= '9')
                decodedByte += (c1 - 48) * 16;
            else if (c1 >= 'a' && c1 <= 'f')
                decodedByte += (c1 - 97 + 10) * 16;
            else if (c1 >= 'A' && c1 <= 'F')
                decodedByte = (byte) (decodedByte + (c1 - 65 + 10) * 16);
            else
                throw new IllegalArgumentException();

            if (c2 >= '0' && c2 <= '9')
                decodedByte += c2 - 48;
            else if (c2 >= 'a' && c2 <= 'f')
                decodedByte += c2 - 97 + 10;
            else if (c2 >= 'A' && c2 <= 'F')
                decodedByte = (byte) (decodedByte + (c2 - 65 + 10));
            else
                throw new IllegalArgumentException();

            // write takes an int and keeps only the low eight bits, so the negative byte from "a0"
            // is written as 0xA0.
            byteOutput.write(decodedByte);
            i += 2;
        }

        return byteOutput.toByteArray();
    }

    /**
     * Indicates whether a signature is a valid for file contents.
     *
     * @param contents       the file contents
     * @param signatureBytes the signature of the contents as an array of bytes
     * @param publicKeyBytes the public key as encoded according to the X.509 standard
     * @return whether the signature on the license file is valid
     */
    private boolean verify(String contents, byte[] signatureBytes,
                           byte[] publicKeyBytes) throws GeneralSecurityException
    {

        // The same algorithm name as the key factory; a mismatch with the license signer makes
        // verify return false or throw.
        Signature signature = Signature.getInstance(keyAlgorithm);
        PublicKey key = toPublicKey(publicKeyBytes);

        signature.initVerify(key);
        // getBytes uses the platform default charset, so non-ASCII values verify only where the
        // signer encoded the text the same way.
        signature.update(contents.getBytes());

        return signature.verify(signatureBytes);
    }

    /**
     * Returns the date for a specified string.
     */
    private Date parseDate(String s)
    {

        Date date = null;
        try
        {
            // Tries the pattern in slot 4 first and falls back to slot 5;
            // SimpleDateFormat.parse(String) reads from the start of the text and may ignore
            // trailing characters.
            date = (new SimpleDateFormat(com.cyleno.generator.ui.LicenseChecker.strings[4])).parse(s);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            try
            {
                date = (new SimpleDateFormat(com.cyleno.generator.ui.LicenseChecker.strings[5])).parse(s);
            } catch (Exception _ex)
            {
                _ex.printStackTrace();
            }

        }
        // Null when both patterns fail; the stack traces go to standard error and callers get no
        // other signal.
        return date;
    }

    /**
     * Returns a public key for a set of bytes.
     *
     * @param encoded an array of bytes representing a public key as encoded by an X.509 standard
     * @return the public key for he encoded string
     */
    private PublicKey toPublicKey(byte[] encoded) throws InvalidKeySpecException
    {

        X509EncodedKeySpec x509EncodedPublicKey = new X509EncodedKeySpec(encoded);

        // Needs keyFactory from the constructor; an encoding the factory rejects throws
        // InvalidKeySpecException, which isSignatureValid reports as an invalid signature.
        return keyFactory.generatePublic(x509EncodedPublicKey);
    }

    /**
     * Loads the properties from the license file; lines starting with '#' or '!' are skipped.
     *
     * @param classLoader a ClassLoader for loading the license file
     */
    private void loadProperties(ClassLoader classLoader) throws IOException
    {

        InputStream inputStream = null;
        // Resolved through the given loader, whose parent is searched first by URLClassLoader's
        // default delegation, so a resource of this name on the application class path wins over
        // the collected files.
        inputStream = classLoader.getResourceAsStream(resourceName);

        if (null == inputStream)
            throw new IOException(com.cyleno.generator.ui.LicenseChecker.strings[2]);

        // Decodes with the platform default charset; unlike Properties.load there are no escapes
        // or continuation lines, each physical line is one entry.
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));

        String inputLine;

        while ((inputLine = bufferedReader.readLine()) != null)
        {
            // The comment markers are tested after trimming, so indented comment lines are skipped
            // too.
            if (inputLine.trim().indexOf('#') == 0
                    || inputLine.trim().indexOf('!') == 0)
                continue;

            int index = inputLine.indexOf('=');
            String newKey;
            String value;

            // Splits at the first '=': "name = Foo=Bar" gives key "name" and value "Foo=Bar"; a
            // line starting with '=' has index 0 and, like a line with no '=', becomes a key
            // holding the whole trimmed line with an empty value.
            if (index > 0)
            {
                newKey = inputLine.substring(0, index).trim();
                value = inputLine.substring(index + 1).trim();
            } else
            {
                newKey = inputLine.trim();
                value = "";
            }

            // Names are kept in file order, blank lines included as empty names; a repeated name
            // is listed twice while properties keeps only its last value.
            propertyNames.add(newKey);
            properties.setProperty(newKey, value);
        }
        inputStream.close();

        return;
    }

    /**
     * Builds the contents of the file that were signed.
     *
     * @return the non-empty properties except the signature, one "name=value" line each
     */
    private String buildSignedContent()
    {

        // Rebuilds the text that was signed from the parsed entries, so the signer must have
        // produced exactly this form with trimmed names and values.
        StringBuffer content = new StringBuffer();

        for (Iterator i = propertyNames.iterator(); i.hasNext(); )
        {

            String propertyName = (String) i.next();
            // Blank lines from the file appear as empty names and are left out of the signed text.
            if (propertyName.length() == 0)
                continue;

            // The signature entry cannot sign itself, so it is excluded; this slot is the same one
            // getSignature and isRevoked read.
            if (propertyName.equals(com.cyleno.generator.ui.LicenseChecker.strings[7]))
                continue;

            // Example: lines "a=1", the signature line and "b = 2" give "a=1\nb=2\n"; a repeated
            // name is written once per occurrence, each time with its last value.
            content.append(propertyName).append('=').append(
                    properties.getProperty(propertyName)).append('\n');
        }
        // Keeps the last built text in the field as well as returning it.
        signedContent = content.toString();
        return signedContent;
    }

    /**
     * Gets the date from the license file.
     */
    private String getExpiryDate()
    {

        return properties.getProperty(expiryDateKey);
    }

    /**
     * Gets the signature from the license file.
     */
    private String getSignature()
    {

        return properties.getProperty(signatureKey);
    }

    /**
     * Gets the base directory.
     */
    private File getBaseDirectory()
    {

        // The empty path; its canonical form is the current working directory.
        File baseDir = new File("");
        File jarPath = new File(com.cyleno.generator.ui.LicenseChecker.strings[11]);

        if (GeneratorTicketStreamProviderDlg.mode == 0)
        {
            // When the path in slot 11 is missing but the one in slot 10 exists, the base becomes
            // the path in slot 12; otherwise it stays the working directory.
            if (!jarPath.exists())
            {
                jarPath = new File(com.cyleno.generator.ui.LicenseChecker.strings[10]);
                if (jarPath.exists())
                    baseDir = new File(com.cyleno.generator.ui.LicenseChecker.strings[12]);
            }

            try
            {
                // In mode 0 the returned value is always the canonical base directory chosen
                // above, replacing the probe path; an IOException yields the empty path instead.
                jarPath = baseDir.getCanonicalFile();
            } catch (IOException e)
            {
                return new File("");
            }
        }
        // Outside mode 0 the probe path from slot 11 is returned as given.
        return jarPath;
    }

    /**
     * Creates a class loader over the matching readable files in the base directory and its library directory.
     */
    private ClassLoader createClassLoader()
    {

        File baseDir = getBaseDirectory();
        // Candidates come from the base directory itself and its subdirectory named by slot 1.
        File classDirs[] = baseDir.listFiles();
        File libDirs[] = (new File(baseDir, com.cyleno.generator.ui.LicenseChecker.strings[1])).listFiles();

        // When neither directory has entries, the license is looked up through this class's own
        // loader only.
        if (libDirs.length == 0 && classDirs.length == 0)
            return getClass().getClassLoader();

        List<URL> urlList = new ArrayList();

        for (int i = 0; i < classDirs.length; i++)
        {

            // Only readable plain files are added; subdirectories are never searched.
            if (!classDirs[i].canRead() || classDirs[i].isDirectory())
                continue;

            // A file qualifies when its name begins with the prefix in slot 0; one whose URL
            // cannot be formed is silently skipped.
            if (classDirs[i].getName().startsWith(
                    com.cyleno.generator.ui.LicenseChecker.strings[0]))
            {
                try
                {
                    urlList.add(classDirs[i].toURL());
                } catch (MalformedURLException ex)
                {
                }
            }
        }

        // Library files are appended after base directory files, so on equal resource names the
        // base directory copy is found first.
        for (int i = 0; i < libDirs.length; i++)
        {

            if (!libDirs[i].canRead() || libDirs[i].isDirectory())
                continue;

            if (libDirs[i].getName().startsWith(
                    com.cyleno.generator.ui.LicenseChecker.strings[0]))
            {
                try
                {
                    urlList.add(libDirs[i].toURL());
                } catch (MalformedURLException ex)
                {
                }
            }
        }

        URL classURLs[] = new URL[urlList.size()];

        for (int i = 0; i < classURLs.length; i++)
        {
            classURLs[i] = (URL) urlList.get(i);
        }

        // The parent is this class's loader, which the URLClassLoader asks before the collected
        // URLs.
        ClassLoader classLoader = new URLClassLoader(classURLs, this
                .getClass().getClassLoader());

        return classLoader;
    }

    /**
     * Returns true if a license property or the signature matches one of the listed values; such a license is
     * rejected.
     */
    private static boolean isRevoked()
    {

        // Both values come through the static getProperty, so they read the shared instance's
        // parsed license; an absent key gives null, which matches no list entry.
        String checkedValue = getProperty(com.cyleno.generator.ui.LicenseChecker.strings[18], null);
        String signature = getProperty(com.cyleno.generator.ui.LicenseChecker.strings[7], null);

        String revokedValues[] = new String[]
                {
                        com.cyleno.generator.ui.LicenseChecker.strings[19], com.cyleno.generator.ui.LicenseChecker.strings[17], com.cyleno.generator.ui.LicenseChecker.strings[16]
                };

        // Comparing list entries against the value rather than the reverse keeps a null value from
        // throwing.
        for (int i = 0; i < revokedValues.length; i++)
        {
            if (revokedValues[i].equals(checkedValue))
                return true;
        }

        // The second list is matched against the whole signature text exactly, so any difference
        // in case or spacing avoids a match.
        String revokedSignatures[] = new String[]
                {
                        com.cyleno.generator.ui.LicenseChecker.strings[13], com.cyleno.generator.ui.LicenseChecker.strings[21], com.cyleno.generator.ui.LicenseChecker.strings[14], com.cyleno.generator.ui.LicenseChecker.strings[15], com.cyleno.generator.ui.LicenseChecker.strings[20]
                };

        for (int j = 0; j < revokedSignatures.length; j++)
        {
            if (revokedSignatures[j].equals(signature))
                return true;
        }

        return false;
    }

    private final String dateSeparator = com.cyleno.generator.ui.LicenseChecker.strings[9];

    /**
     * Resource path that loadProperties looks up through the class loader; it is set by its
     * initializer before the constructor body runs.
     */
    private final String resourceName = com.cyleno.generator.ui.LicenseChecker.strings[3];

    /**
     * Key whose value computeDaysRemaining turns into a day count.
     */
    private final String expiryDateKey = com.cyleno.generator.ui.LicenseChecker.strings[6];

    /**
     * Same slot as the name buildSignedContent excludes from the signed text.
     */
    private final String signatureKey = com.cyleno.generator.ui.LicenseChecker.strings[7];

    /**
     * File order of names, blanks and duplicates included; buildSignedContent depends on this
     * order.
     */
    private List propertyNames;
    /**
     * Holds the last value seen for each name.
     */
    private Properties properties;
    /**
     * Last text produced by buildSignedContent, or null until it first runs.
     */
    private String signedContent = null;
}
