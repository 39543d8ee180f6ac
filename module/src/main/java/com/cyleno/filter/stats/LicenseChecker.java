/*
 * Checks a signed properties resource. The constructor builds a class loader over jar-like files
 * found in a configuration folder, then reads the named resource through it line by line, keeping
 * the key order. checkLicense verifies the signature over every other property and requires a
 * non-negative day count to expiry. It then rejects the license if certain settings match listed
 * values. A single shared instance is created lazily by whichever of checkLicense, getDaysLeft or
 * getSetting runs first. The checks are guarded by FilterStatsPage.mode being 0. The string
 * constants come from the static block, which runs before any instance field reads strings.
 */
package com.cyleno.filter.stats;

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
import java.security.spec.EncodedKeySpec;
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
	private static final String publicKeyHex;
	/**
	 * Milliseconds in one day, 86,400,000, used to turn the time left before expiry into days.
	 */
	private static final int millisPerDay = 24 * 60 * 60 * 1000;
	/**
	 * If construction throws, this stays null, each caller returns its failure value (false, -1 or
	 * an empty string), and the next call tries again.
	 */
	private static LicenseChecker instance = null;

	private byte[] publicKey;
	private final String algorithm = strings[3];
	private KeyPairGenerator keyPairGenerator;
	private KeyFactory keyFactory;

	private final String separator = strings[4];
	private final String resourceName = strings[5];
	private final String expiryKey = strings[6];
	private final String signatureKey = strings[0];

	/**
	 * Property names in file order, so the signed text is rebuilt in the order the file lists
	 * them; Properties on its own keeps no order.
	 */
	private List keyOrder;
	private Properties properties;
	/**
	 * Holds the text last built for signature verification.
	 */
	private String propertyText = null;

	private static String[] strings;

	static
	{
		publicKeyHex = decode("");
		strings = new String[]
		{
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("")
		};
	}

	// Reverses the XOR encoding applied to the embedded string constants
	private static String decode(String encoded)
	{
		// Each character is XORed with one of five fixed keys, chosen by its position modulo 5.
		// Applying the routine twice therefore gives back the input, and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 6;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 125;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private LicenseChecker()
	{
		try
		{
			keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
			SecureRandom random = new SecureRandom();
			// Sets the generator to 1024-bit keys and seeds it from 8 bytes of fresh seed
			// material.
			keyPairGenerator.initialize(1024, new SecureRandom(random.generateSeed(8)));

			keyFactory = KeyFactory.getInstance(algorithm);
			publicKey = hexToBytes(publicKeyHex);

			keyOrder = new ArrayList();
			properties = new Properties();
	   	// Loading runs last because loadProperties fills keyOrder and properties, which must exist
	   	// first.
	   	loadProperties(createPluginLoader());

		} catch (Throwable e)
		{
			// Any failure, checked or not, is wrapped in one unchecked exception; each static
			// entry catches it and treats construction as failed.
			RuntimeException e1 = new RuntimeException(e);
			throw e1;
		}
	}

	static boolean checkLicense(ArrayList filters)
	{
	   if (FilterStatsPage.mode == 0)
	   {
		   if (instance == null)
		   {
		   	try
		   	{
					instance = new LicenseChecker();
		   	} catch (Throwable e)
		   	{
					return false;
		   	}
			}
		}
		LicenseChecker thisInstance = instance;
		// The signature and expiry are checked first; only if both pass, and in mode 0, does
		// checkEnvironment get the chance to turn the result into a failure.
		boolean valid = thisInstance.verifyLicense();
		if (FilterStatsPage.mode == 0)
		{
			if (valid)
			{
				valid = !checkEnvironment();
			}
		}
		return valid;
	}

	private boolean verifyLicense()
	{
		String signature = getSignatureText();
		String trimmedSignature = signature;
		if (FilterStatsPage.mode == 0)
		{
			// A missing or blank signature property fails at once, before any parsing.
			if (signature == null) return false;
			trimmedSignature = signature.trim();
		}
		int result = trimmedSignature.length();
		if (FilterStatsPage.mode == 0)
		{
			if (result == 0)return false;

			try
			{
				// Create a string from all the properties except the signature property
				String keyString = buildPropertyText();
				// hexToBytes gets the untrimmed value, so a stray space or an odd length throws,
				// and the catch below turns that into a failed check.
				byte[] sig = hexToBytes(signature);

				// Verify the signature against the key string using the public key
				result = verifySignature(keyString, sig, publicKey) ? 1 : 0;
			} catch (Throwable e)
			{
				return false;
			}
		}

		try
		{
			if (FilterStatsPage.mode == 0)
			{
				if (result == 0) return false;
				// After a good signature, result is reused for the days left. Only a negative
				// count fails, so an expiry worth 0 days still passes.
				result = getDaysLeft();
			}
			if (FilterStatsPage.mode != 0) return (result & 1) != 0;
			if (result < 0) return false;
		} catch (Throwable e)
		{
			return false;
		}

		// Reached the end without an error so the license is valid
		return true;
	}

	/**
	 * Creates the shared instance if needed and returns the days until expiry; it returns -1 when
	 * setup fails or the expiry property is absent.
	 */
	static int getDaysLeft()
	{
	   LicenseChecker thisInstance;
	   if (FilterStatsPage.mode == 0)
	   {
	      thisInstance = instance;
	   	if (thisInstance == null)
		   {
		   	try
		   	{
					instance = new LicenseChecker();
		   	} catch (Throwable e)
		   	{
					return -1;
			   }
			}
		}
		thisInstance = instance;
		return thisInstance.computeDaysLeft();
	}

	private int computeDaysLeft()
	{
		String expiry = getExpiryText();
		String trimmedExpiry = expiry;
		if (FilterStatsPage.mode == 0)
		{
			if (expiry == null) return -1;
			trimmedExpiry = expiry.trim();
		}
		int result = trimmedExpiry.length();
		if (FilterStatsPage.mode == 0)
		{
			if (result != 0)
			{
				// An expiry containing the separator is not parsed and counts as 0 days, which
				// verifyLicense accepts.
				int loc = expiry.indexOf(separator);
				if (loc == -1)
				{
					Date expiryDate = parseDate(expiry);
					long expiryTime = expiryDate.getTime();
					long currentTime = System.currentTimeMillis();
					long millisToExpiry = expiryTime - currentTime;
					// The long division truncates toward zero before the float conversion. An
					// expiry 2.5 days ahead gives 2 and returns 3; one 1.5 days past gives -1 and
					// returns 0.
					float daysToExpiry = millisToExpiry / millisPerDay;
					return (int) daysToExpiry + 1;
				}
			}
			// An empty expiry or one containing the separator yields zero
			result = 0;
		}
		return result;
	}

	static boolean callPlugin(ArrayList filters)
	{
		return checkLicense(filters);
	}

	static String getPluginValue(ArrayList filters, String propertyName)
	{
		return getSetting(filters, propertyName);
	}

	/**
	 * Creates the shared instance if needed and then reads the property. It returns an empty
	 * string if construction fails and null if the property is absent.
	 */
	static String getSetting(ArrayList filters, String propertyName)
	{
	   LicenseChecker thisInstance;
		if (FilterStatsPage.mode == 0)
		{
		   thisInstance = instance;
		   if (thisInstance == null)
		   {
		   	try
		   	{
					instance = new LicenseChecker();
			   } catch (Throwable e)
			   {
					return "";
			   }
			}
		}
	   thisInstance = instance;
		return thisInstance.properties.getProperty(propertyName);
	}

	/**
	 * Turns each pair of hex digits, in either case, into one byte, high digit first, so "3f"
	 * gives 0x3F. An odd length or any non-hex character throws IllegalArgumentException.
	 */
	private byte[] hexToBytes(String hex)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (int i = 0; i < hex.length(); i += 2)
		{
			byte b = 0;
			char ch = hex.charAt(i);
			if (i + 1 >= hex.length()) throw new IllegalArgumentException();
			char low = hex.charAt(i + 1);
			if (ch >= '0' && ch <= '9')
			{
				b = (byte) (b + (ch - '0') * 16);
			}
			else if (ch >= 'a' && ch <= 'f')
			{
				b = (byte) (b + (10 + ch - 'a')* 16);
			}
			else if (ch >= 'A' && ch <= 'F')
			{
				b = (byte) (b + (10 + ch - 'A')* 16);
			}
			else
			{
				throw new IllegalArgumentException();
			}

			ch = low;
			if (ch >= '0' && ch <= '9')
			{
				b = (byte) (b + ch - '0');
			}
			else if (ch >= 'a' && ch <= 'f')
			{
				b = (byte) (b + (10 + ch - 'a'));
			}
			else if (ch >= 'A' && ch <= 'F')
			{
				b = (byte) (b + (10 + ch - 'A'));
			}
			else
			{
				throw new IllegalArgumentException();
			}
			baos.write(b);
		}
		return baos.toByteArray();
	}

	private boolean verifySignature(String message, byte[] signature, byte[] encodedPublicKey) throws GeneralSecurityException
	{
		java.security.Signature sig = Signature.getInstance(algorithm);
		sig.initVerify(toPublicKey(encodedPublicKey));
		// The message is turned into bytes with the platform default charset, so the signed text
		// has to match in that encoding.
		sig.update(message.getBytes());
		return sig.verify(signature);
	}

	private Date parseDate(String text)
	{
		Date date = null;
		try
		{
			// Tries the first date pattern, then the second. If both fail, both stack traces are
			// printed and null is returned.
			date = (new SimpleDateFormat(strings[11])).parse(text);
		} catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				date = (new SimpleDateFormat(strings[12])).parse(text);
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		return date;
	}

	private PublicKey toPublicKey(byte[] encodedPublicKey) throws InvalidKeySpecException
	{
		EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedPublicKey);
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		return publicKey;
	}

	private void loadProperties(ClassLoader classLoader) throws IOException
	{
		// The lookup goes through the plugin loader, which sees the collected files as well as its
		// parent's classpath. A missing resource throws IOException, which fails construction.
		InputStream in = classLoader.getResourceAsStream(resourceName);
		if (in == null) throw new IOException(strings[7]);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line = null;

		while (true)
		{
			if (FilterStatsPage.mode == 0)
			{
				line = reader.readLine();
				if (line == null) break;
			}

			// Lines whose trimmed text starts with # or ! are comments and are skipped.
			int index = line.trim().indexOf('#');
			if (FilterStatsPage.mode == 0)
			{
				if (index == 0) continue;
			}

			index = line.trim().indexOf('!');
			if (FilterStatsPage.mode == 0)
			{
				if (index == 0) continue;
			}

			// Text before the first = becomes the key and text after it the value, both trimmed. A
			// line with no =, or with = first, becomes a key made of the whole trimmed line with
			// an empty value. A repeated key keeps its last value but appears twice in keyOrder.
			index = line.indexOf('=');
			String propertyName = null;
			String propertyValue = null;
			if (FilterStatsPage.mode == 0)
			{
				if (index > 0)
				{
					propertyName = line.substring(0, index).trim();
					propertyValue = line.substring(index + 1).trim();
				}
				else
				{
					propertyName = line.trim();
					propertyValue = "";
				}
			}
			keyOrder.add(propertyName);
			properties.setProperty(propertyName, propertyValue);
		}

		in.close();
	}

	/**
	 * Builds "key=value\n" for each entry of keyOrder, skipping empty keys and the signature key;
	 * a repeated key is written twice with its last value. This is the exact text the signature
	 * must cover.
	 */
	private String buildPropertyText()
	{
		StringBuffer stringBuffer = new StringBuffer();
		Iterator iterator = keyOrder.iterator();

		boolean go = true;
		while (go)
		{
			boolean hasNext = false;
			if (FilterStatsPage.mode == 0)
			{
				hasNext = iterator.hasNext();
				if (!hasNext) break;
			}
			String key = (String) iterator.next();

			hasNext = key.length() != 0;
			if (FilterStatsPage.mode == 0)
			{
				if (!hasNext) continue;
			}

			hasNext = key.equals(signatureKey);
			if (FilterStatsPage.mode == 0)
			{
				if (!hasNext)
					stringBuffer.append(key).append('=').append(properties.getProperty(key)).append('\n');
			}
		}

		propertyText = stringBuffer.toString();
		return propertyText;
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
	 * Returns the canonical form of the third path only when the first path is missing and the
	 * second exists. In every other case result stays the empty path, whose canonical form is the
	 * working directory; an IOException returns the empty path.
	 */
	private File getConfigDir()
	{
		File result = new File("");
		File candidate = new File(strings[9]);

		if (FilterStatsPage.mode == 0)
		{
			if (!candidate.exists())
			{
				File fallback = new File(strings[10]);
				if (fallback.exists())
				{
					result = new File(strings[8]);
				}
			}
			try
			{
				candidate = result.getCanonicalFile();
			} catch (IOException e)
			{
				return new File("");
			}
		}

		return candidate;
	}

	/**
	 * Collects readable non-directory files whose names start with one prefix, first from the
	 * config folder and then from a subfolder of it. It returns a URLClassLoader over them with
	 * this class's loader as parent. When both the subfolder and the folder are empty, it returns
	 * the plain class loader instead.
	 */
	private ClassLoader createPluginLoader()
	{
		File configDir = getConfigDir();
		File[] files = configDir.listFiles();
		File srcDir = new File(configDir, strings[2]);
		File[] srcFiles = srcDir.listFiles();
		int count = srcFiles.length;
		if (FilterStatsPage.mode == 0)
		{
			if (count == 0)
			{
				count = files.length;
				if (count == 0)
				{
					return getClass().getClassLoader();
				}
			}
		}

		ArrayList urlList = new ArrayList();
		boolean go = true;
		for (int i = 0; go; i++)
		{
			if (FilterStatsPage.mode == 0)
			{
				if (i >= files.length) break;
			}

			File file = files[i];
			boolean test = file.canRead();
			if (FilterStatsPage.mode == 0)
			{
				if (!test) continue;
			}

			test = file.isDirectory();
			if (FilterStatsPage.mode == 0)
			{
				if (test) continue;
			}

			test = file.getName().startsWith(strings[1]);
			if (FilterStatsPage.mode == 0)
			{
				if (test)
				{
					try
   				{
				    URL url = file.toURL();
				    urlList.add(url);
				   } catch (MalformedURLException e) {}
				}
			}
		}

		for (int i = 0; go; i++)
		{
			if (FilterStatsPage.mode == 0)
			{
				if (i >= srcFiles.length) break;
			}

			File file = srcFiles[i];
			boolean test = file.canRead();
			if (FilterStatsPage.mode == 0)
			{
				if (!test) continue;
			}

			test = file.isDirectory();
			if (FilterStatsPage.mode == 0)
			{
				if (test) continue;
			}

			test = file.getName().startsWith(strings[1]);
			if (FilterStatsPage.mode == 0)
			{
				if (test)
				{
					try
   				{
				    URL url = file.toURL();
				    urlList.add(url);
				   } catch (MalformedURLException e) {}
				}
			}
		}

		URL[] urls = new URL[urlList.size()];
		for (int i = 0; i < urls.length; i++)
		{
			urls[i] = (URL)urlList.get(i);
		}

		return new URLClassLoader(urls, getClass().getClassLoader());
	}

	/**
	 * Returns true when the setting named by strings[19] equals one of three listed values, or
	 * when the setting under strings[0], the signature key, equals one of five. checkLicense then
	 * rejects the license.
	 */
	private static boolean checkEnvironment()
	{
		String[] editions = new String[]{strings[20], strings[16], strings[15], strings[13], strings[17]};
		String[] products = new String[]{strings[21], strings[18], strings[14]};
		String product = getSetting(null, strings[19]);
		String edition = getSetting(null, strings[0]);

		for (int i = 0; i < products.length; i++)
		{
			if (products[i].equals(product)) return true;
		}
		for (int i = 0; i < editions.length; i++)
		{
			if (editions[i].equals(edition)) return true;
		}
		return false;
	}
}
