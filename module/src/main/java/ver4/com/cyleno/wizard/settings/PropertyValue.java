package ver4.com.cyleno.wizard.settings;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import ver4.com.cyleno.Messages;
import ver4.com.cyleno.util.PropertyManager;

/** Wrapper of a property value. UI interface. */
class PropertyValue
{
    /** Property ID, type and containing section data. */
    private PropertyType type;

    /** Localized label to show in UI; set on construction, cannot be changed. */
    private String label;

    /** Wrapped collection contains default/current value of property. */
    private SettingsContext context;

    /** If array, index; otherwise 0. */
    private int index;

    // floats are written with '.' as decimal separator regardless of locale
    private static DecimalFormat format;

    static
    {
        // At least one integer and one fraction digit, with at most four decimals: 3f gives "3.0",
        // 2.5f gives "2.5", 0.123456f gives "0.1235".
        format = new DecimalFormat( "0.0###" );
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // '.' is forced so the text written by setValue() parses with Float.parseFloat() in
        // getValue() under any locale.
        symbols.setDecimalSeparator ('.');
        format.setDecimalFormatSymbols( symbols );
    }
    


    /** Initializes property value for non-indexed property. */
    public PropertyValue (PropertyType Type, SettingsContext Context)
    {
        type = Type;
        context = Context;
        label = Messages.getPropertyLabel (type.getId());
    }

    /** Initializes property value for indexed property. */
    public PropertyValue (PropertyType Type, int ArrayIndex, SettingsContext Context)
    {
        type = Type;
        context = Context;
        index = ArrayIndex;
        label = Messages.getPropertyLabel (type.getId(), ArrayIndex);
    }

    public PropertyType getType()
    {
        return type;
    }

    /** Converts property value stored in context from string to appropriate object. */
    public Object getValue()
    {
        String propName = type.getId();
        // Indexed values are stored under a name built from index and ID. The non-indexed
        // constructor leaves index at 0, which is never used.
        if (type.isIndexed())
            propName = PropertyManager.makeIndexedName (index, propName);

        switch ( type.getType() )
        {

        case PropertyType.INT_TYPE:
            return new Integer (context.getInt (propName));
        case PropertyType.BOOL_TYPE:
            return new Boolean (context.getBoolean (propName));
        case PropertyType.COLOR_TYPE:
            return context.getColor (propName);
        case PropertyType.FLOAT_TYPE:
            return new Float( Float.parseFloat( context.get( propName ) ) );
        }

        // STRING_TYPE and unrecognized types return the stored text as is.
        return context.get (propName);
    }

    /** Returns field label. */
    public String getLabel()
    {
        return label;
    }

    public String toString()
    {
        return label + '=' + getValue();
    }

    /** Updates property in collection to match current value of this object.
      * Types must match. */
    public void setValue (Object newValue)
    {
        String propName = type.getId();
        if (type.isIndexed())
            propName = PropertyManager.makeIndexedName (index, propName);

        switch ( type.getType() )
        {
        case PropertyType.INT_TYPE:
            // newValue must be the wrapper class matching the type, or the cast throws
            // ClassCastException.
            context.settings.set (propName, ((Integer)newValue).intValue());
            return;
        case PropertyType.BOOL_TYPE:
            context.settings.set (propName, ((Boolean)newValue).booleanValue());
            return;
        case PropertyType.COLOR_TYPE:
            context.settings.set (propName, (Color)newValue);
            return;
        case PropertyType.FLOAT_TYPE:
            // Stored through the '.' format above, so the value is rounded to four decimals before
            // saving.
            context.settings.set( propName, format.format (((Float)newValue).floatValue() ) );
            return;
        }

        // String types store newValue.toString(), so a null value throws NullPointerException.
        context.settings.set (propName, newValue.toString());
    }


}
