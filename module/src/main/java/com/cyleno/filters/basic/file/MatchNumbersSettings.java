/*
 * Stores the match-numbers filter configuration: the numbers file path plus, per match count, a
 * selected flag and an optional minimum and maximum ticket count. The arrays are sized in
 * initialize from the ticket config, with -1 and Integer.MAX_VALUE as the no-bound values. The
 * static validate and createFilters take their values as arguments so MatchNumbersCustomizer can
 * run them on unapplied edits, while the instance versions pass in the stored fields. describe
 * renders the stored state as text.
 */
package com.cyleno.filters.basic.file;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.impl.Utilities;

import java.io.File;
import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class MatchNumbersSettings extends FilterSettings {

    private String matchFileName;
    private boolean[] matches; // matches[j]=true <=> match=j must be counted
    private int[] minMatch; // minMatch[i] = minimal number of tickets with match=i
    private int[] maxMatch; // maxMatch[i] = max number of tickets with match=i

    public MatchNumbersSettings() {
        super(NbBundle.getMessage(MatchNumbersSettings.class, "LBL_MatchNumbersSettings"),
                new HelpCtx("com.cyleno.filters.basic.file.MatchNumbersProvider"));
    }

    @Override
    protected void initialize(TicketConfig config) {
        // Match counts run from 0 to the main number count, so 6 main numbers give 7 entries, all
        // selected and unbounded.
        matches = new boolean[config.getMainNumberCount() + 1];
        Arrays.fill(matches, true);
        minMatch = new int[matches.length];
        maxMatch = new int[matches.length];
        Arrays.fill(minMatch, -1);
        Arrays.fill(maxMatch, Integer.MAX_VALUE);
    }

    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();
        res.append(NbBundle.getMessage(MatchNumbersSettings.class, "Descr_Match")).append(" ");
        boolean commaNeeded = false;
        // Lists selected counts from highest to lowest, adding a parenthesised part only when a
        // bound is set; a count with minimum 1 and no maximum gets only the min label inside it.
        for (int i = matches.length - 1; i >= 0; i--) {
            if (matches[i]) {
                if (commaNeeded) {
                    res.append(", ");
                }
                res.append(i);
                if (minMatch[i] >= 0 || maxMatch[i] != Integer.MAX_VALUE) {
                    res.append(" (");
                    if (minMatch[i] >= 0) {
                        res.append(NbBundle.getMessage(MatchNumbersSettings.class, "LBL_min", minMatch[i]));
                    }
                    if (maxMatch[i] != Integer.MAX_VALUE) {
                        if (minMatch[i] >= 0) {
                            res.append(" ");
                        }
                        res.append(NbBundle.getMessage(MatchNumbersSettings.class, "LBL_max", maxMatch[i]));
                    }
                    res.append(")");
                }
                commaNeeded = true;
            }
        }
        if (null != matchFileName) {
            File matchFile = new File(matchFileName);
            res.append(" ").append(NbBundle.getMessage(MatchNumbersSettings.class, "LBL_InFile",
                    matchFile.getName(), matchFile.getAbsolutePath()));
        }
        return res.toString();
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        validate(fvr, matchFileName, matches, minMatch, maxMatch);
    }

    /**
     * Checks run in order, and each failure adds one error and returns, except the final loop,
     * which adds an error for every count whose minimum exceeds its maximum. The no-bound values
     * -1 and Integer.MAX_VALUE never trip that loop.
     */
    static void validate(FilterValidationResult fvr, String matchFileName, boolean[] matches, int[] minMatch, int[] maxMatch) {
        if (null == matchFileName) {
            fvr.addError(NbBundle.getMessage(MatchNumbersSettings.class, "Err_NoFile"));
            return;
        }
        File matchFile = new File(matchFileName);
        if (!matchFile.exists()) {
            fvr.addError(NbBundle.getMessage(MatchNumbersSettings.class, "Err_FileNotExist"));
            return;
        }
        if (!matchFile.isFile() || !matchFile.canRead()) {
            fvr.addError(NbBundle.getMessage(MatchNumbersSettings.class, "Err_CannotAccess"));
            return;
        }
        // A null selection skips this check but then fails the array test below.
        if (null != matches) {
            boolean atLeastOneMatch = false;
            for (boolean b : matches) {
                if (b) {
                    atLeastOneMatch = true;
                    break;
                }
            }
            if (!atLeastOneMatch) {
                fvr.addError(NbBundle.getMessage(MatchNumbersSettings.class, "Err_NoMatch"));
                return;
            }
        }
        if (null == matches || null == minMatch || null == maxMatch
                || minMatch.length != maxMatch.length
                || minMatch.length != matches.length) {
            fvr.addError(NbBundle.getMessage(MatchNumbersSettings.class, "Err_InvalidParams"));
            return;
        }
        for (int i = 0; i < minMatch.length; i++) {
            if (minMatch[i] > maxMatch[i]) {
                fvr.addError(NbBundle.getMessage(MatchNumbersSettings.class, "Err_MinMatch>Max"));
            }
        }
    }

    @Override
    public FilterCustomizer createCustomizer() {
        return new MatchNumbersCustomizer(this);
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, matchFileName, matches, minMatch, maxMatch);
    }

    static TicketFilter[] createFilters(int filterCount, String fileName,
            boolean[] matches, int[] minMatch, int[] maxMatch) {
        // When the shared check returns non-null, that array is returned as it is and no provider
        // is built.
        TicketFilter[] res = MatchTicketsSettings.checkFileExists(filterCount, fileName);
        if (null != res) {
            return res;
        }
        res = new TicketFilter[filterCount];
        // One provider serves all filterCount filters.
        NumbersProvider provider = new NumbersProvider(fileName);
        for (int i = 0; i < res.length; i++) {
            res[i] = new MatchNumbersFilter(provider, matches, minMatch, maxMatch);
        }
        return res;
    }

    void setMatchFile(String matchFileName) {
        this.matchFileName = matchFileName;
    }

    String getMatchFile() {
        return matchFileName;
    }

    int[] getMinMatch() {
        return Utilities.copyArray(minMatch);
    }

    int[] getMaxMatch() {
        return Utilities.copyArray(maxMatch);
    }

    boolean[] getSelectedMatches() {
        return Utilities.copyArray(matches);
    }

    void setMatch(boolean[] selMatches, int[] minMatch, int[] maxMatch) {
        // The three arrays must be parallel, one entry per match count; the assert only fires when
        // assertions are enabled.
        assert minMatch.length == maxMatch.length && minMatch.length == selMatches.length;
        this.minMatch = Utilities.copyArray(minMatch);
        this.maxMatch = Utilities.copyArray(maxMatch);
        this.matches = Utilities.copyArray(selMatches);
    }
}
