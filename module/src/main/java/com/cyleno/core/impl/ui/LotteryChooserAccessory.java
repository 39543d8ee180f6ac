/*
 * Supplies a side panel for a directory-only JFileChooser that shows the name and HTML description
 * of the lottery in the selected directory, plus the factory that builds that chooser. Selection
 * changes reach propertyChange, which loads the description on a background processor and then
 * applies the result on the Swing event thread. The static failedToOpenFiles set is shared with
 * OpenLotteryAction: a directory that failed to open is shown as unsupported here and loses its
 * badge in LotteryFileView. LotteryFileChooser approves a directory only when isLotteryDir accepts
 * it and its description loads; otherwise it browses into it.
 */
package com.cyleno.core.impl.ui;

import com.cyleno.core.api.LotteryDescription;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.impl.LotteryLoader;
import com.cyleno.core.impl.io.AbstractFileView;

import java.awt.EventQueue;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.text.html.HTMLDocument;

import org.openide.awt.HtmlBrowser;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.Utilities;

/**
 * This class provides an accessory component for use with a JFileChooser that
 * is selecting a lottery directory. It displays a lottery's name and description 
 * in additional to the filesystem content.
 *
 */
final class LotteryChooserAccessory extends JPanel implements PropertyChangeListener {
    // store all dirs that failed to open. Render them as regular dirs
    static final Set<File> failedToOpenFiles = new HashSet<File>(20);
    /**
     * Background worker for propertyChange, so description loading reads the disk off the event
     * thread and the dialog stays responsive.
     */
    private static final RequestProcessor RP = new RequestProcessor(LotteryChooserAccessory.class);

