/*
 * A modal dialog shows a masked-numbers list and, through its buttons, either rewrites the tickets
 * of the current package with a modifier built from the list's ticket or filters the package with
 * a matching filter. The constructor only sets owner, title and modality; create builds the
 * buttons and content, then blocks in setVisible until the dialog is disposed.
 */
package com.cyleno.maskednumbers;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Chooses the masked positions of a ticket, then masks the same positions in every ticket of the
 * package, or keeps only the package's tickets masked at those positions.
 */
class MaskedNumbersDialog extends JDialog implements LottoDialog
{
	private final MaskedNumbersList list= new MaskedNumbersList();

	MaskedNumbersDialog()
	{
		super(MainWindow.get(), Messages.getString("MaskedNumbersDialog.title"), true);
	}

	public void create()
	{
		JButton maskButton= new JButton(Messages.getString("MaskedNumbersDialog.mask"));
		maskButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				apply(true);
			}
		});
		JButton filterButton= new JButton(Messages.getString("MaskedNumbersDialog.filter"));
		filterButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				apply(false);
			}
		});
		JButton cancelButton= new JButton(Messages.getString("MaskedNumbersDialog.cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel buttons= new JPanel();
		buttons.add(maskButton);
		buttons.add(filterButton);
		buttons.add(cancelButton);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	void apply(boolean mask)
	{
		// The dialog is disposed first, so it is gone while the package work and its progress
		// dialog run; the list's ticket is still read after disposal.
		dispose();
		try
		{
			if (mask)
				TicketPackage.get().modify(new MaskedNumbersModifier(list.getTicket()), null, new ProgressDlg());
			else
				TicketPackage.get().filter(new MaskedNumbersFilter(list.getTicket()), true, new ProgressDlg());
		}
		catch (ApplicationException e)
		{
			ErrorLogger.log(e);
			// A failure is both logged and reported to the user; the dialog is already closed and
			// is not reopened.
			MessageBox.error(Messages.getString("MaskedNumbersDialog.error"), e);
		}
	}
}
