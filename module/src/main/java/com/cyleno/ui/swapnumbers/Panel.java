/*
 * Hosts the number swap dialog for the current ticket package. It shows a table of original and
 * replacement numbers over a Model, a toolbar with reset and paste buttons, and a progress area.
 * showDialog first runs a counting pass over the package through Executor; when that pass ends,
 * the numbers that actually occur are kept in availableNumbers, and the table is rebuilt from the
 * ticket configuration and the replacements saved in preferences. Pressing OK saves the table and
 * hands per-pool swap arrays, plus the masked-position swap, to a SwapNumbersExecutor under the
 * package's write access.
 */
package com.cyleno.ui.swapnumbers;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.ui.api.PreferencesMapper;
import com.cyleno.ui.impl.InsertTicketsPanel;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.ui.ticketpackage.CountNumbersExecutor;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * The swap numbers panel.
 *
 */
public class Panel extends javax.swing.JPanel {
    
    /**
     * Dialog option buttons, built here rather than in the generated layout; OK runs the swap, and
     * both buttons are handed to the dialog descriptor.
     */
    private final JButton btnOk;
    private final JButton btnCancel;
    
    /**
     * Set only while showDialog runs, and cleared once the dialog has closed.
     */
    private Dialog currentDialog;
    
    /**
     * Captured once when the panel is built, so it reflects the lottery that was current at that
     * time.
     */
    private final TicketConfig config = Lottery.getCurrent().getTicketConfig();
    
    /**
     * Maps each pool id to the originals that occur in the package, filled when a counting pass
     * ends. It is null until then, in which case populateModel keeps every number.
     */
    private Map<String,Set<Integer>> availableNumbers;
    /**
     * Registered with the system clipboard only while the panel is displayed; see addNotify and
     * removeNotify.
     */
    private final FlavorListener clipboardListener;
    
    public Panel() {
        initComponents();
        HelpCtx.setHelpIDString(this, Panel.class.getName());
        
        btnOk = new JButton();
        btnCancel = new JButton();
        Mnemonics.setLocalizedText(btnOk, NbBundle.getMessage(Panel.class, "Btn_Ok"));
        Mnemonics.setLocalizedText(btnCancel, NbBundle.getMessage(Panel.class, "Btn_Cancel"));
        btnOk.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                doSwap();
            }
        });
        // Starts with an empty model, so the table shows no rows until counting ends and initTable
        // installs a filled one.
        table.setModel(new Model(config));
        // Neither option button can become the root pane's default button; showDialog also clears
        // the dialog's default button.
        btnOk.setDefaultCapable(false);
        btnCancel.setDefaultCapable(false);

        clipboardListener = new FlavorListener() {
            public void flavorsChanged(FlavorEvent e) {
               enablePaste();
            }
        };
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        progressPanel = new javax.swing.JPanel();
        scrollPanel = new javax.swing.JPanel();
        scrollTable = new javax.swing.JScrollPane();
        table = new com.cyleno.ui.swapnumbers.Table();
        jToolBar1 = new javax.swing.JToolBar();
        btnReset = new javax.swing.JButton();
        btnPaste = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        progressPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        progressPanel.setLayout(new java.awt.BorderLayout());
        add(progressPanel, java.awt.BorderLayout.SOUTH);

        scrollPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        scrollPanel.setLayout(new java.awt.BorderLayout());

        scrollTable.setViewportView(table);

        scrollPanel.add(scrollTable, java.awt.BorderLayout.CENTER);

        add(scrollPanel, java.awt.BorderLayout.CENTER);

        jToolBar1.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jToolBar1.setFloatable(false);
        jToolBar1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jToolBar1.setRollover(true);
        jToolBar1.setOpaque(false);

        btnReset.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cyleno/ui/resources/clear.png"))); // NOI18N
        btnReset.setToolTipText(org.openide.util.NbBundle.getMessage(Panel.class, "Panel.btnReset.toolTipText")); // NOI18N
        btnReset.setFocusable(false);
        btnReset.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnReset.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnResetActionPerformed(evt);
            }
        });
        jToolBar1.add(btnReset);

        btnPaste.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cyleno/ui/resources/paste.gif"))); // NOI18N
        btnPaste.setToolTipText(org.openide.util.NbBundle.getMessage(Panel.class, "Panel.btnPaste.toolTipText")); // NOI18N
        btnPaste.setFocusPainted(false);
        btnPaste.setFocusable(false);
        btnPaste.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnPaste.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnPaste.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pasteFromClipboard(evt);
            }
        });
        jToolBar1.add(btnPaste);

        add(jToolBar1, java.awt.BorderLayout.EAST);
    }// </editor-fold>//GEN-END:initComponents

