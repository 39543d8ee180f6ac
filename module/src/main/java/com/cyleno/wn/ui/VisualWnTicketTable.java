/*
 * Shows winning-number tickets in a Swing table built on VisualTicketTable. init sets up selection
 * and header listeners, then installs the highlighter through switchInstance. It then builds one
 * VisualTicketTableCellRenderer, which draws every header and all columns except the first and
 * last. The last column gets a right-aligned plain renderer, and resizeColumns pins each width.
 * Selecting a row sends that row's ticket out as a ticket-changed event. A checkbox in the options
 * menu turns auto-highlight on or off; while it is on, every tableChanged highlights the numbers
 * of the latest tickets from WinningNumbers again.
 */
package com.cyleno.wn.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.pkg.ui.VisualTicketTable;
import com.cyleno.ui.NumberHighlighter;
import com.cyleno.ui.panel.HighlightPanel;
import com.cyleno.ui.util.VisualNumberLayoutManager;
import com.cyleno.ui.util.VisualTicketTableCellRenderer;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnTicket;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class VisualWnTicketTable extends VisualTicketTable implements ActionListener {
	/**
	 * When true, tableChanged re-highlights the latest tickets; it changes only through
	 * setAutoHighlight, so turning it on highlights at once.
	 */
	private boolean autoHighlight = false;
	/**
	 * Null until init builds it, which is why switchInstance checks it before handing over a new
	 * highlighter.
	 */
	private VisualTicketTableCellRenderer cellRenderer2;
	
	public VisualWnTicketTable(VisualWnTicketTableModel model, HighlightPanel panel) {
		super(model, panel);
	}
	
	public NumberHighlighter getNumberHighlighter() {
		return highlighter;
	}

	protected void init() {
		setColumnSelectionAllowed(false);
		setCellSelectionEnabled(false);
		setRowSelectionAllowed(true);
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		getTableHeader().setResizingAllowed(false);
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().addMouseMotionListener(this);
		getTableHeader().addMouseListener(this);

		// Must run before cellRenderer2 is built, because the renderer takes the highlighter in
		// its constructor; cellRenderer2 is still null here, so switchInstance skips its own
		// renderer update.
		switchInstance();
		addMouseListener(this);

		numberLayout = new VisualNumberLayoutManager();
		((VisualWnTicketTableModel)getModel()).setNumberLayoutManager(numberLayout);
		cellRenderer2 = new VisualTicketTableCellRenderer(highlighter, numberLayout, true);
		TableColumnModel model = getColumnModel();
		for (int i = 0; i < model.getColumnCount(); i++) {
			TableColumn column = model.getColumn(i);
			column.setHeaderRenderer(cellRenderer2);
			column.setResizable(false);
			// Column 0 keeps the default cell renderer; with 8 columns, columns 1 to 6 share
			// cellRenderer2 and column 7 gets the right-aligned renderer, whose tooltip text is
			// looked up through Messages.
			if ((i > 0 && i < model.getColumnCount() - 1)) {
							column.setCellRenderer(cellRenderer2);
			} if ((i == model.getColumnCount() - 1)) {
				DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
				renderer.setToolTipText(Messages.getString(strings[4]));
				renderer.setHorizontalAlignment(JLabel.RIGHT);
				column.setCellRenderer(renderer);
			}
		}
		// The font size tracks the renderer's height plus one point, so the text matches the drawn
		// number cells.
		setFont(new Font(strings[5], Font.PLAIN, cellRenderer2.getHeight()+1));
		resizeColumns();
	}
	
	/**
	 * Gives every column a fixed width: the first column and the last
	 * (narrow) column have their own widths, all others share one width.
	 */
	protected void resizeColumns() {
		// Auto-resize is off and min equals max, so each width set below holds even when the
		// viewport changes.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		Lottery prop = Lottery.get();
		TableColumnModel model = getColumnModel();
	    int minWidth = prop.getInt(strings[3]);
	    int firstColumnWidth = prop.getInt(strings[2]);
	    for (int i=0; i< model.getColumnCount(); i++) {
	      TableColumn column = model.getColumn(i);
	      int width = minWidth;
	      // The last-column test comes before the first-column test, so a table with a single
	      // column gives it 20 pixels.
	      if (i == model.getColumnCount() - 1)
	    	  width = 20;
	      else if (i == 0)
	    	  width = firstColumnWidth;
	      column.setWidth(width);
	      column.setMinWidth(width);
	      column.setMaxWidth(width);
	    }
	    // Row height comes from the Lottery properties, read under the key in strings[1].
	    setRowHeight(prop.getInt(strings[1]));
	}

	protected void onValueChange(ListSelectionEvent e) {
		try {
			// Sends the ticket at the selected row to the listeners; an ApplicationException is
			// logged, not thrown on to the selection machinery.
			fireTicketChangedEvent(((VisualWnTicketTableModel)getModel()).getTicket(getSelectedRow()));
		} catch (ApplicationException ex) {
			ErrorLogger.log(ex);
		}
	}
	
	protected void customizeOptionsMenu(JPopupMenu menu) {
		if (getModel() instanceof VisualWnTicketTableModel) {
			menu.addSeparator();
			// The checkbox shows the state at the moment the menu is built, and its clicks come
			// back to actionPerformed.
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(Messages.getString(strings[0]));
			item.setSelected(isAutoHighlight());
			item.addActionListener(this);	
			menu.add(item);	
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Flips the stored flag rather than reading the checkbox, so the two stay in step only
		// while every click goes through here.
		boolean autoHighlight = isAutoHighlight();
		setAutoHighlight(!autoHighlight);
	}

	public boolean isAutoHighlight() {
		return autoHighlight;
	}

	public void setAutoHighlight(boolean autoHighlight) {
		boolean highlight = autoHighlight;
		// Setting the current value does nothing; turning it off leaves the highlights already
		// shown in place.
		if (highlight != this.autoHighlight) {
			if (highlight) {
				// The highlighting runs before the field is set, so the numbers are shown even
				// though tableChanged will not re-apply them until the flag is true.
				highlightLatestTickets();
			}
			this.autoHighlight = autoHighlight;			
		}
	}
	
	private void highlightLatestTickets() {
		WinningNumbers wn = Lottery.get().getWinningNumbers();
		List latestTickets = wn.getLatestTickets();
		// The array holds every latest ticket's numbers end to end: 2 tickets of 6 numbers give 12
		// slots, ticket 0 in 0–5 and ticket 1 in 6–11; repeated numbers are passed on as they are.
		int tempNumbers[] = new int[latestTickets.size() * wn.getTicketNumberCount()];
		int index = 0;
        for (Iterator it = latestTickets.iterator(); it.hasNext();) {
            WnTicket ticket = (WnTicket) it.next();
            for (int i = 0; i < ticket.getTicketNumberCount(); i++)
                tempNumbers[index++] = ticket.getNumberAt(i);
        }
		getNumberHighlighter().highlightNumbers(tempNumbers);
	}

	public void tableChanged(TableModelEvent e) {
		// The superclass handles the change first, then the highlights are rebuilt from the
		// winning numbers as they are now.
		super.tableChanged(e);
		if (autoHighlight) {
			highlightLatestTickets();			
		}
	}
	
	/**
	 * Replaces the highlighter with the shared default one or with a private
	 * one, and moves the listener, model and renderer over to it.
	 */
	public void switchInstance() {
		// Detaches from the old highlighter so it stops notifying this table after the swap.
		if (highlighter != null)
			highlighter.removeListener(this);
		// The synchronized mode shares the default highlighter with other views; otherwise a
		// private one sized by the lottery's maximum number is made.
		if (isNumberHighlightSynchronized()) {
			highlighter = NumberHighlighter.getDefault();
		} else {
			highlighter = new NumberHighlighter(Lottery.get().getMaxNumber());
		}
		((VisualWnTicketTableModel)getModel()).setNumberHighlighter(highlighter);
		if (cellRenderer2 != null) {
			cellRenderer2.setNumberHighlighter(highlighter);
		}
		highlighter.addListener(this);
	}
	
	/**
	 * Entries are read by index: 0 is the menu label key, 1 the row height key, 2 the first column
	 * width key, 3 the other column width key, 4 the tooltip key and 5 the font name.
	 */
	private static String[] strings = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
	};

	/** Reverses the XOR mask applied to the string constants. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 63;
				break;
			case 1:
				mask = 7;
				break;
			case 2:
				mask = 76;
				break;
			case 3:
				mask = 60;
				break;
			default:
				mask = 97;
				break;
			}
			// XOR is its own inverse, so the same mask at the same position restores each char.
			chars[i] = (char) (chars[i] ^ mask);
		}
		// intern returns the canonical instance, so equal constants share one String.
		return new String(chars).intern();
	}

}
