package com.cyleno.wn.ui;

import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.Ticket;
import com.cyleno.ui.impl.WhatIfProvider;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.openide.util.NbBundle;

/**
 * Toolbar panel with a "what-if" draw: numbers the user tries out as if they were drawn. While
 * its toggle is on (isRunning), the package winnings check starts from that draw.
 */
final class WhatIfPanel extends JPanel {

    private static WhatIfPanel theInstance;

    private final JToggleButton toggle = new JToggleButton(NbBundle.getMessage(WhatIfPanel.class, "Lbl_WhatIf"));
    private DrawTicketEdit editor;
    private final LotteryListener lotteryListener = new LotteryListener() {
        public void lotteryOpened() {
            attach();
        }

        public boolean lotteryClosing(boolean appClosing, String message) {
            return true;
        }

        public void lotteryClosed() {
            attach();
        }
    };

    private WhatIfPanel() {
        super(new BorderLayout(3, 0));
        setOpaque(false);
        toggle.setToolTipText(NbBundle.getMessage(WhatIfPanel.class, "Hint_WhatIf"));
        add(toggle, BorderLayout.WEST);
        toggle.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                fireWhatIfDraw();
            }
        });
    }

    /** Tells the statistics windows the what-if draw (dated today), or null while not running. */
    private void fireWhatIfDraw() {
        WhatIfProvider.getDefault().setWhatIfDraw(isRunning()
                ? editor.getDraw(WinningNumbersImpl.getInstance().getDrawDateFactory().getToday()) : null);
    }

    /** One shared panel, created lazily. */
    public static synchronized WhatIfPanel create() {
        if (null == theInstance) {
            theInstance = new WhatIfPanel();
        }
        return theInstance;
    }

    /** @return whether the what-if draw is switched on and valid */
    public boolean isRunning() {
        return toggle.isSelected() && null != getTicket();
    }

    /** @return the what-if numbers, or null when they are not valid */
    public Ticket getTicket() {
        return null == editor ? null : editor.getTicket();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        LotteryManager.getDefault().addListener(lotteryListener);
        attach();
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        LotteryManager.getDefault().removeListener(lotteryListener);
    }

    /** Puts an editor for the draws of the current lottery (none without a lottery) beside the toggle. */
    private void attach() {
        if (null != editor) {
            remove(editor);
            editor = null;
        }
        toggle.setSelected(false);
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        toggle.setEnabled(null != wn);
        if (null != wn) {
            editor = new DrawTicketEdit(wn, false);
            editor.setTicket(WinningNumbersImpl.draw2ticket(wn.createDefaultDraw(
                    wn.getDrawDateFactory().getToday())));
            editor.addPropertyChangeListener("currentTicket", new PropertyChangeListener() { //NOI18N
                public void propertyChange(PropertyChangeEvent evt) {
                    toggle.setEnabled(null != evt.getNewValue());
                    fireWhatIfDraw();
                }
            });
            add(editor, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }
}
