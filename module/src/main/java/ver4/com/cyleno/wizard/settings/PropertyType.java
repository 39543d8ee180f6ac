package ver4.com.cyleno.wizard.settings;

import java.awt.Color;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ver4.com.cyleno.util.PropertyManager;

/** Wraps configuration node describing property type.
 * Provides access to type, ID, defaults etc.
 */
public class PropertyType
{
    /** String type. */
    public static final int STRING_TYPE  = 1;
    /** Integer type. */
    public static final int INT_TYPE     = 2;
    /** Boolean type. */
    public static final int BOOL_TYPE    = 3;
    /** RGB color type. */
    public static final int COLOR_TYPE   = 4;
    /** Float (floating point) type. */
    public static final int FLOAT_TYPE   = 5;

    /** Wizard UI level.
     * Default level. Properties with no
     * explicitly defined level are put into wizard level.
     */
    public static final int WIZARD_LEVEL  = 30;
    /** Normal UI level.
     * Defines properties available to normal users, excudes expert level
     */
    public static final int NORMAL_LEVEL  = 10;
    /** Expert UI level.
     * Defines properties available to expert users.
     */
    public static final int EXPERT_LEVEL  = 20;

    /** Property access class. */
    private static final PropertyManager props = new PropertyManager( new Properties () );

    /** Type attribute of property element. */
    private static final String TYPE_NAME = "type";
    /** Level attribute of property element. */
    private static final String LEVEL_NAME = "level";
    /** ID child element of property element. */
    private static final String ID_NAME = "id";
    /** Section child element of property element. */
    private static final String SECTION_NAME = "section";
    /** Defaults child element of property element. */
    private static final String DEFAULTS_NAME = "defaults";
    /** Indicates whether property is indexed, if is element. */
    private static final String INDEX_NAME = "index";

    /** Name of a property node as in properties collections. */
    public static final String ROOT_NAME = "property";
    
    /** Configuration node being wrapped by this instance of PropertyType */
    private Element node;
    

    /**
     * Wraps a property definition node.
     * @param   src  Wrapped object must match relevant definition in properties collection.
     */
    public PropertyType (Element src)
    {
        node = src;
    }

    /** Returns type of property - one of STRING_TYPE, INT_TYPE, BOOL_TYPE, COLOR_TYPE, FLOAT_TYPE.
     *  if property type is not recognized, returns STRING_TYPE.
     */
    public int getType()
    {
        // DOM getAttribute normally returns an empty string for a missing attribute. That value,
        // and any unknown one, ends at STRING_TYPE.
        String type = node.getAttribute (TYPE_NAME);
        if (null == type)
            return STRING_TYPE;
        // Matching is exact and case-sensitive, so "Int" is treated as a string.
        if (type.compareTo ("int") == 0)
            return INT_TYPE;
        if (type.compareTo( "boolean" ) == 0)
            return BOOL_TYPE;
        if (type.compareTo( "color" ) == 0)
            return COLOR_TYPE;
        if (type.compareTo( "float" ) == 0)
            return FLOAT_TYPE;

        return STRING_TYPE;
    }

    /** 
     * Returns level of property UI representation (wizard, normal, expert).
     * If level is not recognized, returns WIZARD_LEVEL.
     */
    public int getLevel()
    {
        // A missing, empty or unknown level, including "wizard", gives WIZARD_LEVEL.
        String level = node.getAttribute (LEVEL_NAME);
        if (null == level)
            return WIZARD_LEVEL;
        if (level.compareTo( "normal" ) == 0)
            return NORMAL_LEVEL;
        if (level.compareTo( "expert" ) == 0)
            return EXPERT_LEVEL;

        return WIZARD_LEVEL;
    }

    /** Returns ID of property in properties collection. */
    public String getId()
    {
        return getChildValue( ID_NAME );
    }

    /** Returns section ID of property in properties collection. */
    public String getSectionId()
    {
        return getChildValue( SECTION_NAME );
    }

    /** Returns defaults as defined in configuration tree - a string of any type. */
    public String getString()
    {
        return getChildValue( DEFAULTS_NAME );
    }

    /** Returns defaults as defined in configuration tree - integer type. */
    public int getInt()
    {
        String value = getString();
        // With no defaults element, the typed getters fall back to 0, false, Color.white and 0.
        if (null == value)
            return 0;
        // The default text is written under the property ID into the shared static props and read
        // back, so PropertyManager does the parsing. Each call overwrites that entry.
        props.set( getId(), value );
        return props.getInt( getId() );
    }

    /** Returns defaults as defined in configuration tree - boolean type. */
    public boolean getBoolean()
    {
        String value = getString();
        if (null == value)
            return false;
        props.set( getId(), value );
        return props.getBoolean( getId() );
    }

    /** Returns defaults as defined in configuration tree - color type. */
    public Color getColor()
    {
        String value = getString();
        if (null == value)
            return Color.white;
        props.set( getId(), value );
        return props.getColor( getId() );
    }

    /** Returns defaults as defined in configuration tree - float type. */
    public float getFloat()
    {
        String value = getString();
        if (null == value)
            return 0;
        // Unlike the other getters, this parses directly. Float(String) always expects '.' as the
        // separator, and malformed text throws NumberFormatException.
        return new Float( value ).floatValue();
    }

    /** Returns true if property is indexed. */
    public boolean isIndexed()
    {
        // Only the presence of an "index" element matters; its content is never read.
        return null != getChild( INDEX_NAME );
    }

    private String getChildValue( String childName )
    {
        Element child = getChild( childName );
        if (null == child)
            return null;

        // Only the first child node's value is returned, not the concatenated text of all
        // children.
        if (null == child.getFirstChild())
            return "";
        return child.getFirstChild().getNodeValue();
    }

    private Element getChild( String childName )
    {
        // Without a node, every child lookup is null, so getId() and getString() return null.
        if (null == node)
            return null;

        // getElementsByTagName searches all descendants in document order, so the first match at
        // any depth wins, not only direct children.
        NodeList children = node.getElementsByTagName( childName );
        if (children.getLength()<1)
            return null;

        return (Element)children.item( 0 );
    }

}
