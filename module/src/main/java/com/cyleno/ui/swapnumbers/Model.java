/*
 * Presents the number swap settings as a two-column Swing table with the original number and its
 * replacement, grouped into sections. Each pool contributes a header row followed by one row per
 * number. pools and headers are parallel lists in display order, values maps each pool id to its
 * live NumberWithPool list, and rowCount caches the total. Callers build the table with reset,
 * addPool and addMaskPool, may prune it with removeMissingNumbers, and then either read edits back
 * as per-pool swap arrays or persist them to Preferences with one child node per pool.
 */
package com.cyleno.ui.swapnumbers;

import com.cyleno.core.api.TicketConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;

/**
 * A tablemodel for swapping numbers.
 *
 */
class Model extends AbstractTableModel {

    /**
     * Shown in the replacement column, instead of a number, for any number that is masked.
     */
    static final String MASK_LABEL = NbBundle.getMessage(Model.class, "Lbl_Masked");

    private final TicketConfig config;

    /**
     * Pool ids in display order. Index i here matches index i in headers, so both lists must be
     * added to and removed from together or row lookups go wrong.
     */
    private final List<String> pools = new ArrayList<String>();
    private final List<String> headers = new ArrayList<String>();

    /**
     * Numbers of each pool, keyed by pool id. Every id in pools must have an entry here, because
     * row lookup and updateRowCount dereference it without a null check.
     */
    private final Map<String, List<NumberWithPool>> values = new HashMap<String, List<NumberWithPool>>();

    /**
     * One header row per pool plus one row per number, recomputed by updateRowCount after each
     * change to the pools.
     */
    private int rowCount;

    public Model(TicketConfig config) {
        this.config = config;
    }

    /**
     * Appends a pool section holding every integer from minNumber to maxNumber inclusive, so 1 and
     * 5 give a header plus five rows. The structure event makes the table re-read its rows and
     * columns.
     */
    void addPool(String poolId, String header, int minNumber, int maxNumber, boolean maskingAllowed) {
        pools.add(poolId);
        headers.add(header);

        List<NumberWithPool> numbers = new ArrayList<NumberWithPool>(maxNumber - minNumber + 1);
        for (int i = minNumber; i <= maxNumber; i++) {
            NumberWithPool nwp = new NumberWithPool(i, poolId, maskingAllowed, minNumber, maxNumber);
            numbers.add(nwp);
        }
        values.put(poolId, numbers);

        updateRowCount();
        fireTableStructureChanged();
    }

    /**
     * Restores replacements written by save, reading key num_<original> under a child node named
     * after the pool. A missing key yields -1 and leaves that number unchanged. Only pools
     * currently in the model are read, so call this after the pools are built and pruned.
     */
    public void load(Preferences prefs) {
        for (String poolId : values.keySet()) {
            Preferences poolPrefs = prefs.node(poolId);
            List<NumberWithPool> numbers = values.get(poolId);
            for (NumberWithPool num : numbers) {
                int replacement = poolPrefs.getInt("num_" + num.getOriginal(), -1);
                if (replacement < 0) {
                    continue;
                }
                num.setReplacement(replacement);
            }
        }
    }

    /**
     * Writes the replacement of every number of every current pool, overwriting what an earlier
     * save stored under the same keys.
     */
    public void save(Preferences prefs) {
        for (String poolId : values.keySet()) {
            Preferences poolPrefs = prefs.node(poolId);
            List<NumberWithPool> numbers = values.get(poolId);
            for (NumberWithPool num : numbers) {
                poolPrefs.putInt("num_" + num.getOriginal(), num.getReplacement());
            }
        }
    }

    /**
     * Empties all sections without firing a table event; the next addPool call fires the structure
     * change.
     */
    public void reset() {
        pools.clear();
        headers.clear();
        values.clear();
        updateRowCount();
    }
    
