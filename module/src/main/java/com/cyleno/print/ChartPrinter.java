/*
 * Prints a chart's canvas as a single page. print(Chart, String) stores the canvas and starts a
 * job once the user accepts the print dialog, and the job then calls back print(Graphics,
 * PageFormat, int) to draw it. The canvas field links the two calls, so an instance prints one
 * chart at a time; getDefault returns a new instance on every call.
 */
package com.cyleno.print;

import com.cyleno.ui.chart.Chart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;

import ver4.com.cyleno.util.ErrorLogger;

/**
 * Prints a chart on one page, scaled to fit the page.
 */
public class ChartPrinter implements Printable {

	private JComponent canvas;

	public static ChartPrinter getDefault() {
		return new ChartPrinter();
	}

	private ChartPrinter() {
	}

	public void print(Chart chart, String title) {
		canvas = chart.getCanvas();
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(title);
		if (PrintOptions.getPageFormat() != null)
			job.setPrintable(this, PrintOptions.getPageFormat());
		else
			job.setPrintable(this);
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				ErrorLogger.log(e);
			}
		}
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		// Everything fits on one page, so any index after the first ends the job.
		if (pageIndex > 0)
			return NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		// Shrinks but never enlarges: the scale is the smaller of the width and height ratios,
		// capped at 1. Example: a 1000x500 canvas on a 500x700 printable area gives min(0.5, 1.4)
		// = 0.5. Math.max(1, ...) keeps a zero-size canvas from dividing by zero.
		double scale = Math.min(1, Math.min(pageFormat.getImageableWidth() / Math.max(1, canvas.getWidth()),
				pageFormat.getImageableHeight() / Math.max(1, canvas.getHeight())));
		g2.scale(scale, scale);
		canvas.printAll(g2);
		return PAGE_EXISTS;
	}
}
