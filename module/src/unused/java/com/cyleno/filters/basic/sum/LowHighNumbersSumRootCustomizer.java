/*
 * Builds an editing panel with nine check boxes for the digits 1 to 9 and a low/high radio pair,
 * for settings that hold a roots array and a low-numbers flag. The constructor maps the boxes into
 * checks, loads their states and the radio choice from LowHighNumbersSumRootSettings, and
 * registers all of them for change tracking. getRoots turns the boxes back into a ten-entry array
 * indexed by digit. validate passes that array to RootSettings, applyChanges writes it into the
 * settings, and createFilters hands it to each new LowHighNumbersSumRootFilter along with the
 * radio choice.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.openide.util.NbBundle;

@SuppressWarnings("serial")
class LowHighNumbersSumRootCustomizer extends FilterCustomizer<LowHighNumbersSumRootSettings, TicketFilter> {
	/**
	 * Nine entries: checks[i] holds the box for digit i + 1, and there is no box for 0.
	 */
	private final JCheckBox[] checks = new JCheckBox[9];
	private ButtonGroup buttonGroup1;
	private JCheckBox check1;
	private JCheckBox check2;
	private JCheckBox check3;
	private JCheckBox check4;
	private JCheckBox check5;
	private JCheckBox check6;
	private JCheckBox check7;
	private JCheckBox check8;
	private JCheckBox check9;
	private JPanel jPanel1;
	private JRadioButton radioHigh;
	private JRadioButton radioLow;

	public LowHighNumbersSumRootCustomizer(LowHighNumbersSumRootSettings filterSettings) {
        super (filterSettings);

        initComponents();

        checks[0] = check1;
        checks[1] = check2;
        checks[2] = check3;
        checks[3] = check4;
        checks[4] = check5;
        checks[5] = check6;
        checks[6] = check7;
        checks[7] = check8;
        checks[8] = check9;
        
        boolean[] roots = filterSettings.getRoots();
        for (int i = 0; i < checks.length; i++) {
        	// Offset by one because the roots array is indexed by digit: box i shows roots[i + 1],
        	// so roots[0] is never read here.
        	checks[i].setSelected(roots [i + 1]);
        	trackChangesIn(checks[i]);
        }
        
        // Overrides the default selection of radioLow made in initComponents; both radios share
        // buttonGroup1, so only one stays selected.
        radioLow.setSelected(filterSettings.isLowNumbers());
        radioHigh.setSelected(!filterSettings.isLowNumbers());
        
        trackChangesIn(radioLow);
        trackChangesIn(radioHigh);
	}

	 private void initComponents() {
		 buttonGroup1 = new ButtonGroup();
		 check1 = new JCheckBox();
		 check2 = new JCheckBox();
		 check3 = new JCheckBox();
		 check4 = new JCheckBox();
		 check5 = new JCheckBox();
		 check6 = new JCheckBox();
		 check7 = new JCheckBox();
		 check8 = new JCheckBox();
		 check9 = new JCheckBox();
		 jPanel1 = new JPanel();
		 radioLow = new JRadioButton();
		 radioHigh = new JRadioButton();
		 GridBagConstraints gridBagConstraints;
		 
		 setLayout(new GridBagLayout());
		
		 check1.setText("1");
		 gridBagConstraints = new GridBagConstraints();
		 // The digit boxes sit side by side in row 1, in columns 0 to 8.
		 gridBagConstraints.gridx = 0;
		 gridBagConstraints.gridy = 1;
		 add(check1, gridBagConstraints);
		
		 check2.setText("2");
		 gridBagConstraints = new GridBagConstraints();
		 gridBagConstraints.gridx = 1;
		 gridBagConstraints.gridy = 1;
		 add(check2, gridBagConstraints);
		
		 check3.setText("3");
		 gridBagConstraints = new GridBagConstraints();
		 gridBagConstraints.gridx = 2;
		 gridBagConstraints.gridy = 1;
		 add(check3, gridBagConstraints);
		
		 check4.setText("4");
		 gridBagConstraints = new GridBagConstraints();
		 gridBagConstraints.gridx = 3;
		 gridBagConstraints.gridy = 1;
		 add(check4, gridBagConstraints);
		
		 check5.setText("5");
		 gridBagConstraints = new GridBagConstraints();
		 gridBagConstraints.gridx = 4;
		 gridBagConstraints.gridy = 1;
		 add(check5, gridBagConstraints);
		
		 check6.setText("6");
		 gridBagConstraints = new GridBagConstraints();
		 gridBagConstraints.gridx = 5;
		 gridBagConstraints.gridy = 1;
		 add(check6, gridBagConstraints);
		
		 check7.setText("7");
		 gridBagConstraints = new GridBagConstraints();
		 gridBagConstraints.gridx = 6;
		 gridBagConstraints.gridy = 1;
		 add(check7, gridBagConstraints);
		
		 check8.setText("8");
		 gridBagConstraints = new GridBagConstraints();
		 gridBagConstraints.gridx = 7;
		 gridBagConstraints.gridy = 1;
		 add(check8, gridBagConstraints);
		
		 check9.setText("9");
		 gridBagConstraints = new GridBagConstraints();
		 gridBagConstraints.gridx = 8;
		 gridBagConstraints.gridy = 1;
		 add(check9, gridBagConstraints);
		
		 buttonGroup1.add(radioLow);
		 radioLow.setSelected(true);
		 radioLow.setText(NbBundle.getMessage(LowHighNumbersSumRootCustomizer.class, "LowHighNumbersSumRootCustomizer.radioLow.text")); // NOI18N
		 jPanel1.add(radioLow);
		
		 buttonGroup1.add(radioHigh);
		 radioHigh.setText(NbBundle.getMessage(LowHighNumbersSumRootCustomizer.class, "LowHighNumbersSumRootCustomizer.radioHigh.text")); // NOI18N
		 jPanel1.add(radioHigh);
		
		 gridBagConstraints = new GridBagConstraints();
		 // The radio panel ends its row and stretches horizontally across the grid.
		 gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		 gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		 add(jPanel1, gridBagConstraints);
	 }

	/**
	 * Validates the current boxes rather than the stored settings, so errors show before any
	 * changes are applied.
	 */
	public void validate(FilterValidationResult fvr) {
		boolean[] roots = getRoots();
		RootSettings.validate(fvr, roots);
	}

	public void applyChanges() {
		boolean[] roots = getRoots();
		getFilterSettings().setRoots(roots);
		// The stored flag is taken from radioLow alone, so a selected radioHigh gives false.
		getFilterSettings().setLowNumbers(radioLow.isSelected());
	}

	public TicketFilter[] createFilters(int filterCount) {
		boolean[] roots = getRoots();
		
		TicketFilter[] res = new TicketFilter[filterCount];
		// Every filter receives the same roots array, which is built once above.
		for (int i = 0; i < res.length; i++)
			res[i] = new LowHighNumbersSumRootFilter(roots, radioLow.isSelected());
		
		return res;
	}

	/**
	 * Builds a ten-entry array whose index 0 stays false; e.g. with only boxes 2 and 5 checked,
	 * only roots[2] and roots[5] are true.
	 */
	private boolean[] getRoots() {
		boolean[] roots = new boolean[checks.length + 1];
		for (int i = 1; i < roots.length; i++)
			roots[i] = checks[i - 1].isSelected();
		return roots;
	}
	
}
