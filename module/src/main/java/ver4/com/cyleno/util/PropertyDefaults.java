/*
 * Reads the classpath resource "/properties.xml" once, at construction, and turns each "property"
 * element into a PropertyType. Each one is indexed three ways: by id, in document order, and
 * grouped by section id, with sections kept in order of first appearance. Plain getters return a
 * fixed fallback for an unknown id: an empty string, 0, false, white or 0F. Indexed getters try
 * "name.index" before the bare name. PropertyManager consults this object when a stored value is
 * missing, and calls findPropertyNamesByPrefix to include default names in its arrays. Parser
 * setup and SAX errors become InternalSystemErrorException; I/O errors become
 * FileSystemErrorException.
 */
package ver4.com.cyleno.util;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.FileSystemErrorException;
import ver4.com.cyleno.exception.InternalSystemErrorException;
import ver4.com.cyleno.wizard.settings.PropertyType;

public class PropertyDefaults {
    /**
     * If two elements share an id, the later one replaces the earlier one here, but both stay in
     * propertyList.
     */
    private Map id2Property = new HashMap();
    private ArrayList propertyList = new ArrayList();
    /**
     * Section ids in the order they first appear in the document, each listed once.
     */
    private ArrayList sections = new ArrayList();
    private Map section2propList = new HashMap();

    public PropertyDefaults() throws ApplicationException {
        super();

        // getResourceAsStream returns null when the resource is absent. DocumentBuilder.parse
        // rejects a null stream with IllegalArgumentException, which none of the catch clauses
        // below handle.
        InputStream input = getClass().getResourceAsStream("/properties.xml");

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setIgnoringComments(true);
        factory.setIgnoringElementContentWhitespace(true);
        // No DTD validation is done, so the document's structure is not checked against a schema.
        factory.setValidating(false);
        DocumentBuilder dom = null;
        Document doc;

        try {
            dom = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new InternalSystemErrorException(e);
        }

        try {
            doc = dom.parse(input);
        } catch (SAXException e) {
            throw new InternalSystemErrorException(e);
        } catch (IOException e) {
            throw new FileSystemErrorException(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // nothing more to do once parsing has finished
                }
            }
        }

        // getElementsByTagName matches "property" elements at any depth, in document order, so
        // their nesting does not change the result.
        NodeList nodes = doc.getElementsByTagName("property");
        int count = nodes.getLength();

