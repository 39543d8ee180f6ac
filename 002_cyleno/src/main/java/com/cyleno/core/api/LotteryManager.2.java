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
 * Manages current lottery in expStat. {@code LotteryManager} maintains
 * current value of the opened lottery and notifies lottery listeners. This class
 * is singular, i.e. there could be only one current lottery at a time.
 *
 */
public final class LotteryManager {
	private final Lottery EMPTY_LOTTERY = createEmptyLottery(new ServiceRegistry());
	private Lottery theLottery = EMPTY_LOTTERY;
	private final List<LotteryListener> listeners = new LinkedList<>();
	private String mainWindowTitle = null;
	
	private LotteryManager() {
	}
	
	public static LotteryManager getDefault() {
		return Holder.instance;
	}

	public void addListener(LotteryListener l) {
		synchronized (listeners) {
			listeners.add(l);
		}
	}

	public void removeListener(LotteryListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}
	
	Lottery getCurrentLottery() {
		return theLottery;
	}
	
	/**
	 * Introduces new lottery as the current one. This method will notify
	 * lottery listeners.
	 * @param newLottery new lottery, never null (use EMPTY_LOTTERY for
	 * closing lottery).
	 * @return true if the opened was successful (if current lottery listeners
	 * allow this); otherwise, returns false. If the method was called with the
	 * same lottery as previously opened, then it returns true and does nothing.
	 */
	boolean setCurrentLottery(Lottery newLottery) {
		// Restricted to the EDT because the switch retitles and relays out the main window.
		if (!SwingUtilities.isEventDispatchThread())
			throw new IllegalStateException("This method shall be called from EDT only.");
		return _setCurrentLottery(newLottery);
	}
	
	boolean _setCurrentLottery(Lottery newLottery) {
		assert null != newLottery;
		
		// Holding the lock keeps other threads from changing the listener list mid-transition. The
		// lock is reentrant, so callbacks on this thread can still add or remove listeners.
		synchronized (listeners) {
			// Check if we are 'opening' exactly the same lottery as current:
			if (null != theLottery && theLottery.equals(newLottery))
				return true;
			
			String message = null;
			// Any switch to EMPTY_LOTTERY counts as application exit, including closeLottery. It
			// uses the exit message and aborts temporary files.
			boolean isAppClosing = (newLottery == EMPTY_LOTTERY);
			if (isAppClosing)
				message = NbBundle.getMessage(LotteryManager.class, "Msg_ExitApp");
			else
				message = NbBundle.getMessage(LotteryManager.class, "Msg_OpenLottery",
						newLottery.getDisplayName());
			
			// The first veto aborts the switch. Listeners that already agreed are not told it was
			// cancelled.
			if (!notifyClosing(isAppClosing, message))
				return false;

			//-----------------------------------------------------------------
			//   ALL LISTENERS ARE NOTIFIED OF LOTTERY CLOSING AND HAVE UNDONE
			// DEPENDENCIES ON THE LOTTERY. WE CAN GO FURTHER, DO STUFF THAT
			// CAN LEAD TO NPE'S IF NOT EVERYTHING IS DONE PROPERLY.
			//-----------------------------------------------------------------

			notifyClosed();
			adjustMainWindowTitle();

			// Services of the outgoing lottery are terminated only after every listener has
			// handled lotteryClosed.
			ServiceRegistry registry = theLottery.getLookup().lookup(ServiceRegistry.class);
			if (null != registry)
				registry.notifyTerminate();

			if (isAppClosing)
				TempFileTracker.abort();

			if (null != theLottery) {
				Preferences prefs = theLottery.getPreferences();
				try {
					prefs.flush();
				}
				catch (BackingStoreException ex) {
					Logger.getLogger(LotteryManager.class.getName()).log(Level.INFO,
							"Error while storing lottery preferences.", ex);
				}
			}

			// From here Lottery.getCurrent() returns the new lottery, which the opening steps
			// below rely on.
			theLottery = newLottery;

			// The empty lottery gets no opening work: its services are never initialized and
			// listeners never receive lotteryOpened for it.
			if (isAppClosing)
				return true;

			File dir = newLottery.getLotteryDir();
			Utilities.logActivity("Open lottery - " + newLottery.getDisplayName() + " ("
					+ (dir == null? "<no dir>" : dir.getAbsolutePath()) + ")");

			ProgressHandle progress = ProgressHandleFactory.createHandle(NbBundle.getMessage(LotteryManager.class,
					"LBL_OpenLotteryProgress"));
			try {
				progress.start();
				progress.progress(theLottery.getDisplayName());
				adjustMainWindowTitle();

				registry = theLottery.getLookup().lookup(ServiceRegistry.class);
				if (null != registry)
					registry.notifyInitialize();

				// Winning numbers are initialized after services and before listeners, so
				// lotteryOpened sees them ready.
				theLottery.getWinningNumbers().initialize();

				notifyOpened();
			}
			finally {
				// Runs even if opening throws. The exception then propagates with the new lottery
				// already current and lotteryOpened never sent.
				if (null != progress)
					progress.finish();
				Frame main = WindowManager.getDefault().getMainWindow();
				main.invalidate();
				main.doLayout();
				main.repaint();
			}
		}
		return true;
	}
	
