/*
 * Holds the stored options of a repeating-digits filter: which digit to examine, the range for the
 * qualifying digit count, and the range for per-digit repeats. initialize fills in defaults from
 * the ticket config. The customizer returned by createCustomizer reads these fields through the
 * getters and writes them back through set. createFilters turns the stored values into
 * RepeatingDigitsFilter instances, and the static validate is shared with the customizer so stored
 * and edited values obey the same rules.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class RepeatingDigitsSettings extends FilterSettings {

    private boolean firstDigit;
    private int minCount;
    private int maxCount;
    private int minRepeat;
    private int maxRepeat;

    public RepeatingDigitsSettings() {
        super(NbBundle.getMessage(RepeatingDigitsSettings.class, "LBL_RepeatingDigitsProvider"),
                new HelpCtx(RepeatingDigitsProvider.class.getName()));
    }

    @Override
    protected void initialize( TicketConfig config ) {
        firstDigit = true;
        minCount = 0;
        // Defaults use the widest bounds the customizer allows: counts 0..min(mainCount, 10) and
        // repeats 0..mainCount; with six main numbers both ranges are 0..6.
        maxCount = Math.min(config.getMainNumberCount(), 10);
        minRepeat = 0;
        maxRepeat = config.getMainNumberCount();
    }

    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();
        // The bundle message receives five arguments in this order: min count, max count, the
        // first- or last-digit label, min repeat and max repeat.
        res.append(NbBundle.getMessage(RepeatingDigitsSettings.class, "DESCR_RepeatingDigits",
                minCount, maxCount,
                firstDigit
                ? NbBundle.getMessage(RepeatingDigitsSettings.class, "LBL_FIRST_DIGITS")
                : NbBundle.getMessage(RepeatingDigitsSettings.class, "LBL_LAST_DIGITS"), minRepeat, maxRepeat));
        return res.toString();
    }

    @Override
    public void validate( FilterValidationResult fvr ) {
        validate(fvr, minCount, maxCount, minRepeat, maxRepeat);
    }

    /**
     * Checks each range separately and adds one error for each inverted pair, so both errors can
     * be reported together; equal bounds pass.
     */
    static void validate( FilterValidationResult fvr,
            int minCount, int maxCount, int minRepeat, int maxRepeat ) {
        if ( minCount > maxCount ) {
            fvr.addError(NbBundle.getMessage(RepeatingDigitsSettings.class,
                    "Err_MinDigitCount>Max"));
        }
        if ( minRepeat > maxRepeat ) {
            fvr.addError(NbBundle.getMessage(RepeatingDigitsSettings.class,
                    "Err_MinRepeats>Max"));
        }
    }

    @Override
    public FilterCustomizer createCustomizer() {
        return new RepeatingDigitsCustomizer(this);
    }

    @Override
    public TicketFilter[] createFilters( int filterCount ) {
        TicketFilter[] res = new TicketFilter[filterCount];
        for ( int i = 0; i < res.length; i++ ) {
            res[i] = new RepeatingDigitsFilter(
                    firstDigit, minCount, maxCount, minRepeat, maxRepeat);
        }
        return res;
    }

    /**
     * Stores the values exactly as given, with no clamping or checks.
     */
    void set( boolean firstDigit, int minCount, int maxCount, int minRepeat,
            int maxRepeat ) {
        this.firstDigit = firstDigit;
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.minRepeat = minRepeat;
        this.maxRepeat = maxRepeat;
    }

    boolean isFirstDigit() {
        return firstDigit;
    }

    int getMaxCount() {
        return maxCount;
    }

    int getMaxRepeat() {
        return maxRepeat;
    }

    int getMinCount() {
        return minCount;
    }

    int getMinRepeat() {
        return minRepeat;
    }

}
