/*
 * Picks, names and describes ticket files for one lottery, whose Lookup supplies the lottery
 * directory, its description, the ticket services and the preferences. The constructor makes sure
 * a readable and writable tmp folder exists under the lottery directory, and createTempFile puts
 * files there. Recognizers are gathered in a fixed order: default, lottery-specific, generic, then
 * unknown. Each recognizer yields a file filter and a TicketFileDescriptor. browseForFile shows
 * the filters in a chooser, maps the chosen filter back to its recognizer, adjusts or confirms the
 * file, and remembers that filter by its description in preferences.
 */
package com.cyleno.core.impl.io;

import com.cyleno.core.api.LotteryDescription;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileRecognizer;
import com.cyleno.core.impl.Accessor;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;
import org.openide.util.lookup.Lookups;

public abstract class TicketFileManagerImpl {

    /**
     * Taken from the File entry of the lookup and required to be non-null; it is the parent of
     * tempDir.
     */
    protected final File lotteryDir;
    protected final Lookup lookup;
    /**
     * The tmp subfolder of lotteryDir, which the constructor guarantees exists and is readable and
     * writable.
     */
    protected final File tempDir;

    public static final String TMP_FOLDER_NAME = "tmp";
    /**
     * Preferences key holding the description of the filter last chosen in browseForFile;
     * setupFileFilters matches it against filter descriptions.
     */
    private static final String PROP_LAST_FILE_FILTER_NAME = "lastUsedFileFilter";
    public static final int TICKET_BUFFER_SIZE = 10 * 1024; // 10KiB


////////////////////////////////////////////////////////////////////////////////
// constructors

    protected TicketFileManagerImpl(Lookup lkp) throws IOException {
        Parameters.notNull("lkp", lkp);

        lotteryDir = lkp.lookup(File.class);
        Parameters.notNull("lotteryDir", lotteryDir);

        lookup = lkp;
        tempDir = new File(lotteryDir, TMP_FOLDER_NAME);
        if (!tempDir.exists()) {
            // mkdir creates only this one level, so it fails, and the constructor throws, when
            // lotteryDir itself does not exist.
            if (!tempDir.mkdir()) {
                throw new IOException("Cannot create directory: " + tempDir);
            }
        }
        if (!tempDir.canRead()) {
            throw new IOException("Cannot read from: " + tempDir);
        }
        if (!tempDir.canWrite()) {
            throw new IOException("Cannot write to: " + tempDir);
        }
    }


////////////////////////////////////////////////////////////////////////////////
// methods

