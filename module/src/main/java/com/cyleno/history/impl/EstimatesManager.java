/*
 * Keeps one shared set of per-level difference ranges, indexed 0 to depth-1, each with an enabled
 * and a locked flag, plus optional absolute sum ranges and the current history calculator. All
 * mutable state is guarded by LOCK, and listeners are notified only after the lock is released. A
 * level counts as set only while its min and max differ from the Integer.MIN_VALUE and
 * Integer.MAX_VALUE sentinels. Changes mark the state dirty so that save() writes to the current
 * lottery's preferences only when needed. When the settings depth changes, current values are
 * saved, the arrays are rebuilt for the new depth and reloaded. getEstimates snapshots the set and
 * enabled levels for createFilterProvider.
 */
package com.cyleno.history.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.filter.DiffRangeProvider;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.wn.WinningNumbersImpl;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;
import org.openide.util.Parameters;

public final class EstimatesManager
{
    /**
     * Starts as an empty calculator and is replaced by setHistoryCalculator or on a depth change.
     */
    private HistoryCalculator calculator;
    /**
     * Sizes every per-level array; checkLevel validates against it, while getDepth reports the
     * calculator's depth instead.
     */
    private int depth;
    /**
     * Integer.MIN_VALUE here, or Integer.MAX_VALUE in max, marks a level as unset.
     */
    private int[] min;
    private int[] max;
    private boolean[] enabled;
    /**
     * A locked level ignores setRange but can still be cleared or toggled.
     */
    private boolean[] locked;
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport( this );
    private final ChangeSupport hintsChangeSupport = new ChangeSupport( this );
    /**
     * Null until setAbsoluteSumRange is called, and reset to null on a depth change; save() does
     * not persist either array.
     */
    private int[] absoluteMin;
    private int[] absoluteMax;
    /**
     * Set by any real change to ranges or flags, and reset by load() and save().
     */
    private boolean dirty = false;
    private final Object LOCK = new Object();
    public static final String PROP_LEVEL = "level";
    public static final String PROP_HISTORY = "history";

    private EstimatesManager()
    {
    	depth = SettingsImpl.getDefault().getDepth();
        calculator = ApiAccessor.DEFAULT.createEmptyHistoryCalculator();

        SettingsImpl.getDefault().addChangeListener( 
            new ChangeListener()
            {
                public void stateChanged( ChangeEvent e ) 
                {
                    // Depth changes are ignored until winning numbers exist.
                    if ( null == WinningNumbersImpl.getInstance() )
                        return;

                	if ( depth != Settings.getCurrent().getDepth() )
                    {
                        synchronized ( LOCK )
                        {
                            // Saving first writes the old depth's values under their level keys;
                            // load() then reads those keys back for the new depth. Going from 5 to
                            // 8, levels 0–4 return and 5–7 take stored or default values.
                            EstimatesManager.this.save();
                            EstimatesManager.this.calculator = 
                                ApiAccessor.DEFAULT.createHistoryCalculator( DrawFilter.createDefault(), new ArrayList( 0 ),
                                                                             Settings.getCurrent(), TaskControllerImpl.NONE );
                            EstimatesManager.this.clear();
                            EstimatesManager.this.absoluteMax = null;
                            EstimatesManager.this.absoluteMin = null;
                            
                            EstimatesManager.this.load();
                        }
                    }	                    
                }
            }
        );
        // Only sizes the arrays with defaults; nothing is loaded from preferences here.
        clear();
    }

    public static EstimatesManager getDefault()
    {
        return Holder.theInstance;
    }

    public Estimates getEstimates()
    {
        Estimates estimates;
        synchronized ( LOCK )
        {
            int count = 0;
            // Two passes: first count, then fill. With depth 4 and only levels 1 and 3 set and
            // enabled, levels becomes [1, 3], and Estimates answers 0 for levels 0 and 2.
            for ( int i = 0; i < depth; i++ )
            {
                // These calls take LOCK again, which is allowed because synchronized locks are
                // reentrant.
                if ( isSet( i ) && isEnabled( i ) )
                    count++;
            }
            int[] levels = new int[ count ];
            int[] minDiff = new int[ count ];
            int[] maxDiff = new int[ count ];
            int index = 0;
            for ( int i = 0; i < depth; i++ )
            {
                if ( isSet( i ) && isEnabled( i ) )
                {
                    levels[ index ] = i;
                    minDiff[ index ] = getMinDiff( i );
                    maxDiff[ index ] = getMaxDiff( i );
                    index++;
                }
            }
            estimates = new Estimates( levels, minDiff, maxDiff );
        }
        return estimates;
    }

