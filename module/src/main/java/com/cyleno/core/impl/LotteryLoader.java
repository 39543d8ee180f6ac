package com.cyleno.core.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryDescription;
import com.cyleno.core.api.LotteryProvider;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.UnsupportedLotteryException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.filesystems.FileUtil;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.xml.EntityCatalog;
import org.openide.xml.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Loads a lottery configuration from a directory (stored in lottery.xml).
 */
public class LotteryLoader {

	/** Name of lottery configuration file. */
	public static final String LOTTERY_CONF_FILE_NAME = "lottery.xml"; // NOI18N

	static final String TAG_ROOT = "lottery-configuration"; // NOI18N

	public static final String ATTR_ROOT_TYPE = "type"; // NOI18N

	public static final String ATTR_ROOT_VERSION = "version"; // NOI18N

	public static final String TAG_INFO = "info"; // NOI18N

	public static final String TAG_INFO_NAME = "name"; // NOI18N

	public static final String TAG_INFO_DESCRIPTION = "description"; // NOI18N

	public static final String TAG_INFO_URL = "url"; // NOI18N

	public static final String TAG_INFO_AUTHOR = "author"; // NOI18N

	public static final String TAG_INFO_COUNTRY = "country"; // NOI18N

	public static final String TAG_BET_TICKET = "bet-ticket"; // NOI18N
	
	public static final String TAG_WIN_TICKET = "winning-ticket"; // NOI18N

	public static final String TAG_RANGES = "ranges"; // NOI18N

	public static final String TAG_MAIN_RANGE = "main-range"; // NOI18N

	public static final String TAG_BONUS_RANGE = "bonus-range"; // NOI18N

	public static final String ATTR_MAIN_COUNT = "main-count"; // NOI18N

	public static final String ATTR_BONUS_COUNT = "bonus-count"; // NOI18N

	public static final String ATTR_SORT_NUMBERS = "sort-numbers"; // NOI18N

	public static final String ATTR_MIN = "min"; // NOI18N

	public static final String ATTR_MAX = "max"; // NOI18N

	public static final String ATTR_POOL = "pool"; // NOI18N

	public static final String ATTR_SINGLE_POOL = "single-pool"; // NOI18N

	public static final String ATTR_BONUS_LABEL = "label"; // NOI18N

	/** Hidden constructor. */
	LotteryLoader() {}

	/**
	 * Holder class which implements on-demand loading.
	 * It creates the LotteryLoader instance only on demand (when this class is accessed).
	 */
	private static class Holder {
		/**
		 * The JVM initializes Holder only on the first getDefault call and does so once under its
		 * class-init lock. This gives lazy creation and a single instance without explicit
		 * synchronization.
		 */
		private static LotteryLoader theLoader = new LotteryLoader();
	}

	/**
	 * Returns default LotteryLoader instance.
	 */
	public static LotteryLoader getDefault() {
            return Holder.theLoader;		
	}

	/**
	 * Returns true if the given directory is a lottery configuration
	 * directory. It must contain the file <code>lottery.xml</code>
	 * containing the XML lottery configuration.
	 *
	 * @param dir Directory to check.
	 * @return <code>true</code> if it is the directory of lottery
	 * configuration; <code>false</code> if not.
	 */
	public boolean isLotteryDir(File dir) {
		// A null dir makes File resolve lottery.xml against the working directory.
		File lotteryFile = new File(dir, LOTTERY_CONF_FILE_NAME);

		// False for a directory named lottery.xml or an unreadable file. The content is not
		// parsed, so a malformed file still yields true.
		return ((lotteryFile.isFile()) && lotteryFile.canRead());
	}

