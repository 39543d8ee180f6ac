package com.cyleno.print;

import com.cyleno.ActionProgress;
import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.util.AppProperties;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.UpgradeDlg;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 *  TablePrinter - print all table across the page. If the table is too big to
 *  fit into the single page width, the table columns are split into groups. Each column
 *  group is repeated on the next page when printing. So, for example, if we
 *  have a table with 5 columns and the table does not fit into a single page,
 *  the columns could be splitted as follows: 1,2 - 3,4 - 5
 *
 *  An optional side component can be set. It is printed together with the table,
 *  to the left of it.
 */
public class TablePrinter extends BackgroundPrinter implements Printable {

	PageFormat pageFormat = null;
	double scale = .5;
	JTable table;
	JComponent sideComponent;
	String title;	
	static final int FOOTER_MARGIN = 15;
	static final int HEADER_MARGIN = 10;
	Font pageNumberFont;
	Font titleFont;
	private static String[] strings;

	static
	{
		strings = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};
	}

	// strings are stored XOR-masked with a repeating 5-value key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 113;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 3;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public static TablePrinter getDefault()
	{
		return new TablePrinter();
	}

	private TablePrinter()
	{
	}

	public void print(String title, JTable table)
	{
		print(title,table,null);
	}



	public void print(String title, JTable table, JComponent sideComponent)
	{
		boolean landscape = false;
		if (PrintOptions.getPageFormat() != null)
			landscape =PrintOptions.getPageFormat().getOrientation() == PageFormat.LANDSCAPE;
		print(title, table, sideComponent, landscape);
	}

	public void print(String title, JTable table, JComponent sideComponent, boolean landscape)
	{
		this.table = table;

		this.title =title +strings[2]+Lottery.get().getInfo().getName() + ""; 
		this.sideComponent = sideComponent;
		createFonts();
		double scaleProp = AppProperties.get().getInt(strings[3]);

		if (scaleProp >= 10 && scaleProp <=500)
			scale = scaleProp / 100.;

		PrintTableOptionsDlg dlg = new PrintTableOptionsDlg();
		dlg.setPrintTitle(this.title);
		dlg.setPrintScale(scale);
		dlg.setLandscape(landscape);
		dlg.create();
		if (dlg.isCancelled())
			return;
		this.title = dlg.getPrintTitle();
		scale = dlg.getPrintScale();
		landscape = dlg.isLandscape();

		boolean license = LicenseChecker.checkLicense(strings[1], false);
		if (!license)
		{
			new UpgradeDlg(false).create();
			return;
		}

		if (landscape)
		{
			// force landscape orientation on a copy of the page format
			PageFormat pageFormat = PrintOptions.getPageFormat();
			pageFormat = (PageFormat)pageFormat.clone();
			pageFormat.setOrientation(PageFormat.LANDSCAPE);
			job.setPrintable(this, pageFormat);
		}else
			job.setPrintable(this, PrintOptions.getPageFormat());
		job.setJobName(Messages.getString(strings[4])+this.title);

		if (job.printDialog())
		{
			ActionProgress progress = new ProgressDlg();
			try{
				progress.start(this);
			}catch(ApplicationException x)
			{
				ErrorLogger.log(x);
				MessageBox.error(Messages.getString(strings[5]), x);
			}
		}
	}


	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
		throws PrinterException
	{
		Graphics2D g2 = (Graphics2D)g;

		double pageHeight = pageFormat.getImageableHeight();
		pageHeight -= FOOTER_MARGIN;
		pageHeight -= HEADER_MARGIN;
		double pageWidth = pageFormat.getImageableWidth();

		double scale = getScale();
		double sideWidth = 0;
		if (sideComponent != null)
		{
			sideWidth = sideComponent.getWidth() * scale;
			pageWidth -= sideWidth;
		}

		// first let's split the table into page width chunks
		// column delimiters contains the x points where
		// the table page ends
		List<Double> columnDelimiters = new ArrayList<Double>();
		double columnEnd = 0;
		double widthPrinted = 0;
		TableColumnModel columnModel = table.getColumnModel();
		int columnCount = columnModel.getColumnCount();
		for (int i=0; i<columnCount; i++)
		{
			if (widthPrinted + scale * columnModel.getColumn(i).getWidth() > pageWidth)
			{
				columnDelimiters.add(new Double(columnEnd));
				widthPrinted = 0;
			}
			columnEnd += columnModel.getColumn(i).getWidth()*scale;
			widthPrinted += columnModel.getColumn(i).getWidth()*scale;
		}
		// something left
		columnDelimiters.add(new Double(columnEnd));

		// here we know the number of pages we have and other things
		double[] pageDelimiters = new double[columnDelimiters.size()];
		for (int i=0; i<pageDelimiters.length; i++)
			pageDelimiters[i] = columnDelimiters.get(i).doubleValue();

		double headerHeight = 0;
		if (table.getTableHeader() != null)
		{
			headerHeight= table.getTableHeader().getHeight() * scale;
		}
		double rowHeight = table.getRowHeight() * scale;
		int rowsPerPage = (int)((pageHeight - headerHeight)/rowHeight);

		double pageRowsHeight = rowHeight * rowsPerPage;
		int pageRows = (int)Math.ceil((double)table.getRowCount() / rowsPerPage);
		int pages = pageRows * pageDelimiters.length;

		if (pageIndex >= pages)
			return NO_SUCH_PAGE;

		if (isCancelRequested())
		{
			job.cancel();
			return NO_SUCH_PAGE;			
		}
		setDescription(Messages.format(strings[6],new Integer(pageIndex+1)));

		// move to the imageable origin of the page
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

		drawPageTitle(g2);
		drawPageNumber(g2, pageFormat, pageIndex);
		g2.translate(0, FOOTER_MARGIN);
		// header starts here
		double x0 = pageDelimiters[pageIndex % pageDelimiters.length];
		double x1 = 0;
		if (pageIndex % pageDelimiters.length > 0)
			x1 = pageDelimiters[pageIndex % pageDelimiters.length -1];

		if (sideComponent != null)
		{
			g2.translate(sideWidth, 0);
		}

		JTableHeader tableHeader = table.getTableHeader();
		if (tableHeader != null)
		{
			g2.translate(-x1, 0);
			// first let's set the clipping boundary
			g2.setClip((int) Math.ceil(x1), 0, (int) Math.ceil(x0-x1), (int) Math.ceil(headerHeight));
			// now draw the header
			g2.scale(scale, scale);
			tableHeader = table.getTableHeader();
			tableHeader.paint(g2);
			g2.scale(1/scale, 1/scale);
			g2.translate(x1, 0);
		}

		// here header is over so we are at the points [0,headerHeight]
		g2.translate(0, headerHeight);

		double t0 = 0;
		if (pageIndex / pageDelimiters.length > 0)
		{
			int pos = (int)(1.*pageIndex / pageDelimiters.length);
			t0 = pos * pageRowsHeight;
		}

		g2.translate(0, -t0);

		if (sideComponent != null)
		{
			g2.translate(-sideWidth, 0);

			// first let's set the clipping boundary
			g2.setClip(0, (int)t0, (int) Math.ceil(sideWidth), (int) Math.ceil(pageRowsHeight));
			// now draw the side component
			g2.scale(scale, scale);
			sideComponent.paint(g2);
			g2.scale(1/scale, 1/scale);
			g2.translate(sideWidth, 0);
		}

		g2.translate(-x1, 0);
		// first let's set the clipping boundary
		g2.setClip((int) Math.ceil(x1), (int)t0, (int) Math.ceil(x0-x1), (int) Math.ceil(pageRowsHeight));
		// now draw the table
		g2.scale(scale, scale);
		table.paint(g2);


		return PAGE_EXISTS;
	}

	protected double getScale()
	{
		return scale;
	}

	protected double getFontHeight(Graphics2D g2, Font font)
	{
		Font oldFont = g2.getFont();
		g2.setFont(font);
		FontMetrics fm = g2.getFontMetrics();
		double height = fm.getHeight();
		g2.setFont(oldFont);
		return height;
	}

	protected void drawPageTitle(Graphics2D g2)
	{

		Font oldFont = g2.getFont();
		g2.setFont(titleFont);
		g2.setColor(Color.BLACK);
		FontMetrics fm = g2.getFontMetrics();
		int y = 0;

		y += fm.getHeight() - fm.getDescent();


		g2.drawString(title, 0, y);
		g2.setFont(oldFont);
	}


	protected void drawPageNumber(Graphics2D g2, PageFormat pageFormat, int page)
	{
		Font oldFont = g2.getFont();
		g2.setFont(pageNumberFont);
		g2.setColor(Color.BLACK);
		FontMetrics fm = g2.getFontMetrics();
		int descent = fm.getDescent();
		g2.drawString(Messages.format(strings[7],new Integer(page+1)), (int)pageFormat.getImageableWidth()/2-35,
			(int)(pageFormat.getImageableHeight() - descent));


		g2.setFont(oldFont);
	}

	protected void createFonts()
	{
		String fontFace = strings[0];
		pageNumberFont = new Font(fontFace, Font.PLAIN, 6);
		titleFont = new Font(fontFace, Font.BOLD, 8);
	}


}
