/*
 * Holds the match-tickets filter's settings: the reference file name plus a list of selected match
 * results with parallel min and max arrays, where -1 and Integer.MAX_VALUE mean that no bound is
 * set. It validates these values, describes them as text, creates the customizer panel and builds
 * the filters. The static validate and createFilters methods are shared with the customizer, so
 * both check and build from unsaved panel values in the same way.
 */
package com.cyleno.filters.basic.file;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.impl.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class MatchTicketsSettings extends FilterSettings {

    private String matchFileName;
    /**
     * Positions in this list line up with minMatch and maxMatch; setMatch asserts this and
     * validate reports it when it does not hold.
     */
    private final ArrayList<MatchResult> selMatches = new ArrayList<MatchResult>(50);
    private int[] minMatch, maxMatch;

    /** Creates a new instance of MatchTicketsSettings */
    public MatchTicketsSettings() {
        super(NbBundle.getMessage(MatchTicketsSettings.class, "LBL_MatchTicketsSettings"),
                new HelpCtx("com.cyleno.filters.basic.file.MatchTicketsProvider"));
    }

    /**
     * By default every match result is selected and none has a bound, while the file name is left
     * as it was.
     */
    @Override
    protected void initialize(TicketConfig config) {
        selMatches.clear();
        selMatches.addAll(TicketMatcher.createDefault().getAllMatchResults());
        minMatch = new int[selMatches.size()];
        maxMatch = new int[selMatches.size()];
        Arrays.fill(minMatch, -1);
        Arrays.fill(maxMatch, Integer.MAX_VALUE);
    }

    /**
     * Builds text like the description label followed by "A (min, max), B, C" and the file name; a
     * bound appears only when it differs from its sentinel, and the parentheses only when at least
     * one bound is set.
     */
    public String describe() {
        StringBuilder res = new StringBuilder();
        res.append(NbBundle.getMessage(MatchTicketsSettings.class, "Descr_Match"));
        res.append(" ");
        boolean commaNeeded = false;
        int index = 0;
        for (MatchResult mr : selMatches) {
            if (commaNeeded) {
                res.append(", ");
            }
            res.append(mr);
            if (minMatch[index] >= 0 || maxMatch[index] != Integer.MAX_VALUE) {
                res.append(" (");
                if (minMatch[index] >= 0) {
                    res.append(NbBundle.getMessage(MatchTicketsSettings.class, "LBL_min", minMatch[index]));
                }
                if (maxMatch[index] != Integer.MAX_VALUE) {
                    if (minMatch[index] >= 0) {
                        res.append(" ");
                    }
                    res.append(NbBundle.getMessage(MatchTicketsSettings.class, "LBL_max", maxMatch[index]));
                }
                res.append(")");
            }
            commaNeeded = true;
            index++;
        }
        if (null != matchFileName) {
            File matchFile = new File(matchFileName);
            res.append(" ");
            res.append(NbBundle.getMessage(MatchTicketsSettings.class, "LBL_InFile2", matchFile.getName(), matchFile.getAbsolutePath()));
        }
        return res.toString();
    }

    public void validate(FilterValidationResult fvr) {
        validate(fvr, matchFileName, selMatches, minMatch, maxMatch);
    }

    /**
     * Checks run in a fixed order, and each stops at the first error it finds: a missing name, a
     * file that does not exist, a file that is not readable, an unknown ticket format, an empty
     * selection and mismatched array lengths.
     */
    static void validate(FilterValidationResult fvr, String matchFileName, List<? extends MatchResult> selMatches, int[] minMatch, int[] maxMatch) {
        if (null == matchFileName) {
            fvr.addError(NbBundle.getMessage(MatchTicketsSettings.class, "Err_NoFile"));
            return;
        }

        File matchFile = new File(matchFileName);
        if (!matchFile.exists()) {
            fvr.addError(NbBundle.getMessage(MatchTicketsSettings.class, "Err_FileNotExist"));
            return;
        }

        if (!matchFile.isFile() || !matchFile.canRead()) {
            fvr.addError(NbBundle.getMessage(MatchTicketsSettings.class, "Err_CannotAccess"));
            return;
        }

        TicketFileManager tfm = TicketFileManager.getDefault();

        if (null == tfm.toTicketFileDescriptor(matchFile)) {
            fvr.addError(NbBundle.getMessage(MatchTicketsSettings.class, "Err_UnknownFormat"));
            return;
        }

        if (selMatches.isEmpty()) {
            fvr.addError(NbBundle.getMessage(MatchTicketsSettings.class, "Err_NoMatch"));
            return;
        }

        // The length check ensures that the loop below and the filters can index min, max and the
        // selection with the same value.
        if (null == minMatch || null == maxMatch || minMatch.length != maxMatch.length || minMatch.length != selMatches.size()) {
            fvr.addError(NbBundle.getMessage(MatchTicketsSettings.class, "Err_InvalidParams"));
            return;
        }

        // This loop does not stop after the first error, so each row with min greater than max
        // adds its own error.
        for (int i = 0; i < minMatch.length; i++) {
            if (minMatch[i] > maxMatch[i]) {
                fvr.addError(NbBundle.getMessage(MatchTicketsSettings.class, "Err_MinMatch>Max"));
            }
        }
    }

    public FilterCustomizer createCustomizer() {
        return new MatchTicketsCustomizer(this);
    }

    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, matchFileName, selMatches, minMatch, maxMatch);
    }

    /**
     * When the file cannot be read, it returns reject-all filters instead of failing, so a file
     * deleted after validation makes every ticket rejected.
     */
    static TicketFilter[] createFilters(int filterCount, String fileName, List<? extends MatchResult> matches, int[] minMatch, int[] maxMatch) {
        TicketFilter[] res = checkFileExists(filterCount, fileName);
        if (null != res) {
            return res;
        }

        res = new TicketFilter[filterCount];

        // One provider is shared by all filters, so the reference file is cached at most once for
        // the whole set.
        TicketsProvider provider = new TicketsProvider(fileName);

        for (int i = 0; i < res.length; i++) {
            res[i] = new MatchTicketsFilter(provider, matches, minMatch, maxMatch);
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

    List<MatchResult> getSelectedMatches() {
        return new ArrayList<MatchResult>(selMatches);
    }

    /**
     * Copies the arrays and replaces the list contents, so the caller can go on changing its own
     * arrays and list afterwards.
     */
    void setMatch(List<? extends MatchResult> selMatches, int[] minMatch, int[] maxMatch) {
        assert minMatch.length == maxMatch.length && minMatch.length == selMatches.size();
        this.minMatch = Utilities.copyArray(minMatch);
        this.maxMatch = Utilities.copyArray(maxMatch);
        this.selMatches.clear();
        this.selMatches.addAll(selMatches);
    }

    /**
     * Returns null when the file exists, is a regular file and can be read. Otherwise it returns
     * an array that holds the same stateless filter filterCount times, whose accept is always
     * false.
     */
    static TicketFilter[] checkFileExists(int filterCount, String fileName) {
        File inputFile = new File(fileName);
        if (!inputFile.exists() || !inputFile.isFile() || !inputFile.canRead()) {
            TicketFilter rejectAll = new TicketFilter() {

                public void prepare(TicketConfig config, Lookup context) throws IOException {
                }

                public boolean accept(TicketNumbers t) throws IOException {
                    return false;
                }

                public void finish() {
                }
            };

            TicketFilter[] res = new TicketFilter[filterCount];
            for (int i = 0; i < res.length; i++) {
                res[i] = rejectAll;
            }
            return res;
        }
        return null;
    }
}
