/*
 * Edits a date-range draw filter using two controls per end, and the kind of control depends on
 * the draw schedule's date type: year and week spinners for YearAndWeek schedules, date pickers
 * for every other type. Every user edit flows into stateChanged, which reads both ends through
 * getDate, pulls the other end along when the start passes the end, and announces a "DrawFilter"
 * property change. setDrawFilter loads a filter's dates through setDates, which raises
 * ignoreChanges so its own control writes do not re-enter that logic. getDrawFilter builds a new
 * DateRangeDrawFilter from the current control values. Only the control set matching the date type
 * is created; the other set stays null.
 */
package com.cyleno.wn.filter;

import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.wn.DateType;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.DrawDateImpl;
import com.cyleno.wn.DrawSchedule;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXDatePicker;
import org.openide.util.NbBundle;

class DateRangeFilterCustomizer extends AbstractDrawFilterCustomizer
                                implements ChangeListener 
{
    /**
     * Read once in the constructor. Its date type decides which control set exists, and every
     * later method branches on that same date type, so the set in use never switches.
     */
    private final DrawSchedule schedule;
    
    /**
     * Created only when the date type is not YearAndWeek; null otherwise.
     */
    private JXDatePicker        datePickerFrom;
    private JXDatePicker        datePickerTo;
    /**
     * Created only for YearAndWeek schedules; null otherwise. Listeners sit on the spinner models,
     * so their change events carry the model as source.
     */
    private JSpinner            spinYearFrom;
    private JSpinner            spinYearTo;
    private JSpinner            spinWeekFrom;
    private JSpinner            spinWeekTo;
    
    /**
     * Raised while setDates writes into the controls, so the change events those writes cause
     * return from stateChanged at once, without mirroring or firing.
     */
    private boolean             ignoreChanges;

    /** Creates new form DateRangeFilterCustomizer */
    public DateRangeFilterCustomizer( WinningNumbersImpl wn )
    {
        super( wn, "date_range", //NOI18N
               NbBundle.getMessage( DateRangeFilterCustomizer.class, "Button_DateRangeFilter" ), //NOI18N
               NbBundle.getMessage( DateRangeFilterCustomizer.class, "Tooltip_DateRangeFilter" ) ); //NOI18N
        
        this.ignoreChanges = false;
        
        //
        // Save the schedule
        //
        this.schedule = wn.getDrawSchedule();
        
        //
        // Create the components
        //
        final Calendar      c = Calendar.getInstance();

        // Both spinner pairs start at the current year and week of year, so a fresh panel covers a
        // single week, with the start and end showing the same year/week.
        c.setTimeInMillis( System.currentTimeMillis() );
        if ( schedule.getDateType() == DateType.YearAndWeek )
        {
            // Years are bounded to 1900–3000 and weeks to 1–53. The "0000" editor pattern shows
            // the year as four digits with no grouping separator.
            spinYearFrom = ControlsFactory.createSpinner( new SpinnerNumberModel( c.get( Calendar.YEAR ), 1900, 3000, 1 ));
            spinYearFrom.setEditor( new JSpinner.NumberEditor( spinYearFrom, "0000" ) ); //NOI18N
            
            spinYearTo   = ControlsFactory.createSpinner( new SpinnerNumberModel( c.get( Calendar.YEAR ), 1900, 3000, 1 ));
            spinYearTo.setEditor( new JSpinner.NumberEditor( spinYearTo, "0000" ) );     //NOI18N
            
            spinWeekFrom = ControlsFactory.createSpinner( new SpinnerNumberModel( c.get( Calendar.WEEK_OF_YEAR ), 1, 53, 1 ) );
            spinWeekTo   = ControlsFactory.createSpinner( new SpinnerNumberModel( c.get( Calendar.WEEK_OF_YEAR ), 1, 53, 1 ) );
            
            // Listening on the models rather than on the spinners means stateChanged receives the
            // model as the event source, and its start-side test compares against exactly that.
            spinYearFrom.getModel().addChangeListener( this );
            spinYearTo.getModel().addChangeListener( this );
            spinWeekFrom.getModel().addChangeListener( this );
            spinWeekTo.getModel().addChangeListener( this );
            
            //
            // Add components
            //
            add( new JLabel( NbBundle.getMessage( DateRangeFilterCustomizer.class, "Lbl_DateFrom" )), //NOI18N
                 new GridBagConstraints( 0, 0, 1, 1, 
                         0.0, 0.0, GridBagConstraints.EAST, 
                         GridBagConstraints.NONE, new Insets( 0, 0, 4, 2 ), 0, 0 ) ); 
            // Each row is laid out as label, year spinner, a "/" label and week spinner in grid
            // columns 0 to 3; row 0 holds the start and row 1 the end.
            add( spinYearFrom, 
                 new GridBagConstraints( 1, 0, 1, 1, 
                         0.0, 0.0, GridBagConstraints.WEST, 
                         GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 4, 2 ), 0, 0 ) );
            add( new JLabel( "/" ), //NOI18N
                 new GridBagConstraints( 2, 0, 1, 1, 
                         0.0, 0.0, GridBagConstraints.CENTER, 
                         GridBagConstraints.NONE, new Insets( 0, 0, 4, 2 ), 0, 0 ) );
            add( spinWeekFrom,
                 new GridBagConstraints( 3, 0, 1, 1, 
                         0.0, 0.0, GridBagConstraints.WEST, 
                         GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 4, 0 ), 0, 0 ) );

            add( new JLabel( NbBundle.getMessage( DateRangeFilterCustomizer.class, "Lbl_DateTo" )), //NOI18N
                 new GridBagConstraints( 0, 1, 1, 1, 
                         0.0, 0.0, GridBagConstraints.EAST, 
                         GridBagConstraints.NONE, new Insets( 0, 0, 4, 2 ), 0, 0 ) ); 
            add( spinYearTo, 
                 new GridBagConstraints( 1, 1, 1, 1, 
                         0.0, 0.0, GridBagConstraints.WEST, 
                         GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 4, 2 ), 0, 0 ) );
            add( new JLabel( "/" ), //NOI18N
                 new GridBagConstraints( 2, 1, 1, 1, 
                         0.0, 0.0, GridBagConstraints.CENTER, 
                         GridBagConstraints.NONE, new Insets( 0, 0, 4, 2 ), 0, 0 ) );
            add( spinWeekTo,
                 new GridBagConstraints( 3, 1, 1, 1, 
                         0.0, 0.0, GridBagConstraints.WEST, 
                         GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 4, 0 ), 0, 0 ) );
        }
        else
        {
            datePickerFrom               = new JXDatePicker();
            datePickerTo                 = new JXDatePicker();
            // Both pickers start at the current moment and use the schedule's date pattern as
            // their only display format.
            datePickerTo.setDate( new Date() );
            datePickerFrom.setDate( new Date() );
            datePickerFrom.setFormats( new DateFormat[] { wn.getDrawSchedule().getDatePattern() } );
            datePickerTo.setFormats( new DateFormat[] { wn.getDrawSchedule().getDatePattern() } );
            
            // Bridges each picker's "date" property into stateChanged, passing the picker as the
            // event source; stateChanged's datePickerFrom comparison depends on that.
            PropertyChangeListener          listener = new PropertyChangeListener()
            {
                @Override
                public void propertyChange( PropertyChangeEvent evt )
                {
                    // A cleared picker gets its previous date back, so neither end is ever empty.
                    if ( evt.getNewValue() == null && evt.getOldValue() instanceof Date )
                    {
                        ((JXDatePicker)evt.getSource()).setDate( (Date)evt.getOldValue() );
                        return;
                    }
                    DateRangeFilterCustomizer.this.stateChanged( new ChangeEvent( evt.getSource() ) );
                }
            };
            
            // Only the "date" property is watched, so other picker property changes never reach
            // stateChanged.
            datePickerFrom.addPropertyChangeListener( "date", listener ); //NOI18N
            datePickerTo.addPropertyChangeListener( "date", listener ); //NOI18N
            
            //
            // Add components
            //
            add( new JLabel( NbBundle.getMessage( DateRangeFilterCustomizer.class, "Lbl_DateFrom" )), //NOI18N
                 new GridBagConstraints( 0, 0, 1, 1, 
                         0.0, 0.0, GridBagConstraints.EAST, 
                         GridBagConstraints.NONE, new Insets( 0, 0, 4, 2 ), 0, 0 ) ); 
            add( datePickerFrom, 
                 new GridBagConstraints( 1, 0, 1, 1, 
                         0.0, 0.0, GridBagConstraints.WEST, 
                         GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 4, 2 ), 0, 0 ) );
            add( new JLabel( NbBundle.getMessage( DateRangeFilterCustomizer.class, "Lbl_DateTo" )), //NOI18N
                 new GridBagConstraints( 0, 1, 1, 1, 
                         0.0, 0.0, GridBagConstraints.EAST, 
                         GridBagConstraints.NONE, new Insets( 0, 0, 4, 2 ), 0, 0 ) ); 
            add( datePickerTo, 
                 new GridBagConstraints( 1, 1, 1, 1, 
                         0.0, 0.0, GridBagConstraints.WEST, 
                         GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 4, 2 ), 0, 0 ) );
        }    
    }
    
    
    /**
     * Builds a fresh filter on each call. The day, label and flag arguments pass straight through;
     * only the two dates come from this panel.
     */
    @Override
    public AbstractDrawFilter   getDrawFilter( int [] days, int [] labels,
                                               boolean acceptAllDraws,
                                               boolean jackpotWinnersOnly )
    {
        DrawDateImpl    dateFrom = getDateFrom();
        DrawDateImpl    dateTo = getDateTo();

        //
        // Done
        //
        return( new DateRangeDrawFilter( days, labels, acceptAllDraws, jackpotWinnersOnly, 
                                         dateFrom, dateTo ) );
    }

    @Override
    public void setDrawFilter( AbstractDrawFilter filter )
    {
        // Any other filter type, including null, is rejected with IllegalArgumentException.
        if ( !( filter instanceof DateRangeDrawFilter ))
            throw new IllegalArgumentException();

        final DateRangeDrawFilter        f = (DateRangeDrawFilter)filter;

        setDates( f.getDateFrom(), f.getDateTo() );
    }

    private DrawDateImpl getDateTo()
    {
        return getDate( spinYearTo, spinWeekTo, datePickerTo, false );
    }

    private DrawDateImpl getDateFrom()
    {
        return getDate( spinYearFrom, spinWeekFrom, datePickerFrom, true );
    }

    /**
     * Turns one end's controls into a DrawDateImpl. The isFromDate flag changes only the two
     * integer arguments: 0 for a start and Integer.MAX_VALUE for an end. As a result, a start and
     * an end built from identical controls still differ there.
     */
    private DrawDateImpl getDate( final JSpinner spinYear, final JSpinner spinWeek, final JXDatePicker datePick,
                                  final boolean isFromDate )
    {
        final DrawDateImpl       res;

        if ( schedule.getDateType() == DateType.YearAndWeek )
        {
            final int       year = ((SpinnerNumberModel)spinYear.getModel()).getNumber().intValue(),
                            week = ((SpinnerNumberModel)spinWeek.getModel()).getNumber().intValue();

            // The label is the two raw numbers joined by a slash with no padding; for example,
            // spinners at 1999 and 7 give "1999/7".
            res = new DrawDateImpl( 0, year, week, DayOfWeek.Mon,
                                    isFromDate ? 0 : Integer.MAX_VALUE, 
                                    isFromDate ? 0 : Integer.MAX_VALUE,
                                    year + "/" + week, false );
        }
        else
        {
            // Relies on the picker holding a date, which the listener's restore step keeps in
            // place. The Calendar round trip yields the same instant, which is then formatted with
            // the schedule's pattern to make the label.
            final Date              d          = datePick.getDate();
            final Calendar          c          = Calendar.getInstance();
            c.clear();
            c.setLenient( true );
            c.setTime( d );
            final String            asString   = schedule.getDatePattern().format( c.getTime() );

            res = new DrawDateImpl( 0,
                                    d,
                                    isFromDate ? 0 : Integer.MAX_VALUE,
                                    isFromDate ? 0 : Integer.MAX_VALUE,
                                    asString, false );
        }

        return( res );
    }

    /**
     * Writes both ends into the controls, then fires one "DrawFilter" change. ignoreChanges is
     * cleared at the end, so a caller that raised it beforehand finds it false afterwards.
     */
    private void setDates( DrawDateImpl dateFrom, DrawDateImpl dateTo )
    {
        ignoreChanges = true;

        if ( schedule.getDateType() == DateType.YearAndWeek )
        {
            // With ignoreChanges raised, the write order has no effect: none of these model
            // updates reach the mirroring logic in stateChanged.
            spinYearTo.getModel().setValue( dateTo.getYear() );
            spinYearFrom.getModel().setValue( dateFrom.getYear() );
            spinWeekTo.getModel().setValue( dateTo.getWeekOfYear() );
            spinWeekFrom.getModel().setValue( dateFrom.getWeekOfYear() );
        }
        else
        {
            final Calendar          c = Calendar.getInstance();

            // clear() zeroes every field first, so the picker receives midnight of that year,
            // month and day rather than a leftover time of day. getMonth() is passed to
            // Calendar.set unchanged.
            c.clear();
            c.set( dateFrom.getYear(), dateFrom.getMonth(), dateFrom.getDayOfMonth() );
            datePickerFrom.setDate( c.getTime() );

            c.clear();
            c.set( dateTo.getYear(), dateTo.getMonth(), dateTo.getDayOfMonth() );
            datePickerTo.setDate( c.getTime() );
        }
        ignoreChanges = false;

        // Passing null as the old value keeps PropertyChangeSupport from suppressing the event,
        // because it only skips events whose old and new values are equal and non-null.
        firePropertyChange( "DrawFilter", null, this );
    }

    @Override
    public void stateChanged( ChangeEvent e )
    {
        // Returns immediately while setDates is writing, so only user edits reach the logic below.
        if ( ignoreChanges )
            return;

        // Both ends are read after the edit, and the side that changed wins. A start edit that
        // passes the end moves the end to the start; an end edit before the start moves the start
        // to the end. For example, raising the start from week 3 to week 9 while the end shows
        // week 5 of the same year sets both ends to week 9.
        final DrawDateImpl          dateFrom = getDateFrom(),
                                    dateTo   = getDateTo();

        //
        // If some change caused dateFrom to go past dateTo then
        // we need to adjust dateTo
        //
        if ( e.getSource() == datePickerFrom || 
             ( schedule.getDateType() == DateType.YearAndWeek && 
                   ( e.getSource() == spinWeekFrom.getModel() || e.getSource() == spinYearFrom.getModel())))
        {
            //
            // If starting date is greater than ending then mirror start to
            // ending
            //
            if ( dateFrom.compareTo( dateTo ) > 0 )
            {
                // setDates raises and clears ignoreChanges itself and fires its own "DrawFilter"
                // event, so a mirrored edit produces two events: that one and the one at the end
                // of this method.
                ignoreChanges = true;
                setDates( dateFrom, dateFrom );
                ignoreChanges = false;
            }
        }
        else
        {
            // Every edit not recognized as start-side lands here, including the end spinners and
            // the end picker.
            if ( dateTo.compareTo( dateFrom ) < 0 )
            {
                ignoreChanges = true;
                setDates( dateTo, dateTo );
                ignoreChanges = false;
            }
        }

        firePropertyChange( "DrawFilter", null, this );
    }

    @Override
    public boolean requestFocusInWindow()
    {
        // Focuses the start control of whichever set exists; DrawSelectorCustomizer calls this
        // right after showing this panel's card.
        if ( schedule.getDateType() == DateType.YearAndWeek )
            return( spinYearFrom.requestFocusInWindow());
        else
            return( datePickerFrom.requestFocusInWindow());
    }
}
