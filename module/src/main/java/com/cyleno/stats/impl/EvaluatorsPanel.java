/*
 * Swing panel for choosing, checking and reordering evaluator factories in a checkbox table, shown
 * in a modal dialog, with a combo of named filter presets. The constructor fills the combo with
 * the default filters plus those loaded from the repository, then shows the given filter (or the
 * first default) in the table. Picking a combo entry replaces the table model. Any edit or
 * drag-and-drop reorder clears the combo selection, so the combo only shows a preset while the
 * table still matches it. When the dialog closes with OK, the table state becomes the selector's
 * current filter and is saved as the default, and every non-default combo entry is saved as well.
 */
package com.cyleno.stats.impl;

import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.support.ChecksTable;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Panel to select evaluators/columns.
 */
final class EvaluatorsPanel extends JPanel implements TableModelListener {

    /**
     * Flavor for an int[] of selected table row indexes; canImport accepts a drop only when the
     * transferable offers it.
     */
    private static final DataFlavor ROW_SELECTION_FLAVOR = new DataFlavor("application/x-el-rowselection", "Row selection");
    /**
     * Store that the presets are loaded from and saved back to on OK.
     */
    private final EvaluatorRepository repository;
    private final ChecksTable<EvaluatorFactory> checksTable;
    /**
     * Null until showDialog runs, so model swaps and edits during construction skip the OK-button
     * validity check.
     */
    private DialogDescriptor dialog;

