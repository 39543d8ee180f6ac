/*
 * Runs a modal wizard over the main window, one WizardPanel at a time. create() builds the note
 * label and the Back, Next/Finish and Cancel buttons, then shows the first page. Next asks the
 * current page whether it may continue and which page follows, pushing the current page on a stack
 * that Back pops. Each change goes through show(), which swaps the centre page and refreshes
 * label, buttons and help key.
 */
package com.cyleno.wizard;

import com.cyleno.Messages;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import ver4.com.cyleno.help.Help;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the pages of a wizard one after the other: Next asks the page for the following one, Finish
 * (on the last page) lets the last page do its work and closes the dialog.
 */
public class WizardDialog extends JDialog implements LottoDialog {
    /**
     * Pages left by Next, newest on top; Back is enabled only while this holds an entry, so its
     * pop always finds one.
     */
    private final Stack previous = new Stack();
    private final JLabel noteLabel = new JLabel();
    private final JButton backButton = new JButton(Messages.getString("WizardDialog.back"));
    private final JButton nextButton = new JButton();
    private WizardPanel current;

    public WizardDialog(String title, WizardPanel first) {
        super(MainWindow.get(), title, true);
        current = first;
    }

    public void create() {
        JButton cancelButton = new JButton(Messages.getString("WizardDialog.cancel"));
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                show((WizardPanel) previous.pop());
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                next();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(cancelButton);
        noteLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(noteLabel, BorderLayout.NORTH);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        show(current);
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    void next() {
        if (!current.canDoNext()) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        WizardPanel next = current.getNext();
        // On the last page, or when a page offers no successor, Next acts as Finish and closes the
        // dialog after getNext has been called.
        if (current.isLast() || null == next) {
            dispose();
            return;
        }
        // Pushed before show so that show enables Back.
        previous.push(current);
        show(next);
    }

    private void show(WizardPanel panel) {
        // Removes the old page before current changes; on the first call from create that page is
        // not yet added, and the removal does nothing.
        getContentPane().remove(current);
        current = panel;
        panel.display();
        getContentPane().add(panel, BorderLayout.CENTER);
        noteLabel.setText(panel.getNoteLabelText());
        backButton.setEnabled(!previous.isEmpty());
        nextButton.setText(Messages.getString(panel.isLast() ? "WizardDialog.finish" : "WizardDialog.next"));
        if (null != panel.getHelpId()) {
            Help.enableHelpKey(getRootPane(), panel.getHelpId());
        }
        pack();
        repaint();
    }
}