    public int getDepth()
    {
        synchronized ( LOCK )
        {
            return calculator.getSettings().getDepth();
        }
    }

    public int getMinDiff( int level )
    {
        synchronized ( LOCK )
        {
            checkLevel( level );
            // Unset levels report 0 instead of the sentinel.
            return isSet( level ) ? min[ level ] : 0;
        }
    }

    public int getMaxDiff( int level )
    {
        synchronized ( LOCK )
        {
            checkLevel( level );
            return isSet( level ) ? max[ level ] : 0;
        }
    }

    public boolean isEnabled( int level )
    {
        synchronized ( LOCK )
        {
            checkLevel( level );
            return enabled[ level ];
        }
    }

    public void setEnabled( int level, boolean enable )
    {
        boolean change = false;
        synchronized ( LOCK )
        {
            checkLevel( level );
            // Computing the change before writing means an event fires, and dirty is set, only on
            // a real change.
            change = enabled[ level ] != enable;
            enabled[ level ] = enable;
            dirty |= change;
        }
        // Fired outside LOCK so listeners can call back into this object without holding the lock.
        if ( change )
            fireChangeEvent( level );
    }

    public boolean isLocked( int level )
    {
        synchronized ( LOCK )
        {
            checkLevel( level );
            return locked[ level ];
        }
    }

    public void setLocked( int level, boolean lock )
    {
        boolean change = false;
        synchronized ( LOCK )
        {
            checkLevel( level );
            change = locked[ level ] != lock;
            locked[ level ] = lock;
            dirty |= change;
        }
        if ( change )
            fireChangeEvent( level );
    }

    public boolean isSet( int level )
    {
        synchronized ( LOCK )
        {
            checkLevel( level );
            return min[ level ] != Integer.MIN_VALUE && max[ level ] != Integer.MAX_VALUE;
        }
    }

    public void setRange( int level, int min, int max )
    {
        boolean change = false;
        synchronized ( LOCK )
        {
            // A locked level returns silently with no event; isLocked performs the level check
            // itself.
            if ( isLocked( level ) )
                return;

            checkLevel( level );
            // Storing the same pair again leaves dirty unchanged and fires nothing.
            change = this.min[ level ] != min || this.max[ level ] != max;
            this.min[ level ] = min;
            this.max[ level ] = max;
            dirty |= change;
        }
        if ( change )
            fireChangeEvent( level );
    }

    public boolean isAbsoluteSumRangeAvailable()
    {
        synchronized ( LOCK )
        {
            return null != absoluteMax && null != absoluteMin;
        }
    }

    public void setAbsoluteSumRange( int[] min, int[] max )
    {
        synchronized ( LOCK )
        {
            absoluteMin = Utilities.copyArray( min );
            absoluteMax = Utilities.copyArray( max );
        }
        // Always fires with level -1, even if the arrays are unchanged.
        fireChangeEvent( -1 );
    }

    public int getAbsoluteMinSum( int level )
    {
        synchronized ( LOCK )
        {
            // -1 signals that no absolute value exists for that level.
            if ( null == absoluteMin || level >= absoluteMin.length )
                return -1;

            return absoluteMin[ level ];
        }
    }

    public int getAbsoluteMaxSum( int level )
    {
        synchronized ( LOCK )
        {
            if ( null == absoluteMax || level >= absoluteMax.length )
                return -1;

            return absoluteMax[ level ];
        }
    }

