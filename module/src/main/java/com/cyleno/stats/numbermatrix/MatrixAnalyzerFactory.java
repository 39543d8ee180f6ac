/*
 * Registers the pair-matrix analysis with a localized label, description and help context. It
 * creates a MatrixAnalyzer per ticket configuration and is offered only for configurations with a
 * single main number pool.
 */
package com.cyleno.stats.numbermatrix;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.Analyzer;
import com.cyleno.stats.api.AnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class MatrixAnalyzerFactory extends AnalyzerFactory<Analyzer> {

    public MatrixAnalyzerFactory() {
        super(NbBundle.getMessage(MatrixAnalyzerFactory.class, "LBL_MatrixAnalyzerFactory"),
                NbBundle.getMessage(MatrixAnalyzerFactory.class, "Descr_MatrixAnalyzerFactory"),
                new HelpCtx("com.cyleno.stats.numbermatrix.MatrixAnalyzerFactory"));
    }

    @Override
    public Analyzer createAnalyzer(TicketConfig config) {
        // Each call yields a new analyzer with its own empty matrices.
        return new MatrixAnalyzer(this, config);
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return config.isSingleMainPool();
    }
}
