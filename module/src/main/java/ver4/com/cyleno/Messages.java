package ver4.com.cyleno;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.openide.util.NbBundle;

public class Messages
{
	private static final String PROPERTY_LABEL_PREFIX = "settings.property.";
	private static final String PROPERTY_SECTION_LABEL_PREFIX = "settings.section.";
	
	/*
	 * Resource bundle file name
	 */
	private static final String NAME = "resources";
	
	/*
	 * ResourceBundle for getting the message by key
	 */
	private static ResourceBundle BUNDLE;
	private static boolean firstTime = true;
	
	/*
	 * Private constructor
	 */
	private Messages()
	{
	}
	
	/**
	 * Never returns null: a missing key yields the key wrapped in '!', e.g. "!ErrLoadingWN!".
	 */
	public static String getString( String key )
	{
		// do not fail just because message does not exist, return a marked key
		String value = _getString( key );
		
		if ( null == value ) {
			value = '!' + key + '!';
		}
		
		return value;
	}
	
	/**
	 * Looks up the key with ".index" appended, e.g. key "x" and index 2 give "x.2". Unlike
	 * getString, a missing pattern returns null.
	 */
	public static String formatEx( String key, int index, Object param )
	{
		// append index to the key
		String pattern = _getString( key + "." + index );
		
		if ( null == pattern ) {
			return null;
		}
		
		return MessageFormat.format( pattern, param );
	}
	
	public static String formatEx( String key, int index, Object param1, Object param2 )
	{
		// append index to the key
		String pattern = _getString( key + "." + index );
		
		if ( null == pattern ) {
			return null;
		}
		
		return MessageFormat.format( pattern, param1, param2 );
	}
	
	/*
	  * Gets string from the bundle, using MessageFormat to format parameters
	  */
	public static String format( String key, Object param )
	{
		// A missing key is formatted as its marked "!key!" form.
		return MessageFormat.format( getString(key), param );
	}
	
	/*
	  * Gets string from the bundle, using MessageFormat to format parameters
	  */
	public static String format( String key, Object param1, Object param2 )
	{
		return MessageFormat.format( getString( key ), param1, param2 );
	}
	
	/*
	  * Gets string from the bundle, using MessageFormat to format parameters
	  */
	public static String format( String key, Object param1, Object param2, Object param3 )
	{
		return MessageFormat.format( getString( key ), param1, param2, param3 );
	}
	
	/*
	 * Gets string from the bundle, using MessageFormat to format parameters
	 */
	public static String format( String key, Object param1, Object param2, Object param3, Object param4 )
	{
		return MessageFormat.format( getString( key ), param1, param2, param3, param4 );
	}
	
	public static String getPropertyLabel( String propertyId )
	{
		return getString( PROPERTY_LABEL_PREFIX + propertyId );
	}
	
	/**
	 * Constructs property label using it's id and index, e.g.
	 * 		aaa (1)
	 */
	public static String getPropertyLabel( String propertyId, int index )
	{
		// E.g. propertyId "aaa" and index 1 give the label of "settings.property.aaa" followed by
		// " (1)".
		return getPropertyLabel( propertyId ) + " (" + index + ")";
	}
	
	// get property section name
	public static String getPropertySectionLabel( String sectionId )
	{
		return getString( PROPERTY_SECTION_LABEL_PREFIX + sectionId );
	}
	
	/**
	 * Returns null for a missing key instead of the marked form.
	 */
	public static String maybeGetString( String key )
	{
		return _getString( key );
	}
	
	//-- helpers ---------------------------------------------
	private static String _getString( String key )
	{
		try
		{
			// NbBundle throws MissingResourceException for an unknown key; it is turned into null
			// here.
			return NbBundle.getMessage( Messages.class, key );
		}
		catch ( MissingResourceException mrE )
		{
			// no translation for the key
			return null;
		}
	}
}
