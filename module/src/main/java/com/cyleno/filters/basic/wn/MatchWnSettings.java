package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;
import com.cyleno.ui.impl.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Settings of the filter which matches tickets against the winning numbers,
 * with optional minimum and maximum counts per match result.
 */
class MatchWnSettings extends WnFilterSettings <MatchWnFilter> {
    
    //All match results which are accepted
    private final List <MatchResult> selMatches = new ArrayList <MatchResult> (50);
    
    /**
     * Defines the smallest number of matches,
     * indexed by the corresponding index in {@link #selMatches} list
     */
    private int[] min = new int [0];

     /**
     * Defines the highest number of matches,
     * indexed by the corresponding index in {@link #selMatches} list
     */
    private int[] max = new int [0];
    
    // PUBLIC METHODS ----------------------------------------------------------
    
    /**
     * Creates new settings.
     */
    public MatchWnSettings () {
        super (NbBundle.getMessage (MatchWnSettings.class, "Filter_MATCH_WINNING_NUMBERS"),
               new HelpCtx ("com.cyleno.filters.basic.wn.MatchWnProvider"));
    } // MatchWnSettings constructor
    
    /**
     * Starts with every match result the matcher knows and no limits. The value -1 for min and
     * Integer.MAX_VALUE for max mean "not set", and describe() relies on these values.
     */
    protected void initialize (TicketConfig tc) {
        final DrawMatcher dm = createDrawMatcher ();
        selMatches.addAll (dm.getAllMatchResults ());
        // min and max stay index-aligned with selMatches. Entry i limits selMatches.get(i).
        min = new int [selMatches.size ()];
        Arrays.fill (min, -1);
        max = new int [selMatches.size ()];
        Arrays.fill (max, Integer.MAX_VALUE);
    } // initialize method
    
    DrawMatcher createDrawMatcher () {
        return DrawMatcher.createDefault (getDrawConfig ());
    } // createDrawMatcher method
            
    public String describe () {
        
        final StringBuilder res = new StringBuilder ();
        
        for (int i = 0; i != selMatches.size (); ++i) {
            final MatchResult mr = selMatches.get (i);

            if (res.length () > 0)
                res.append (", ");
            
            res.append (mr.toString ());
            
            // Only limits that are set are printed. For example, min 2 with max Integer.MAX_VALUE
            // prints just the min label inside the brackets.
            if (min [i] >= 0 || max [i] < Integer.MAX_VALUE) {
                res.append (" (");
                
                if (min [i] >= 0)
                    res.append (NbBundle.getMessage (MatchWnSettings.class, "LBL_min", min [i]));
                
                if (max [i] < Integer.MAX_VALUE) {
                    if (min [i] >= 0)
                        res.append (' ');
                
                    res.append (NbBundle.getMessage (MatchWnSettings.class, "LBL_max", max [i]));
                } // if
                
                res.append (')');
            } // if            
        } // for i
        
        //Add qualification as well
        res.append (" (");
        res.append (describeDrawFilter ());
        res.append (')');
        
        return res.toString ();
    } // describe method
    
    protected void onValidate (final FilterValidationResult fvr) {
        validate (fvr, selMatches, min, max);
    } // onValidate method
    
    /**
     * Validates the selected matches and their limits.
     * @param fvr Validation data to fill.
     * @param matches Selected match results
     * @param min Minima
     * @param max Maxima
     */
    static void validate (final FilterValidationResult fvr, final List <MatchResult> matches, final int[] min, final int[] max) {
        // An empty selection is reported once, and the per-entry limit check is skipped.
        if (matches.isEmpty ()) {
            fvr.addError (NbBundle.getMessage (MatchWnSettings.class, "Err_NoMatch"));
            return;
        }
        
        // The loop runs over min.length but reads matches.get(i), so min and max must not be
        // longer than matches.
        for (int i = 0; i != min.length; ++i)
            if (min [i] > max [i])
                fvr.addError (NbBundle.getMessage (MatchWnSettings.class, "Err_MinCount>Max", 
                                                   matches.get (i)));
    } // validate method

    public TicketFilter[] createFilters (final int filterCount) {
        return createFilters (filterCount, getDrawFilter (), selMatches, getMin (), getMax ());
    } // createFilters method

    protected WnFilterCustomizer <MatchWnSettings, MatchWnFilter> doCreateCustomizer () {
        return new MatchWnCustomizer (this);
    } // doCreateCustomizer method

    /**
     * Replaces the whole selection. All three must have equal length, and the asserts only run
     * with assertions enabled. The arrays are copied, so later changes by the caller do not reach
     * these settings.
     */
    void set (final List <MatchResult> matches, final int[] min, final int[] max) {
        assert matches.size () == min.length;
        assert min.length == max.length;
        
        this.selMatches.clear ();
        this.selMatches.addAll (matches);
        
        this.min = Utilities.copyArray (min);
        this.max = Utilities.copyArray (max);
    } // set method
    
    /**
     * Returns a copy, so callers cannot change the selection without going through set().
     */
    List <MatchResult> getMatchResults () {
        return new ArrayList <MatchResult> (selMatches);
    } // getMatchResults method
    
    int[] getMin () {
        return Utilities.copyArray (min);
    } // getMin method

    int[] getMax () {
        return Utilities.copyArray (max);
    } // getMax method

    /**
     * Every filter gets the same list copy and the same min and max array instances.
     */
    static MatchWnFilter[] createFilters (final int filterCount, final DrawFilter drawFilter, 
                                          final List <MatchResult> selMatches, final int[] min, final int[] max) {
        final MatchWnFilter[] res = new MatchWnFilter [filterCount];
        final ArrayList <MatchResult> matches = new ArrayList <MatchResult> (selMatches);
        
        for (int i = 0; i != res.length; ++i)
            res [i] = new MatchWnFilter (drawFilter, matches, min, max);
        
        return res;
    } // createFilters method
    
} // MatchWnSettings class
