/*
 * Shows only the up and down arrows of a JSpinner, because a 1x1 transparent panel replaces the
 * editor. The model always answers 1 for next and -1 for previous. Each arrow click therefore sets
 * the value to that click's direction and notifies change listeners.
 */
package com.cyleno.wn.history.filter;

import java.awt.Dimension;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public class SpinnerButton extends JSpinner {

	public SpinnerButton() {
		super();

		JPanel tmp = new JPanel();
		tmp.setOpaque(false);
		tmp.setPreferredSize(new Dimension(1, 1));
		setEditor(tmp);
		setModel(new SpinnerButtonModel());
	}

	private class SpinnerButtonModel extends AbstractSpinnerModel {

		private Integer value;

		private SpinnerButtonModel() {
			super();

			this.value = new Integer(0);
		}

		public Object getValue() {
			return this.value;
		}

		public void setValue(Object value) {
			if (value instanceof Integer) {
				this.value = (Integer) value;
			}
			// Fires even for a repeated or non-Integer value, so listeners hear every click.
			fireStateChanged();
		}

		public Object getNextValue() {
			return new Integer(1);
		}

		public Object getPreviousValue() {
			return new Integer(-1);
		}
	}
}
