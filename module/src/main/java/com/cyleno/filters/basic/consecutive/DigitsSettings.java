package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Digits settings.
 */
class DigitsSettings extends FilterSettings
{
    /** Consecutive count. */
    private int consecutive;
    /** Min count. */
    private int min;
    /** Max count. */
    private int max;
    /** First digit flag (otherwise last). */
    private boolean firstDigit;
    
    /** Create new settings. */
    public DigitsSettings()
    {
        super(NbBundle.getMessage(DigitsSettings.class, "LBL_DigitsProvider"),
                new HelpCtx("com.cyleno.filters.basic.consecutive.DigitsProvider"));
    }

    /**
     * Initialize filter settings for newly assigned ticket configuration.
     * 
     * @param   ticketConfig    ticket configuration
     */
    protected void initialize(TicketConfig ticketConfig)
    {
        // Defaults: pairs of last digits, from 0 to mainCount / 2 runs. That is the most exact
        // pairs that can fit, e.g. 3 for 6 numbers, so no ticket is rejected by default.
        consecutive = 2;
        min = 0;
        max = ticketConfig.getMainNumberCount() / 2;
        firstDigit = false;
    }

    /**
     * Get up-to-date description.
     * 
     * @return description
     */
    public String describe()
    {
        StringBuilder res = new StringBuilder();
        res.append(NbBundle.getMessage(DigitsSettings.class,
                    firstDigit ? "Descr_FirstDigits" : "Descr_LastDigits",
                    consecutive, min, max));
        return res.toString();
    }
    
    /**
     * Validate filter settings for current ticket configuration.
     * 
     * @param   result result holder
     */
    public void validate(final FilterValidationResult result)
    {
        // Shares the static check with the customizer, which passes its unapplied spinner values.
        validate(result, consecutive, min, max, getTicketConfig());
    }
    
    /**
     * Validate fields.
     */
    static void validate(final FilterValidationResult result, 
            int consecutive, int min, int max, TicketConfig ticketConfig)
    {
        // An overlong length is only a warning. The filter still runs and finds no runs of that
        // length.
        if (consecutive > ticketConfig.getMainNumberCount())
            result.addWarning(NbBundle.getMessage(DigitsSettings.class, "Err_InvalidDigitCount"));
        // min above max is an error, since no run count could satisfy both.
        if (min > max)
            result.addError(NbBundle.getMessage(DigitsSettings.class, "Err_Min>Max"));
    }
    
    /**
     * Create filter customizer.
     * 
     * @return  newly created filter customizer
     */
    public FilterCustomizer createCustomizer()
    {
        return new DigitsCustomizer(this);
    }

    /**
     * Get filter instances.
     * 
     * @param   filterCount simultaneously filter instances count
     * @return  filter and optional result instances
     */
    public TicketFilter[] createFilters(int filterCount)
    {
        // Filters hold only final fields and have empty prepare and finish, so instances do not
        // share state.
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++)
            res[i] = new DigitsFilter(firstDigit, consecutive, min, max);
        return res;
    }

    /** Set settings values. */
    void set(boolean firstDigit, int consecutive, int min, int max)
    {
        // Values are stored unchecked; validation is done separately.
        this.firstDigit = firstDigit;
        this.consecutive = consecutive;
        this.min = min;
        this.max = max;
    }
    
    int getConsecutive()
    {
        return consecutive;
    }
    
    int getMax()
    {
        return max;
    }
    
    int getMin()
    {
        return min;
    }
    
    boolean isFirstDigit()
    {
        return firstDigit;
    }
}
