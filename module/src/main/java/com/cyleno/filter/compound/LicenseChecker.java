package com.cyleno.filter.compound;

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

/**
 * Reads a signed license property file and checks its signature and expiry.
 */
class LicenseChecker
{
   // resource name of the license property file
   private static final String licenseResource = decode("");

   // property indicating when filter expires, if ever
   private static final String expiryProperty = decode("");

   // property indicating filter signature
   private static final String signatureProperty = decode("");

   // marker in the expiry value meaning the license does not expire
   private static final String permanentMarker = decode("");

   // key algorithm which must be used to validate signature
   private static final String keyAlgorithm = decode("");

   // hex-encoded public key used to verify license signatures
   private static final String encodedKey = decode("");

   // milliseconds per day
   private static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

   // singleton instance of this class, created on first use
   private static LicenseChecker instance;

   // key generator
   private KeyPairGenerator keyPairGenerator;

   // key factory used to decode public keys
   private KeyFactory keyFactory;

   // public key bytes decoded from the hex form
   private byte[] publicKeyBytes;

   // list of entries in the properties = data used to generate the signature
   private List entries;

   // license file contents
   private Properties properties;

   // contents of the license file excluding the signature element
   private String licenseText = null;

   /**
    * Removes the XOR mask from a stored string.
    */
   private static String decode(String masked)
   {
      char[] chars = masked.toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
         int mask;

         switch (i % 5)
         {
            case 0:
               mask = 120;
               break;
            case 1:
               mask = 106;
               break;
            case 2:
               mask = 54;
               break;
            case 3:
               mask = 30;
               break;
            default:
               mask = 69;
               break;
         }

         chars[i] = (char) (chars[i] ^ mask);
      }

