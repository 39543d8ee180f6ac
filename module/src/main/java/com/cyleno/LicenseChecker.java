/*
 * Decides whether the product is licensed by reading a properties-style config resource,
 * rebuilding the signed text from its entries, and checking the signature entry against a built-in
 * public key. A single lazily created instance holds the key, the parsed entries and their file
 * order, and the constructor must finish before any check can run. Each static entry point creates
 * that instance on first use and reports a failed construction as false, -1 or an empty string.
 * The config is looked up through a class loader that adds prefixed files from a base directory
 * and its lib subdirectory. A valid signature also needs an unexpired date, and a match against
 * listed values still refuses the licence.
 */
package com.cyleno;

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

  private static final String keyHex = decode("");
  private static final int MILLIS_PER_DAY = 86400000;
  private static LicenseChecker instance;
  
  private byte[] publicKeyBytes;
  /**
   * Instance initializers like this run on construction, after the static table below has been
   * filled, so reading it here works despite the textual order.
   */
  private final String algorithm = strings[1];
  private KeyPairGenerator keyPairGenerator;
  private KeyFactory keyFactory;
  private final String trialMarker = strings[13];
  private final String configResource = strings[14];
  private final String expiryKey = strings[16];
  private final String signatureKey = strings[0];
  /**
   * Names in file order, duplicates and empty names included; Properties alone would lose the
   * order needed to rebuild the signed text.
   */
  private List propertyNames;
  private Properties properties;
  /**
   * Holds the text last built for verification.
   */
  private String signedData = null;
  private static String[] strings = {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode("")
  };

  private LicenseChecker() {
    try {
      keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
      SecureRandom random = new SecureRandom();
      byte[] seed = random.generateSeed(8);
      keyPairGenerator.initialize(1024, new SecureRandom(seed));
      keyFactory = KeyFactory.getInstance(algorithm);
      // The key bytes are an X.509 encoding, turned into a key on each verify by toPublicKey.
      publicKeyBytes = hexToBytes(keyHex);
      propertyNames = new ArrayList();
      properties = new Properties();
      // The loader must exist before the config is read, since the resource is looked up through
      // it.
      ClassLoader classLoader = createClassLoader();
      loadConfig(classLoader);
    } catch (Throwable e) {
      // Any failure, including a missing config resource, becomes an unchecked exception that the
      // static callers turn into their failure result.
      throw new RuntimeException(e);
    }
  }

  // Strings are stored XOR-masked with a repeating five-value key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();

    for (int i = 0; i < chars.length; i++) {
      int mask;

      switch (i % 5) {
        case 0: mask = 67; break;
        case 1: mask = 86; break;
        case 2: mask = 41; break;
        case 3: mask = 98; break;
        default: mask = 34; break;
      }

      // XOR with the same mask restores the char, so one method both masks and unmasks; for
      // example index 7 uses 7 % 5 = 2, mask 41.
      chars[i] = (char) (chars[i] ^ mask);
    }

    return new String(chars).intern();
  }

  static boolean isLicensed() {
    if (instance == null) {
      try {
        // A failed construction leaves instance null, so the next call tries again.
        instance = new LicenseChecker();
      } catch (Throwable ex) {
        return false;
      }
    }

    boolean verified = instance.verifySignature();

    if (verified) {
      // A licence matching one of the listed values is refused.
      return !isWhitelisted();
    } else {
      return false;
    }
  }

  private boolean verifySignature() {
    String signature = getSignature();

    // A missing or blank signature fails without reaching the crypto code.
    if (signature == null || signature.trim().length() == 0) {
      return false;
    }

    try {
      String signedData = buildSignedData();
      boolean verified = verify(signedData, hexToBytes(signature), publicKeyBytes);

      if (!verified) {
        return false;
      }

      // The static method reuses this same instance, and a negative count means expired; an
      // unparsable date gives parseDate a null result, and the exception that follows lands in the
      // catch below.
      int daysRemaining = daysRemaining();

      if (daysRemaining < 0) {
        return false;
      }

      return true;
    } catch (Throwable ex) {
      return false;
    }
  }

  static int daysRemaining() {
    if (instance == null) {
      try {
        instance = new LicenseChecker();
      } catch (Throwable ex) {
        return -1;
      }
    }

    return instance.computeDaysRemaining();
  }

  private int computeDaysRemaining() {
    String expiry = getExpiry();

    if (expiry == null) {
      return -1;
    }

    // An empty expiry and one containing the trial marker both yield 0, which callers still accept
    // as not expired.
    if (expiry.trim().length() == 0) {
      return 0;
    }

    int idx = expiry.indexOf(trialMarker);

    if (idx == -1) {
      Date expiryDate = parseDate(expiry);
      // Integer division truncates toward zero before 1 is added: 36 hours ahead gives 1 + 1 = 2,
      // 30 hours past gives 1 + (-1) = 0, and the result drops below zero only once the date is at
      // least two days past.
      return 1 + (int) ((expiryDate.getTime() - System.currentTimeMillis()) / MILLIS_PER_DAY);
    } else {
      return 0;
    }
  }

  static String getSetting(String key) {
    if (instance == null) {
      try {
        instance = new LicenseChecker();
      } catch (Throwable ex) {
        return "";
      }
    }

    // Returns null for an absent key, unlike the empty string given when construction fails.
    return instance.properties.getProperty(key);
  }

  private byte[] hexToBytes(String hex) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    for (int i = 0; i < hex.length(); ) {
      byte b;
      char c = hex.charAt(i);

      // An odd-length string fails here on its last char.
      if (i + 1 >= hex.length()) {
        throw new IllegalArgumentException();
      }

      char c2 = hex.charAt(i + 1);

      if (c >= '0' && c <= '9') {
        // The high nibble is multiplied by 16 and cast to byte, so values above 127 wrap; for
        // example "ff" gives (byte) 240 = -16, then adding 15 gives -1, the bit pattern 0xFF.
        b = (byte) ((c - '0') * 16);
      } else if (c >= 'a' && c <= 'f') {
        b = (byte) ((c - 'a' + 10) * 16);
      } else if (c >= 'A' && c <= 'F') {
        b = (byte) ((c - 'A' + 10) * 16);
      } else {
        throw new IllegalArgumentException();
      }

      if (c2 >= '0' && c2 <= '9') {
        b += (byte) (c2 - '0');
      } else if (c2 >= 'a' && c2 <= 'f') {
        b += (byte) (c2 - 'a' + 10);
      } else if (c2 >= 'A' && c2 <= 'F') {
        b += (byte) (c2 - 'A' + 10);
      } else {
        throw new IllegalArgumentException();
      }

      baos.write(b);
      i += 2;
    }

    return baos.toByteArray();
  }

  private boolean verify(String data, byte[] signature, byte[] key)
      throws GeneralSecurityException {
    Signature sig = Signature.getInstance(algorithm);
    sig.initVerify(toPublicKey(key));
    // getBytes uses the platform default charset, so non-ASCII config values must encode the same
    // way they did when signed.
    sig.update(data.getBytes());
    return sig.verify(signature);
  }

  private Date parseDate(String dateStr) {
    Date date = null;

    try {
      // The pattern in strings[12] is tried first and strings[11] is the fallback; if both fail,
      // the stack traces are printed and null is returned.
      date = new SimpleDateFormat(strings[12]).parse(dateStr);
    } catch (Exception ex) {
      ex.printStackTrace();

      try {
        date = new SimpleDateFormat(strings[11]).parse(dateStr);
      } catch (Exception ex2) {
        ex2.printStackTrace();
      }
    }

    return date;
  }

  private PublicKey toPublicKey(byte[] bytes) throws InvalidKeySpecException {
    return keyFactory.generatePublic(new X509EncodedKeySpec(bytes));
  }

  private void loadConfig(ClassLoader classLoader) throws IOException {
    InputStream in = classLoader.getResourceAsStream(configResource);

    if (in == null) {
      throw new IOException(strings[15]);
    }

    BufferedReader br = new BufferedReader(new InputStreamReader(in));
    String line;

    while ((line = br.readLine()) != null) {
      String trimmed = line.trim();

      // Lines starting with '#' or '!' are comments.
      if (trimmed.indexOf('#') == 0) {
        continue;
      }

      trimmed = line.trim();

      if (trimmed.indexOf('!') == 0) {
        continue;
      }

      // The '=' is searched in the untrimmed line; a line starting with '=' or having no '='
      // becomes a name with an empty value, and blank lines add an empty name.
      int equalPos = line.indexOf('=');
      String propName;
      String propValue;

      if (equalPos > 0) {
        propName = line.substring(0, equalPos).trim();
        propValue = line.substring(equalPos + 1).trim();
      } else {
        propName = line.trim();
        propValue = "";
      }

      // A repeated name is listed twice but Properties keeps only its last value, so the signed
      // text repeats that last value twice.
      propertyNames.add(propName);
      properties.setProperty(propName, propValue);
    }

    in.close();
  }

  private String buildSignedData() {
    StringBuffer sb = new StringBuffer();

    for (Iterator iter = propertyNames.iterator(); iter.hasNext(); ) {
      String propName = (String) iter.next();

      // Empty names and the signature entry itself are left out, and each kept entry becomes
      // name=value plus a newline, in file order.
      if (propName.length() != 0
          && !propName.equals(signatureKey)) {
        sb.append(propName)
            .append('=')
            .append(properties.getProperty(propName))
            .append('\n');
      }
    }

    signedData = sb.toString();
    return signedData;
  }

  private String getExpiry() {
    return properties.getProperty(expiryKey);
  }

  private String getSignature() {
    return properties.getProperty(signatureKey);
  }

  private File getBaseDir() {
    // Canonicalising the empty path resolves to the working directory, which is used unless
    // strings[21] exists without strings[20], when strings[19] is used instead.
    File releaseDir = new File("");
    File f = new File(strings[20]);

    if (!f.exists()) {
      f = new File(strings[21]);

      if (f.exists()) {
        releaseDir = new File(strings[19]);
      }
    }

    try {
      f = releaseDir.getCanonicalFile();
    } catch (IOException ex) {
      f = new File("");
    }

    return f;
  }

  private ClassLoader createClassLoader() {
    File baseDir = getBaseDir();
    File[] dirs = baseDir.listFiles();
    File libDir = new File(baseDir, strings[17]);
    File[] jars = libDir.listFiles();

    // With nothing listed in either directory, the class's own loader is used directly.
    if (jars.length == 0 && dirs.length == 0) {
      return getClass().getClassLoader();
    }

    List urlList = new ArrayList();

    for (int i = 0; i < dirs.length; i++) {
      File dir = dirs[i];

      // Only readable plain files whose names start with strings[18] are added; directories in the
      // base directory are skipped, not searched.
      if (!dir.canRead() || dir.isDirectory()
          || !dir.getName().startsWith(strings[18])) {
        continue;
      }

      try {
        URL url = dir.toURL();
        urlList.add(url);
      } catch (MalformedURLException ex) {
      }
    }

    for (int i = 0; i < jars.length; i++) {
      File jar = jars[i];

      if (!jar.canRead() || jar.isDirectory()
          || !jar.getName().startsWith(strings[18])) {
        continue;
      }

      try {
        URL url = jar.toURL();
        urlList.add(url);
      } catch (MalformedURLException ex) {
      }
    }

    URL[] urls = new URL[urlList.size()];

    for (int i = 0; i < urls.length; i++) {
      urls[i] = (URL) urlList.get(i);
    }

    // The parent is this class's loader, and URLClassLoader asks its parent first, so a config
    // resource already on the class path is found before any of the added files.
    return new URLClassLoader(urls, getClass().getClassLoader());
  }

  private static boolean isWhitelisted() {
    // Matching uses equals on the listed value, so an absent setting, returned as null, matches
    // nothing.
    String[] listedValues = {strings[2], strings[8], strings[5]};
    String[] listedSignatures = {strings[9], strings[3], strings[6], strings[4],
                                 strings[10], strings[10]};
    // getSetting may itself create the instance if it does not exist yet.
    String value = getSetting(strings[7]);
    String signature = getSetting(strings[0]);

    for (int i = 0; i < listedValues.length; i++) {
      String other = listedValues[i];

      if (other.equals(value)) {
        return true;
      }
    }

    for (int i = 0; i < listedSignatures.length; i++) {
      String other = listedSignatures[i];

      if (other.equals(signature)) {
        return true;
      }
    }

    return false;
  }
}
