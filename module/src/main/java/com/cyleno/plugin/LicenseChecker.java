/*
 * Checks a signed license held in a properties resource. A singleton, created on first use by
 * checkLicense, getRemainingDays or getProperty, builds a class loader over files in a license
 * directory, then reads key=value lines from the resource into an ordered key list and a
 * Properties map. checkLicense then checks the signature value against the text of every other
 * property using the embedded public key, requires a non-negative day count from the expiry value,
 * and finally rejects values found in fixed lists. When construction fails, the static entry
 * points return false, -1 or "" instead of throwing.
 */
package com.cyleno.plugin;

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
    * Decoded by hexToBytes in the constructor and later parsed as an X.509-encoded key, so it must
    * be even-length hex or construction fails.
    */
   private static final String PUBLIC_KEY_HEX = "";
   /**
    * 86,400,000 ms, which fits in an int; it turns a millisecond difference into whole days.
    */
   private static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
   private static LicenseChecker instance;
   private KeyPairGenerator keyPairGenerator;
   private KeyFactory keyFactory;
   private byte[] publicKey;

   /**
    * The same name is given to KeyPairGenerator, KeyFactory and Signature, so all three must
    * accept it or construction or verify throws.
    */
   private final String keyAlgorithm = "";
   /**
    * An expiry value containing this text makes computeRemainingDays return 0 instead of parsing a
    * date.
    */
   private final String propertyMarker = "";
   private final String resourceName = "";
   private final String expiryKey = "";
   private final String signatureKey = "";

   /**
    * Keeps keys in file order, duplicates included, because Properties has no order; with "a=1"
    * then "a=2" the list holds a twice and the map holds 2, so the signed text gets "a=2" on two
    * lines.
    */
   private List keys;
   private Properties properties;
   private String signedContent = null;

   /**
    * Order matters: keyFactory and publicKey must be ready before any verify, and the class loader
    * must exist before loadProperties looks the resource up through it; any failure is rethrown as
    * RuntimeException, which the static callers turn into their failure values.
    */
   private LicenseChecker() {
      try {
         keyPairGenerator = KeyPairGenerator.getInstance(keyAlgorithm);
         SecureRandom random = new SecureRandom();
         byte[] seed = random.generateSeed(8);
         keyPairGenerator.initialize(1024, new SecureRandom(seed));
         keyFactory = KeyFactory.getInstance(keyAlgorithm);
         publicKey = hexToBytes(PUBLIC_KEY_HEX);
         keys = new ArrayList();
         properties = new Properties();
         ClassLoader classLoader = createClassLoader();
         loadProperties(classLoader);
      } catch (Throwable ex) {
         throw new RuntimeException(ex);
      }
   }

   // A license passes when its signature is valid and none of its values is blocked.
   static boolean checkLicense(Object m) {
      boolean z = PluginManager.active;
      LicenseChecker lc = instance;
      if (!z) {
         if (lc == null) {
            try {
               instance = new LicenseChecker();
            } catch (Throwable th) {
               return false;
            }
         }
         lc = instance;
      }
      // Traced: an invalid signature gives false; a valid one then returns true only when
      // checkEnvironment finds no blocked value, otherwise false.
      boolean result = lc.verifySignature();
      if (!z) {
         if (result) {
            result = checkEnvironment();
            if (z)
               return result;
            if (!result)
               return true;
         }
         result = false;
      }
      return result;
   }

   /**
    * Passes only when the signature property is non-blank, verifies against buildSignedContent,
    * and the remaining day count is at least zero.
    */
   private boolean verifySignature() {
      boolean z = PluginManager.active;
      String signature = getSignatureValue();
      String trimmedSignature = signature;
      if (!z) {
         if (trimmedSignature == null)
            return false;
         trimmedSignature = signature.trim();
      }
      int length = trimmedSignature.length();
      if (!z) {
         if (length == 0)
            return false;
         try {
            String content = buildSignedContent();
            // loadProperties already trims values, so the untrimmed signature passed here has no
            // surrounding spaces; the trim above only serves the blank check.
            byte[] sigBytes = hexToBytes(signature);
            // The length variable is reused as a 1/0 flag for the verification result.
            length = verify(content, sigBytes, publicKey) ? 1 : 0;
         } catch (Throwable th) {
            return false;
         }
      }
      try {
         int days = length;
         if (!z) {
            if (days == 0)
               return false;
            days = getRemainingDays();
         }
         if (z)
            return (days & 1) != 0;
         // A missing expiry gives -1 and fails; a marker value gives 0 and passes. A null date
         // from parseDate makes getTime throw, which the catch below turns into false.
         if (days < 0)
            return false;
      } catch (Throwable th) {
         return false;
      }
      return true;
   }

   static int getRemainingDays() {
      LicenseChecker lc = instance;
      if (!PluginManager.active) {
         if (lc == null) {
            try {
               instance = new LicenseChecker();
            } catch (Throwable th) {
               return -1;
            }
         }
         lc = instance;
      }
      return lc.computeRemainingDays();
   }

   /**
    * Returns -1 for a missing expiry value, 0 for a blank one or one containing propertyMarker,
    * and otherwise 1 plus the whole days left.
    */
   private int computeRemainingDays() {
      boolean z = PluginManager.active;
      String expiryValue = getExpiryValue();
      String trimmedExpiry = expiryValue;
      if (!z) {
         if (trimmedExpiry == null) {
            return -1;
         }
         trimmedExpiry = expiryValue.trim();
      }
      int length = trimmedExpiry.length();
      if (!z) {
         if (length != 0) {
            length = expiryValue.indexOf(propertyMarker);
            if (length == -1) {
               long t1 = parseDate(expiryValue).getTime();
               long t2 = System.currentTimeMillis();
               // The division truncates toward zero: 12 hours ahead gives 0, so 1; 12 hours past
               // also gives 0, so 1; 36 hours past gives -1, so 0; 48 hours past gives -2, so -1.
               int days = (int) ((t1 - t2) / MILLIS_PER_DAY);
               return 1 + days;
            }
         }
         length = 0;
      }
      return length;
   }

   static String getProperty(int m, String name) {
      LicenseChecker lc = instance;
      if (!PluginManager.active) {
         if (lc == null) {
            try {
               instance = new LicenseChecker();
            } catch (Throwable th) {
               return "";
            }
         }
         lc = instance;
      }
      // Returns null for a key that is absent, unlike the "" returned when construction fails.
      String result = lc.properties.getProperty(name);
      return result;
   }

   /**
    * Decodes two hex digits per byte in either case; an empty string gives an empty array, while
    * an odd length or a non-hex character throws IllegalArgumentException.
    */
   private byte[] hexToBytes(String hex) {
      boolean z = PluginManager.active;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int i = 0;
      boolean checkEnd = !z;
      while (true) {
         if (checkEnd && i >= hex.length())
            return baos.toByteArray();
         checkEnd = true;
         char high = hex.charAt(i);
         if (!z && i + 1 >= hex.length())
            throw new IllegalArgumentException();
         if (z)
            throw new IllegalArgumentException();
         char low = hex.charAt(i + 1);
         byte b = 0;
         if (high >= '0' && high <= '9')
            b += (high - '0') * 16;
         else if (high >= 'a' && high <= 'f')
            b += (high - 'a' + 10) * 16;
         else if (high >= 'A' && high <= 'F')
            b += (high - 'A' + 10) * 16;
         else
            throw new IllegalArgumentException();
         if (low >= '0' && low <= '9')
            b += low - '0';
         else if (low >= 'a' && low <= 'f')
            b += low - 'a' + 10;
         else if (low >= 'A' && low <= 'F')
            b += low - 'A' + 10;
         else
            throw new IllegalArgumentException();
         // For "ff" the compound additions narrow to byte: 240 becomes -16, then +15 gives -1, and
         // write keeps the low eight bits, 0xFF.
         baos.write(b);
         i += 2;
      }
   }

   private boolean verify(String content, byte[] sigBytes, byte[] pubKeyBytes)
            throws GeneralSecurityException {
      Signature sig = Signature.getInstance(keyAlgorithm);
      PublicKey key = toPublicKey(pubKeyBytes);
      sig.initVerify(key);
      // getBytes without a charset uses the platform default, so the signer must encode any
      // non-ASCII property text the same way.
      byte[] contentBytes = content.getBytes();
      sig.update(contentBytes);
      return sig.verify(sigBytes);
   }

   /**
    * Tries a second format when the first fails and returns null if both fail, printing each stack
    * trace.
    */
   private Date parseDate(String dateStr) {
      Date date = null;
      try {
         date = new SimpleDateFormat("").parse(dateStr);
      } catch (Exception ex) {
         ex.printStackTrace();
         try {
            date = new SimpleDateFormat("").parse(dateStr);
         } catch (Exception e2) {
            e2.printStackTrace();
         }
      }
      return date;
   }

   private PublicKey toPublicKey(byte[] encoded) throws InvalidKeySpecException {
      X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encoded);
      PublicKey key = keyFactory.generatePublic(keySpec);
      return key;
   }

   /**
    * Lines whose trimmed text starts with '#' or '!' are skipped; any other line is split at its
    * first '=', with key and value trimmed.
    */
   private void loadProperties(ClassLoader loader) throws IOException {
      boolean z = PluginManager.active;
      InputStream is = loader.getResourceAsStream(resourceName);
      if (is == null)
         throw new IOException("");
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      String line;
      while ((line = reader.readLine()) != null) {
         int pos = line.trim().indexOf('#');
         // The loop body runs at most once per line, since both paths leave it with break.
         while (pos != 0) {
            pos = line.trim().indexOf('!');
            if (!z) {
               if (!z) {
                  if (pos == 0 && !z)
                     break;
                  pos = line.indexOf('=');
               }
               String key;
               String value;
               if (pos > 0) {
                  key = line.substring(0, pos).trim();
                  value = line.substring(pos + 1).trim();
                  if (z) {
                     key = line.trim();
                     value = "";
                  }
               } else {
                  // With no '=', or '=' as the first character, the whole trimmed line is the key
                  // with an empty value; a blank line yields key "", which buildSignedContent
                  // skips.
                  key = line.trim();
                  value = "";
               }
               keys.add(key);
               properties.setProperty(key, value);
               break;
            }
         }
      }
      is.close();
   }

   /**
    * Builds "key=value\n" for each non-empty key except signatureKey, in file order; keys [a, sig,
    * b] with values 1, X, 2 give "a=1\nb=2\n", the exact text the signer must have signed.
    */
   private String buildSignedContent() {
      boolean z = PluginManager.active;
      StringBuffer sb = new StringBuffer();
      Iterator it = keys.iterator();
      boolean checkNext = !z;
      while (true) {
         if (checkNext && !it.hasNext())
            break;
         checkNext = true;
         String key = (String) it.next();
         if (key.length() == 0)
            continue;
         boolean isSignature = key.equals(signatureKey);
         if (z) {
            while (isSignature)
               isSignature = key.equals(signatureKey);
            continue;
         }
         // every property except the signature itself is signed
         if (!isSignature) {
            String value = properties.getProperty(key);
            sb.append(key).append('=').append(value).append('\n');
         }
      }

      signedContent = sb.toString();
      return signedContent;
   }

   private String getExpiryValue() {
      String value = properties.getProperty(expiryKey);
      return value;
   }

   private String getSignatureValue() {
      String value = properties.getProperty(signatureKey);
      return value;
   }

   /**
    * Returns the canonical path of a default directory, or of a replacement path when the first
    * candidate is missing and a second exists; if canonicalization fails a fixed path is returned.
    */
   private File getLicenseFile() {
      boolean z = PluginManager.active;
      File result = new File("");
      File licenseFile = new File("");
      if (!z) {
         if (!licenseFile.exists()) {
            licenseFile = new File("");
            if (z)
               return licenseFile;
            if (licenseFile.exists())
               result = new File("");
         }
         try {
            licenseFile = result.getCanonicalFile();
         } catch (IOException ex) {
            return new File("");
         }
      }
      return licenseFile;
   }

   /**
    * Both directories must exist, because listFiles returns null otherwise and the length check
    * then throws, failing construction; when both are empty the class's own loader is used.
    */
   private ClassLoader createClassLoader() {
      boolean z = PluginManager.active;
      File licenseFile = getLicenseFile();
      File[] files = licenseFile.listFiles();
      File[] libs = new File(licenseFile, "").listFiles();
      if (libs.length == 0 && (z || files.length == 0)) {
         return getClass().getClassLoader();
      }
      List urlList = new ArrayList();
      int i = 0;
      boolean checkBounds = !z;
      while (true) {
         if (checkBounds && i >= files.length)
            break;
         checkBounds = true;
         File file = files[i];
         boolean b = file.canRead();
         // Only readable regular files whose names start with the given prefix are added, those
         // from the license directory before those from the subdirectory.
         if (!z && b && !file.isDirectory() && file.getName().startsWith("")) {
            try {
               urlList.add(file.toURL());
            } catch (MalformedURLException mue) {
            }
         }
         i++;
      }

      i = 0;
      checkBounds = !z;
      while (true) {
         if (checkBounds && i >= libs.length)
            break;
         checkBounds = true;
         File file = libs[i];
         boolean b = file.canRead();
         if (!z && b && !file.isDirectory() && file.getName().startsWith("")) {
            try {
               urlList.add(file.toURL());
            } catch (MalformedURLException mue) {
            }
         }
         i++;
      }

      URL[] urls = new URL[urlList.size()];
      i = 0;
      checkBounds = !z;
      while (true) {
         if (checkBounds && i >= urls.length)
            break;
         checkBounds = true;
         urls[i] = (URL) urlList.get(i);
         i++;
      }

      // The parent is searched first, so a resource on this class's own class path wins over the
      // listed files.
      ClassLoader loader = new URLClassLoader(urls, getClass().getClassLoader());
      return loader;
   }

   // True when a license value appears in one of the blocked lists.
   private static boolean checkEnvironment() {
      // An absent property is null, and String.equals with null is false, so it never counts as
      // blocked.
      boolean z = PluginManager.active;
      String[] blockedValues = new String[] {"", "", "" };
      String[] revokedSignatures = new String[] {"", "", "", "", "" };
      String plugin = getProperty(0, "");
      String signature = getProperty(0, "");
      if (z)
         return blockedValues[0].equals(plugin);
      for (int i = 0; i < blockedValues.length; i++) {
         if (blockedValues[i].equals(plugin))
            return true;
      }
      for (int i = 0; i < revokedSignatures.length; i++) {
         if (revokedSignatures[i].equals(signature))
            return true;
      }
      return false;
   }
}
