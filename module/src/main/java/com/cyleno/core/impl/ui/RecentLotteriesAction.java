/*
 * Provides a menu whose items are rebuilt every time it opens, so it lists RecentLotteryList's
 * actions as they are at that moment.
 */
package com.cyleno.core.impl.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;

/**
 * The menu of recently opened lotteries: its items are RecentLotteryList's actions, read each
 * time the menu opens.
 */
public final class RecentLotteriesAction extends AbstractAction implements Presenter.Menu {

    /**
     * Choosing the menu itself runs nothing; its items' own actions do the work.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public JMenuItem getMenuPresenter() {
        final JMenu menu = new JMenu();
        Mnemonics.setLocalizedText(menu, NbBundle.getMessage(RecentLotteriesAction.class, "CTL_RecentLotteries"));
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                // Clearing first keeps items from the previous opening from piling up.
                menu.removeAll();
                for (Action a : RecentLotteryList.getDefault().getActions()) {
                    menu.add(a);
                }
            }

            // Nothing to undo on close; the items stay until the next opening replaces them.
            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        return menu;
    }
}
