/*
 * A settings panel with three labelled spinners whose integers are stored under the keys
 * drawdistance.1, drawdistance.2 and drawdistance.3. They live in a preferences node derived from
 * the current lottery's preferences and this class. The constructor builds the components and then
 * hooks one shared listener onto every spinner model, so any edit calls the inherited changed().
 * load() copies stored values into the spinners, and store() writes the spinner values back under
 * the same keys. The constructor is private, so panels are created only through the controller
 * returned by createController.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.Lottery;
import com.cyleno.ui.api.AbstractOptionsPanel;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.impl.Utilities;

import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public final class VerticalPairsOptionsPanel extends AbstractOptionsPanel {
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JSpinner spin1;
	private JSpinner spin2;
	private JSpinner spin3;

	/**
	 * The listener must be attached after initComponents, because initComponents replaces each
	 * spinner's model; a listener added before that would sit on a discarded default model and
	 * never fire.
	 */
	private VerticalPairsOptionsPanel() {
		initComponents();

		ChangeListener cl = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				changed();
			}
		};
		spin1.getModel().addChangeListener(cl);
		spin2.getModel().addChangeListener(cl);
		spin3.getModel().addChangeListener(cl);
	}

	private void initComponents() {

		jLabel1 = new JLabel();
		spin1 = new JSpinner();
		jLabel2 = new JLabel();
		spin2 = new JSpinner();
		jLabel3 = new JLabel();
		spin3 = new JSpinner();

		Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(VerticalPairsOptionsPanel.class, "VerticalPairsOptionsPanel.jLabel1.text"));
		// Range 1 to 999 in steps of 1, starting at 1, which is also the fallback load() uses for
		// drawdistance.1.
		spin1.setModel(new SpinnerNumberModel(1, 1, 999, 1));


		Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(VerticalPairsOptionsPanel.class, "VerticalPairsOptionsPanel.jLabel2.text"));


		// Starts at 5, matching the drawdistance.2 fallback in load().
		spin2.setModel(new SpinnerNumberModel(5, 1, 999, 1));

		Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(VerticalPairsOptionsPanel.class, "VerticalPairsOptionsPanel.jLabel3.text"));


		// Starts at 10, matching the drawdistance.3 fallback in load().
		spin3.setModel(new SpinnerNumberModel(10, 1, 999, 1));

		// Each label sits beside its spinner in one row, and the rows stack vertically aligned on
		// their text baselines. The trailing container gaps stretch up to Short.MAX_VALUE, so
		// extra space goes to the right and bottom instead of widening the spinners.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
				.addComponent(jLabel1)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(spin1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGroup(layout.createSequentialGroup()
				.addComponent(jLabel2)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(spin2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGroup(layout.createSequentialGroup()
				.addComponent(jLabel3)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(spin3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(112, Short.MAX_VALUE))
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(jLabel1)
				.addComponent(spin1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(jLabel2)
				.addComponent(spin2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(jLabel3)
				.addComponent(spin3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(136, Short.MAX_VALUE))
				);
	}

	public void load() {
		Preferences prefs = getPreferences();

		// A missing key yields the default, and the Math.max step lifts anything below 1 to 1; for
		// example, a stored 0 or -3 loads as 1.
		int value = prefs.getInt("drawdistance.1", 1);
		value = Math.min(value, 9999);
		value = Math.max(value, 1);
		spin1.setValue(value);

		value = prefs.getInt("drawdistance.2", 5);
		value = Math.min(value, 9999);
		value = Math.max(value, 1);
		spin2.setValue(value);

		value = prefs.getInt("drawdistance.3", 10);
		value = Math.min(value, 9999);
		value = Math.max(value, 1);
		spin3.setValue(value);

	}

	public void store() {
		Preferences prefs = getPreferences();

		// Reads through the SpinnerNumberModel's Number so the stored value is a plain int,
		// whatever Number subclass the model holds.
		int value = ((SpinnerNumberModel) spin1.getModel()).getNumber().intValue();
		prefs.putInt("drawdistance.1", value);

		value = ((SpinnerNumberModel) spin2.getModel()).getNumber().intValue();
		prefs.putInt("drawdistance.2", value);

		value = ((SpinnerNumberModel) spin3.getModel()).getNumber().intValue();
		prefs.putInt("drawdistance.3", value);
	}

	/**
	 * Reports the panel as valid unconditionally, so store() runs with whatever the spinners
	 * currently hold.
	 */
	public boolean valid() {
		return true;
	}

	/**
	 * Each createSettingsPanel call on the returned factory builds a new panel instance, and help
	 * is looked up by this class.
	 */
	public static OptionsPanelController createController() {
		return ControlsFactory.createOptionsController(new AbstractOptionsPanel.Factory() {
			public AbstractOptionsPanel createSettingsPanel() {
				return new VerticalPairsOptionsPanel();
			}

			public HelpCtx getHelpCtx() {
				return new HelpCtx(VerticalPairsOptionsPanel.class);
			}
		});

	}

	/**
	 * Package-private and static, so other classes in this package read the same node without a
	 * panel instance; it resolves Lottery.getCurrent() on every call rather than caching the node.
	 */
	static Preferences getPreferences() {
		return Utilities.nodeForClass(Lottery.getCurrent().getPreferences(), VerticalPairsOptionsPanel.class);
	}
}
