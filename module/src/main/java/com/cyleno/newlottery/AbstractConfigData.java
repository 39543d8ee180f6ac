/*
 * Holds one part of the lottery setup wizard's data, resets it to defaults for a lottery type, and
 * writes it as an XML fragment of the lottery configuration. Subclasses build their fragment from
 * the protected helpers, which indent four spaces per level and end each line with the separator
 * fixed when the object is built. The type checks compare exact, case-sensitive names, and a null
 * type matches none of them.
 */
package com.cyleno.newlottery;

import java.io.CharConversionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.xml.XMLUtil;

/**
 * Abstract class that holds data entered by Lottery wizard about a specific aspect of the lottery.
 * It can serialize its fields to the lottery configuration file and reset the fields to default 
 * values based on the lottery type.
 */
public abstract class AbstractConfigData {

    /**
     * Used by every helper that ends a line; it is fixed in the constructor, so all fragments from
     * one object share the same line ending.
     */
    protected final String newLine;

    protected AbstractConfigData() {
        String temp = System.getProperty( "line.separator" );
        // If the property is missing or empty, lines end with a plain "\n".
        if ( null == temp || temp.isEmpty() ) {
            temp = "\n";
        }
        newLine = temp;
    }

    public abstract String getXMLFragment();

    /**
     * The type is one of the names tested by the static checks below; subclasses choose their
     * defaults by those checks.
     */
    public abstract void resetToDefaults( String lotteryType );

    static boolean isKeno( String lotteryType ) {
        return "Keno".equals( lotteryType );
    }

    static boolean isJackpot( String lotteryType ) {
        return "Jackpot".equals( lotteryType );
    }

    static boolean isPowerball( String lotteryType ) {
        return "Powerball".equals( lotteryType );
    }

    /**
     * True for any of the three pick variants: Pick3, Pick4 or PickN.
     */
    static boolean isPickX( String lotteryType ) {
        return isPick3( lotteryType ) || isPick4( lotteryType ) || isPickN( lotteryType );
    }

    static boolean isPick3( String lotteryType ) {
        return "Pick3".equals( lotteryType );
    }

    static boolean isPick4( String lotteryType ) {
        return "Pick4".equals( lotteryType );
    }

    static boolean isPickN( String lotteryType ) {
        return "PickN".equals( lotteryType );
    }

    /**
     * Returns ` name="value" ` with a space on each side, so several calls can be joined after
     * openTag; the value is escaped by XMLUtil, and if conversion fails the raw value is logged
     * and written unescaped.
     */
    protected final String attribute( String attrName, String value ) {
        StringBuilder buffer = new StringBuilder();
        buffer.append( " " ).append( attrName ).append( "=\"" );
        try {
            buffer.append( XMLUtil.toAttributeValue( value ) );
        } catch ( CharConversionException ccE ) {
            Logger.getLogger( AbstractConfigData.class.getName() ).log( Level.INFO, "Cannot convert to attribute value: [" + value + "]", ccE );
            buffer.append( value );
        }
        buffer.append( "\" " );
        return buffer.toString();
    }

    protected final String startTag( String tagName, int level ) {
        // The capacity is only a starting size; four spaces are written per level, so the builder
        // grows when needed.
        StringBuilder buffer = new StringBuilder( level * 2 + tagName.length() + 5 );
        for ( int i = 0; i < level; i++ ) {
            buffer.append( "    " );
        }
        buffer.append( "<" ).append( tagName ).append( ">" ).append( newLine );
        return buffer.toString();
    }

    protected final String endTag( String tagName, int level ) {
        StringBuilder buffer = new StringBuilder( level * 2 + 4 );
        for ( int i = 0; i < level; i++ ) {
            buffer.append( "    " );
        }
        buffer.append( "</" ).append( tagName ).append( ">" ).append( newLine );
        return buffer.toString();
    }

    /**
     * Leaves the tag open with a trailing space: callers then add attributes and finish with
     * closeTag() for an empty element, or with ">" and newLine when children follow.
     */
    protected final String openTag( String tagName, int level ) {
        StringBuilder buffer = new StringBuilder( level * 2 + tagName.length() + 5 );
        for ( int i = 0; i < level; i++ ) {
            buffer.append( "    " );
        }
        buffer.append( "<" ).append( tagName ).append( " " );
        return buffer.toString();
    }

    protected final String closeTag() {
        return "/>" + newLine;
    }

    /**
     * Writes a whole element on one line, for example content("name", "Euro", 2) gives eight
     * spaces, then <name>Euro</name> and the line separator; the text is escaped, and it is
     * written raw if conversion fails.
     */
    protected final String content( String tagName, String content, int level ) {
        StringBuilder buffer = new StringBuilder();
        for ( int i = 0; i < level; i++ ) {
            buffer.append( "    " );
        }
        buffer.append( "<" ).append( tagName ).append( ">" );
        try {
            buffer.append( XMLUtil.toElementContent( content ) );
        } catch ( CharConversionException ccE ) {
            Logger.getLogger( AbstractConfigData.class.getName() ).log( Level.INFO, "Cannot convert to attribute value: [" + content + "]", ccE );
            buffer.append( content );
        }
        buffer.append( "</" ).append( tagName ).append( ">" ).append( newLine );
        return buffer.toString();
    }

}
