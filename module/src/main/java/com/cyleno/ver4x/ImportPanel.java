/*
 * Runs the modal dialog that imports one Version-4 lottery from a source folder into a target
 * folder. Each edit of either path field re-validates that field, updates the hint label under it
 * and sets a flag; the import button is enabled only while both flags are true. A valid source is
 * read with LotteryImporter, its name, description and country are shown, and the target path is
 * rewritten to end in a folder named after the lottery. Pressing import reads the configuration
 * again and writes configuration, playslip and winning numbers to the target. When the winning
 * numbers finish, it offers to open the new lottery.
 */
package com.cyleno.ver4x;

import com.cyleno.core.api.LotteryDescription;
import com.cyleno.core.impl.ui.OpenLotteryAction;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Task;
import org.openide.util.TaskListener;

final class ImportPanel extends JPanel {

    /**
     * Both buttons are placed in the dialog's option row by showDialog rather than in the panel's
     * own layout.
     */
    private final JButton    btnImport   = new JButton( NbBundle.getMessage(ImportPanel.class,"BTN_IMPORT"));
    private final JButton    btnCancel   = new JButton( NbBundle.getMessage(ImportPanel.class,"BTN_CANCEL"));
    /**
     * Changed only through setSourceValid and setTargetValid, which keep the import button enabled
     * exactly when sourceValid && targetValid.
     */
    private boolean          sourceValid;
    private boolean          targetValid;
    /**
     * Description from the last source folder that passed validation; browseTarget uses its
     * display name to build the folder name. It is not cleared when the source later becomes
     * invalid.
     */
    private LotteryDescription description;

