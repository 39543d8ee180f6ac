/*
 * Holds the one application-wide current lottery and switches it, using a placeholder lottery as
 * the sentinel for "nothing open". A switch first asks each registered listener, in order, whether
 * the current lottery may close; any one of them can veto. If none does, it tells them the lottery
 * closed, terminates the old lottery's services and flushes its preferences. Unless the target is
 * the placeholder, it then initializes the new lottery's services and winning numbers and
 * announces the opening. The listener list doubles as the lock that serializes switches, and the
 * main window title is rebuilt around the current lottery.
 */
package com.cyleno.core.api;

import com.cyleno.core.impl.ByteTicketFactoryImpl;
import com.cyleno.core.impl.WnAccessor;
import com.cyleno.core.impl.io.TempFileTracker;
import com.cyleno.license.LicenseManager;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.Lookups;
import org.openide.windows.WindowManager;

/**
 * The singleton responsible for opening and closing lotteries or exiting the application.
 */
public final class LotteryManager {
 
    /**
     * Sentinel placeholder built once per manager with its own registry; code elsewhere compares
     * against it by identity to detect closing or "no lottery".
     */
    private final Lottery EMPTY_LOTTERY = createEmptyLottery(new ServiceRegistry());
    
    /**
     * Starts as the placeholder so getCurrentLottery never returns null before the first lottery
     * is opened.
     */
    private Lottery theLottery = EMPTY_LOTTERY;
    
    private final List<LotteryListener> listeners = new LinkedList<>();
    
    /**
     * Caches the window's original title on first use so that repeated retitling does not stack
     * lottery names.
     */
    private String mainWindowTitle = null;
    
    /**
     * Constructor of the LotteryManager singleton.
     */
    private LotteryManager() {
    }

    /**
     * The default singleton object to be used.
     * @return 
     */
    public static LotteryManager getDefault() {
        // The holder class is only initialized on the first call, and JVM class initialization
        // makes this lazy creation thread-safe without explicit locking.
        return Holder.instance;
    }
    
    /**
     * Adds a listener to lottery status changes. E.g. a lottery is opened/closed.
     * @param l 
     */
    public void addListener(LotteryListener l) {
        synchronized(listeners) {
            listeners.add(l);
        }
    }
    
    /**
     * Removes a listener.
     * @param l 
     */
    public void removeListener(LotteryListener l) {
        synchronized(listeners) {
            listeners.remove(l);
        }
    }
    
    Lottery getCurrentLottery() {
        return theLottery;
    }
    
