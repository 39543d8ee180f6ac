/*
 * Base form for filters that test a ticket's numbers position by position. createControls lays out
 * a single column: an optional top panel from the subclass, one row per position built by
 * buildPositionPanel around that position's check box, the and/or radio pair, the "at least X to
 * Y" row, and an optional bottom panel. Subclasses supply the three builders. They read the shared
 * controls, for example through getUsePosition, when they fill parameters or build the filter.
 */
package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The panel of a filter that checks the ticket's numbers position by position: a row a position (its
 * check box, then what the filter asks of it), whether all or any checked position must pass, and
 * optionally how many (at least X, at most Y) must.
 */
abstract class AbstractPositionFilter extends AbstractFilterPanel {

	/**
	 * Box i is for position i + 1; the array stays null until createControls runs.
	 */
	protected JCheckBox[] position;
	protected JRadioButton condAnd = new JRadioButton(Messages.getString("AbstractPositionFilter.And"));
	protected JRadioButton condOr = new JRadioButton(Messages.getString("AbstractPositionFilter.Or"));
	/**
	 * Its two spinners are registered as dependent on it in createControls.
	 */
	protected JCheckBox checkAtLeastXtoYMustPass = new JCheckBox(Messages.getString("AbstractPositionFilter.AtLeast"));
	/**
	 * Both models are created in createControls with the range 0 to the ticket number count.
	 */
	protected SpinnerNumberModel modelMinToPass;
	protected SpinnerNumberModel modelMaxToPass;

	/**
	 * Called once per position, in order, after that position's check box exists; the returned
	 * panel must contain the box, since nothing else adds it to the form.
	 */
	protected abstract JPanel buildPositionPanel(int index, JCheckBox check);

	/**
	 * Either builder may return null, and that part is then left out.
	 */
	protected abstract JPanel buildTopPositionPanel();

	protected abstract JPanel buildBottomPanel();

	protected void createControls(JPanel pan) {
		int count = Lottery.get().getTicketNumberCount();
		position = new JCheckBox[count];
		// Example: with 6 numbers per ticket the defaults are 1 and 6, both within the range 0 to
		// 6.
		modelMinToPass = new SpinnerNumberModel(1, 0, count, 1);
		modelMaxToPass = new SpinnerNumberModel(count, 0, count, 1);
		// row advances only when a part is added, so a missing top panel leaves no gap.
		int row = 0;
		JPanel top = buildTopPositionPanel();
		if (null != top) {
			pan.add(top, constraints(row++));
		}
		for (int i = 0; i < count; i++) {
			// Labels count from 1 while the index counts from 0; every position starts checked.
			position[i] = new JCheckBox(Messages.format("AbstractPositionFilter.Position", Integer.valueOf(i + 1)), true);
			remember(position[i]);
			pan.add(buildPositionPanel(i, position[i]), constraints(row++));
		}
		ButtonGroup group = new ButtonGroup();
		group.add(condAnd);
		group.add(condOr);
		// The and condition is the default.
		condAnd.setSelected(true);
		JPanel conditions = new JPanel(new GridBagLayout());
		conditions.add(condAnd, constraints(0));
		conditions.add(condOr, constraints(1));
		JPanel toPass = new JPanel(new GridBagLayout());
		toPass.add(checkAtLeastXtoYMustPass, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, InsetsFactory.get(5, 10, 5, 1), 0, 0));
		JSpinner minSpinner = new JSpinner(modelMinToPass);
		JSpinner maxSpinner = new JSpinner(modelMaxToPass);
		toPass.add(minSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 1), 0, 0));
		toPass.add(new JLabel(Messages.getString("AbstractPositionFilter.To")), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 1), 0, 0));
		toPass.add(maxSpinner, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 10), 0, 0));
		ComponentDependencyManager cm = ComponentDependencyManager.get();
		cm.addDependency(minSpinner, checkAtLeastXtoYMustPass);
		cm.addDependency(maxSpinner, checkAtLeastXtoYMustPass);
		remember(condAnd);
		remember(condOr);
		remember(checkAtLeastXtoYMustPass);
		remember(minSpinner);
		remember(maxSpinner);
		pan.add(conditions, constraints(row++));
		pan.add(toPass, constraints(row++));
		JPanel bottom = buildBottomPanel();
		if (null != bottom) {
			// The bottom panel takes the last row without advancing row, since nothing follows it.
			pan.add(bottom, constraints(row));
		}
	}

	/**
	 * @return for each position, whether the filter checks it
	 */
	public boolean[] getUsePosition() {
		// Builds a new array on each call from the box states at that moment, so createControls
		// must have run.
		boolean[] use = new boolean[position.length];
		for (int i = 0; i < use.length; i++) {
			use[i] = position[i].isSelected();
		}
		return use;
	}

	private static GridBagConstraints constraints(int row) {
		// Every part spans the full width (weight 1.0, horizontal fill), anchored at the top left
		// with no insets.
		return new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				InsetsFactory.emptyInsets(), 0, 0);
	}
}
