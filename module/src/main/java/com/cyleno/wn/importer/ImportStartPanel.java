/*
 * Serves as the first wizard page of the draws import. It collects the raw text and the field
 * separators and hands both to a WnDataImporter that the page owns. The user can type or paste
 * into the text area or load a file into it. getNext feeds the importer the current separators and
 * text, then opens an ImportFieldsPanel on that same importer.
 */
package com.cyleno.wn.importer;

import com.cyleno.Messages;
import com.cyleno.wizard.WizardPanel;
import ver4.com.cyleno.util.ErrorLogger;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The first page of the draws import: the text to import (pasted, or read from a file) and the
 * characters that separate its fields.
 */
class ImportStartPanel extends WizardPanel {
	/**
	 * One importer lives for the whole page, and every later page receives this same instance from
	 * getNext.
	 */
	private final WnDataImporter importer = new WnDataImporter();
	private JTextArea textArea;
	private JTextField separatorsField;

	ImportStartPanel() {
		setNoteLabelText(Messages.getString("ImportStartPanel.note"));
	}

	public boolean isLast() {
		return false;
	}

	public boolean canDoNext() {
		// Trimming keeps Next disabled for text that is only whitespace; textArea exists only
		// after createControls has run.
		return textArea.getText().trim().length() > 0;
	}

	public WizardPanel getNext() {
		importer.setSeparators(separatorsField.getText());
		importer.setTextToImport(textArea.getText());
		return new ImportFieldsPanel(importer);
	}

	protected void createControls() {
		textArea = new JTextArea(15, 50);
		// The default separators are space, tab, comma and semicolon.
		separatorsField = new JTextField(" \t,;", 8);
		JButton fileButton = new JButton(Messages.getString("ImportStartPanel.file"));
		fileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(ImportStartPanel.this)) {
					try {
						// The whole file replaces the text area contents; the bytes are decoded
						// with the platform's default charset.
						textArea.setText(new String(Files.readAllBytes(chooser.getSelectedFile().toPath())));
					} catch (IOException ex) {
						// If the read fails, the error is logged and the text area keeps its
						// previous contents.
						ErrorLogger.log(ex);
					}
				}
			}
		});
		Insets insets = new Insets(4, 4, 4, 4);
		// The text area spans all three columns and takes all extra space, and row 1 holds the
		// separators label, the separators field and the file button.
		add(new JScrollPane(textArea), new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0));
		add(new JLabel(Messages.getString("ImportStartPanel.separators")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		add(separatorsField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		add(fileButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
	}

	protected void onDisplay() {
	}

	protected String getHelpId() {
		return null;
	}
}