	/**
	 * Loads Lottery configuration from a directory of lottery configuration.
	 *
	 * @param dir Directory of lottery configuration.
	 *
	 * @return Lottery object set with data from the directory.
	 *
	 * @exception IOException If an IO error occurs and configuration cannot
	 * be loaded
	 */
	public Lottery loadLotteryFrom(File dir)
	throws IOException, UnsupportedLotteryException {
            Lottery result = null;

            if (null == result) {
                try {
                    // parse(dir) validates the document. A missing lottery.xml surfaces here as
                    // FileNotFoundException.
                    Document document = parse(dir);
                    LotteryDescription description = createLotteryDescription(document);
                    String type = description.getLotteryType();
                    // The type comes from the root element's type attribute. The provider is null
                    // when nothing is registered under Lottery/ plus that type.
                    LotteryProvider provider = findLotteryProvider(type);
                    if (null == provider) {
                        throw new UnsupportedLotteryException(
                            "Lottery type " + type + " is not supported.");
                    }
                    // Both configurations come from the same document: bet numbers from
                    // bet-ticket, draw numbers from winning-ticket.
                    TicketConfig betConfig = createBetTicketConfig(document);
                    TicketConfig wnConfig = createWnTicketConfig(document);
                    result = provider.createLotteryFrom(
                            description, dir, document, betConfig, wnConfig);
                } catch (IOException ioE) {
                    // Rethrown unchanged, so a missing lottery.xml reaches the caller as
                    // FileNotFoundException. loadLotteryDescriptionFrom instead returns null in
                    // that case.
                    throw ioE;
                } catch (SAXException saxE) {
                    // Parse and validation failures, including those from the error handler,
                    // become IOException with the SAX cause kept.
                    throw new IOException("Invalid lottery configuration", saxE); // NOI18N
                } catch (ThreadDeath td) {
                    // ThreadDeath must propagate for the thread to stop. It is caught ahead of
                    // Throwable so the catch-all below does not swallow it.
                    throw td;
                } catch (Throwable t) {
                    Logger.getLogger(LotteryLoader.class.getName()).log(
                            Level.INFO, "Error while parsing lottery in: " +
                            dir.getAbsolutePath(), t);
                    // Any other failure is logged with the directory path at INFO and rethrown
                    // with a localized message, keeping the cause.
                    throw new IOException(NbBundle.getMessage(LotteryLoader.class, "Err_InvalidLotteryConfig"), t); // NOI18N
                }
            }

            return result;
	}
        
        /**
         * Creates a copy of the given lottery whose draw configuration
         * treats the bonus numbers as main numbers.
         *
         * @param lot Lottery to derive the new one from.
         * @return the derived lottery.
         * @throws UnsupportedLotteryException If no provider is registered for the lottery type.
         * @throws IOException If the lottery cannot be created.
         */
        public Lottery mergeBonusWithMainNumbers(final Lottery lot) throws UnsupportedLotteryException, IOException {
            LotteryDescription oldDescription = lot.getDescription();
            // The type and the remaining info fields are kept, so the same provider is found
            // below. The "* " prefix and the appended hint mark the derived lottery for the user.
            LotteryDescription newDescription = LotteryDescription.create(
                oldDescription.getLotteryType(),
                "* " + oldDescription.getDisplayName(),
                oldDescription.getLongDescription() + "\n\n" + NbBundle.getMessage(LotteryLoader.class, "HINT_BonusAsMain"),
                oldDescription.getUrl(),
                oldDescription.getCountry(),
                oldDescription.getAuthor());
            // The bet configuration is reused as is; only the draw configuration is converted.
            TicketConfig betConfig = lot.getTicketConfig();
            TicketConfig wnConfig = Accessor.DEFAULT.makeBonusAsMain(lot.getDrawConfig());
            File dir = lot.getLotteryDir();
            // Reuses the document held in the lottery's lookup instead of reading lottery.xml
            // again.
            Document doc = lot.getLookup().lookup(Document.class);

            LotteryProvider provider = findLotteryProvider(oldDescription.getLotteryType());
            if (null == provider) {
                throw new UnsupportedLotteryException(
                    "Lottery type " + oldDescription.getLotteryType() + " is not supported.");
            }
            return provider.createLotteryFrom(newDescription, dir, doc, betConfig, wnConfig);
        }

