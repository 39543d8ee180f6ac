/*
 * Gives this package one shared instance through which it calls members of the filtering API that
 * are not public. The API supplies the instance, and loading this class first forces
 * FilterProvider to initialize, so the instance is in place before callers such as the filter
 * panels read it.
 */
package com.cyleno.filtering.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.DefaultFilterSettings;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterSettings;

import java.util.List;

import javax.swing.JComponent;

/**
 * Bridge to the package-private members of the filtering API; the API installs
 * {@link #DEFAULT} when {@link FilterProvider} loads.
 */
public abstract class Accessor {

    /**
     * Assigned from outside this class. Callers read it without a null check, so it must be set
     * before its first use.
     */
    public static Accessor DEFAULT;

    static {
        try {
            // Passing true runs FilterProvider's static initializers now, which is where DEFAULT
            // gets installed.
            Class.forName(FilterProvider.class.getName(), true, FilterProvider.class.getClassLoader());
        } catch (ClassNotFoundException ex) {
            // A missing API class becomes a failure of this class's own initialization.
            throw new IllegalStateException(ex);
        }
    }

    public abstract void initialize(FilterSettings filter, TicketConfig config);

    public abstract void setTicketConfig(FilterSettings filter, TicketConfig config);

    public abstract TicketConfig getTicketConfig(FilterSettings filter);

    public abstract JComponent toSimpleComponent(FilterValidationResult fvr);

    public abstract FilterValidationResult createFilterValidationResult();

    public abstract void setDisplayName(FilterSettings filterSettings, String newName);

    public abstract String getFirstErrorMessage(FilterValidationResult fvr);

    public abstract String getFirstWarningMessage(FilterValidationResult fvr);

    public abstract String getDefaultSettingsId(FilterProvider provider);

    public abstract void applyDefaults(FilterSettings filter, DefaultFilterSettings defaults);

    public abstract DrawFilter getDrawFilter(WnFilterSettings filterSettings);

    public abstract void setDrawFilter(WnFilterSettings filterSettings, DrawFilter drawFilter, List<Draw> filteredDraws);
}
