/*
 * Lets the wizard user either pick a lottery definition from a sortable table, built from the
 * ".lottery" entries under the Lottery/Database config folder, or choose to define a lottery from
 * scratch. The table model holds the archives in a sorted list with a row sorter on top of it, so
 * every read of the selection converts the view row into a model index before looking up the
 * archive. loadSettings and storeSettings move the choice between the radio buttons or table and
 * the shared LotteryData. Validation then downloads the chosen archive's URL into a temporary zip,
 * locking the controls while it runs and turning failures into wizard validation errors. A toolbar
 * button mails a report about the selected entry when the mail helper supports sending.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.newlottery.LotteryArchive;
import com.cyleno.newlottery.LotteryData;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.util.Postman;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardValidationException;
import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileStateInvalidException;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;

class SelectionPanel extends AbstractPanel {

    /**
     * Receives the info-level messages about skipped database entries and failed downloads.
     */
    private static final Logger LOG = Logger.getLogger(SelectionPanel.class.getName());

    /**
     * Temporary zip created on the first download and reused by later ones; each download
     * overwrites it, and it is deleted when the JVM exits.
     */
    private File localZipFile;

    /**
     * Set to false only after a failed download; while it is false, isInputValid leaves the error
     * hint on screen instead of clearing it. Any radio or table selection change sets it back to
     * true.
     */
    private boolean isValidSelection = true;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnReportInvalidLottery;
    private ButtonGroup buttonGroup;
    private JLabel lblDownloadProgress;
    private JProgressBar progressDownload;
    private JRadioButton radioCreateOther;
    private JRadioButton radioSelectFromList;
    private JScrollPane scroll;
    private JTable tableLotteries;
    private JToolBar toolbar;
    // End of variables declaration//GEN-END:variables

    public SelectionPanel(LotteryData config) {
        super(config);
        initComponents();

        // setup mnemonics
        Mnemonics.setLocalizedText(radioCreateOther, radioCreateOther.getText());
        Mnemonics.setLocalizedText(radioSelectFromList, radioSelectFromList.getText());

        // Shared by both radio buttons: the table, its header and the scroll pane are usable only
        // in list mode, and the report button also needs a selected row there.
        ItemListener itemListener = new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                tableLotteries.setEnabled(radioSelectFromList.isSelected());
                tableLotteries.getTableHeader().setEnabled(radioSelectFromList.isSelected());
                btnReportInvalidLottery.setEnabled(radioSelectFromList.isSelected() && tableLotteries.getSelectedRow() >= 0);
                scroll.setEnabled(radioSelectFromList.isSelected());
                // A new choice discards the previous download failure, and fireChange lets the
                // wizard check the input again.
                isValidSelection = true;
                fireChange();
            }

        };
        radioCreateOther.addItemListener(itemListener);
        radioSelectFromList.addItemListener(itemListener);

        // Selecting another lottery clears the failure flag and enables reporting for the new row;
        // getSelectedRow returns -1 when nothing is selected.
        tableLotteries.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                isValidSelection = true;
                fireChange();
                btnReportInvalidLottery.setEnabled(tableLotteries.getSelectedRow() >= 0);
            }

        });

        // The download widgets stay hidden until enableAll(false) shows them during validation.
        lblDownloadProgress.setVisible(false);
        progressDownload.setVisible(false);

        Postman postman = Postman.getDefault();
        // The report toolbar is shown only when the mail helper can send mail; the button inside
        // it waits for a table selection.
        toolbar.setVisible(postman.isSupported());
        btnReportInvalidLottery.setEnabled(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        scroll = new JScrollPane();
        // Table is the nested subclass that shows each archive's description as a tooltip.
        tableLotteries = new Table();
        radioCreateOther = new JRadioButton();
        radioSelectFromList = new JRadioButton();
        progressDownload = new JProgressBar();
        lblDownloadProgress = new JLabel();
        toolbar = new JToolBar();
        btnReportInvalidLottery = new JButton();

        setLayout(new GridBagLayout());

        scroll.setPreferredSize(new Dimension(300, 200));

        tableLotteries.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scroll.setViewportView(tableLotteries);

        // The table sits in grid row 1, spans two columns and takes all spare space; the list
        // radio is above it in row 0, the create-other radio below in row 2, then the label and
        // progress bar in rows 3 and 4.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(scroll, gridBagConstraints);

        buttonGroup.add(radioCreateOther);
        radioCreateOther.setText(NbBundle.getMessage(SelectionPanel.class, "SelectionPanel.radioCreateOther.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(radioCreateOther, gridBagConstraints);

        buttonGroup.add(radioSelectFromList);
        radioSelectFromList.setSelected(true);
        radioSelectFromList.setText(NbBundle.getMessage(SelectionPanel.class, "SelectionPanel.radioSelectFromList.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(radioSelectFromList, gridBagConstraints);

        // The copy loop never learns the download size, so the bar only signals activity.
        progressDownload.setIndeterminate(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(progressDownload, gridBagConstraints);

        lblDownloadProgress.setHorizontalAlignment(SwingConstants.CENTER);
        lblDownloadProgress.setText(NbBundle.getMessage(SelectionPanel.class, "SelectionPanel.lblDownloadProgress.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(lblDownloadProgress, gridBagConstraints);

        toolbar.setFloatable(false);
        toolbar.setRollover(true);

        btnReportInvalidLottery.setIcon(new ImageIcon(getClass().getResource("/com/cyleno/newlottery/resources/broken_lottery.png"))); // NOI18N
        btnReportInvalidLottery.setToolTipText(NbBundle.getMessage(SelectionPanel.class, "SelectionPanel.btnReportInvalidLottery.toolTipText")); // NOI18N
        btnReportInvalidLottery.setFocusable(false);
        btnReportInvalidLottery.setHorizontalTextPosition(SwingConstants.CENTER);
        btnReportInvalidLottery.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnReportInvalidLottery.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnReportInvalidLotteryActionPerformed(evt);
            }
        });
        toolbar.add(btnReportInvalidLottery);

        gridBagConstraints = new GridBagConstraints();
        // The toolbar goes in column 2, beside the top of the table.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(toolbar, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Does nothing when mail is unsupported. Otherwise builds a plain-text report for the selected
     * table row and hands it to the mail helper with the bug address and subject taken from the
     * bundle.
     */
    private void btnReportInvalidLotteryActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnReportInvalidLotteryActionPerformed
        Postman postman = Postman.getDefault();

        if (!postman.isSupported()) {
            return;
        }

        // Sorting by a column header can reorder the view, so the selected view row is mapped back
        // to the model list before the lookup.
        Model model = (Model) tableLotteries.getModel();
        int selRow = tableLotteries.getSelectedRow();
        selRow = tableLotteries.convertRowIndexToModel(selRow);
        LotteryArchive zip = model.archives.get(selRow);

        StringBuilder text = new StringBuilder();
        // The first localized paragraph is filled with the lottery's display name and origin; the
        // archive URL follows as the lottery id.
        text.append(NbBundle.getMessage(SelectionPanel.class, "Err_OutdatedLottery1", zip.getDisplayName(), zip.getOrigin()));
        text.append(NbBundle.getMessage(SelectionPanel.class, "Err_OutdatedLottery2"));
        text.append("Lottery id: " + zip.getURL());
        text.append("\r\n App version: ");
        // The version text is the platform startup bundle's currentVersion pattern with the
        // netbeans.buildnumber system property substituted into it.
        text.append(MessageFormat.format(NbBundle.getBundle("org.netbeans.core.startup.Bundle").getString("currentVersion"),
                System.getProperty("netbeans.buildnumber")));

        postman.safeMailTo(
                NbBundle.getMessage(SelectionPanel.class, "Email_Bugs"),
                NbBundle.getMessage(SelectionPanel.class, "Email_OUT-DATED_LOTTERY"),
                text.toString());

    }//GEN-LAST:event_btnReportInvalidLotteryActionPerformed

    @Override
    protected boolean isInputValid() {
        if (radioCreateOther.isSelected()) {
            setHint(null);
            return true;
        } else if (radioSelectFromList.isSelected() && tableLotteries.getSelectedRowCount() != 1) {
            setHint(NbBundle.getMessage(SelectionPanel.class, "Hint_SelectFromList"));
            return false;
        } else {
            if (isValidSelection) {
                setHint(null);
            }
            return true;
        }
    }

    @Override
    protected void loadSettings() {
        // A null archive in the shared data means the user chose to create their own lottery.
        LotteryArchive zip = config.getLotteryArchive();
        if (null == zip) {
            radioCreateOther.setSelected(true);
        } else {
            radioSelectFromList.setSelected(true);
            Model model = (Model) tableLotteries.getModel();
            // The archive is found by list equality in the model, then mapped to its view position
            // so the highlighted row matches the sorted display.
            int index = model.archives.indexOf(zip);
            index = tableLotteries.convertRowIndexToView(index);
            tableLotteries.getSelectionModel().setSelectionInterval(index, index);
        }
    }

    @Override
    protected void storeSettings() {
        // Storing null makes SetupWizardIterator walk through every definition step; a stored
        // archive makes it jump straight from this step to the destination step.
        if (radioCreateOther.isSelected()) {
            config.setLotteryArchive(null);
        } else {
            Model model = (Model) tableLotteries.getModel();
            int selRow = tableLotteries.getSelectedRow();
            selRow = tableLotteries.convertRowIndexToModel(selRow);
            LotteryArchive zip = model.archives.get(selRow);
            config.setLotteryArchive(zip);
        }
    }

    @Override
    protected void initSettings() {
        // 400 is only the initial capacity; the list grows past it as needed.
        ArrayList<LotteryArchive> archives = new ArrayList<LotteryArchive>(400);
        FileObject root = FileUtil.getConfigFile("Lottery/Database");
        if (null != root) {
            FileObject[] files = root.getChildren();
            for (FileObject fo : files) {
                if (!fo.getNameExt().endsWith(".lottery")) {
                    continue;
                }

                Object displayName = fo.getAttribute("displayName");
                Object description = fo.getAttribute("description");
                Object country = fo.getAttribute("origin");

                // Only the first missing attribute of an entry is logged.
                if (null == displayName) {
                    LOG.log(Level.INFO, "Missing displayName attribute for " + fo.getPath());
                } else if (null == description) {
                    LOG.log(Level.INFO, "Missing description attribute for " + fo.getPath());
                } else if (null == country) {
                    LOG.log(Level.INFO, "Missing origin attribute for " + fo.getPath());
                } else {
                    try {
                        archives.add(new LotteryArchive(fo.getURL(), displayName.toString(), description.toString(), country.toString()));
                    } catch (FileStateInvalidException ex) {
                        LOG.log(Level.INFO, "Invalid lottery archive URL: " + fo.getPath());
                    }
                }
            }
        }

        // With no usable entries, list mode is disabled and create-other is forced; the warning is
        // queued with notifyLater instead of blocking here.
        if (archives.isEmpty()) {
            DialogDisplayer.getDefault().notifyLater(
                    new NotifyDescriptor.Message(NbBundle.getMessage(SelectionPanel.class, "Err_LotteryDBEmpty"), NotifyDescriptor.WARNING_MESSAGE));
            radioCreateOther.setSelected(true);
            radioSelectFromList.setEnabled(false);
        }

        final Collator collator = Collator.getInstance();
        // Orders by origin, then display name, then description, using the default-locale
        // Collator; two entries with the same origin are ordered by name, and entries with equal
        // names by description.
        Collections.sort(archives, new Comparator<LotteryArchive>() {

            @Override
            public int compare(LotteryArchive o1, LotteryArchive o2) {
                int res = collator.compare(o1.getOrigin(), o2.getOrigin());
                if (0 == res) {
                    res = collator.compare(o1.getDisplayName(), o2.getDisplayName());
                }
                if (0 == res) {
                    res = collator.compare(o1.getDescription(), o2.getDescription());
                }
                return res;
            }

        }
        );

        // The model wraps the sorted list itself, so model indexes are positions in that list; the
        // row sorter re-sorts only the view.
        Model model = new Model(archives);
        tableLotteries.setModel(model);
        tableLotteries.setRowSorter(new TableRowSorter<Model>(model));
        Utilities.adjustPreferredSize(scroll, tableLotteries, 12);
        // Preselects the first row so list mode starts with a valid selection.
        tableLotteries.getSelectionModel().setSelectionInterval(0, 0);
    }

    @Override
    protected void afterValidate() {
        if (radioCreateOther.isSelected()) {
            return;
        }

        enableAll(true);
    }

    @Override
    protected void beforeValidate() {
        if (radioCreateOther.isSelected()) {
            return;
        }

        enableAll(false);
    }

    @Override
    protected void doValidate() throws WizardValidationException {
        if (radioCreateOther.isSelected()) {
            return;
        }

        downloadLotteryArchive();
    }

    /**
     * false locks the table, its header, the scroll pane and both radios and shows the progress
     * label and bar; true reverses each of these.
     */
    private void enableAll(boolean enable) {
        tableLotteries.setEnabled(enable);
        tableLotteries.getTableHeader().setEnabled(enable);
        scroll.setEnabled(enable);

        radioCreateOther.setEnabled(enable);
        radioSelectFromList.setEnabled(enable);

        progressDownload.setVisible(!enable);
        lblDownloadProgress.setVisible(!enable);
    }

    /**
     * Reads the archive from the shared data, not from the table, so it depends on storeSettings
     * having stored the selection first. It attaches the temporary file to the archive, then
     * streams the URL into that file in 4096-byte chunks.
     */
    private void downloadLotteryArchive() throws WizardValidationException {
        URL url = null;
        try {
            LotteryArchive archive = config.getLotteryArchive();
            url = archive.getURL();
            // Create temporary file.
            if (null == localZipFile) {
                localZipFile = File.createTempFile("lotdata", ".zip");
                localZipFile.deleteOnExit();
            }
            archive.setLocalZipFile(localZipFile);
            byte[] buffer = new byte[4096];
            InputStream input = url.openStream();
            OutputStream output = null;
            try {
                output = new BufferedOutputStream(new FileOutputStream(localZipFile));
                // Read data from remote location and write it to local zip file.
                int len = 0;
                // read returns -1 at the end of the stream, which ends the loop; each write copies
                // only the bytes actually read.
                while ((len = input.read(buffer)) > 0) {
                    output.write(buffer, 0, len);
                }
            } finally {
                // The nested finally closes the input first and still closes the output if that
                // throws; output is null only when opening the file failed.
                try {
                    input.close();
                } finally {
                    if (null != output) {
                        output.close();
                    }
                }
            }
        } catch (FileNotFoundException fnfE) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first to
            // get its own messages; clearing the flag keeps the error hint on screen.
            isValidSelection = false;
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                // Intentionally ignored;
            }
            LOG.log(Level.INFO, "Error while downloading lottery data from " + url, fnfE);
            // An unknown-host cause is reported as a missing internet connection; any other
            // missing resource gets the cannot-download message.
            if (fnfE.getCause() instanceof UnknownHostException) {
                throw new WizardValidationException(tableLotteries, "Error while downloading lottery data.", NbBundle.getMessage(SelectionPanel.class, "Err_NoInternet"));
            }
            throw new WizardValidationException(tableLotteries, "Error while downloading lottery data.", NbBundle.getMessage(SelectionPanel.class, "Err_CannotDownload"));
        } catch (IOException ioE) {
            // Any other I/O error gets the generic download message; the full exception goes only
            // to the log.
            isValidSelection = false;
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                // Intentionally ignored;
            }
            LOG.log(Level.INFO, "Error while downloading lottery data from " + url, ioE);
            throw new WizardValidationException(tableLotteries, "Error while downloading lottery data.", NbBundle.getMessage(SelectionPanel.class, "Err_Download"));
        }
    }

    /**
     * Read-only model with two String columns: column 0 is the display name and any other index is
     * the origin. It keeps the caller's list itself, so rows follow that list's order.
     */
    private static class Model extends AbstractTableModel {

        private final ArrayList<? extends LotteryArchive> archives;

        public Model(ArrayList<? extends LotteryArchive> archives) {
            this.archives = archives;
        }

        @Override
        public int getRowCount() {
            return archives.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            LotteryArchive zip = archives.get(rowIndex);
            if (columnIndex == 0) {
                return zip.getDisplayName();
            } else {
                return zip.getOrigin();
            }
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public String getColumnName(int column) {
            // Header text: column 0 is the lottery, any other column the country.
            return 0 == column ? NbBundle.getMessage(SelectionPanel.class, "Col_LOTTERY") : NbBundle.getMessage(SelectionPanel.class, "Col_COUNTRY");
        }
    }

    /**
     * JTable registered with the shared ToolTipManager, which makes Swing ask getToolTipText for
     * each mouse position.
     */
    private static class Table extends JTable {

        public Table() {
            ToolTipManager.sharedInstance().registerComponent(this);
        }

        @Override
        public String getToolTipText(MouseEvent event) {
            // rowAtPoint gives a view row, or -1 when the pointer is below the last row, which
            // means no tooltip.
            int row = rowAtPoint(event.getPoint());
            if (row < 0) {
                return null;
            }

            row = convertRowIndexToModel(row);
            // Before initSettings installs the panel's Model the table has a default model and
            // shows no tooltip; afterwards the description is prefixed with an html tag so Swing
            // renders it as HTML.
            if (getModel() instanceof Model) {
                LotteryArchive zip = ((Model) getModel()).archives.get(row);
                return "<html>" + zip.getDescription();
            }

            return null;
        }

    }
}
