/*
 * Collects notices from any thread into a shared list and shows them in one non-modal dialog over
 * the main window, with Previous and Next buttons to page through them. add stores the text under
 * the list's lock and schedules show on the event thread. show reuses the dialog while it is still
 * displayable and jumps to the newest message. The dialog and its listeners read that same list.
 */
package com.cyleno.ui.util;

import com.cyleno.Messages;
import com.cyleno.ui.MainWindow;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Shows the program's notices one at a time in a dialog that pages through them
 * (PreviousListener, NextListener, CloseListener and MessageTextPane are its listeners and text pane).
 */
public class MessageDisplayer {

	/**
	 * Created lazily by the synchronized get, so the whole program shares one instance.
	 */
	private static MessageDisplayer theInstance;

	/**
	 * Raw list of String texts, guarded by its own monitor because add may run off the event
	 * thread.
	 */
	private final ArrayList messages = new ArrayList();
	private MessageDialog dialog;

	public static synchronized MessageDisplayer get() {
		if (null == theInstance) {
			theInstance = new MessageDisplayer();
		}
		return theInstance;
	}

	public void add(CharSequence message) {
		synchronized (messages) {
			messages.add(message.toString());
		}
		// show is queued rather than called directly, so the dialog is built and updated on the
		// event thread; each add queues one show.
		SwingUtilities.invokeLater(this::show);
	}

	private void show() {
		// After Close disposes the dialog it is no longer displayable, so the next show builds a
		// new one; earlier messages stay in the list and can still be paged.
		if (null == dialog || !dialog.isDisplayable()) {
			dialog = new MessageDialog();
		}
		// Jumps to the newest message: with 3 messages stored it shows index 2, which disables
		// Next.
		dialog.showMessage(messages.size() - 1);
		dialog.setVisible(true);
	}

	class MessageDialog extends JDialog {

		int currentIndex;
		private final MessageTextPane text = new MessageTextPane(this);
		private final JButton btnPrev = new JButton(Messages.getString("MessageDisplayer.Previous"));
		private final JButton btnNext = new JButton(Messages.getString("MessageDisplayer.Next"));

		MessageDialog() {
			// Non-modal, so showing it does not block the event thread and later adds can update
			// it.
			super(MainWindow.get(), Messages.getString("MessageDisplayer.Title"), false);
			text.setEditable(false);
			text.setContentType("text/html");
			btnPrev.addActionListener(new PreviousListener(this));
			btnNext.addActionListener(new NextListener(this));
			JButton btnClose = new JButton(Messages.getString("MessageDisplayer.Close"));
			btnClose.addActionListener(new CloseListener(this));
			JPanel buttons = new JPanel(new FlowLayout());
			buttons.add(btnPrev);
			buttons.add(btnNext);
			buttons.add(btnClose);
			JScrollPane scroll = new JScrollPane(text);
			scroll.setPreferredSize(new Dimension(400, 250));
			getContentPane().add(scroll, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
			// Runs after pack, so centering uses the dialog's final size.
			setLocationRelativeTo(getOwner());
		}

		void showMessage(int index) {
			synchronized (messages) {
				// Out-of-range requests, such as Previous at index 0, leave the current message
				// unchanged.
				if (index < 0 || index >= messages.size()) {
					return;
				}
				currentIndex = index;
				text.setText((String)messages.get(index));
				// The buttons are enabled from the list size at this moment; a message added later
				// re-enables Next on the next showMessage.
				btnPrev.setEnabled(index > 0);
				btnNext.setEnabled(index < messages.size() - 1);
			}
		}
	}

	/**
	 * Shows the previous message.
	 */
	static class PreviousListener implements ActionListener {
		final MessageDisplayer.MessageDialog dialog;

		PreviousListener(MessageDisplayer.MessageDialog dialog)
		{
			this.dialog = dialog;
		}

		public void actionPerformed(ActionEvent e) {
			dialog.showMessage(dialog.currentIndex - 1);
		}
	}

	/**
	 * Shows the next message.
	 */
	static class NextListener implements ActionListener {
		final MessageDisplayer.MessageDialog dialog;

		NextListener(MessageDisplayer.MessageDialog dialog)
		{
			this.dialog = dialog;
		}

		public void actionPerformed(ActionEvent e) {
			dialog.showMessage(dialog.currentIndex + 1);
		}
	}

	/**
	 * Closes the dialog.
	 */
	static class CloseListener implements ActionListener {
		final MessageDisplayer.MessageDialog dialog;

		CloseListener(MessageDisplayer.MessageDialog dialog)
		{
			this.dialog = dialog;
		}

		public void actionPerformed(ActionEvent e) {
			// Disposing frees the window; MessageDisplayer.show then sees it is no longer
			// displayable and builds a new dialog.
			dialog.dispose();
		}
	}

	/**
	 * The dialog's text pane; wraps its lines to the visible width.
	 */
	static class MessageTextPane extends JEditorPane {
		final MessageDisplayer.MessageDialog dialog;

		MessageTextPane(MessageDisplayer.MessageDialog dialog)
		{
			this.dialog = dialog;
		}

		/**
		 * Returning true makes the pane as wide as the scroll viewport, so HTML text wraps instead
		 * of scrolling sideways.
		 */
		public boolean getScrollableTracksViewportWidth() { return true; }
	}
}
