package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;

import java.io.IOException;
import java.util.Set;

import javax.swing.JTable;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * The <code>FilterProvider</code> implementation that provides filters that
 * work upon number properties of the numbers in the ticket.
 */
public class PkgFilterProvider extends FilterProvider {

    /**
     * The factory is handed on to every settings object; isSupported also delegates to it, so
     * support and analysis follow the same rules.
     */
    private final IndexAnalyzerFactory analyzerFactory;
    private final int counterIndex;
    private final JTable table;
    private final DrawAccessor drawAccessor;
    private final IndexTranslator translator;
    /**
     * The collector is not queried here. PkgFilterSettings calls it only when filters are created,
     * so the index set reflects the selection at that moment.
     */
    private final IndexCollector indexCollector;

    /**
     * Standard constructor.
     *
     * @param analyzerFactory the factory that creates analyzers processed by
     *                        ticket filters that result from this provider
     * @param counterIndex the index of the counter that corresponds to
     *                     this filter
     * @param table the table passed to the customizer
     * @param drawAccessor gives access to the currently used draws
     * @param translator the translator that transforms an array index
     *                   into a real index
     * @param indexCollector collects the set of indexes that are the condition
     *                       of these filters
     */
    public PkgFilterProvider(IndexAnalyzerFactory analyzerFactory,
                             int counterIndex, JTable table,
                             DrawAccessor drawAccessor,
                             IndexTranslator translator,
                             IndexCollector indexCollector) {
        // Label, description and help context are looked up under this provider class, and the
        // settings reuse the same help context.
        super(NbBundle.getMessage(PkgFilterProvider.class, "Lbl_FILTER"),
              NbBundle.getMessage(PkgFilterProvider.class, "Descr_Pkg_Filter"),
              new HelpCtx(PkgFilterProvider.class));
        this.analyzerFactory = analyzerFactory;
        this.counterIndex = counterIndex;
        this.table = table;
        this.drawAccessor = drawAccessor;
        this.translator = translator;
        this.indexCollector = indexCollector;
    }

    /**
     * Returns whether the config is supported by the analyzer factory.
     *
     * @param config the config to check
     * @return <code>true</code> if <code>config</code> can be handled by
     *         filters from this provider, <code>false</code> otherwise
     */
    @Override
    public boolean isSupported(TicketConfig config) {
        // This provider offers filters only for configs its analyzer factory accepts.
        return analyzerFactory.isSupported(config);
    }

    /**
     * Returns new filter settings, with minToPass as well as maxToPass set to
     * the number of values per ticket.
     *
     * @param config the ticket config
     * @return the new filter settings
     * @throws IOException if anything during settings creation fails
     */
    public FilterSettings createFilterSettings(TicketConfig config) throws
            IOException {
        // Each call returns new settings. Min and max start at the per-ticket value count, which
        // the settings constructor reads from a short-lived analyzer.
        return new PkgFilterSettings(config, analyzerFactory, counterIndex,
                                     table, drawAccessor,
                                     translator, indexCollector);
    }

    /**
     * Collects the set of indexes that are regulated by the filter.
     */
    public static abstract class IndexCollector {

        /**
         * Returns the set of indexes whose occurrence counts in a ticket are
         * regulated by the filter that results from this provider.
         *
         * @return the set of indexes whose occurrence counts in a ticket are
         *         regulated by the filter that results from this provider
         */
        public abstract Set<Integer> collectIndexes();
    }


}
