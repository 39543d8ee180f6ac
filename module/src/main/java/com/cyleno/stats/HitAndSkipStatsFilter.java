/*
 * Keeps statistics display preferences in a per-user property store, behind a single shared
 * instance. It stores two show-empty flags, an enabled flag for each column number, and a column
 * number for each display slot, which sets the order. getDefault builds the instance on its first
 * call, which registers it with Main and loads the store; reset drops the instance so the next
 * call builds a new one. moveColumn swaps stored slot values and setColumnEnabled changes flags,
 * while getColumnMap reads both back into one array of column indices.
 */
package com.cyleno.stats;

import ver4.com.cyleno.FeatureManager;
import com.cyleno.Main;
import com.cyleno.ShutdownHook;
import com.cyleno.exception.ApplicationException;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.util.UserProperties;

import java.util.ArrayList;

/**
 * Stores and retrieves HitAndSkipStats user preferences.
 */
public class HitAndSkipStatsFilter implements ShutdownHook {
    
    private static final String showEmptyTableRowsKey = "".intern();
    private static final String showEmptyChartValuesKey = "".intern();
    private static final String cachedKey = "".intern();
    private static final String cachedKeyAlt = "".intern();
    private static final String columnKeyPrefix = "".intern();
    private static final String propertiesName = "".intern();
    private static final String enabledKeyPrefix = "".intern();
    private static HitAndSkipStatsFilter instance;
    private ReadWriteProperties properties;
    
    //+++++++++++++++++++++++++++++++++++++++++++++++
    // Construction
    //+++++++++++++++++++++++++++++++++++++++++++++++
    
    private HitAndSkipStatsFilter(String aKey)    {
        Main.get().register(this);
        properties = UserProperties.get(aKey);
    }
    
    //+++++++++++++++++++++++++++++++++++++++++++++++
    // Interface
    //+++++++++++++++++++++++++++++++++++++++++++++++
    
    public static HitAndSkipStatsFilter getDefault()    {
        // Built only on the first call; later calls return the same object until reset clears it.
        if (instance == null)
            instance = new HitAndSkipStatsFilter(propertiesName);
        return instance;
    }
    
    public boolean getShowEmptyTableRows()   {
        // Unset flags read as true, so empty rows show by default.
        return properties.getBoolean(showEmptyTableRowsKey, true);
    }
    
    public boolean getShowEmptyChartValues()   {
        return properties.getBoolean(showEmptyChartValuesKey, true);
    }
    
    public void setShowEmptyTableRows(boolean aFlag)  {
        properties.set(showEmptyTableRowsKey, aFlag);
    }
    
    public void setShowEmptyChartValues(boolean aFlag)  {
        properties.set(showEmptyChartValuesKey, aFlag);
    }
    
    /**
     * Returns the enabled columns in their configured order, column 0 always first,
     * or null when all columns are enabled in their default order.
     */
    public int[] getColumnMap() {
        ArrayList maplist = new ArrayList(14);
        maplist.add(new Integer(0));
        boolean reordered = false;
        // There are fourteen columns, or thirteen in a public release, where the last slot is
        // never read.
        int columnCount = 14 - (FeatureManager.isPublicRelease() ? 1 : 0);
        for (int origIdx = 1; origIdx < columnCount; origIdx++) {
            int colMap = getSlotValue(origIdx);
            // The enabled flag is looked up by the column number held in the slot, not by the slot
            // itself.
            if (isColumnEnabled(colMap)) {
                if (colMap != origIdx) {
                    reordered = true;
                }
                maplist.add(new Integer(colMap));
            }
        }
        // Example: with nothing stored, slots 1 to 13 map to themselves and all are enabled, so
        // the list holds 14 entries and null is returned; disabling one column leaves 13 entries,
        // so an array is returned even though nothing moved.
        if (!reordered && maplist.size() == columnCount) {
            return null;
        }
        int[] tmpMapArray = new int[maplist.size()];
        for (int tmpMapArrayIdx = 0; tmpMapArrayIdx < tmpMapArray.length; tmpMapArrayIdx++) {
            tmpMapArray[tmpMapArrayIdx] = ((Integer)maplist.get(tmpMapArrayIdx)).intValue();
        }
        return tmpMapArray;
    }
    
    public void shutdown() throws ApplicationException {
    }
    
    public void reset() {
        instance = null;
    }
    
    //+++++++++++++++++++++++++++++++++++++++++++++++
    // Implementation
    //+++++++++++++++++++++++++++++++++++++++++++++++

    int getSlotValue(int aSlot) {
        // An unset slot holds its own number, so slot 3 gives 3.
        return properties.getInt(columnKeyPrefix + aSlot, aSlot);
    }
    
    void moveColumn(int aSlot, boolean aDown) {
        // Persist the current values of all slots
        for (int i = 1; i < 14; i++) {
            // Writing back each slot's current value stores every unset slot with its default
            // before any swap.
            properties.set(columnKeyPrefix + i, properties.getInt(columnKeyPrefix + i, i));
        }
        
        // Slots are numbered from 1
        aSlot++;
        // The input is zero-based, so aSlot 2 becomes slot 3; aDown true swaps it with slot 2, and
        // false swaps it with slot 4.
        if (aDown) {
            int previousValue = getSlotValue(aSlot - 1);
            int currentValue = getSlotValue(aSlot);
            properties.set(columnKeyPrefix + aSlot, previousValue);
            properties.set(columnKeyPrefix + (aSlot - 1), currentValue);
            return;
        }
        int nextValue = getSlotValue(aSlot + 1);
        int currentValue = getSlotValue(aSlot);
        properties.set(columnKeyPrefix + aSlot, nextValue);
        properties.set(columnKeyPrefix + (aSlot + 1), currentValue);
    }
    
    void setColumnEnabled(int aColIdx, boolean aFlag) {
        properties.set(enabledKeyPrefix + aColIdx, aFlag);
    }
    
    boolean isColumnEnabled(int aColIdx) {
        return properties.getBoolean(enabledKeyPrefix + aColIdx, true);
    }
}
