/*
 * A wizard step where the user picks the folder a new lottery will be written to, by typing a path
 * or browsing for a parent folder. `loadSettings` and `initSettings` prefill the path under a
 * default folder in the user's home, and `isInputValid` checks that the path is absent or an empty
 * directory. `storeSettings` copies the text into `lotteryDir` and locks the controls.
 * `doValidate` then creates the folder, and on failure unlocks the controls and sets
 * `folderNameInvalid`. While that flag is set, `isInputValid` neither clears the error nor posts
 * its hint, so the failure message stays until the user edits the path or browses again.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.newlottery.LotteryData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.WizardValidationException;
import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class DestinationPanel extends AbstractPanel {

    /** Creates new form DestinationPanel */
    public DestinationPanel(LotteryData config, boolean isEditor, HelpCtx helpCtx) {
        // `initComponents` must run before the `Mnemonics` calls, because the label and button are
        // created there; `setLocalizedText` turns an ampersand in the bundle text into the
        // mnemonic.
        super(config, isEditor, helpCtx);
        initComponents();

        // name & Mnemonic
        Mnemonics.setLocalizedText(lblLocation, lblLocation.getText());
        Mnemonics.setLocalizedText(btnBrowse, btnBrowse.getText());

        // listeners
        txtLocation.getDocument().addDocumentListener(new DocumentListener() {

            // Each of the three document callbacks clears the creation-failure flag and fires a
            // change, so any edit re-runs validation with normal messages.
            @Override
            public void insertUpdate(DocumentEvent e) {
                folderNameInvalid = false;
                fireChange();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                folderNameInvalid = false;
                fireChange();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                folderNameInvalid = false;
                fireChange();
            }
        });
    }
    /**
     * Set only by `storeSettings`, so it stays null until the step has been stored once.
     */
    private File lotteryDir;
    /**
     * True only after `mkdirs` fails in `doValidate`; edits and a completed browse reset it.
     */
    private boolean folderNameInvalid = false;

