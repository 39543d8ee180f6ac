/*
 * Writes an intervals report to the file supplied by the base class. open() writes a header row,
 * each addSummary or addDraw call appends one row, and close() ends the file and opens it
 * natively. In summary mode the header holds only the property name; otherwise it is an empty
 * first cell followed by one column per property index, translated to its value. Every cell, the
 * last one included, ends with the separator, so each row carries a trailing separator. The nested
 * factory is registered as a service and creates a new consumer for each report.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.IndexTranslator;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.filechooser.FileFilter;

import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.ServiceProvider;

/**
 * Writes an intervals report as delimited text. The separator is the ticket text-output
 * preference, comma by default, followed by a space.
 */
public class CsvIntervalsReportConsumer extends AbstractIntervalsReportFileConsumer {

    /**
     * The preference is read once, when the consumer is created, so a later change only affects
     * consumers created after it.
     */
    private final String separator = NbPreferences.forModule(TicketOutputStream.class)
        .get("textFileOutputFieldSeparator", ",") + " ";//NOI18N
    
    /**
     * Set by open(); addSummary and addDraw need it and so must follow open().
     */
    private PrintWriter writer = null;

    @Override
    public void open(boolean summary, String propertyName, int propertySize, int drawCount, IndexTranslator translator) throws IOException {
        writer = new PrintWriter(getOutputFile());
        if (summary) {
            writer.println(propertyName);
        } else {
            // The leading separator leaves an empty cell above the date column that addDraw writes
            // first. For a property size of 2, the header is the separator, value 0, the
            // separator, value 1, and the separator.
            writer.print(separator);
            for (int i=0;i<propertySize;i++) {
                writer.print(translator.index2value(i).toString());
                writer.print(separator);
            }
            writer.println();
        }
    }

    @Override
    public void close() {
        // Requires a prior open(). The file is closed before opening it natively, so its contents
        // are flushed.
        writer.close();
        openNatively();
    }

    @Override
    public void addSummary(String label, Integer[] intervals) {
        writer.print(label);
        writer.print(separator);
        for (Integer i : intervals) {
            writer.print(i);
            writer.print(separator);
        }
        writer.println();
    }

    @Override
    public void addDraw(Draw d, int[] intervals) {
        // The first cell is the draw date in its toString form; the intervals follow in array
        // order.
        writer.print(d.getDate().toString());
        writer.print(separator);
        for (int i : intervals) {
            writer.print(i);
            writer.print(separator);
        }
        writer.println();
    }

    @Override
    protected String getDefaultExtension() {
        return ".csv";//NOI18N
    }

    @Override
    protected FileFilter createFileFilter() {
        return new FileFilter() {

            @Override
            public boolean accept(File f) {
                // Directories are accepted so the chooser can navigate; the extension match
                // ignores case.
                if (f.isDirectory()) {
                    return true;
                }
                String name = f.getName().toLowerCase();
                return name.endsWith(".csv");//NOI18N
            }

            @Override
            public String getDescription() {
                return NbBundle.getMessage(CsvIntervalsReportConsumer.class, "Lbl_CSV_TEXT_FILES");
            }
        };
    }

    @ServiceProvider(service = IntervalsReportConsumerFactory.class)
    public static class FactoryImpl extends IntervalsReportConsumerFactory {

        public FactoryImpl() {
            super(NbBundle.getMessage(CsvIntervalsReportConsumer.class, "Lbl_CSV_FILE"));//NOI18N
        }

        @Override
        public boolean isSupported(boolean summary, int propertySize, int drawCount) {
            // Every summary mode, property size and draw count is accepted.
            return true;
        }

        @Override
        public IntervalsReportConsumer createConsumer() {
            return new CsvIntervalsReportConsumer();
        }
    }

}
