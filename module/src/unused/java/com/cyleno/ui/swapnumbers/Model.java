package com.cyleno.ui.swapnumbers;

import com.cyleno.core.api.TicketConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;

/**
 * Table model that lists each pool as one header row followed by one row per number. Column 0
 * holds the original and column 1 the replacement. Rows follow the order in which pools were
 * added; e.g. pools of 3 and 2 numbers give rows H,1,2,3,H,1,2 and a row count of 7.
 */
class Model extends AbstractTableModel {

	final static String MASK_POOL_ID = "__masked__";

	final static String MASK_LABEL = NbBundle.getMessage(Model.class, "Lbl_Masked");

	private final TicketConfig config;

	private final List<String> pools = new ArrayList<String>();

	private final List<String> headers = new ArrayList<String>();

	/**
	 * Keyed by pool id. Every id in pools has an entry here, and pools and headers share the same
	 * indices.
	 */
	private final Map<String, List<NumberWithPool>> values = new HashMap<String, List<NumberWithPool>>();

	private int rowCount;

	public Model(TicketConfig config) {
		this.config = config;
	}

	/**
	 * Method to add a new pool of numbers that can be swapped with each other.
	 * @param poolId An ID to separate this pool from others.
	 * @param header A header string for the table to separate this group of numbers from the others.
	 * @param minNumber Lowest number in this pool
	 * @param maxNumber Highest number in this pool.
	 * @param maskingAllowed If numbers from this pool can be masked (they never should be for bonus #s)
	 */
	void addPool(String poolId, String header, int minNumber, int maxNumber, boolean maskingAllowed) {
		// pools and headers must stay index-aligned, because getHeaderAt and removeMissingNumbers
		// look headers up by pool index.
		pools.add(poolId);
		headers.add(header);

		// add all values to the list
		List<NumberWithPool> numbers = new ArrayList<NumberWithPool>(maxNumber - minNumber + 1);
		for (int i = minNumber; i <= maxNumber; i++) {
			NumberWithPool nwp = new NumberWithPool(i, poolId, maskingAllowed, minNumber, maxNumber);
			numbers.add(nwp);
		}
		values.put(poolId, numbers);

		updateRowCount();
	}

