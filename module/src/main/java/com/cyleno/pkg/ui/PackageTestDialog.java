/*
 * A modal dialog where the user enters one set of numbers, or draws a random one, and sees the
 * money wins that set produces against the current ticket package. create() builds the components,
 * sizes and centres the window, then shows it. The Test button validates the edited ticket, runs a
 * PackageWinningsVisitor over the package under a progress dialog, and loads the visitor's results
 * into the table model. The validator and randomizer come from the lottery singleton and are
 * shared by both buttons.
 */
package com.cyleno.pkg.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.generator.TicketGeneratorFactory;
import com.cyleno.generator.TicketRandomizer;
import ver4.com.cyleno.help.Help;
import com.cyleno.pkg.PackageWinningsVisitor;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.ticket.TicketValidator;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.ui.util.TableTransferHandler;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.MoneyWinResultsTableModel;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.ui.WnTicketEdit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.TableCellEditor;

class PackageTestDialog extends JDialog implements LottoDialog {
	JButton closeButton;
	JButton testButton;
	JButton randomButton;
	JTable table;
	WnTicketEdit ticketEdit;
	MoneyWinResultsTableModel resultsModel;
	
	/**
	 * Both are built once when the dialog object is created, so they follow the winning-number
	 * setup in force at that moment.
	 */
	TicketValidator validator = Lottery.get().getWinningNumbers().createValidator();
	TicketRandomizer randomizer = TicketGeneratorFactory.get().newSingleWnTicketGenerator();

	private static String[] texts;

	static {
		// Runs once at class load; entries are looked up by position: 0 error text, 1 title, 2
		// editor column class name, 3 test label, 4 help key, 5 close label, 6 random label.
		texts = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};
	}

	// texts are stored XOR-scrambled with a repeating five-step key
	private static String decode(String encoded) {
		// Each character is XORed with a key chosen by its index mod 5, e.g. index 7 gives 7 % 5 =
		// 2 and key 90; running the result through again restores the input, and interning makes
		// equal results share one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 90;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 20;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	
	/**
	 * Owned by the main window and modal (true); no components exist until create() is called.
	 */
	public PackageTestDialog() {
		super(MainWindow.get(), Messages.getString(texts[1]), true);
	}

	/**
	 * Components must exist before pack() measures them, and centring needs the packed size;
	 * setVisible blocks here until the modal dialog is disposed.
	 */
	public void create() {
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
	
	void initComponents() {
		// Closing from the window frame disposes the dialog, the same as the Close button.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		getContentPane().setLayout(new GridBagLayout());
		
		closeButton = new JButton(Messages.getString(texts[5]));
		randomButton = new JButton(Messages.getString(texts[6]));
		
		testButton = new JButton(Messages.getString(texts[3]));
		
		ticketEdit = new WnTicketEdit();
		
		resultsModel = new MoneyWinResultsTableModel();
		table = new JTable(resultsModel);
		table.setTransferHandler(TableTransferHandler.getDefault());
		
		// For cells of the editor column class, a single click starts editing, and losing focus
		// stops any edit in progress, so a typed value is committed when the user clicks
		// elsewhere, e.g. on Test.
		final TableCellEditor editor =  table.getDefaultEditor(getEditorColumnClass());
		if (editor instanceof DefaultCellEditor) {
			((DefaultCellEditor)editor).setClickCountToStart(1);

			((DefaultCellEditor)editor).getComponent().addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
				}

				public void focusLost(FocusEvent e) {
					boolean editing = table.isEditing();
					if (editing)
						editor.stopCellEditing();
				}

			});
		}
		
		JScrollPane scrollPane = new JScrollPane(table);
		table.getTableHeader().setReorderingAllowed(false);
		// The viewport starts at the table's own preferred size rather than the scroll pane
		// default.
		scrollPane.getViewport().setPreferredSize(table.getPreferredSize());
		
		// Ticket editor spans both grid columns on top; buttons sit in column 1, the results table
		// spans both columns below them.
		getContentPane().add(ticketEdit, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, InsetsFactory.get(10, 10, 5, 10), 0, 0));

		getContentPane().add(testButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(5, 10, 1, 10), 0, 0));
		
		getContentPane().add(randomButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 10, 5, 10), 0, 0));

		getContentPane().add(scrollPane, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
			GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 10, 10), 0, 0));
		
		getContentPane().add(closeButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
			GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 10, 10, 10), 0, 0));
		
		// Empty filler in column 0 with weightx 1.0 takes all spare width, pushing the buttons to
		// the right.
		getContentPane().add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));

		
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		testButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				testPackage();
			}
		});
		
		randomButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				randomTicket();
			}
		});
		
		Help.enableHelpKey(getRootPane(), texts[4]);
		
		// Pressing Enter anywhere in the dialog runs the package test.
		getRootPane().setDefaultButton(testButton);
		
		ComponentDependencyManager.get().addDependency(testButton, ticketEdit);
	}
    
    /**
     * Loads the class named by texts[2] on first call and caches it in the static field; a missing
     * class becomes NoClassDefFoundError, and two racing first calls both store the same Class.
     */
    static Class getEditorColumnClass() {
		Class cl = editorColumnClass;
		if (cl != null)
			return cl;

		try {
			cl = Class.forName(texts[2]);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		
		editorColumnClass = cl;
		return cl;
	}


    
	static Class editorColumnClass;

	
	/**
	 * An invalid ticket shows the validator's message and returns before the package is read; the
	 * table is replaced only when the visit succeeds, so after an ApplicationException the
	 * previous results stay on screen.
	 */
	protected void testPackage() {
		WnTicket t = ticketEdit.getTicket();
		if (!validator.userValidate(t)) {
			MessageBox.message(validator.getErrorMessage());
			return;
		}
		
		PackageWinningsVisitor visitor = new PackageWinningsVisitor(t);
		
		try {
			TicketPackage.get().visit(visitor, null, new ProgressDlg());
			resultsModel.setWinResults(visitor.getWinResults());
		}
		catch (ApplicationException e) {
			ErrorLogger.log(e);
			MessageBox.error(Messages.getString(texts[0]), e);
		}
	}
    
    /**
     * A fresh ticket from the winning-number setup is filled randomly and sorted before the editor
     * receives it.
     */
    protected void randomTicket() {
		WnTicket t = Lottery.get().getWinningNumbers().createTicket();
		randomizer.makeRandom(t);
		t.sort();
		
		ticketEdit.setTicket(t);
    }
}