    /**
     * Constructor.
     * 
     * @param repository repository to store selection in
     * @param currentFilter current selected filter or null
     */
    EvaluatorsPanel(EvaluatorRepository repository, FactoryFilter currentFilter) {
        this.repository = repository;
        
        // Must run first because the combo, buttons and panelList it creates are used below.
        initComponents();
        List<FactoryFilter> filters = FactoryFilter.createDefaultFilters(repository);
        if (null == currentFilter) {
            // Relies on createDefaultFilters returning at least one filter.
            currentFilter = filters.get(0);
        }
        
        // Assigned before switchTableModel, which reads checksTable's current model and calls
        // setModel on it.
        checksTable = ChecksTable.create();
        switchTableModel(currentFilter.createModel());
        
        // transfer handler
        checksTable.setTransferHandler(new TransferHandler() {
            @Override
            protected Transferable createTransferable(JComponent c) {
                int[] selRows = checksTable.getSelectedRows();
                return new TransferableImpl(selRows);
            }
            
            @Override
            public boolean importData(TransferSupport support) {
                Point p = support.getDropLocation().getDropPoint();

                // get row under cursor/point
                int row = checksTable.rowAtPoint(p);

                // check if we are in the upper or lower half of the row and set target row accordingly.
                Rectangle rect = checksTable.getCellRect(row, 1, true);
                // Example: a row with rect.y 40 and height 20 has its midpoint at 50, so a drop at
                // y 55 targets the next row, inserting after the hovered one.
                if (p.y > rect.y + rect.height / 2) {
                    row++;
                }

                int[] selRows = getRowSelection(support.getTransferable());
                // An empty selection, including a failed read in getRowSelection, rejects the
                // drop.
                if (selRows.length == 0) {
                    return false;
                }

                // Reordering is done by rebuilding the model, not by the default Swing import.
                move(row, selRows);
                
                return true;
            }
            
            @Override
            public boolean canImport(TransferSupport support) {
                return support.isDataFlavorSupported(ROW_SELECTION_FLAVOR);
            }
            
            @Override
            public int getSourceActions(JComponent c) {
                return COPY_OR_MOVE;
            }
        });
        
        checksTable.setDragEnabled(true);
        // INSERT_ROWS reports drop positions between rows, which matches move inserting before the
        // target row.
        checksTable.setDropMode(DropMode.INSERT_ROWS);
        
        panelList.add(new JScrollPane(checksTable), BorderLayout.CENTER);
        
        // set up restore combo
        filters.addAll(FactoryFilter.loadFilters(repository));
        // Order is defaults first, then saved presets. The selection is cleared before the
        // listener is added, so no item event fires yet.
        comboRestore.setModel(new DefaultComboBoxModel<>(filters.toArray()));
        comboRestore.setSelectedIndex(-1);
        // Selection and deselection events both reach changeSelection, including those caused by
        // setSelectedIndex(-1) elsewhere.
        comboRestore.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                changeSelection();
            }
        });
        // With only one entry there is nothing to switch to.
        if (comboRestore.getItemCount() < 2) {
            comboRestore.setEnabled(false);
        }
        
        // Nothing is selected here, so this only sets the button states: Save on, Remove off. The
        // table keeps currentFilter's model.
        changeSelection();
    }
    
    /**
     * Show the selector as dialog.
     * 
     * @param selector selector to notify about changes
     */
    void showDialog(EvaluatorSelector selector) {
        // Modal descriptor, so setVisible below blocks until the dialog closes.
        dialog = new DialogDescriptor(this, 
                NbBundle.getMessage(EvaluatorsPanel.class, "Title_SELECT_COLUMNS"), true, null);

        dialog.setHelpCtx(new HelpCtx("com.cyleno.stats.impl.evalselection.EvaluatorsPanel"));

        Dialog dlg = DialogDisplayer.getDefault().createDialog(dialog);
        dlg.setVisible(true);
        // Only OK commits. Any other close discards the table changes and any presets added or
        // removed in this session.
        if (dialog.getValue() == DialogDescriptor.OK_OPTION) {
            // The committed filter gets the fixed name "-", which keeps it apart from user-named
            // presets.
            FactoryFilter filter = FactoryFilter.createFromTable("-", checksTable);
            selector.setCurrentFilter(filter);
            FactoryFilter.saveAsDefault(repository, filter);
            // Writes the combo's current non-default entries, so presets removed with the trash
            // button are dropped from storage here.
            FactoryFilter.saveFilters(repository, getCustomFilters());
        }
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblRestore = new JLabel();
        comboRestore = new JComboBox<>();
        panelList = new JPanel();
        lblHint = new JLabel();
        toolbar = new JToolBar();
        btnSave = new JButton();
        btnRemove = new JButton();

        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new GridBagLayout());

        Mnemonics.setLocalizedText(lblRestore, NbBundle.getMessage(EvaluatorsPanel.class, "EvaluatorsPanel.lblRestore.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(lblRestore, gridBagConstraints);

        // Replaced by the real filter list in the constructor.
        comboRestore.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        add(comboRestore, gridBagConstraints);

        panelList.setLayout(new BorderLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(panelList, gridBagConstraints);

        Mnemonics.setLocalizedText(lblHint, NbBundle.getMessage(EvaluatorsPanel.class, "EvaluatorsPanel.lblHint.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(lblHint, gridBagConstraints);

        toolbar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        toolbar.setBorderPainted(false);

        btnSave.setIcon(ImageUtilities.loadImageIcon("com/cyleno/stats/resources/save.png", true)); // NOI18N
        btnSave.setToolTipText(NbBundle.getMessage(EvaluatorsPanel.class, "EvaluatorsPanel.btnSave.toolTipText")); // NOI18N
        btnSave.setFocusable(false);
        btnSave.setHorizontalTextPosition(SwingConstants.CENTER);
        btnSave.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        toolbar.add(btnSave);

        btnRemove.setIcon(ImageUtilities.loadImageIcon("com/cyleno/stats/resources/trash.png", true)); // NOI18N
        btnRemove.setToolTipText(NbBundle.getMessage(EvaluatorsPanel.class, "EvaluatorsPanel.btnRemove.toolTipText")); // NOI18N
        btnRemove.setFocusable(false);
        btnRemove.setHorizontalTextPosition(SwingConstants.CENTER);
        btnRemove.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnRemove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });
        toolbar.add(btnRemove);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        add(toolbar, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Asks for a preset name and adds the current table state to the combo under that name.
     */
    private void btnSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSaveActionPerformed
        NotifyDescriptor.InputLine nd = new NotifyDescriptor.InputLine(
                NbBundle.getMessage(EvaluatorsPanel.class, "Lbl_NAME"), 
                NbBundle.getMessage(EvaluatorsPanel.class, "Title_SAVE_COLUMN_SELECTION"));
        // Loops so that a blank or whitespace-only name shows the prompt again. Cancel leaves the
        // loop without saving.
        while (NotifyDescriptor.OK_OPTION == DialogDisplayer.getDefault().notify(nd)) {
            String title = nd.getInputText();
            if (null == title || title.trim().isEmpty()) {
                continue;
            }
        
            FactoryFilter filter = FactoryFilter.createFromTable(title, checksTable);
            
            // add to combo and replace if title already exists
            ComboBoxModel model = comboRestore.getModel();
            ArrayList<FactoryFilter> filters = new ArrayList<>(model.getSize());
            boolean added = false;
            for (int i = 0; i < model.getSize(); i++) {
                FactoryFilter existing = (FactoryFilter) model.getElementAt(i);
                // A non-default entry with the same toString name is replaced in place. A default
                // filter with that name is kept, and the new preset is appended.
                if (!existing.isDefault() && existing.toString().equals(title)) {
                    filters.add(filter);
                    added = true;
                }
                else {
                    filters.add(existing);
                }
            }
            if (!added) {
                filters.add(filter);
            }
            // The new model resets the combo selection. setSelectedItem then fires
            // changeSelection, which disables Save and reloads the table from the new filter.
            comboRestore.setModel(new DefaultComboBoxModel<>(filters.toArray()));
            comboRestore.setSelectedItem(filter);
            break;
        }
    }//GEN-LAST:event_btnSaveActionPerformed

    private void btnRemoveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnRemoveActionPerformed
        int selIndex = comboRestore.getSelectedIndex();
        // Index 0 is never removed, and -1 (nothing selected) is ignored.
        if (selIndex > 0) {
            ((DefaultComboBoxModel) comboRestore.getModel()).removeElementAt(selIndex);
        }
    }//GEN-LAST:event_btnRemoveActionPerformed
    
    /**
     * Reads the row indexes straight from the array when the transferable is a TransferableImpl.
     * Otherwise it asks for the flavor. Read failures are logged at FINE, and an empty array is
     * returned instead.
     */
    static int[] getRowSelection(Transferable t) {
        if (t instanceof TransferableImpl) {
            return ((TransferableImpl) t).rowSelection;
        }
        else if (t.isDataFlavorSupported(ROW_SELECTION_FLAVOR)) {
            try {
                return (int[]) t.getTransferData(ROW_SELECTION_FLAVOR);
            } catch (UnsupportedFlavorException ex) {
                Logger.getLogger(EvaluatorsPanel.class.getName()).log(Level.FINE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(EvaluatorsPanel.class.getName()).log(Level.FINE, null, ex);
            }
        }
        return new int[0];
    }

    /**
     * Move items in the table (rows also).
     * 
     * @param targetRow target row, items are inserted before this row
     * @param rowsToMove rows to be moved
     */
    private void move(int targetRow, int[] rowsToMove) {
        // Copied so that checksTable's own list is never changed. checkedValues is kept so check
        // states survive the rebuild.
        List<EvaluatorFactory> values = new ArrayList<>(checksTable.getValues());
        List<EvaluatorFactory> checkedValues = checksTable.getCheckedValues();
        
        // Rows are turned into factories first, because the indexes stop being valid once the
        // order changes.
        ArrayList<EvaluatorFactory> toMove = new ArrayList<>(rowsToMove.length);
        for (int row : rowsToMove) {
            toMove.add(values.get(row));
        }

        // old order without moved items, moved items inserted before the target row
        ArrayList<EvaluatorFactory> newOrder = new ArrayList<>(values.size());
        // Example: values [A,B,C,D], move row 0 to target 3. B and C are copied, A is inserted at
        // i=3, then D follows, giving [B,C,A,D].
        for (int i = 0; i < values.size(); i++) {
            EvaluatorFactory obj = values.get(i);
            if (targetRow == i) {
                newOrder.addAll(toMove);
            }
            // Moved items are skipped where they were, so each one appears once, at its new place.
            if (!toMove.contains(obj)) {
                newOrder.add(obj);
            }
        }
        // A drop below the last row (target equal to size) appends the moved items. With target 4
        // the example gives [B,C,D,A].
        if (targetRow >= values.size()) {
            newOrder.addAll(toMove);
        }

        // set new order
        switchTableModel(FactoryFilter.createModel(newOrder, checkedValues));
        // The new order no longer matches any preset. Swapping the model does not call
        // tableChanged, so the selection is cleared here.
        comboRestore.setSelectedIndex(-1);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Any check change means the table no longer matches the shown preset. Clearing the
        // selection fires changeSelection, which re-enables Save and leaves the table as it is.
        comboRestore.setSelectedIndex(-1);
        if (null != dialog) {
            // OK is allowed only while at least one evaluator is checked.
            dialog.setValid(checksTable.getCheckedIndexes().length > 0);
        }
    }

    /**
     * Syncs the buttons and table with the combo. Save only works when no preset is shown, and
     * Remove only for a non-default one.
     */
    private void changeSelection() {
        int selIndex = comboRestore.getSelectedIndex();
        FactoryFilter filter = (FactoryFilter) comboRestore.getSelectedItem();
        btnSave.setEnabled(selIndex < 0);
        btnRemove.setEnabled(null != filter && !filter.isDefault());
        if (null != filter) {
            // Loads the chosen preset's order and checks into the table. Null, meaning a
            // deselection, keeps the table as it is.
            switchTableModel(filter.createModel());
        }
        comboRestore.setEnabled(comboRestore.getItemCount() > 1);
    }
    
    /**
     * The listener moves from the old model to the new one, so edits to a dropped model no longer
     * clear the combo or change the dialog's validity.
     */
    private void switchTableModel(ChecksTable.Model<EvaluatorFactory> newModel) {
        TableModel oldModel = checksTable.getModel();
        if (null != oldModel) {
            oldModel.removeTableModelListener(this);
        }
        checksTable.setModel(newModel);
        newModel.addTableModelListener(this);
        if (null != dialog) {
            // Repeats tableChanged's check, because installing a model sends no event to the
            // model's listeners.
            dialog.setValid(checksTable.getCheckedIndexes().length > 0);
        }
    }
    
    /**
     * Returns the combo entries whose isDefault() is false, in combo order. These are what
     * showDialog persists.
     */
    private List<FactoryFilter> getCustomFilters() {
        ComboBoxModel model = comboRestore.getModel();
        ArrayList<FactoryFilter> filters = new ArrayList<>(model.getSize());
        for (int i = 0; i < model.getSize(); i++) {
            FactoryFilter f = (FactoryFilter) model.getElementAt(i);
            if (!f.isDefault()) {
                filters.add(f); 
            }
        }
        return filters;
    }

    /**
     * Drag payload that holds the selected row indexes array given at drag start, not a copy.
     */
    private static class TransferableImpl implements Transferable {

        private final int[] rowSelection;

        public TransferableImpl(int[] rowSelection) {
            this.rowSelection = rowSelection;
        }
        
        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{ROW_SELECTION_FLAVOR};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return ROW_SELECTION_FLAVOR.equals(flavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            if (!ROW_SELECTION_FLAVOR.equals(flavor)) {
                throw new UnsupportedFlavorException(flavor);
            }
            return rowSelection;
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnRemove;
    private JButton btnSave;
    /**
     * Raw type. After the constructor it holds FactoryFilter entries only, which the casts in the
     * handlers rely on.
     */
    private JComboBox comboRestore;
    private JLabel lblHint;
    private JLabel lblRestore;
    private JPanel panelList;
    private JToolBar toolbar;
    // End of variables declaration//GEN-END:variables
}
