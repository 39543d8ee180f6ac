/*
 * Shows a compound filter model as a single-selection Swing tree whose renderer paints invalid
 * filters red, puts an AND or OR icon on children of non-group compounds, and adds the pass range
 * to nested groups. The constructor selects the root and restores that selection whenever it is
 * cleared, so a filter is normally selected. selectFilter builds a root-to-node path by walking
 * findParent upward, and getSelectedFilter returns the last node of the selection, or the root if
 * none.
 */
package com.cyleno.filter.compound;

import com.cyleno.filter.FilterParameters;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class CompoundFilterTree extends JTree {
    private static class CompoundTreeCellRenderer extends DefaultTreeCellRenderer {
	// The texts are kept masked and unmasked when the class loads.
	private static String[] texts = { unmask(""), unmask("") };
	
	final CompoundFilterTree owner;

	private CompoundTreeCellRenderer(CompoundFilterTree owner) {
	    this.owner = owner;
	}

	/**
	 * XORs each character with a key chosen by its position modulo 5 and interns the result; for
	 * example, index 7 falls in case 2 and uses key 15.
	 */
	private static String unmask(String masked) {
	    char[] chars = masked.toCharArray();
	    for (int i = 0; i < chars.length; i++) {
		int mask;
		switch (i % 5) {
		case 0: mask = 54; break;
		case 1: mask = 12; break;
		case 2: mask = 15; break;
		case 3: mask = 72; break;
		default: mask = 10; break;
		}
		chars[i] = (char) (chars[i] ^ mask);
	    }
	    return new String(chars).intern();
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
	    Component comp = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
	    
	    if (comp instanceof JLabel && value instanceof FilterParameters) {
		JLabel 				label = (JLabel)comp;
		FilterParameters	filter = (FilterParameters)value;

		if (!filter.validate())
		    label.setForeground(Color.RED);

		// The icon is cleared first, so the root and members of group filters, which skip the
		// block below, show no icon.
		label.setIcon(null);
		
		CompoundFilterParameters parent = owner.model.findParent((FilterParameters)value);
		// The first child (index 0) gets the empty icon because no connective comes before it. A
		// later child shows OR when the parent's condition at its index is false and AND when it
		// is true, so children A, B, C with conditions true at 1 and false at 2 render as blank,
		// AND, OR.
		if (parent != null && !(parent instanceof GroupFilterParameters)) {
		    label.setIcon(TextIcon.getIcon(TextIcon.ICON_EMPTY));
		    int index = owner.model.getIndexOfChild(parent, value);
		    if (index > 0) {
			if (!parent.getConditionAt(index))
			    label.setIcon(TextIcon.getIcon(TextIcon.ICON_OR));
			else
			    label.setIcon(TextIcon.getIcon(TextIcon.ICON_AND));
		    }
		}

		// Only groups nested under another compound get their min and max pass counts appended,
		// closed by a parenthesis; a root group keeps its plain label.
		if (parent != null && (filter instanceof GroupFilterParameters)) {
		    GroupFilterParameters group = (GroupFilterParameters)filter;
		    label.setText(label.getText() + texts[1] + group.getMinPass() + texts[0] + group.getMaxPass() + ")");
		}
	    }
	    
	    return comp;
	}
    }
    
    private CompoundFilterTreeModel model;
    
    public CompoundFilterTree(CompoundFilterTreeModel model) {
        super(model);
        this.model = model;
        
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        getSelectionModel().setSelectionPath(new TreePath(this.model.getRoot()));
        getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
    		public void valueChanged(TreeSelectionEvent e) {
    		    // Clearing the selection in any way at once reselects the root.
    		    if (getSelectionPath() == null)
    			getSelectionModel().setSelectionPath(new TreePath(CompoundFilterTree.this.model.getRoot()));
    		}
        });
        
        setCellRenderer(new CompoundTreeCellRenderer(this) );
        setPreferredSize(new Dimension(300, 250));
    }

    public void selectFilter(FilterParameters filter) {
	if (!model.contains(filter))
	    return;

	List path = new ArrayList(20);
	path.add(filter);
	CompoundFilterParameters parent = null;

	// For filter C under B under root A, this collects [C, B, A], which is reversed to [A, B, C]
	// and becomes the path A/B/C. The loop stops at the root, where findParent returns null.
	while((parent = model.findParent(filter)) != null) {
	    path.add(parent);
	    filter = parent;
	}

	Collections.reverse(path);
	TreePath treePath = new TreePath(path.get(0));
	for(int i = 1; i < path.size(); ++i) {
	    treePath = treePath.pathByAddingChild(path.get(i));
	}

	expandPath(treePath);
	getSelectionModel().setSelectionPath(treePath);
    }
    
    public FilterParameters getSelectedFilter() {
        Object selectedPath = getSelectionPath();
        if (selectedPath == null)
            selectedPath = model.getRoot();
        else
            selectedPath = ((TreePath)selectedPath).getLastPathComponent();

        return (FilterParameters)selectedPath;
    }
}