/**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblLocation = new JLabel();
        txtLocation = new JTextField();
        btnBrowse = new JButton();

        setLayout(new GridBagLayout());

        lblLocation.setLabelFor(txtLocation);
        lblLocation.setText(NbBundle.getMessage(DestinationPanel.class, "DestinationPanel.lblLocation.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(lblLocation, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(txtLocation, gridBagConstraints);

        btnBrowse.setText(NbBundle.getMessage(DestinationPanel.class, "DestinationPanel.btnBrowse.text")); // NOI18N
        btnBrowse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnBrowseActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(btnBrowse, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Keeps the last path segment and moves it under the chosen folder. For example, text
     * "/home/u/Lotteries/Euro" with "/data" picked becomes "/data/Euro". With empty text, the
     * description's name is appended instead.
     */
    private void btnBrowseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnBrowseActionPerformed
        // Start from selected the dir if any, else from the default location.
        File  initialFolder = this.getLotteriesDir();

        // Lottery name without folder path.
        String folderName = config.getDescription().getName();

        // if a folder is entered in the text box selects it.
        String currentLocation = txtLocation.getText().trim();
        
        if(false == currentLocation.isEmpty()) {
            final File f = new File(txtLocation.getText().trim());
            folderName = f.getName();
            initialFolder = f.getParentFile();
        }

        // Show file Chooser a dialog.
        final FileChooserBuilder fcb = new FileChooserBuilder("lotteryDirs");    //NOI18N
        // initial folder
        fcb.setDefaultWorkingDirectory(initialFolder);
        // select only folders
        fcb.setDirectoriesOnly(true);
        fcb.setTitle(NbBundle.getMessage(DestinationPanel.class, "Title_LOTTERY_LOCATION"));   //NOI18N

        // `showOpenDialog` returns null when the user cancels, which leaves the text and flag
        // untouched.
        final File dir = fcb.showOpenDialog();
        if (null == dir) {
            // no folder selected
            return;
        }

        folderNameInvalid = false;
        // A null name from the description means the chosen folder itself becomes the destination.
        if (null == folderName) {
            txtLocation.setText(dir.getAbsolutePath());
        } else {
            txtLocation.setText(new File(dir, folderName).getPath());
        }
    }//GEN-LAST:event_btnBrowseActionPerformed

    File getLotteryDir() {
        return this.lotteryDir;
    }

    @Override
    protected boolean isInputValid() {
        // The path is trimmed, so text of only spaces counts as missing.
        String strDir = txtLocation.getText().trim();
        // Check location has been specified.
        if (strDir.isEmpty()) {
            setError(NbBundle.getMessage(DestinationPanel.class, "Err_MissingFolderName"));
            return false;
        }

        final File folder = new File(strDir);

        // If folder already exists but it is not a directory warns the user.
        if (folder.exists()) {
            if (!folder.isDirectory()) {
                setError(NbBundle.getMessage(DestinationPanel.class, "Err_NotFolder", folder.getName()));
                return false;
            }

            // Must be an empty folder
            final String list[] = folder.list();
            // `list()` returns null when the directory cannot be read, and that case is rejected
            // the same way as a folder that has entries.
            if (null == list || list.length > 0) {
                setError(NbBundle.getMessage(DestinationPanel.class, "Err_NotEmptyFolder", folder.getName()));
                return false;
            }

            // The error is cleared only when no creation failure is pending, so the message from
            // `doValidate` stays visible.
            if (!folderNameInvalid) {
                setError(null);
            }
        } else {
            // The folder does not exist. Is going to be created.
            if (!folderNameInvalid) {
                setHint(NbBundle.getMessage(DestinationPanel.class, "Hint_FolderCreated", folder.getName()));
            }
        }
        return true;
    }

    @Override
    protected void loadSettings() {
        // LotteryName suggested by the lottery description
        if (null != this.config.getLotteryArchive()) {
            // Priority is an existing archive's display name, then a previously stored folder,
            // then the description's name, each under the default lotteries folder except the
            // stored one.
            final File lotteryFolder = new File(this.getLotteriesDir(), this.config.getLotteryArchive().getDisplayName());
            txtLocation.setText(lotteryFolder.getPath());
        } else if (null != this.lotteryDir) {
            txtLocation.setText(this.lotteryDir.getPath());
        } else {
            txtLocation.setText(new File(this.getLotteriesDir(), this.config.getDescription().getName()).getPath());
        }

        // Everything editable
        txtLocation.setEnabled(true);
        btnBrowse.setEnabled(true);
    }

    @Override
    protected void storeSettings() {
        // Save the chosen folder.
        this.lotteryDir = new File(txtLocation.getText().trim());

        // UI becomes read-only
        txtLocation.setEnabled(false);
        btnBrowse.setEnabled(false);
    }

    @Override
    protected void initSettings() {
        // Unlike `loadSettings`, this ignores any stored `lotteryDir` and always derives the path
        // from the archive or the description.
        File lotteryFolder = null;

        if (null != this.config.getLotteryArchive()) {
            lotteryFolder = new File(this.getLotteriesDir(), this.config.getLotteryArchive().getDisplayName());
        } else {
            lotteryFolder = new File(this.getLotteriesDir(), this.config.getDescription().getName());
        }
        txtLocation.setText(lotteryFolder.getPath());
    }

    private File getLotteriesDir() {

        File userHome = new File(System.getProperty("user.home"));    //NOI18N
        
        // Falls back to the working directory only when the home folder neither exists nor is
        // writable, and then to "." under the same test.
        if (false == (userHome.exists() || userHome.canWrite())) {
            userHome = new File(System.getProperty("user.dir"));    //NOI18N
            if (false == (userHome.exists() || userHome.canWrite())) {
                userHome = new File(".");    //NOI18N
            }
        }

        // The default folder is the bundle's folder name under whichever base was chosen; it is
        // not created here.
        final File destDir = new File(userHome, NbBundle.getMessage(DestinationPanel.class, "Default_Lotteries_Folder_Name"));    //NOI18N
        return destDir;
    }
    
    // Variables declaration//GEN-BEGIN:variables
    private JButton btnBrowse;
    private JLabel lblLocation;
    private JTextField txtLocation;
    // End of variables declaration//GEN-END:variables

    @Override
	protected void doValidate() throws WizardValidationException {
			// copy values to target
			storeSettings();

			// `isDirectory` is tested first, so an existing folder passes without `mkdirs`;
			// `mkdirs` also creates missing parents. On failure the controls are unlocked, because
			// `storeSettings` just disabled them. The exception names the text field as its
			// source.
			if (!this.getLotteryDir().isDirectory() && !this.getLotteryDir().mkdirs()) {
				this.folderNameInvalid = true;
				this.txtLocation.setEnabled(true);
				this.btnBrowse.setEnabled(true);
				throw new WizardValidationException(this.txtLocation, "Cannot create folder " + this.getLotteryDir().getPath(), NbBundle.getMessage(DestinationPanel.class, "Err_EnterValidDestFolder"));	//NOI18N
			}
    }
}