    public TicketFileDescriptor browseForFile(
            Component parent, boolean openFileDialog, File initDir, String dialogWindowTitle) {
        // Returns null when the user cancels, declines to replace an existing file, or declines to
        // open an unknown file whose size does not fit whole tickets.
        Parameters.notNull("initDir", initDir);

        JFileChooser dlg = new JFileChooser();
        dlg.setMultiSelectionEnabled(false);
        dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
        dlg.setFileView(createDefaultFileView(dlg.getFileSystemView()));

        Preferences prefs = getPreferences();

        dlg.setCurrentDirectory(initDir);
        if (null != dialogWindowTitle) {
            dlg.setDialogTitle(dialogWindowTitle);
        }

        // Exactly one of the two flags is true, so an open dialog lists only recognizers that read
        // and a save dialog only those that write.
        List<? extends TicketFileRecognizer> recognizers =
                getReadWriteSupportTicketFileRecognizers(openFileDialog, !openFileDialog);

        setupFileFilters(dlg, recognizers);

        int response;
        if (openFileDialog) {
            response = dlg.showOpenDialog(parent);
        } else {
            response = dlg.showSaveDialog(parent);
        }
        if (JFileChooser.APPROVE_OPTION != response) {
            return null;
        }
        File file = dlg.getSelectedFile();

        // Called after the dialog closes but still on the same chooser, whose filter list and
        // selected file it inspects.
        TicketFileRecognizer selectedRecognizer = getSelectedRecognizer(dlg, recognizers);

        if (!openFileDialog) {
            // Done before the existence check, so the replace prompt names the file that will
            // really be written; for example, typing "draw" with a ".t649" recognizer asks about
            // draw.t649.
            file = addDefaultExtension(file, selectedRecognizer);

            if (file.exists()) {
                NotifyDescriptor nd = new NotifyDescriptor.Confirmation(
                        NbBundle.getMessage(TicketFileManagerImpl.class, "ASK_ReplaceFile", file.getName()),
                        NbBundle.getMessage(TicketFileManagerImpl.class, "LBL_ReplaceFile"),
                        NotifyDescriptor.OK_CANCEL_OPTION);
                if (NotifyDescriptor.OK_OPTION != DialogDisplayer.getDefault().notify(nd)) {
                    return null;
                }
            }
        } else if (selectedRecognizer == getUnknownTicketFileRecognizer()) {
            // check if the file size fits a whole number of tickets
            long fileSize = file.length();
            int byteSize = Accessor.DEFAULT.getTicketFactoryImpl(getFactory()).getTicketByteSize();
            // Example: a 25-byte file with 6-byte tickets leaves a remainder of 1, so the user
            // must confirm before it is opened.
            if (fileSize % byteSize != 0) {
                NotifyDescriptor nd = new NotifyDescriptor.Confirmation(
                        NbBundle.getMessage(TicketFileManagerImpl.class, "ASK_OpenUnknownFile", file.getName()),
                        NbBundle.getMessage(TicketFileManagerImpl.class, "LBL_OpenUnknownFile"),
                        NotifyDescriptor.OK_CANCEL_OPTION);
                if (NotifyDescriptor.OK_OPTION != DialogDisplayer.getDefault().notify(nd)) {
                    return null;
                }
            }
        }

        // Stored only on success; setupFileFilters compares this description on the next call to
        // reselect the same filter.
        prefs.put(PROP_LAST_FILE_FILTER_NAME, selectedRecognizer.getFileFilter().getDescription());

        return selectedRecognizer.createFileDescriptor(file);
    }


    public TicketFileDescriptor createTempFile() throws IOException {

        // The suffix is the default recognizer's default extension, so temp files carry the same
        // extension as normally saved tickets.
        File tempFile = File.createTempFile("temp", getDefaultFileExtension(), tempDir);
        // TempFileTracker deletes it (TicketFileManager tracks it), so the package content that
        // the package untracks at exit outlives the session

        TicketFileRecognizer recognizer = getDefaultTicketFileRecognizer();
        return recognizer.createFileDescriptor(tempFile);
    }


    public abstract boolean isTempTicketFile(TicketFileDescriptor file);


    /**
     * The first recognizer whose filter accepts the file wins, so the default recognizer is tried
     * first and the unknown one last.
     */
    public TicketFileDescriptor toTicketFileDescriptor(File file) {
        return toTicketFileDescriptor(file, getTicketFileRecognizers());
    }


    /**
     * Returns null for a null file or when no recognizer's filter accepts it.
     */
    TicketFileDescriptor toTicketFileDescriptor(File file, List<? extends TicketFileRecognizer> recognizers) {
        if (null == file) {
            return null;
        }
        for (TicketFileRecognizer tfr : recognizers) {
            if (tfr.getFileFilter().accept(file)) {
                return tfr.createFileDescriptor(file);
            }
        }
        // this should never happen

        return null;
    }


    /**
     * Throws IllegalArgumentException on an empty list; a filter is reselected only when its
     * description equals the stored one.
     */
    void setupFileFilters(JFileChooser dlg, List<? extends TicketFileRecognizer> recognizers) {
        if (recognizers.isEmpty()) {
            throw new IllegalArgumentException("The list of recognizers cannot be empty.");
        }

        FileFilter prefFilter = null;
        String prefFilterName = getPreferences().get(PROP_LAST_FILE_FILTER_NAME, null);

        // Filters are added in recognizer order; getSelectedRecognizer depends on a filter's
        // chooser index being equal to its recognizer index.
        for (TicketFileRecognizer tfr : recognizers) {
            FileFilter filter = tfr.getFileFilter();
            dlg.addChoosableFileFilter(filter);

            if (filter.getDescription().equals(prefFilterName)) {
                prefFilter = filter;
            }
        }

        if (null != prefFilter) {
            dlg.setFileFilter(prefFilter);
        }

        // Takes the chooser's accept-all filter out of the choosable filters, so that array holds
        // only the recognizers' filters in list order.
        dlg.setAcceptAllFileFilterUsed(false);
    }


