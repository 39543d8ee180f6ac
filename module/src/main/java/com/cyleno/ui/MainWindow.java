/*
 * Builds the application frame: named pages shown as tabs and a one-row status bar of four equal
 * labels. The most recently constructed window becomes the shared instance returned by get(),
 * which reset() clears again. The window also registers itself with Main as a shutdown hook.
 */
package com.cyleno.ui;

import com.cyleno.Main;
import com.cyleno.ShutdownHook;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.HashMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The older program's main window: its pages as tabs, by name, and a status bar of four fields
 * (main text, ticket count, ticket index, file name).
 */
public class MainWindow extends JFrame implements ShutdownHook {

	private static MainWindow theInstance;

	private final JTabbedPane pages = new JTabbedPane();
	private final HashMap pagesByName = new HashMap();
	private final JLabel[] statusBar = new JLabel[4];

	public MainWindow() {
		super(Main.get().getTitle());
		JPanel status = new JPanel(new GridLayout(1, statusBar.length));
		for (int i = 0; i < statusBar.length; i++) {
			// A single space gives each empty label text height, so the bar keeps its height
			// before any text is set.
			statusBar[i] = new JLabel(" ");
			status.add(statusBar[i]);
		}
		getContentPane().add(pages, BorderLayout.CENTER);
		getContentPane().add(status, BorderLayout.SOUTH);
		// Published only after the frame is fully built.
		theInstance = this;
		Main.get().register(this);
	}

	public static MainWindow get() {
		return theInstance;
	}

	public static void setWaitCursor(boolean waitCursor) {
		if (null != theInstance) {
			// A null cursor falls back to the parent's cursor, which ends the wait cursor.
			theInstance.setCursor(waitCursor ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
		}
	}

	public void addPage(PropertyPage page) {
		// A repeated name replaces the map entry but adds a second tab.
		pagesByName.put(page.getName(), page);
		pages.addTab(page.getName(), page.getComponent());
	}

	public PropertyPage getPage(String name) {
		return (PropertyPage)pagesByName.get(name);
	}

	public void setStatusBarText(short col, String text) {
		setStatusBarText(col, text, null);
	}

	public void setStatusBarText(short col, String text, String toolTip) {
		// Columns outside 0..3 are ignored; for example, col 4 changes nothing.
		if (col >= 0 && col < statusBar.length) {
			statusBar[col].setText(text);
			statusBar[col].setToolTipText(toolTip);
		}
	}

	public boolean close(boolean askForConfirmation) {
		dispose();
		return true;
	}

	public Frame getFrame() {
		return this;
	}

	public void shutdown() {
	}

	public void reset() {
		theInstance = null;
	}
}
