/*
 * Loads a lottery from a directory holding lottery.xml. The file is parsed with validation through
 * XMLUtil, and the result becomes a LotteryDescription plus separate bet and winning TicketConfig
 * objects. These are passed to the LotteryProvider registered under the Lookup folder
 * Lottery/<type>. loadLotteryFrom runs parse, description, provider lookup, both ticket configs
 * and the provider, in that order. mergeBonusWithMainNumbers rebuilds an already loaded lottery,
 * changing only its winning config. Parse and configuration errors reach callers as IOException or
 * SAXException-derived messages, and one shared loader is created lazily through the Holder class.
 */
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

public class LotteryLoader {

    /**
     * Every lottery directory must contain a file with exactly this name, and isLotteryDir and
     * parse both look for it.
     */
    public static final String LOTTERY_CONF_FILE_NAME = "lottery.xml";

    static final String TAG_ROOT = "lottery-configuration";
    public static final String ATTR_ROOT_TYPE = "type";
    public static final String ATTR_ROOT_VERSION = "version";

    public static final String TAG_INFO = "info";
    public static final String TAG_INFO_NAME = "name";
    public static final String TAG_INFO_DESCRIPTION = "description";
    public static final String TAG_INFO_URL = "url";
    public static final String TAG_INFO_AUTHOR = "author";
    public static final String TAG_INFO_COUNTRY = "country";

    public static final String TAG_BET_TICKET = "bet-ticket";
    public static final String TAG_WIN_TICKET = "winning-ticket";

    public static final String TAG_RANGES = "ranges";
    public static final String TAG_MAIN_RANGE = "main-range";
    public static final String TAG_BONUS_RANGE = "bonus-range";

    public static final String ATTR_MAIN_COUNT = "main-count";
    public static final String ATTR_BONUS_COUNT = "bonus-count";
    public static final String ATTR_SORT_NUMBERS = "sort-numbers";
    public static final String ATTR_MIN = "min";
    public static final String ATTR_MAX = "max";
    public static final String ATTR_POOL = "pool";
    public static final String ATTR_SINGLE_POOL = "single-pool";
    public static final String ATTR_BONUS_LABEL = "label";

    /**
     * The constructor is package-private, so callers outside the package obtain the shared
     * instance through getDefault.
     */
    LotteryLoader() {
    }

    public static LotteryLoader getDefault() {
        // Holder is initialized on the first call. The JVM's class initialization rules therefore
        // create the loader once, lazily and without extra locking.
        return Holder.theLoader;
    }

    /**
     * Only checks that the file exists as a regular file and is readable. Its content is not
     * parsed, so a true result does not guarantee that loadLotteryFrom succeeds.
     */
    public boolean isLotteryDir(File dir) {
        File lotteryFile = new File(dir, LOTTERY_CONF_FILE_NAME);
        return lotteryFile.isFile() && lotteryFile.canRead();
    }

    public Lottery loadLotteryFrom(File dir) throws IOException, UnsupportedLotteryException {
        Lottery result = null;

        if (null == result) {
            try {
                Document document = parse(dir);
                LotteryDescription description = createLotteryDescription(document);
                String type = description.getLotteryType();
                LotteryProvider provider = findLotteryProvider(type);
                // The provider is null when nothing under Lottery/<type> offers a LotteryProvider,
                // for example when the type attribute names an unregistered type.
                if (null == provider) {
                    throw new UnsupportedLotteryException("Lottery type " + type + " is not supported.");
                }
                TicketConfig betConfig = createBetTicketConfig(document);
                TicketConfig wnConfig = createWnTicketConfig(document);
                // The provider also receives the parsed Document and the directory, so it can read
                // lottery-specific elements and files beyond the ticket configs.
                result = provider.createLotteryFrom(description, dir, document, betConfig, wnConfig);
            } catch (IOException ioE) {
                // IOException is rethrown unchanged, so a missing or unreadable lottery.xml
                // reaches the caller as the original I/O exception.
                throw ioE;
            } catch (SAXException saxE) {
                throw new IOException("Invalid lottery configuration", saxE);
            } catch (ThreadDeath td) {
                // ThreadDeath is rethrown before the catch-all below, so stopping the thread is
                // not logged and wrapped like a configuration error.
                throw td;
            } catch (Throwable t) {
                // Any other throwable not caught above is logged at INFO with the directory path,
                // then wrapped in an IOException with a localized message.
                Logger.getLogger(LotteryLoader.class.getName()).log(Level.INFO, "Error while parsing lottery in: " + dir.getAbsolutePath(), t);
                throw new IOException(NbBundle.getMessage(LotteryLoader.class, "Err_InvalidLotteryConfig"), t);
            }
        }
        return result;
    }

