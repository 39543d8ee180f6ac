/*
 * Locates and caches one JavaHelp help set and its broker in static fields, then hooks Swing
 * components and menu items to topic IDs through that broker. getHelpSet loads lazily through a
 * chain of fallbacks, and getHelpBroker builds the broker from it on first use, so every enable or
 * display call shares the same set and viewer. Registration methods quietly do nothing when help
 * is unavailable or the ID is null, while the nested menu classes register themselves in their
 * constructors.
 */
package ver4.com.cyleno.help;

import java.awt.Component;
import java.net.URL;
import java.util.Locale;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import ver4.com.cyleno.Messages;
import ver4.com.cyleno.ui.util.ImageFactory;
import ver4.com.cyleno.util.ErrorLogger;

public class Help {

    /**
     * Cached after the first successful fallback and never reloaded, so a help file added later is
     * not picked up until the class is loaded again.
     */
    private static HelpSet helpSet = null;
    private static HelpBroker helpBroker = null;
    /**
     * The same loader is used for every lookup, so help set files are found as resources on this
     * class's classpath.
     */
    private static ClassLoader helpLoader = Help.class.getClassLoader();

    private Help() {

    }

    public static HelpSet getHelpSet() {
	// Lookup order is lotto.hs, then lotto_cs.hs only when the default locale's ISO3 language is
	// "slk" or "ces", then default.hs, and finally an empty HelpSet. A Czech-locale user therefore
	// gets lotto_cs.hs only if lotto.hs is absent.
	if (null == helpSet) {
	    helpSet = createHelpSet("help/context/lotto.hs", helpLoader);
	    if (null == helpSet) {
		String lang = Locale.getDefault().getISO3Language();
		if ("slk".compareTo(lang) == 0 || "ces".compareTo(lang) == 0) {
		    helpSet = createHelpSet("help/context/lotto_cs.hs",
			    helpLoader);
		}
		if (null == helpSet) {
		    helpSet = createHelpSet("help/default/default.hs",
			    helpLoader);
		    if (null == helpSet) {
			ErrorLogger.log("Default help not found.");
			// Last resort so callers get a non-null set even with no help files; its topic IDs
			// will not resolve.
			helpSet = new HelpSet(helpLoader);
		    }
		}
	    }
	}
	return helpSet;
    }

    public static HelpSet createHelpSet(String helpSetName, ClassLoader cl) {
	HelpSet helpSet;
	URL hsURL;
	// Any exception from finding the URL or building the set, including a missing resource,
	// becomes null so getHelpSet can move on to the next candidate.
	try {
	    hsURL = HelpSet.findHelpSet(cl, helpSetName);
	    helpSet = new HelpSet(cl, hsURL);
	} catch (Exception e) {
	    return null;
	}
	return helpSet;
    }

    /**
     * Package-private and lazily built from getHelpSet; if building is skipped, the method returns
     * null and callers must check it.
     */
    static HelpBroker getHelpBroker() {
	if (null == helpBroker) {
	    HelpSet set = getHelpSet();
	    if (null != set) {
		helpBroker = set.createHelpBroker();
	    }
	}
	return helpBroker;
    }

    public static void enableHelpKey(Component comp, String helpId) {
	HelpBroker hb = getHelpBroker();
	HelpSet hs = getHelpSet();
	// A null broker, set or ID turns registration into a no-op instead of an error, so components
	// simply get no help.
	if (null == hb || null == hs || null == helpId) {
	    return;
	}

	hb.enableHelpKey(comp, helpId, hs);
    }

    public static void enableHelp(Component comp, String helpId) {
	HelpBroker hb = getHelpBroker();
	HelpSet hs = getHelpSet();
	if (null == hb || null == hs || null == helpId) {
	    return;
	}

	hb.enableHelp(comp, helpId, hs);
    }

    public static void enableHelpOnButton(AbstractButton button, String helpId) {
	HelpBroker hb = getHelpBroker();
	HelpSet hs = getHelpSet();
	if (null == hb || null == hs || null == helpId) {
	    return;
	}

	hb.enableHelpOnButton(button, helpId, hs);
    }