    /**
     * Appends a section with one row per main number position. Each row's original is the
     * zero-based position, and its pool id is the pool that position draws from. Unlike addPool,
     * this fires no table event.
     */
    void addMaskPool(String maskId, String header) {
        pools.add(maskId);
        headers.add(header);

        List<NumberWithPool> numbers = new ArrayList<NumberWithPool>(config.getMainNumberCount());
        for (int i = 0; i < config.getMainNumberCount(); i++) {
            NumberWithPool nwp = new NumberWithPool(i, config.getMainNumberPoolId(i), config.getMinNumber(), config.getMaxNumber());
            numbers.add(nwp);
        }
        values.put(maskId, numbers);

        updateRowCount();
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Header rows show their label in the first column and nothing in the second. For number
        // rows, the first column shows the original number, or a one-based position label for a
        // mask-section row, so position 0 shows as 1.
        String header = getHeaderAt(rowIndex);
        if (null != header) {
            return 0 == columnIndex ? header : null;
        }
        NumberWithPool number = getNumberAt(rowIndex);
        assert null != number;
        if (0 == columnIndex) {
            if (number.isMaskedNumber()) {
                return NbBundle.getMessage(Model.class, "Lbl_Position", number.getOriginal() + 1);
            }
            return number.getOriginal();
        }

        // A masked number shows the mask label rather than its stored replacement.
        if (number.isMasked()) {
            return Model.MASK_LABEL;
        }
        return number.getReplacement();
    }

