/*
 * A button that paints a color swatch and, when pressed, opens a modal color chooser. A confirmed
 * choice becomes the current color, triggers a repaint and is reported to each registered
 * ColorPickerListener in the order they were added. Cancelling leaves the color unchanged and
 * notifies no one.
 */
package com.cyleno.ui.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JColorChooser;

public class ColorPicker extends JButton
{
    public ColorPicker(String colorChooserText)
    {
    	super(" ");

        this.colorChooserText = colorChooserText;
    }

    protected String colorChooserText;

    public void paint(Graphics g)
    {
        super.paint(g);
        
        // With no color set, only the plain button is painted.
        if (color==null) return;
        Rectangle bounds = getVisibleRect();
        g.setColor(color);
        // The swatch is inset 2 px on every side, so a 40x20 visible area gets a 36x16 fill.
        g.fillRect(bounds.x+getBorderInsets().left, 
        							bounds.y+getBorderInsets().top, 
        							bounds.width-getBorderInsets().left-getBorderInsets().right, 
        							bounds.height-getBorderInsets().top-getBorderInsets().bottom);
    }    

    /**
     * Super is not called, so listeners added with addActionListener receive no events; the
     * chooser replaces normal action dispatch.
     */
    protected void fireActionPerformed(ActionEvent ac)
    {
    	// showDialog blocks until closed and returns null on cancel.
    	Color newColor = JColorChooser.showDialog(getParent(), colorChooserText, getColor());

    	if (newColor==null) return;

    	this.color = newColor;

    	repaint();

    	fireColorChanged();
    }

    protected Color color;

    public Color getColor() { return color; }
    /**
     * Neither repaints nor notifies listeners.
     */
    public void setColor(Color c) { color = c; }

    protected static Insets borderInsets;

    private static Insets getBorderInsets()
    {
        // A single instance is created lazily and shared by all pickers.
        if (borderInsets==null) borderInsets = new Insets(2,2,2,2);

        return borderInsets;
    }

    protected Collection listeners = new ArrayList();

	public void addListener(ColorPickerListener l)
	{
		listeners.add(l);
	}

	protected void fireColorChanged()
	{
		Iterator ia = listeners.iterator();
		while(ia.hasNext())
		{
			ColorPickerListener l = (ColorPickerListener)ia.next();
			l.colorChanged(this,this.getColor());
		}
	}

    protected void finalize() throws Throwable
    {
    	super.finalize();

    	listeners.clear();
		listeners = null;
    }
}
