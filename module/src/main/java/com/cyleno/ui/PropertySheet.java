/*
 * Tabbed pane built from PropertyPage objects; it calls deactivate on the page losing selection
 * and activate on the page gaining it, and finds pages by id.
 */
package com.cyleno.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTabbedPane;

public class PropertySheet extends JTabbedPane {

	protected List pages;
	
	public PropertySheet() {
		super();
	}
	
	public PropertySheet(int tabPlacement) {
		super(tabPlacement);
	}

	/**
	 * Tab index i maps to pages.get(i), which setSelectedIndex relies on to pick the page to
	 * activate or deactivate.
	 */
	public void createFrom(List pages) {
		this.pages = new ArrayList(pages);
		int i = 0;
		for (Iterator iter = pages.iterator(); iter.hasNext();) {
			PropertyPage page = (PropertyPage) iter.next();
			add(page.getName(), page.getComponent());
			setToolTipTextAt(i++, page.getDescription());
		}
	}
	
	/**
	 * An index of -1 clears the selection: the old page is deactivated and no page is activated.
	 */
	public void setSelectedIndex(int index) {
		if (getSelectedIndex() >= 0)
			((PropertyPage) pages.get(getSelectedIndex())).deactivate();
		super.setSelectedIndex(index);
    if (index < 0)
      return;
		((PropertyPage) pages.get(getSelectedIndex())).activate();
	}
	
	/**
	 * Returns null when no page has the given id.
	 */
	public PropertyPage getPage(String id) {
		for (Iterator iter = pages.iterator(); iter.hasNext();) {
			PropertyPage page = (PropertyPage) iter.next();
			if (page.getId().equals(id))
				return page;
		}
		return null;
	}
}
