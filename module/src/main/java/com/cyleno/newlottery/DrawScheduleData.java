/*
 * Holds the draw schedule entered in the wizard: first draw date, first day of the week, date
 * display type, whether draw numbers are used, draw day ids and draw labels. createFrom reads
 * these from an existing lottery's schedule, and resetToDefaults sets starting values.
 * getXMLFragment writes them as a winning-numbers element with display and draw children.
 * setUseDrawNumber rewrites the day and label lists in place when the flag changes, so those lists
 * must be mutable by then.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;
import com.cyleno.wn.DateType;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.DrawSchedule;
import com.cyleno.wn.WinningNumbersImpl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DrawScheduleData extends AbstractConfigData {

    /**
     * One formatter shared by all instances; the pattern gives eight digits, for example 1 January
     * 1950 becomes 19500101.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat( "yyyyMMdd" );

    private Date firstDate;
    private boolean sundayIsFirstDayOfWeek;
    private String dateType;
    private boolean useDrawNumber;

    /**
     * Empty and unmodifiable until createFrom, resetToDefaults or setDays replaces the list.
     */
    private List<String> days = Collections.emptyList();
    private List<String> labels = Collections.emptyList();

    static DrawScheduleData createFrom( Lottery lot ) {
        DrawScheduleData res = new DrawScheduleData();

        // The lottery's lookup must contain a WinningNumbersImpl, or the next line fails.
        WinningNumbersImpl wn = lot.getLookup().lookup( WinningNumbersImpl.class );
        DrawSchedule schedule = wn.getDrawSchedule();

        res.firstDate = schedule.getFirstDrawDate();
        res.sundayIsFirstDayOfWeek = DayOfWeek.Sun.equals( schedule.getFirstDayOfWeek() );
        res.useDrawNumber = schedule.isDrawNumberUsed();

        // Only YearAndWeek maps to "week"; every other date type is written as "date".
        res.dateType = schedule.getDateType() == DateType.YearAndWeek ? "week" : "date";

        res.days = new ArrayList<String>( 20 );
        res.labels = new ArrayList<String>( 20 );

        // Goes through the week from the schedule's first day, so the ids keep that order; a day
        // is listed when getDrawsFor returns any array, even an empty one.
        for ( DayOfWeek day : DayOfWeek.week( schedule.getFirstDayOfWeek() ) ) {
            int[] drawDays = schedule.getDrawsFor( day );
            if ( null != drawDays ) {
                res.days.add( day.toId() );
            }
        }
        res.labels.addAll( Arrays.asList( schedule.getDrawLabels() ) );

        return res;
    }

    @Override
    public String getXMLFragment() {

        StringBuilder buffer = new StringBuilder();

        buffer.append( openTag( "winning-numbers", 1 ) );

        buffer.append( attribute( "first-draw", dateFormat.format( firstDate ) ) );
        String day = sundayIsFirstDayOfWeek ? "sun" : "mon";
        buffer.append( attribute( "first-day-of-week", day ) );
        // The winning-numbers tag ends with ">" and no slash because the display and draw elements
        // follow inside it.
        buffer.append( ">" ).append( newLine );

        buffer.append( openTag( "display", 2 ) );
        buffer.append( attribute( "type", dateType ) );
        buffer.append( attribute( "draw-number", useDrawNumber ? "true" : "false" ) );
        buffer.append( closeTag() );

        // Writes one draw per day when there are no labels, and one per day and label otherwise;
        // days wed, sat with labels A, B give four draws: wed/A, wed/B, sat/A, sat/B.
        for ( String d : days ) {
            if ( labels.isEmpty() ) {
                buffer.append( openTag( "draw", 2 ) );
                buffer.append( attribute( "day-of-week", d ) );
                buffer.append( closeTag() );
            } else {
                for ( String label : labels ) {
                    buffer.append( openTag( "draw", 2 ) ).append( attribute( "day-of-week", d ) );
                    buffer.append( attribute( "label", label ) ).append( closeTag() );
                }
            }
        }
        buffer.append( endTag( "winning-numbers", 1 ) );

        return buffer.toString();
    }

    @Override
    public void resetToDefaults( String lotteryType ) {
        Calendar c = Calendar.getInstance();
        // Clearing first zeroes the time fields, giving midnight of 1 January 1950 in
        // the default time zone.
        c.clear();
        c.set( 1950, Calendar.JANUARY, 1 );
        firstDate = c.getTime();
        // The week start follows the first day of the week of the default locale's Calendar.
        sundayIsFirstDayOfWeek = c.getFirstDayOfWeek() == Calendar.SUNDAY;
        dateType = "date"; // it can be changed

        // New mutable lists, so that a later setUseDrawNumber can clear them and add to them.
        days = new ArrayList<String>( 10 );
        days.add( "wed" );
        days.add( "sat" ); // let's start with something (can be changed)

        labels = new ArrayList<String>( 10 );

        useDrawNumber = false;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType( String dateType ) {
        this.dateType = dateType;
    }

    public Date getFirstDate() {
        return firstDate;
    }

    public void setFirstDate( Date firstDate ) {
        this.firstDate = firstDate;
    }

    public boolean isSundayIsFirstDayOfWeek() {
        return sundayIsFirstDayOfWeek;
    }

    public void setSundayIsFirstDayOfWeek( boolean sundayIsFirstDayOfWeek ) {
        this.sundayIsFirstDayOfWeek = sundayIsFirstDayOfWeek;
    }

    public boolean isUseDrawNumber() {
        return useDrawNumber;
    }

    /**
     * Only a change of the flag rewrites the lists, so setting the same value keeps the user's
     * days; off to on selects all seven days, on to off selects wed and sat, and both changes
     * clear the labels.
     */
    public void setUseDrawNumber( boolean useDrawNumber ) {
        boolean oldValue = this.useDrawNumber;
        this.useDrawNumber = useDrawNumber;

        // if turned on/off, make sure to reset the days/labels
        if ( oldValue && !useDrawNumber ) {
            days.clear();
            days.add( "wed" );
            days.add( "sat" );
            labels.clear();

        } else if ( !oldValue && useDrawNumber ) {
            days.clear();
            days.add( "mon" );
            days.add( "tue" );
            days.add( "wed" );
            days.add( "thu" );
            days.add( "fri" );
            days.add( "sat" );
            days.add( "sun" );

            labels.clear();
        }
    }

    /**
     * Returns the stored list itself, so changes made through it show up in the next fragment.
     */
    public List<? extends String> getDays() {
        return days;
    }

    /**
     * Stores the given list itself; it must allow clear and add if the draw-number flag is later
     * changed.
     */
    public void setDays( List<String> days ) {
        this.days = days;
    }

    public List<? extends String> getLabels() {
        return labels;
    }

    public void setLabels( List<String> labels ) {
        this.labels = labels;
    }

}
