/*
 * Wizard step for a lottery's descriptive data: name, description, country, web address and
 * author, held in the DescriptionData of the shared LotteryData. Each text edit and each country
 * selection fires a wizard change, so isInputValid is checked again. Insertions, removals and
 * country changes also refresh the hint line through showHints. The description area shows a
 * localized placeholder that is cleared on focus and restored when left blank; validation and
 * hints both treat the placeholder as no description. New lotteries start with the placeholder,
 * the default locale's country and the system user name as author; later visits and editors load
 * the stored values, and storeSettings writes them back trimmed.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.newlottery.DescriptionData;
import com.cyleno.newlottery.LotteryData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class DescriptionPanel extends AbstractPanel {

	/**
	 * Resolved once, when the class loads, and shared by every instance; focus handling and
	 * validation compare against this exact text.
	 */
	private static final String defaultDescription = NbBundle.getMessage(DescriptionPanel.class, "Hint_EnterDescription");
	
	public DescriptionPanel(LotteryData config, boolean isEditor, HelpCtx helpCtx) {
		super(config, isEditor, helpCtx);
		initComponents();
		Mnemonics.setLocalizedText(lblAuthor, lblAuthor.getText());
		Mnemonics.setLocalizedText(lblCountry, lblCountry.getText());
		Mnemonics.setLocalizedText(lblDescription, lblDescription.getText());
		Mnemonics.setLocalizedText(lblName, lblName.getText());
		Mnemonics.setLocalizedText(lblWeb, lblWeb.getText());
		// One listener serves all four documents; attribute-only changes (changedUpdate) fire a
		// change but leave the hint as it is.
		DocumentListener l = new DocumentListener() {

			public void removeUpdate(DocumentEvent e) {
				fireChange();
				showHints();
			}

			public void insertUpdate(DocumentEvent e) {
				fireChange();
				showHints();
			}

			public void changedUpdate(DocumentEvent e) {
				fireChange();
			}
		};
		txtName.getDocument().addDocumentListener(l);
		txtDescription.getDocument().addDocumentListener(l);
		txtWeb.getDocument().addDocumentListener(l);
		txtAuthor.getDocument().addDocumentListener(l);
		comboCountry.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				fireChange();
				showHints();
			}
		});
		// Gives the multi-line description the same font as the single-line name field.
		txtDescription.setFont(txtName.getFont());
		txtDescription.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// Clears only the exact placeholder, so text the user typed is never wiped on
				// focus.
				if (defaultDescription.equals(txtDescription.getText())) {
					txtDescription.setText(null);
				}
			}
			public void focusLost(FocusEvent e) {
				// Blank or whitespace-only text is replaced by the placeholder; that insertion
				// reaches the document listener, so showHints then reports the missing
				// description.
				if (txtDescription.getText().trim().isEmpty()) {
					txtDescription.setText(defaultDescription);
				}
			}
		});
		// Country names are shown in the default locale; locales without a country give an empty
		// name and are skipped. Shared countries appear once, so two locales for the same country
		// add a single entry.
		Locale[] loc = Locale.getAvailableLocales();
		ArrayList<String> countries = new ArrayList<String>(loc.length);
		for(int i = 0; i < loc.length; i++) {
		    String countryName = loc[i].getDisplayCountry(Locale.getDefault());
		    if(!countryName.isEmpty() && !countries.contains(countryName)) {
		        countries.add(countryName);
		    }
		}
		// A Collator orders names by the default locale's rules rather than by raw character
		// codes, so accented names sort among their plain-letter neighbours.
		final Collator collator = Collator.getInstance();
		Collections.sort(countries, new Comparator<String>(){
		    public int compare(String o1, String o2) {
		        return collator.compare(o1, o2);
		    }
		});
		// The combo box is editable, so the user can still type a country that is not in this
		// list.
		comboCountry.setModel(new DefaultComboBoxModel(countries.toArray()));
	}

	/**
	 * Two-column GridBag layout, with right-aligned labels in column 0 and fields in column 1. The
	 * rows are name 0, description 1, country 2, web 3 and author 4, so country sits above web
	 * even though web is added first.
	 */
	private void initComponents() {
		lblName = new javax.swing.JLabel();
		txtName = new javax.swing.JTextField();
		lblDescription = new javax.swing.JLabel();
		scrollDescription = new javax.swing.JScrollPane();
		txtDescription = new javax.swing.JTextArea();
		lblWeb = new javax.swing.JLabel();
		txtWeb = new javax.swing.JTextField();
		lblCountry = new javax.swing.JLabel();
		comboCountry = new javax.swing.JComboBox();
		lblAuthor = new javax.swing.JLabel();
		txtAuthor = new javax.swing.JTextField();

		setLayout(new java.awt.GridBagLayout());

		lblName.setLabelFor(txtName);
		lblName.setText(org.openide.util.NbBundle.getMessage(
			DescriptionPanel.class, "DescriptionPanel.lblName.text")); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		// The first row has no top inset; every later row has a 10-pixel gap above it, and every
		// label has 5 pixels to its right.
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
		add(lblName, gridBagConstraints);

		txtName.setText(org.openide.util.NbBundle.getMessage(
			DescriptionPanel.class, "DescriptionPanel.txtName.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		add(txtName, gridBagConstraints);

		lblDescription.setLabelFor(txtDescription);
		lblDescription.setText(org.openide.util.NbBundle.getMessage(
			DescriptionPanel.class, "DescriptionPanel.lblDescription.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// NORTHEAST keeps the label level with the top of the five-row text area instead of its
		// middle.
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
		add(lblDescription, gridBagConstraints);

		txtDescription.setLineWrap(true);
		txtDescription.setRows(5);
		txtDescription.setWrapStyleWord(true);
		scrollDescription.setViewportView(txtDescription);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		// Only this cell has weightx, so column 1 takes all extra width, and the other fields in
		// that column stretch with it because they fill horizontally.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
		add(scrollDescription, gridBagConstraints);

		lblWeb.setLabelFor(txtWeb);
		lblWeb.setText(org.openide.util.NbBundle.getMessage(
			DescriptionPanel.class, "DescriptionPanel.lblWeb.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
		add(lblWeb, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
		add(txtWeb, gridBagConstraints);

		lblCountry.setLabelFor(comboCountry);
		lblCountry.setText(org.openide.util.NbBundle.getMessage(
			DescriptionPanel.class, "DescriptionPanel.lblCountry.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
		add(lblCountry, gridBagConstraints);

		comboCountry.setEditable(true);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
		add(comboCountry, gridBagConstraints);

		lblAuthor.setLabelFor(txtAuthor);
		lblAuthor.setText(org.openide.util.NbBundle.getMessage(
			DescriptionPanel.class, "DescriptionPanel.lblAuthor.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
		add(lblAuthor, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
		add(txtAuthor, gridBagConstraints);
	}

	@Override
	protected boolean isInputValid() {
		// These checks use the trimmed text, and the placeholder description fails them, as in
		// showHints.
		if (txtName.getText().trim().isEmpty()) {
			return false;
		}
		if (txtDescription.getText().trim().isEmpty() || defaultDescription.equals(txtDescription.getText().trim())) {
			return false;
		}
		// Web address and author are optional; only name, description and country decide whether
		// the step can be left.
		if (null == comboCountry.getSelectedItem() || comboCountry.getSelectedItem().toString().isEmpty()) {
			return false;
		}
		return true;
	}

	@Override
	protected void loadSettings() {
		// Setting the field texts fires the document listeners, so the hint line is refreshed from
		// the loaded values.
		DescriptionData dd = config.getDescription();
		txtName.setText(dd.getName());
		txtDescription.setText(dd.getDescription());
		txtAuthor.setText(dd.getAuthor());
		txtWeb.setText(dd.getUrl());
		comboCountry.setSelectedItem(dd.getCountry());
	}

	@Override
	protected void storeSettings() {
		DescriptionData dd = config.getDescription();
		// Stored values are trimmed, so surrounding spaces are never saved, even though the fields
		// still show them.
		dd.setName(txtName.getText().trim());
		dd.setDescription(txtDescription.getText().trim());
		dd.setCountry(comboCountry.getSelectedItem().toString().trim());
		dd.setUrl(txtWeb.getText().trim());
		dd.setAuthor(txtAuthor.getText().trim());
	}

	@Override
	protected void initSettings() {
		// The country is the default locale's display name; an editable combo box selects it even
		// when it is not in the list. A locale without a country gives an empty name, which fails
		// validation until the user picks one.
		txtDescription.setText(defaultDescription);
		comboCountry.setSelectedItem(Locale.getDefault().getDisplayCountry());
		// Uses the JVM's user.name property as the suggested author.
		txtAuthor.setText(System.getProperty("user.name"));
	}

	/**
	 * Sets at most one hint, from the first failing check, in the order name, description, country
	 * and web address; null clears it. The web text is parsed as given, then again with an http
	 * scheme prefixed, and it is reported invalid only if both attempts fail. A bare host name
	 * with no scheme fails the first parse but passes the second, so it gets no hint. An empty web
	 * field is never checked.
	 */
	private void showHints() {
		String err = null;
		if (txtName.getText().trim().isEmpty()) {
			err = NbBundle.getMessage(DescriptionPanel.class, "Hint_EnterLotName");
		} else if (txtDescription.getText().trim().isEmpty() || defaultDescription.equals(txtDescription.getText().trim())) {
			err = NbBundle.getMessage(DescriptionPanel.class, "Err_MissingDescr");
		} else if (null == comboCountry.getSelectedItem() || comboCountry.getSelectedItem().toString().trim().isEmpty()) {
			err = NbBundle.getMessage(DescriptionPanel.class, "Err_MissingCountry");
		} else if (!txtWeb.getText().isEmpty()) {
			URI uri = null;
			try {
				uri = new URL(txtWeb.getText()).toURI();
			} catch (MalformedURLException ex) {} catch (URISyntaxException ex) {}
			if (null == uri) {
				try {
					uri = new URL("http://" + txtWeb.getText()).toURI();
				} catch (MalformedURLException ex1) {} catch (URISyntaxException ex1) {}
			}
			if (null == uri) {
				err = NbBundle.getMessage(DescriptionPanel.class, "Err_InvalidURL");
			}
		}
		// Posted as an info message rather than an error, so whether Next is allowed still depends
		// only on isInputValid.
		setHint(err);
	}

	// Variables declaration - do not modify
	private javax.swing.JComboBox comboCountry;
	private javax.swing.JLabel lblAuthor;
	private javax.swing.JLabel lblCountry;
	private javax.swing.JLabel lblDescription;
	private javax.swing.JLabel lblName;
	private javax.swing.JLabel lblWeb;
	private javax.swing.JScrollPane scrollDescription;
	private javax.swing.JTextField txtAuthor;
	/**
	 * May hold the placeholder text instead of a user description; check against
	 * defaultDescription before using its contents.
	 */
	private javax.swing.JTextArea txtDescription;
	private javax.swing.JTextField txtName;
	private javax.swing.JTextField txtWeb;
	// End of variables declaration

}
