/*
 * Builds a modal dialog around a filter panel: create runs doCreate, then the subclass's
 * beforeShow, and only then shows the dialog. doCreate stacks up to four rows (an optional top
 * panel, the filter panel, the remove checkbox and the buttons), gets this dialog's
 * FilterPerformer from FilterManager, wires the buttons and loads the remembered control values.
 * Preview runs the performer, Apply filters the TicketPackage itself, and OK does one of the two
 * before it saves and closes. Subclasses supply the top panel, the results message pattern and two
 * hooks.
 */
package com.cyleno.filter;

import com.cyleno.exception.ApplicationException;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.DialogSettingsManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.UIManager;

import ver4.com.cyleno.help.Help;
import ver4.com.cyleno.util.ErrorLogger;

/**
 * The dialog around a filter panel: an optional top panel, the panel, whether the passing tickets are removed
 * (the filter reversed), and Preview (count the passing tickets), Apply (filter the package), OK and Cancel. What is
 * filtered comes from the dialog's FilterPerformer.
 */
public abstract class AbstractFilterDlg extends javax.swing.JDialog implements LottoDialog {
	protected AbstractFilterPanel filterPanel;
	protected DialogSettingsManager settings;
	protected JCheckBox filterRemoveTickets = new JCheckBox("Remove the passing tickets");
	protected JButton btnPreview = new JButton("Preview");
	protected JButton btnApply = new JButton("Apply");
	/** The back test (FilterDialog) stays out of the build with the coloring dialog it opens; hidden. */
	protected JButton btnBackTest = new JButton("Back test");
	protected JButton btnOk = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected JButton btnCancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
	protected JPanel buttonPanel = new JPanel(new GridBagLayout());

