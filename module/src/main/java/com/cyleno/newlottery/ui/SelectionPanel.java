/*
 * Builds a wizard step where the user either picks a lottery definition from a sortable table or
 * chooses to create another one, and on validation downloads the picked archive to a local
 * temporary file. initSettings fills the table from ".lottery" entries in the configuration
 * filesystem. loadSettings and storeSettings copy the choice between the table and the shared
 * LotteryData config. The validate hooks disable the controls, store the choice, download the
 * archive and re-enable the controls. The isValidSelection flag links failed downloads to the hint
 * shown by isInputValid until the user changes the choice.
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
import javax.swing.JOptionPane;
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
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;

/**
 * The panel keeps a JTable whose model is the private Model and whose view is sorted, so every row
 * index crossing between selection and data is converted with convertRowIndexToModel or
 * convertRowIndexToView.
 */
class SelectionPanel extends AbstractPanel {

    private static final Logger LOG = Logger.getLogger(SelectionPanel.class.getName());
    /**
     * Created lazily by the first download and reused afterwards, so each later download
     * overwrites the same temporary file; deleteOnExit removes it when the JVM ends.
     */
    private File localZipFile;
    /**
     * Set false when a download fails and back to true whenever the radio choice or table
     * selection changes; while false, isInputValid leaves the current hint in place instead of
     * clearing it.
     */
    private boolean isValidSelection = true;

