package com.cyleno.core.api;

import com.cyleno.core.api.wn.WinningNumbers;

import java.io.File;
import java.util.prefs.Preferences;

import org.openide.util.Lookup;
import org.openide.util.Parameters;

/**
 * A concrete lottery. Its parts are looked up in the lottery's lookup; accessors
 * return null if the part is not present.
 */
public final class Lottery 
    implements Lookup.Provider {
    
    public static final String LT_JACKPOT = "Jackpot"; 
    public static final String LT_KENO = "Keno";
    public static final String LT_POWERBALL = "Powerball";
    public static final String LT_PICK3 = "Pick3";
    public static final String LT_PICK4 = "Pick4";
    public static final String LT_PICKN = "PickN";
    
    /**
     * Every part lives in this lookup. Lottery does not override equals, so two instances are
     * equal only when identical.
     */
    private final Lookup lookup;
    
    /**
     * Only this package creates lotteries, e.g. LotteryManager for its empty lottery.
     */
    Lottery(Lookup lkp) {
        Parameters.notNull("lookup", lkp);
        lookup = lkp;
    }

    /**
     * If there is a lottery opened in the app, then it is returned, otherwise an empty lottery.
     * @return 
     */
    public static Lottery getCurrent() {
        // Until a lottery is opened this is the manager's empty lottery.
        return LotteryManager.getDefault().getCurrentLottery();
    }
    
    @Override
    public String toString() {
        return getDisplayName();
    }
    
    public final String getType() {
        return getDescription().getLotteryType();
    }
    
    public final String getDisplayName() {
        LotteryDescription description = getDescription();
        return null == description ? null : description.getDisplayName();
    }
    
    /**
     * The global lookup of the lottery.
     * @return 
     */
    public final Lookup getLookup() {
        return lookup;
    }

    /**
     * The TicketConfig of this specific lottery. Can be null if the lookup holds none.
     * @return 
     */
    public final TicketConfig getTicketConfig() {
        return lookup.lookup(TicketConfig.class);
    }
    
    /**
     * The TicketConfig of the corresponding Winning Numbers. Can differ from the TicketConfig
     * returned by getTicketConfig().
     * @return 
     */
    public TicketConfig getDrawConfig() {
        // Reached through the winning numbers' draw factory, not this lookup's TicketConfig, so
        // the two may differ.
        return getWinningNumbers().getDrawFactory().getTicketConfig();
    }

    /**
     * The TicketFactory of this specific lottery. Can be null if the lookup holds none.
     * @return 
     */
    public final TicketFactory getTicketFactory() {
        return lookup.lookup(TicketFactory.class);
    }
    
    /**
     * The corresponding Winning Numbers.
     * @return 
     */
    public final WinningNumbers getWinningNumbers() {
        return lookup.lookup(WinningNumbers.class);
    }
    
    /**
     * The non-GUI description of this lottery.
     * @return 
     */
    public final LotteryDescription getDescription() {
        return lookup.lookup(LotteryDescription.class);
    }
    
    /**
     * The lottery specific preferences.
     * 
     * @return 
     */
    public final Preferences getPreferences() {
        return lookup.lookup(Preferences.class);
    }
    
    /**
     * Returns the directory of this lottery.
     * @return 
     */
    public final File getLotteryDir() {
        return lookup.lookup(File.class);
    }
}