    @Override
    public String getColumnName(int column) {
        if (0 == column) {
            return NbBundle.getMessage(Model.class, "Lbl_Original_Number");
        }
        return NbBundle.getMessage(Model.class, "Lbl_Replacement_Number");
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the replacement column of number rows can be edited; header rows are read-only in
        // both columns.
        if (null != getHeaderAt(rowIndex)) {
            return false;
        }
        return 1 == columnIndex;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        String header = getHeaderAt(rowIndex);
        if (null != header) {
            return;
        }
        NumberWithPool number = getNumberAt(rowIndex);
        assert null != number;
        if (0 == columnIndex) {
            return;
        }
        // Any String value, whatever its text, requests masking, and it is ignored when the number
        // does not allow masking. Every other value must be an Integer replacement, or the cast
        // throws.
        if (aValue instanceof String) {
            if (number.isMaskingAllowed()) {
                number.mask();
            }
        } else {
            number.setReplacement( (Integer) aValue);
        }
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    /**
     * Maps a table row to its number by walking the sections, each taking one header row plus its
     * numbers. With pool A of 3 numbers and pool B of 2, rows are 0 header A, 1-3 A, 4 header B
     * and 5-6 B. For row 5 the walk reaches B with index 5 and returns B's first number. Header
     * rows and rows past the end give null.
     */
    NumberWithPool getNumberAt(int rowIndex) {
        int index = 0;
        for (String id : pools) {
            if (index == rowIndex) {
                return null;
            }
            ++index;

            List<NumberWithPool> numbers = values.get(id);
            if (rowIndex >= index && rowIndex < index + numbers.size()) {
                return numbers.get(rowIndex - index);
            }
            index += numbers.size();
        }

        return null;
    }

    /**
     * Returns the label when the row is a section's header row. Headers sit at row 0 and then at
     * each previous header row plus that pool's size plus one; every other row gives null.
     */
    String getHeaderAt(int rowIndex) {
        int index = 0;
        for (int i = 0; i < pools.size(); i++) {
            if (index == rowIndex) {
                return headers.get(i);
            }
            String poolId = pools.get(i);
            index += values.get(poolId).size() + 1;
        }

        return null;
    }

    /**
     * Lists the values n may take: the full range of n, minus replacements already used by other
     * swapped, unmasked numbers of the same pool, and, for ordinary numbers, minus values that
     * masked positions drawing from that pool have taken. Example: range 1-5, number 2 swapped to
     * 4, and n is 3, so the list is 1, 2, 3, 5.
     */
    List<Integer> getPossibleReplacementsFor(NumberWithPool n) {
        String poolId = n.getPoolId();
        if (n.isMaskedNumber()) {
            // A mask row's original is a position, so its pool is the one that position draws
            // from.
            poolId = config.getMainNumberPoolId(n.getOriginal());
        }
        List<NumberWithPool> numbers = values.get(poolId);
        List<Integer> replacements = new ArrayList<Integer>();
        for (int i = n.getMinNumber(); i <= n.getMaxNumber(); i++) {
            replacements.add(i);
        }

        // null once removeMissingNumbers dropped the pool, e.g. a position masked in every ticket
        for (NumberWithPool nwp : null == numbers ? new ArrayList<NumberWithPool>() : numbers) {
            if (!nwp.isMasked() && nwp.isSwap()) {
                if (nwp != n) {
                    // The Integer cast makes this remove the value rather than the element at that
                    // index. Removing a value not in the list does nothing.
                    replacements.remove( (Integer) nwp.getReplacement());
                }
            }
        }

        // if a number has the same value as the value of a masked number in the
        // same pool, then it's disabled. For example, if the pool is numbers 1-
        // 40 and the "5" number is masked to show the "34" value, then 34
        // must be disabled for the number "5".
        if (!n.isMaskedNumber()) {
            poolId = "__masked__";
            numbers = values.get(poolId);
            if (null != numbers) {
                for (NumberWithPool nwp : numbers) {
                    if (nwp.isSwap() && nwp.getPoolId().equals(n.getPoolId())) {
                        replacements.remove( (Integer) nwp.getReplacement());
                    }
                }
            }
        }
        return replacements;
    }

    /**
     * Builds a lookup array indexed by original number. It starts as the identity, so unswapped
     * numbers map to themselves, and then each swapped entry is overwritten with its replacement.
     * For a pool 1-5 with 2 swapped to 4, the result is 0, 1, 4, 3, 4, 5.
     */
    int[] getSwapFor(String poolId, int minNumber, int maxNumber) {
        int[] result = new int[maxNumber + 1];

        for (int i = 0; i < result.length; i++) {
            result[i] = i;
        }

        List<NumberWithPool> numbers = values.get(poolId);
        // a pool that removeMissingNumbers dropped has no number to swap
        if (null == numbers) {
            return result;
        }
        for (NumberWithPool nwp : numbers) {
            if (!nwp.isSwap()) {
                continue;
            }
            result[nwp.getOriginal()] = nwp.getReplacement();
        }

        return result;
    }

    /**
     * Returns one entry per main number position holding that position's replacement. Positions
     * that are not swapped get -1, and so does every position when there is no mask section.
     */
    int[] getMaskedNumbersSwap() {
        int[] result = new int[config.getMainNumberCount()];
        Arrays.fill(result, -1);
        List<NumberWithPool> swap = values.get("__masked__");
        if (null != swap) {
            for (NumberWithPool nwp : swap) {
                if (!nwp.isSwap()) {
                    continue;
                }
                result[nwp.getOriginal()] = nwp.getReplacement();
            }
        }
        return result;
    }

    /**
     * Keeps only numbers whose original appears in the given set for their pool. It then drops
     * sections that end up empty and sections with no entry in the map at all, removing header and
     * pool at the same index so the two lists stay parallel.
     */
    void removeMissingNumbers(Map<String,Set<Integer>> availableNumbers) {
        ArrayList<String> poolsToRemove = new ArrayList<String>();
        for (String poolId : availableNumbers.keySet()) {
            Set<Integer> available = availableNumbers.get(poolId);
            List<NumberWithPool> numbers = values.get(poolId);
            ArrayList<NumberWithPool> toRemove = new ArrayList<NumberWithPool>();
            for (NumberWithPool nwp : numbers) {
                if (!available.contains(nwp.getOriginal())) {
                    toRemove.add(nwp);
                }
            }
            numbers.removeAll(toRemove);
            if (numbers.isEmpty()) {
                poolsToRemove.add(poolId);
            }
        }

        for (String poolId : values.keySet()) {
            if (null == availableNumbers.get(poolId)) {
                poolsToRemove.add(poolId);
            }
        }

        for (String poolId : poolsToRemove) {
            int index = pools.indexOf(poolId);
            if (index >= 0) {
                headers.remove(index);
                pools.remove(index);
                values.remove(poolId);
            }
        }

        updateRowCount();
    }

    /**
     * Relies on headers and pools having equal length, one header per pool.
     */
    private void updateRowCount() {
        rowCount = headers.size();
        for (String id : pools) {
            rowCount += values.get(id).size();
        }
    }

    /**
     * Returns the live list, so changes to its numbers show in the table only after the caller
     * fires a table event.
     */
    List<NumberWithPool> getPoolNumbers(String poolId) {
        return values.get(poolId);
    }
}
