package com.cyleno.stats.api;

import org.openide.util.HelpCtx;

/**
 * Base class for factories that create {@link IndexAnalyzer}s.
 */
public abstract class IndexAnalyzerFactory extends AnalyzerFactory<IndexAnalyzer> {
	/**
	 * Only passes name, description and help context on to AnalyzerFactory.
	 */
	protected IndexAnalyzerFactory (String displayName, String description, HelpCtx hlpCtx) {
		super(displayName, description, hlpCtx);
	}
}
