/*
 * Adds Export and Print entries to a component's popup menu and carries out table export. For a
 * table, makeExportable wraps it in an Exportable whose export runs exportTable: a save dialog
 * offers one file filter per TableExportProvider in the default lookup, the chosen filter picks
 * the provider, and that provider writes the table together with the row header table of its
 * scroll pane. Providers and filters are kept in the same order, which is how a filter maps back
 * to its provider.
 */
package com.cyleno.ui.api;

import com.cyleno.ui.impl.TableExportProvider;
import com.cyleno.ui.impl.Utilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Adds Export (and Print) to the popup menu of components and tables. Tables are written to
 * the file types of the {@link TableExportProvider}s in the default lookup.
 */
public final class ExportsSupport {

    private ExportsSupport() {
    }

    /** Adds the exportable's export and print commands to the popup menu of component. */
    public static void makeExportable(JComponent component, final Exportable exportable) {
        JPopupMenu popup = component.getComponentPopupMenu();
        // A popup is created only when the component has none; an existing one keeps its entries,
        // and a separator sets them apart from the ones added here.
        if (null == popup) {
            popup = new JPopupMenu();
            component.setComponentPopupMenu(popup);
        } else {
            popup.addSeparator();
        }
        if (exportable.isExportSupported()) {
            popup.add(new AbstractAction(NbBundle.getMessage(ExportsSupport.class, "Menu_Export")) {
                public void actionPerformed(ActionEvent e) {
                    exportable.export();
                }
            });
        }
        if (exportable.isPrintSupported()) {
            popup.add(new AbstractAction(NbBundle.getMessage(ExportsSupport.class, "Menu_Print")) {
                public void actionPerformed(ActionEvent e) {
                    exportable.print();
                }
            });
        }
    }

    /** Lets the user export the table, titled title, to a file. */
    public static void makeExportable(final String title, final JTable table) {
        makeExportable(table, new Exportable() {
            public boolean isExportSupported() {
                return true;
            }

            public boolean isPrintSupported() {
                return false;
            }

            public void print() {
            }

            public void export() {
                exportTable(title, table);
            }
        });
    }

    /**
     * Asks for a file and its type, then writes the table with its headers (and the row header
     * table of its scroll pane, if any) to it.
     */
    static void exportTable(String title, JTable table) {
        List<TableExportProvider> providers = new ArrayList<TableExportProvider>(Lookup.getDefault().lookupAll(TableExportProvider.class));
        JFileChooser chooser = new JFileChooser(Utilities.getLastUsedFolder());
        chooser.setDialogTitle(NbBundle.getMessage(ExportsSupport.class, "Title_Export", title));
        // With the accept-all filter off, the chooser's filters are exactly the providers'
        // filters, in lookup order, so the index of a filter is the index of its provider.
        chooser.setAcceptAllFileFilterUsed(false);
        for (TableExportProvider p : providers) {
            chooser.addChoosableFileFilter(p.getFileFilter());
        }
        if (!providers.isEmpty()) {
            chooser.setFileFilter(chooser.getChoosableFileFilters()[0]);
        }
        // Characters that many file systems forbid become spaces, e.g. the title "A/B: x" proposes
        // the file name "A B  x".
        chooser.setSelectedFile(new File(title.replaceAll("[\\\\/:*?\"<>|]", " ")));
        if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(SwingUtilities.getWindowAncestor(table))) {
            return;
        }
        Utilities.setLastUsedFolder(chooser.getCurrentDirectory());
        // The selected filter's position among the choosable filters is the position of its
        // provider in providers.
        TableExportProvider provider = providers.get(
                java.util.Arrays.asList(chooser.getChoosableFileFilters()).indexOf(chooser.getFileFilter()));
        File file = chooser.getSelectedFile();
        // The name is compared in lower case, so with an extension ".csv" the name "Report.CSV" is
        // kept, while "report" becomes "report.csv".
        if (!file.getName().toLowerCase().endsWith(provider.getDefaultFileExtension())) {
            file = new File(file.getParentFile(), file.getName() + provider.getDefaultFileExtension());
        }
        // An existing file is overwritten only after the user answers Yes.
        if (file.exists() && NotifyDescriptor.YES_OPTION != DialogDisplayer.getDefault().notify(
                new NotifyDescriptor.Confirmation(NbBundle.getMessage(ExportsSupport.class, "Msg_Overwrite", file.getName()),
                NotifyDescriptor.YES_NO_OPTION))) {
            return;
        }
        try {
            provider.export(title, file, table, findRowTable(table), true, false);
        } catch (IOException e) {
            // A write failure is reported in an error dialog showing the file name and the
            // exception's message, and is not rethrown.
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(ExportsSupport.class, "Err_Export", file.getName(), e.getLocalizedMessage()),
                    NotifyDescriptor.ERROR_MESSAGE));
        }
    }

    private static JTable findRowTable(JTable table) {
        // The result is null when the table has no scroll pane ancestor, the scroll pane has no
        // row header, or the row header's view is not a JTable.
        JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, table);
        Component rowHeader = null == scroll || null == scroll.getRowHeader() ? null : scroll.getRowHeader().getView();
        return rowHeader instanceof JTable ? (JTable) rowHeader : null;
    }
}
