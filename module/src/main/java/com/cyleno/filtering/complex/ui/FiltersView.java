package com.cyleno.filtering.complex.ui;

import java.awt.dnd.DnDConstants;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.prefs.Preferences;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * View showing and editing the filter conditions in a tree form.
 * The root node of this component is hidden.
 * 
 * Each filter node is displayed in a table row, together with some properties.
 */
class FiltersView extends OutlineView {
    /**
     * Saves column widths whenever a column margin changes. It does this only while the view is
     * showing and after the stored widths have been applied, so the initial layout cannot
     * overwrite them.
     */
    private final TableColumnModelListener columnListener;

    private static final String PROP_COL_WIDTH = "column_width_";
    private static final String PREFS_NODE_NAME = "FiltersView";

    FiltersView() {
        super(NbBundle.getMessage(FiltersView.class, "LBL_FILTERS"));
        getOutline().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        getOutline().setRootVisible(false);
        getOutline().setColumnHidingAllowed(false);
        getOutline().getTableHeader().setReorderingAllowed(false);
        // use the default scroll pane border:
        setBorder((new JScrollPane()).getBorder());
        setNodePopupFactory(new MultiNodePopupFactory(this));
        setAllowedDragActions(DnDConstants.ACTION_MOVE);
        // Drags out of the view are moves only. Drops accept copy as well, so new filters can be
        // dropped from outside.
        setAllowedDropActions(DnDConstants.ACTION_COPY_OR_MOVE);
        this.columnListener = new TableColumnModelListener() {

            @Override
            public void columnAdded(TableColumnModelEvent e) {
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnMarginChanged(ChangeEvent e) {
                if(isShowing() && settingsLoaded) {
                    writeSettings();
                }
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        };
    }

    /**
     * Set only by a readSettings() call that got past the width check.
     */
    private boolean settingsLoaded = false;

    /**
     * Reads column widths from persistent storage and applies it.
     */
    private void readSettings() {
        int totalWidth = getOutline().getWidth();

        // Below 80 pixels the outline is taken as not yet laid out, and scaling ratios by it would
        // give useless widths.
        if(totalWidth < 80) {
            return; // outline is not yet showing on the screen
        }

        Preferences prefs = NbPreferences.forModule(FiltersView.class).node(PREFS_NODE_NAME);
        TableColumnModel tcm = getOutline().getColumnModel();
        int colCount = tcm.getColumnCount();
        for(int i = 0; i < colCount; ++i) {
            double widthRatio = prefs.getDouble(PROP_COL_WIDTH + i, getDefaultWidthRatio(i));
            // A negative ratio means no known default for that column index. Such a column keeps
            // its current width.
            if(widthRatio < 0) {
                continue;
            }
            TableColumn tc = tcm.getColumn(i);
            // Ratios are fractions of the total width. For example, 800 pixels at 0.2 gives a
            // preferred width of 160.
            tc.setPreferredWidth((int) (totalWidth * widthRatio));
        }
        settingsLoaded = true;
    }

    @Override
    public void setProperties(Node.Property[] newProperties) {
        super.setProperties(newProperties);

        // Re-install the column listener on the current column model after setProperties:
        getOutline().getTableHeader().getColumnModel().removeColumnModelListener(columnListener);
        getOutline().getTableHeader().getColumnModel().addColumnModelListener(columnListener);
    }

    private void writeSettings() {
        Preferences prefs = NbPreferences.forModule(FiltersView.class).node(PREFS_NODE_NAME);

        TableColumnModel tcm = getOutline().getColumnModel();
        int colCount = tcm.getColumnCount();
        // A double avoids integer division. For example, 160 / 800.0 stores 0.2 rather than 0.
        double width = getOutline().getWidth();
        for(int i = 0; i < colCount; ++i) {
            TableColumn tc = tcm.getColumn(i);
            prefs.putDouble(PROP_COL_WIDTH + i, tc.getWidth() / width);
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();

        // Cannot read settings immediately, because total width is still 0 (outline is not yet visible)
        // therefore install component listener:
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                if(FiltersView.this.getWidth() < 1) {
                    return;
                }
                readSettings();
                // The listener removes itself once the stored widths have been applied, so they
                // are applied only on the first resize that leaves the outline wide enough.
                if(settingsLoaded) {
                    FiltersView.this.removeComponentListener(this);
                }
            }
        });
    }

    /**
     * Depending on the column index, this method returns a default ratio used
     * to compute the width of that column when there is no value stored in the preferences.
     *
     * @param columnIndex index of the table column
     * @return value between 0 and 1, or -1 if unknown
     */
    private static double getDefaultWidthRatio(int columnIndex) {
        // The five defaults add up to 1.0: 0.2 + 0.1 + 0.5 + 0.1 + 0.1.
        switch(columnIndex) {
            case 0:
                return 0.2;
            case 1:
                return 0.1;
            case 2:
                return 0.5;
            case 3:
                return 0.1;
            case 4:
                return 0.1;
        }
        return -1;
    }
}