        for (int i = 0; i < count; i++) {
            Node n = nodes.item(i);
            if (n instanceof Element) {
                PropertyType p = new PropertyType((Element) n);
                id2Property.put(p.getId(), p);
                propertyList.add(p);
                // Grouping by section: elements in sections A, B, A produce sections [A, B], with
                // two properties under A and one under B.
                ArrayList list = (ArrayList) section2propList.get(p.getSectionId());
                if (null == list) {
                    list = new ArrayList();
                    section2propList.put(p.getSectionId(), list);
                    sections.add(p.getSectionId());
                }
                list.add(p);
            }
        }
    }

    /**
     * Keeps only sections that have at least one property whose level is at most EXPERT_LEVEL
     * (flag true) or NORMAL_LEVEL (flag false). The order stays as in the document.
     */
    public List getSections(boolean includeExpertLevelProperties) {
        ArrayList res = new ArrayList();
        for (int i = 0; i < sections.size(); i++) {
            String sectionId = (String) sections.get(i);
            List tmp = getSectionPropertyTypes(sectionId, includeExpertLevelProperties ? PropertyType.EXPERT_LEVEL : PropertyType.NORMAL_LEVEL);
            if (!tmp.isEmpty()) {
                res.add(sectionId);
            }
        }
        return res;
    }

    /**
     * Filters the full list rather than reading section2propList, so the caller gets a fresh list
     * it may change freely.
     */
    public List getSectionPropertyTypes(String sectionId) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < propertyList.size(); i++) {
            PropertyType p = (PropertyType) propertyList.get(i);
            if (p.getSectionId().equals(sectionId)) {
                list.add(p);
            }
        }

        return list;
    }

    public List getSectionPropertyTypes(String sectionId, int level) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < propertyList.size(); i++) {
            PropertyType p = (PropertyType) propertyList.get(i);
            // For strings, compareTo returning 0 is the same test as equals.
            if (p.getSectionId().compareTo(sectionId) == 0 && p.getLevel() <= level) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * An unknown id yields "", not null.
     */
    public String get(String propertyName) {
        PropertyType p = (PropertyType) id2Property.get(propertyName);
        if (null == p) {
            return "";
        }
        return p.getString();
    }

    public int getInt(String propertyName) {
        PropertyType p = (PropertyType) id2Property.get(propertyName);
        if (null == p) {
            return 0;
        }
        return p.getInt();
    }

    public boolean getBoolean(String propertyName) {
        PropertyType p = (PropertyType) id2Property.get(propertyName);
        if (null == p) {
            return false;
        }
        return p.getBoolean();
    }

    public Color getColor(String propertyName) {
        PropertyType p = (PropertyType) id2Property.get(propertyName);
        if (null == p) {
            return Color.white;
        }
        return p.getColor();
    }

    public float getFloat(String propertyName) {
        PropertyType p = (PropertyType) id2Property.get(propertyName);
        if (null == p) {
            return 0F;
        }
        return p.getFloat();
    }

    /**
     * For example, get("color", 2) tries the id "color.2", then "color", and returns null if
     * neither exists. Unlike the one-argument get, it returns null rather than "", which
     * PropertyManager relies on to fall through to its caller's default.
     */
    public String get(String propertyName, int propertyIndex) {
        PropertyType p = (PropertyType) id2Property.get(PropertyManager.makeIndexedName(propertyIndex, propertyName));
        if (null == p) {
            p = (PropertyType) id2Property.get(propertyName);
        }
        if (null == p) {
            return null;
        }
        return p.getString();
    }

    public int getInt(String propertyName, int propertyIndex) {
        PropertyType p = (PropertyType) id2Property.get(PropertyManager.makeIndexedName(propertyIndex, propertyName));
        if (null == p) {
            p = (PropertyType) id2Property.get(propertyName);
        }
        if (null == p) {
            return 0;
        }
        return p.getInt();
    }

    public Color getColor(String propertyName, int propertyIndex) {
        PropertyType p = (PropertyType) id2Property.get(PropertyManager.makeIndexedName(propertyIndex, propertyName));
        if (null == p) {
            p = (PropertyType) id2Property.get(propertyName);
        }
        if (null == p) {
            return Color.white;
        }
        return p.getColor();
    }

    public float getFloat(String propertyName, int propertyIndex) {
        PropertyType p = (PropertyType) id2Property.get(PropertyManager.makeIndexedName(propertyIndex, propertyName));
        if (null == p) {
            p = (PropertyType) id2Property.get(propertyName);
        }
        if (null == p) {
            return 0F;
        }
        return p.getFloat();
    }

    public boolean getBoolean(String propertyName, int propertyIndex) {
        PropertyType p = (PropertyType) id2Property.get(PropertyManager.makeIndexedName(propertyIndex, propertyName));
        if (null == p) {
            p = (PropertyType) id2Property.get(propertyName);
        }
        if (null == p) {
            return false;
        }
        return p.getBoolean();
    }

    /**
     * The caller's map acts as a set: each matching id is stored as both key and value, so names
     * already present are not doubled.
     */
    public void findPropertyNamesByPrefix(String propertyPrefix, Map propertyNames) {
        final Set ids = id2Property.keySet();
        for (Iterator i = ids.iterator(); i.hasNext();) {
            final String id = i.next().toString();
            if (id.startsWith(propertyPrefix)) {
                propertyNames.put(id, id);
            }
        }
    }
}
