/*
 * Writes every row of a JTable to a file as separator-delimited text, with extra leading cells on
 * each line. The constructor used decides where those leading cells come from: the headerTable
 * constructor uses cells of a companion table, and the list constructor uses one list element per
 * row. writeHeader and writeRow test headerTable and otherwise read list. execute opens the file,
 * writes an optional header line, then writes one line per row. It calls step() after each row and
 * stops early on cancel; getStepCount gives the row count as the total number of steps.
 */
package com.cyleno.util;

import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class CsvExportWorker extends Worker {
	private File file;
	private JTable table;
	private JTable headerTable;
	private JList list;
	/**
	 * The static block decodes both entries: index 0 is the Messages key for the description, and
	 * index 1 names the system property used as the line terminator.
	 */
	private static String[] strings = new String[] {
			"", "" };

	static {
		// XOR-decode the stored strings
		String v0 = strings[0];
		char[] chars = v0.toCharArray();
		for (int i = 0; chars.length > i; ++i) {
			// Each char is XORed with a five-value key that repeats by i % 5, so the sixth char
			// reuses the first key value.
			chars[i] ^= (char) (new int[] { 35, 17, 94, 111, 82 })[i % 5];
		}
		strings[0] = new String(chars).intern();
		v0 = strings[1];
		chars = v0.toCharArray();
		for (int i = 0; chars.length > i; ++i) {
			chars[i] ^= (char) (new int[] { 35, 17, 94, 111, 82 })[i % 5];
		}
		strings[1] = new String(chars).intern();
	}

	public CsvExportWorker(File file, JTable table, JList list) {
		this.setDescription(Messages.getString(CsvExportWorker.strings[0]));
		this.file = file;
		this.table = table;
		this.list = list;
	}

	/**
	 * This constructor leaves list null, so writeRow always takes the headerTable branch.
	 */
	public CsvExportWorker(File file, JTable table, JTable headerTable) {
		this.setDescription(Messages.getString(CsvExportWorker.strings[0]));
		this.file = file;
		this.table = table;
		this.headerTable = headerTable;
	}

	protected void execute() throws ApplicationException {
		String newLine = System.getProperty(CsvExportWorker.strings[1]);
		String csv_separator = UtilFactory.getCSVSeparator();
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(this.file));

			// A header line is written only when the table has a JTableHeader; writeHeader first
			// adds blank cells so the column names line up above the data columns rather than over
			// the prefix.
			if (this.table.getTableHeader() != null) {
				StringBuffer sb = new StringBuffer();
				this.writeHeader(sb, csv_separator);
				TableColumnModel model = this.table.getColumnModel();
				int max = model.getColumnCount();
				for (int i = 0; i < max; i++) {
					Object value = model.getColumn(i).getHeaderValue();
					if (value != null) {
						sb.append(value);
					}
					// Separators go only between columns, so three columns give a;b;c with no
					// trailing separator.
					if (i < model.getColumnCount() - 1) {
						sb.append(csv_separator);
					}
				}
				out.write(sb.toString());
				out.write(newLine);
			}

			int rowCount = this.table.getRowCount();
			int colCount = this.table.getColumnCount();
			TableModel tableModel = this.table.getModel();
			for (int row = 0; row < rowCount; row++) {
				StringBuffer sb = new StringBuffer();
				// For a headerTable with two columns and a three-column table, a line reads
				// h1;h2;a;b;c, because each prefix cell ends with its own separator.
				this.writeRow(sb, csv_separator, row);
				for (int col = 0; col < colCount; col++) {
					Object element = tableModel.getValueAt(row, col);
					if (element != null) {
						sb.append(element);
					}
					if (col < colCount - 1) {
						sb.append(csv_separator);
					}
				}
				out.write(sb.toString());
				out.write(newLine);
				// The row is complete before cancel is checked, so a cancelled export ends on a
				// whole line.
				this.step();
				if (this.isCancelRequested()) {
					break;
				}
			}
		} catch (IOException e) {
			throw new FileSystemErrorException(e);
		} finally {
			// A failure on close is swallowed so it cannot replace an exception already thrown
			// from the try block.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Writes one separator per headerTable column, or one separator in list mode, to match the
	 * width of the prefix that writeRow produces.
	 */
	private void writeHeader(StringBuffer sb, String csv_separator) {
		if (this.headerTable != null) {
			for (int i = 0; i < this.headerTable.getColumnCount(); i++) {
				sb.append(csv_separator);
			}
		} else {
			sb.append(csv_separator);
		}
	}

	private void writeRow(StringBuffer sb, String csv_separator, int row) {
		if (this.headerTable != null) {
			int col_count = this.headerTable.getColumnCount();
			TableModel tableModel = this.headerTable.getModel();
			for (int col = 0; col < col_count; col++) {
				Object element = tableModel.getValueAt(row, col);
				if (element != null) {
					sb.append(element);
				}
				sb.append(csv_separator);
			}
		} else {
			// The list element is fetched by table row index, so the list model needs at least as
			// many elements as the table has rows.
			Object element = this.list.getModel().getElementAt(row);
			if (element != null) {
				sb.append(element);
			}
			sb.append(csv_separator);
		}
	}

	/**
	 * Equals the number of step() calls a full run makes.
	 */
	public long getStepCount() {
		return this.table.getRowCount();
	}
}
