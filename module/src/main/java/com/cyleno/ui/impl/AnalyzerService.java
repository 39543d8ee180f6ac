package com.cyleno.ui.impl;

import com.cyleno.core.api.io.TicketInputStreamProvider;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;

import java.util.List;

import org.openide.util.Lookup;

/**
 * Opens the tickets analyzer; the statistics module registers the implementation in the default
 * lookup.
 */
public abstract class AnalyzerService {

    public static AnalyzerService getDefault() {
        return Lookup.getDefault().lookup(AnalyzerService.class);
    }

    public abstract void openAnalyzer(TicketInputStreamProvider streamProvider);

    public abstract void openAnalyzer(List<Draw> draws, DrawFilter filter, String description);
}