    /**
     * Finds the index of the current filter among the chooser's filters and takes the recognizer
     * at that index, falling back to the unknown recognizer when the index is out of range.
     */
    TicketFileRecognizer getSelectedRecognizer(JFileChooser dlg, List<? extends TicketFileRecognizer> recognizers) {
        TicketFileRecognizer selectedRecognizer = getUnknownTicketFileRecognizer();

        FileFilter selectedFilter = dlg.getFileFilter();
        FileFilter[] allFilters = dlg.getChoosableFileFilters();
        int recognizerIndex = -1;
        for (int i = 0; i < allFilters.length; i++) {
            if (allFilters[i].equals(selectedFilter)) {
                recognizerIndex = i;
                break;
            }
        }

        if (recognizerIndex >= 0 && recognizerIndex < recognizers.size()) {
            selectedRecognizer = recognizers.get(recognizerIndex);
        }
        // When the result is the unknown recognizer, the lowercased file name decides: the first
        // recognizer in list order with an extension the name ends with is used, so "week.csv"
        // picks one that lists ".csv".
        if ((selectedRecognizer == getUnknownTicketFileRecognizer()) && (null != dlg.getSelectedFile())) {
            // try to find a recognizer based on the file name's extension
            File selFile = dlg.getSelectedFile();
            String name = selFile.getName().toLowerCase();
            selectedRecognizer = null;
            for (TicketFileRecognizer tfr : recognizers) {
                for (String ext : tfr.getFileExtensions()) {
                    if (name.endsWith(ext)) {
                        selectedRecognizer = tfr;
                        break;
                    }
                }
                if (null != selectedRecognizer) {
                    break;
                }
            }
            if (null == selectedRecognizer) {
                selectedRecognizer = getUnknownTicketFileRecognizer();
            }

            return selectedRecognizer;
        }

        return selectedRecognizer;
    }


    /**
     * Keeps the file when its last extension equals one of the recognizer's extensions, ignoring
     * case; otherwise it appends the default, so "draw.txt" with ".t649" becomes "draw.txt.t649".
     * An empty default extension leaves the file unchanged.
     */
    File addDefaultExtension(File file, TicketFileRecognizer recognizer) {
        File res = file;
        boolean hasDefaultExt = false;
        for (String extension : recognizer.getFileExtensions()) {
            String currentExtension = getExtension(file.getName());
            if (extension.equalsIgnoreCase(currentExtension)) {
                hasDefaultExt = true;
                break;
            }
        }
        if (!hasDefaultExt && !recognizer.getDefaultFileExtension().isEmpty()) {
            // the file name doesn't contain a known extension - append the default one
            // unless the recognizer has no default extension
            res = new File(file.getPath() + recognizer.getDefaultFileExtension());
        }

        return res;
    }


    public abstract TicketFileRecognizer getDefaultTicketFileRecognizer();


    protected abstract TicketFileRecognizer getUnknownTicketFileRecognizer();


