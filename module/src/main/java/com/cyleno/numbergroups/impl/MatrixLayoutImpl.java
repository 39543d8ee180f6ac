/*
 * Shows the numbers of one group set as a matrix of shapes, one per group member in group order,
 * with separators where groups end. Shape indexes run across the whole set, so each per-index
 * method walks the groups, subtracting earlier group sizes, to find the owning group and the local
 * index. A shape is filled when the ticket holds its number in one of the shape's pools and
 * circled when a bonus number matches. Highlight counting also checks that each highlighted ticket
 * number belongs to this set.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.ui.api.NumberHighlightProvider;
import com.cyleno.ui.api.NumberMatrixLayout;

import org.openide.util.NbBundle;

class MatrixLayoutImpl extends NumberMatrixLayout {

	private final NumberGroupSet set;
	private final int shapeCount;
	/**
	 * Sum of every group's maximum count for the config, returned by getMaxHighlightCount.
	 */
	private final int maxHighlight;
	/**
	 * Running shape counts at each group boundary except the last; groups of 10, 15 and 24 numbers
	 * give {10, 25} and a shape count of 49.
	 */
	private final int[] separators;
	private final TicketConfig config;

	public MatrixLayoutImpl(NumberGroupSet set, TicketConfig config) {
		this.set = set;
		this.config = config;

		separators = new int[set.getSize() - 1];
		int count = 0;
		int highlight = 0;

		int index = 0;
		for (NumberGroup ng : set.getGroups()) {
			AbstractNumberGroup ang = (AbstractNumberGroup) ng;
			count += ang.getNumberCount();
			highlight += ng.getMaxCount(config);

			// The last group's end equals the shape count, so no separator is stored for it.
			if (index < separators.length) {
				separators[index++] = count;
			}
		}

		shapeCount = count;
		maxHighlight = highlight;
	}

	@Override
	public String getDisplayName() {
		return NbBundle.getMessage(MatrixLayoutImpl.class, "Matrix_NUMBER_GROUPS",
				set.getDisplayName());
	}

	@Override
	public int getShapeCount() {
		return shapeCount;
	}

	@Override
	public ShapeType getShape(int index, Ticket t) {
		// Without a ticket every shape is drawn as a square.
		if (null == t) return ShapeType.Square;
		
		int groupStart = 0;
		NumberGroup group = null;

		// With groups of 10 and 15 numbers, index 12 fails 12 < 10, so groupStart becomes 10; 12 <
		// 25 then picks the second group at local index 2.
		for (NumberGroup ng : set.getGroups()) {
			AbstractNumberGroup ang = (AbstractNumberGroup) ng;
			if (index < groupStart + ang.getNumberCount()) {
				group = ng;
				break;
			}
			groupStart += ang.getNumberCount();
		}
		index -= groupStart;

		int num = ((AbstractNumberGroup) group).getNumberAt(index);
		// A shape's number can belong to several pools, so the ticket's pool ID is matched against
		// all of them.
		String[] pools = ((AbstractNumberGroup) group).getPoolsAt(index, config);

		// Only a bonus number equal to the shape's number and drawn from one of its pools turns
		// the shape into a circle.
		for (int i = 0; i < t.getBonusNumberCount(); ++i) {
			if (num == t.getBonusAt(i)) {
				String poolId = t.getConfig().getBonusNumberPoolId(i);
				for (int j = 0; j < pools.length; ++j) {
					if (poolId.equals(pools[j])) return ShapeType.Circle;
				}
			}
		}

		return ShapeType.Square;
	}

	@Override
	public boolean isShapeFilled(int index, Ticket t) {
		int groupStart = 0;
		NumberGroup group = null;

		for (NumberGroup ng : set.getGroups()) {
			AbstractNumberGroup ang = (AbstractNumberGroup) ng;
			if (index < groupStart + ang.getNumberCount()) {
				group = ng;
				break;
			}
			groupStart += ang.getNumberCount();
		}
		index -= groupStart;

		int num = ((AbstractNumberGroup) group).getNumberAt(index);
		String[] pools = ((AbstractNumberGroup) group).getPoolsAt(index, config);

		// first check main numbers
		for (int i = 0; i < t.getMainNumberCount(); ++i) {
			if (num == t.getNumberAt(i)) {
				String poolId = t.getConfig().getMainNumberPoolId(i);
				for (int j = 0; j < pools.length; ++j) {
					if (poolId.equals(pools[j])) return true;
				}

				// with a single main pool the number was found but
				// its pool does not belong to this shape
				if (t.getConfig().isSingleMainPool()) return false;
			}
		}

		// A bonus number in a matching pool also fills the shape, so it appears as a filled circle
		// together with getShape.
		for (int i = 0; i < t.getBonusNumberCount(); ++i) {
			if (num == t.getBonusAt(i)) {
				String poolId = t.getConfig().getBonusNumberPoolId(i);
				for (int j = 0; j < pools.length; ++j) {
					if (poolId.equals(pools[j])) return true;
				}
			}
		}

		return false;
	}

	@Override
	public int[] getSeparators() {
		return separators;
	}

	@Override
	public String getDescriptionAt(int index) {
		// The description is the shape's number as text.
		return String.valueOf(getNumberAt(index));
	}

	@Override
	public int getNumberAt(int index) {
		int groupStart = 0;
		NumberGroup group = null;

		for (NumberGroup ng : set.getGroups()) {
			AbstractNumberGroup ang = (AbstractNumberGroup) ng;
			if (index < groupStart + ang.getNumberCount()) {
				group = ng;
				break;
			}
			groupStart += ang.getNumberCount();
		}
		index -= groupStart;

		return ((AbstractNumberGroup) group).getNumberAt(index);
	}

	public String[] getPoolsAt(int index) {
		int groupStart = 0;
		NumberGroup group = null;

		for (NumberGroup ng : set.getGroups()) {
			AbstractNumberGroup ang = (AbstractNumberGroup) ng;
			if (index < groupStart + ang.getNumberCount()) {
				group = ng;
				break;
			}
			groupStart += ang.getNumberCount();
		}
		index -= groupStart;

		// Uses the config given at construction, not a ticket's config.
		return ((AbstractNumberGroup) group).getPoolsAt(index, config);
	}

	@Override
	public String getHeaderValueAt(int index) {
		int groupStart = 0;
		NumberGroup group = null;

		for (NumberGroup ng : set.getGroups()) {
			AbstractNumberGroup ang = (AbstractNumberGroup) ng;
			if (index < groupStart + ang.getNumberCount()) {
				group = ng;
				break;
			}
			groupStart += ang.getNumberCount();
		}

		// Only range groups get header labels, on the shapes holding their minimum and maximum
		// numbers; index is left global here because getNumberAt does its own lookup.
		if (group instanceof RangeNumberGroup) {
			RangeNumberGroup rng = (RangeNumberGroup) group;
			int num = getNumberAt(index);
			if (num == rng.getMinNumber() || num == rng.getMaxNumber()) return String.valueOf(num);
			else return null;
		}

		return null;
	}

	@Override
	public int countHighlights(Ticket t, NumberHighlightProvider highlightProvider) {
		// Counts ticket numbers the provider highlights and this set holds in the same pool;
		// masked main positions are skipped, and the breaks count each ticket number once even if
		// several groups hold it.
		int count = 0;

		for (int i = 0; i < t.getMainNumberCount(); ++i) {
			if (!t.isMaskedAt(i)) {
				int num = t.getNumberAt(i);
				String pool = t.getConfig().getMainNumberPoolId(i);
				if (highlightProvider.isHighlighted(num, pool)) {

					// see if the number belongs to this set
					// (which may not be true if there are several group sets)
					boolean isInGroupSet = false;
					for (NumberGroup ng : set.getGroups()) {
						if (ng instanceof AbstractNumberGroup) {
							AbstractNumberGroup ang = (AbstractNumberGroup) ng;
							for (int j = 0; j < ang.getNumberCount(); ++j) {
								if (ang.getNumberAt(j) == num) {
									// Pools come from the ticket's config here, while the shape
									// methods use the layout's config.
									String[] pools = ang.getPoolsAt(j, t.getConfig());
									for (String ngPool : pools) {
										if (pool.equals(ngPool)) {
											isInGroupSet = true;
											break;
										}
									}
								}

								if (isInGroupSet) break;
							}

							if (isInGroupSet) break;
						}
					}

					if (isInGroupSet) ++count;
				}
			}
		}

		// Bonus numbers are counted the same way, without a mask check.
		for (int i = 0; i < t.getBonusNumberCount(); ++i) {
			int num = t.getBonusAt(i);
			String pool = t.getConfig().getBonusNumberPoolId(i);
			if (highlightProvider.isHighlighted(num, pool)) {

				// see if the number belongs to this set
				// (which may not be true if there are several group sets)
				boolean isInGroupSet = false;
				for (NumberGroup ng : set.getGroups()) {
					if (ng instanceof AbstractNumberGroup) {
						AbstractNumberGroup ang = (AbstractNumberGroup) ng;
						for (int j = 0; j < ang.getNumberCount(); ++j) {
							if (ang.getNumberAt(j) == num) {
								String[] pools = ang.getPoolsAt(j, t.getConfig());
								for (String ngPool : pools) {
									if (pool.equals(ngPool)) {
										isInGroupSet = true;
										break;
									}
								}
							}

							if (isInGroupSet) break;
						}

						if (isInGroupSet) break;
					}
				}

				if (isInGroupSet) ++count;
			}
		}

		return count;
	}

	@Override
	public int getMaxHighlightCount() {
		return maxHighlight;
	}

}
