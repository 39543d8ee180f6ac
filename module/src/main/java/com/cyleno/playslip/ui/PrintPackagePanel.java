/*
 * Builds and runs the modal dialog that prints the current ticket package onto playslip forms. The
 * constructor assembles the controls, sizes the ticket-range spinners from the package and adds
 * one check box per playslip box. showDialog wraps the panel in a platform dialog, binds most
 * controls to stored preferences and writes them back once the dialog closes. Print and Test turn
 * the control state into a PrintOptions snapshot and run the printing, including the printer
 * dialog, as a task under the package's read access. Without a valid license the printed range is
 * cut to at most two tickets, and a registration notice appears when a larger range is chosen.
 */
package com.cyleno.playslip.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.ticketpackage.PackageAccessor;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.playslip.Box;
import com.cyleno.playslip.PlayslipConfig;
import com.cyleno.playslip.PlayslipPrinter;
import com.cyleno.playslip.PrintOptions;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.api.PreferencesMapper;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Panel holding every print setting; it is shown through showDialog, which puts its own buttons
 * into the surrounding dialog rather than into the panel layout.
 */
class PrintPackagePanel extends JPanel {
    /**
     * Playslip format being printed; it decides the margin unit, the format label and which
     * optional boxes are offered.
     */
    private final PlayslipConfig playslip;
    /**
     * Package taken once at construction; its ticket count bounds the range spinners and its read
     * access wraps the print task.
     */
    private final TicketPackage pkg;
    
    /**
     * Maps each generated option check box back to the playslip box it stands for, so selected
     * check boxes can be turned into PrintOptions entries. Iteration follows HashMap order, not
     * the order of playslip.getBoxes().
     */
    private final Map<JCheckBox, Box> options = new HashMap<JCheckBox, Box>(20);
    
    /**
     * Created once so that the same instance can be both added in addNotify and removed in
     * removeNotify.
     */
    private final PropertyChangeListener contentListener;
    
    private JButton btnCancel;
    private JButton btnCustomizePlayslip;
    private JButton btnPrint;
    private JButton btnTest;
    private ButtonGroup buttonGroupOrientation;
    private ButtonGroup buttonGroupRange;
    private JCheckBox checkPageNumbers;
    private JLabel lblLeft;
    private JLabel lblPlayslipFormat;
    private JLabel lblSpacer1;
    private JLabel lblSpacer2;
    private JLabel lblSpacer3;
    private JLabel lblTo;
    private JLabel lblTop;
    private JPanel panelMargins;
    private JPanel panelOptions;
    private JPanel panelOrientation;
    private JPanel panelPlayslipFormat;
    private JPanel panelRange;
    private JPanel panelRegister;
    private JRadioButton radioLandscape;
    private JRadioButton radioPortrait;
    private JRadioButton radioPrintAllTickets;
    private JRadioButton radioPrintRange;
    private JSpinner spinMarginLeft;
    private JSpinner spinMarginTop;
    private JSpinner spinTicketsFrom;
    private JSpinner spinTicketsTo;
    private JTextField txtPlayslipFormat;
    
