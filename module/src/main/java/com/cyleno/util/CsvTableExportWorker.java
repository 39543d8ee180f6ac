/*
 * Writes a JTable to a file as separator-delimited text. The file starts with an optional line of
 * column header values, followed by one line per row of model values. The line terminator comes
 * from a system property whose name is decoded in the static block. The separator comes from
 * UtilFactory. execute calls step() once per row and stops after the current row if cancel is
 * requested. getStepCount returns the row count, so progress runs from zero to that count.
 */
package com.cyleno.util;

import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class CsvTableExportWorker extends Worker {
	private File file;
	private JTable table;
	private static String propertyName;

	static {
		// XOR-decode the stored property name
		char[] chars = "".toCharArray();
		for (int i = 0; chars.length > i; ++i) {
			// Each char is XORed with a five-value key that repeats by i % 5.
			chars[i] ^= (char) (new int[] { 5, 31, 63, 47, 118 })[i % 5];
		}
		propertyName = new String(chars).intern();
	}

	public CsvTableExportWorker(File file, JTable table) {
		this.file = file;
		this.table = table;
	}

	protected void execute() throws ApplicationException {
		String newLine = System.getProperty(CsvTableExportWorker.propertyName);
		String csv_separator = UtilFactory.getCSVSeparator();
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(this.file));
			if (this.table.getTableHeader() != null) {
				TableColumnModel model = this.table.getColumnModel();
				StringBuffer sb = new StringBuffer();
				int max = model.getColumnCount();
				for (int i = 0; i < max; i++) {
					Object value = model.getColumn(i).getHeaderValue();
					if (value != null) {
						sb.append(value);
					}
					// No trailing separator, so two columns give x;y.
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
				// Cancel is checked only after a whole line is written.
				this.step();
				if (this.isCancelRequested()) {
					break;
				}
			}
		} catch (IOException e) {
			throw new FileSystemErrorException(e);
		} finally {
			// Close errors are ignored so an earlier exception propagates unchanged.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public long getStepCount() {
		return this.table.getRowCount();
	}
}
