/*
 * Decides whether a signed license configuration is valid. A single lazily created instance finds
 * a properties resource through a class loader over prefixed files in a chosen directory and one
 * subdirectory. It reads the resource's lines in file order and rebuilds the signed text from
 * every entry except the signature. That text is verified against the hex signature with a public
 * key kept as hex. The expiry entry must then give a non-negative day count, and two entries must
 * miss fixed block lists. The string table and hex key are filled by the static initializer, which
 * runs before the constructor reads them.
 */
package com.cyleno.coverage.minimizer3;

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
 * Three static entry points share one instance in the instance field, and each creates it on first
 * use. If construction throws, the field stays null, so the next call tries construction again.
 */
class LicenseVerifier {
   /**
    * Name of the resource that loadProperties looks up through the class loader built by
    * createClassLoader.
    */
   private final String configResource;
   /**
    * One algorithm name is used for the key pair generator, the key factory and each Signature in
    * verify.
    */
   private final String algorithm;
   /**
    * An expiry value that contains this text is not parsed as a date, and calculateRemainingDays
    * reports 0 days for it.
    */
   private final String separator;
   private final String expiryKey;
   private final String signatureKey;
   /**
    * Hex form of the X.509-encoded public key, filled by the static initializer and decoded once
    * by the constructor.
    */
   private static final String publicKeyHex;
   private KeyPairGenerator keyPairGenerator;
   private KeyFactory keyFactory;
   /**
    * Decoded bytes of publicKeyHex, turned into a PublicKey again on each call to verify.
    */
   private byte[] publicKey;
   /**
    * Keys in the order their lines were read, including duplicates and empty keys from blank
    * lines. properties keeps only the last value for each key.
    */
   private List keyOrder;
   private Properties properties;
   /**
    * Holds the text most recently built by buildSignedData, and stays null until the first
    * verification gets that far.
    */
   private String signedData;
   private static final int millisPerDay = 86400000;
   private static LicenseVerifier instance;
   private static String[] strings = new String[22];

   private LicenseVerifier() {
      // These fields read the static string table, which the static initializer has already filled
      // because class initialization finishes before any constructor runs.
      this.configResource = strings[0];
      this.algorithm = strings[10];
      this.separator = strings[9];
      this.expiryKey = strings[4];
      this.signatureKey = strings[5];
      this.signedData = null;

      try {
         this.keyPairGenerator = KeyPairGenerator.getInstance(this.algorithm);
         SecureRandom random = new SecureRandom();
         // An eight-byte seed from one SecureRandom seeds a second SecureRandom, and the generator
         // is initialized with that and a 1024-bit size.
         byte[] seed = random.generateSeed(8);
         this.keyPairGenerator.initialize(1024, new SecureRandom(seed));
         this.keyFactory = KeyFactory.getInstance(this.algorithm);
         // hexToBytes throws IllegalArgumentException on an odd length or a non-hex character, so
         // a malformed key makes construction fail.
         this.publicKey = this.hexToBytes(publicKeyHex);
         // keyOrder and properties must exist before loadProperties runs on the next lines,
         // because it appends to both.
         this.keyOrder = new ArrayList();
         this.properties = new Properties();
         ClassLoader loader = this.createClassLoader();
         this.loadProperties(loader);
      } catch (Throwable e) {
         // Every failure, including a missing resource, is wrapped here, so callers see one
         // RuntimeException. Each static entry point catches it and returns its own fallback
         // value.
         throw new RuntimeException(e);
      }
   }

   // Valid only when the signature checks out and the license is not on the block lists.
   static boolean checkLicense(boolean ignored) {
      if (instance == null) {
         try {
            instance = new LicenseVerifier();
         } catch (Throwable e) {
            return false;
         }
      }

      // The signature and expiry are checked first. checkEnvironment then returns true for a
      // blocked or revoked license, which makes the result false.
      if (instance.verifySignature()) {
         if (!checkEnvironment()) {
            return true;
         }
      }

      return false;
   }

   private boolean verifySignature() {
      // A missing signature entry gives null here, and an all-whitespace one is rejected below, so
      // verification needs a non-blank value.
      String signature = this.getSignatureValue();
      if (signature == null) {
         return false;
      }

      if (signature.trim().length() == 0) {
         return false;
      }

      boolean valid;
      try {
         // Decoding errors, an unknown algorithm and a bad key encoding all throw inside this try
         // and come back as false.
         String data = this.buildSignedData();
         valid = this.verify(data, this.hexToBytes(signature), this.publicKey);
      } catch (Throwable e) {
         return false;
      }

      try {
         if (!valid) {
            return false;
         }

         // getRemainingDays gives -1 when the expiry entry is absent, so a license without one
         // fails here. A blank expiry or one containing the separator gives 0 and passes.
         if (getRemainingDays() < 0) {
            return false;
         }
      } catch (Throwable e) {
         // calculateRemainingDays throws here when neither date format can parse the expiry,
         // because parseDate then returns null. This catch turns that into false.
         return false;
      }

      return true;
   }

