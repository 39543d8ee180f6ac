/*
 * For one combination, or a group of them, holds a lower and an upper count of crediting tickets
 * for each match level from 3 up to the top count, plus how many combinations the item stands for.
 * increment(int) and add change both arrays alike; ranges appear only when increment(CoverageItem)
 * or collate merges items. Equality and hash depend only on the highest level with a positive
 * maximum and its value, while ordering compares every level from the top down.
 */
package com.cyleno.coverage;

import com.cyleno.ui.api.ValueSupport;

class CoverageItem implements Comparable<CoverageItem>
{
    private final int[] min;
    private final int[] max;
    private long comboCount = 1L;
    
    /**
     * Creates a new instance of <code>CoverageItem</code>.
     */
    public CoverageItem(int maxMatchCount)
    {
        assert maxMatchCount >= 3;
        // Index i stands for match count i + 3, so maxMatchCount 6 gives four slots, for counts 3
        // to 6.
        this.min = new int[maxMatchCount - 3 + 1];
        this.max = new int[min.length];
    }
    
    public static CoverageItem createEmpty(int maxMatchCount, long comboCount)
    {
        final CoverageItem ci = new CoverageItem(maxMatchCount);
        ci.comboCount = comboCount;
        return ci;
    }
    
    public void increment(int matchCount)
    {
        if (matchCount < 3)
            return;
        
        assert matchCount-3 < max.length;
        
        max[matchCount-3]++;
        min[matchCount-3]++;
    }
    
    public void increment(CoverageItem ci)
    {
        assert max.length == ci.max.length;
        // Keeps the larger maximum and the smaller minimum at each level. For example, merging max
        // 4/min 4 with max 2/min 2 gives min 2 and max 4.
        for (int i = 0; i < min.length; ++i)
        {
            if (ci.max[i] > max[i])
                max[i] = ci.max[i];
            
            if (ci.min[i] < min[i])
                min[i] = ci.min[i];
        }
    }
    
    /**
     * Adds the counts of another item of the same combination.
     */
    public void add(CoverageItem ci)
    {
        for (int i = 0; i < min.length; ++i)
        {
            max[i] += ci.max[i];
            min[i] += ci.min[i];
        }
    }
    
    public void collate(CoverageItem ci)
    {
        // Adds one combination for each collated item and ignores that item's own comboCount.
        this.comboCount += 1L;
        increment(ci);
    }
    
    public long getComboCount()
    {
        return this.comboCount;
    }
    
    public Comparable<? extends Number> getValue(int matchCount)
    {
        final int index = matchCount - 3;
        final int maxValue = max[index];
        final int minValue = min[index];
        // Returns a single Integer when the bounds agree, otherwise a min-max pair.
        if (maxValue == minValue)
            return maxValue;
        else
            return ValueSupport.pair(minValue, maxValue);
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final CoverageItem other = (CoverageItem) obj;
        // Example: max {5, 2, 0} and {1, 2, 0} are equal, because index 1 is the highest positive
        // slot and both hold 2 there. Items with all zeros are equal to each other.
        for (int i = max.length - 1; i >= 0; --i)
        {
            if (max[i] > 0)
            {
                return max[i] == other.max[i];
            }
            else if (other.max[i] > 0)
            {
                return false;
            }
        }
        
        // neither has any positive maximum
        return true;
    }
    
    @Override
    public int hashCode()
    {
        // Agrees with equals: it returns the value at the highest positive slot, or
        // Integer.MAX_VALUE when all slots are zero.
        for (int i = max.length - 1; i >= 0; --i)
        {
            if (max[i] > 0)
                return max[i];
        }
        
        return Integer.MAX_VALUE;
    }
    
    @Override
    public int compareTo(CoverageItem ci)
    {
        int res = 0;
        // At each level from the top, max decides first and min breaks ties; the first level that
        // differs gives the result. An all-zero item therefore sorts before any item with a
        // positive maximum.
        for (int i = max.length - 1; i >= 0; --i)
        {
            res = max[i] - ci.max[i];
            if (0 == res)
                res = min[i] - ci.min[i];
            
            if (0 != res)
                break;
        }
        return res;
    }
    
    @Override
    public String toString()
    {
        final StringBuilder res = new StringBuilder();
        // Levels are written highest first, then comboCount. For example, max {5, 1}, min {3, 1}
        // and comboCount 2 give 1,3-5,2.
        for (int i = max.length - 1; i >= 0; --i)
        {
            if (max[i] == min[i])
            {
                res.append(max[i]);
            }
            else
            {
                res.append(min[i]);
                res.append('-');
                res.append(max[i]);
            }
            
            res.append(',');
        }
        
        res.append(comboCount);
        
        return res.toString();
    }
}
