/*
 * Shows a non-modal dialog that runs each stats module against one ticket and shows each result in
 * a row of labels. The constructor registers the dialog as a listener on the module list, so
 * propertyChange can rebuild the rows and re-show the current ticket. showTicket sets row text and
 * tooltips right away and restarts a background executor. The executor later calls colorsAreReady,
 * which applies the tooltips and background colours. setVisible places the dialog next to the
 * invoker's component the first time it appears, and removeNotify asks the executor to stop.
 */
package com.cyleno.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.stats.StatsManager;
import com.cyleno.stats.TicketStatsModuleList;
import com.cyleno.stats.WnStatsModule;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.util.ModuleWithOptions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This class displays the stats for one ticket.
 */
class TicketStatsDialog extends JDialog implements PropertyChangeListener, BackgroundFilters.Consumer {
	/**
	 * Its component anchors the first placement and gets focus back on show; it is told of every
	 * show and hide.
	 */
	private TicketStatsDisplayer.Invoker invoker;
	private TicketStatsModuleList moduleList;
	private WnStatsModule[] modules;
	private JLabel[] labels;
	private JPanel statsPanel;
	private Ticket ticket;
	private List wnTickets;
	
	/**
	 * Buffers sized once from the lottery's counts; each showTicket call refills them from the
	 * ticket, and each module's update reads them.
	 */
	private int[] numbers, bonuses;
	/**
	 * Cleared on the first show, so the dialog is packed and placed once and later user moves are
	 * kept.
	 */
	private boolean needsPositioning = true;

	/**
	 * Created with this dialog as its consumer, so finished background work comes back through
	 * colorsAreReady.
	 */
	private BackgroundFilters.Executor executor;

    /**
     * Creates a new instance of the dialog.
     */
	TicketStatsDialog(TicketStatsDisplayer.Invoker inv) {
		// The false argument makes the dialog non-modal, so the main window stays usable while it
		// is open.
		super(MainWindow.get(), Messages.getString(strings[2]), false);
		invoker = inv;
		moduleList = StatsManager.get().getTicketModulesList();
		moduleList.addPropertyChangeListener(this);
		modules = moduleList.getModules();

		numbers = new int[Lottery.get().getTicketNumberCount()];
		bonuses = new int[Lottery.get().getBonusNumberCount()];
		
		setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
		// buildControls creates statsPanel and labels, which showTicket and colorsAreReady index,
		// so it must run before pack and before any ticket is shown.
		JPanel panel = buildControls();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, strings[5]);
		pack();
		wnTickets = moduleList.getWnTickets();