	/**
	 * Loads <code>LotteryDescription</code> from a directory of lottery configuration.
	 *
	 * @param dir Directory of lottery configuration.
	 *
	 * @return Lottery description from the directory, or <code>null</code>
	 * if the configuration file does not exist.
	 *
	 * @exception IOException If an IO error occurs and configuration cannot
	 * be loaded
	 */
	public LotteryDescription loadLotteryDescriptionFrom(File dir)
	throws IOException, UnsupportedLotteryException {
            Lottery result = null;

            if (null == result) {
                try {
                    Document document = parse(dir);
                    // A successful parse returns here directly.
                    return createLotteryDescription(document);
                } catch (FileNotFoundException e) {
                    // Ignore - a missing configuration file yields null
                } catch (SAXException saxE) {
                    throw new IOException(
                            NbBundle.getMessage(LotteryLoader.class, "Err_InvalidLotteryConfig"), saxE); // NOI18N
                } catch (ThreadDeath td) {
                    throw td;
                } catch (UnsupportedLotteryException ulE) {
                    // Rethrown before the Throwable catch so the caller sees the declared
                    // exception type.
                    throw ulE;
                } catch (Throwable t) {
                    Logger.getLogger(LotteryLoader.class.getName()).log(
                            Level.INFO, "Error while parsing lottery in: " +
                            dir.getAbsolutePath(), t);
                    throw new IOException(NbBundle.getMessage(LotteryLoader.class, "Err_InvalidLotteryConfig"), t); // NOI18N
                }
            }

            return (null == result) ? null : result.getDescription();
	}

	/**
	 * Returns lottery provider for a given lottery type or <code>null</code>
	 * if no provider is registered for the given lottery type.
	 *
	 * @param lotteryType Type of lottery identification.
	 *
	 * @return <code>LotteryProvider</code> or <code>null</code> if no provider
	 * is registered for the given lottery type.
	 */
	LotteryProvider findLotteryProvider(String lotteryType) {
		// Providers are registered in the folder Lottery/ followed by the type. The lookup returns
		// the first LotteryProvider found there or null.
		Lookup lkp = Lookups.forPath("Lottery/" + lotteryType); // NOI18N

		return lkp.lookup(LotteryProvider.class);
	}

	/**
	 * Parse a lottery configuration file in XML format.
	 *
	 * @param lotteryDir Directory of lottery configuration (contains the
	 * lottery.xml file.
	 *
	 * @return Document parsed DOM in-memory tree.
	 *
	 * @exception IOException IOException lottery.xml cannot be accessed.
	 * @exception SAXException SAXException error during parsing.
	 */
	Document parse(File lotteryDir) throws IOException, SAXException {
		// Loading always validates against the document type.
		return parse(lotteryDir, true);
	}

	/**
	 * Parse a lottery configuration file in XML format.
	 *
	 * @param lotteryDir Directory of lottery configuration (contains the
	 * lottery.xml file.
	 * @param validate If <code>true</code>, validate the XML document.
	 *
	 * @return Document parsed DOM in-memory tree.
	 *
	 * @exception IOException IOException lottery.xml cannot be accessed.
	 * @exception SAXException SAXException error during parsing.
	 */
	Document parse(final File lotteryDir, final boolean validate) throws IOException, SAXException {
		File lotteryFile = new File(lotteryDir, LOTTERY_CONF_FILE_NAME);
		// Normalizing gives the path that appears in parser log messages.
		lotteryFile = FileUtil.normalizeFile(lotteryFile);

		// FileInputStream throws FileNotFoundException when lottery.xml is absent. Callers tell
		// that case apart from other IO errors.
		try (InputStream in = new BufferedInputStream(new FileInputStream(lotteryFile))) {
		InputSource input = new InputSource(in);
		// The handler rethrows every callback, so even a parser warning aborts the parse. The
		// entity catalog passed to the parser resolves external entities.
		MyErrorHandler errHandler = new MyErrorHandler(lotteryFile.getPath());

		// get the parsed DOM tree
		Document doc = XMLUtil.parse(input, validate, true, errHandler,
				EntityCatalog.getDefault());

		return doc;
		}
	}