    /**
     * Helppage will be displayed after tracking button clicks
     */
    public static boolean displayHelpAfterTracking(JButton button) {
	HelpBroker hb = getHelpBroker();
	if (null == hb) {
	    return false;
	}
	button.addActionListener(new CSH.DisplayHelpAfterTracking(hb));
	return true;
    }

    /**
     * Moves the shared viewer to topicId and makes it visible; unlike the enable methods, it does
     * not check for a null broker.
     */
    public static void setCurrentHelp(String topicId) {
	HelpBroker hb = getHelpBroker();
	hb.setCurrentID(topicId);
	hb.setDisplayed(true);
    }

    /**
     * Registration happens in the constructor, so selecting the item opens helpId through the
     * shared broker without any extra wiring by the caller.
     */
    public static class HelpMenuItem extends JMenuItem {

	public HelpMenuItem(String label, String helpId) {
	    super(label);
	    enableHelpOnButton(this, helpId);
	}
    };

    public static class TutorialMenuItem extends HelpMenuItem {
	public TutorialMenuItem() {
	    super(Messages.getString("Menu.Tutorial"), HelpId.HELP_TUTORIAL);
	    setIcon(ImageFactory.getIcon("Tutorial.gif"));
	}
    };

    public static class ContentsMenuItem extends HelpMenuItem {
	public ContentsMenuItem() {
	    super(Messages.getString("Menu.Help_Contents"), HelpId.HELP_CONTENTS);
	    setIcon(ImageFactory.getIcon("HelpContents.gif"));
	}
    };

    /**
     * Reuses the tutorial icon rather than having one of its own.
     */
    public static class GettingStartedMenuItem extends HelpMenuItem {
	public GettingStartedMenuItem() {
	    super(Messages.getString("Menu.GettingStarted"),
		    HelpId.HELP_GETTING_STARTED);
	    setIcon(ImageFactory.getIcon("Tutorial.gif"));
	}
    };

    /**
     * Items appear in the order they are added, starting with getting started and then one entry
     * for each HELP_HOWTO_ article in HelpId.
     */
    public static class HowDoIMenu extends JMenu {
	public HowDoIMenu() {
	    super(Messages.getString("Help.howDoI"));
	    setIcon(ImageFactory.getIcon("Tutorial.gif"));
	    add(new Help.HelpMenuItem(Messages.getString("Help.getStarted"),
		    HelpId.HELP_GETTING_STARTED));
	    add(new Help.HelpMenuItem(Messages.getString("Help.importWheel"),
		    HelpId.HELP_HOWTO_IMPORT_WHEEL));
	    add(new Help.HelpMenuItem(Messages.getString("Help.importWN"),
		    HelpId.HELP_HOWTO_IMPORT_WN));
	    add(new Help.HelpMenuItem(Messages.getString("Help.createWheel"),
		    HelpId.HELP_HOWTO_CREATE_WHEEL));
	    add(new Help.HelpMenuItem(
		    Messages.getString("Help.printPlayslips"),
		    HelpId.HELP_HOWTO_PLAYSLIPS));
	    add(new Help.HelpMenuItem(
		    Messages.getString("Help.createLottery"),
		    HelpId.HELP_HOWTO_CREATE_LOTTERY));
	    add(new Help.HelpMenuItem(Messages.getString("Help.useFilters"),
		    HelpId.HELP_HOWTO_USE_FILTERS));
	    add(new Help.HelpMenuItem(Messages.getString("Help.evaluateStats"),
		    HelpId.HELP_HOWTO_STATS));
	    add(new Help.HelpMenuItem(Messages.getString("Help.exportData"),
		    HelpId.HELP_HOWTO_EXPORT));
	    add(new Help.HelpMenuItem(
		    Messages.getString("Help.checkWinnings"),
		    HelpId.HELP_HOWTO_CHECK_WINNINGS));
	    add(new Help.HelpMenuItem(Messages.getString("Help.useWNHistory"),
		    HelpId.HELP_HOWTO_WNHISTORY));
	    add(new Help.HelpMenuItem(Messages.getString("Help.moreHelp"),
		    HelpId.HELP_HOWTO_MOREHELP));
	}
    }

}