		executor = BackgroundFilters.getPackageInstance().getExecutor(this);
	}
	
	/**
	 * Causes this dialog to display stats for the specified ticket.
	 */
	void showTicket(Ticket ticket) {
		// Restarted on every call, including the null case, before any label changes.
		executor.restart();
		this.ticket = ticket;
		// A null ticket puts a placeholder text in every row and resets colours and tooltips to
		// null.
		if (ticket == null) {
			setTitle(Messages.getString(strings[2]));
			for (int i = 0; i < labels.length; i++) {
				labels[i].setText(Messages.getString(strings[0]));
				labels[i].setForeground(null);
				labels[i].setBackground(null);
				labels[i].setToolTipText(null);
			}
			return;
		}
		if (ticket.hasMaskedNumbers()) {
			setTitle(ticket.toString() + strings[1]);
		} else {
			setTitle(ticket.toString());
		}

		ticket.getNumbers(numbers);
		ticket.getBonuses(bonuses);

		List tested;
		
		// The list holds the ticket first, then every entry of wnTickets; capacity size + 1 fits
		// exactly that, and index 0 is used for every per-row call below.
		tested = new ArrayList(wnTickets.size() + 1);
		tested.add(ticket);
		tested.addAll(wnTickets);

		for (int i = 0; i < modules.length; i++) {
			WnStatsModule module = modules[i];
			module.start(tested, 1);
			module.update(numbers, bonuses, 0);
			Comparable returned = module.getValue(0);
			// The value's string form is trimmed before display; a null value from a module would
			// throw here.
			labels[i].setText(returned.toString().trim());
			labels[i].setToolTipText(module.getTooltip(0));
			executor.getBackgroundColor(0, module); // result unused here; colors are applied in colorsAreReady()
		}
	}

    /**
     * Builds up the GUI.
     */
	protected JPanel buildControls() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		// Kept as a field so rebuildLabels can empty and refill it when the module list changes.
		statsPanel = new JPanel(new GridBagLayout());
		rebuildLabels();
		
        JScrollPane scrollPane = new JScrollPane(statsPanel);

        // The viewport is at most 300 pixels high and at least 300 pixels wide.
        Dimension size = statsPanel.getPreferredSize();
        // For example, a preferred size of 250 by 500 gives a 300 by 300 viewport, and the
        // vertical scroll bar appears.
        if (size.height > 300) {
        	size.height = 300;
        } 
        if (size.width < 300) {
        	size.width = 300;
        }
		scrollPane.getViewport().setPreferredSize(size);
        // Rows are never scrolled sideways, so only the vertical bar can appear.
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

		// Weights of 1.0 and BOTH fill give the scroll pane all spare space; the button row has y
		// weight 0 and sits at the lower right with a 5 pixel gap above.
		panel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, InsetsFactory.emptyInsets(), 0, 0));
		JButton config = new JButton(Messages.getString(strings[3]));
		panel.add(config, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, InsetsFactory.get(5, 0, 0, 0), 0, 0));
		config.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				customizeModules();
			}
		});
		
		return panel;
	}

    /**
     * Activates the customize modules dialog.
     */
	private void customizeModules() {
		moduleList.customize();
	}
	
	/**
	 * Recreates the individual rows of stats, removing all rows and creating
	 * new ones.
	 */
	private void rebuildLabels() {
		// Old rows are removed first and labels is replaced by a new array, so any earlier label
		// references go stale.
		statsPanel.removeAll();
		List modules = moduleList.getVisibleModules();
		labels = new JLabel[modules.size()];
		for (int i = 0; i < modules.size(); i++) {
			ModuleWithOptions mwo = (ModuleWithOptions) modules.get(i);
			labels[i] = new JLabel();
            // JLabel is not opaque by default, and without this the background set in
            // colorsAreReady would not be painted.
            labels[i].setOpaque(true);
			// Row i holds the module's display name, right-aligned in column 0, and its value
			// label in column 1.
			statsPanel.add(new JLabel(mwo.getDisplayName() + ':'), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(1, 5, 1, 1), 0, 0));
			statsPanel.add(labels[i], new GridBagConstraints(1, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 1, 1, 5), 0, 0));
		}
	}
	
	/**
	 * super runs first so the dialog exists; on the first show it is packed and moved by the size
	 * difference. For example, an invoker of 200 by 100 and a dialog of 150 by 80 shift the point
	 * 50 right and 20 down before screen conversion.
	 */
	public void setVisible(boolean vis) {
		super.setVisible(vis);
		if (vis) {
			if (needsPositioning) {
				needsPositioning = false;
				pack();
				Rectangle rect = invoker.getInvokerComponent().getBounds();
				Point location = rect.getLocation();
				location.x += rect.width - getWidth();
				location.y += rect.height - getHeight();
				SwingUtilities.convertPointToScreen(location, invoker.getInvokerComponent());
				
				setLocation(location);
			}
			invoker.getInvokerComponent().requestFocus();
		}
		// Called on both show and hide.
		invoker.visibilityChanged();
	}

	public void removeNotify() {
		super.removeNotify();
		// The null check covers a call made before the constructor has assigned the executor.
		if (executor != null) {
			executor.requestStop();
		}
	}

    /**
     * Invoked when the stats module list changes.
     */
	public void propertyChange(PropertyChangeEvent event) {
        // Order matters: refresh the data, rebuild the rows, pack to the new size, then re-show
        // the current ticket, which may be null.
        wnTickets = moduleList.getWnTickets();
        modules = moduleList.getModules();
        rebuildLabels();
        pack();
        showTicket(ticket);
	}

	/**
	 * Applies the executor's tooltip and background for index 0 to each row; the foreground comes
	 * from a look-and-feel key in the string table.
	 */
	public void colorsAreReady() {
		for (int i = 0; i < modules.length; i++) {
			WnStatsModule module = modules[i];
            labels[i].setToolTipText(executor.getTooltip(0, module));
            labels[i].setBackground(executor.getBackgroundColor(0, module));
            labels[i].setForeground(UIManager.getColor(strings[4]));
        }
	}

/**
 * Filled once by the static block below; indexes 0 to 5 serve as message keys, a title suffix, a
 * layout constraint and a UIManager key.
 */
private static String[] strings;
static {
	String[] ss = new String[6];
	// Each entry's characters are XOR-ed with this key, reused every five characters; for example,
	// the character at index 7 uses key[2].
	int[] key = {90, 15, 79, 1, 95};
	{
		char[] chs = "".toCharArray();
		for (int i = 0, stop = chs.length; i < stop; i++) {
			chs[i] = (char)(chs[i] ^ key[i % 5]);
		}
		ss[0] = new String(chs).intern();
	}
	{
		char[] chs = "".toCharArray();
		for (int i = 0, stop = chs.length; i < stop; i++) {
			chs[i] = (char)(chs[i] ^ key[i % 5]);
		}
		ss[1] = new String(chs).intern();
	}
	{
		char[] chs = "".toCharArray();
		for (int i = 0, stop = chs.length; i < stop; i++) {
			chs[i] = (char)(chs[i] ^ key[i % 5]);
		}
		ss[2] = new String(chs).intern();
	}
	{
		char[] chs = "".toCharArray();
		for (int i = 0, stop = chs.length; i < stop; i++) {
			chs[i] = (char)(chs[i] ^ key[i % 5]);
		}
		ss[3] = new String(chs).intern();
	}
	{
		char[] chs = "".toCharArray();
		for (int i = 0, stop = chs.length; i < stop; i++) {
			chs[i] = (char)(chs[i] ^ key[i % 5]);
		}
		ss[4] = new String(chs).intern();
	}
	{
		char[] chs = "".toCharArray();
		for (int i = 0, stop = chs.length; i < stop; i++) {
			chs[i] = (char)(chs[i] ^ key[i % 5]);
		}
		ss[5] = new String(chs).intern();
	}
	strings = ss;
}
}
