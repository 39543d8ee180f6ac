package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.IndexTranslator;

import java.io.IOException;

import javax.swing.JComponent;

/**
 * Used to manage output of interval sequence analysis.
 */
public abstract class IntervalsReportConsumer {

    /**
     * Property name used to update customizer.
     */
    public final static String PROP_VALID = "settings_valid";

    /**
     * Called at the beginning of tickets analysis.
     */
    public abstract void open(boolean summary, String propName, int propCardinality, int ticketCount, IndexTranslator translator) throws IOException;

    /**
     * Called at the end of tickets analysis.
     */
    public abstract void close() throws IOException;

    /**
     * Add property summary.
     */
    public abstract void addSummary(String label, Integer[] sequence);

    /**
     * Add single interval record.
     */
    public abstract void addDraw(Draw draw, int[] distance);

    /**
     * Return customizer for given report.
     */
    public abstract JComponent getCustomizer();

}