	public AbstractFilterDlg(AbstractFilterPanel panel) {
		super(MainWindow.get(), true);
		filterPanel = panel;
		// The settings key joins the panel class name and its settings version, so a new version
		// starts without the values saved under the old one.
		settings = new DialogSettingsManager(panel.getClass().getName() + panel.getSettingsVersion());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	protected abstract JPanel buildTopPanel();

	/** The pattern of the results message: {0} tickets passed or kept, {1} of all or removed. */
	protected abstract String getFilterResultsMessageTemplate();

	protected abstract boolean beforeShow();

	protected abstract void afterCreateControls();

	public void create() {
		if (!doCreate())
			return;
		if (filterPanel.getHelpId() != null)
			Help.enableHelpKey(getRootPane(), filterPanel.getHelpId());
		// When beforeShow declines, the dialog is disposed without ever being shown.
		if (!beforeShow()) {
			dispose();
			return;
		}
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** Builds the controls; false when the panel is not to be shown. */
	protected boolean doCreate() {
		filterPanel.initialize(this);
		// The panel may refuse to open, in which case no controls are built and create stops.
		if (!filterPanel.beforeShow())
			return false;
		setTitle(filterPanel.getTitle());
		getContentPane().setLayout(new GridBagLayout());
		JPanel topPanel = buildTopPanel();
		if (topPanel != null)
			getContentPane().add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
		getContentPane().add(filterPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, InsetsFactory.emptyInsets(), 0, 0));
		// This is only the default, because settings.load runs further down and a saved checkbox
		// state overrides it.
		filterRemoveTickets.setSelected(!filterPanel.getDefaultLeaveTickets());
		filterRemoveTickets.setVisible(filterPanel.getNature().isReversible());
		getContentPane().add(filterRemoveTickets, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 5, 10), 0, 0));
		// The first request from this dialog takes any performer set beforehand (FilterPanelDlg
		// sets a file performer), and later requests return the same one.
		FilterPerformer performer = FilterManager.get().getFilterPerformer(this);
		btnPreview.setVisible(filterPanel.getNature().isPreviewSupported());
		// Apply shows only when both the performer and the filter's nature support it, and
		// performOk chooses between applying and previewing by this visibility.
		btnApply.setVisible(performer.isApplySupported() && filterPanel.getNature().isApplySupported());
		btnBackTest.setVisible(false);
		// The array index becomes the grid column, so the null slot leaves column 2 without a
		// component. The first and last buttons get an outer inset of 10, for example Preview on
		// the left and Cancel on the right.
		JButton[] buttons = {btnPreview, btnApply, null, btnBackTest, btnOk, btnCancel};
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i] != null)
				buttonPanel.add(buttons[i], new GridBagConstraints(i, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.SOUTHEAST, GridBagConstraints.VERTICAL,
						InsetsFactory.get(1, i == 0 ? 10 : 1, 5, i == buttons.length - 1 ? 10 : 1), 0, 0));
		getContentPane().add(buttonPanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 5), 0, 0));
		btnPreview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performPreview();
			}
		});
		btnApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performApply();
			}
		});
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performOk(e);
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel lets the panel clean up but saves no settings.
				filterPanel.beforeDispose();
				dispose();
			}
		});
		settings.addAll(filterPanel.getControlsToRemember());
		settings.add(filterRemoveTickets);
		// Every remembered control must be registered before load, or its saved value is not
		// restored.
		settings.load();
		getRootPane().setDefaultButton(btnOk);
		afterCreateControls();
		// afterCreateControls runs before the dependencies are set.
		setComponentDependencies();
		return true;
	}

	/**
	 * Apply, Preview and OK are tied to the performer's data component when it has one (the
	 * package performer returns the TicketPackage) and to the panel's own dependencies.
	 */
	protected void setComponentDependencies() {
		ComponentDependencyManager dependencyManager = ComponentDependencyManager.get();
		DataComponent dependency = FilterManager.get().getFilterPerformer(this).getDependency();
		if (dependency != null) {
			dependencyManager.addDependency(btnApply, dependency);
			dependencyManager.addDependency(btnPreview, dependency);
			dependencyManager.addDependency(btnOk, dependency);
		}
		filterPanel.setDependency(dependencyManager, btnOk);
		filterPanel.setDependency(dependencyManager, btnApply);
		filterPanel.setDependency(dependencyManager, btnPreview);
	}

	/** Whether the panel's controls hold a valid filter. */
	protected boolean onOk() {
		return filterPanel.validateControls();
	}

	/** The panel's filter, reversed when the passing tickets are to be removed. */
	protected TicketFilter buildFilter() {
		// The panel may return no filter, so reversal is set only on a real one and a null is
		// passed on unchanged.
		TicketFilter filter = filterPanel.buildTicketFilter(true);
		if (filter != null)
			filter.setFilterReversed(filterRemoveTickets.isSelected());
		return filter;
	}

	/** Counts the tickets the filter passes, changing nothing. */
	protected void performPreview() {
		if (!onOk())
			return;
		try {
			// Runs through the performer, so it counts over whatever this dialog filters. An error
			// is logged and shown, and the dialog stays open.
			PackageActionResults results = FilterManager.get().getFilterPerformer(this).filter(buildFilter(), true);
			results.showActionResultBox(getFilterResultsMessageTemplate());
			filterPanel.afterPreview();
		} catch (ApplicationException e) {
			ErrorLogger.log(e);
			MessageBox.error(e.getMessage(), e);
		}
	}

	/** Filters the ticket package, keeping a backup; false when it failed. */
	protected boolean performApply() {
		if (!onOk())
			return false;
		// Settings are saved before filtering, so they are kept even when filtering fails.
		settings.save();
		try {
			// Filters the TicketPackage directly, whatever performer this dialog holds.
			PackageActionResults results = TicketPackage.get().filter(buildFilter(), false, new ProgressDlg());
			results.showFilterResultBox(getFilterResultsMessageTemplate());
			filterPanel.afterApply();
			return true;
		} catch (ApplicationException e) {
			ErrorLogger.log(e);
			MessageBox.error(e.getMessage(), e);
			return false;
		}
	}

	/** Applies the filter where the performer filters the package, else previews it; then closes. */
	protected void performOk(ActionEvent evt) {
		if (!onOk())
			return;
		// A failed apply keeps the dialog open. A failed preview does not, because performPreview
		// handles its own errors.
		if (btnApply.isVisible()) {
			if (!performApply())
				return;
		} else
			performPreview();
		// The preview path has not saved the settings yet, so they are saved here in both cases.
		settings.save();
		filterPanel.afterOk();
		dispose();
	}
}