    public Lottery mergeBonusWithMainNumbers(Lottery lot) throws UnsupportedLotteryException, IOException {
        LotteryDescription oldDescription = lot.getDescription();
        // The new description copies the old one but prefixes the display name with "* " and
        // appends a localized hint after a blank line. For example, a lottery shown as "Lotto"
        // becomes "* Lotto".
        LotteryDescription newDescription = LotteryDescription.create(oldDescription.getLotteryType(),
                "* " + oldDescription.getDisplayName(),
                oldDescription.getLongDescription()
                + "\n\n" + NbBundle.getMessage(LotteryLoader.class, "HINT_BonusAsMain"),
                oldDescription.getUrl(),
                oldDescription.getCountry(),
                oldDescription.getAuthor());
        // Only the winning-numbers config is transformed by makeBonusAsMain. The bet config is
        // reused as it is.
        TicketConfig betConfig = lot.getTicketConfig();
        TicketConfig wnConfig = Accessor.DEFAULT.makeBonusAsMain(lot.getWinningNumbers().getTicketConfig());
        File dir = lot.getLotteryDir();
        // The Document is taken from the lottery's own Lookup rather than by parsing the file
        // again, so the provider gets null if the lottery did not put one there.
        Document doc = lot.getLookup().lookup(Document.class);
        LotteryProvider provider = findLotteryProvider(oldDescription.getLotteryType());
        if (null == provider) {
            throw new UnsupportedLotteryException("Lottery type " + oldDescription.getLotteryType() + " is not supported.");
        }
        return provider.createLotteryFrom(newDescription, dir, doc, betConfig, wnConfig);
    }

    /**
     * Reads only the descriptive part of lottery.xml and does not check that a provider exists. An
     * unsupported version is passed on as UnsupportedLotteryException, and SAX errors are wrapped
     * with the localized invalid-configuration message.
     */
    public LotteryDescription loadLotteryDescriptionFrom(File dir) throws IOException, UnsupportedLotteryException {
        Lottery result = null;

        if (null == result) {
            try {
                Document document = parse(dir);
                return createLotteryDescription(document);
            } catch (FileNotFoundException fnfE) {
                // it means: it is not a lottery dir
            } catch (SAXException saxE) {
                throw new IOException(NbBundle.getMessage(LotteryLoader.class, "Err_InvalidLotteryConfig"), saxE);
            } catch (ThreadDeath td) {
                throw td;
            } catch (UnsupportedLotteryException ulE) {
                throw ulE; // not an error of conf file
            } catch (Throwable t) {
                Logger.getLogger(LotteryLoader.class.getName()).log(Level.INFO, "Error while parsing lottery in: " + dir.getAbsolutePath(), t);
                throw new IOException(NbBundle.getMessage(LotteryLoader.class, "Err_InvalidLotteryConfig"), t);
            }
        }
        // This line is reached only after the FileNotFoundException branch, because every other
        // path returns or throws, and result is still null here. So a directory whose lottery.xml
        // cannot be opened yields null instead of an exception.
        return null == result ? null : result.getDescription();
    }

    LotteryProvider findLotteryProvider(String lotteryType) {
        // For a type value x, the folder searched is Lottery/x, and the first LotteryProvider
        // registered there is returned.
        Lookup lkp = Lookups.forPath("Lottery/" + lotteryType);
        return lkp.lookup(LotteryProvider.class);
    }

    Document parse(File lotteryDir) throws IOException, SAXException {
        return parse(lotteryDir, true);
    }