    public void clear()
    {
        synchronized ( LOCK )
        {
            // Marks dirty only when arrays existed before, so the first clear() in the constructor
            // does not mark the state dirty.
            dirty |= null != min;
            depth = SettingsImpl.getDefault().getDepth();
            min = new int[ depth ];
            max = new int[ depth ];
            enabled = new boolean[ depth ];
            locked = new boolean[ depth ];
            Arrays.fill( min, Integer.MIN_VALUE );
            Arrays.fill( max, Integer.MAX_VALUE );
            Arrays.fill( enabled, true );
            Arrays.fill( locked, false );
        }
        // Both notifications always fire here; level -1 stands for all levels.
        hintsChangeSupport.fireChange();
        fireChangeEvent( -1 );
    }

    public void clear( int level )
    {
        boolean change = false;
        synchronized ( LOCK )
        {
            checkLevel( level );
            // Only a level that was set counts as a change.
            change = isSet( level );
            min[ level ] = Integer.MIN_VALUE;
            max[ level ] = Integer.MAX_VALUE;
            dirty |= change;
        }
        if ( change )
            fireChangeEvent( level );
    }

    public FilterProvider createFilterProvider()
    {
        // Works from a snapshot, so later range changes do not affect the returned provider.
        return DiffRangeProvider.create( getEstimates() );
    }

    public void addPropertyChangeListener( PropertyChangeListener l )
    {
        changeSupport.addPropertyChangeListener( l );
    }

    public void removePropertyChangeListener( PropertyChangeListener l )
    {
        changeSupport.removePropertyChangeListener( l );
    }

    void addHintsLitener( ChangeListener l )
    {
        synchronized ( LOCK )
        {
            hintsChangeSupport.addChangeListener( l );
        }
    }

    public void setHistoryCalculator( HistoryCalculator hc )
    {
        Parameters.notNull( "calculator", hc );
        synchronized ( LOCK )
        {
            // An equal calculator returns early, so no notification is sent.
            if ( calculator.equals( hc ) )
                return;

            calculator = hc;
        }
        hintsChangeSupport.fireChange();
        // A null old value makes PropertyChangeSupport always deliver this event.
        changeSupport.firePropertyChange( PROP_HISTORY, null, calculator );
    }

    public HistoryCalculator getHistoryCalculator()
    {
        synchronized ( LOCK )
        {
            return calculator;
        }
    }

    //===================================
    // private methods
    //===================================
    private void checkLevel( int level )
    {
        if ( level >= depth )
            throw new IllegalArgumentException( "Invalid level: " + level + ", Levels=" + depth );
    }

    private void fireChangeEvent( int level )
    {
        // Integer.MIN_VALUE as the old value differs from every level passed here, so each call
        // reaches listeners.
        changeSupport.firePropertyChange( PROP_LEVEL, Integer.MIN_VALUE, level );
    }

    private Preferences getPreferences()
    {
        // Values are stored per current lottery, in a node for this class.
        return Utilities.nodeForClass( Lottery.getCurrent().getPreferences(), EstimatesManager.class );
    }

    void load()
    {
        Preferences prefs = getPreferences();
        synchronized ( LOCK )
        {
            // Keys look like "3.min"; the defaults match the unset sentinels, enabled defaults to
            // true and locked to false.
            for ( int level = 0; null != min && level < min.length; level++ )
            {
                enabled[ level ] = prefs.getBoolean( level + ".enable", true );
                locked[ level ] = prefs.getBoolean( level + ".lock", false );
                min[ level ] = prefs.getInt( level + ".min", Integer.MIN_VALUE );
                max[ level ] = prefs.getInt( level + ".max", Integer.MAX_VALUE );
            }
            // Freshly loaded values match storage, so nothing remains to save.
            dirty = false;
        }
    }

    void save()
    {
        Preferences prefs = getPreferences();
        synchronized ( LOCK )
        {
            // Skips the write entirely when nothing changed since the last load or save.
            if ( !dirty )
                return;

            dirty = false;
            for ( int level = 0; null != min && level < min.length; level++ )
            {
                prefs.putBoolean( level + ".enable", enabled[ level ] );
                prefs.putBoolean( level + ".lock", locked[ level ] );
                prefs.putInt( level + ".min", min[ level ] );
                prefs.putInt( level + ".max", max[ level ] );
            }
        }
    }

    private static class Holder
    {
        /**
         * Built on first getDefault() call through class initialisation, which the JVM runs once.
         */
        private static final EstimatesManager theInstance = new EstimatesManager();
    }
}
