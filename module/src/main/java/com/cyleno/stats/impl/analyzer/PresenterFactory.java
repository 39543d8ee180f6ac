/*
 * Builds Presenter objects for an index analyzer, each taking its help context from the
 * AnalyzerFactory that ApiAccessor.DEFAULT returns for that analyzer. A single presenter wraps one
 * table or chart component and forwards display, options and disposal to it. The combined
 * presenter gives its chart the table's masterTable and lets TableAndChartPresenter switch between
 * them. The multi presenter only groups presenters that already exist, so it is the one factory
 * method that declares no IOException.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.Presenter;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.chart.ChartPresenterComponent;

import java.awt.Component;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;

import org.openide.util.HelpCtx;

public class PresenterFactory {
    /**
     * Delegates to the four-argument overload with package filtering turned on.
     */
    public static Presenter createTable(String displayName, IndexAnalyzer analyzer, int counterIndex) throws IOException {
        return createTable(displayName, analyzer, counterIndex, true);
    }

    public static Presenter createTableAndChart(String displayName, IndexAnalyzer analyzer, int counterIndex) throws IOException {
        TablePresenterComponent table = new TablePresenterComponent(analyzer, counterIndex, true);
        // The table must be built first because the chart receives its masterTable; createChart
        // passes null here instead, so that chart has no table.
        ChartPresenterComponent chart = new ChartPresenterComponent(analyzer, counterIndex, table.masterTable);
        AnalyzerFactory factory = ApiAccessor.DEFAULT.getFactory(analyzer);
        return new TableAndChartPresenter(displayName, factory.getHelpCtx(), table, chart);
    }

    public static Presenter createTable(String displayName, IndexAnalyzer analyzer, 
                                        int counterIndex, boolean enablePackageFiltering) throws IOException {
        AbstractPresenterComponent component = new TablePresenterComponent(analyzer, counterIndex, enablePackageFiltering);
        AnalyzerFactory factory = ApiAccessor.DEFAULT.getFactory(analyzer);

        return new SinglePresenterImpl(displayName, factory.getHelpCtx(), component);
    }

    public static Presenter createChart(String displayName, IndexAnalyzer analyzer, int counterIndex) throws IOException {
        ChartPresenterComponent chart = new ChartPresenterComponent(analyzer, counterIndex, null);
        AnalyzerFactory factory = ApiAccessor.DEFAULT.getFactory(analyzer);
        return new SinglePresenterImpl(displayName, factory.getHelpCtx(), chart);
    }

    /**
     * The sub-presenters are passed to MultiPresenter as given; no component is built here.
     */
    public static Presenter createMultiPresenter(String displayName, IndexAnalyzer analyzer, 
                                                 List<Presenter> subPresenters) {
        AnalyzerFactory factory = ApiAccessor.DEFAULT.getFactory(analyzer);
        return new MultiPresenter(displayName, factory.getHelpCtx(), subPresenters);
    }

    /**
     * Adapts one AbstractPresenterComponent to Presenter: the component itself is the displayed
     * JComponent, and options and dispose are forwarded to it unchanged.
     */
    private static class SinglePresenterImpl extends Presenter {
        private final AbstractPresenterComponent component;

        public SinglePresenterImpl(String displayName, HelpCtx helpCtx, AbstractPresenterComponent component) {
            super(displayName, helpCtx);
            this.component = component;
        }

        public JComponent getComponent() {
            return component;
        }

        public Component getOptions() {
            return component.getOptions();
        }

        public void dispose() {
            component.dispose();
        }
    }
}