    /**
     * The returned order is default, lottery-specific, generic, unknown; both
     * toTicketFileDescriptor and the chooser index mapping depend on that order.
     */
    protected List<? extends TicketFileRecognizer> getTicketFileRecognizers() {
        // Lottery-specific factories are registered under the layer folder Lottery/<lottery type>,
        // and the lookup must hold a LotteryDescription.
        Lookup layerLkp = Lookups.forPath("Lottery/" +
                lookup.lookup(LotteryDescription.class).getLotteryType());
        Collection<? extends TicketFileRecognizer.Factory> factories =
                layerLkp.lookupAll(TicketFileRecognizer.Factory.class);
        ArrayList<TicketFileRecognizer> result = new ArrayList<TicketFileRecognizer>(12);

        result.add(getDefaultTicketFileRecognizer());

        for (TicketFileRecognizer.Factory factory : factories) {
            try {
                TicketFileRecognizer tfr = factory.createTicketFileRecognizer(lookup);
                result.add(tfr);
            } catch (UnsupportedLotteryException uslE) {
                // A factory that cannot serve this lottery is logged at CONFIG and skipped, so one
                // failing factory does not empty the list.
                Logger.getLogger(TicketFileManagerImpl.class.getName()).log(Level.CONFIG,
                        "Failed to create TicketFileRecognizer from " + factory, uslE);
            }
        }

        // now adding generic TicketFileRecognizers
        factories = Lookup.getDefault().lookupAll(TicketFileRecognizer.Factory.class);
        for (TicketFileRecognizer.Factory factory : factories) {
            try {
                TicketFileRecognizer tfr = factory.createTicketFileRecognizer(lookup);
                result.add(tfr);
            } catch (UnsupportedLotteryException uslE) {
                Logger.getLogger(TicketFileManagerImpl.class.getName()).log(Level.CONFIG,
                        "Failed to create TicketFileRecognizer from " + factory, uslE);
            }
        }

        // Added last, so toTicketFileDescriptor reaches it only when no earlier filter accepts the
        // file.
        result.add(getUnknownTicketFileRecognizer());

        return result;
    }


    /**
     * Example: 6 main numbers with a maximum of 49 gives ".t649".
     */
    protected String createDefaultFileExtension(TicketConfig ticketConfig) {
        StringBuilder res = new StringBuilder(10);
        res.append(".t");
        res.append(ticketConfig.getMainNumberCount());
        res.append(ticketConfig.getMaxNumber());

        return res.toString();
    }


    private List<? extends TicketFileRecognizer> getReadWriteSupportTicketFileRecognizers(
            boolean mustSupportReading, boolean mustSupportWriting) {
        List<? extends TicketFileRecognizer> all = getTicketFileRecognizers();
        List<TicketFileRecognizer> res = new ArrayList<TicketFileRecognizer>(all.size());

        for (TicketFileRecognizer tfr : all) {
            if (mustSupportReading && tfr.supportsReading()) {
                res.add(tfr);
            } else if (mustSupportWriting && tfr.supportsWriting()) {
                res.add(tfr);
            }
        }

        return res;
    }


    protected final TicketValidator getValidator() {
        return lookup.lookup(TicketValidator.class);
    }


    protected final TicketSorter getSorter() {
        return lookup.lookup(TicketSorter.class);
    }


    protected final TicketFactory getFactory() {
        return lookup.lookup(TicketFactory.class);
    }


    protected final String getDefaultFileExtension() {
        TicketFileRecognizer defaultRecognizer = getDefaultTicketFileRecognizer();
        return defaultRecognizer.getDefaultFileExtension();
    }


    /**
     * Returns the suffix from the last dot, dot included, so "a.b.csv" gives ".csv"; a name with
     * no dot gives "".
     */
    protected static String getExtension(String fileName) {
        int index = fileName.lastIndexOf(".");
        if (index == -1) {
            return "";
        }
        return fileName.substring(index);
    }


    protected final Preferences getPreferences() {
        // All settings of this class live in a child node named after the class, under the
        // Preferences from the lookup.
        return lookup.lookup(Preferences.class).node(TicketFileManagerImpl.class.getName());
    }


    private FileView createDefaultFileView(FileSystemView systemView) {
        FileView view = new AbstractFileView(systemView) {

            @Override
            protected Icon getIconBadgeFor(File file) {
                TicketFileRecognizer recognizer = TicketFileManagerImpl.this.getDefaultTicketFileRecognizer();
                // Only non-directory entries that the default recognizer's filter accepts get the
                // ticket badge; null means no badge.
                if (!file.isDirectory() && recognizer.getFileFilter().accept(file)) {
                    return ImageUtilities.loadImageIcon(
                            "com/cyleno/ui/resources/ticket_file_badge.png", true);
                }

                return null;
            }
        };

        return view;
    }
}
