/*
 * Finds the registered draw-history sources that fit a lottery and downloads one of them into its
 * winning numbers. findSources reads every WinningNumbersSource registered under the layer folder
 * Lottery/Database and keeps those that pass isSupported, which compares the subclass's abstract
 * shape getters with the draw config and schedule of the lottery's WinningNumbersImpl.
 * downloadDraws asks the user to pick a source and then posts the download to a background
 * RequestProcessor. There, a progress handle and a TaskAccessor share one cancellation flag.
 * Subclasses fetch their pages through openURL, which a system property can redirect to another
 * base address.
 */
package com.cyleno.wn.update;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.wn.DateType;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.DrawSchedule;
import com.cyleno.wn.WinningNumbersImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Cancellable;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.lookup.Lookups;

/**
 * A source of the official draw history of one lottery. Sources are registered in the layer
 * folder Lottery/Database under their id (e.g. "_usa/TX_lotto"); a source whose lottery shape
 * (type, number counts, highest number, date type) fits the current lottery can download its
 * draws into it.
 */
public abstract class WinningNumbersSource {

    /**
     * System property with a base address (e.g. "http://localhost:8000") that replaces the
     * scheme and host of every download address: http://host/path becomes base/host/path.
     */
    public static final String BASE_URL_PROPERTY = "com.cyleno.wn.update.baseUrl"; //NOI18N

    /** A draw every day. */
    protected static final DayOfWeek[] ALL_WEEK = {DayOfWeek.Mon, DayOfWeek.Tue, DayOfWeek.Wed, DayOfWeek.Thu,
        DayOfWeek.Fri, DayOfWeek.Sat, DayOfWeek.Sun};

    /**
     * Posting downloads here keeps network reading off the thread that showed the dialog.
     */
    private static final RequestProcessor RP = new RequestProcessor(WinningNumbersSource.class.getName());

    private final String id;
    private final String name;
    private final String region;

    protected WinningNumbersSource(String id, String name, String region) {
        this.id = id;
        this.name = name;
        this.region = region;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    /**
     * isSupported calls this first, so a source never matches a lottery of another type whatever
     * its number counts are.
     */
    protected abstract boolean isLotteryType(String lotteryType);

    /**
     * This getter, the two count getters and getDrawDateType describe the source's data;
     * isSupported needs each of them to equal the lottery's value exactly.
     */
    protected abstract int getMaxNumber();

    protected abstract int getMainNumberCount();

    protected abstract int getBonusNumberCount();

    protected abstract DateType getDrawDateType();

    protected abstract DayOfWeek[] getDrawDays();

    /** Downloads all draws of the source; they are made for the current lottery. */
    public abstract List<Draw> download(TaskAccessor taskAccessor) throws IOException;

    /** @return whether the draws of this source fit the lottery */
    public boolean isSupported(Lottery lottery) {
        // A lottery with no WinningNumbersImpl in its lookup is never supported; this check must
        // come before wn is dereferenced below.
        WinningNumbersImpl wn = lottery.getLookup().lookup(WinningNumbersImpl.class);
        if (null == wn || !isLotteryType(lottery.getType())) {
            return false;
        }
        TicketConfig config = wn.getDrawConfig();
        DrawSchedule schedule = wn.getDrawSchedule();
        // A 6-of-49 source with no bonus fits only a lottery whose config reports 6 main numbers,
        // 0 bonus numbers, a maximum of 49 and the same date type.
        return config.getMainNumberCount() == getMainNumberCount()
                && config.getBonusNumberCount() == getBonusNumberCount()
                && config.getMaxNumber() == getMaxNumber()
                && schedule.getDateType() == getDrawDateType();
    }

    protected InputStream openURL(String url) throws IOException {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (null != base) {
            URL u = new URL(url);
            url = base + "/" + u.getHost() + u.getFile(); //NOI18N
        }
        // The stream is returned open, and the caller owns it and must close it.
        return new URL(url).openStream();
    }

    @Override
    public String toString() {
        return name + " (" + region + ")"; //NOI18N
    }

    /** @return the registered sources that fit the lottery */
    public static List<WinningNumbersSource> findSources(Lottery lottery) {
        List<WinningNumbersSource> res = new ArrayList<WinningNumbersSource>();
        // Each registered instance is tested against the lottery, and the result keeps the order
        // the lookup returns.
        for (WinningNumbersSource s : Lookups.forPath("Lottery/Database").lookupAll(WinningNumbersSource.class)) { //NOI18N
            if (s.isSupported(lottery)) {
                res.add(s);
            }
        }
        return res;
    }

    /**
     * Lets the user pick one of the sources of the current lottery, downloads its draws in
     * background and adds the new ones to the winning numbers (which saves them).
     */
    public static void downloadDraws() {
        List<WinningNumbersSource> sources = findSources(Lottery.getCurrent());
        // With no fitting source the user only sees a message, and no task is posted.
        if (sources.isEmpty()) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(WinningNumbersSource.class, "Msg_NoSource")));
            return;
        }
        JComboBox combo = new JComboBox(sources.toArray());
        DialogDescriptor dd = new DialogDescriptor(combo, NbBundle.getMessage(WinningNumbersSource.class, "Title_DOWNLOAD_DRAWS"));
        // Any result other than OK, including closing the dialog, ends here without downloading.
        if (DialogDisplayer.getDefault().notify(dd) != DialogDescriptor.OK_OPTION) {
            return;
        }
        // The selection and the winning numbers are read on the calling thread, before posting, so
        // the worker uses exactly these two objects.
        final WinningNumbersSource source = (WinningNumbersSource) combo.getSelectedItem();
        final WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        RP.post(new Runnable() {
            public void run() {
                // The progress handle's cancel action and the TaskAccessor's abort set this same
                // flag, so a user cancel and a source's abort end the task the same way.
                final AtomicBoolean cancelled = new AtomicBoolean();
                ProgressHandle progress = ProgressHandle.createHandle(
                        NbBundle.getMessage(WinningNumbersSource.class, "Task_DOWNLOAD_DRAWS", source.getName()),
                        new Cancellable() {
                            public boolean cancel() {
                                cancelled.set(true);
                                return true;
                            }
                        });
                final ProgressHandle handle = progress;
                handle.start();
                // The bar is indeterminate because sources report progress only as text through
                // TaskAccessor.progress.
                handle.switchToIndeterminate();
                try {
                    List<Draw> draws = source.download(new TaskAccessor() {
                        public void abort() {
                            cancelled.set(true);
                        }

                        public boolean isCancelRequested() {
                            return cancelled.get();
                        }

                        public void progress(String message) {
                            handle.progress(message);
                        }
                    });
                    // Draws returned after a cancel are discarded. Otherwise addDraws returns how
                    // many were new, and the message shows both the downloaded count and that
                    // added count.
                    if (!cancelled.get()) {
                        int added = wn.addDraws(draws);
                        DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(
                                NbBundle.getMessage(WinningNumbersSource.class, "Msg_DrawsAdded", draws.size(), added)));
                    }
                } catch (IOException ioE) {
                    // The source id is the log message. The error is also shown through
                    // notifyLater, which does not wait for the user.
                    Logger.getLogger(WinningNumbersSource.class.getName()).log(Level.INFO, source.getId(), ioE);
                    DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(
                            NbBundle.getMessage(WinningNumbersSource.class, "Err_DOWNLOAD", source.getName(), ioE.getLocalizedMessage()),
                            NotifyDescriptor.ERROR_MESSAGE));
                } finally {
                    // In a finally block, so the progress indicator is closed after success,
                    // cancel or failure alike.
                    handle.finish();
                }
            }
        });
    }
}
