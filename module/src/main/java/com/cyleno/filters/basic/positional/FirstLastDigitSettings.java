/*
 * Holds the first/last-digit filter's options: a flag for first versus last digit and, for each
 * main-number position, ten booleans marking the allowed digits. onInitialize must run before the
 * data accessors, because it creates the list they read. applyDefaults then narrows rows to the
 * given digits, and getData and setData convert between the list form and the boolean[][] form
 * used by the customizer and the filters. The static validatePosition and createFilters are shared
 * with FirstLastDigitCustomizer.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.DefaultFilterSettings;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalFilterSettings;
import com.cyleno.filtering.api.PositionalTicketFilter;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class FirstLastDigitSettings extends PositionalFilterSettings {

    private List<List<Boolean>> digits;
    private boolean firstDigit;

    public FirstLastDigitSettings() {
        super(NbBundle.getMessage(FirstLastDigitSettings.class, "LBL_FirstLastDigitSettings"), new HelpCtx("com.cyleno.filters.basic.positional.FirstLastDigitProvider"));
    }

    @Override
    protected void onInitialize(TicketConfig config) {
        // The defaults test the last digit and allow all ten digits at every position, so every
        // digit passes at every position.
        this.firstDigit = false;
        this.digits = new ArrayList<List<Boolean>>(config.getMainNumberCount());
        for (int pos = 0; pos<config.getMainNumberCount(); pos++) {
            ArrayList<Boolean> tmp = new ArrayList<Boolean>(10);
            for (int i = 0; i<10; i++) {
                tmp.add(true);
            }
            this.digits.add(tmp);
        }
    }

    @Override
    protected void applyDefaults(DefaultFilterSettings defaults) {
        int[] selRows;
        List<Boolean> tmp;
        for (int pos = 0; pos<this.getTicketConfig().getMainNumberCount(); pos++) {
            // A position with no selected default rows is switched off. Otherwise its row is reset
            // and only the listed indexes become true; for example, rows {1, 3, 12} allow digits 1
            // and 3, and 12 is ignored because it lies beyond the row.
            selRows = defaults.getSelectedRows(pos);
            if (selRows.length == 0) {
                this.setPositionEnabled(pos, false);
            } else {
                tmp = this.digits.get(pos);
                for (int i = 0; i<tmp.size(); i++) {
                    tmp.set(i, false);
                }
                for (int i : selRows) {
                    if (i<tmp.size()) {
                        tmp.set(i, true);
                    }
                }
            }
        }
    }

    @Override
    public FilterCustomizer createCustomizer() {
        return new FirstLastDigitCustomizer(this);
    }

    @Override
    protected String describePosition(int position) {
        StringBuilder res = new StringBuilder();
        // Lists the allowed digits separated by commas, for example "1,3,7". A row with no allowed
        // digits gives an empty string, as does a position beyond the data.
        boolean[][] dataArr = this.getData();
        if (position>=dataArr.length) {
            return "";
        }
        boolean commaNeeded = false;
        for (int i = 0; i<10; i++) {
            if (dataArr[position][i]) {
                if (commaNeeded) {
                    res.append(",");
                }
                res.append(i);
                commaNeeded = true;
            }
        }
        return res.toString();
    }

    @Override
    protected String describePreCondition() {
        return this.isFirstDigit() ? NbBundle.getMessage(FirstLastDigitSettings.class, "LBL_FIRST_DIGIT") : NbBundle.getMessage(FirstLastDigitSettings.class, "LBL_LAST_DIGIT");
    }

    @Override
    protected void validatePosition(int position, FilterValidationResult fvr) {
        FirstLastDigitSettings.validatePosition(position, fvr, this.getData());
    }

    /**
     * Adds an error unless the row has at least one allowed digit, and a position beyond the data
     * is also an error. The message receives the 1-based position, so position 0 is reported as 1.
     */
    static void validatePosition(int position, FilterValidationResult fvr, boolean[][] data) {
        if (position<data.length) {
            for (boolean b : data[position]) {
                if (b) {
                    return;
                }
            }
        }
        fvr.addError(NbBundle.getMessage(FirstLastDigitSettings.class, "Err_SelectDigit", position + 1));
    }

    @Override
    protected PositionalTicketFilter[] doCreateFilters(int filterCount) {
        return FirstLastDigitSettings.createFilters(filterCount, this.firstDigit, this.getData());
    }

    /**
     * Every filter gets the same flag and data; a filterCount of 0 gives an empty array.
     */
    static PositionalTicketFilter[] createFilters(int filterCount, boolean firstDigit, boolean[][] data) {
        FirstLastDigitFilter[] res = new FirstLastDigitFilter[filterCount];
        for (int i = 0; i<res.length; i++) {
            res[i] = new FirstLastDigitFilter(firstDigit, data);
        }
        return res;
    }

    boolean[][] getData() {
        // Rows are always ten wide here, so a shorter stored row leaves its missing digits false.
        boolean[][] res = new boolean[this.digits.size()][10];
        List<Boolean> tmp;
        for (int i = 0; i<res.length; i++) {
            tmp = this.digits.get(i);
            for (int j = 0; j<tmp.size(); j++) {
                res[i][j] = tmp.get(j);
            }
        }
        return res;
    }

    void setData(boolean[][] data) {
        // Replaces all rows, with each new row taking the input row's length; the list must
        // already exist from onInitialize.
        this.digits.clear();
        ArrayList<Boolean> tmp;
        for (int i = 0; i<data.length; i++) {
            tmp = new ArrayList<Boolean>(10);
            for (int j = 0; j<data[i].length; j++) {
                tmp.add(data[i][j]);
            }
            this.digits.add(tmp);
        }
    }

    boolean isFirstDigit() {
        return this.firstDigit;
    }

    void setFirstDigit(boolean firstDigit) {
        this.firstDigit = firstDigit;
    }

}