	boolean notifyClosing(boolean isAppClosing, String reason) {
		List<LotteryListener> toNotify;
		synchronized (listeners) {
			toNotify = new ArrayList<>(listeners);
		}
		for (LotteryListener l : toNotify)
			if (!l.lotteryClosing(isAppClosing, reason))
				return false;
		return true;
	}
	
	void notifyClosed() {
		List<LotteryListener> toNotify;
		synchronized (listeners) {
			toNotify = new ArrayList<>(listeners);
		}
		for (LotteryListener l : toNotify)
			l.lotteryClosed();
	}
	
	void notifyOpened() {
		List<LotteryListener> toNotify;
		synchronized (listeners) {
			toNotify = new ArrayList<>(listeners);
		}
		for (LotteryListener l : toNotify)
			l.lotteryOpened();
	}
	
	void adjustMainWindowTitle() {
		Frame mainWindow = WindowManager.getDefault().getMainWindow();
		// The first call captures the window's own title as the base for every later title. For
		// example "5 out of 36, Italy (Italy) - " followed by the base.
		if (null == mainWindowTitle)
			mainWindowTitle = mainWindow.getTitle();
		String newTitle;
		if (Lottery.getCurrent() == EMPTY_LOTTERY)
			newTitle = mainWindowTitle;
		else {
			Lottery lot = Lottery.getCurrent();
			newTitle = lot.getDisplayName() + " (" + lot.getDescription().getCountry() + ")"
					+ " - " + mainWindowTitle;
		}

		newTitle = LicenseManager.getDefault().amendMainWindowTitle(newTitle);
		mainWindow.setTitle(newTitle);
	}
	
	/**
	 * Closes current lottery, as if {@link #setCurrentLottery} was called
	 * with EMPTY_LOTTERY as the argument.
	 * @return true if the lottery was successfully closed, false if it was not.
	 * @see #setCurrentLottery
	 */
	boolean closeLottery() {
		return setCurrentLottery(EMPTY_LOTTERY);
	}
	
	/**
	 * Performs the same function as {@link #closeLottery} without
	 * checking that it is called from the EDT. This
	 * method is a backdoor for application closing procedure.
	 *
	 * @return true, if the lottery was closed or empty lottery was already
	 * current; false if a listener blocked the operation.
	 */
	boolean _closeLottery() {
		return _setCurrentLottery(EMPTY_LOTTERY);
	}
	
