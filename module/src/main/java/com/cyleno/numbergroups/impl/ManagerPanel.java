/*
 * Implements a master/detail manager for number group sets. The left list mirrors the shared
 * repository, and the right side shows a table of the selected set. Every editing action follows
 * the same order: change the repository, rebuild the list with populateList, reselect the index
 * the repository returned, then call refresh, which updates dependent views and saves. Selecting
 * cells in the detail table builds a NumberColoring for this panel, which MyDecorator reads back
 * when painting cells. The split divider position is kept in the current lottery's preferences
 * between addNotify and removeNotify.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.impl.FilterPackageAction;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.numbergroups.filter.ProviderImpl;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.api.ActionFactory;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberColoring;
import com.cyleno.ui.api.PreferencesMapper;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.ui.impl.NumberMatrixLayoutManager;
import com.cyleno.ui.impl.TableCellDecorator;
import com.cyleno.ui.impl.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.filesystems.FileUtil;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

class ManagerPanel extends JPanel {

    /** Holds the repository for number groups data. */
    private final Repository repository = Repository.getDefault();

    /** Constructor. */
    ManagerPanel() {
	// Must run first, because every component field stays null until the form code creates it.
	initComponents();
	// Each button's current text is passed back through Mnemonics, so a mnemonic marker in that
	// text becomes the button's mnemonic.
	Mnemonics.setLocalizedText(btnAdd, btnAdd.getText());
	Mnemonics.setLocalizedText(btnDuplicate, btnDuplicate.getText());
	Mnemonics.setLocalizedText(btnCustomize, btnCustomize.getText());
	Mnemonics.setLocalizedText(btnRemove, btnRemove.getText());
	toolbar.setBorder(Utilities.getToolbarBorder());
	// Placeholder shown until a set is selected; showDetails replaces it on every selection
	// change.
	panelDetails.add(ControlsFactory.createNoSelectionComponent(), BorderLayout.CENTER);

	// Setting a new model on a JList clears its selection, so this first fill leaves nothing
	// selected. Each later call of populateList does the same, which is why callers reselect an
	// index afterwards.
	populateList();
	// Single selection matches every action below, which reads only getSelectedIndex.
	listGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	listGroups.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		// Buttons are updated before the details are rebuilt, so both reflect the same selected
		// index, including -1 when the selection was cleared.
		enableButtons();
		showDetails();
	    }
	});
	btnAdd.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		addGroup();
	    }
	});
	btnDuplicate.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		duplicateGroup();
	    }
	});
	btnCustomize.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		customizeGroup();
	    }
	});
	btnRemove.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		removeGroup();
	    }
	});
	btnImport.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		importFromFile();
	    }
	});

	// The runnable builds a filter provider from the currently selected set and posts the
	// resulting package action with invokeLater. That action then runs on the event dispatch
	// thread as a separate event, after the runnable has returned.
	Action filterAction = ActionFactory.getDefault().createTicketsAvailableWriteAction(new Runnable() {

	    @Override
	    public void run() {
		int selIndex = listGroups.getSelectedIndex();
		NumberGroupSet set = listGroups.getModel().getElementAt(selIndex);
		FilterProvider provider = ProviderImpl.create(set);
		final Action action = FilterPackageAction.create(provider, false);
		SwingUtilities.invokeLater(new Runnable() {

		    @Override
		    public void run() {
			action.actionPerformed(new ActionEvent(this, 0, null));
		    }
		});
	    }
	}, 1);
	// setAction copies these values onto the button, so btnFilter's tooltip and icon come from the
	// action rather than from the form code.
	filterAction.putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(ManagerPanel.class, "Tooltip_FilterPackage"));
	filterAction.putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/cyleno/numbergroups/resources/filter.png", true));
	btnFilter.setAction(filterAction);
    }

    @Override
    public void addNotify() {

	super.addNotify();
	// Runs on each attach as well as on selection change, because import visibility depends on the
	// ticket config of whichever lottery is current.
	enableButtons();
	Preferences prefs = Utilities.nodeForClass(Lottery.getCurrent().getPreferences(), ManagerPanel.class);
	// The -1 default and the positive check mean a first opening keeps the split pane's own
	// layout, which is driven by resize weight 0.5.
	int splitLocation = prefs.getInt("splitLocation", -1);
	if (splitLocation > 0) {
	    splitPane.setDividerLocation(splitLocation);
	}
    }

    @Override
    public void removeNotify() {

	int splitLocation = splitPane.getDividerLocation();
	// Only a positive divider location on a pane that has been laid out (width above zero) is
	// stored, so a never-sized pane cannot overwrite a saved position.
	if ((splitLocation > 0) && (splitPane.getWidth() > 0)) {
	    Preferences prefs = Utilities.nodeForClass(Lottery.getCurrent().getPreferences(), ManagerPanel.class);
	    prefs.putInt("splitLocation", splitLocation);
	}
	// The divider location is read before super.removeNotify detaches the component.
	super.removeNotify();
    }

    /**
     * Display the manager in a modal window.
     */
    private static void showManager() {

	// The dialog is modal with a single close button, so setVisible blocks until the user closes
	// it.
	ManagerPanel panel = new ManagerPanel();
	JButton btnClose = new JButton(NbBundle.getMessage(ManagerPanel.class, "Btn_CLOSE"));
	DialogDescriptor dd = new DialogDescriptor(panel, NbBundle.getMessage(ManagerPanel.class, "Title_NUMBER_GROUPS_MANAGER"), true,
		new Object[]{btnClose}, btnClose, DialogDescriptor.BOTTOM_ALIGN, new HelpCtx("com.cyleno.numbergroups.impl.ManagerPanel"), null);
	Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);

	// restore window placement:
	PreferencesMapper prefsMapper = PreferencesMapper.forClass(ManagerPanel.class, Lottery.getCurrent().getPreferences());
	// Placement is mapped before showing so it is restored, and stored once the modal dialog
	// returns so any move or resize is kept.
	prefsMapper.map("window", dlg);
	dlg.setVisible(true);
	prefsMapper.store();

	// Closing triggers one more full refresh and save, in addition to the ones each editing action
	// already performed.
	refresh();
    }

    /**
     * Refreshes all groups-dependent services and windows.
     */
    private static void refresh() {

	// Dependent views are updated first (matrix layout, then evaluators), and only then is the
	// repository persisted.
	NumberMatrixLayoutManager.getDefault().refresh();
	EvaluatorFactory.fireRefreshRequest();
	Repository.getDefault().save();
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method
     * is always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The string key is passed to the factory together with the orientation.
        splitPane = ControlsFactory.createSplitPane(JSplitPane.HORIZONTAL_SPLIT, "NumberGroupsManager");
        panelMaster = new JPanel();
        toolbar = new JToolBar();
        btnAdd = new JButton();
        btnAddHC = new JButton();
        btnImport = new JButton();
        jSeparator3 = new JToolBar.Separator();
        btnDuplicate = new JButton();
        btnCustomize = new JButton();
        btnRemove = new JButton();
        jSeparator1 = new JToolBar.Separator();
        btnMoveUp = new JButton();
        btnMoveDown = new JButton();
        jSeparator2 = new JToolBar.Separator();
        btnFilter = new JButton();
        scrollList = new JScrollPane();
        listGroups = new JList<NumberGroupSet>();
        panelDetails = new JPanel();

        setLayout(new BorderLayout());

        splitPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // A weight of 0.5 splits any extra width evenly between the list side and the details
        // side.
        splitPane.setResizeWeight(0.5);

        panelMaster.setLayout(new BorderLayout());

        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        toolbar.setFocusable(false);

        btnAdd.setIcon(new ImageIcon(getClass().getResource("/com/cyleno/numbergroups/resources/add.png"))); // NOI18N
        btnAdd.setToolTipText(NbBundle.getMessage(ManagerPanel.class, "ManagerPanel.btnAdd.toolTipText")); // NOI18N
        // Toolbar buttons are non-focusable, so clicking them leaves keyboard focus in the group
        // list.
        btnAdd.setFocusable(false);
        btnAdd.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAdd.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(btnAdd);

        btnAddHC.setIcon(new ImageIcon(getClass().getResource("/com/cyleno/numbergroups/resources/add_hc.png"))); // NOI18N
        btnAddHC.setText(NbBundle.getMessage(ManagerPanel.class, "ManagerPanel.btnAddHC.text")); // NOI18N
        btnAddHC.setToolTipText(NbBundle.getMessage(ManagerPanel.class, "ManagerPanel.btnAddHC.toolTipText")); // NOI18N
        btnAddHC.setFocusable(false);
        // This button is wired here in the form code, while the other toolbar buttons get their
        // listeners in the constructor.
        btnAddHC.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddHCActionPerformed(evt);
            }
        });
        toolbar.add(btnAddHC);

        btnImport.setIcon(new ImageIcon(getClass().getResource("/com/cyleno/numbergroups/resources/import.png"))); // NOI18N
        btnImport.setToolTipText(NbBundle.getMessage(ManagerPanel.class, "ManagerPanel.btnImport.toolTipText")); // NOI18N
        btnImport.setFocusable(false);
        btnImport.setHorizontalTextPosition(SwingConstants.CENTER);
        btnImport.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(btnImport);
        toolbar.add(jSeparator3);

        btnDuplicate.setIcon(new ImageIcon(getClass().getResource("/com/cyleno/numbergroups/resources/copy.png"))); // NOI18N
        btnDuplicate.setToolTipText(NbBundle.getMessage(ManagerPanel.class, "ManagerPanel.btnDuplicate.toolTipText")); // NOI18N
        btnDuplicate.setFocusable(false);
        btnDuplicate.setHorizontalTextPosition(SwingConstants.CENTER);
        btnDuplicate.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(btnDuplicate);

        btnCustomize.setIcon(new ImageIcon(getClass().getResource("/com/cyleno/numbergroups/resources/edit.png"))); // NOI18N
        btnCustomize.setToolTipText(NbBundle.getMessage(ManagerPanel.class, "ManagerPanel.btnCustomize.toolTipText")); // NOI18N
        btnCustomize.setFocusable(false);
        btnCustomize.setHorizontalTextPosition(SwingConstants.CENTER);
        btnCustomize.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(btnCustomize);

        btnRemove.setIcon(new ImageIcon(getClass().getResource("/com/cyleno/numbergroups/resources/remove.png"))); // NOI18N
        btnRemove.setToolTipText(NbBundle.getMessage(ManagerPanel.class, "ManagerPanel.btnRemove.toolTipText")); // NOI18N
        btnRemove.setFocusable(false);
        btnRemove.setHorizontalTextPosition(SwingConstants.CENTER);
        btnRemove.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(btnRemove);
        toolbar.add(jSeparator1);

        btnMoveUp.setIcon(new ImageIcon(getClass().getResource("/com/cyleno/numbergroups/resources/up.png"))); // NOI18N
        btnMoveUp.setToolTipText(NbBundle.getMessage(ManagerPanel.class, "ManagerPanel.btnMoveUp.toolTipText")); // NOI18N
        btnMoveUp.setFocusable(false);
        btnMoveUp.setHorizontalTextPosition(SwingConstants.CENTER);
        btnMoveUp.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnMoveUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnMoveUpActionPerformed(evt);
            }
        });
        toolbar.add(btnMoveUp);

        btnMoveDown.setIcon(new ImageIcon(getClass().getResource("/com/cyleno/numbergroups/resources/down.png"))); // NOI18N
        btnMoveDown.setToolTipText(NbBundle.getMessage(ManagerPanel.class, "ManagerPanel.btnMoveDown.toolTipText")); // NOI18N
        btnMoveDown.setFocusable(false);
        btnMoveDown.setHorizontalTextPosition(SwingConstants.CENTER);
        btnMoveDown.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnMoveDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnMoveDownActionPerformed(evt);
            }
        });
        toolbar.add(btnMoveDown);
        toolbar.add(jSeparator2);

        // No icon is set here; the action assigned in the constructor supplies the icon and
        // tooltip.
        btnFilter.setFocusable(false);
        btnFilter.setHorizontalTextPosition(SwingConstants.CENTER);
        btnFilter.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolbar.add(btnFilter);

        panelMaster.add(toolbar, BorderLayout.NORTH);

        scrollList.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        scrollList.setViewportView(listGroups);

        panelMaster.add(scrollList, BorderLayout.CENTER);

        splitPane.setLeftComponent(panelMaster);

        panelDetails.setLayout(new BorderLayout());
        // panelDetails holds one child at a time, swapped by showDetails.
        splitPane.setRightComponent(panelDetails);

        add(splitPane, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Adds the set produced by HCPanel, with the same three true flags used for imports. A null
     * result from the panel ends the method with no change.
     */
    private void btnAddHCActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAddHCActionPerformed

	HCPanel hcPanel = new HCPanel();
	hcPanel.showDialog();
	NumberGroupSet newSet = hcPanel.getNumberGroupSet();
	if (null == newSet) {
	    return;
	}
	// A negative index leaves the freshly rebuilt list without a selection.
	int index = repository.add(newSet, true, true, true);
	populateList();
	if (index >= 0) {
	    listGroups.setSelectedIndex(index);
	}
	refresh();
    }//GEN-LAST:event_btnAddHCActionPerformed

    private void btnMoveUpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnMoveUpActionPerformed

	int selIndex = listGroups.getSelectedIndex();
	// Covers both no selection (-1) and the top item (0), which cannot move further up.
	if (selIndex < 1) {
	    return;
	}
	NumberGroupSet oldSet = listGroups.getModel().getElementAt(selIndex);
	repository.moveUp(oldSet);
	populateList();
	refresh();
	// Reselection happens after the rebuild cleared the selection. Example: moving the set at
	// index 3 leaves it at index 2, which is selected again.
	listGroups.setSelectedIndex(selIndex - 1);
    }//GEN-LAST:event_btnMoveUpActionPerformed

    private void btnMoveDownActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnMoveDownActionPerformed

	int selIndex = listGroups.getSelectedIndex();
	// Example with 5 sets: the last index is 4, and 4 >= 5 - 1 returns, since there is no lower
	// neighbour.
	if ((selIndex < 0) || (selIndex >= listGroups.getModel().getSize() - 1)) {
	    return;
	}
	NumberGroupSet oldSet = listGroups.getModel().getElementAt(selIndex);
	repository.moveDown(oldSet);
	populateList();
	refresh();
	listGroups.setSelectedIndex(selIndex + 1);
    }//GEN-LAST:event_btnMoveDownActionPerformed

    /**
     * Builds a fresh model in repository order, so list indices match the indices returned by
     * repository add and replace. Replacing the model clears the selection and fires the selection
     * listener.
     */
    private void populateList() {

	DefaultListModel model = new DefaultListModel();
	for (NumberGroupSet set : repository.list()) {
	    model.addElement(set);
	}
	listGroups.setModel(model);
    }

    /**
     * Enables/disables main buttons.
     */
    private void enableButtons() {

	int selIndex = listGroups.getSelectedIndex();

	btnAdd.setEnabled(true);
	btnDuplicate.setEnabled(selIndex >= 0);
	btnCustomize.setEnabled(selIndex >= 0);
	// Removal also needs at least two sets in the repository, so the last remaining set cannot be
	// removed from here.
	btnRemove.setEnabled((selIndex >= 0) && (repository.list().length > 1));
	// Move down is enabled only when a lower neighbour exists.
	btnMoveDown.setEnabled((selIndex < listGroups.getModel().getSize() - 1) && (selIndex >= 0));
	btnMoveUp.setEnabled(selIndex > 0);
	// The action's enabled state is changed instead of the button's, because the button mirrors
	// its action.
	btnFilter.getAction().setEnabled(selIndex >= 0);
	// Import is offered only for a single main pool, because file2groups stores every number under
	// the "main" pool id.
	btnImport.setVisible(Lottery.getCurrent().getTicketConfig().isSingleMainPool());
    }

    /**
     * Creates a new number group set.
     */
    private void addGroup() {

	// A null argument starts the wizard for a new set. show() returns true only when the wizard
	// produced a result to store.
	WizardIterator wizard = new WizardIterator(null);

	if (wizard.show()) {
	    NumberGroupSet newSet = wizard.getNumberGroupSet();
	    int index = repository.add(newSet, wizard.isShowInAnalyzer(), wizard.isShowInProperties(),
		    wizard.isShowInMatrix());
	    populateList();
	    if (index >= 0) {
		listGroups.setSelectedIndex(index);
	    }
	    refresh();
	}
    }

    /**
     * Duplicate existing number group set.
     */
    private void duplicateGroup() {

	int selIndex = listGroups.getSelectedIndex();
	if (selIndex < 0) {
	    return;
	}
	NumberGroupSet set = listGroups.getModel().getElementAt(selIndex);
	// The copy keeps the original's membership in each of the three repository group lists.
	boolean analyzer = repository.getAnalyzerGroups().contains(set);
	boolean evaluator = repository.getEvaluatorGroups().contains(set);
	boolean matrix = repository.getMatrixGroups().contains(set);

	/* not modifying original set - create a copy instead, backed by
	   a new list instance so the original list is left untouched.
	 */
	NumberGroupSet newSet = Accessor.DEFAULT.createNumberGroupSet(NbBundle.getMessage(ManagerPanel.class, "Lbl_COPY_OF", set.getDisplayName()), new ArrayList<NumberGroup>(set.getGroups()));
	// The copy gets its name from the "Lbl_COPY_OF" message, filled with the original's display
	// name.
	int index = repository.add(newSet, analyzer, evaluator, matrix);
	populateList();
	if (index >= 0) {
	    listGroups.setSelectedIndex(index);
	}
	refresh();
    }

    /**
     * Show wizard dialog for modifying existing number group set.
     */
    private void customizeGroup() {

	int selIndex = listGroups.getSelectedIndex();
	if (selIndex < 0) {
	    return;
	}
	NumberGroupSet oldSet = listGroups.getModel().getElementAt(selIndex);
	WizardIterator wizard = new WizardIterator(oldSet);

	if (wizard.show()) {
	    NumberGroupSet newSet = wizard.getNumberGroupSet();
	    // replace returns the position of the new set, which is reselected after the rebuild.
	    int index = repository.replace(oldSet, newSet, wizard.isShowInAnalyzer(), wizard.isShowInProperties(),
		    wizard.isShowInMatrix());
	    populateList();
	    if (index >= 0) {
		listGroups.setSelectedIndex(index);
	    }
	    refresh();
	}
    }

    /**
     * Remove selected number group set.
     */
    private void removeGroup() {

	int selIndex = listGroups.getSelectedIndex();
	if (selIndex < 0) {
	    return;
	}
	NumberGroupSet set = listGroups.getModel().getElementAt(selIndex);
	// The list is rebuilt only when the repository reports a removal.
	if (repository.remove(set)) {
	    populateList();
	    // Selects the previous neighbour, or the new first item when the first was removed.
	    // Example: removing index 3 selects 2, and removing index 0 selects 0.
	    listGroups.setSelectedIndex(Math.max(selIndex - 1, 0));
	    refresh();
	}
    }

    /**
     * Shows details of the selected set (right side of panel). If no set is selected, shows placeholder.
     */
    private void showDetails() {

	panelDetails.removeAll();
	int selIndex = listGroups.getSelectedIndex();

	// Coloring is reset before the old table is discarded, so cells from a previous selection stay
	// highlighted only until the new table's own selection sets a new coloring.
	changeColoring(null);

	if (selIndex < 0) {
	    panelDetails.add(ControlsFactory.createNoSelectionComponent(), BorderLayout.CENTER);
	} else {
	    NumberGroupSet set = listGroups.getModel().getElementAt(selIndex);
	    TableModelImpl model = new TableModelImpl(set);
	    ExtendedTable table = createTable(model);
	    NumberColoring.register(table);
	    JScrollPane scroll = new JScrollPane(table);
	    scroll.setBorder(BorderFactory.createEmptyBorder());

	    panelDetails.add(scroll, BorderLayout.CENTER);
	}

	// The children changed after the panel was shown, so layout must be redone and the area
	// repainted.
	invalidate();
	revalidate();
	repaint();
    }

    /**
     * Initializes details table.
     *
     * @param model the table model to render
     * @return the configured details table
     */
    private ExtendedTable createTable(ExtendedTableModel model) {

	// Overrides changeSelection so that a click in the first column selects the whole row.
	final ExtendedTable table /*final since used as close reference in inner class*/= new ExtendedTable(model) {

	    @Override
	    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {

		super.changeSelection(rowIndex, columnIndex, toggle, extend);
		// selecting the first column selects the entire row:
		if (columnIndex == 0) {
		    // Example with 4 columns: clicking row 2, column 0 first selects (2,0), and this loop
		    // then extends to (2,1), (2,2) and (2,3).
		    for (int i = 1; i < getColumnCount(); i++) {
			// Passing extend as true makes each call add to the selection; with false, each call
			// would replace the cells already chosen.
			super.changeSelection(rowIndex, i, toggle, true); // extend must always be true
		    }
		}
	    }
	};

	table.setCellDecorators(new TableCellDecorator[]{new MyDecorator()});
	// Column selection together with the default row selection gives cell-level selection, and
	// multiple intervals allow several separate blocks.
	table.setColumnSelectionAllowed(true);
	table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	// Row and column selections live in separate models, so a listener on each is needed for any
	// change to recompute the coloring.
	table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		changeColoring(table);
	    }
	});
	table.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		changeColoring(table);
	    }
	});

	return table;
    }

    /**
     * Changes NumberColoring based on the detailsTable selection and the selected group.
     *
     * @param detailsTable the table in the details panel or {@code null} to set NumberColoring.NONE.
     */
    private void changeColoring(JTable detailsTable) {

	int selIndex = listGroups.getSelectedIndex();
	// Coloring falls back to NONE when no set is selected, no table is given, or the table has no
	// selected row.
	if ((selIndex < 0) || (null == detailsTable) || (detailsTable.getSelectedRowCount() == 0)) {
	    NumberColoring.setCurrent(this, NumberColoring.NONE);
	    return;
	}
	Set<PoolNumber> poolNumbers = new HashSet<PoolNumber>(100);

	// Every cell is scanned, and only selected cells holding a PoolNumber contribute; other values
	// are skipped.
	for (int row = 0; row < detailsTable.getRowCount(); row++) {
	    for (int col = 0; col < detailsTable.getColumnCount(); col++) {
		if (detailsTable.isCellSelected(row, col)) {
		    Object value = detailsTable.getValueAt(row, col);
		    if (value instanceof PoolNumber) {
			poolNumbers.add((PoolNumber) value);
		    }
		}
	    }
	}

	// pools and numbers are parallel arrays: entry i of each comes from the same PoolNumber, in
	// the set's iteration order.
	String[] pools = new String[poolNumbers.size()];
	int[] numbers = new int[poolNumbers.size()];
	int index = 0;
	for (PoolNumber pn : poolNumbers) {
	    pools[index] = pn.getPoolId();
	    numbers[index] = pn.getNumber();
	    index++;
	}

	NumberGroupSet set = listGroups.getModel().getElementAt(selIndex);
	// The coloring label is the "ColoringLabel" message filled with the selected set's display
	// name.
	String displayName = NbBundle.getMessage(ManagerPanel.class, "ColoringLabel", set.getDisplayName());
	NumberColoring coloring = NumberColoring.create(displayName, pools, numbers);
	NumberColoring.setCurrent(this, coloring);
    }

    /**
     * Opens a file-chooser dialog and imports groups from file.
     */
    private void importFromFile() {

	// The key names this chooser, so FileChooserBuilder can remember its last directory separately
	// from other choosers.
	FileChooserBuilder fcb = new FileChooserBuilder("numberGroupsImport");
	fcb.setDefaultWorkingDirectory(Lottery.getCurrent().getLotteryDir());
	fcb.setFilesOnly(true);
	fcb.setTitle(NbBundle.getMessage(ManagerPanel.class, "ImportGroupsTitle"));
	fcb.addFileFilter(new FileFilter() {

	    @Override
	    public boolean accept(File f) {

		// Directories must pass the filter, otherwise the user could not navigate into them.
		if (f.isDirectory()) {
		    return true;
		}
		// The name is lower-cased so that ".TXT" and ".CSV" also match.
		String name = f.getName().toLowerCase();

		return name.endsWith(".txt") || name.endsWith(".csv");
	    }

	    @Override
	    public String getDescription() {

		return NbBundle.getMessage(ManagerPanel.class, "LBL_TextFiles");
	    }
	});
	// Returns null when the dialog is cancelled, which ends the import.
	File file = fcb.showOpenDialog();
	if (null == file) {
	    return;
	}

	// A null result means the error or empty-file message has already been queued by file2groups.
	// A valid set is shown in all three places.
	NumberGroupSet newSet = file2groups(file);
	if (null != newSet) {
	    int index = repository.add(newSet, true, true, true);
	    populateList();
	    if (index >= 0) {
		listGroups.setSelectedIndex(index);
	    }
	    refresh();
	}
    }

    /**
     * Converts input text file to a NumberGroupSet.
     *
     * @return valid NumberGroupSet or {@code null} in case of error.
     */
    private NumberGroupSet file2groups(File inputFile) {

	// Each line holds a name followed by numbers. Example: "Low, 1; 2 3" splits into "Low", "",
	// "1", "", "2", "3", and produces group Low with {1, 2, 3}.
	TicketConfig config = Lottery.getCurrent().getTicketConfig();

	try (BufferedReader reader = new BufferedReader(new FileReader(inputFile))) {
	    String line, groupName;
	    String[] split;
	    List<NumberGroup> groups = new ArrayList<NumberGroup>();

	    while ((line = reader.readLine()) != null) {
		line = line.trim();
		// The check runs after trim, so indented "#" lines are also treated as comments.
		if (line.startsWith("#")) {
		    continue; // comment
		}
		// Removing double quotes lets quoted CSV fields parse like plain ones.
		line = line.replaceAll("\"", "");

		// split by commas, semicolons, whitespace and dashes:
		split = line.split(",|;|-|\\s");
		// A blank line splits to a single empty token, and a lone name has no numbers, so both are
		// skipped.
		if (split.length < 2) {
		    continue; // invalid group
		}
		// The name is taken as-is; a line starting with a separator, such as ",1,2", gives an
		// empty name.
		groupName = split[0];
		// A set drops repeats, so "A 5 5 7" yields {5, 7}.
		Set<Integer> numbers = new HashSet<Integer>(split.length);
		for (int i = 1; i < split.length; i++) {
		    int num = -1;
		    try {
			num = Integer.parseInt(split[i]);
			// Both bounds are inclusive: a number is kept only when it lies within the config's
			// min and max.
			if ((num < config.getMinNumber()) || (num > config.getMaxNumber())) {
			    continue;   // out of bounds
			}

			// if we get to here the number is valid:
			numbers.add(num);

		    } catch (NumberFormatException nfe) {
			// invalid number, ignore it
		    }
		}

		// A line whose tokens all fail to parse, or all fall outside the bounds, adds no group.
		if (numbers.isEmpty()) {
		    continue;   // no valid elements in group
		}
		Map<String, Set<Integer>> tmp = new HashMap<String, Set<Integer>>(1);
		// All numbers go into a single pool with id "main".
		tmp.put("main", numbers);
		NumberGroup group = new DiscreteNumberGroup(groupName, tmp, true);
		groups.add(group);
	    }

	    // An empty result shows an information message and returns null, so nothing is added to
	    // the repository.
	    if (groups.isEmpty()) {
		DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(NbBundle.getMessage(ManagerPanel.class, "Err_NoGroupsInFile"), NotifyDescriptor.INFORMATION_MESSAGE));
		return null;   // no groups found
	    }// create a group-set set with a name similar to the name of the file:
	    // FileObject.getName gives the file name without its extension, so "lows.csv" becomes a
	    // set named "lows".
	    String setName = FileUtil.toFileObject(inputFile).getName();
	    return Accessor.DEFAULT.createNumberGroupSet(setName, groups);

	} catch (IOException ioE) {
	    // A read failure is logged and an error message is queued; returning null leaves the
	    // repository unchanged.
	    Logger.getLogger(ManagerPanel.class.getName()).log(Level.SEVERE, "Error while reading from input file.", ioE);
	    DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(NbBundle.getMessage(ManagerPanel.class, "Err_ReadFile"), NotifyDescriptor.ERROR_MESSAGE));
	    return null;
	}
    }

    /**
     * Class providing coloring of cells. Handles only cells containing PoolNumber objects.
     */
    private static class MyDecorator extends TableCellDecorator {

	/** holds default background color of panel */
	private static final Color defaultBackground = new JPanel().getBackground();

	/**
	 * Renderers are reused between cells, so an unselected empty cell is reset to the panel
	 * background to clear any colour left from an earlier cell.
	 */
	@Override
	public void decorate(JComponent renderer, Object value, int modelRow, int modelCol, ExtendedTableModel model, boolean focused, boolean selected) {

	    if ((null == value) && !selected) {
		renderer.setBackground(defaultBackground);
	    }

	    // Selected cells keep the table's selection colour, and only PoolNumber values are
	    // coloured.
	    if (!(value instanceof PoolNumber) || selected) {
		return;
	    }

	    NumberColoring nc = NumberColoring.getCurrent();
	    if (null == nc) {
		return;
	    }

	    PoolNumber pn = (PoolNumber) value;
	    // The colour is looked up by number and pool id. A null colour leaves the renderer's
	    // background as it is.
	    Color bkColor = nc.getColor(pn.getNumber(), pn.getPoolId());
	    if (null != bkColor) {
		renderer.setBackground(bkColor);
	    }
	}
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnAdd;
    private JButton btnAddHC;
    private JButton btnCustomize;
    private JButton btnDuplicate;
    private JButton btnFilter;
    private JButton btnImport;
    private JButton btnMoveDown;
    private JButton btnMoveUp;
    private JButton btnRemove;
    private JToolBar.Separator jSeparator1;
    private JToolBar.Separator jSeparator2;
    private JToolBar.Separator jSeparator3;
    /**
     * Its model is replaced on every populateList, and a selection change drives both the button
     * states and the details panel.
     */
    private JList<NumberGroupSet> listGroups;
    private JPanel panelDetails;
    private JPanel panelMaster;
    private JScrollPane scrollList;
    private JSplitPane splitPane;
    private JToolBar toolbar;
    // End of variables declaration//GEN-END:variables
}
