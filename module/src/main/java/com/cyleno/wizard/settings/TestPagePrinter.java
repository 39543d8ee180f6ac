package com.cyleno.wizard.settings;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * A class that can be used for printing test pages in the system.
 * Sets up a correct page transform by checking the page size unit setting.
 * Subclasses are responsible for using the user space coordinates for
 * the actual test page printing.
 * 
 */
abstract class TestPagePrinter implements Printable {
    
    /**
     * The value of the unit setting that selects millimetres.
     */
    private static final String METRIC_UNIT = decode("");
    
    /**
     * The settings key of the page size unit.
     */
    private static final String UNIT_KEY = decode("");
    
    /**
     * The settings context.
     */
    SettingsContext context;

    
	/**
	 * Creates a new instance of a test page printer for the
	 * specified settings context.
	 * @param context the settings context where configuration 
	 * settings are stored
	 */
	public TestPagePrinter(SettingsContext context) {
		super();
		this.context = context;
	}
	

	/* (non-Javadoc)
	 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageNum) throws PrinterException {
		if (pageNum > 0) {
			return Printable.NO_SUCH_PAGE;
		}
		else {
			Graphics2D g2d = (Graphics2D) g;
			// apply base translation from printable area of paper
			Paper paper = pageFormat.getPaper();
			g2d.translate(paper.getImageableX(), paper.getImageableY());
			// apply the transform for scaling
			g2d.transform(pageTransform());
			// let inheritors do the printing
			paintTestPage(g2d, pageFormat);
			// no errors, page printed
			return Printable.PAGE_EXISTS;
		}
	}
	
	
	/**
	 * Inheritors can do their test page printing whenever this abstract
	 * method is called. The graphics is set up so that one user unit
	 * is one configured unit (an inch or a millimetre).
	 * @param g the graphics context
	 * @param pageFormat the formatting information about the page
	 */
	protected abstract void paintTestPage(Graphics2D g, PageFormat pageFormat);
	
	
	/**
	 * Returns the transformation that needs to be applied to
	 * map the configured, possibly metric, units to standard units (1/72 in).
	 * @return an affine transform that can be used to scale the units 
	 * to standard units (1/72 in).
	 */
	AffineTransform pageTransform() {
		String unit = context.get(UNIT_KEY);
		AffineTransform transform = new AffineTransform();
		if (!unit.equalsIgnoreCase(METRIC_UNIT)) {
			// this means inches
			transform.scale(72.0, 72.0);
		}
		else {
			// 72 units per inch / 25.4 mm per inch
			transform.scale(2.834645669291339, 2.834645669291339);
		}
		return transform;
	}
	
	
	/**
	 * Restores a string stored in encoded form.
	 * @param encoded the encoded string
	 * @return the decoded string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 86;
					break;
				default:
					key = 80;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