    /**
     * Returns false when a listener vetoes the close; otherwise true, including when the lottery
     * is already current.
     */
    boolean setCurrentLottery(Lottery l) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("This method shall be called from EDT only.");
        }
        return _setCurrentLottery(l);
    }
    
    /**
     * Same as setCurrentLottery without the EDT check; used by _closeLottery.
     */
    boolean _setCurrentLottery(Lottery newLottery) {
        assert null != newLottery;
        synchronized(listeners) {
            // Lottery does not override equals, so this is an identity check; switching to the
            // already-current lottery does nothing and returns true.
            if (null == theLottery || !theLottery.equals(newLottery)) {
                String message = null;
                boolean isAppClosing = newLottery == EMPTY_LOTTERY;
                if (isAppClosing) {
                    message = NbBundle.getMessage(LotteryManager.class, "Msg_ExitApp");
                } else {
                    message = NbBundle.getMessage(LotteryManager.class, "Msg_OpenLottery", newLottery.getDisplayName());
                }
                // Stops at the first listener that refuses; later listeners are not asked and the
                // current lottery remains unchanged.
                if (!notifyClosing(isAppClosing, message)) {
                    return false;
                }
                notifyClosed();
                // theLottery is still the outgoing lottery here; the title is recomputed again
                // after the switch.
                adjustMainWindowTitle();
                
                ServiceRegistry registry = theLottery.getLookup().lookup(ServiceRegistry.class);
                if (null != registry) {
                    registry.notifyTerminate();
                }
                if (isAppClosing) { 
                    // abort all temp file operations
                    TempFileTracker.abort();
                }
                if (null != theLottery) {
                    try {
                        // Persists the outgoing lottery's pending preference changes before it is
                        // replaced; a failure is only logged, so the switch still goes ahead.
                        theLottery.getPreferences().flush();
                    } catch (BackingStoreException ex) {
                        Logger.getLogger(LotteryManager.class.getName()).log(Level.INFO, "Error while storing lottery preferences.", ex);
                    }
                }
                theLottery = newLottery;
                if (isAppClosing) {
                    // Switching to the placeholder means nothing is initialized and no open
                    // notification is sent.
                    return true;
                }
                File dir = newLottery.getLotteryDir();
                Utilities.logActivity("Open lottery - " + newLottery.getDisplayName() + " (" + (dir == null ? "<no dir>" : dir.getAbsolutePath() ) + ")");
                ProgressHandle progress = ProgressHandleFactory.createHandle(NbBundle.getMessage(LotteryManager.class, "LBL_OpenLotteryProgress"));
                try {
                    progress.start();
                    progress.progress(theLottery.getDisplayName());
                    adjustMainWindowTitle();
                    registry = theLottery.getLookup().lookup(ServiceRegistry.class);
                    if (null != registry) {
                        registry.notifyInitialize();
                    }
                    // Runs after notifyInitialize, so the new lottery's services are ready before
                    // its winning numbers initialize and before listeners hear of the opening.
                    theLottery.getWinningNumbers().initialize();
                    notifyOpened();
                } finally {
                    // finish runs even when initialization throws, so the progress indicator does
                    // not stay open.
                    if (null != progress) {
                        progress.finish();
                    }
                    // Force a relayout and repaint of the main window.
                    Frame main = WindowManager.getDefault().getMainWindow();
                    main.invalidate();
                    main.doLayout();
                    main.repaint();
                }
            }
            return true;
        }
    }
    
    boolean notifyClosing(boolean isAppClosing, String reason) {
        List<LotteryListener> toNotify;
        synchronized(listeners) {
            // Listeners are called on a snapshot, so a listener can add or remove listeners during
            // its callback without disturbing the loop; the lock is re-entrant when this is
            // reached from _setCurrentLottery.
            toNotify = new ArrayList<>(listeners);
        }
        for (LotteryListener l : toNotify) {
            if (!l.lotteryClosing(isAppClosing, reason)) {
                return false;
            }
        }
        return true;
    }
    
    void notifyClosed() {
        List<LotteryListener> toNotify;
        synchronized(listeners) {
            toNotify = new ArrayList<>(listeners);
        }
        for (LotteryListener l : toNotify) {
            l.lotteryClosed();
        }
    }
    
    void notifyOpened() {
        List<LotteryListener> toNotify;
        synchronized(listeners) {
            toNotify = new ArrayList<>(listeners);
        }
        for (LotteryListener l : toNotify) {
            l.lotteryOpened();
        }
    }
    
    void adjustMainWindowTitle() {
        Frame mainWindow = WindowManager.getDefault().getMainWindow();
        if (null == mainWindowTitle) {
            mainWindowTitle = mainWindow.getTitle();
        }
        String newTitle;
        // Identity check against the sentinel; with no lottery open, the cached original title is
        // restored unchanged.
        if (Lottery.getCurrent() == EMPTY_LOTTERY) {
            newTitle = mainWindowTitle;
        } else {
            Lottery lot = Lottery.getCurrent();
            // Example: a lottery named "Keno" with country "X" under an original title "App" gives
            // "Keno (X) - App", which the license manager may then amend.
            newTitle = lot.getDisplayName() + " (" + lot.getDescription().getCountry() + ") - " + mainWindowTitle;
        }
        // add license info if desired
        newTitle = LicenseManager.getDefault().amendMainWindowTitle(newTitle);
        mainWindow.setTitle(newTitle);
    }
    
    boolean closeLottery() {
        // Closing is a switch to the placeholder, so listeners may veto it and this must run on
        // the EDT.
        return setCurrentLottery(EMPTY_LOTTERY);
    }
 
    boolean _closeLottery() {
        return _setCurrentLottery(EMPTY_LOTTERY);
    }
    
    Lottery getEmptyLottery() {
        return EMPTY_LOTTERY;
    }
    
    
    /**
     * Builds a placeholder lottery with zero-sized ticket configs that differ only in their last
     * flag, dummy description and directory, a "dummy" preferences node, and dummy winning numbers
     * made from the second config and its own factory.
     */
    Lottery createEmptyLottery(ServiceRegistry support) {
        LotteryDescription ld = new LotteryDescription(Lottery.LT_JACKPOT, "dummy", "dummy", "www.lottery.example", "dummy", "dummy");
        File dir = new File("dummy");
        TicketConfig config = new TicketConfig(0, 1, 1, true, new int[0], new int[0], new String[0], new HashMap<String, String>(), true, false);
        TicketConfig wnConfig = new TicketConfig(0, 1, 1, true, new int[0], new int[0], new String[0], new HashMap<String, String>(), true, true);
        TicketFactory factory = new TicketFactory(new ByteTicketFactoryImpl(config));
        TicketFactory wnFactory = new TicketFactory(new ByteTicketFactoryImpl(wnConfig));
        Preferences prefs = NbPreferences.forModule(Lottery.class).node("dummy");
        LotteryConfig lc = new LotteryConfig(config, wnConfig, dir);
        Lookup lkp = Lookups.fixed(new Object[] {
            ld, dir, config, factory, prefs, support, WnAccessor.DEFAULT.createDummyWinningNumbers(wnConfig, wnFactory),
            lc
        });
        return new Lottery(lkp);
    }
    
    /**
     * Variant taking a caller-supplied LotteryConfig and a fresh registry; here the dummy winning
     * numbers are given the factory built from config.
     */
    Lottery createEmptyLottery(LotteryConfig lc) {
        LotteryDescription ld = new LotteryDescription(Lottery.LT_JACKPOT, "dummy", "dummy", "www.lottery.example", "dummy", "dummy");
        File dir = new File("dummy");
        TicketConfig config = new TicketConfig(0, 1, 1, true, new int[0], new int[0], new String[0], new HashMap<String, String>(), true, false);
        TicketConfig wnconfig = new TicketConfig(0, 1, 1, true, new int[0], new int[0], new String[0], new HashMap<String, String>(), true, true);
        TicketFactory factory = new TicketFactory(new ByteTicketFactoryImpl(config));
        Preferences prefs = NbPreferences.forModule(Lottery.class).node("dummy");
        Lookup lkp = Lookups.fixed(new Object[] {
            ld, dir, config, factory, prefs, new ServiceRegistry(), WnAccessor.DEFAULT.createDummyWinningNumbers(wnconfig, factory),
            lc
        });
        return new Lottery(lkp);
    }
    
    void clearCurrentLottery() {
        // Replaces the current lottery directly, with no listener notification, no veto, no
        // service termination and no preference flush.
        theLottery = createEmptyLottery(new ServiceRegistry());
    }
    
    private static class Holder {
        private static final LotteryManager instance = new LotteryManager();
    }
}
