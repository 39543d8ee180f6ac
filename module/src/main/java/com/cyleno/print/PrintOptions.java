package com.cyleno.print;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * The page format the older program prints on (the printer's default page).
 */
class PrintOptions {

	private static PageFormat pageFormat;

	static synchronized PageFormat getPageFormat() {
		if (null == pageFormat) {
			pageFormat = PrinterJob.getPrinterJob().defaultPage();
		}
		return pageFormat;
	}
}