private void btnResetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnResetActionPerformed
    // Rebuilds the live model's pools from the configuration with new number objects, which drops
    // all edits; saved preferences are not reloaded.
    populateModel((Model)table.getModel());
}//GEN-LAST:event_btnResetActionPerformed

private void pasteFromClipboard(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pasteFromClipboard
    // Nothing changes when the clipboard gives null or no pairs. Otherwise the model is rebuilt
    // first, so numbers not named in the paste lose their edits.
    Map<Integer,Integer> newNumbers = readNumbersFromClipboard();
    if (newNumbers == null || newNumbers.isEmpty()) {
       return;
    }
    Model model = (Model) table.getModel();
    populateModel(model);
        
    // Only the main pool is looked up, because the paste button is enabled only when the
    // configuration has a single main pool.
    List<NumberWithPool> numbers = model.getPoolNumbers("main");
    for (NumberWithPool nwp : numbers) {
        int orig = nwp.getOriginal();
        if (null != newNumbers.get(orig)) {
            nwp.setReplacement(newNumbers.get(orig));
        }
    }
    // Changing the numbers directly bypasses setValueAt, so the table has to be told to refresh.
    model.fireTableDataChanged();
}//GEN-LAST:event_pasteFromClipboard
    
    /**
     * Show the dialog for swapping numbers. In order to work, a ticket package
     * should be selected; otherwise nothing happens.
     */
    public void showDialog() {
        TicketPackage pkg = TicketPackage.getCurrent();
        if (null == pkg) {
            // No package is selected
            return;
        }
        DialogDescriptor dd = new DialogDescriptor(this, NbBundle.getMessage(Panel.class, "Title"),
                true, new Object[] { btnOk, btnCancel }, btnOk, DialogDescriptor.BOTTOM_ALIGN,
                HelpCtx.findHelp(this), null
        );
        currentDialog = DialogDisplayer.getDefault().createDialog(dd);
        // Clears the default button the dialog set up, matching the option buttons that are not
        // default-capable.
        if (currentDialog instanceof JDialog) {
            ((JDialog)currentDialog).getRootPane().setDefaultButton(null);
        }

        // Starts the counting pass; its Executor rebuilds the table when the pass ends.
        pkg.readAccess(new Executor());
        PreferencesMapper prefsMapper = PreferencesMapper.forClass(Panel.class,
                Lottery.getCurrent().getPreferences()
        );
        // Links the dialog to a preferences entry named window. setVisible blocks until the modal
        // dialog closes, and store then saves that entry.
        prefsMapper.map("window", currentDialog);
        currentDialog.setVisible(true);
        prefsMapper.store();
        currentDialog = null;
    }
    
    private void initTable() {
        // Builds a fresh model and installs it. Saved replacements are loaded after population and
        // pruning, so they land only on numbers still present.
        Model model = new Model(config);
        populateModel(model);
        model.load(Utilities.nodeForClass(
            Lottery.getCurrent().getPreferences(), Panel.class)
        );

        table.setModel(model);
    }

    private void populateModel(Model model) {
        // Rebuilds the sections in display order: the main numbers, as one pool or one pool per
        // position, then each separate bonus pool with masking disallowed, then the
        // masked-position section. The pool ids used here must match those that doSwap asks for
        // and those in availableNumbers.
        model.reset();
        if (config.isSingleMainPool()) {
            model.addPool("main", NbBundle.getMessage(Panel.class, "Lbl_Ticket_Numbers"),
                config.getMinNumber(), config.getMaxNumber(), true
            );
        } else {
            for (int i = 0; i < config.getMainNumberCount(); i++) {
                model.addPool(config.getMainNumberPoolId(i),
                    NbBundle.getMessage(Panel.class, "Lbl_Position", i + 1), config.getMinNumber(),
                    config.getMaxNumber(), true
                );
            }
        }
        for (String poolId : config.getSeparateBonusPoolIds()) {
            model.addPool(poolId,
                config.getBonusPoolLabel(poolId), config.getMinBonus(poolId),
                config.getMaxBonus(poolId), false
            );
        }
        model.addMaskPool("__masked__", NbBundle.getMessage(Panel.class, "Lbl_Masked_Numbers"));

        if (null != availableNumbers) {
            model.removeMissingNumbers(availableNumbers);
        }
    }
    
    /**
     * Notify that widget has been added to a container or hierarchy. We add
     * a listener to check if the clipboard changes; in that case we need
     * to update the state of the paste button.
     * 
     */
    @Override
    public void addNotify() {
        super.addNotify();
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        if (null != cb) {
           cb.addFlavorListener(clipboardListener);
        }
        // Sets the initial state, since the listener reacts only to later clipboard changes.
        enablePaste();
    }

    /**
     * Notify that the widget is going to be deleted or removed from the hierarchy.
     */
    @Override
    public void removeNotify() {
        super.removeNotify();
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        if (null != cb) {
           cb.removeFlavorListener(clipboardListener);
        }
    }    

    private void enablePaste() {
        // Enables paste only for a single main pool, and only when the clipboard holds plain text
        // that yields at least one valid pair. A null result from a failed read makes isEmpty
        // throw; the catch logs it and the button stays disabled.
        boolean enable = false;
        if (config.isSingleMainPool()) {
            try {
                Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
                if (cb.isDataFlavorAvailable(DataFlavor.getTextPlainUnicodeFlavor())) {
                    enable = !readNumbersFromClipboard().isEmpty();
                }
            } catch (ThreadDeath td) {
                // ThreadDeath is rethrown so that stopping the thread is not swallowed by the
                // catch-all below.
                throw td;
            } catch (Throwable e) {
                Logger.getLogger(InsertTicketsPanel.class.getName()).log(Level.INFO, null, e);
            }
        }
        btnPaste.setEnabled(enable);
    }
    
    /**
     * Read numbers from clipboard.
     *
     * @return Null if the clipboard text cannot be read, empty map if it's
     *         not text or contains no valid numbers, or a map with
     *         original-new number pairs if it's text with numbers.
     */
    private Map<Integer,Integer> readNumbersFromClipboard() {
        try {
            Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
            if (!c.isDataFlavorAvailable(DataFlavor.getTextPlainUnicodeFlavor())) {
                return Collections.emptyMap();
            }

            Transferable t = c.getContents(this);
            if (null == t) {
               return Collections.emptyMap();
             }
            try {
                int original, replacement;
                
                // Only the first three lines decide the format: exactly two lines mean two
                // parallel lists, and anything else means one pair per line.
                BufferedReader reader = new BufferedReader(DataFlavor.getTextPlainUnicodeFlavor().getReaderForText(t));
                String line1 = reader.readLine();
                String line2 = reader.readLine();
                String line3 = reader.readLine();

                Map<Integer,Integer> replacements = new HashMap<Integer,Integer>();
                if (line1 != null && line2 != null && line3 == null) {
                    // Tokens are split on single '-', ',', whitespace or ';' characters and paired
                    // by index, so 1,2,3 over 7,8,9 gives 1 to 7, 2 to 8 and 3 to 9. Adjacent
                    // separators leave empty tokens that fail to parse but still take an index, so
                    // both lines need the same separators to stay aligned.
                    String[] split1 = line1.split("-|,|\\s|;");
                    String[] split2 = line2.split("-|,|\\s|;");

                    for (int i = 0; i < split1.length && i < split2.length; i++) {
                        try {
                            original = Integer.parseInt(split1[i].trim());
                            replacement = Integer.parseInt(split2[i].trim());
                        } catch (NumberFormatException nfe) {
                            continue;
                        }
                        // Both numbers must lie in the configuration's main number range, or the
                        // pair is skipped. A later pair for the same original overwrites an
                        // earlier one.
                        if (original < config.getMinNumber() || original > config.getMaxNumber()) {
                            continue;
                        }
                        if (replacement < config.getMinNumber() || replacement > config.getMaxNumber()) {
                            continue;
                        }
                        replacements.put(original, replacement);
                    }
                } else {
                    // The three lines already consumed are written back ahead of the rest. A
                    // missing line is appended as the text null, which splits into a single token
                    // and is skipped.
                    StringBuilder sb = new StringBuilder();
                    sb.append(line1).append("\n");
                    sb.append(line2).append("\n");
                    sb.append(line3).append("\n");
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    BufferedReader newReader = new BufferedReader(new StringReader(sb.toString()));

                    while ( (line = newReader.readLine()) != null) {
                        line = line.trim();
                        // Only the first two tokens are used. 3-17 gives 3 to 17, while 3 - 17
                        // leaves an empty second token that fails to parse, so that line is
                        // skipped.
                        String[] split = line.split("-|,|\\s|;");
                        if (split.length <= 1) {
                            continue;
                        }
                        try {
                            original = Integer.parseInt(split[0].trim());
                            replacement = Integer.parseInt(split[1].trim());
                        } catch (NumberFormatException nfe) {
                            continue;
                        }
                        if (original < config.getMinNumber() || original > config.getMaxNumber()) {
                            continue;
                        }
                        if (replacement < config.getMinNumber() || replacement > config.getMaxNumber()) {
                            continue;
                        }
                        replacements.put(original, replacement);
                    }
                    newReader.close();
                }

                reader.close();

                return replacements;
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable ex) {
                Logger.getLogger(InsertTicketsPanel.class.getName()).log(Level.FINEST, null, ex);
                // A failure while reading the text gives null. Failures before that point, such as
                // getting the clipboard, are logged and fall through to the empty map below.
                return null;
            }
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable e) {
            Logger.getLogger(InsertTicketsPanel.class.getName()).log(Level.INFO, null, e);
        }
        return Collections.emptyMap();
    }
    
    private void doSwap() {
        // Saves the table to preferences first, so the next dialog starts from these replacements,
        // and then builds the arrays the swap executor needs. Each main and bonus pool gets a
        // getSwapFor array over its own range, and the masked positions get getMaskedNumbersSwap.
        TicketPackage pkg = TicketPackage.getCurrent();
        if (null == pkg) {
            // No package is selected
            return;
        }
        // Returns without swapping when the table holds a model other than Model.
        if (!(table.getModel() instanceof Model)) {
            return;
        }
        Model m = (Model) table.getModel();

        m.save(Utilities.nodeForClass(Lottery.getCurrent().getPreferences(), Panel.class));

        Map<String, int[]> swap = new HashMap<String, int[]>();
        if (config.isSingleMainPool()) {
            String poolId = "main";
            int[] numbers = m.getSwapFor(poolId, config.getMinNumber(), config.getMaxNumber());
            swap.put(poolId, numbers);
        } else {
            for (int i = 0; i < config.getMainNumberCount(); i++) {
                String poolId = config.getMainNumberPoolId(i);
                int[] numbers = m.getSwapFor(poolId, config.getMinNumber(), config.getMaxNumber());
                swap.put(poolId, numbers);
            }
        }
        for (String poolId : config.getSeparateBonusPoolIds()) {
            int[] numbers = m.getSwapFor(poolId, config.getMinBonus(poolId), config.getMaxBonus(poolId));
            swap.put(poolId, numbers);
        } 
        int[] masked = m.getMaskedNumbersSwap();

        SwapNumbersExecutor exec = new SwapNumbersExecutor(config, swap, masked);
        pkg.writeAccess(exec);
    }
    
    // <editor-fold defaultstate="collapsed" desc="Executor">
    private class Executor extends CountNumbersExecutor {
        
        public Executor() {
            super(config, progressPanel, true);
        }
        
        /**
         * Locks the table and the OK button while counting runs. Once it stops, the numbers found
         * are kept and the table is rebuilt, which also reloads saved replacements.
         */
        protected void stateChanged(boolean isRunning) {
            table.setEnabled(!isRunning);
            btnOk.setEnabled(!isRunning);
            if (!isRunning) {
                availableNumbers = getAvailableNumbers();
                initTable();
            }
        }
    }
    // </editor-fold>
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnPaste;
    private javax.swing.JButton btnReset;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JPanel progressPanel;
    private javax.swing.JPanel scrollPanel;
    private javax.swing.JScrollPane scrollTable;
    private javax.swing.JTable table;
    // End of variables declaration//GEN-END:variables
}