    /**
     * Registers the panel on the chooser, so selection and directory changes drive what it shows;
     * the panel is bound to that one chooser for its lifetime.
     */
    public LotteryChooserAccessory(JFileChooser chooser) {
        initComponents();

        chooser.addPropertyChangeListener(this);
        // Nothing is selected yet, so the panel starts disabled and empty.
        setAccessoryEnablement(false);

        // we render the HTML description with the same font as JLabels
        Font font = UIManager.getFont("Label.font"); // NOI18N
        // The CSS rule copies the label font; for example, a 12 pt "Dialog" label font yields
        // "body { font-family: Dialog; font-size: 12pt; }". The cast below needs the content type
        // read from the bundle in initComponents to give the pane an HTMLDocument, or it throws
        // ClassCastException.
        String bodyRule = "body { font-family: " + font.getFamily() + // NOI18N
                "; font-size: " + font.getSize() + "pt; }"; // NOI18N
        ((HTMLDocument)jTextPaneDescription.getDocument()).getStyleSheet().addRule(bodyRule);

        // Only ACTIVATED events (clicks) open the link in the browser; hover enter and exit events
        // are ignored.
        jTextPaneDescription.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
                    HtmlBrowser.URLDisplayer.getDefault().showURL(e.getURL());
                }
            }
        });
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Lays out the label, the read-only name field and the description pane in one column,
        // each with a REMAINDER width; only the scroll pane has vertical weight, so it takes all
        // extra height.
        jLabelLotteryName = new javax.swing.JLabel();
        jTextFieldLotteryName = new javax.swing.JTextField();
        jScrollPaneDescription = new javax.swing.JScrollPane();
        jTextPaneDescription = new javax.swing.JTextPane();

        // The 12-pixel left border keeps the panel apart from the chooser's file list.
        setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 12, 0, 0));
        setPreferredSize(new java.awt.Dimension(200, 66));
        setLayout(new java.awt.GridBagLayout());

        jLabelLotteryName.setLabelFor(jTextFieldLotteryName);
        org.openide.awt.Mnemonics.setLocalizedText(jLabelLotteryName, org.openide.util.NbBundle.getMessage(LotteryChooserAccessory.class, "LBL_LotChooser_LotteryName_Label")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 2, 0);
        add(jLabelLotteryName, gridBagConstraints1);

        jTextFieldLotteryName.setEditable(false);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 6, 0);
        add(jTextFieldLotteryName, gridBagConstraints1);

        // The content type and initial text come from the bundle; the content type decides which
        // document the constructor later casts to HTMLDocument.
        jTextPaneDescription.setContentType(org.openide.util.NbBundle.getMessage(LotteryChooserAccessory.class, "LotteryChooserAccessory.jTextPaneDescription.contentType")); // NOI18N
        jTextPaneDescription.setEditable(false);
        jTextPaneDescription.setText(org.openide.util.NbBundle.getMessage(LotteryChooserAccessory.class, "LotteryChooserAccessory.jTextPaneDescription.text")); // NOI18N
        jScrollPaneDescription.setViewportView(jTextPaneDescription);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.gridheight = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(jScrollPaneDescription, gridBagConstraints1);
    }//GEN-END:initComponents

    //
    // PropertyChangeListener
    //
    public void propertyChange(PropertyChangeEvent e) {
        // A new selection starts an asynchronous reload; a change of directory instead just clears
        // and disables the panel.
        if(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName())) {
            JFileChooser chooser = (JFileChooser)e.getSource();
            final File lotteryDir = chooser.getSelectedFile();
            // A cleared selection has nothing to describe, so the panel is disabled and emptied.
            if (lotteryDir == null) {
                setAccessoryEnablement(false);
                return;
            }

            // The wait message is shown at once and is replaced when the background load finishes.
            jTextFieldLotteryName.setText(NbBundle.getMessage(LotteryChooserAccessory.class, "MSG_LotChooser_WaitMessage")); // NOI-18N
            jTextPaneDescription.setText(""); // NOI-18N
            // Each exception from the load is sorted into one of three outcomes, and the flags are
            // passed to the event thread as final copies.
            RP.post(new Runnable() {
                public void run() {
                    LotteryDescription loaded = null;
                    boolean loadFailed = false;
                    boolean loadUnsupported = false;
                    try {
                        // The specific catch comes before the general one; any other exception
                        // marks the directory as invalid rather than unsupported.
                        loaded = LotteryLoader.getDefault().loadLotteryDescriptionFrom(lotteryDir);
                    } catch (UnsupportedLotteryException e) {
                        loadUnsupported = true;
                    } catch(Exception e) {
                        loadFailed = true;
                    }

                    final LotteryDescription description = loaded;
                    final boolean wasError = loadFailed;
                    // A directory that openLottery earlier failed to open counts as unsupported
                    // even if its description now loads.
                    final boolean unsupported = loadUnsupported || failedToOpenFiles.contains(lotteryDir); // previous failure
                    // Swing components are touched only on the event thread.
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            // The message priority is: unsupported first, then invalid (an
                            // exception was thrown), then unrecognized (the loader returned null
                            // without an exception).
                            if (null != description && !unsupported) {
                                setAccessoryEnablement(true);
                                jTextFieldLotteryName.setText(description.getDisplayName());
                                jTextFieldLotteryName.setToolTipText(description.getDisplayName());
                                jTextPaneDescription.setText(description.toHtmlDescription());
                            } else {
                                // setAccessoryEnablement clears the name field, so it must run
                                // before the error text is set.
                                setAccessoryEnablement(false);
                                // some error
                                if (unsupported) {
                                    jTextFieldLotteryName.setText(NbBundle.getMessage(LotteryChooserAccessory.class, "LBL_LotChooser_Unsupported"));
                                } else if (wasError) {
                                    jTextFieldLotteryName.setText(NbBundle.getMessage(LotteryChooserAccessory.class, "LBL_LotChooser_Invalid"));
                                } else {
                                    jTextFieldLotteryName.setText(NbBundle.getMessage(LotteryChooserAccessory.class, "LBL_LotChooser_Unrecognized"));
                                }
                                jTextFieldLotteryName.setToolTipText(jTextFieldLotteryName.getText());
                                // Moving the caret to 0 keeps the start of a long message visible
                                // in the narrow field.
                                jTextFieldLotteryName.setCaretPosition(0);
                            }
                        }
                    });
                }
            });
        } else if(JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(e.getPropertyName())) {
            // force accessory update by disabling it
            setAccessoryEnablement(false);
        }
    }
    
    /**
     * Checks the directory with the lottery loader to see if it
     * represents a lottery or not.
     */
    private static boolean isLotteryDir(File dir) {
        // Returns false for null, for anything convertToValidDir rejects, and on Unix for a
        // directory directly under the root, such as /home, whose parent "/" has no parent.
        // Everything else is decided by the loader.
        boolean retVal = false;
        if ( dir != null ) {
            FileObject fo = convertToValidDir(dir);
            if ( fo != null ) {
                if (Utilities.isUnix() &&  fo.getParent() != null && fo.getParent().getParent() == null) {
                    retVal = false;
                } else {
                    retVal = LotteryLoader.getDefault().isLotteryDir(FileUtil.toFile(fo));
                }
            }
        }
        return retVal;        
    }
    
    /**
     * Converts a passed in File to a valid, non-null FileObject representing
     * a valid directory.  If the passed in File is not a directory, or
     * for any reason a valid directory cannot be determined from it, null
     * is returned.
     */
    private static FileObject convertToValidDir(File f) {
        // A root such as "/" has no parent and is rejected, and so is a bare relative name like
        // "lot"; non-directories are rejected too.
        File testFile = new File(f.getPath());
        if ( testFile == null || testFile.getParent() == null ) {
            return null;
        } else if ( !testFile.isDirectory() ) {
            return null;
        } else {
            // The file is normalized before lookup; the result is still null if the file system
            // layer cannot map the path.
            FileObject fo = FileUtil.toFileObject(FileUtil.normalizeFile(f));
            return fo;
        }
    }
    
    /**
     * Returns null when the loader throws IOException; approveSelection treats that null as a
     * veto, and other runtime exceptions propagate to the caller.
     */
    private static LotteryDescription getLotteryDescription(File dir) {
        try {
            return LotteryLoader.getDefault().loadLotteryDescriptionFrom(dir);
        } catch(IOException ex) {
            return null;
        }
    }

    /**
     * Clears the name, tooltip, text colour and description on every call, whatever the flag, so
     * any text to show must be set after calling it.
     */
    private void setAccessoryEnablement(boolean enable) {
        jLabelLotteryName.setEnabled(enable);
        jTextFieldLotteryName.setEnabled(enable);

        jTextFieldLotteryName.setForeground(null); // reset previous error state
        jTextFieldLotteryName.setText(""); // NOI-18N
        jTextFieldLotteryName.setToolTipText(null);

        jScrollPaneDescription.setEnabled(enable);
        jTextPaneDescription.setText(""); // NOI-18N
    }
    
    /**
     * Creates and returns a JFileChooser with appropriate labels and settings for
     * selecting a Lottery Directory.
     */
    public static JFileChooser createLotteryChooser(boolean defaultAccessory) {
        // Builds the chooser, applies labels and the directory filter, optionally attaches this
        // panel, picks the start folder and installs the badging file view.
        final OpenLotterySettings ols = OpenLotterySettings.getInstance();
        JFileChooser chooser = new LotteryFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            
        // On the GTK look and feel, this client property makes the chooser show directory icons.
        if ("GTK".equals(UIManager.getLookAndFeel().getID())) { // NOI18N
            chooser.putClientProperty("GTKFileChooser.showDirectoryIcons", Boolean.TRUE); // NOI18N
        }
        // settings
        chooser.setApproveButtonText (NbBundle.getMessage (LotteryChooserAccessory.class, "BTN_LotChooser_ApproveButtonText")); // NOI18N
        // The mnemonic is the first character of the approve text, so an empty bundle value would
        // throw StringIndexOutOfBoundsException.
        chooser.setApproveButtonMnemonic(NbBundle.getMessage (LotteryChooserAccessory.class, "BTN_LotChooser_ApproveButtonText").charAt(0)); // NOI18N
        chooser.setApproveButtonToolTipText(NbBundle.getMessage (LotteryChooserAccessory.class, "BTN_LotChooser_ApproveButtonTooltipText")); // NOI18N
        chooser.setDialogTitle(NbBundle.getMessage (LotteryChooserAccessory.class, "LBL_LotChooser_Title")); // NOI18N
        // With the all-files filter off, LotteryDirFilter is the only filter offered.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileFilter(LotteryDirFilter.INSTANCE); // default
        // OpenLotteryAction casts getAccessory() to this class, so its chooser must be built with
        // defaultAccessory true.
        if (defaultAccessory) {
            chooser.setAccessory(new LotteryChooserAccessory(chooser));
        }
        
        // The chooser opens one level above the last lottery, so that lottery appears in the
        // listing; for example, "/data/lotto/euro" opens "/data/lotto". If the stored path no
        // longer exists, currDir stays null and JFileChooser uses its default directory.
        File currDir = null;
        String dir = ols.getLastOpenLotteryDir();
        if (dir != null) {
            File d = new File (dir);
            if (d.exists() && d.isDirectory()) {
                currDir = d.getParentFile();
            }
        }
        
        chooser.setCurrentDirectory(currDir);
        
        // setup
        chooser.setFileView(new LotteryFileView(chooser.getFileSystemView()));
        
        return chooser;
    }
    
    /**
     * Chooser whose approve step checks the selection before closing the dialog.
     */
    private static class LotteryFileChooser extends JFileChooser {
        @Override
        public void approveSelection () {
            // The selection is normalized so the lottery checks and failedToOpenFiles lookups
            // compare equal paths.
            File dir = FileUtil.normalizeFile (getSelectedFile ());
            if (isLotteryDir(dir) && getLotteryDescription(dir) != null) {
                super.approveSelection ();
            } else {
                // A directory that fails either check is entered instead, so approving a plain
                // folder browses into it rather than closing the dialog.
                setCurrentDirectory (dir);
            }
        }        
    }
    
    /**
     * Shows directories only; lottery directories are told apart by the badge, not by filtering.
     */
    private static class LotteryDirFilter extends FileFilter {
        private static final FileFilter INSTANCE = new LotteryDirFilter();
        
        public boolean accept(File f) {
            if (f.isDirectory()) {
                // every directory is accepted, lottery directories are told apart by the file view badge
                return true;
            } else {
                return false;
            }
        }
        
        public String getDescription() {
            return NbBundle.getMessage(LotteryDirFilter.class, "LBL_LotChooser_LotteryDirectoryFilter_Name");
        }
    }
    
    private static class LotteryFileView extends AbstractFileView {
        /**
         * The badge icon is loaded once, when the class is initialized.
         */
        private static final Icon BADGE = new ImageIcon(ImageUtilities.loadImage("com/cyleno/core/impl/ui/resources/lotteryBadge.png")); // NOI18N
        public LotteryFileView(FileSystemView fsv) {
            super(fsv);
        }
        
        @Override
        protected Icon getIconBadgeFor(File file) {
            // Directories in failedToOpenFiles get no badge even if the loader accepts them, so
            // they render as ordinary folders.
            if (isLotteryDir(file) && !failedToOpenFiles.contains(file)) {
                return BADGE;
            } else {
                return null;
            }
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabelLotteryName;
    private javax.swing.JScrollPane jScrollPaneDescription;
    private javax.swing.JTextField jTextFieldLotteryName;
    private javax.swing.JTextPane jTextPaneDescription;
    // End of variables declaration//GEN-END:variables
    
}
