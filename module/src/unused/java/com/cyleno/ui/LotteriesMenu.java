/*
 * Provides a lotteries menu whose contents are rebuilt each time it opens. On selection it clears
 * itself and sorts the lottery list. It then adds a settings entry, up to MAX_ITEMS_PER_MENU
 * lottery radio items, the remaining lotteries in chained submenus, and a download entry. An item
 * is marked when its lottery is the current one, and choosing a different lottery defers the
 * switch through SwingUtilities.invokeLater. Labels come from Messages lookups keyed by decoded
 * strings entries.
 */
package com.cyleno.ui;

import com.cyleno.Lottery;
import com.cyleno.LotteryInfo;
import com.cyleno.LotteryManager;
import com.cyleno.Main;
import com.cyleno.Messages;
import com.cyleno.wizard.WizardDialog;
import com.cyleno.wizard.settings.BasicPropertiesStartPanel;
import com.cyleno.wizard.settings.SettingsContext;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class LotteriesMenu extends JMenu 
{
    /**
     * Caps the lottery items on each menu level; the overflow moves into nested submenus with the
     * same cap.
     */
    private static final int MAX_ITEMS_PER_MENU = 30;
    
    /**
     * Decoded once at class load. Entry 0 keys the menu title, and entry 1 keys the title of each
     * overflow submenu.
     */
    private static String[] strings;
    
    static {
        strings = new String[] { unmask(""), unmask("") };
    }
    
    /** Decodes a masked string constant. */
    private static String unmask(String masked) {
        // Each character is XORed with the key for its position modulo 5. This key set differs
        // from the one SettingsAction uses.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 32; break;
                case 1: key = 123; break;
                case 2: key = 21; break;
                case 3: key = 117; break;
                default: key = 62; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Radio item whose tooltip appears at the item's top-right corner, beside it, instead of at
     * the default position.
     */
    private static class LotteryRadioMenuItem extends JRadioButtonMenuItem
    {
        public LotteryRadioMenuItem(Action a) {
            super(a);
        }
        
        public Point getToolTipLocation(MouseEvent event) {
            return new Point(getWidth(), 0);
        }        
    }
    
    /**
     * Menu action named after a lottery; choosing it switches the application to that lottery.
     */
    static class LotteryAction extends AbstractAction 
    {
        LotteryInfo lotteryInfo;
        
        public LotteryAction(LotteryInfo info) {
            super(info.getName());
            lotteryInfo = info;
        }
        
        public void actionPerformed(ActionEvent event) {
            // Choosing the lottery already in use does nothing.
            if (lotteryInfo.equals(Lottery.get().getInfo())) return;
            
            // The switch is queued on the event thread, so it runs after the current action event
            // has been handled.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Main.get().switchLottery(lotteryInfo);
                };
            });
        }
    }

    public LotteriesMenu() 
    {
        super(Messages.getString(strings[0]));
        
        // Rebuilding on every open makes the list and the current-lottery marks reflect the state
        // at that moment.
        addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuSelected(MenuEvent e) {
                MainWindow.get().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                List lotteryList = LotteryManager.get().getLotteryList();
                removeAll();
                // Collections.sort reorders this list in place by LotteryInfo's natural ordering.
                // It must run before items are taken by index.
                Collections.sort(lotteryList);
                
                LotteryInfo current = Lottery.get().getInfo(); 
                add(new SettingsAction());
                addSeparator();
                // Adds items 0 through min(size, MAX_ITEMS_PER_MENU) - 1; the loop breaks at the
                // first index that passes either bound.
                for (int i = 0; ; i++) {
                    if (i < lotteryList.size() && i < MAX_ITEMS_PER_MENU) 
                    {
                        LotteryInfo info = (LotteryInfo)lotteryList.get(i);
                        JRadioButtonMenuItem item = new LotteryRadioMenuItem(new LotteryAction(info));
                        item.setSelected(info.equals(current));
                        item.setToolTipText(info.getHtmlLabel());
                        add(item);
                    } else {
                        break;
                    }
                }
                // Example: with 75 lotteries, items 0-29 go here, 30-59 go into a submenu appended
                // to this menu, and 60-74 go into a submenu nested inside that one.
                if (lotteryList.size() > MAX_ITEMS_PER_MENU) {
                    addLotteriesToMenu(LotteriesMenu.this, 
                            MAX_ITEMS_PER_MENU, lotteryList, 
                            current);
                }
                addSeparator();
                add(new LotteryManagerDlg.DownloadMoreLotteriesAction());
                MainWindow.get().setCursor(Cursor.getDefaultCursor());
            }
        });
    }

    /**
     * Fills a new submenu with up to MAX_ITEMS_PER_MENU lotteries starting at startIndex and
     * attaches it to parent. It then recurses into that submenu while lotteries remain, so each
     * overflow level nests one deeper.
     */
    private void addLotteriesToMenu(JMenu parent, int startIndex, List lotteryList, LotteryInfo current) {
        JMenu next = new JMenu(Messages.getString(strings[1]));

        for (int i = startIndex; ; i++) {
            if (i < lotteryList.size() && i < startIndex + MAX_ITEMS_PER_MENU)
            {
                LotteryInfo info = (LotteryInfo)lotteryList.get(i);
                JRadioButtonMenuItem item = new LotteryRadioMenuItem(new LotteryAction(info));
                item.setSelected(info.equals(current));
                item.setToolTipText(info.getHtmlLabel());
                next.add(item);
            } else {
                // The submenu is attached once its items are in, whether or not more follow.
                parent.add(next);
                break;
            }
        }
        if (lotteryList.size() > startIndex + MAX_ITEMS_PER_MENU) {
            addLotteriesToMenu(next, startIndex + MAX_ITEMS_PER_MENU, lotteryList, current);
        }
    }
    
    /**
     * Opens the settings wizard, starting at the basic properties panel.
     */
    private static class SettingsAction extends AbstractAction
    {
        private static String[] strings;
        
        static {
            // Has its own key table, decoded with this class's unmask: entry 0 keys the action
            // name and entry 1 the wizard title.
            strings = new String[] { unmask(""), unmask("") };
        }
        
        /** Decodes a masked string constant. */
        private static String unmask(String masked) {
            char[] chars = masked.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 4; break;
                    case 1: key = 106; break;
                    case 2: key = 44; break;
                    case 3: key = 47; break;
                    default: key = 45; break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
        
        public SettingsAction() {
            super(Messages.getString(strings[0]));
        }
        
        public void actionPerformed(ActionEvent event) {
            // A new SettingsContext is made on each invocation and handed to the wizard's start
            // panel.
            SettingsContext context = new SettingsContext();
            new WizardDialog(Messages.getString(strings[1]),
                new BasicPropertiesStartPanel(context)).create();
        }
    }
}
