/*
 * Shows a centered startup window with an image and a status label, and lets callers replace the
 * status text later. The constructor loads the icon through ImageFactory and the first message
 * through Messages, using keys built at class load. It adds both labels with layout constraints
 * from the same key array, packs, centers on the image size and makes the window visible at once.
 */
package com.cyleno.ui.util;
import ver4.com.cyleno.ui.util.ImageFactory;

import com.cyleno.Messages;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class SplashScreen extends JWindow {
	JLabel statusLabel;

	/**
	 * Read by position: 0 is the message key for the status text, 1 the image name, 2 the layout
	 * constraint for the status label and 3 the constraint for the image label.
	 */
	private static String[] resourceKeys = { decodeStatusMessageKey(),
			decodeSplashImageName(), decodeStatusPosition(),
			decodeImagePosition() };

	public SplashScreen() {
		// build UI from here
		Icon icon = ImageFactory.getImage(resourceKeys[1]);
		JLabel lbl = new JLabel(icon);
		getContentPane().add(lbl, resourceKeys[3]);

		statusLabel = new JLabel(Messages.getString(resourceKeys[0]));
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		getContentPane().add(statusLabel, resourceKeys[2]);

		// pack lays out the components before their preferred sizes are read for centering.
		pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension lblSize = lbl.getPreferredSize();

		// The window is centered on the image label's size rather than the packed window's. A
		// 1920x1080 screen and a 400x300 image put the corner at (760, 390).
		setLocation(screenSize.width / 2 - lblSize.width / 2, screenSize.height
				/ 2 - lblSize.height / 2);
		// The window shows as soon as it is constructed.
		setVisible(true);
	}

	public void setStatusText(String txt) {
		statusLabel.setText(txt);
	}

	/**
	 * Each key builder XORs characters with five keys cycled by index modulo 5 and interns the
	 * result.
	 */
	private static String decodeStatusMessageKey() {
		final String encoded = "";
		char[] chars;
		chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int key = 0;
			switch (i % 5) {
				case 0: key = 120; break;
				case 1: key = 86; break;
				case 2: key = 77; break;
				case 3: key = 113; break;
				default: key = 35; break;
			}
			c ^= key;
			chars[i] = (char) c;
		}
		String result = new String(chars);
		result = result.intern();
		return result;
	}

	private static String decodeSplashImageName() {
		final String encoded = "";
		char[] chars;
		chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int key = 0;
			switch (i % 5) {
				case 0: key = 120; break;
				case 1: key = 86; break;
				case 2: key = 77; break;
				case 3: key = 113; break;
				default: key = 35; break;
			}
			c ^= key;
			chars[i] = (char) c;
		}
		String result = new String(chars);
		result = result.intern();
		return result;
	}

	private static String decodeStatusPosition() {
		final String encoded = "";
		char[] chars;
		chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int key = 0;
			switch (i % 5) {
				case 0: key = 120; break;
				case 1: key = 86; break;
				case 2: key = 77; break;
				case 3: key = 113; break;
				default: key = 35; break;
			}
			c ^= key;
			chars[i] = (char) c;
		}
		String result = new String(chars);
		result = result.intern();
		return result;
	}

	private static String decodeImagePosition() {
		final String encoded = "";
		char[] chars;
		chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int key = 0;
			switch (i % 5) {
				case 0: key = 120; break;
				case 1: key = 86; break;
				case 2: key = 77; break;
				case 3: key = 113; break;
				default: key = 35; break;
			}
			c ^= key;
			chars[i] = (char) c;
		}
		String result = new String(chars);
		result = result.intern();
		return result;
	}
}
