package com.cyleno.core.api;

import com.cyleno.core.api.wn.WinningNumbers;

import java.io.File;
import java.util.prefs.Preferences;

import org.openide.util.Lookup;
import org.openide.util.Parameters;

/**
 * Holds all data that is needed to work with a certain lottery type. Please,
 * note that you *cannot create instances of this class*, instances
 * are created by the framework, when the lottery support module is loaded.
 *
 */
public final class Lottery implements Lookup.Provider {
    /**
     * Supported lottery type. Lottery formats are strictly bound
     * to lottery types. Because of the custom nature of the lotteries
     * expStat supports, almost all project-specific aspects of the application
     * are bound to the inner lottery type:
     * <ul>
     * <li>in-memory data structure</li>
     * <li>serialization format</li>
     * <li>user interface (explorer nodes, views, etc)</li>
     * </ul>
     */
    public static final String LT_JACKPOT = "Jackpot";
    /**
     * Supported lottery type. Lottery formats are strictly bound
     * to lottery types. Because of the custom nature of the lotteries
     * expStat supports, almost all project-specific aspects of the application
     * are bound to the inner lottery type:
     * <ul>
     * <li>in-memory data structure</li>
     * <li>serialization format</li>
     * <li>user interface (explorer nodes, views, etc)</li>
     * </ul>
     */
    public static final String LT_KENO = "Keno";
    /**
     * Supported lottery type. Lottery formats are strictly bound
     * to lottery types. Because of the custom nature of the lotteries
     * expStat supports, almost all project-specific aspects of the application
     * are bound to the inner lottery type:
     * <ul>
     * <li>in-memory data structure</li>
     * <li>serialization format</li>
     * <li>user interface (explorer nodes, views, etc)</li>
     * </ul>
     */
    public static final String LT_POWERBALL = "Powerball";
    /**
     * Supported lottery type. Lottery formats are strictly bound
     * to lottery types. Because of the custom nature of the lotteries
     * expStat supports, almost all project-specific aspects of the application
     * are bound to the inner lottery type:
     * <ul>
     * <li>in-memory data structure</li>
     * <li>serialization format</li>
     * <li>user interface (explorer nodes, views, etc)</li>
     * </ul>
     */
    public static final String LT_PICK3 = "Pick3";
    /**
     * Supported lottery type. Lottery formats are strictly bound
     * to lottery types. Because of the custom nature of the lotteries
     * expStat supports, almost all project-specific aspects of the application
     * are bound to the inner lottery type:
     * <ul>
     * <li>in-memory data structure</li>
     * <li>serialization format</li>
     * <li>user interface (explorer nodes, views, etc)</li>
     * </ul>
     */
    public static final String LT_PICK4 = "Pick4";
    /**
     * Supported lottery type. Lottery formats are strictly bound
     * to lottery types. Because of the custom nature of the lotteries
     * expStat supports, almost all project-specific aspects of the application
     * are bound to the inner lottery type:
     * <ul>
     * <li>in-memory data structure</li>
     * <li>serialization format</li>
     * <li>user interface (explorer nodes, views, etc)</li>
     * </ul>
     */
    public static final String LT_PICKN = "PickN";
    /**
     * Every getter reads from this lookup, which returns the first registered instance of a type,
     * or null when there is none.
     */
    private final Lookup lookup;
    
    /**
     * Package-private, so instances come only from this package. A null lookup is rejected at
     * once.
     */
    Lottery(Lookup lkp) {
        Parameters.notNull("lookup", lkp);
        this.lookup = lkp;
    }

    /**
     * Returns current lottery.
     *
     * @return instance
     * @see LotteryManager#getCurrentLottery() 
     * @see LotteryManager 
     */
    public static Lottery getCurrent() {
        // Delegates to the LotteryManager singleton, so all callers see the same current lottery.
        return LotteryManager.getDefault().getCurrentLottery();
    }
    
    @Override
    public String toString() {
        // Lists and combo boxes that call toString show the display name.
        return getDisplayName();
    }
    
    /**
     * Returns lottery type. Lottery formats are strictly bound
     * to lottery types. Because of the custom nature of the lotteries
     * expStat supports, almost all project-specific aspects of the application
     * are bound to the inner lottery type:
     * <ul>
     * <li>in-memory data structure</li>
     * <li>serialization format</li>
     * <li>user interface (explorer nodes, views, etc)</li>
     * </ul>
     *
     * @return Lottery type.
     */
    public final String getType() {
        // Depends on a LotteryDescription being registered in the lookup.
        return getDescription().getLotteryType();
    }
    
    /**
     * Returns lottery display name. This name contains both description of
     * the lottery configuration and locality, something like
     * '5 out of 36, Italy'.
     *
     * @return name.
     */
    public final String getDisplayName() {
        LotteryDescription description = getDescription();
        return null == description? getType() : description.getDisplayName();
    }
    
    /**
     * Return inner lottery callbacks.
     *
     * @return instance.
     */
    public final Lookup getLookup() {
        return lookup;
    }

    /**
     * Returns ticket configuration object. Please note, that
     * ticket configuration differs from general lottery configuration;
     * so, a lottery could have 5+1+1 ticket format, while actually
     * having 6 numbers result and no bonuses.
     * @return instance.
     */
    public final TicketConfig getTicketConfig() {
        // Ticket format only; the draw format is returned by getDrawConfig.
        return lookup.lookup(TicketConfig.class);
    }
    
    /**
     * Returns result ("draw") configuration. For games like "Pick-5"
     * this method will return result configuration that is different from
     * ticket configuration. The functionality of this method is fully based
     * on {@link WinningNumbers#getDrawFactory() } method.
     * 
     * @return instance.
     */
    public TicketConfig getDrawConfig() {
        // Not read from this lookup: the draw config comes from the winning numbers' draw factory
        // and may differ from the ticket config.
        return getWinningNumbers().getDrawFactory().getTicketConfig();
    }

    /**
     * Returns ticket factory. Ticket factory serves as ticket "super"
     * class - it can create instances, but it also perform other operations
     * too, like managing ID's of bonus number pools.
     *
     * @return factory, might be null in case of inner errors.
     */
    public final TicketFactory getTicketFactory() {
        return lookup.lookup(TicketFactory.class);
    }
    
    /**
     * Returns winning numbers instance for the current lottery. Never null.
     * @return instance.
     */
    public final WinningNumbers getWinningNumbers() {
        return lookup.lookup(WinningNumbers.class);
    }
    
    /**
     * Returns information about the current lottery. This information can
     * be used to identify the lottery and also create textual
     * description.
     * @return Lottery description; should never return null; if empty lottery
     * is current, then this method may return simple description that 
     * cannot be used to show 'real' lottery info.
     */
    public final LotteryDescription getDescription() {
        return lookup.lookup(LotteryDescription.class);
    }
    
    /**
     * Returns typed preferences for the given lottery. Lottery preferences
     * are used to hold user-specific and lottery-specific settings. Configuration
     * of application modules is also stored there, to make easier export 
     * of application configuration.
     * 
     * @return Preferences node specific for the current lottery.
     */
    public final Preferences getPreferences() {
        // LotteryManager flushes this node when the lottery stops being current.
        return lookup.lookup(Preferences.class);
    }
    
    public final File getLotteryDir() {
        // Whatever File the lookup holds; for the empty lottery it is the relative path "dummy".
        return lookup.lookup(File.class);
    }
}