    Document parse(File lotteryDir, boolean validate) throws IOException, SAXException {
        File lotteryFile = new File(lotteryDir, LOTTERY_CONF_FILE_NAME);
        // normalizeFile makes the path absolute and canonical, so the log message from
        // MyErrorHandler shows a stable file path.
        lotteryFile = FileUtil.normalizeFile(lotteryFile);
        try (InputStream in = new BufferedInputStream(new FileInputStream(lotteryFile))) {
            InputSource input = new InputSource(in);
            MyErrorHandler errHandler = new MyErrorHandler(lotteryFile.getPath());
            // Parses with validation on when requested, with namespace awareness, and with
            // entities resolved through the default EntityCatalog. Because MyErrorHandler
            // rethrows, any warning or error aborts the parse. The stream is closed by
            // try-with-resources even then.
            Document doc = XMLUtil.parse(input, validate, true, errHandler, EntityCatalog.getDefault());
            return doc;
        }
    }

    LotteryDescription createLotteryDescription(Document document) throws UnsupportedLotteryException {
        // root element
        Element root = document.getDocumentElement();
        String type = root.getAttribute(ATTR_ROOT_TYPE);
        String version = root.getAttribute(ATTR_ROOT_VERSION);
        // The version must be exactly "1.0". A missing attribute gives an empty string from
        // getAttribute and is rejected as well. The type attribute is not checked here.
        if (!"1.0".equals(version)) {
            throw new UnsupportedLotteryException("Unsupported lottery configuration version number: " + version);
        }

        // general lottery info
        NodeList nodes = root.getElementsByTagName(TAG_INFO);
        assert nodes.getLength() == 1;
        String name = null;
        String description = null;
        String url = null;
        String author = null;
        String country = null;

        Node info = nodes.item(0);
        NodeList infoChildren = info.getChildNodes();
        int childrenCount = infoChildren.getLength();
        // Only direct children of the first info element are examined, and text is trimmed. A
        // field whose tag is absent stays null. When a tag repeats, the last occurrence wins.
        for (int i = 0; i < childrenCount; i++) {
            Node child = infoChildren.item(i);
            String nodeName = child.getNodeName();
            if (TAG_INFO_AUTHOR.equals(nodeName)) {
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
        return LotteryDescription.create(type, name, description, url, country, author);
    }

    TicketConfig createBetTicketConfig(Document document) throws SAXException, UnsupportedLotteryException {
        return createTicketConfig(document, TAG_BET_TICKET);
    }

    TicketConfig createWnTicketConfig(Document document) throws SAXException, UnsupportedLotteryException {
        return createTicketConfig(document, TAG_WIN_TICKET);
    }

    public TicketConfig createTicketConfig(Document document, String configTagName) throws SAXException, UnsupportedLotteryException {
        // root --> ticket
        Element root = document.getDocumentElement();
        NodeList children = root.getElementsByTagName(configTagName);
        // The first element with the given tag anywhere below the root is taken, whether it is
        // bet-ticket or winning-ticket.
        Element ticket = (Element) children.item(0);

        // main and bonus numbers total count
        int mainCount = getIntAttrValue(ticket, ATTR_MAIN_COUNT);
        // A ticket needs at least one main number, while zero bonus numbers are allowed.
        if (mainCount <= 0) {
            throw new SAXException("Invalid count of main numbers: " + mainCount);
        }

        int bonusCount = getIntAttrValue(ticket, ATTR_BONUS_COUNT);
        if (bonusCount < 0) {
            throw new SAXException("Invalid count of bonus numbers: " + bonusCount);
        }

        boolean sortNumbers = getBooleanAttrValue(ticket, ATTR_SORT_NUMBERS);

        // main number range
        Element ranges = (Element) ticket.getElementsByTagName(TAG_RANGES).item(0);
        Element mainRange = (Element) ranges.getElementsByTagName(TAG_MAIN_RANGE).item(0);
        int minMainNumber = getIntAttrValue(mainRange, ATTR_MIN);
        int maxMainNumber = getIntAttrValue(mainRange, ATTR_MAX);
        boolean singleMainPool = getBooleanAttrValue(mainRange, ATTR_SINGLE_POOL);

        // bonus number range + respective pool
        NodeList bonusRanges = ranges.getElementsByTagName(TAG_BONUS_RANGE);
        // One bonus-range element is needed per bonus number. For example, bonus-count="2" with
        // three bonus-range elements is rejected.
        if (bonusRanges.getLength() != bonusCount) {
            throw new SAXException("The count of bonus numbers does not match the count of bonus range definitions.");
        }
        int[] minBonus = new int[bonusCount];
        int[] maxBonus = new int[bonusCount];
        String[] bonusPool = new String[bonusCount];
        Map<String, String> bonusLabels = new HashMap<String, String>(bonusCount);
        Set<String> separatePools = new HashSet<String>(bonusCount);
        for (int i = 0; i < bonusCount; i++) {
            Element bonusRange = (Element) bonusRanges.item(i);
            minBonus[i] = getIntAttrValue(bonusRange, ATTR_MIN);
            maxBonus[i] = getIntAttrValue(bonusRange, ATTR_MAX);
            String poolId = bonusRange.getAttribute(ATTR_POOL);
            bonusPool[i] = poolId;
            // The pool id "main" means the bonus number is drawn from the main pool. Any other id,
            // including an empty one, counts as a separate pool.
            if (!"main".equals(poolId)) {
                separatePools.add(poolId);
            }
            // every separate bonus pool needs to have declared a label:
            String label = bonusRange.getAttribute(ATTR_BONUS_LABEL);
            // getAttribute returns an empty string for a missing attribute, so the length test is
            // what detects an absent label.
            if (null != label && label.length() > 0) {
                String prevLabel = bonusLabels.get(poolId);
                // Ranges sharing a pool id must carry the same label. Two ranges in pool "b"
                // labelled "Star" and "Star" pass, while "Star" and "Plus" throw.
                if (null != prevLabel && !prevLabel.equals(label)) {
                    throw new SAXException("Bonus pool label mismatch: " + label
                            + ", expected label: " + prevLabel);
                }
                bonusLabels.put(bonusPool[i], label);
            } else if (!"main".equals(bonusPool[i])) {
                throw new SAXException("Missing bonus pool label for id: " + bonusPool[i]);
            }
        }
        // A label on a "main" range is stored under the key "main", which makes the map larger
        // than the set of separate pools. For example, one range with pool "main" and label
        // "Extra" gives 1 label against 0 separate pools and is rejected.
        if (bonusLabels.size() != separatePools.size()) {
            throw new SAXException("The count of bonus pools does not match the definition of bonus ranges.");
        }
        for (String poolId : separatePools) {
            if (null == bonusLabels.get(poolId)) {
                throw new SAXException("Missing label for bonus pool id: " + poolId);
            }
        }

        // store ticket config data
        return Accessor.DEFAULT.createTicketConfig(minMainNumber, maxMainNumber, mainCount, singleMainPool,
                minBonus, maxBonus, bonusPool, bonusLabels, sortNumbers);
    }

    /**
     * A missing attribute, an empty value or one with surrounding spaces makes parseInt fail. The
     * error is reported as a SAXException naming the element and attribute, for example
     * main-range::min.
     */
    int getIntAttrValue(Element e, String attrName) throws SAXException {
        String strValue = e.getAttribute(attrName);
        try {
            return Integer.parseInt(strValue);
        } catch (NumberFormatException nfE) {
            throw new SAXException("Cannot parse number from " + e.getTagName() + "::" + attrName + ": " + strValue, nfE);
        }
    }

    boolean getBooleanAttrValue(Element e, String attrName) {
        String strValue = e.getAttribute(attrName);
        // Only the exact lowercase string "true" gives true. A missing attribute, "TRUE" or "yes"
        // all give false.
        return "true".equals(strValue);
    }

    /**
     * Logs warnings at FINE and errors and fatal errors at INFO, each with the parsed file path.
     * It then rethrows each one, so even a validation warning makes parse fail.
     */
    private static class MyErrorHandler implements ErrorHandler {

        private static final Logger logger = Logger.getLogger(LotteryLoader.class.getName());
        private final String logMessage;

        public MyErrorHandler(String fileName) {
            logMessage = "Parsing: " + fileName;
        }

        @Override
        public void warning(SAXParseException exception) throws SAXException {
            logger.log(Level.FINE, logMessage, exception);
            throw exception;
        }

        @Override
        public void error(SAXParseException exception) throws SAXException {
            logger.log(Level.INFO, logMessage, exception);
            throw exception;
        }

        @Override
        public void fatalError(SAXParseException exception) throws SAXException {
            logger.log(Level.INFO, logMessage, exception);
            throw exception;
        }
    }

    private static class Holder {

        /**
         * This field is assigned when Holder is first initialized, which happens only on the first
         * getDefault call.
         */
        private static LotteryLoader theLoader = new LotteryLoader();
    }
}
