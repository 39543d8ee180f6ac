package com.cyleno.util;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.cyleno.ui.util.OptionsPanel;

/**
 * A module list whose user picks the visible modules in a dialog; the choice is kept in the user
 * properties named by the list's id.
 */
public class CustomizableModuleList extends ModuleList {

	private final String id;

	public CustomizableModuleList(String id) {
		this.id = id;
	}

	private ReadWriteProperties getProperties() {
		return UserProperties.get(id);
	}

	public List getVisibleModules() {
		List visible = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			ModuleWithOptions module = (ModuleWithOptions) list.get(i);
			if (getProperties().getBoolean(module.getId(), true))
				visible.add(module);
		}
		return visible;
	}

	public void customize() {
		customize(null, null, null);
	}

	/**
	 * Shows a check box per module and the extra options panel; on OK keeps the modules checked visible and
	 * applies the extra options.
	 */
	public void customize(String title, OptionsPanel extraPanel, String helpId) {
		JPanel boxes = new JPanel();
		boxes.setLayout(new BoxLayout(boxes, BoxLayout.Y_AXIS));
		JCheckBox[] checks = new JCheckBox[list.size()];
		for (int i = 0; i < checks.length; i++) {
			ModuleWithOptions module = (ModuleWithOptions) list.get(i);
			checks[i] = new JCheckBox(module.getDisplayName(), getProperties().getBoolean(module.getId(), true));
			boxes.add(checks[i]);
		}
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(boxes), BorderLayout.CENTER);
		if (extraPanel != null)
			panel.add(extraPanel.getComponent(), BorderLayout.SOUTH);
		if (JOptionPane.showConfirmDialog(null, panel, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		for (int i = 0; i < checks.length; i++)
			getProperties().set(((ModuleWithOptions) list.get(i)).getId(), checks[i].isSelected());
		if (extraPanel != null)
			extraPanel.apply();
	}
}
