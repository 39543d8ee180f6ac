/*
 * Stored settings for the neighbor-distance filter: two count bounds and two distance bounds.
 * initialize fills them with defaults from the ticket configuration, the customizer changes them
 * through set, and createFilters turns them into identical NeighborsDistanceFilter instances. The
 * static validate is shared with the customizer, so saved and edited values are checked by one
 * rule.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class NeighborsDistanceSettings extends FilterSettings
{
    private int posMin;
    private int posMax;
    private int distanceMin;
    private int distanceMax;

    public NeighborsDistanceSettings()
    {
        super(
                NbBundle.getMessage(NeighborsDistanceSettings.class, "LBL_NeighborDistanceProvider"), 
                new HelpCtx(NeighborsDistanceProvider.class)
        );
    }

    @Override
    protected void initialize(TicketConfig config)
    {
        // Defaults cover every possible pair count from 1 and the full distance span. For example,
        // 6 sorted numbers from 1 to 49 give counts 1 to 5 and distances 1 to 48.
        posMin = 1;
        posMax = config.getMainNumberCount() - 1;
        int distance = config.getMaxNumber() - config.getMinNumber();
        distanceMin = config.numbersAreSorted() ? 1 : -distance;
        distanceMax = distance;
    }

    @Override
    public String describe()
    {
        return NbBundle.getMessage(NeighborsDistanceSettings.class, "DESCR_NeighborsDistance", posMin, posMax, distanceMin, distanceMax);
    }

    @Override
    public void validate(FilterValidationResult fvr)
    {
        validate(fvr, posMin, posMax, distanceMin, distanceMax);
    }
    
    /**
     * The two checks are independent, so when both ranges are inverted, two errors are added.
     * Equal bounds pass.
     */
    static void validate(FilterValidationResult fvr, int posMin, int posMax, int distanceMin, int distanceMax)
    {
        if (posMin > posMax)
            fvr.addError(NbBundle.getMessage(NeighborsDistanceSettings.class, "Err_InvalidCountOfNeighbors"));
        if (distanceMin > distanceMax)
            fvr.addError(NbBundle.getMessage(NeighborsDistanceSettings.class, "Err_MinDistance>Max"));
    }

    @Override
    public FilterCustomizer createCustomizer()
    {
        return new NeighborsDistanceCustomizer(this);
    }
    
    @Override
    public TicketFilter[] createFilters(int filterCount)
    {
        // Every filter gets the same four stored values. A filterCount of 0 yields an empty array.
        TicketFilter[] res = new TicketFilter[filterCount];
        for(int i=0; i < res.length; i++)
            res[i] = new NeighborsDistanceFilter(posMin, posMax, distanceMin, distanceMax);
        return res;
    }
    
    /**
     * set does no checking; the values are only checked when validate is called.
     */
    void set(int posMin, int posMax, int distanceMin, int distanceMax)
    {
        this.posMin = posMin;
        this.posMax = posMax;
        this.distanceMax = distanceMax;
        this.distanceMin = distanceMin;
    }

    int getDistanceMax()
    {
        return distanceMax;
    }

    int getDistanceMin()
    {
        return distanceMin;
    }

    int getPosMax()
    {
        return posMax;
    }

    int getPosMin()
    {
        return posMin;
    }
    
    
}
