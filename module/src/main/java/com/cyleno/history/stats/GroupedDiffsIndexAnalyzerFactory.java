/*
 * Builds analyzers of grouped history-sum differences in two kinds, rises or falls, chosen through
 * createPositive or createNegative because the constructor is private. The flag picks the bundle
 * keys for name and description and is passed to every GroupedDiffsIndexAnalyzer created here.
 * Every ticket configuration is supported, and the license check defers to License.isValid.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.license.License;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class GroupedDiffsIndexAnalyzerFactory extends IndexAnalyzerFactory {

    private final boolean positiveDiffs;

    private GroupedDiffsIndexAnalyzerFactory(boolean positiveDiffs) {
        super(NbBundle.getMessage(GroupedDiffsIndexAnalyzerFactory.class, positiveDiffs ? "LBL_PosDiffsAnalyzer" : "LBL_NegDiffsAnalyzer"),
                NbBundle.getMessage(GroupedDiffsIndexAnalyzerFactory.class, positiveDiffs ? "Descr_PosDiffsAnalyzer" : "Descr_NegDiffsAnalyzer"),
                new HelpCtx(GroupedDiffsIndexAnalyzerFactory.class));
        this.positiveDiffs = positiveDiffs;
    }

    public static IndexAnalyzerFactory createPositive() {
        return new GroupedDiffsIndexAnalyzerFactory(true);
    }

    public static IndexAnalyzerFactory createNegative() {
        return new GroupedDiffsIndexAnalyzerFactory(false);
    }

    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config) {
        return new GroupedDiffsIndexAnalyzer(this, config, positiveDiffs);
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }

    public boolean checkLicense() {
        return License.isValid();
    }

}