	/**
	 * Create generic part of lottery description using the given parsed DOM
	 * tree.
	 *
	 * @param document Parsed DOM tree from lottery.xml file.
	 *
	 * @return <code>LotteryDescription</code> generic part of lottery description.
	 *
	 * @exception UnsupportedLotteryException If a lottery configuration of unsupported
	 * version is encountered.
	 */
	LotteryDescription createLotteryDescription(Document document) throws UnsupportedLotteryException {
		// root element
		Element root = document.getDocumentElement();

		// check version
		String type = root.getAttribute(ATTR_ROOT_TYPE);
		// Only version 1.0 is accepted. A missing version attribute fails this check too.
		String version = root.getAttribute(ATTR_ROOT_VERSION);

		if (!"1.0".equals(version)) // NOI18N
        {
			throw new UnsupportedLotteryException(
				"Unsupported lottery configuration version number: " + version); // NOI18N
		}

		// info
		NodeList nodes = root.getElementsByTagName(TAG_INFO);
		// getElementsByTagName searches all descendants, not only direct children. With assertions
		// off, any extra info elements are ignored and only the first is read.
		assert (nodes.getLength() == 1);

                // The optional fields stay empty when their child element is absent.
                String name = null; 
                String description = "";
                String url = ""; 
                String author = "";
                String country = "";

                Node info = nodes.item(0);
                NodeList infoChildren = info.getChildNodes();
                int childrenCount = infoChildren.getLength();

                // Only direct children are examined. Text and whitespace nodes match no tag and
                // are skipped, and a repeated tag overwrites the earlier value.
                for (int i = 0; i < childrenCount; ++i) {
                    Node child = infoChildren.item(i);
                    String nodeName = child.getNodeName();
                    if (TAG_INFO_AUTHOR.equals(nodeName)) {
                        // Surrounding whitespace and line breaks from the XML formatting are
                        // dropped.
                        author = child.getTextContent().trim();
                    } else if (TAG_INFO_COUNTRY.equals(nodeName)) {
                        country = child.getTextContent().trim();                            
                    } else if (TAG_INFO_DESCRIPTION.equals(nodeName)) {
                        description = child.getTextContent().trim();
                    } else if (TAG_INFO_NAME.equals(nodeName)) {
                        name = child.getTextContent().trim();
                    } else if (TAG_INFO_URL.equals(nodeName)) {
                        url = child.getTextContent().trim();
                    }
                }
                return LotteryDescription.create(type,
                        name,
                        description,
                        url,
                        country,
                        author);
	}

	/**
	 * Creates <code>TicketConfig</code> from lottery configuration
	 * (main and bonus numbers range data).
	 *
	 * @param document Parsed DOM tree from lottery.xml file.
	 *
	 * @return <code>TicketConfig</code> configuration ticket parameters.
	 *
	 * @exception SAXException If an invalid configuration document is encountered.
	 * @exception UnsupportedLotteryException If a lottery configuration of unsupported version is encountered.
	 */
        TicketConfig createBetTicketConfig(Document document)
                throws SAXException, UnsupportedLotteryException {
            return createTicketConfig(document, TAG_BET_TICKET, false);
        }

        /**
         * Creates <code>TicketConfig</code> from lottery configuration
         * for draw configuration
         * 
         * @param document Parsed DOM tree from lottery.xml file.
         * @return <code>TicketConfig</code> of the winning ticket.
         * @throws org.xml.sax.SAXException If an invalid configuration document is encountered.
         * @throws com.cyleno.core.api.UnsupportedLotteryException
         */
        TicketConfig createWnTicketConfig(Document document)
                throws SAXException, UnsupportedLotteryException {
            return createTicketConfig(document, TAG_WIN_TICKET, true);
        }

