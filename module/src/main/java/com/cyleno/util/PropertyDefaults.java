package com.cyleno.util;

import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.exception.InternalSystemErrorException;
import ver4.com.cyleno.wizard.settings.PropertyType;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PropertyDefaults {
    private Map       propertyTypesById;
    private ArrayList propertyTypes;
    private ArrayList sectionIds;
    private Map       propertyTypesBySection;

    private static String[] constants = null;

    static {
        String[] strings = new String[2];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings[0] = new String(chars).intern();
        char[] chars1 = "".toCharArray();
        for (int i = 0; i < chars1.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars1[i] = (char) (chars1[i] ^ key);
        }
        strings[1] = new String(chars1).intern();
        constants = strings;
    }

    /**
	 * Create a new PropertyDefaults.
	 * Read all property types from the XML resource.
	 * 
     * @throws ApplicationException
     */
    public PropertyDefaults() throws ApplicationException {
        this.propertyTypesById = new HashMap();
        this.propertyTypes = new ArrayList();
        this.sectionIds = new ArrayList();
        this.propertyTypesBySection = new HashMap();
        InputStream is = getClass().getResourceAsStream(constants[1]);
        DocumentBuilderFactory dbfact = DocumentBuilderFactory.newInstance();
        dbfact.setIgnoringComments(true);
        dbfact.setIgnoringElementContentWhitespace(true);
        dbfact.setValidating(false);
        DocumentBuilder dbuild = null;
        try {
            dbuild = dbfact.newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            throw new InternalSystemErrorException(e);
        }
        Document doc = null;
        try {
            doc = dbuild.parse(is);
        }
        catch (SAXException e) {
            throw new InternalSystemErrorException(e);
        }
        catch (IOException e) {
            throw new FileSystemErrorException(e);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                }
            }
        }
        NodeList nodes = doc.getElementsByTagName(constants[0]);
        int count = nodes.getLength();
        for (int i = 0; i < count; i++) {
            Node n = nodes.item(i);
            if (n instanceof Element) {
                PropertyType pt = new PropertyType((Element) n);
                this.propertyTypesById.put(pt.getId(), pt);
                this.propertyTypes.add(pt);
                ArrayList al = (ArrayList) this.propertyTypesBySection.get(pt
                    .getSectionId());
                if (al == null) {
                    al = new ArrayList();
                    this.propertyTypesBySection.put(pt.getSectionId(), al);
                    this.sectionIds.add(pt.getSectionId());
                }
                al.add(pt);
            }
        }
    }

    /**
     * Get the ids of the sections that have property types up to the chosen level.
     * 
     * @param userLevel -- if true then include property types up to level 20, otherwise up to level 10. 
     * @return the section ids.
     */
    public List getSections(boolean userLevel) {
        boolean include;
        ArrayList sectionIdList = new ArrayList();
        for (int i = 0; i < this.sectionIds.size(); i++) {
            String sectionId = (String) this.sectionIds.get(i);
            List l = getSectionPropertyTypes(sectionId, userLevel ? PropertyType.EXPERT_LEVEL : PropertyType.NORMAL_LEVEL);
            include = !l.isEmpty(); // make sure the section has some items I can fill in
            if (include) {
                sectionIdList.add(sectionId);
            }
        }
        return sectionIdList;
    }

    /**
     * Get all the property types in a section.
     * 
     * @param sectionId = the section identification string.
     * @return - the list of property types.
     */
    public List getSectionPropertyTypes(String sectionId) {
        ArrayList l = new ArrayList();
        for (int i = 0; i < this.propertyTypes.size(); i++) {
            PropertyType pt = (PropertyType) this.propertyTypes.get(i);
            if (pt.getSectionId().equals(sectionId)) {
                l.add(pt);
            }
        }
        return l;
    }

    /**
     * Get all the property types in a section with a level <= maxLevel.
     * 
     * @param sectionId = the section identification string.
     * @param maxLevel = the maximum level.
     * @return - the list of property types.
     */
    public List getSectionPropertyTypes(String sectionId, int maxLevel) {
        ArrayList l = new ArrayList();
        for (int i = 0; i < this.propertyTypes.size(); i++) {
            PropertyType pt = (PropertyType) this.propertyTypes.get(i);
            if (((pt.getSectionId().compareTo(sectionId)) == 0) && (pt.getLevel() <= maxLevel)) {
                l.add(pt);
            }
        }
        return l;
    }

    /**
     * Get the default property value.
     * 
     * @param id - ID of the property to find.
     * 
     * @return - the String value of the property, or empty string if none found.
     */
    public String get(String id) {
        PropertyType pt = (PropertyType) this.propertyTypesById.get(id);
        if (pt == null) {
            return "";
        }
        return pt.getString();
    }

    /**
     * Get the default property value as an integer, or 0 if no default value found.
     * 
     * @param id - ID of the property to find.
     * 
     * @return - the int value of the property.
     */
    public int getInt(String id) {
        PropertyType pt = (PropertyType) this.propertyTypesById.get(id);
        if (pt == null) {
            return 0;
        }
        return pt.getInt();
    }

    /**
     * Get the default value of a property as a boolean.
     * 
     * @param id - ID of the property to find.
     * 
     * @return - returns true if the property exists and has a value of true.
     */
    public boolean getBoolean(String id) {
        PropertyType pt = (PropertyType) this.propertyTypesById.get(id);
        if (pt == null) {
            return false;
        }
        return pt.getBoolean();
    }

    /**
     * Get the default value of a property as a Color.
     * 
     * @param id - ID of the property to find.
     * 
     * @return - returns the value of the property as a Color. If no value is found,
     * return Color.white
     */
    public Color getColor(String id) {
        PropertyType pt = (PropertyType) this.propertyTypesById.get(id);
        if (pt == null) {
            return Color.white;
        }
        return pt.getColor();
    }

    /**
     * Get the default value of a property as a float.
     * 
     * @param id - ID of the property to find.
     * 
     * @return - returns the value of the property as a float. If no value is found,
     * return 0.
     */
    public float getFloat(String id) {
        PropertyType pt = (PropertyType) this.propertyTypesById.get(id);
        if (pt == null) {
            return 0;
        }
        return pt.getFloat();
    }

    /**
     * Get the default property value.
     * 
     * If no property is found under the indexed name of id, then return the
     * value of id by itself.
     * 
     * @param id - the name of the property.
     * @param index - the index used to build the indexed name.
     * 
     * @return - the value of the property or null if no value found.
     */
    public String get(String id, int index) {
        // check if we have index qualified value first
        PropertyType pt = (PropertyType) this.propertyTypesById.get(PropertyManager
            .makeIndexedName(index, id));
        // if not then just get the id
        if (pt == null) {
            pt = (PropertyType) this.propertyTypesById.get(id);
        }
        if (pt == null) {
            return null;
        }
        return pt.getString();
    }

    /**
     * Get the default property value as an int.
     * 
     * If no property is found under the indexed name of id, then return the
     * value of id by itself.
     * 
     * @param id - the name of the property.
     * @param index - the index used to build the indexed name.
     * 
     * @return - the value of the property as an int. If no value found then return 0.
     */
    public int getInt(String id, int index) {
        // check if we have index qualified value
        PropertyType pt = (PropertyType) this.propertyTypesById.get(PropertyManager
            .makeIndexedName(index, id));
        // if not then just get the id
        if (pt == null) {
            pt = (PropertyType) this.propertyTypesById.get(id);
        }
        if (pt == null) {
            return 0;
        }
        return pt.getInt();
    }

    /**
     * Get the default property value as a Color.
     * 
     * If no property is found under the indexed name of id, then return the
     * value of id by itself.
     * 
     * @param id - the name of the property.
     * @param index - the index used to build the indexed name.
     * 
     * @return - the value of the property as a Color. if no value found then return Color.white.
     */
    public Color getColor(String id, int index) {
        // check if we have index qualified value first
        PropertyType pt = (PropertyType) this.propertyTypesById.get(PropertyManager
            .makeIndexedName(index, id));
        // if not then just get the default
        if (pt == null) {
            pt = (PropertyType) this.propertyTypesById.get(id);
        }
        if (pt == null) {
            return Color.white;
        }
        return pt.getColor();
    }

    /**
     * Get the default property value as a float.
     * 
     * If no property is found under the indexed name of id, then return the
     * value of id by itself.
     * 
     * @param id - the name of the property.
     * @param index - the index used to build the indexed name.
     * 
     * @return - the value of the property as a float. if no value found then return 0.
     */
    public float getFloat(String id, int index) {
        // check if we have index qualified value first
        PropertyType pt = (PropertyType) this.propertyTypesById.get(PropertyManager
            .makeIndexedName(index, id));
        // if not then just get the default
        if (pt == null) {
            pt = (PropertyType) this.propertyTypesById.get(id);
        }
        if (pt == null) {
            return 0;
        }
        return pt.getFloat();
    }

    /**
     * Get the default property value as a boolean.
     * 
     * If no property is found under the indexed name of id, then return the
     * value of id by itself.
     * 
     * @param id - the name of the property.
     * @param index - the index used to build the indexed name.
     * 
     * @return - the value of the property as a boolean.  if no value found then return false.
     */
    public boolean getBoolean(String id, int index) {
        // check if we have index qualified value first
        PropertyType pt = (PropertyType) this.propertyTypesById.get(PropertyManager
            .makeIndexedName(index, id));
        // if not then just get the default
        if (pt == null) {
            pt = (PropertyType) this.propertyTypesById.get(id);
        }
        if (pt == null) {
            return false;
        }
        return pt.getBoolean();
    }

    /**
     * Find the property names that start with a given prefix.
     * 
     * @param prefix - the prefix to look for.
     * @param matched - receives each matched property name as both key and value.
     */
    public void findPropertyNamesByPrefix(String prefix, Map matched) {
        String s;
        for (Iterator i = this.propertyTypesById.keySet().iterator(); i.hasNext();) {
            s = i.next().toString();
            if (!s.startsWith(prefix)) {
                continue;
            }
            matched.put(s, s);
        }
    }
}