   /**
    * Returns -1 when the instance cannot be built, so callers treat a broken setup the same as an
    * expired license.
    */
   static int getRemainingDays() {
      if (instance == null) {
         try {
            instance = new LicenseVerifier();
         } catch (Throwable e) {
            return -1;
         }
      }

      return instance.calculateRemainingDays();
   }

   // -1 without an expiry entry, 0 for an empty or separated (non-date) entry.
   private int calculateRemainingDays() {
      String expiry = this.getExpiryValue();
      if (expiry == null) {
         return -1;
      }

      if (expiry.trim().length() != 0) {
         if (expiry.indexOf(this.separator) == -1) {
            // The primary date pattern in strings[12] is tried first and the pattern in
            // strings[11] second. If both fail, the null date makes getTime throw, and that
            // reaches the caller of this method.
            long expiryTime = this.parseDate(expiry).getTime();
            long now = System.currentTimeMillis();
            // Integer division truncates toward zero before adding 1. An expiry 2.5 days ahead
            // gives 2 + 1 = 3. One 1.5 days past gives -1 + 1 = 0, and one 2.5 days past gives -2
            // + 1 = -1.
            return 1 + (int) ((expiryTime - now) / 86400000L);
         }
      }

      return 0;
   }

   /**
    * The two Object arguments are not read. The result is null when the key is absent, and "" when
    * the instance cannot be built.
    */
   static String getProperty(String key, Object unusedFirst, Object unusedSecond) {
      if (instance == null) {
         try {
            instance = new LicenseVerifier();
         } catch (Throwable e) {
            return "";
         }
      }

      return instance.properties.getProperty(key);
   }

   /**
    * Each pair of characters becomes one byte, high digit first, and upper- and lower-case digits
    * are both accepted. An empty string yields an empty array.
    */
   private byte[] hexToBytes(String hex) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      for (int index = 0; index < hex.length(); index += 2) {
         char high = hex.charAt(index);
         // The length check comes after reading the high character, so an odd-length string fails
         // on its last lone digit.
         if (index + 1 >= hex.length()) {
            throw new IllegalArgumentException();
         }

         char low = hex.charAt(index + 1);
         byte value = 0;
         if (high >= '0' && high <= '9') {
            // Compound assignment narrows to byte, so high digits of 8 or more wrap negative. For
            // "ff", 'f' gives 15 * 16 = 240, stored as -16, and adding 15 gives -1.
            value += (high - 48) * 16;
         } else if (high >= 'a' && high <= 'f') {
            value += (high - 97 + 10) * 16;
         } else if (high >= 'A' && high <= 'F') {
            value = (byte) (value + (high - 65 + 10) * 16);
         } else {
            throw new IllegalArgumentException();
         }

         if (low >= '0' && low <= '9') {
            value += low - 48;
         } else if (low >= 'a' && low <= 'f') {
            value += low - 97 + 10;
         } else if (low >= 'A' && low <= 'F') {
            value = (byte) (value + (low - 65 + 10));
         } else {
            throw new IllegalArgumentException();
         }

         // ByteArrayOutputStream.write keeps the low eight bits, so -1 is written as the byte
         // 0xFF.
         out.write(value);
      }

