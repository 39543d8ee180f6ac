/*
 * Registers with the lookup as a FilterProvider service and supplies the ticket panel filter's
 * localized label, description and help context. isSupported returns true for every config, so
 * createFilterSettings hands back a fresh TicketPanelSettings on each call.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Ticket panel filter provider.
 */
@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class TicketPanelProvider extends FilterProvider {
    
    /** Default constructor. */
    public TicketPanelProvider() {
        super(
            NbBundle.getMessage(TicketPanelProvider.class, "LBL_TicketPanelProvider"), //NOI18N
            NbBundle.getMessage(TicketPanelProvider.class, "Descr_TicketPanelProvider"), //NOI18N
            new HelpCtx("com.cyleno.filters.basic.TicketPanelProvider")
        );
    } // of <init>()

    
    /** {@inheritDoc} */
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config)) {
            return null;
        } //if
        // A new instance per call, so separate filter setups never share bounds or layout.
        return new TicketPanelSettings();
    } // of createFilterSettings(config)


    /** {@inheritDoc} */
    public boolean isSupported(TicketConfig config) {
        return true;
    } // of isSupported(config)

    
} // of class TicketPanelProvider
