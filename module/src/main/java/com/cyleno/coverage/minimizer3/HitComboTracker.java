package com.cyleno.coverage.minimizer3;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps a hit count and the set of combinations that were hit.
 */
class HitComboTracker
{
	int hitCount = 0;

	private Set hitCombos;

	public HitComboTracker()
	{
		hitCombos = new HashSet(300);
	}

	public void addHitCombo(Integer combo)
	{this.hitCombos.add(combo);}

	public void removeHitCombo(Integer combo)
	{this.hitCombos.remove(combo);}

	public boolean hasHitCombo(Integer combo)
	{return this.hitCombos.contains(combo);}
}
