package com.cyleno.ui.api;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.io.TicketInputStreamProvider;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.api.wn.WinningNumbers;
import com.cyleno.ui.impl.AnalyzerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.util.WeakSet;

/**
 * Makes actions that are enabled only while what they work on is available: the ticket package
 * of the current lottery, its tickets (and write access to them), or its draws. The actions
 * follow the current lottery and the changes of its package and draws.
 */
public final class ActionFactory {

    private static final ActionFactory INSTANCE = new ActionFactory();
    private final Set<ActionImpl> actions = new WeakSet<ActionImpl>();
    private TicketPackage listenedPackage;
    private WinningNumbers listenedDraws;
    private final PropertyChangeListener changeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            updateActions();
        }
    };

    private ActionFactory() {
        LotteryManager.getDefault().addListener(new LotteryListener() {
            public void lotteryOpened() {
                updateActions();
            }

            public boolean lotteryClosing(boolean appClosing, String message) {
                return true;
            }

            public void lotteryClosed() {
                updateActions();
            }
        });
    }

    public static ActionFactory getDefault() {
        return INSTANCE;
    }

    /** Enabled while the current lottery has a ticket package that is not being written. */
    public Action createPackageAvailableAction(Runnable performer) {
        return create(performer, false, false, -1, Long.MAX_VALUE);
    }

    /** Enabled while the current lottery has draws. */
    public Action createDrawsAvailableAction(ActionListener performer) {
        return create(performer, true, false, -1, Long.MAX_VALUE);
    }

    /** Enabled while the package holds at least minTickets tickets and is not being written. */
    public Action createTicketsAvailableAction(Runnable performer, int minTickets) {
        return create(performer, false, false, minTickets, Long.MAX_VALUE);
    }

    public Action createTicketsAvailableAction(ActionListener performer, int minTickets) {
        return create(performer, false, false, minTickets, Long.MAX_VALUE);
    }

    /**
     * Enabled while the package holds at least minTickets tickets and nothing reads or writes
     * it, so the action can change it.
     */
    public Action createTicketsAvailableWriteAction(Runnable performer, int minTickets) {
        return create(performer, false, true, minTickets, Long.MAX_VALUE);
    }

    /** As {@link #createTicketsAvailableWriteAction(Runnable, int)}, with at most maxTickets. */
    public Action createTicketsAvailableWriteAction(Runnable performer, int minTickets, long maxTickets) {
        return create(performer, false, true, minTickets, maxTickets);
    }

    /** @return an action that opens the tickets analyzer on the given tickets */
    public Action createAnalyzeAction(final TicketInputStreamProvider streamProvider) {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                AnalyzerService.getDefault().openAnalyzer(streamProvider);
            }
        };
    }

    /** @return an action that opens the tickets analyzer on the given draws */
    public Action createAnalyzeAction(final List<Draw> draws, final DrawFilter filter, final String description) {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                AnalyzerService.getDefault().openAnalyzer(draws, filter, description);
            }
        };
    }

    private Action create(Object performer, boolean draws, boolean write, long minTickets, long maxTickets) {
        ActionImpl a = new ActionImpl(performer, draws, write, minTickets, maxTickets);
        synchronized (actions) {
            actions.add(a);
        }
        a.update();
        return a;
    }

    /** Listens on the current package and draws, and updates every action on the event thread. */
    private void updateActions() {
        synchronized (this) {
            TicketPackage pkg = TicketPackage.getCurrent();
            WinningNumbers wn = Lottery.getCurrent().getWinningNumbers();
            if (pkg != listenedPackage) {
                if (null != listenedPackage) {
                    listenedPackage.removePropertyChangeListener(changeListener);
                }
                listenedPackage = pkg;
                if (null != pkg) {
                    pkg.addPropertyChangeListener(changeListener);
                }
            }
            if (wn != listenedDraws) {
                if (null != listenedDraws) {
                    listenedDraws.removePropertyChangeListener(changeListener);
                }
                listenedDraws = wn;
                if (null != wn) {
                    wn.addPropertyChangeListener(changeListener);
                }
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                List<ActionImpl> toUpdate;
                synchronized (actions) {
                    toUpdate = new ArrayList<ActionImpl>(actions);
                }
                for (ActionImpl a : toUpdate) {
                    a.update();
                }
            }
        });
    }

    private final class ActionImpl extends AbstractAction {

        private final Object performer;
        private final boolean draws;
        private final boolean write;
        private final long minTickets;
        private final long maxTickets;

        ActionImpl(Object performer, boolean draws, boolean write, long minTickets, long maxTickets) {
            this.performer = performer;
            this.draws = draws;
            this.write = write;
            this.minTickets = minTickets;
            this.maxTickets = maxTickets;
        }

        void update() {
            if (TicketPackage.getCurrent() != listenedPackage) {
                updateActions();
            }
            setEnabled(isAvailable());
        }

        private boolean isAvailable() {
            TicketPackage pkg = TicketPackage.getCurrent();
            if (null == pkg) {
                return false;
            }
            if (draws) {
                return !Lottery.getCurrent().getWinningNumbers().isEmpty();
            }
            if (pkg.isWritingInProgress() || (write && pkg.isReadingInProgress())) {
                return false;
            }
            if (minTickets < 0) {
                return true;
            }
            long count = pkg.getTicketCount();
            return count >= minTickets && count <= maxTickets;
        }

        public void actionPerformed(ActionEvent e) {
            if (!isAvailable()) {
                return;
            }
            if (performer instanceof ActionListener) {
                ((ActionListener) performer).actionPerformed(e);
            } else {
                ((Runnable) performer).run();
            }
        }
    }
}