      return out.toByteArray();
   }

   /**
    * Builds a fresh Signature and PublicKey on each call and verifies the bytes of data against
    * signatureBytes. It throws GeneralSecurityException for an unknown algorithm or a bad key
    * encoding.
    */
   private boolean verify(String data, byte[] signatureBytes, byte[] keyBytes) throws GeneralSecurityException {
      Signature signature = Signature.getInstance(this.algorithm);
      PublicKey key = this.toPublicKey(keyBytes);
      signature.initVerify(key);
      // getBytes uses the platform default charset. Non-ASCII property values therefore give
      // different signed bytes on platforms with different defaults.
      byte[] dataBytes = data.getBytes();
      signature.update(dataBytes);
      boolean result = signature.verify(signatureBytes);
      return result;
   }

   private Date parseDate(String text) {
      Date date = null;

      try {
         // A new SimpleDateFormat is made on each call, so no formatter is shared between threads.
         SimpleDateFormat format = new SimpleDateFormat(strings[12]);
         date = format.parse(text);
      } catch (Exception e) {
         // On the first failure the stack trace is printed and the second pattern is tried. If
         // that also fails, date stays null.
         e.printStackTrace();

         try {
            SimpleDateFormat fallbackFormat = new SimpleDateFormat(strings[11]);
            date = fallbackFormat.parse(text);
         } catch (Exception e1) {
            e1.printStackTrace();
         }
      }

      return date;
   }

   private PublicKey toPublicKey(byte[] keyBytes) throws InvalidKeySpecException {
      // The key bytes must be an X.509 SubjectPublicKeyInfo encoding for the configured algorithm,
      // or generatePublic throws InvalidKeySpecException.
      X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
      PublicKey key = this.keyFactory.generatePublic(spec);
      return key;
   }

   // Reads key=value lines in file order, skipping '#' and '!' comment lines.
   private void loadProperties(ClassLoader loader) throws IOException {
      // The loader may be a URLClassLoader whose parent is this class's loader. With the usual
      // parent-first lookup, a resource visible to the parent is found before one in the collected
      // files.
      InputStream stream = loader.getResourceAsStream(this.configResource);
      if (stream == null) {
         // A missing resource throws IOException with the message held in strings[1], which the
         // constructor wraps.
         throw new IOException(strings[1]);
      } else {
         // InputStreamReader uses the platform default charset to decode the resource.
         BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

         String line;
         while ((line = reader.readLine()) != null) {
            // Comment markers count only as the first non-blank character. A '#' later in a line
            // stays part of the key or value.
            if (line.trim().indexOf('#') == 0) {
               continue;
            }

            if (line.trim().indexOf('!') == 0) {
               continue;
            }

            int equalsIndex = line.indexOf('=');
            String value;
            String key;
            // Only an '=' after position 0 splits the line. A line with no '=' or starting with
            // '=' becomes a trimmed key with an empty value, and a blank line gives the empty key.
            if (equalsIndex > 0) {
               key = line.substring(0, equalsIndex).trim();
               value = line.substring(equalsIndex + 1).trim();
            } else {
               key = line.trim();
               value = "";
            }

            // Every non-comment line is recorded in keyOrder, even a repeated key. buildSignedData
            // then emits that key once per occurrence, each time with the last value.
            this.keyOrder.add(key);
            this.properties.setProperty(key, value);
         }

         stream.close();
      }
   }

   // All entries except the signature itself, in file order.
   private String buildSignedData() {
      StringBuffer buffer = new StringBuffer();
      Iterator iterator = this.keyOrder.iterator();

      while (iterator.hasNext()) {
         String key = (String) iterator.next();
         // Blank lines add empty keys to keyOrder, and this skip keeps them out of the signed
         // text.
         if (key.length() == 0) {
            continue;
         }

         // Leaving out the signature entry lets the signature be verified over the file's other
         // contents.
         if (key.equals(this.signatureKey)) {
            continue;
         }

         buffer.append(key).append('=').append(this.properties.getProperty(key)).append('\n');
      }

      // Kept in signedData as well as returned to verifySignature.
      this.signedData = buffer.toString();
      return this.signedData;
   }

   private String getExpiryValue() {
      String value = this.properties.getProperty(this.expiryKey);
      return value;
   }

   private String getSignatureValue() {
      String value = this.properties.getProperty(this.signatureKey);
      return value;
   }

   /**
    * Defaults to the canonical form of the empty path, which resolves against the current working
    * directory.
    */
   private File getLicenseDirectory() {
      File directory = new File("");
      File marker = new File(strings[8]);
      // The path in strings[6] is used only when the file named by strings[8] is absent and the
      // one named by strings[7] exists.
      if (!marker.exists()) {
         File alternative = new File(strings[7]);
         if (alternative.exists()) {
            directory = new File(strings[6]);
         }
      }

      try {
         return directory.getCanonicalFile();
      } catch (IOException e) {
         // If canonicalizing fails, the empty relative path itself is returned.
         return new File("");
      }
   }

   /**
    * Gathers readable regular files whose names start with strings[2]. It looks in the license
    * directory first, then in its subdirectory named by strings[3], and adds them to the loader in
    * that order.
    */
   private ClassLoader createClassLoader() {
      File directory = this.getLicenseDirectory();
      File[] files = directory.listFiles();
      File subDirectory = new File(directory, strings[3]);
      File[] subFiles = subDirectory.listFiles();
      // This class's own loader is returned only when both listings are empty. Otherwise a new
      // URLClassLoader is built, even if no file matches the prefix.
      if (subFiles.length == 0) {
         if (files.length == 0) {
            ClassLoader loader = this.getClass().getClassLoader();
            return loader;
         }
      }

      ArrayList urlList = new ArrayList();

      for (int index = 0; index < files.length; index++) {
         File file = files[index];
         if (file.canRead() && !file.isDirectory() && file.getName().startsWith(strings[2])) {
            try {
               // A file whose URL cannot be formed is left out silently, and the search goes on
               // with the next file.
               urlList.add(file.toURL());
            } catch (MalformedURLException e) {
            }
         }
      }

      for (int index = 0; index < subFiles.length; index++) {
         File file = subFiles[index];
         if (file.canRead() && !file.isDirectory() && file.getName().startsWith(strings[2])) {
            try {
               urlList.add(file.toURL());
            } catch (MalformedURLException e) {
            }
         }
      }

      URL[] urls = new URL[urlList.size()];
      for (int index = 0; index < urls.length; index++) {
         urls[index] = (URL) urlList.get(index);
      }

      // This class's loader is the parent, so resources it can see stay reachable alongside the
      // collected files.
      URLClassLoader loader = new URLClassLoader(urls, this.getClass().getClassLoader());
      return loader;
   }

   // True when the license matches one of the blocked values or revoked signatures.
   private static boolean checkEnvironment() {
      // The three values in blockedValues are compared with the property named by strings[21]. The
      // five in revokedSignatures are compared with the signature entry under strings[5], the same
      // key as signatureKey.
      String[] blockedValues = new String[]{strings[15], strings[20], strings[14]};
      String[] revokedSignatures = new String[]{strings[19], strings[13], strings[18], strings[17], strings[16]};
      // getProperty yields null for an absent key, and equals(null) is false. An entry missing
      // from the file therefore never matches a list.
      String value = getProperty(strings[21], (Object) null, (Object) null);
      String signature = getProperty(strings[5], (Object) null, (Object) null);

      for (int index = 0; index < blockedValues.length; index++) {
         // The list entry is the receiver of equals, so a null property value cannot throw here.
         if (blockedValues[index].equals(value)) {
            return true;
         }
      }

      for (int index = 0; index < revokedSignatures.length; index++) {
         if (revokedSignatures[index].equals(signature)) {
            return true;
         }
      }

      return false;
   }

   static {
      // Each block decodes one constant by XOR-ing the character at each index with one of five
      // masks, chosen by the index mod 5, then interns the result. This block fills publicKeyHex.
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;

      while (true) {
         if (length <= index) {
            publicKeyHex = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[0], the resource name loadProperties looks up.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[0] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[1], the message of the IOException thrown when the resource is missing.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[1] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[2], the file name prefix createClassLoader matches.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[2] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[3], the subdirectory name createClassLoader also searches.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[3] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[4], the expiry entry's key.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[4] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[5], the signature entry's key. checkEnvironment reads it too.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[5] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[6], the alternative directory getLicenseDirectory may choose.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[6] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[7], the file whose existence allows the alternative directory.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[7] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[8], the file whose existence keeps the working directory.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[8] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[9], the separator that makes an expiry value count as 0 days.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[9] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[10], the algorithm name for the generator, key factory and signatures.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[10] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[11], the fallback date pattern in parseDate.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[11] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[12], the date pattern parseDate tries first.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[12] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[13], one of the five revoked signature values.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[13] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[14], one of the three blocked values.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[14] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[15], one of the three blocked values.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[15] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[16], one of the revoked signature values.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[16] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[17], one of the revoked signature values.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[17] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[18], one of the revoked signature values.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[18] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[19], one of the revoked signature values.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[19] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[20], the last of the three blocked values.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[20] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }

      // Fills strings[21], the property key whose value checkEnvironment compares with the blocked
      // values.
      chars = "".toCharArray();
      length = chars.length;
      index = 0;

      while (true) {
         if (length <= index) {
            strings[21] = (new String(chars)).intern();
            break;
         }

         char current = chars[index];
         char mask;
         switch (index % 5) {
            case 0:
               mask = 'R';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = '\r';
               break;
            case 3:
               mask = '\u0019';
               break;
            default:
               mask = 'Y';
         }

         chars[index] = (char) (current ^ mask);
         index += 1;
      }
   }
}
