/*
 * Holds a playslip layout in memory and converts it to and from a small XML format. Callers fill
 * it through the setters and add methods. toXML writes the root attributes, the playslip size, the
 * optional number location, the main and bonus panel sizes, each ticket position with its bonus
 * points, and each box, all in the layout's units. load parses such a file, takes the panel shapes
 * from the lottery's TicketPanelSetup by pool id, and rebuilds the lists in document order.
 * Panels, bonus panels and boxes therefore keep their order through a write and load.
 */
package com.cyleno.playslip;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.ticketpanel.TicketPanelSetup;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.CharConversionException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.openide.xml.XMLUtil;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Layout of a lottery's playslip: its size and units, the number panels with the positions of
 * the tickets on it, the option boxes, the playslip number and the marker used to tick boxes.
 */
public class PlayslipConfig {

    private final String name;
    private final String author;
    private final String country;
    private final boolean inMillimeters;
    private TicketConfig ticketConfig;
    private MarkerShape markerShape = MarkerShape.Circle;
    /**
     * Fixed to black and not written to the XML.
     */
    private final Color markerColor = Color.BLACK;
    private Point2D playslipNumberLocation;
    private boolean playslipNumberHorizontal = true;
    private PanelConfig mainPanel;
    private final List<PanelConfig> bonusPanels = new ArrayList<PanelConfig>(1);
    private final List<PanelLocation> panels = new ArrayList<PanelLocation>();
    private final List<Box> boxes = new ArrayList<Box>();
    private Rectangle2D size;

    public PlayslipConfig(String name, String author, String country, boolean inMillimeters) {
        this.name = name;
        this.author = author;
        this.country = country;
        this.inMillimeters = inMillimeters;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    /** False means the units are inches. */
    public boolean isInMillimeters() {
        return inMillimeters;
    }

    public TicketConfig getTicketConfig() {
        return ticketConfig;
    }

    public void setTicketConfig(TicketConfig ticketConfig) {
        this.ticketConfig = ticketConfig;
    }

    public MarkerShape getMarkerShape() {
        return markerShape;
    }

    public void setMarkerShape(MarkerShape markerShape) {
        this.markerShape = markerShape;
    }

    public Color getMarkerColor() {
        return markerColor;
    }

    public Point2D getPlayslipNumberLocation() {
        return playslipNumberLocation;
    }

    public boolean isPlayslipNumberHorizontal() {
        return playslipNumberHorizontal;
    }

    public void setPlayslipNumberLocation(Point2D location, boolean horizontal) {
        this.playslipNumberLocation = location;
        this.playslipNumberHorizontal = horizontal;
    }

    public PanelConfig getMainPanelConfig() {
        return mainPanel;
    }

    public void setMainPanel(PanelConfig mainPanel) {
        this.mainPanel = mainPanel;
    }

    /** The bonus panel whose shape belongs to the pool, or null. */
    public PanelConfig getBonusPanelConfig(String poolId) {
        for (PanelConfig p : bonusPanels) {
            // Returns the first panel whose pool id matches; poolId must not be null, since equals
            // is called on it.
            if (poolId.equals(p.getShape().getPoolId())) {
                return p;
            }
        }
        return null;
    }

    public void addBonusPanel(PanelConfig bonusPanel) {
        bonusPanels.add(bonusPanel);
    }

    /** The ticket positions, one per ticket printed on a playslip. */
    public List<PanelLocation> getPanels() {
        // Returns the stored list itself, so adding to it changes this config.
        return panels;
    }

    public int getPanelCount() {
        return panels.size();
    }

    public void addPanelLocation(PanelLocation panel) {
        panels.add(panel);
    }

    public List<? extends Box> getBoxes() {
        return boxes;
    }

    public void addBoxLocation(Box box) {
        boxes.add(box);
    }

    public Rectangle2D getPlayslipDimension() {
        return size;
    }

    public void setSize(Rectangle2D size) {
        this.size = size;
    }

    /** The layout as an XML document; texts that XML cannot hold throw. */
    public String toXML() throws CharConversionException {
        StringBuilder sb = new StringBuilder(2000);
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<playslip name=\"").append(XMLUtil.toAttributeValue(name)).append('"');
        // author and country are optional and omitted when null.
        if (null != author) {
            sb.append(" author=\"").append(XMLUtil.toAttributeValue(author)).append('"');
        }
        if (null != country) {
            sb.append(" country=\"").append(XMLUtil.toAttributeValue(country)).append('"');
        }
        // The enum's default toString gives the constant name, for example Circle, which is what
        // valueOf expects in load.
        sb.append(" units=\"").append(inMillimeters ? "mm" : "inch").append("\" marker=\"").append(markerShape).append("\">\n");
        // size and mainPanel must be set before toXML, because both are dereferenced
        // unconditionally.
        sb.append("  <size").append(size(size)).append("/>\n");
        if (null != playslipNumberLocation) {
            sb.append("  <playslip-number").append(point(playslipNumberLocation))
                    .append(" horizontal=\"").append(playslipNumberHorizontal).append("\"/>\n");
        }
        // Only the width and height are written; any rectangle origin is dropped, and load
        // restores it as 0,0.
        sb.append("  <main-panel").append(size(mainPanel.getDimension()))
                .append(" box-width=\"").append(mainPanel.getBoxDimension().getWidth())
                .append("\" box-height=\"").append(mainPanel.getBoxDimension().getHeight()).append("\"/>\n");
        for (PanelConfig p : bonusPanels) {
            sb.append("  <bonus-panel pool=\"").append(p.getShape().getPoolId()).append('"').append(size(p.getDimension()))
                    .append(" box-width=\"").append(p.getBoxDimension().getWidth())
                    .append("\" box-height=\"").append(p.getBoxDimension().getHeight()).append("\"/>\n");
        }
        for (PanelLocation pl : panels) {
            sb.append("  <panel").append(point(pl.getMainPanelLocation())).append(">\n");
            // Bonus points are written in the map's iteration order, which after a load from a
            // HashMap is not the file order.
            for (Map.Entry<String, Point2D> e : pl.getBonusPanelLocations().entrySet()) {
                sb.append("    <bonus pool=\"").append(e.getKey()).append('"').append(point(e.getValue())).append("/>\n");
            }
            sb.append("  </panel>\n");
        }
        for (Box b : boxes) {
            Rectangle2D r = b.getRectangle();
            // A box is written as its top-left point plus its size, and load rebuilds the
            // rectangle from the same four attributes.
            sb.append("  <box label=\"").append(XMLUtil.toAttributeValue(b.getText())).append('"').append(point(new Point2D.Double(r.getX(), r.getY())))
                    .append(size(r)).append("/>\n");
        }
        sb.append("</playslip>\n");
        return sb.toString();
    }

