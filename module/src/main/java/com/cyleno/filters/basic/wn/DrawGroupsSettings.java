/*
 * Settings with no state of their own beyond the inherited draw filter. Validation and
 * initialization do nothing, and describe returns only the draw filter description. createFilters
 * builds one DrawGroupsFilter for each requested slot from that draw filter.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class DrawGroupsSettings extends WnFilterSettings<DrawGroupsFilter> {

    
    public DrawGroupsSettings() {
        super(
            NbBundle.getMessage(DrawGroupsSettings.class, "LBL_DrawGroupsProvider"),
            new HelpCtx("com.cyleno.filters.basic.wn.DrawGroupsProvider")
        );
    }
    
    
    
    protected void onValidate(FilterValidationResult fvr) {
    }

    protected WnFilterCustomizer<? extends DrawGroupsSettings, DrawGroupsFilter> doCreateCustomizer() {
        return new DrawGroupsCustomizer(this);
    }

    protected void initialize(TicketConfig config) {
    }

    public String describe() {
        return describeDrawFilter();
    }

    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter());
    }
    
    /**
     * Also called by DrawGroupsCustomizer; each element is a separate instance, and a filterCount
     * of 0 gives an empty array.
     */
    static DrawGroupsFilter[] createFilters(int filterCount, DrawFilter drawFilter) {
        DrawGroupsFilter[] res = new DrawGroupsFilter[filterCount];
        
        for (int i=0; i<res.length; i++) res[i] = new DrawGroupsFilter(drawFilter);
        
        return res;
    }
    
}
