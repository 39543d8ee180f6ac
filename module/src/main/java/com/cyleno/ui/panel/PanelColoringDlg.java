/*
 * Builds a modal dialog with one button per color of the shared NumberColorer, each button painted
 * in its color. Picking a new color in a chooser writes it straight into the colorer and repaints
 * every button. When a panel is given, a check box switches that panel's number coloring on and
 * off. A defaults button resets the colorer, and a close button disposes the dialog. The
 * constructor only keeps the panel, so nothing is built or shown until create() runs.
 */
package com.cyleno.ui.panel;

import com.cyleno.Messages;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.NumberColorer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Edits the colors that numbers get by how often they occur in the selected draws, and whether the
 * number panel shows them.
 */
public class PanelColoringDlg extends JDialog implements LottoDialog {
    private final Panel panel;
    /**
     * The colorer is shared, and every change made here goes into it at once; the dialog keeps no
     * copy to fall back to.
     */
    private final NumberColorer colorer = NumberColorer.get();
    /**
     * The number of buttons is fixed when the dialog is constructed, from the colorer's count at
     * that time.
     */
    private final JButton[] colorButtons = new JButton[colorer.getColorCount()];

    public PanelColoringDlg(Panel panel) {
        super(MainWindow.get(), Messages.getString("PanelColoringDlg.title"), true);
        this.panel = panel;
    }

    public void create() {
        JPanel colors = new JPanel(new GridLayout(0, 2, 4, 4));
        for (int i = 0; i < colorButtons.length; i++) {
            // The listener needs its own final copy of the loop variable, because i keeps changing
            // after the listener is made.
            final int index = i;
            colorButtons[i] = new JButton(String.valueOf(i + 1));
            colorButtons[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    java.awt.Color c = JColorChooser.showDialog(PanelColoringDlg.this, colorButtons[index].getText(), colorer.getColor(index));
                    // A null color means the chooser was cancelled, so the colorer is left as it
                    // was.
                    if (null != c) {
                        colorer.setColor(index, c);
                        showColors();
                    }
                }
            });
            colors.add(colorButtons[i]);
        }
        showColors();
        JPanel bottom = new JPanel();
        // Without a panel there is no check box, and the bottom row holds only the defaults and
        // close buttons.
        if (null != panel) {
            final JCheckBox showBox = new JCheckBox(Messages.getString("PanelColoringDlg.show"), panel.showingNumberColors());
            showBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    panel.setShowNumberColors(showBox.isSelected());
                }
            });
            bottom.add(showBox);
        }
        JButton defaults = new JButton(Messages.getString("PanelColoringDlg.defaults"));
        defaults.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                colorer.useDefaultColors();
                showColors();
            }
        });
        JButton close = new JButton(Messages.getString("PanelColoringDlg.close"));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        bottom.add(defaults);
        bottom.add(close);
        getContentPane().add(colors, BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getOwner());
        // The dialog is modal, so this call blocks until close disposes the dialog; create()
        // returns only then.
        setVisible(true);
    }

    /**
     * Repaints all buttons from the colorer. It is needed after each single change and after a
     * reset to defaults.
     */
    private void showColors() {
        for (int i = 0; i < colorButtons.length; i++) {
            colorButtons[i].setBackground(colorer.getColor(i));
        }
    }
}