    public PrintPackagePanel(PlayslipConfig playslip) {
        this.playslip = playslip;
        this.pkg = TicketPackage.getCurrent();
        // The range spinners are rebuilt whenever the package content changes while the panel is
        // displayed, so their bounds always match the current ticket count.
        contentListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                adjustTicketCount();
            }
        };
        initComponents();
        // Mnemonics re-reads each button label and turns its marker character into a keyboard
        // mnemonic, so this must run after initComponents has set the localized texts.
        Mnemonics.setLocalizedText(btnPrint, btnPrint.getText());
        Mnemonics.setLocalizedText(btnTest, btnTest.getText());
        Mnemonics.setLocalizedText(btnCancel, btnCancel.getText());
        Mnemonics.setLocalizedText(btnCustomizePlayslip, btnCustomizePlayslip.getText());
        // The registration notice is built once and kept hidden; showUpgradeLabel only toggles its
        // visibility.
        panelRegister.add(LicenseManager.createRegistrationRequiredComponent(
            NbBundle.getMessage(PrintPackagePanel.class, "MSG_RegisterApplication")),
            BorderLayout.CENTER);
        panelRegister.setVisible(false);
        // A double literal as the step makes Java pick the double constructor of
        // SpinnerNumberModel, so the margin values are Doubles even though the initial value is
        // written as 0. Millimetres get a range of plus or minus 300 with 0.1 steps; the other
        // unit gets plus or minus 10 with 0.01 steps.
        if (playslip.isInMillimeters()) {
            spinMarginLeft.setModel(new SpinnerNumberModel(0, -300, 300, 0.1));
            spinMarginTop.setModel(new SpinnerNumberModel(0, -300, 300, 0.1));
        }else {
            spinMarginLeft.setModel(new SpinnerNumberModel(0, -10, 10, 0.01));
            spinMarginTop.setModel(new SpinnerNumberModel(0, -10, 10, 0.01));
        }
        // Shown read-only; the format can only be changed through the customize button.
        txtPlayslipFormat.setText(playslip.getName() + " [" + playslip.getCountry() + "]");
        // Must run before the range listeners below are attached, because it replaces both spinner
        // models and the change listener is added to the models it installs.
        adjustTicketCount();
        // Keeps the range spinners enabled only while the range radio button is selected, and
        // re-checks the registration notice whenever the range mode changes.
        ItemListener il = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                spinTicketsFrom.setEnabled(radioPrintRange.isSelected());
                spinTicketsTo.setEnabled(radioPrintRange.isSelected());
                showUpgradeLabel();
            }
        };
        radioPrintAllTickets.addItemListener(il);
        radioPrintRange.addItemListener(il);
        // Called once by hand to bring the spinners into line with the initial selection, where
        // "all tickets" is selected and both spinners start disabled. The event is not read, so
        // null is accepted.
        il.itemStateChanged(null);
        // Re-evaluates the registration notice whenever either range value changes.
        ChangeListener cl = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                showUpgradeLabel();
            }
        };
        spinTicketsFrom.getModel().addChangeListener(cl);
        spinTicketsTo.getModel().addChangeListener(cl);
        List<? extends Box> boxes = playslip.getBoxes();
        // One check box per playslip box, labelled with the box text; the same label also forms
        // the preference key in showDialog.
        for (Box box : boxes) {
            JCheckBox check = new JCheckBox(box.getText());
            panelOptions.add(check);
            options.put(check, box);
        }
        // With no optional boxes the empty titled frame would only waste space, so it is hidden.
        if (boxes.isEmpty()) {
            panelOptions.setVisible(false);
        }
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroupRange = new ButtonGroup();
        buttonGroupOrientation = new ButtonGroup();
        btnTest = new JButton();
        btnPrint = new JButton();
        btnCancel = new JButton();
        checkPageNumbers = new JCheckBox();
        panelRange = new JPanel();
        spinTicketsFrom = ControlsFactory.createSpinner();
        lblTo = new JLabel();
        spinTicketsTo = ControlsFactory.createSpinner();
        lblSpacer1 = new JLabel();
        radioPrintAllTickets = new JRadioButton();
        radioPrintRange = new JRadioButton();
        panelMargins = new JPanel();
        lblLeft = new JLabel();
        spinMarginLeft = ControlsFactory.createSpinner();
        spinMarginTop = ControlsFactory.createSpinner();
        lblTop = new JLabel();
        lblSpacer2 = new JLabel();
        panelOrientation = new JPanel();
        radioLandscape = new JRadioButton();
        radioPortrait = new JRadioButton();
        lblSpacer3 = new JLabel();
        panelOptions = new JPanel();
        panelRegister = new JPanel();
        panelPlayslipFormat = new JPanel();
        lblPlayslipFormat = new JLabel();
        txtPlayslipFormat = new JTextField();
        btnCustomizePlayslip = new JButton();

        btnTest.setText(NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.btnTest.text")); // NOI18N
        btnTest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnTestActionPerformed(evt);
            }
        });

        btnPrint.setText(NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.btnPrint.text")); // NOI18N
        btnPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPrintActionPerformed(evt);
            }
        });

        btnCancel.setText(NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.btnCancel.text")); // NOI18N

        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new GridBagLayout());

        // Page numbers default to on; showDialog may later replace this with the stored
        // preference.
        checkPageNumbers.setSelected(true);
        checkPageNumbers.setText(NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.checkPageNumbers.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(checkPageNumbers, gridBagConstraints);

        panelRange.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.panelRange.border.title"))); // NOI18N
        panelRange.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 6, 0);
        panelRange.add(spinTicketsFrom, gridBagConstraints);

        lblTo.setText(NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.lblTo.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 6, 0);
        panelRange.add(lblTo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        panelRange.add(spinTicketsTo, gridBagConstraints);

        // The spacer alone takes the extra width (weightx 1), which keeps the range controls
        // packed to the left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        panelRange.add(lblSpacer1, gridBagConstraints);

        buttonGroupRange.add(radioPrintAllTickets);
        // "All tickets" is the starting mode, so the spinners begin disabled once the constructor
        // syncs them.
        radioPrintAllTickets.setSelected(true);
        radioPrintAllTickets.setText(NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.radioPrintAllTickets.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelRange.add(radioPrintAllTickets, gridBagConstraints);

        buttonGroupRange.add(radioPrintRange);
        radioPrintRange.setText(NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.radioPrintRange.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        panelRange.add(radioPrintRange, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(panelRange, gridBagConstraints);

        panelMargins.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.panelMargins.border.title"))); // NOI18N
        panelMargins.setLayout(new GridBagLayout());

        lblLeft.setText(NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.lblLeft.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        panelMargins.add(lblLeft, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 6);
        panelMargins.add(spinMarginLeft, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 6);
        panelMargins.add(spinMarginTop, gridBagConstraints);

        lblTop.setText(NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.lblTop.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelMargins.add(lblTop, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        panelMargins.add(lblSpacer2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(panelMargins, gridBagConstraints);

        panelOrientation.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.panelOrientation.border.title"))); // NOI18N
        panelOrientation.setLayout(new GridBagLayout());

        buttonGroupOrientation.add(radioLandscape);
        radioLandscape.setText(NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.radioLandscape.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelOrientation.add(radioLandscape, gridBagConstraints);

        buttonGroupOrientation.add(radioPortrait);
        radioPortrait.setSelected(true);
        radioPortrait.setText(NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.radioPortrait.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        panelOrientation.add(radioPortrait, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        panelOrientation.add(lblSpacer3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(panelOrientation, gridBagConstraints);

        panelOptions.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.panelOptions.border.title"))); // NOI18N
        // Zero rows with one column lets the grid grow by one row per added check box, with 5
        // pixels between rows.
        panelOptions.setLayout(new GridLayout(0, 1, 0, 5));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        add(panelOptions, gridBagConstraints);

        panelRegister.setLayout(new BorderLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // weighty 1 gives all spare vertical space to the registration area, so the settings above
        // stay at their preferred heights.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(panelRegister, gridBagConstraints);

        panelPlayslipFormat.setLayout(new GridBagLayout());

        lblPlayslipFormat.setText(NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.lblPlayslipFormat.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        panelPlayslipFormat.add(lblPlayslipFormat, gridBagConstraints);

        txtPlayslipFormat.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelPlayslipFormat.add(txtPlayslipFormat, gridBagConstraints);

        btnCustomizePlayslip.setText(NbBundle.getMessage(PrintPackagePanel.class, "PrintPackagePanel.btnCustomizePlayslip.text")); // NOI18N
        btnCustomizePlayslip.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showPlayslipCustomizer(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelPlayslipFormat.add(btnCustomizePlayslip, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        add(panelPlayslipFormat, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void addNotify() {
        super.addNotify();
        pkg.addPropertyChangeListener("packageContent", contentListener);
    }

    @Override
    public void removeNotify() {
        // Unregisters before the panel leaves the hierarchy; otherwise the package would keep the
        // listener, and through it this panel, for as long as the package lives.
        pkg.removePropertyChangeListener("packageContent", contentListener);
        super.removeNotify();
    }

    /**
     * Closes the print dialog first, through the Cancel option, and only then opens the playslip
     * manager dialog.
     */
    private void showPlayslipCustomizer(ActionEvent evt) {
        btnCancel.doClick();
        PlayslipManagerPanel panel = new PlayslipManagerPanel();
        panel.showDialog();
    }
    
    /**
     * Test does not press Cancel (see doPrint), so the print dialog stays open after a test page.
     */
    private void btnTestActionPerformed(ActionEvent evt) {
        doPrint(true);
    }
    
    private void btnPrintActionPerformed(ActionEvent evt) {
        doPrint(false);
    }
    
    /**
     * Shows the panel in a modal dialog with Print as the default option and Test as an extra
     * option. Because the dialog is modal, setVisible blocks until it closes, and
     * prefsMapper.store() then saves the control states however the dialog was closed, Cancel
     * included. Ticket range and playslip format are not mapped, so they are not remembered
     * between openings.
     */
    public void showDialog() {
        DialogDescriptor dd = new DialogDescriptor(
            this,
            NbBundle.getMessage(PrintPackagePanel.class, "Title_PRINT_TO_PLAYSLIPS"),
            true, new Object[] {btnPrint, btnCancel}, btnPrint, DialogDescriptor.DEFAULT_ALIGN,
            new HelpCtx(PrintPackagePanel.class), null);
        dd.setAdditionalOptions(new Object[] {btnTest});
        Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
        // Also makes Enter trigger Print when the created dialog is a Swing JDialog.
        if (dlg instanceof JDialog) {
            ((JDialog) dlg).getRootPane().setDefaultButton(btnPrint);
        }
        PreferencesMapper prefsMapper
            = PreferencesMapper.forClass(PrintPackagePanel.class, Lottery.getCurrent().getPreferences());
        prefsMapper.map("portrait", true, radioPortrait);
        prefsMapper.map("landscape", false, radioLandscape);
        prefsMapper.map("top", 0.0, spinMarginTop);
        prefsMapper.map("left", 0.0, spinMarginLeft);
        prefsMapper.map("pageNumbers", true, checkPageNumbers);
        // Each option check box is stored under "option_" plus its label, defaulting to unchecked.
        for (JCheckBox check : options.keySet()) {
            prefsMapper.map("option_" + check.getText(), false, check);
        }
        dlg.setVisible(true);
        prefsMapper.store();
    }
    
    /**
     * Rebuilds both range models from the package's ticket count, clamped to int. With 25 tickets,
     * "from" runs 1 to 25 starting at 1 and "to" runs 1 to 25 starting at 25. With an empty
     * package, count is 0 and min becomes 0, so both models are fixed at 0 rather than failing on
     * a minimum above the maximum.
     */
    private void adjustTicketCount() {
        long ticketCount = pkg.getTicketCount();
        // A long count above Integer.MAX_VALUE is clamped before the cast, so the spinner bounds
        // cannot wrap to a negative int.
        int count = (int) Math.min(Integer.MAX_VALUE, ticketCount);
        int min = Math.min(count, 1);
        SpinnerNumberModel modelFrom = new SpinnerNumberModel(min, min, count, 1);
        SpinnerNumberModel modelTo = new SpinnerNumberModel(count, min, count, 1);
        spinTicketsFrom.setModel(modelFrom);
        spinTicketsTo.setModel(modelTo);
        NumberSpinnerPair.integerPair(modelFrom, modelTo, 0);
    }
    
    /**
     * Builds the print options and the printer job on the calling thread while the controls are
     * still readable, then hands the actual printing to a TaskExecutor run under the package's
     * read access. For a real print the dialog is dismissed before the task starts; a test print
     * leaves it open.
     */
    private void doPrint(final boolean testOnly) {
        final PrinterJob job = PrinterJob.getPrinterJob();
        final PrintOptions printOptions = getPrintOptions(testOnly);
        TaskExecutor<PackageAccessor> exec
        = new TaskExecutor<PackageAccessor>(NbBundle.getMessage(PrintPackagePanel.class, "Progress_Printing")) {
            public @Override void execute(PackageAccessor accessor, ProgressHandle progress) throws IOException {
                // The printer reads tickets through the accessor handed to the task, so it sees
                // the package as it is while read access is held.
                PlayslipPrinter printer = PlayslipPrinter.create(printOptions, job, accessor);
                job.setPageable(printer);
                job.setJobName(NbBundle.getMessage(PrintPackagePanel.class, "Job_Printing",
                    Lottery.getCurrent().getDisplayName()));
                // printDialog returns false when the user cancels the system printer dialog, in
                // which case nothing is printed.
                if (job.printDialog()) {
                    try {
                        // An abort ends the job without logging, since it arises when printing is
                        // cancelled. Any other PrinterException is logged as a warning and not
                        // rethrown.
                        job.print();
                    }catch (PrinterAbortException abort) {
                        // ok
                    }catch (PrinterException ex) {
                        Logger.getLogger(PrintPackagePanel.class.getName()).log(Level.WARNING,
                            NbBundle.getMessage(PrintPackagePanel.class, "Err_Print"), ex);
                    }
                }
            }
        };
        if ( ! testOnly) {
            btnCancel.doClick();
        }
        pkg.readAccess(exec);
    }
    
    /**
     * Converts the one-based range shown in the spinners to zero-based inclusive indexes: "3 to 7"
     * becomes from 2, to 6. "All tickets" on a 10-ticket package gives 0 to 9, and on an empty
     * package gives 0 to -1.
     */
    private PrintOptions getPrintOptions(boolean testOnly) {
        PrintOptions res = new PrintOptions(playslip);
        if (radioPrintAllTickets.isSelected()) {
            res.setFrom(0);
            res.setTo(pkg.getTicketCount() - 1);
        }else {
            res.setFrom(((Number) spinTicketsFrom.getValue()).longValue() - 1);
            res.setTo(((Number) spinTicketsTo.getValue()).longValue() - 1);
        }
        // An unlicensed print is capped at two tickets. For 10 tickets and range 3 to 7, from is 2
        // and to becomes min(3, 9) = 3, so only the third and fourth tickets print.
        if (! License.isValid()) {
            res.setTo(Math.min(res.getFrom() + 1, pkg.getTicketCount() - 1));
        }
        res.setPageNumbers(checkPageNumbers.isSelected());
        res.setPortraitOrientation(radioPortrait.isSelected());
        res.setPrintMarginLeft(((Number) spinMarginLeft.getValue()).doubleValue());
        res.setPrintMarginTop(((Number) spinMarginTop.getValue()).doubleValue());
        // The option list follows HashMap iteration over the check boxes, not the on-screen order.
        ArrayList<Box> extras = new ArrayList<Box>(options.size());
        for (JCheckBox check : options.keySet()) {
            // A test print includes every optional box whether or not it is checked; a real print
            // only includes the checked ones.
            if (check.isSelected() || testOnly) {
                extras.add(options.get(check));
            }
        }
        res.setOptions(extras);
        res.setTestOnly(testOnly);
        return res;
    }
    
    /**
     * Shows the registration notice for an unlicensed user when the chosen range covers more than
     * two tickets, using the same zero-based indexes as getPrintOptions. With all tickets
     * selected, a 3-ticket package gives from 0 and to 2, a difference of 2, so the notice shows;
     * a 2-ticket package gives a difference of 1 and stays hidden. With a valid license it returns
     * early, leaving the notice hidden as set in the constructor.
     */
    private void showUpgradeLabel() {
        if (License.isValid()) {
            return;
        }
        // The count is taken from TicketPackage.getCurrent() at call time, not from the package
        // captured in pkg.
        long pkgCount = TicketPackage.getCurrent().getTicketCount();
        long from = 0, to = pkgCount - 1;
        if (radioPrintRange.isSelected()) {
            from = ((Number) spinTicketsFrom.getValue()).longValue() - 1;
            to = ((Number) spinTicketsTo.getValue()).longValue() - 1;
        }
        panelRegister.setVisible(to - from > 1);
    }
}
