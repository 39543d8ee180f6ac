package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.license.License;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.impl.ApiAccessor;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * The <code>FilterSettings</code> implementation whose filters pass a ticket
 * when the count of its values falling into the selected indexes lies between
 * a minimum and a maximum.
 */
class PkgFilterSettings extends FilterSettings {

    private final IndexAnalyzerFactory analyzerFactory;
    private final int counterIndex;
    private final JTable table;
    /**
     * This is the number of values one ticket yields for this counter. It is fixed at construction
     * and is both the customizer's upper bound and the starting min and max.
     */
    private final int perTicketCount;
    private final DrawAccessor drawAccessor;
    /**
     * The customizer changes min and max through the package-private setters. validate does not
     * check them, so the values are used as stored.
     */
    private int minToPass;
    private int maxToPass;
    private final IndexTranslator translator;
    private final PkgFilterProvider.IndexCollector indexCollector;

    /**
     * Standard constructor.
     *
     * @param config the ticket config
     * @param analyzerFactory the factory that creates analyzers processed by
     *                        ticket filters that result from these settings
     * @param counterIndex the index of the counter that corresponds to this
     *                     filter
     * @param table the table passed to the customizer
     * @param drawAccessor gives access to the currently used draws
     * @param translator the translator that transforms an array index into a
     *                   real index
     * @param indexCollector collects the set of indexes that are the condition
     *                       of these settings
     */
    public PkgFilterSettings(TicketConfig config,
                             IndexAnalyzerFactory analyzerFactory,
                             int counterIndex, JTable table,
                             DrawAccessor drawAccessor,
                             IndexTranslator translator,
                             PkgFilterProvider.IndexCollector indexCollector) {
        super(NbBundle.getMessage(PkgFilterSettings.class, "Filter_STATISTICAL"),
              new HelpCtx(PkgFilterProvider.class));
        this.analyzerFactory = analyzerFactory;
        this.counterIndex = counterIndex;
        this.table = table;
        this.drawAccessor = drawAccessor;
        this.translator = translator;
        this.indexCollector = indexCollector;
        // This analyzer is created only to read the per-ticket count and is disposed straight
        // away. Filters build their own analyzers in prepare.
        IndexAnalyzer analyzer = analyzerFactory.createAnalyzer(config);
        perTicketCount = ApiAccessor.DEFAULT.getValuesPerTicket(analyzer,
                                                                counterIndex);
        analyzer.dispose();
        // Both bounds start at the full count, so a new filter passes a ticket only when that many
        // distinct selected indexes are hit. For example, with 6 values per ticket both bounds are
        // 6.
        minToPass = maxToPass = perTicketCount;
    }

    /**
     * Initializes the filter settings with the ticket config.
     *
     * @param config the ticket config
     */
    protected void initialize(TicketConfig config) {
        // NOOP
    }

    /**
     * Returns the description of this filter.
     *
     * @return the description of this filter
     */
    @Override
    public String describe() {
        return NbBundle.getMessage(PkgFilterSettings.class, "Descr_StatisticalFilter");
    }

    /**
     * Validates the filter; these settings are always valid.
     *
     * @param fvr the result to receive validation problems
     */
    @Override
    public void validate(FilterValidationResult fvr) {
    }

    /**
     * Creates the customizer customizing this filter.
     *
     * @return the customizer for these settings
     */
    @Override
    public FilterCustomizer createCustomizer() {
        return new PkgFilterCustomizer(this, table, perTicketCount,
                                       indexCollector);
    }

    /**
     * Returns <code>filterCount</code> instances of <code>PkgTicketFilter</code>,
     * sharing the set of translated indexes.
     *
     * @param filterCount the number of filters requested
     * @return <code>filterCount</code> instances of <code>PkgTicketFilter</code>
     */
    @Override
    public TicketFilter[] createFilters(int filterCount) {
        // Indexes are collected at creation time, so later selection changes affect only filters
        // created afterwards.
        Set<Integer> indexes = indexCollector.collectIndexes();
        Set<Integer> translatedIndex = new HashSet<Integer>(indexes.size());
        for (int index : indexes) {
            // Each collected index goes through the translator for the current ticket config. A
            // negative result is dropped. If every index is dropped, the set is empty and a ticket
            // passes only when minToPass is 0 or less.
            index = translator.convertIndex(index, getTicketConfig());
            if (index < 0)
                continue;
            translatedIndex.add(index);
        }
        // All returned filters share the one translated set and only read it.
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++)
            res[i] = new PkgTicketFilter(analyzerFactory, counterIndex,
                                         perTicketCount, minToPass, maxToPass,
                                         drawAccessor, translatedIndex);
        return res;
    }

    /**
     * Returns whether this filter can be run with the current license.
     *
     * @return whether the license is valid
     */
    public final boolean checkLicense() {
        // Depends only on the global license state, not on these settings.
        return License.isValid();
    }

    int getMaxToPass() {
        return maxToPass;
    }

    void setMaxToPass(int maxToPass) {
        this.maxToPass = maxToPass;
    }

    int getMinToPass() {
        return minToPass;
    }

    void setMinToPass(int minToPass) {
        this.minToPass = minToPass;
    }

}