    /**
     * Reads a layout written by {@link #toXML()} for the given lottery: its ticket config and the
     * panel shapes of its ticket panels.
     */
    public static PlayslipConfig load(File file, Lottery lottery) throws IOException {
        Element root;
        // try-with-resources closes the file even when parsing fails.
        try (InputStream in = new FileInputStream(file)) {
            root = XMLUtil.parse(new InputSource(in), false, false, null, null).getDocumentElement();
        } catch (SAXException saxE) {
            // Wrapping the parse error lets callers handle a single IOException type.
            throw new IOException(saxE);
        }
        TicketPanelSetup setup = lottery.getLookup().lookup(TicketPanelSetup.class);
        if (null == setup) {
            throw new IOException("The lottery has no ticket panel.");
        }
        // DOM getAttribute returns an empty string for a missing attribute, so a reloaded config
        // has "" rather than null for absent author or country; any units value other than "mm"
        // means inches.
        PlayslipConfig res = new PlayslipConfig(root.getAttribute("name"), root.getAttribute("author"),
                root.getAttribute("country"), "mm".equals(root.getAttribute("units")));
        res.setTicketConfig(lottery.getTicketConfig());
        // A missing or unknown marker name makes valueOf throw IllegalArgumentException.
        res.setMarkerShape(MarkerShape.valueOf(root.getAttribute("marker")));
        // The size and main-panel elements are required, because child returns null for them and
        // rect then reads attributes from that null.
        res.setSize(rect(child(root, "size", 0), "width", "height"));
        Element number = child(root, "playslip-number", 0);
        if (null != number) {
            res.setPlayslipNumberLocation(point(number), Boolean.parseBoolean(number.getAttribute("horizontal")));
        }
        Element main = child(root, "main-panel", 0);
        res.setMainPanel(new PanelConfig(setup.getMainPanelConfig(), rect(main, "width", "height"), rect(main, "box-width", "box-height")));
        // Each loop asks child for index i until the index runs past the matching elements.
        for (int i = 0; null != child(root, "bonus-panel", i); i++) {
            Element b = child(root, "bonus-panel", i);
            res.addBonusPanel(new PanelConfig(setup.getBonusPanelConfig(b.getAttribute("pool")), rect(b, "width", "height"), rect(b, "box-width", "box-height")));
        }
        for (int i = 0; null != child(root, "panel", i); i++) {
            Element p = child(root, "panel", i);
            // Each panel gets its own map, so bonus points of different tickets do not mix.
            java.util.HashMap<String, Point2D> bonus = new java.util.HashMap<String, Point2D>();
            for (int j = 0; null != child(p, "bonus", j); j++) {
                bonus.put(child(p, "bonus", j).getAttribute("pool"), point(child(p, "bonus", j)));
            }
            res.addPanelLocation(new PanelLocation(point(p), bonus));
        }
        for (int i = 0; null != child(root, "box", i); i++) {
            Element b = child(root, "box", i);
            Rectangle2D r = rect(b, "width", "height");
            Point2D at = point(b);
            res.addBoxLocation(new Box(b.getAttribute("label"), new Rectangle2D.Double(at.getX(), at.getY(), r.getWidth(), r.getHeight())));
        }
        return res;
    }

    /**
     * getElementsByTagName matches descendants at any depth in document order, not only direct
     * children. An index past the end returns null, and each call repeats the query.
     */
    private static Element child(Element parent, String name, int index) {
        NodeList list = parent.getElementsByTagName(name);
        return index < list.getLength() ? (Element) list.item(index) : null;
    }

    private static Point2D point(Element e) {
        return new Point2D.Double(Double.parseDouble(e.getAttribute("x")), Double.parseDouble(e.getAttribute("y")));
    }

    /**
     * The rectangle's origin is always 0,0. A missing attribute reaches parseDouble as "" and
     * throws NumberFormatException.
     */
    private static Rectangle2D rect(Element e, String width, String height) {
        return new Rectangle2D.Double(0, 0, Double.parseDouble(e.getAttribute(width)), Double.parseDouble(e.getAttribute(height)));
    }

    private static String point(Point2D p) {
        // Yields text with a leading space: the point (12.5, 40) becomes x="12.5" y="40.0", which
        // parseDouble reads back exactly.
        return " x=\"" + p.getX() + "\" y=\"" + p.getY() + "\"";
    }

    private static String size(Rectangle2D r) {
        return " width=\"" + r.getWidth() + "\" height=\"" + r.getHeight() + "\"";
    }
}