        /**
         * Creates <code>TicketConfig</code> from the ticket element with the given tag name.
         *
         * @param document Parsed DOM tree from lottery.xml file.
         * @param configTagName Tag name of the ticket element.
         * @param isDrawConfig <code>true</code> for the draw configuration.
         * @return <code>TicketConfig</code> configuration ticket parameters.
         * @throws org.xml.sax.SAXException If an invalid configuration document is encountered.
         * @throws com.cyleno.core.api.UnsupportedLotteryException
         */
	public TicketConfig createTicketConfig(final Document document,
                final String configTagName, final boolean isDrawConfig)
		throws SAXException, UnsupportedLotteryException {
            Element root = document.getDocumentElement();

            // get count of numbers
            NodeList children = root.getElementsByTagName(configTagName);
            // Only the first element with this tag is read, searched anywhere below the root.
            Element ticket = (Element )children.item(0);

            // A missing or non-numeric attribute fails in getIntAttrValue with a SAXException.
            int mainCount = getIntAttrValue(ticket, ATTR_MAIN_COUNT);
            if (mainCount <= 0) {
                throw new SAXException("Invalid count of main numbers: " + mainCount); // NOI18N
            }

            int bonusCount = getIntAttrValue(ticket, ATTR_BONUS_COUNT);

            // Zero bonus numbers is allowed; negative counts are not.
            if (bonusCount < 0) {
                throw new SAXException("Invalid count of bonus numbers: " + bonusCount); // NOI18N
            }

            // True only for the exact text true. Anything else, or a missing attribute, means
            // false.
            boolean sortNumbers = getBooleanAttrValue(ticket, ATTR_SORT_NUMBERS);

            // get min/max definitions
            Element ranges = (Element )ticket.getElementsByTagName(TAG_RANGES)
                    .item(0);

            Element mainRange = (Element )ranges.getElementsByTagName(TAG_MAIN_RANGE)
                    .item(0);

            int minMainNumber = getIntAttrValue(mainRange, ATTR_MIN);
            int maxMainNumber = getIntAttrValue(mainRange, ATTR_MAX);
            boolean singleMainPool = getBooleanAttrValue(mainRange, ATTR_SINGLE_POOL);

            NodeList bonusRanges = ranges.getElementsByTagName(TAG_BONUS_RANGE);
            // One bonus-range element per bonus number, paired by document order. For example,
            // bonus-count 2 needs exactly two bonus-range elements.
            if (bonusRanges.getLength() != bonusCount) {
                throw new SAXException("The count of bonus numbers does not match the count of bonus range definitions."); // NOI18N
            }

            int[] minBonus = new int[bonusCount];
            int[] maxBonus = new int[bonusCount];
            String[] bonusPool = new String[bonusCount];
            Map<String, String> bonusLabels = new HashMap<String, String>(bonusCount);
            // Collects the distinct pool ids other than main. Bonus numbers in the main pool share
            // the main range.
            Set<String> separatePools = new HashSet<String>(bonusCount);

            for (int i = 0; i < bonusCount; ++i) {
                Element bonusRange = (Element )bonusRanges.item(i);
                minBonus[i] = getIntAttrValue(bonusRange, ATTR_MIN);
                maxBonus[i] = getIntAttrValue(bonusRange, ATTR_MAX);
                // establish pool
                String poolId = bonusRange.getAttribute(ATTR_POOL);
                bonusPool[i] = poolId;
                // Bonus numbers drawn from the main pool need no separate pool or label.
                if (!"main".equals(poolId)) {
                    separatePools.add(poolId);
                }
                String label = bonusRange.getAttribute(ATTR_BONUS_LABEL);
                if (null != label && label.length() > 0 && !"main".equals(poolId)) {
                    String prevLabel = bonusLabels.get(poolId);
                    // Ranges sharing a pool id must carry the same label. Repeating it, or leaving
                    // it out on later ranges of a labelled pool, is accepted.
                    if (null != prevLabel && !prevLabel.equals(label)) {
                        throw new SAXException("Bonus pool label mismatch: " + label + ", expected label: " + prevLabel); // NOI18N
                    }
                    bonusLabels.put(bonusPool[i], label);
                } else if (!"main".equals(bonusPool[i])) {
                    throw new SAXException("Missing bonus pool label for id: " + bonusPool[i]); // NOI18N
                }
            }
            // One label per separate pool; a label given on a main-pool range is ignored. Example:
            // pools A, A, main with labels X, X and none give one pool and one label.
            if (bonusLabels.size() != separatePools.size()) {
                throw new SAXException("The count of bonus pools does not match the definition of bonus ranges."); // NOI18N
            }
            for (String poolId: separatePools) {
                if (null == bonusLabels.get(poolId)) {
                    throw new SAXException("Missing label for bonus pool id: " + poolId);
                }
            }
            // Note the argument order: the main range comes first, then the count and the
            // single-pool flag.
            return Accessor.DEFAULT.createTicketConfig(
                minMainNumber, maxMainNumber,
                mainCount,  singleMainPool,
                minBonus, maxBonus,
                bonusPool, bonusLabels,
                sortNumbers, isDrawConfig);
	}