    public SelectionPanel(LotteryData config, boolean isEditor) {
        super(config, isEditor);
        initComponents();

        // setup localized text
        Mnemonics.setLocalizedText(radioCreateOther, radioCreateOther.getText());
        Mnemonics.setLocalizedText(radioSelectFromList, radioSelectFromList.getText());

        // setup control logic
        ItemListener il = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                tableLotteries.setEnabled(radioSelectFromList.isSelected());
                tableLotteries.getTableHeader().setEnabled(radioSelectFromList.isSelected());
                // Reporting needs list mode and a selected row, because the report handler reads
                // the selected archive.
                btnReportInvalidLottery.setEnabled(radioSelectFromList.isSelected() && tableLotteries.getSelectedRow() >= 0);
                scroll.setEnabled(radioSelectFromList.isSelected());
                // Changing the mode discards any earlier download failure so its hint can be
                // cleared.
                isValidSelection = true;
                fireChange();
            }
        };
        radioCreateOther.addItemListener(il);
        radioSelectFromList.addItemListener(il);
        tableLotteries.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                isValidSelection = true;
                fireChange();
                // Unlike the radio listener, this checks only whether a row is selected.
                btnReportInvalidLottery.setEnabled(tableLotteries.getSelectedRow() >= 0);
            }
        });
        // Both widgets stay hidden until enableAll(false) shows them during a download.
        lblDownloadProgress.setVisible(false);
        progressDownload.setVisible(false);

        // setup mail
        Postman postman = Postman.getDefault();
        // The toolbar holds only the report button, so it is hidden entirely when the platform
        // cannot send mail.
        toolbar.setVisible(postman.isSupported());
        btnReportInvalidLottery.setEnabled(false);
    }

    /**
     * Grid layout: row 0 holds the list radio, row 1 the table spanning two columns with the
     * toolbar in column 2, row 2 the create radio, and rows 3 and 4 the progress label and bar.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        scroll = new JScrollPane();
        tableLotteries = new Table();
        radioCreateOther = new JRadioButton();
        radioSelectFromList = new JRadioButton();
        progressDownload = new JProgressBar();
        lblDownloadProgress = new JLabel();
        toolbar = new JToolBar();
        btnReportInvalidLottery = new JButton();

        setLayout(new GridBagLayout());

        // This is a starting size that initSettings later adjusts through
        // Utilities.adjustPreferredSize.
        scroll.setPreferredSize(new Dimension(300, 200));

        tableLotteries.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scroll.setViewportView(tableLotteries);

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
        // List mode is the default; loadSettings and initSettings may switch to the create radio
        // afterwards.
        radioSelectFromList.setSelected(true);
        radioSelectFromList.setText(NbBundle.getMessage(SelectionPanel.class, "SelectionPanel.radioSelectFromList.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(radioSelectFromList, gridBagConstraints);

        // Indeterminate because the download loop never reports a byte count.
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
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(toolbar, gridBagConstraints);
    }

    /**
     * Builds a mail body from two bundle messages, the archive's display name and origin, its URL
     * and the running application version, then hands it to Postman with the bug address and
     * subject from the bundle.
     */
    private void btnReportInvalidLotteryActionPerformed(ActionEvent evt) {
        Postman postman = Postman.getDefault();
        if (!postman.isSupported()) {
            return;
        }

        // compose message
        Model model = (Model) tableLotteries.getModel();
        int selRow = tableLotteries.getSelectedRow();
        // The selected index refers to the sorted view and must be mapped before indexing the
        // archive list.
        selRow = tableLotteries.convertRowIndexToModel(selRow);
        LotteryArchive zip = model.archives.get(selRow);
        StringBuilder text = new StringBuilder();
        text.append(NbBundle.getMessage(SelectionPanel.class, "Err_OutdatedLottery1", zip.getDisplayName(), zip.getOrigin()));
        text.append(NbBundle.getMessage(SelectionPanel.class, "Err_OutdatedLottery2"));
        text.append("Lottery id: " + zip.getURL());
        text.append("\r\n App version: ");
        // The NetBeans core bundle's currentVersion pattern has the netbeans.buildnumber system
        // property substituted into it by MessageFormat.
        text.append(MessageFormat.format(NbBundle.getBundle("org.netbeans.core.startup.Bundle").getString("currentVersion"),
                System.getProperty("netbeans.buildnumber")));

        postman.safeMailTo(NbBundle.getMessage(SelectionPanel.class, "Email_Bugs"), NbBundle.getMessage(SelectionPanel.class, "Email_OUT-DATED_LOTTERY"),
                text.toString());
    }

    @Override
    protected boolean isInputValid() {
        if (radioCreateOther.isSelected()) {
            setHint(null);
            return true;
        }
        if (radioSelectFromList.isSelected() && tableLotteries.getSelectedRowCount() != 1) {
            setHint(NbBundle.getMessage(SelectionPanel.class, "Hint_SelectFromList"));
            return false;
        }
        if (isValidSelection) {
            setHint(null);
        }
        return true;
    }

    @Override
    protected void loadSettings() {
        // A null archive in the config means the user chose to create another lottery.
        LotteryArchive zip = config.getLotteryArchive();
        if (null == zip) {
            radioCreateOther.setSelected(true);
        } else {
            radioSelectFromList.setSelected(true);
            Model model = (Model) tableLotteries.getModel();
            // The archive is looked up in the model's list and then mapped to its view row, since
            // the sorter may show rows in a different order.
            int index = model.archives.indexOf(zip);
            index = tableLotteries.convertRowIndexToView(index);
            tableLotteries.getSelectionModel().setSelectionInterval(index, index);
        }
    }

    @Override
    protected void storeSettings() {
        // In list mode with no selected row, the config keeps whatever archive it held before.
        if (radioCreateOther.isSelected()) {
            config.setLotteryArchive(null);
        } else {
            Model model = (Model) tableLotteries.getModel();
            int selRow = tableLotteries.getSelectedRow();
            if (selRow >= 0) {
                selRow = tableLotteries.convertRowIndexToModel(selRow);
                LotteryArchive zip = model.archives.get(selRow);
                config.setLotteryArchive(zip);
            }
        }
    }

    @Override
    protected void initSettings() {
        final ArrayList<LotteryArchive> archives = new ArrayList<LotteryArchive>(400);
        // Reads the Lottery/Database folder of the configuration filesystem. Each child named
        // "*.lottery" that carries displayName, description and origin attributes becomes one
        // archive, with its URL taken from the file object. An entry lacking any of these is
        // logged and skipped, and only the first missing attribute is named.
        FileObject root = FileUtil.getConfigFile("Lottery/Database");
        if (null != root) {
            FileObject[] files = root.getChildren();
            for (FileObject fo : files) {
                if (fo.getNameExt().endsWith(".lottery")) {
                    Object displayName = fo.getAttribute("displayName");
                    Object description = fo.getAttribute("description");
                    Object country = fo.getAttribute("origin");
                    if (null == displayName) {
                        LOG.log(Level.INFO, "Missing displayName attribute for " + fo.getPath());
                    } else if (null == description) {
                        LOG.log(Level.INFO, "Missing description attribute for " + fo.getPath());
                    } else if (null == country) {
                        LOG.log(Level.INFO, "Missing origin attribute for " + fo.getPath());
                    } else {
                        archives.add(new LotteryArchive(fo.toURL(), displayName.toString(), description.toString(), country.toString()));
                    }
                }
            }
        }

        // With no usable entries the user is warned through a deferred dialog, and the panel is
        // forced into create mode with the list radio disabled.
        if (archives.isEmpty()) {
            DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(NbBundle.getMessage(SelectionPanel.class, "Err_LotteryDBEmpty"), JOptionPane.WARNING_MESSAGE));
            radioCreateOther.setSelected(true);
            radioSelectFromList.setEnabled(false);
        }

        // The Collator gives locale-aware ordering: by origin first, then display name, then
        // description. For example, two entries from the same origin named "B" and "A" end up in
        // the order A, B.
        final Collator collator = Collator.getInstance();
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
        });
        // Model stores this same list, so the sorted order above is the model order, while the
        // TableRowSorter can still re-sort the view when headers are clicked.
        Model model = new Model(archives);
        tableLotteries.setModel(model);
        tableLotteries.setRowSorter(new TableRowSorter<Model>(model));
        Utilities.adjustPreferredSize(scroll, tableLotteries, 12);

        // Preselects the first view row, so list mode starts with a valid selection.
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
            return; // nothing to download
        }
        storeSettings();
        downloadLotteryArchive();
    }

    /**
     * The progress label and bar are visible exactly when the input controls are disabled.
     */
    private void enableAll(boolean b) {
        tableLotteries.setEnabled(b);
        tableLotteries.getTableHeader().setEnabled(b);
        scroll.setEnabled(b);
        radioCreateOther.setEnabled(b);
        radioSelectFromList.setEnabled(b);
        progressDownload.setVisible(!b);
        lblDownloadProgress.setVisible(!b);
    }

    /**
     * Copies the archive URL's stream into the temporary file in 4096-byte chunks. The archive is
     * pointed at the file before the copy starts, so it refers to the file even if the copy then
     * fails. Each failure is logged, clears isValidSelection and becomes a
     * WizardValidationException anchored on the table with a localized message.
     */
    private void downloadLotteryArchive() throws WizardValidationException {
        URL url = null;
        try {
            LotteryArchive archive = config.getLotteryArchive();
            url = archive.getURL();
            if (null == localZipFile) {
                localZipFile = File.createTempFile("lotdata", ".zip");
                localZipFile.deleteOnExit();
            }
            archive.setLocalZipFile(localZipFile);
            // download archive
            byte[] buffer = new byte[4096];
            InputStream input = url.openStream();
            try {
                OutputStream output = new BufferedOutputStream(new FileOutputStream(localZipFile));
                try {
                    int len = 0;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = input.read(buffer)) > 0) {
                        output.write(buffer, 0, len);
                    }
                } finally {
                    // The nested finally blocks close the output first and then the input, even
                    // when reading or writing throws.
                    output.close();
                }
            } finally {
                input.close();
            }
        } catch (FileNotFoundException fnfE) {
            isValidSelection = false;
            try {
                // A half-second pause before reporting; an interrupt during the pause is ignored.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            LOG.log(Level.INFO, "Error while downloading lottery data from " + url, fnfE);
            if (fnfE.getCause() instanceof UnknownHostException) {
                throw new WizardValidationException(tableLotteries, "Error while downloading lottery data.", NbBundle.getMessage(
                        SelectionPanel.class, "Err_NoInternet"));
            } else {
                throw new WizardValidationException(tableLotteries, "Error while downloading lottery data.", NbBundle.getMessage(
                        SelectionPanel.class, "Err_CannotDownload"));
            }
        } catch (IOException ioE) {
            isValidSelection = false;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            LOG.log(Level.INFO, "Error while downloading lottery data from " + url, ioE);
            throw new WizardValidationException(tableLotteries, "Error while downloading lottery data.", NbBundle.getMessage(SelectionPanel.class, "Err_Download"));
        }
    }

    private ButtonGroup buttonGroup;
    private JButton btnReportInvalidLottery;
    private JLabel lblDownloadProgress;
    private JProgressBar progressDownload;
    private JRadioButton radioCreateOther;
    private JRadioButton radioSelectFromList;
    private JScrollPane scroll;
    private JTable tableLotteries;
    private JToolBar toolbar;

    /**
     * Table model over the archive list with two String columns: column 0 is the display name, and
     * any other index is the origin.
     */
    private static class Model extends AbstractTableModel {

        private final ArrayList<? extends LotteryArchive> archives;

        public Model(ArrayList<? extends LotteryArchive> archives) {
            this.archives = archives;
        }

        @Override
        public int getRowCount() {
            return this.archives.size();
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
            // Headers come from the bundle: column 0 is the lottery column and every other column
            // is the country column.
            return 0 == column ? NbBundle.getMessage(SelectionPanel.class, "Col_LOTTERY") : NbBundle.getMessage(SelectionPanel.class, "Col_COUNTRY");
        }
    } // end of Model

    /**
     * Registering with the shared ToolTipManager makes Swing ask getToolTipText for each mouse
     * position, so tooltips can differ per row.
     */
    private static class Table extends JTable {

        public Table() {
            ToolTipManager.sharedInstance().registerComponent(this);
        }

        @Override
        public String getToolTipText(MouseEvent event) {
            int row = rowAtPoint(event.getPoint());
            if (row < 0) {
                return null;
            }
            // The hovered row is a view index and is mapped to the model before looking up the
            // archive.
            row = convertRowIndexToModel(row);
            if (getModel() instanceof Model) {
                LotteryArchive zip = ((Model) getModel()).archives.get(row);
                // The "<html>" prefix makes Swing render the description as HTML, so markup inside
                // it is shown formatted.
                return "<html>" + zip.getDescription();
            }
            return null;
        }
    } // end of Table
}