      return new String(chars).intern();
   }

   /**
    * Valid when the signature and expiry check out and no listed property value matches.
    *
    * @return false if the license could not be loaded
    */
   static boolean isValid(Object o)
   {
      if (instance == null)
      {
         try
         {
            instance = new LicenseChecker();
         }
         catch (Throwable t)
         {
            return false;
         }
      }

      return instance.hasValidLicense() && !checkEnvironment();
   }

   /**
    *
    *
    * @return true if license is valid
    */
   private boolean hasValidLicense()
   {
      String signature = getSignatureValue();

      if (signature != null && signature.trim().length() != 0)
      {
         try
         {
            return verifySignature(serializeProperties(), hexToBytes(signature), publicKeyBytes) && getDaysRemaining() >= 0;
         }
         catch (Throwable T)
         {}
      }

      return false;
   }

   /**
    * @return -1 if the license could not be loaded
    */
   static int getDaysRemaining()
   {
      if (instance == null)
      {
         try
         {
            instance = new LicenseChecker();
         }
         catch (Throwable t)
         {
            return -1;
         }
      }

      return instance.readDaysRemaining();
   }

   /**
    *
    *
    * @return -1 if expiry is missing, 0 if it is empty or marked permanent
    */
   private int readDaysRemaining()
   {
      String expiry = getExpiryValue();

      if (expiry == null)
         return -1;

      if (expiry.trim().length() == 0)
         return 0;

      if (expiry.indexOf(permanentMarker) != -1)
         return 0;

      return (int) ((parseExpiry(expiry).getTime() - System.currentTimeMillis()) / MILLIS_PER_DAY) + 1;
   }

   /**
    * @return empty string if the license could not be loaded
    */
   static String lookupProperty(String item, Map environment)
   {
      if (instance == null)
      {
         try
         {
            instance = new LicenseChecker();
         }
         catch (Throwable t)
         {
            return "";
         }
      }

      return instance.properties.getProperty(item);
   }

   private LicenseChecker()
   {
      try
      {
         keyPairGenerator = KeyPairGenerator.getInstance(keyAlgorithm);

         SecureRandom sr = new SecureRandom();

         keyPairGenerator.initialize(1024, new SecureRandom(sr.generateSeed(8)));

         keyFactory = KeyFactory.getInstance(keyAlgorithm);

         publicKeyBytes = hexToBytes(encodedKey);

         entries = new ArrayList();

         properties = new Properties();

         loadProperties(createClassLoader());
      }
      catch (Throwable t)
      {
         throw new RuntimeException(t);
      }
   }

   /**
    *
    *
    * @return the byte array represented by this string
    */
   private byte[] hexToBytes(String hex)
   {
      ByteArrayOutputStream bout = new ByteArrayOutputStream();

      for (int i = 0; i < hex.length();)
      {
         char c1 = hex.charAt(i);
         char c2 = (i + 1 >= hex.length()) ? (char) 0 : hex.charAt(i + 1);
         byte b = 0;

         if (c1 >= '0' && c1 <= '9')
            b += 16 * (c1 - '0');
         else if (c1 >= 'a' && c1 <= 'f')
            b += 16 * (c1 - 'a' + 10);
         else if (c1 >= 'A' && c1 <= 'F')
            b += 16 * (c1 - 'A' + 10);
         else
            throw new IllegalArgumentException();

         if (c2 >= '0' && c2 <= '9')
            b += (c2 - '0');
         else if (c2 >= 'a' && c2 <= 'f')
            b += (c2 - 'a' + 10);
         else if (c2 >= 'A' && c2 <= 'F')
            b += (c2 - 'A' + 10);
         else
            throw new IllegalArgumentException();

         bout.write(b);

         i = i + 2;
      }

      return bout.toByteArray();
   }

   /**
    * Checks the signature of the serialized properties against the public key.
    *
    * @exception GeneralSecurityException
    */
   private boolean verifySignature(String props, byte[] signatureBytes, byte[] publicKeyBytes) throws GeneralSecurityException
   {
      Signature sig = Signature.getInstance(keyAlgorithm);

      PublicKey publicKey = decodePublicKey(publicKeyBytes);

      sig.initVerify(publicKey);
      sig.update(props.getBytes());

      return sig.verify(signatureBytes);
   }

   /**
    * @return null if neither date format matches
    */
   private Date parseExpiry(String expiry)
   {
      Date d = null;
      SimpleDateFormat f;

      try
      {
         f = new SimpleDateFormat(decode(""));
         d = f.parse(expiry);
      }
      catch (Exception e)
      {
         e.printStackTrace();
         try
         {
            f = new SimpleDateFormat(decode(""));
            d = f.parse(expiry);
         }
         catch (Exception e2)
         {
            e2.printStackTrace();
         }
      }

      return d;
   }

   /**
    *
    *
    * @exception InvalidKeySpecException
    */
   private PublicKey decodePublicKey(byte[] encodedKey) throws InvalidKeySpecException
   {
      X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);

      return keyFactory.generatePublic(keySpec);
   }

   /**
    * Reads name=value lines, skipping comments, keeping the order of names.
    */
   private void loadProperties(ClassLoader loader) throws IOException
   {
      InputStream in = loader.getResourceAsStream(licenseResource);

      if (in == null)
         throw new IOException(decode(""));

      String line;
      BufferedReader reader = new BufferedReader(new InputStreamReader(in));

      while ( (line = reader.readLine()) != null)
      {
         if (line.trim().indexOf('#') == 0 || line.trim().indexOf('!') == 0)
            continue;

         int i = line.indexOf('=');
         String name;
         String value;

         if (i > 0)
         {
            name = line.substring(0, i).trim();
            value = line.substring(i + 1).trim();
         }
         else
         {
            name = line.trim();
            value = "";
         }

         entries.add(name);
         properties.setProperty(name, value);
      }

      in.close();
   }

   /**
    * Builds the signed text from all non-empty entries except the signature.
    */
   private String serializeProperties()
   {
      StringBuffer props = new StringBuffer();

      for (Iterator it = entries.iterator(); it.hasNext();)
      {
         String name = (String) it.next();

         if (name.length() == 0)
            continue;

         if (name.equals(signatureProperty))
            continue;

         props.append(name).append('=').append(properties.getProperty(name)).append('\n');
      }

      licenseText = props.toString();

      return licenseText;
   }

   /**
    *
    *
    * @return null if expiry is not present
    */
   private String getExpiryValue()
   {
      return properties.getProperty(expiryProperty);
   }

   private String getSignatureValue()
   {
      return properties.getProperty(signatureProperty);
   }

   /**
    * @return canonical base directory, or an empty path if it cannot be resolved
    */
   private File getBaseDirectory()
   {
      File home = new File("");
      File candidate = new File(decode(""));

      if (!candidate.exists())
      {
         candidate = new File(decode(""));

         if (candidate.exists())
            home = new File(decode(""));
      }

      try
      {
         return (home.getCanonicalFile());
      }
      catch (IOException ioe)
      {
         return new File("");
      }
   }

   /**
    * Builds a class loader over matching readable files in the base directory and its library folder.
    *
    * @return ClassLoader
    */
   private ClassLoader createClassLoader()
   {
      File home = getBaseDirectory();
      File[] files = home.listFiles();
      File lib = new File(home, decode(""));
      File[] libs = lib.listFiles();

      if (libs.length == 0 && files.length == 0)
         return (getClass().getClassLoader());

      ArrayList urlList = new ArrayList();

      for (int i = 0; i < files.length; i++)
      {
         if (files[i].canRead() && !files[i].isDirectory() && files[i].getName().startsWith(decode("")))
         {
            try
            {
               urlList.add(files[i].toURL());
            }
            catch (MalformedURLException mue)
            {
            }
         }
      }

      for (int i = 0; i < libs.length; i++)
      {
         if (libs[i].canRead() && !libs[i].isDirectory() && libs[i].getName().startsWith(decode("")))
         {
            try
            {
               urlList.add(libs[i].toURL());
            }
            catch (MalformedURLException mue)
            {
            }
         }
      }

      URL[] urls = new URL[urlList.size()];

      for (int i = 0; i < urls.length; i++)
         urls[i] = (URL) urlList.get(i);

      return new URLClassLoader(urls, getClass().getClassLoader());
   }

   /**
    * @return true if one of the license properties holds a listed value
    */
   private static boolean checkEnvironment()
   {
      String[] windows = new String[]
      {
         decode("")
         ,decode("")
         ,decode("")
      };
      String[] unix = new String[]
      {
         decode("")
         ,decode("")
         ,decode("")
         ,decode("")
         ,decode("")
      };
      boolean windowsFlag = true;
      boolean unixFlag = false;
      String osName = LicenseChecker.lookupProperty(decode(""), null);
      String fileSep = LicenseChecker.lookupProperty(signatureProperty, null);

      for (int i = 0; i < windows.length; i++)
      {
         windowsFlag = windows[i].equals(osName);

         if (windowsFlag)
            return (windowsFlag);
      }

      for (int i = 0; i < unix.length; i++)
      {
         unixFlag = unix[i].equals(fileSep);

         if (unixFlag)
            return (unixFlag);
      }

      return (false);
   }
}
