/*
 * Creates the program's standard buttons, each with a localized label from Messages and an icon
 * from ImageFactory. Every public method funnels into create, so each call returns a new button.
 */
package com.cyleno.ui.util;

import com.cyleno.Messages;
import javax.swing.JButton;
import ver4.com.cyleno.ui.util.ImageFactory;

/**
 * The older program's standard buttons, each with its text and icon.
 */
public class ButtonFactory {

	public static JButton createAddButton() {
		return create(Messages.getString("ButtonFactory.Add"), ImageFactory.INSERT_FILE_ICON);
	}

	public static JButton createRemoveButton() {
		return createRemoveButton(Messages.getString("ButtonFactory.Remove"));
	}

	/**
	 * Lets callers keep the delete icon but supply their own label.
	 */
	public static JButton createRemoveButton(String text) {
		return create(text, ImageFactory.DELETE_ICON);
	}

	public static JButton createExportButton() {
		return create(Messages.getString("ButtonFactory.Export"), ImageFactory.EXPORT_ICON);
	}

	public static JButton createPrintButton() {
		return create(Messages.getString("ButtonFactory.Print"), ImageFactory.PRINT_ICON);
	}

	public static JButton createSearchButton() {
		return create(Messages.getString("ButtonFactory.Search"), ImageFactory.SEARCH_ICON);
	}

	/**
	 * icon is a key passed to ImageFactory.getIcon, not an image.
	 */
	private static JButton create(String text, String icon) {
		return new JButton(text, ImageFactory.getIcon(icon));
	}
}
