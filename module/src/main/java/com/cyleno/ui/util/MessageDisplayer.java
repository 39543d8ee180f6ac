package com.cyleno.ui.util;

import com.cyleno.Messages;
import com.cyleno.ui.MainWindow;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Shows the program's notices one at a time in a dialog that pages through them
 * (MessageDisplayer$0..$4 are its listeners and text pane).
 */
public class MessageDisplayer {

	private static MessageDisplayer theInstance;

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
		SwingUtilities.invokeLater(this::show);
	}

	private void show() {
		if (null == dialog || !dialog.isDisplayable()) {
			dialog = new MessageDialog();
		}
		dialog.showMessage(messages.size() - 1);
		dialog.setVisible(true);
	}

	class MessageDialog extends JDialog {

		int currentIndex;
		private final MessageDisplayer$4 text = new MessageDisplayer$4(this);
		private final JButton btnPrev = new JButton(Messages.getString("MessageDisplayer.Previous"));
		private final JButton btnNext = new JButton(Messages.getString("MessageDisplayer.Next"));

		MessageDialog() {
			super(MainWindow.get(), Messages.getString("MessageDisplayer.Title"), false);
			text.setEditable(false);
			text.setContentType("text/html");
			btnPrev.addActionListener(new MessageDisplayer$0(this));
			btnNext.addActionListener(new MessageDisplayer$1(this));
			JButton btnClose = new JButton(Messages.getString("MessageDisplayer.Close"));
			btnClose.addActionListener(new MessageDisplayer$2(this));
			JPanel buttons = new JPanel(new FlowLayout());
			buttons.add(btnPrev);
			buttons.add(btnNext);
			buttons.add(btnClose);
			JScrollPane scroll = new JScrollPane(text);
			scroll.setPreferredSize(new Dimension(400, 250));
			getContentPane().add(scroll, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(getOwner());
		}

		void showMessage(int index) {
			synchronized (messages) {
				if (index < 0 || index >= messages.size()) {
					return;
				}
				currentIndex = index;
				text.setText((String)messages.get(index));
				btnPrev.setEnabled(index > 0);
				btnNext.setEnabled(index < messages.size() - 1);
			}
		}
	}
}
