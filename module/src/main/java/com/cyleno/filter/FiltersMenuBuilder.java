/*
 * Builds a Swing menu of filter actions under a root menu, grouping the filters that FilterManager
 * returns by category. buildMenu asks the get...Filters methods for each category and wraps each
 * FilterModule in an Action through getAction. It places the items directly or in titled category
 * submenus, nesting a "more" submenu whenever a menu fills past maxItemsPerMenu. Compound, group
 * and file-level submenus are appended last. Apart from the first section, which adds straight to
 * rootMenu when it is set, the root is reached through addItem and separator, which subclasses can
 * override.
 */
package com.cyleno.filter;

import com.cyleno.Messages;
import com.cyleno.filter.compound.CompoundFiltersMenu;
import com.cyleno.pkg.TicketPackage;
import ver4.com.cyleno.ui.util.ImageFactory;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class FiltersMenuBuilder {

    /**
     * Receives the top-level entries; the protected constructor leaves it null, and buildMenu's
     * first section then falls back to addItem.
     */
    private JMenu rootMenu;

    /**
     * Entry limit that triggers a nested "more" submenu; the exact count per level depends on
     * whether a loop tests with > or >=.
     */
    private static final int maxItemsPerMenu = 30;

    /**
     * Read once at construction and not refreshed anywhere in this class, so the enabled state of
     * package actions reflects the count at build time.
     */
    protected long ticketCount;

    public FiltersMenuBuilder(JMenu rootMenu) {
        this.rootMenu = rootMenu;

        this.ticketCount = TicketPackage.get().getTicketCount();

    }

    /**
     * Leaves rootMenu null and ticketCount 0, so getAction disables every package filter action
     * unless a subclass assigns ticketCount.
     */
    protected FiltersMenuBuilder() {
    }

    /**
     * Fills the menu in a fixed order: package filters, WN history, position, coverage, extra,
     * then compound, group and file submenus; each call adds new items, so calling it twice
     * duplicates entries.
     */
    public void buildMenu() {
        List filters = getPackageFilters(false);
        JMenu curMenu = rootMenu;
        int step = 0;
        for (Iterator it = filters.iterator(); it.hasNext();) {
            FilterModule item = (FilterModule) it.next();
            Action filterAction = getAction(item, false);

            // too many entries: continue in a nested "more" menu
            if (++step > maxItemsPerMenu) {
                // With the strict test, items 1 to 30 go into the current menu and item 31 opens
                // the submenu; step restarts at 0 without counting item 31, so each submenu takes
                // 31 entries before the next rollover.
                step = 0;
                JMenu curMenuItem = new JMenu(Messages.getString(strings[6]));

                // A null current menu only happens when rootMenu is null, so the submenu is handed
                // to addItem instead.
                if (curMenu == null)
                    addItem(curMenuItem);
                else
                    curMenu.add(curMenuItem);

                // Later items, and any further "more" menu, nest inside this one.
                curMenu = curMenuItem;

            }

            JMenuItem menuItem = null;

            if (curMenu == null)
                menuItem = addItem(filterAction);
            else
                menuItem = curMenu.add(filterAction);

            // Copies the disabled icon stored on the action onto the menu item so a disabled
            // filter still shows that icon when greyed out.
            if (filterAction.getValue(strings[2]) != null)
                menuItem.setDisabledIcon((Icon) filterAction.getValue(strings[2]));

        }

        // From here each category gets its own titled submenu added through addItem, and is
        // skipped entirely when its list is empty, as the WN list is when getWnHistoryFilters
        // finds the lock condition.
        filters = getWnHistoryFilters(false);
        int len = filters.size();

        if (len > 0) {

            step = 0;
            curMenu = new JMenu(Messages.getString(strings[1]));
            addItem(curMenu);

            for (Iterator it = filters.iterator(); it.hasNext();) {
                FilterModule item = (FilterModule) it.next();
                Action filterAction = getAction(item, false);

                if (++step > maxItemsPerMenu) {
                    JMenu curMenuItem = new JMenu(Messages.getString(strings[6]));
                    curMenu.add(curMenuItem);
                    curMenu = curMenuItem;
                    step = 0;

                }

                JMenuItem menuItem = curMenu.add(filterAction);

                if (filterAction.getValue(strings[2]) != null)
                    menuItem.setDisabledIcon((Icon) filterAction.getValue(strings[2]));
            }

        }

        filters = getPositionFilters(false);
        len = filters.size();

        if (len > 0) {

            curMenu = new JMenu(Messages.getString(strings[3]));
            addItem(curMenu);
            step = 0;

            for (Iterator it = filters.iterator(); it.hasNext();) {
                FilterModule item = (FilterModule) it.next();
                Action filterAction = getAction(item, false);

                if (++step > maxItemsPerMenu) {
                    JMenu curMenuItem = new JMenu(Messages.getString(strings[6]));
                    curMenu.add(curMenuItem);
                    curMenu = curMenuItem;
                    step = 0;

                }

                JMenuItem menuItem = curMenu.add(filterAction);

                if (filterAction.getValue(strings[2]) != null)
                    menuItem.setDisabledIcon((Icon) filterAction.getValue(strings[2]));
            }

        }

        filters = getCoverageFilters(false);
        len = filters.size();

        if (len > 0) {
            curMenu = new JMenu(Messages.getString(strings[5]));
            addItem(curMenu);
            step = 0;

            for (Iterator it = filters.iterator(); it.hasNext();) {
                FilterModule item = (FilterModule) it.next();
                Action filterAction = getAction(item, false);

                // With >=, rollover happens at item 30: the coverage submenu shows items 1 to 29,
                // then each nested level holds 30 (items 30 to 59, and so on).
                if (++step >= maxItemsPerMenu) {
                    JMenu curMenuItem = new JMenu(Messages.getString(strings[6]));
                    curMenu.add(curMenuItem);
                    curMenu = curMenuItem;
                    step = 0;

                }

                JMenuItem menuItem = curMenu.add(filterAction);

                if (filterAction.getValue(strings[2]) != null)
                    menuItem.setDisabledIcon((Icon) filterAction.getValue(strings[2]));
            }

        }

        filters = getExtraFilters(false);
        len = filters.size();

        if (len > 0) {

            curMenu = new JMenu(Messages.getString(strings[4]));
            addItem(curMenu);
            step = 0;

            for (Iterator it = filters.iterator(); it.hasNext();) {
                FilterModule item = (FilterModule) it.next();
                Action filterAction = getAction(item, false);

                // Same >= paging as the coverage loop: 29 entries at the first level, 30 at each
                // nested level.
                if (++step >= maxItemsPerMenu) {
                    JMenu curMenuItem = new JMenu(Messages.getString(strings[6]));
                    curMenu.add(curMenuItem);
                    curMenu = curMenuItem;
                    step = 0;

                }

                JMenuItem menuItem = curMenu.add(filterAction);

                if (filterAction.getValue(strings[2]) != null)
                    menuItem.setDisabledIcon((Icon) filterAction.getValue(strings[2]));
            }

        }

        // getCompoundFiltersSubMenu as written never returns null, so this check only matters for
        // overrides; the group submenu can be null when locked.
        JMenu compoundFiltersSubMenu = getCompoundFiltersSubMenu();
        if (compoundFiltersSubMenu != null)
            addItem(compoundFiltersSubMenu);

        compoundFiltersSubMenu = getGroupFiltersSubMenu();
        if (compoundFiltersSubMenu != null)
            addItem(compoundFiltersSubMenu);

        compoundFiltersSubMenu = getFileFiltersSubMenu();
        // The separator is added only when there is a file submenu, so no trailing separator
        // appears otherwise.
        if (compoundFiltersSubMenu != null) {
            separator();
            addItem(compoundFiltersSubMenu);
        }

    }

    /**
     * Wraps a module in a file or package action and sets its enabled state; callers read the
     * disabled-icon value from the result afterwards.
     */
    protected Action getAction(FilterModule item, boolean file) {
        Action filterAction;
        // File actions depend only on whether the module can open its dialog; ticketCount is
        // ignored.
        if (file) {
            filterAction = new FileFilterAction(item);
            filterAction.setEnabled(item.canOpenFilterDialog());
            return filterAction;
        }

        filterAction = new PackageFilterAction(item);
        boolean enabled = item.canOpenFilterDialog();
        if (enabled) {
            // package filters need at least one ticket in the package
            if ((ticketCount < 0) || (ticketCount == 0)) {
                enabled = false;
            } else {
                enabled = true;
            }
        }

        filterAction.setEnabled(enabled);

        return filterAction;
    }

    /**
     * Returns null when there are no file-level package filters, even if WN or position file
     * filters exist; otherwise it lists package items directly and WN and position items in their
     * own submenus, without paging, and leaves out coverage and extra filters.
     */
    protected JMenu getFileFiltersSubMenu() {
        List filters = getPackageFilters(true);
        JMenuItem mi;
        if (filters.isEmpty()) {
            return null;
        }

        JMenu fileFiltersMenu = new JMenu(Messages.getString(strings[0]));

        int len;
        for (Iterator it = filters.iterator(); it.hasNext();) {
            Action item = getAction((FilterModule) it.next(), true);
            mi = fileFiltersMenu.add(item);

            if (item.getValue(strings[2]) != null)
                mi.setDisabledIcon((Icon) item.getValue(strings[2]));

        }

        filters = getWnHistoryFilters(true);
        len = filters.size();

        if (len > 0) {
            JMenu wnFiltersMenu = new JMenu(Messages.getString(strings[1]));
            for (Iterator it = filters.iterator(); it.hasNext();) {
                Action item = getAction((FilterModule) it.next(), true);
                mi = wnFiltersMenu.add(item);

                if (item.getValue(strings[2]) != null)
                    mi.setDisabledIcon((Icon) item.getValue(strings[2]));

            }
            fileFiltersMenu.add(wnFiltersMenu);
        }

        filters = getPositionFilters(true);
        len = filters.size();

        if (len > 0) {
            JMenu posFiltersMenu = new JMenu(Messages.getString(strings[3]));
            for (Iterator it = filters.iterator(); it.hasNext();) {
                Action item = getAction((FilterModule) it.next(), true);
                mi = posFiltersMenu.add(item);

                if (item.getValue(strings[2]) != null)
                    mi.setDisabledIcon((Icon) item.getValue(strings[2]));

            }
            fileFiltersMenu.add(posFiltersMenu);
        }

        return fileFiltersMenu;
    }

    /**
     * Single point for adding actions to the root; overriding it redirects top-level entries when
     * rootMenu is null.
     */
    protected JMenuItem addItem(Action action) {
        return rootMenu.add(action);
    }

    protected JMenuItem addItem(JMenuItem mi) {
        return rootMenu.add(mi);
    }

    protected void separator() {
        rootMenu.addSeparator();
    }

    /**
     * Passes a fixed category code to FilterManager; the file flag selects the file-level variants
     * used by getFileFiltersSubMenu.
     */
    protected java.util.List getPackageFilters(boolean file) {
        return FilterManager.get().getFilters(1, file);
    }

    protected java.util.List getPositionFilters(boolean file) {
        return FilterManager.get().getFilters(2, file);
    }

    protected java.util.List getWnHistoryFilters(boolean file) {
        boolean wnLocked = false;
        try {
            // Locked only when the licence check passes and the configuration value equals
            // strings[9]; any Throwable from either call is swallowed and leaves the lock off.
            wnLocked = LicenseVerifier.isLicensed(strings[9], strings[10]) && strings[9].equals(LicenseVerifier.getConfigValue(-1, 0, strings[8]));
        } catch (Throwable th) {
            // check failed: the filters stay available
        }
        // A locked state yields an empty list, which makes both buildMenu and
        // getFileFiltersSubMenu skip their WN submenus.
        return (wnLocked) ? Collections.EMPTY_LIST : FilterManager.get().getFilters(4, file);
    }

    protected java.util.List getCoverageFilters(boolean file) {
        return FilterManager.get().getFilters(3, file);
    }

    protected java.util.List getExtraFilters(boolean file) {
        return FilterManager.get().getFilters(5, file);
    }

    /**
     * Always builds a new menu instance, so repeated builds never share one submenu.
     */
    protected JMenu getCompoundFiltersSubMenu() {
        return new CompoundFiltersMenu(1, false);
    }

    protected JMenu getGroupFiltersSubMenu() {
        boolean groupLocked = false;
        try {
            // Same pattern as the WN check but with a different licence argument and configuration
            // position; an exception keeps the group submenu available.
            groupLocked = LicenseVerifier.isLicensed(strings[9], strings[7]) && strings[9].equals(LicenseVerifier.getConfigValue(0, 0, strings[8]));
        } catch (Throwable th) {
            // check failed: the menu stays available
        }

        return (groupLocked) ? null : new CompoundFiltersMenu(2, false);
    }

    /**
     * Base action shared by package and file filters: it carries the module, shows its display
     * name, attaches normal and disabled icons, and opens a subclass-specific dialog.
     */
    protected static abstract class AbstractFilterAction extends AbstractAction {
        protected FilterModule module;

        public AbstractFilterAction(FilterModule module) {
            super(module.getDisplayName());
            this.module = module;

            // Here strings is this nested class's own table, which shadows the outer one, so
            // indexes do not match the outer class's entries.
            putValue(strings[1], ImageFactory.getIcon(strings[2]));
            this.putValue(strings[0], ImageFactory.getDisabledIcon(strings[2]));
        }

        protected abstract AbstractFilterDlg createFilterDialog();

        public void actionPerformed(ActionEvent e) {
            // Defers dialog creation to a later event-queue pass, so the menu can finish closing
            // before the dialog is built.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    createFilterDialog().create();
                }
            });
        }

        public FilterModule getFilterModule() {
            return module;
        }

        private static String[] strings;

        static {
            String[] decoded = new String[3];
            decoded[0] = decode("");
            decoded[1] = decode("");
            decoded[2] = decode("");
            strings = decoded;
        }

        /**
         * XORs each character with a key chosen by position modulo 5, so applying it twice returns
         * the input; interning lets equal results share one instance.
         */
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 8;
                        break;
                    case 1:
                        key = 12;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 79;
                        break;
                    default:
                        key = 65;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    protected static class PackageFilterAction extends AbstractFilterAction {

        public PackageFilterAction(FilterModule module) {
            super(module);

        }

        /**
         * Uses the default dialog around the module's panel and, unlike FileFilterAction, leaves
         * FilterManager's performer untouched.
         */
        protected AbstractFilterDlg createFilterDialog() {
            return new DefaultFilterDlg(module.createFilterPanel());
        }
    }

    protected static class FileFilterAction extends AbstractFilterAction {

        public FileFilterAction(FilterModule module) {
            super(module);
        }

        protected AbstractFilterDlg createFilterDialog() {
            // Sets a new FileFilterPerformer on the shared FilterManager before the dialog exists,
            // so the dialog runs with that performer already in place.
            FilterManager.get().setFilterPerfomer(new FileFilterPerformer());
            return new FilterPanelDlg(module.createFilterPanel());
        }

    }

    /**
     * Outer string table, filled once in the static block below and used for menu titles, value
     * keys and licence arguments.
     */
    private static String[] strings;

    static {
        String[] decoded = new String[11];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        decoded[10] = decode("");
        strings = decoded;
    }

    /**
     * Same scheme as the nested decode but with its own five keys, so the two routines are not
     * interchangeable.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