	/**
	 * Returns int value of an attribute from an element.
	 *
	 * @param e Element to get the attribute value from.
	 * @param attrName Name of attribute to get value from.
	 *
	 * @return int integer value of the attribute.
	 *
	 * @exception SAXException If the attribute value cannot be represented
	 * as int (is not integer).
	 */
	int getIntAttrValue(Element e, String attrName)
	throws SAXException {
		String strValue = e.getAttribute(attrName);

		try {
			// A missing attribute, surrounding spaces or a value outside the int range fail
			// parsing and are reported with the tag and attribute name.
			return Integer.parseInt(strValue);
		} catch (NumberFormatException nfE) {
			throw new SAXException(
				"Cannot parse number from " + e.getTagName() + "::" +
				attrName + ": " + strValue, nfE); // NOI18N
		}
	}

	/**
	 * Returns boolean value of an attribute from an element
	 *
	 * @param e Element to get the attribute value from.
	 * @param attrName Name of attribute to get value from.
	 *
	 * @return boolean value of the attribute.
	 */
	boolean getBooleanAttrValue(Element e, String attrName) {
		String strValue = e.getAttribute(attrName);

		// Case-sensitive: TRUE, yes or 1 all yield false.
		if ("true".equals(strValue)) // NOI18N
		{
			return true;
		}

		return false;
	}

	/**
	 * SAX errorHandler used for parsing.
	 */
	private static class MyErrorHandler implements ErrorHandler {

		/** Logger used by this class */
		private static final Logger logger =
			Logger.getLogger(LotteryLoader.class.getName());

		/** Message to be used when logging events */
		private final String logMessage;

		/**
		 * Creates a new MyErrorHandler object.
		 *
		 * @param fileName Filename of parsed file. Included in the log message.
		 */
		public MyErrorHandler(String fileName) {
			logMessage = "Parsing: " + fileName; // NOI18N
		}

		public void warning(SAXParseException exception)
		throws SAXException {
			logger.log(Level.FINE, logMessage, exception);
			// Logged only at FINE, but still rethrown, so a warning stops parsing just like an
			// error.
			throw exception;
		}

		public void error(SAXParseException exception)
		throws SAXException {
			logger.log(Level.INFO, logMessage, exception);
			// Rethrowing makes validation errors abort the parse. The caller then wraps the
			// SAXException in an IOException.
			throw exception;
		}

		public void fatalError(SAXParseException exception)
		throws SAXException {
			logger.log(Level.INFO, logMessage, exception);
			throw exception;
		}
	}
}
