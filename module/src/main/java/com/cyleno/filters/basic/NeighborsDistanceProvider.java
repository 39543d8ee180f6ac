/*
 * Supplies the neighbour-distance filter to the filtering framework. Every ticket config is
 * accepted, so each createFilterSettings call returns a new NeighborsDistanceSettings, whose
 * stored values the customizer later clamps to the config.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Registers the neighbour-distance filter with its label, description and help context.
 */
@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class NeighborsDistanceProvider extends FilterProvider
{

    public NeighborsDistanceProvider()
    {
        // The label and description are looked up by key in this class's NbBundle, and the help
        // context is keyed by this class.
        super(
                NbBundle.getMessage(NeighborsDistanceProvider.class, "LBL_NeighborDistanceProvider"), 
                NbBundle.getMessage(NeighborsDistanceProvider.class, "Descr_NeighborDistanceProvider"),
                new HelpCtx(NeighborsDistanceProvider.class)
        );
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config)
    {
        // With isSupported as written, this branch never returns null.
        if (!isSupported(config))
        {
            return null;
        }

        // A new instance per call, so two filters made here never share one settings object.
        return new NeighborsDistanceSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config)
    {
        // Unsorted configs are accepted too, because the customizer then allows negative
        // distances.
        return true;
    }

}