	/**
	 * Returns the empty lottery, i.e. the lottery object that denotes
	 * that no lottery is opened in expStat. This lottery can be returned by
	 * {@link #getCurrentLottery()} and set as current one by
	 * {@link #setCurrentLottery}, just like a normal lottery object.
	 * On the other hand, calling {@code getCurrentLottery() == getEmptyLottery()}
	 * is the user code test method of whether currently there is no real lottery
	 * opened in expStat.
	 *
	 * @return lottery.
	 * @see Lottery
	 */
	Lottery getEmptyLottery() {
		return EMPTY_LOTTERY;
	}

	/**
	 * Creates entirely new dummy lottery. Calling this method will give
	 * new lottery every time.
	 *
	 * @param support lottery service support registered in the lottery lookup.
	 *
	 * @return lottery.
	 */
	Lottery createEmptyLottery(ServiceRegistry support) {
		// Each call builds new objects, so two empty lotteries are never the same instance. The
		// draw config lives only inside the winning numbers, so getTicketConfig returns config.
		LotteryDescription ld = new LotteryDescription(Lottery.LT_JACKPOT, "dummy", 
		"dummy", "www.sample-vendor.example", "dummy", "dummy");
		
		File dir = new File("dummy");
        TicketConfig config = new TicketConfig(
            0, 1, 1, true, new int[0], new int[0], 
            new String[0], new HashMap<>(), 
                true, false);
        TicketConfig wnConfig = new TicketConfig(
            0, 1, 1, true, new int[0], new int[0], 
            new String[0], new HashMap<>(), 
                true, true);

        TicketFactory factory = new TicketFactory(
            new ByteTicketFactoryImpl(config));
        TicketFactory wnFactory = new TicketFactory(
            new ByteTicketFactoryImpl(wnConfig));
		Preferences prefs = NbPreferences.forModule(Lottery.class).node("dummy");
		// The directory File serves as the comparable "other details" of this config.
		LotteryConfig lc = new LotteryConfig(config, config, dir);
		Lookup lkp = Lookups.fixed(new Object[]{ld, dir, config, factory, prefs, support,
			WnAccessor.DEFAULT.createDummyWinningNumbers(wnConfig, wnFactory), lc});
        return new Lottery(lkp);
	}
    
    /**
     * Creates empty lottery with supplied config. For internal use only,
     * used when checking config compatibility.
     */
    Lottery createEmptyLottery(LotteryConfig lc) {
		LotteryDescription ld = new LotteryDescription(Lottery.LT_JACKPOT,"dummy",
		"dummy", "www.sample-vendor.example", "dummy", "dummy");
		File dir = new File("dummy");
        TicketConfig config = new TicketConfig(
            0, 1, 1, true, new int[0], new int[0], 
            new String[0], new HashMap<>(), 
                true, false);
        TicketConfig wnconfig = new TicketConfig(
            0, 1, 1, true, new int[0], new int[0], 
            new String[0], new HashMap<>(), 
                true, true);

        TicketFactory factory = new TicketFactory(
            new ByteTicketFactoryImpl(config));
		Preferences prefs = NbPreferences.forModule(Lottery.class).node("dummy");
		// Unlike the other overload, this uses the caller's config, a fresh registry, and the
		// ticket factory for the winning numbers too.
		Lookup lkp = Lookups.fixed(ld, dir, config, factory, prefs, new ServiceRegistry(), 
			WnAccessor.DEFAULT.createDummyWinningNumbers(wnconfig, factory), lc);
		return new Lottery(lkp);
    }
    
    /**
     * Replaces the current lottery with a new dummy one, without notifying
     * listeners or services. The resultant lottery cannot be used for anything
     * other than simple lottery check (e.g. lottery or not).
     */
    void clearCurrentLottery() {
        // The new dummy is not EMPTY_LOTTERY, so checks against getEmptyLottery() no longer match
        // it.
        theLottery = createEmptyLottery(new ServiceRegistry());
    }
	
	/**
	 * The holder class creates the singleton on the first getDefault call, under the JVM's
	 * thread-safe class initialization.
	 */
	private static class Holder {
		private static final LotteryManager instance = new LotteryManager();
	}
}
