/*
 * Filter module that connects segment filtering to the filter framework by creating its panel,
 * parameters and nature; the nature also creates fresh parameters for back tests. The id and
 * display-name key come from a string table decoded in the static initializer when the class
 * loads. isApplicable combines two license lookups, and canOpenFilterDialog needs at least one
 * recorded winning-number draw.
 */
package com.cyleno.wn.history.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.wn.history.filter.WnHistoryFilterModule;

public class SegmentsFilterModule extends AbstractFilterModule {

    /**
     * Assigned only in the static initializer, so getId returns the same value for every instance.
     */
    final static String filterId;

    public AbstractFilterPanel createFilterPanel() {
        return new SegmentsFilterPanel();
    }

    public FilterParameters createParameters() {
        return new SegmentsFilterParameters();
    }

    public String getDisplayName() {
        return Messages.getString(strings[0]);
    }

    public String getId() {
        return filterId;
    }

    protected FilterNature createNature() {
        return new SegmentsFilterNature();
    }

    /**
     * Reuses the history filter nature and overrides only back-test parameter creation.
     */
    static class SegmentsFilterNature extends WnHistoryFilterModule.Nature{

        public FilterParameters createBackTestParameters() {
            return new SegmentsFilterParameters();
        }
    }

    public int getType() {
        return 4;
    }

    public boolean isApplicable() {
        // If the first license check fails the module counts as applicable; otherwise it is
        // applicable unless the second lookup returns strings[2].
        boolean ok = LicenseChecker.checkLicense(this, null);
        return ok ? (!strings[2].equals(LicenseChecker.checkLicense(null, strings[1]))) : true;
    }

    public boolean canOpenFilterDialog() {
        // An empty winning-number history keeps the filter dialog closed.
        return Lottery.get().getWinningNumbers().size() > 0;
    }

    private static String[] strings;
    // strings are stored XOR-masked
    static {
        int[] key = {36, 12, 34, 48, 18};
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for(int n=0; n < encoded.length; n++) {
            char[] t = encoded[n].toCharArray();
            for(int i=0; i < t.length; i++) {
                t[i] = (char) (t[i] ^ key[i % key.length]);
            }
            decoded[n] = new String(t).intern();
        }
        // The first decoded entry becomes the id, and the other three move down to strings[0] to
        // strings[2].
        filterId = decoded[0];
        strings = new String[]{decoded[1], decoded[2], decoded[3]};
    }
}
