/*
 * Provides the action that opens a complex filter file, plus a submenu of recently opened filter
 * files. The open action is a shared single instance that delegates to the FilterRegistry. The
 * recent-files submenu is rebuilt from the registry each time it is shown, and its items are
 * enabled to match the open action.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.filtering.complex.FilterRegistry;
import com.cyleno.ui.api.ActionFactory;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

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
 * Opens a complex filter from a file chosen by the user; {@link #createRecent()} is the menu of
 * recently opened filter files.
 */
public final class OpenComplexFilterAction implements Runnable {

    private static Action theInstance;

    private OpenComplexFilterAction() {
    }

    /**
     * Synchronized lazy creation, so the menu, the toolbar and the recent-files submenu all share
     * one action instance.
     */
    public static synchronized Action create() {
        if (null == theInstance) {
            theInstance = ActionFactory.getDefault().createPackageAvailableAction(new OpenComplexFilterAction());
            theInstance.putValue(Action.NAME, NbBundle.getMessage(OpenComplexFilterAction.class, "Lbl_Open_Complex_Filter"));
            theInstance.putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(OpenComplexFilterAction.class, "Descr_Open_Complex_Filter"));
        }
        return theInstance;
    }

    /**
     * Unlike create(), each call returns a new menu action.
     */
    public static Action createRecent() {
        return new RecentFilters();
    }

    @Override
    public void run() {
        FilterRegistry.getDefault().openExisting();
    }

    private static final class RecentFilters extends AbstractAction implements Presenter.Menu {

        RecentFilters() {
            super(NbBundle.getMessage(OpenComplexFilterAction.class, "Lbl_Recent_Complex_Filters"));
        }

        /**
         * Does nothing, because the action only appears through its menu presenter.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
        }

        @Override
        public JMenuItem getMenuPresenter() {
            final JMenu menu = new JMenu();
            Mnemonics.setLocalizedText(menu, (String) getValue(NAME));
            menu.addMenuListener(new MenuListener() {
                @Override
                public void menuSelected(MenuEvent e) {
                    // Items are cleared and rebuilt on every opening, so the list follows the
                    // registry's current recent files.
                    menu.removeAll();
                    List<File> files = FilterRegistry.getDefault().getRecentFiles();
                    // Calling create() here reuses the shared open action and never builds a
                    // second one.
                    boolean enabled = OpenComplexFilterAction.create().isEnabled();
                    for (final File f : files) {
                        JMenuItem item = new JMenuItem(f.getName());
                        item.setToolTipText(f.getAbsolutePath());
                        item.setEnabled(enabled);
                        item.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent ev) {
                                // Each item captures its own file and opens it through the
                                // registry.
                                FilterRegistry.getDefault().openRecentFile(f);
                            }
                        });
                        menu.add(item);
                    }
                    // An empty history shows one disabled placeholder item instead of an empty
                    // submenu.
                    if (files.isEmpty()) {
                        JMenuItem none = new JMenuItem(NbBundle.getMessage(OpenComplexFilterAction.class, "Lbl_No_Recent_Filters"));
                        none.setEnabled(false);
                        menu.add(none);
                    }
                }

                @Override
                public void menuDeselected(MenuEvent e) {
                }

                @Override
                public void menuCanceled(MenuEvent e) {
                }
            });
            return menu;
        }
    }
}