	/**
	 * Method to add the pool of masked numbers, which should be the last one added
	 * (since it uses main number pool for replacement).
	 * @param maskId Id of masked number pool (use {@link #MASK_POOL_ID}).
	 * @param header The header for the table to group the masked numbers.
	 */
	void addMaskPool(String maskId, String header) {
		pools.add(maskId);
		headers.add(header);

		// One entry per main number position, not per value. The original of each entry is the
		// zero-based position, and its pool id is the main pool of that position.
		List<NumberWithPool> numbers = new ArrayList<NumberWithPool>(config.getMainNumberCount());
		for(int i = 0; i < config.getMainNumberCount(); i++) {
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
		String header = getHeaderAt(rowIndex);
		if (null != header) {
			// Header rows show their text in the first column and leave the replacement column
			// empty.
			return 0 == columnIndex ? header : null;
		}

		// this needs to be a number, we don't have a table header here!
		NumberWithPool number = getNumberAt(rowIndex);
		assert(null != number);
		if (0 == columnIndex) {
			if (number.isMaskedNumber()) {
				// Masked entries are shown as a one-based position; e.g. original 0 is displayed
				// as position 1.
				return NbBundle.getMessage(Model.class, "Lbl_Position", number.getOriginal() + 1);
			}
			return number.getOriginal();
		}
		if (number.isMasked()) {
			return MASK_LABEL;
		}
		return number.getReplacement();
	}

	@Override
	public String getColumnName(int column) {
		if (0 == column) {
			return NbBundle.getMessage(Model.class, "Lbl_Original_Number");
		} else {
			return NbBundle.getMessage(Model.class, "Lbl_Replacement_Number");
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (null != getHeaderAt(rowIndex)) {
			return false;
		}
		// Only the replacement column of number rows can be edited.
		return columnIndex == 1;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		String header = getHeaderAt(rowIndex);
		if (null != header) {
			return;
		}
		NumberWithPool number = getNumberAt(rowIndex);
		assert(null != number);
		if (0 == columnIndex) {
			// old number is readonly
			return;
		}
		// A String value stands for the mask label. Pools added with masking disallowed, such as
		// bonus pools, ignore it and keep their replacement.
		if (aValue instanceof String) {
			// this should be the mask or null if no mark is available
			if (number.isMaskingAllowed()) {
				number.mask();
			}
		} else {
			number.setReplacement((Integer)aValue);
		}
		fireTableCellUpdated(rowIndex, columnIndex);
	}

	/**
	 * Method to return the corresponding number at the specified row, taking the table headers
	 * as well as all added tables into account. This method will return "null" for all rows that
	 * represent a table header.
	 * @param rowIndex Index of row to look at.
	 * @return Number at the specified row, null if it represents a header.
	 */
	NumberWithPool getNumberAt(int rowIndex) {
		// Each pool takes one header row followed by its numbers. With a first pool of 49 numbers,
		// row 0 is its header, rows 1..49 are its numbers and row 50 is the next header.
		int index = 0;
		for (String id : pools) {
			if (index == rowIndex) {
				// this row represents a header
				return null;
			}
			index++;

			// get all numbers from the current pool
			List<NumberWithPool> numbers = values.get(id);
			if (rowIndex >= index && rowIndex < index + numbers.size()) {
				return numbers.get(rowIndex - index);
			}
			index += numbers.size();
		}
		return null;
	}

	/**
	 * Method to return the table header at the specified row.
	 * @param rowIndex Table index to look at.
	 * @return Table header, or null if row does not represent any header.
	 */
	String getHeaderAt(int rowIndex) {
		int index = 0;

		for(int i = 0; i < pools.size(); i++) {
			if (index == rowIndex) {
				return headers.get(i);
			}

			String poolId = pools.get(i);
			// Skip the header row plus all number rows of this pool to reach the next header.
			index += values.get(poolId).size() + 1;
		}

		return null;
	}

	/**
	 * Method to return all possible replacements for a specific number. This list will not
	 * include numbers already used as replacement by other swapped numbers, so it can be
	 * used to display in the selection box.<br>
	 * For masked numbers the parent pool will be taken, not the masked pool!
	 * @param n Number to get possible replacements for.
	 * @return List with possible replacements.
	 */
	List<Integer> getPossibleReplacementsFor(NumberWithPool n) {
		String poolId = n.getPoolId();
		if (n.isMaskedNumber()) {
			// Masked entries take their candidates from the main pool of their position, so they
			// compete with the regular swaps there.
			poolId = config.getMainNumberPoolId(n.getOriginal());
		}
		
		List<NumberWithPool> numbers = values.get(poolId);
		List<Integer> replacements = new ArrayList<>();

		// start with all numbers in the range
		for (int i = n.getMinNumber(); i <= n.getMaxNumber(); i++) {
			replacements.add(i);
		}

		// remove numbers that are in the range as swap number
		for(NumberWithPool nwp : numbers) {
			if (nwp.isMasked() || !nwp.isSwap() || nwp == n) {
				continue;
			}
			// The Integer cast selects List.remove(Object); with an int it would remove by index.
			replacements.remove((Integer)nwp.getReplacement());
		}

		// only do this for regular numbers, never for masked ones!
		if (!n.isMaskedNumber()) {

			// now remove all masked numbers that are swapped to this number
			poolId = MASK_POOL_ID;
			numbers = values.get(poolId);
			if (null != numbers) {
				for(NumberWithPool nwp : numbers) {
					// A masked entry belongs to the pool of its position, so only masked entries
					// in this number's pool block a value here.
					if (!nwp.isSwap() || !nwp.getPoolId().equals(n.getPoolId())) {
						continue;
					}
					replacements.remove((Integer)nwp.getReplacement());
				}
			}			
			
		}

		return replacements;
	}

	int[] getSwapFor(String poolId, int minNumber, int maxNumber) {
		// Indexed by number value, so the array has maxNumber + 1 slots and every unswapped slot
		// maps to itself; e.g. with max 49, result[12] stays 12 unless 12 is swapped.
		int[] result = new int[maxNumber + 1];
		for(int i = 0; i < result.length; i++) {
			result[i] = i;
		}
		
		List<NumberWithPool> numbers = values.get(poolId);
		for(NumberWithPool nwp : numbers) {
			if (!nwp.isSwap()) {
				continue;
			}
			result[nwp.getOriginal()] = nwp.getReplacement();
		}
		
		return result;
	}

	int[] getMaskedNumbersSwap() {
		// Indexed by main number position; -1 marks a position whose masked number gets no
		// replacement.
		int[] result = new int[config.getMainNumberCount()];
		
		Arrays.fill(result, -1);
		List<NumberWithPool> swap = values.get(MASK_POOL_ID);
		if (null != swap) {
			for(NumberWithPool nwp : swap) {
				if (!nwp.isSwap()) {
					continue;
				}
				result[nwp.getOriginal()] = nwp.getReplacement();
			}
		}
		
		return result;
	}

	/**
	 * Method to remove all numbers from the table that cannot be matched to corresponding
	 * number pools.
	 * @param availableNumbers Sets for all available numbers mapped to their pool.
	 */
	void removeMissingNumbers(Map<String, Set<Integer>> availableNumbers) {
		ArrayList<String> poolsToRemove = new ArrayList<String>();
		
		for(String poolId : availableNumbers.keySet()) {
			Set<Integer> available = availableNumbers.get(poolId);
			
			// see which numbers in the table list should be removed
			List<NumberWithPool> numbers = values.get(poolId);
			ArrayList<NumberWithPool> toRemove = new ArrayList<NumberWithPool>();
			// For the masked pool the available set holds positions, which matches the originals
			// of the masked entries.
			for(NumberWithPool nwp : numbers) {
				if (!available.contains(nwp.getOriginal())) {
					toRemove.add(nwp);
				}
			}
			
			// remove all not-available numbers from the table
			numbers.removeAll(toRemove);
			
			// if no number is left for this pool, we can remove the complete pool
			if (numbers.isEmpty()) {
				poolsToRemove.add(poolId);
			}
		}
		
		// also remove pools that aren't present anymore
		for(String poolId : values.keySet()) {
			if (null == availableNumbers.get(poolId)) {
				poolsToRemove.add(poolId);
			}
		}
		
		// remove all pools that can no longer be matched
		for(String poolId : poolsToRemove) {
			int index = pools.indexOf(poolId);
			if (index >= 0) {
				// Header and pool are removed at the same index to keep both lists aligned.
				headers.remove(index);
				pools.remove(index);
				values.remove(poolId);
			}
		}
		
		updateRowCount();
	}

	private void updateRowCount() {
		// One header row per pool plus all of its number rows.
		rowCount = headers.size();
		for(String id : pools) {
			rowCount += values.get(id).size();
		}
	}

}