    /**
     * Creates import panel.
     */
    public ImportPanel( ) {
        
        // Starts disabled and is enabled only through the two flag setters, once both folders pass
        // validation.
        btnImport.setEnabled(false);
        initComponents();
                     
        // The home directory is set before the target listener below is registered, so it is not
        // validated. targetValid stays false until the target text changes, for example when
        // validateSourceFolder appends the lottery folder name.
        txtTargetFolder.setText( new File( System.getProperty("user.home") ).getAbsolutePath() );
        // Every insert, removal or attribute change re-runs validation. Typing a path character by
        // character therefore checks the folder, and for a lottery folder loads its configuration,
        // on each keystroke.
        txtSourceFolder.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                validateSourceFolder();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                validateSourceFolder();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                validateSourceFolder();
            }
        });

        txtTargetFolder.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                validateTargetFolder();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                validateTargetFolder();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                validateTargetFolder();
            }
        });
        
        lblSourceHint.setText(NbBundle.getMessage(ImportPanel.class,"MSG_SelectImport" ));
        lblTargetHint.setText(NbBundle.getMessage(ImportPanel.class,"MSG_SelectTarget" ));

        // doImport runs on each press while the button is enabled.
        btnImport.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doImport();
            }
        });
        
    }

    /**
     * This method is called from within the constructor to initialize the dialog.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblName = new JLabel();
        txtName = new JTextField();
        lblDescription = new JLabel();
        scrollDescription = new JScrollPane();
        txtDescription = new JTextArea();
        txtCountry = new JTextField();
        lblCountry = new JLabel();
        lblImportFrom = new JLabel();
        txtSourceFolder = new JTextField();
        btnBrowseSource = new JButton();
        lblSaveTo = new JLabel();
        txtTargetFolder = new JTextField();
        btnBrowseTarget = new JButton();
        lblTargetHint = new JLabel();
        lblSourceHint = new JLabel();

        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new GridBagLayout());

        Mnemonics.setLocalizedText(lblName, NbBundle.getMessage(ImportPanel.class, "ImportPanel.lblName.text")); // NOI18N
        // Grid rows from top: 0 source folder, 1 source hint, 2 name, 3 description, 4 country, 5
        // target folder, 6 target hint. Column 0 holds labels, column 1 fields and hints, column 2
        // the browse buttons.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(lblName, gridBagConstraints);

        txtName.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        add(txtName, gridBagConstraints);

        Mnemonics.setLocalizedText(lblDescription, NbBundle.getMessage(ImportPanel.class, "ImportPanel.lblDescription.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblDescription, gridBagConstraints);

        txtDescription.setColumns(20);
        txtDescription.setEditable(false);
        txtDescription.setLineWrap(true);
        txtDescription.setRows(5);
        txtDescription.setOpaque(false);
        scrollDescription.setViewportView(txtDescription);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The description area is the only component given weights, so it takes all extra width
        // and height when the dialog is resized.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(scrollDescription, gridBagConstraints);

        txtCountry.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(txtCountry, gridBagConstraints);

        Mnemonics.setLocalizedText(lblCountry, NbBundle.getMessage(ImportPanel.class, "ImportPanel.lblCountry.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblCountry, gridBagConstraints);

        Mnemonics.setLocalizedText(lblImportFrom, NbBundle.getMessage(ImportPanel.class, "ImportPanel.lblImportFrom.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(lblImportFrom, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(txtSourceFolder, gridBagConstraints);

        Mnemonics.setLocalizedText(btnBrowseSource, NbBundle.getMessage(ImportPanel.class, "ImportPanel.btnBrowseSource.text")); // NOI18N
        btnBrowseSource.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseSource(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(btnBrowseSource, gridBagConstraints);

        Mnemonics.setLocalizedText(lblSaveTo, NbBundle.getMessage(ImportPanel.class, "ImportPanel.lblSaveTo.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        // The 30-pixel top inset separates the target row from the lottery details above it.
        gridBagConstraints.insets = new Insets(30, 0, 0, 0);
        add(lblSaveTo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(30, 5, 0, 0);
        add(txtTargetFolder, gridBagConstraints);

        Mnemonics.setLocalizedText(btnBrowseTarget, NbBundle.getMessage(ImportPanel.class, "ImportPanel.btnBrowseTarget.text")); // NOI18N
        btnBrowseTarget.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseTarget(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(30, 5, 0, 0);
        add(btnBrowseTarget, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(lblTargetHint, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(lblSourceHint, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void browseSource(ActionEvent evt) {
        
        // The key lets the chooser remember its last directory separately from the target chooser,
        // which uses its own key.
        FileChooserBuilder fcb = new FileChooserBuilder( "version4LotteryDir" );
        fcb.setDirectoriesOnly(true);
        fcb.setDefaultWorkingDirectory( LotteryImporter.getDefaultVersion4Dir() );
        fcb.setFileHiding(true);
        fcb.setTitle( NbBundle.getMessage( ImportPanel.class,"TITLE_IMPORT_FROM" ));
         
        File file = fcb.showOpenDialog();
        // A null result means the chooser was cancelled, and the text is left as it was. Setting
        // the text triggers validateSourceFolder through the document listener.
        if( null != file ) {
            txtSourceFolder.setText(file.getAbsolutePath());
        }
    }

    private void browseTarget(ActionEvent evt) {

        FileChooserBuilder fcb = new FileChooserBuilder( "lotteryDirs" );
        fcb.setDirectoriesOnly(true);
        fcb.setTitle( NbBundle.getMessage( ImportPanel.class,"TITLE_EXPORT_TO" ));
        
        // The target text usually ends in a lottery folder that doesn't exist yet, so the chooser
        // opens at its parent. For example, a missing /home/u/Big_Lotto opens the chooser at
        // /home/u.
        File targetFolder = new File( txtTargetFolder.getText());
        if( !targetFolder.exists() || !targetFolder.isDirectory()) {
            targetFolder = targetFolder.getParentFile();
        }
        
        if( null != targetFolder && targetFolder.isDirectory()) {
            fcb.setDefaultWorkingDirectory(targetFolder);
        }

        File file = fcb.showSaveDialog();
        if( null != file ) {
            // Once a source has been validated, the chosen directory becomes the parent and the
            // lottery's folder name is appended, so the target stays a new folder named after the
            // lottery.
            if( null != description ) {
                txtTargetFolder.setText(new File( file, toFolderName(description.getDisplayName())).getAbsolutePath());
            } else {
                txtTargetFolder.setText(file.getAbsolutePath());
            }
        }
        
    }
 
    /**
     * Checks run in order: the path must be a readable directory, LotteryImporter must recognise
     * it as Version-4, and its configuration must load. Each failure sets its own hint and clears
     * the source flag. Only full success fills the read-only fields and stores the description.
     */
    private void validateSourceFolder( ) {
        File folder = new File( txtSourceFolder.getText());
        if( folder.exists() && folder.isDirectory() && folder.canRead()) {
            // Recognition is checked before an importer is built, so an ordinary directory never
            // reaches importConfiguration.
            if( !LotteryImporter.isVersion4LotteryDir(folder)) {
                lblSourceHint.setText( NbBundle.getMessage( ImportPanel.class,"Err_NoLotteryInFolder" ));
                setSourceValid(false);
                return;
            }
            
            LotteryImporter importer = new LotteryImporter( folder );
            LotteryDescription descr = importer.importConfiguration();
            // A recognised folder whose configuration can't be read gets a hint naming that
            // folder.
            if( null == descr ) {
                lblSourceHint.setText( NbBundle.getMessage( ImportPanel.class,"Err_BrokenLottery", folder.getName() ));
                setSourceValid(false);
                return;
            }
            
            txtCountry.setText(descr.getCountry());
            txtDescription.setText(descr.getLongDescription());
            txtName.setText(descr.getDisplayName());
            // A single space clears the hint while keeping the label's height in the layout.
            lblSourceHint.setText(" ");

            // Uses the same parent fallback as browseTarget, so re-validating replaces the last
            // path segment instead of nesting. With a missing target /home/u/Old_Name and display
            // name "New Name", the text becomes /home/u/New_Name. Setting the text re-runs
            // validateTargetFolder.
            File target = new File( txtTargetFolder.getText());
            if( !target.exists() || !target.isDirectory()) {
                target = target.getParentFile();
            }
            
            if( null != target && target.exists() && target.isDirectory()) {
                txtTargetFolder.setText(new File( target, toFolderName(descr.getDisplayName())).getAbsolutePath());
            }
            
            // Stored only after every check has passed.
            this.description = descr;
            setSourceValid(true);
            return;
        }
        
        // Reached when the path doesn't exist, isn't a directory or can't be read, including an
        // empty field.
        lblSourceHint.setText( NbBundle.getMessage( ImportPanel.class,"Err_InvalidFolder" ));
        setSourceValid(false);
    }

    /**
     * An empty field is rejected first. File.list returns null when the path is not a directory it
     * can list, so a missing folder or an empty directory is accepted and any directory with
     * entries is rejected. A missing folder gets a hint naming it.
     */
    private void validateTargetFolder( ) {
        if( txtTargetFolder.getText().isEmpty()) {
            lblTargetHint.setText( NbBundle.getMessage( ImportPanel.class,"Err_InvalidFolder" ));
            setTargetValid(false);
            return;
        }
        File folder = new File( txtTargetFolder.getText());
        if( null == folder.list() || 0 == folder.list().length ) {
            if( !folder.exists()) {
                lblTargetHint.setText( NbBundle.getMessage( ImportPanel.class,"MSG_FolderCreated", folder.getName() ));
            } else {
                lblTargetHint.setText(" ");
            }
            // Nothing is created on disk here; validation only sets the hint and the flag.
            setTargetValid(true);
            return;
        }
        
        lblTargetHint.setText( NbBundle.getMessage( ImportPanel.class,"Err_TargetMustBeEmpty" ));
        setTargetValid(false);
    }
    
    private void setSourceValid( boolean valid ) {
        sourceValid = valid;
        btnImport.setEnabled(sourceValid && targetValid);
    }
    
    private void setTargetValid( boolean valid ) {
        targetValid = valid;
        btnImport.setEnabled(sourceValid && targetValid);
    }
    
    /**
     * Builds a fresh importer from the current source text and follows the same order as
     * importLottery: importConfiguration first, then the configuration, playslip and
     * winning-numbers exports.
     */
    private void doImport( ) {
        
        LotteryImporter importer = new LotteryImporter( new File(txtSourceFolder.getText()));
        try {
            importer.importConfiguration();
            final File lotteryDir = new File( txtTargetFolder.getText());
            // The returned description of the new lottery is kept for the title of the
            // confirmation shown after the export.
            final LotteryDescription newLotteryDescription = importer.exportConfiguration(lotteryDir);
            // Unlike the batch path, the playslip here is always named default.playslip.
            importer.exportPlayslip(lotteryDir, "default.playslip");
            // askSwitchLottery runs only when the winning-numbers task reports that it has
            // finished.
            importer.exportWinningNumbers( new TaskListener() {
                @Override
                public void taskFinished(Task task) {
                    askSwitchLottery(newLotteryDescription,lotteryDir);
                }
            });
        } catch (IOException ioE) {
            // Only IOException is handled here: it is logged at INFO and an error message is
            // queued through notifyLater. Other exceptions propagate out of the button's listener.
            Logger.getLogger(ImportPanel.class.getName()).log(Level.INFO, null, ioE);
            DialogDisplayer.getDefault().notifyLater( new NotifyDescriptor.Message( 
                NbBundle.getMessage( ImportLotteryAction.class,"Err_LotteryImportFailed" ),
                NotifyDescriptor.ERROR_MESSAGE));
        }
        
    }
    
    /**
     * Message and title come from ImportLotteryAction's bundle keys. The confirmation is shown
     * through invokeLater, so it runs on the event dispatch thread whichever thread calls the task
     * listener.
     */
    private void askSwitchLottery( final LotteryDescription newLotteryDescription, 
                                   final File targetFolder ) {

        String message = NbBundle.getMessage( ImportLotteryAction.class,"Msg_LotteryImported", targetFolder );
        String title = NbBundle.getMessage( ImportLotteryAction.class,"Title_LotteryImported", newLotteryDescription.getDisplayName() );
        final NotifyDescriptor.Confirmation nd = new NotifyDescriptor.Confirmation(message, title, NotifyDescriptor.YES_NO_OPTION );

        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                Object response = DialogDisplayer.getDefault().notify(nd);
                // Any answer other than YES, including closing the confirmation, returns without
                // opening anything.
                if (!NotifyDescriptor.YES_OPTION.equals(response)) {
                    return;
                }

                OpenLotteryAction.openLottery( targetFolder, false );
            }
        });
        
    }
    
    /**
     * Shows the panel in a modal dialog whose options are the import and cancel buttons, with
     * import as the initial value. Because the dialog is modal, setVisible blocks until it closes.
     */
    public void showDialog( ) {
        DialogDescriptor dd = new DialogDescriptor( this, 
                                                    NbBundle.getMessage( ImportPanel.class,"TITLE_IMPORT_LOTTERY" ),
                                                    true,
                                                    new Object[] { btnImport, btnCancel }, 
                                                    btnImport, 
                                                    DialogDescriptor.DEFAULT_ALIGN, 
                                                    new HelpCtx( "com.cyleno.ver4x.ImportPanel"), 
                                                    null );
        Dialog dlg = DialogDisplayer.getDefault().createDialog( dd );
        dlg.setVisible(true);
        
    }
    
    /**
     * Builds a folder name from a display name. Spaces become underscores, other characters that
     * can't be part of a Java identifier are dropped, and toAscii then maps accented letters. For
     * example, "Big Lotto 6/49" becomes "Big_Lotto_649". name must not be null.
     */
    private static String toFolderName( String name ) {
        StringBuilder buffer = new StringBuilder( name.length());
        for( int i=0; i<name.length(); i++ ) {
            char c = name.charAt(i);
            if( ' ' == c ) {
                buffer.append( '_' );
            } else if( Character.isJavaIdentifierPart(c)) {
                buffer.append( c );
            }
        }
        
        return toAscii(buffer.toString());
    }
    
    /**
     * Replaces each listed accented letter, one for one, with the unaccented letter of the same
     * case, so the length is unchanged. Characters not listed, including other non-ASCII letters,
     * pass through as they are.
     */
    private static String toAscii( String text ) {
        char chars[] = text.toCharArray();
        for( int i=0; i<chars.length; i++ ) {
            char c = chars[i];
            switch( c ) {
              case '\u00C1': c = 'A'; break;
              case '\u00C4': c = 'A'; break;
              case '\u00C9': c = 'E'; break;
              case '\u00CD': c = 'I'; break;
              case '\u00D3': c = 'O'; break;
              case '\u00D6': c = 'O'; break;
              case '\u00DA': c = 'U'; break;
              case '\u00DC': c = 'U'; break;
              case '\u00DD': c = 'Y'; break;
              case '\u00E1': c = 'a'; break;
              case '\u00E4': c = 'a'; break;
              case '\u00E9': c = 'e'; break;
              case '\u00ED': c = 'i'; break;
              case '\u00F3': c = 'o'; break;
              case '\u00F6': c = 'o'; break;
              case '\u00FA': c = 'u'; break;
              case '\u00FC': c = 'u'; break;
              case '\u00FD': c = 'y'; break;
              case '\u010C': c = 'C'; break;
              case '\u010E': c = 'D'; break;
              case '\u010F': c = 'd'; break;
              case '\u011A': c = 'E'; break;
              case '\u011B': c = 'e'; break;
              case '\u0147': c = 'N'; break;
              case '\u0148': c = 'n'; break;
              case '\u0158': c = 'R'; break;
              case '\u0159': c = 'r'; break;
              case '\u0160': c = 'S'; break;
              case '\u0161': c = 's'; break;
              case '\u0164': c = 'T'; break;
              case '\u0165': c = 't'; break;
              case '\u016E': c = 'U'; break;
              case '\u016F': c = 'u'; break;
              case '\u017D': c = 'Z'; break;
              case '\u017E': c = 'z'; break;
              case '\u010D': c = 'c'; break;
              default:
            }
            
            chars[i] = c;
        }
        return new String(chars);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnBrowseSource;
    private JButton btnBrowseTarget;
    private JLabel lblCountry;
    private JLabel lblDescription;
    private JLabel lblImportFrom;
    private JLabel lblName;
    private JLabel lblSaveTo;
    private JLabel lblSourceHint;
    private JLabel lblTargetHint;
    private JScrollPane scrollDescription;
    private JTextField txtCountry;
    private JTextArea txtDescription;
    private JTextField txtName;
    /**
     * The source and target fields are the only inputs doImport reads. Name, description and
     * country are read-only displays filled by validateSourceFolder.
     */
    private JTextField txtSourceFolder;
    private JTextField txtTargetFolder;
    // End of variables declaration//GEN-END:variables
}
