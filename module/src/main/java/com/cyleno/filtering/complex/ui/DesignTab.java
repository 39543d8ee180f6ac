/*
 * Builds the design view of a complex filter: a split pane with the add toolbar and filter tree on
 * the left, the customizer and notes of the selected filter on the right, and a preview panel
 * along the bottom. Selection events from the shared ExplorerManager rebuild the customizer and
 * load the notes, and edits to the notes are written back into the parent group. Both add paths
 * end in addToGroup, which changes the group and then notifies the complex filter. Read-only
 * changes re-run updateEnabled, and task callbacks pass the running state to the preview panel on
 * the event dispatch thread.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.filtering.api.FilterSelector;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.complex.GroupFilterSettings;
import com.cyleno.ui.api.TaskInputSelector;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.ui.support.UserException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Design tab of the complex filter editor: the filter tree, the customizer and the notes of the
 * selected filter, and the preview of its counts on a ticket input.
 */
class DesignTab extends AbstractFilterTab {

    /**
     * Shared with the tree view; its selection decides what the customizer shows and which group
     * receives added filters.
     */
    private final ExplorerManager em;
    private final FiltersView view = new FiltersView();
    private final JPanel panelCustomizer = new JPanel(new BorderLayout());
    private final JTextArea txtNotes = new JTextArea(4, 20);
    private final PreviewPanel previewPanel;
    private final Action addFilter;
    private final Action addGroup;
    /**
     * The filter and group whose notes txtNotes currently edits; both are null unless one node
     * with a parent group is selected, which turns notesChanged into a no-op.
     */
    private FilterSettings notesFilter;
    private GroupFilterSettings notesGroup;

    DesignTab(final ComplexFilter filter, Lookup lkp, final ExplorerManager em) {
        super(new BorderLayout(), NbBundle.getMessage(DesignTab.class, "Title_Design"), filter, lkp);
        this.em = em;
        // Arguments come in pairs of a FilterSettingsNode property name and its column label.
        view.setPropertyColumns(
                FilterSettingsNode.PROP_MATCHING_TICKETS, NbBundle.getMessage(DesignTab.class, "Prop_Matching_Tickets"),
                FilterSettingsNode.PROP_DESCRIPTION, NbBundle.getMessage(DesignTab.class, "Prop_Description"),
                FilterSettingsNode.PROP_COUNT_ACCEPTED, NbBundle.getMessage(DesignTab.class, "Prop_Accepted"),
                FilterSettingsNode.PROP_COUNT_REJECTED, NbBundle.getMessage(DesignTab.class, "Prop_Rejected"));
        addFilter = new AbstractAction(NbBundle.getMessage(DesignTab.class, "Btn_AddFilter")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A null selection result adds nothing, because addToSelectedGroup returns early
                // on null.
                addToSelectedGroup(FilterSelector.getDefault().selectTicketFilter(true));
            }
        };
        addGroup = new AbstractAction(NbBundle.getMessage(DesignTab.class, "Btn_AddGroup")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                addToSelectedGroup(GroupFilterSettings.create());
            }
        };
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.setOpaque(false);
        bar.add(addFilter);
        bar.add(addGroup);
        JPanel panelTree = new JPanel(new BorderLayout());
        panelTree.add(bar, BorderLayout.NORTH);
        panelTree.add(view, BorderLayout.CENTER);

        txtNotes.setLineWrap(true);
        txtNotes.setWrapStyleWord(true);
        // changedUpdate is left empty because a plain-text document only reports attribute changes
        // through it, not text edits.
        txtNotes.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                notesChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                notesChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        JPanel panelNotes = new JPanel(new BorderLayout());
        panelNotes.add(new JLabel(NbBundle.getMessage(DesignTab.class, "Prop_Notes")), BorderLayout.NORTH);
        panelNotes.add(new JScrollPane(txtNotes), BorderLayout.CENTER);
        panelNotes.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel panelRight = new JPanel(new BorderLayout());
        panelRight.add(new JScrollPane(panelCustomizer), BorderLayout.CENTER);
        panelRight.add(panelNotes, BorderLayout.SOUTH);

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panelTree, panelRight);
        // The tree side gets 60% of any extra width when the pane is resized.
        split.setResizeWeight(0.6);
        add(split, BorderLayout.CENTER);
        previewPanel = new PreviewPanel(filter, this);
        previewPanel.setBorder(Utilities.getToolbarBorder());
        add(previewPanel, BorderLayout.SOUTH);

        em.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (ExplorerManager.PROP_SELECTED_NODES.equals(evt.getPropertyName())) {
                    selectionChanged();
                }
            }
        });
        filter.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (ComplexFilter.PROP_READONLY.equals(evt.getPropertyName())) {
                    updateEnabled();
                }
            }
        });
        // Brings the actions and the notes field into line with the filter's read-only flag as it
        // is at construction time.
        updateEnabled();
    }

    private void updateEnabled() {
        boolean editable = !complexFilter.isReadonly();
        addFilter.setEnabled(editable);
        addGroup.setEnabled(editable);
        txtNotes.setEditable(editable);
    }

    private Node getSelectedNode() {
        Node[] sel = em.getSelectedNodes();
        // Nothing selected and several nodes selected both give null, so callers treat a
        // multi-selection as no selection.
        return sel.length == 1 ? sel[0] : null;
    }

    /**
     * Adds to the selected group, or to the group of the selected filter, or to the root.
     */
    void addToSelectedGroup(FilterSettings f) {
        if (null == f) {
            return;
        }
        // Only one step up is taken: a selected group is used as it is, and a selected plain
        // filter is replaced by its parent node; with no selection, the root context is used.
        Node n = getSelectedNode();
        if (null == n) {
            n = em.getRootContext();
        }
        if (!(n.getLookup().lookup(FilterSettings.class) instanceof GroupFilterSettings) && null != n.getParentNode()) {
            n = n.getParentNode();
        }
        // If the node reached still holds no group settings, for example a non-group root,
        // addToGroup does nothing.
        addToGroup(n, f);
    }

    void addToGroup(Node groupNode, FilterSettings f) {
        GroupFilterSettings group = groupNode.getLookup().lookup(GroupFilterSettings.class);
        // Read-only is checked here as well, because the per-node actions keep the enabled state
        // they had when they were created.
        if (null == f || null == group || complexFilter.isReadonly()) {
            return;
        }
        try {
            group.add(f, -1);
        } catch (UserException uE) {
            uE.showPresenter();
            // A refused add is shown to the user and skips the change notification.
            return;
        }
        complexFilter.notifyFilterConditionChanged();
    }

    private void selectionChanged() {
        panelCustomizer.removeAll();
        // The fields are cleared before setText, so the document events that setText fires reach
        // notesChanged while notesGroup is null and do not write text into any filter's notes.
        notesFilter = null;
        notesGroup = null;
        Node n = getSelectedNode();
        FilterSettings f = null == n ? null : n.getLookup().lookup(FilterSettings.class);
        GroupFilterSettings group = null;
        if (null != f) {
            // Notes belong to the parent group; the root node has no parent, so its notes field is
            // empty and disabled.
            group = null == n.getParentNode() ? null : n.getParentNode().getLookup().lookup(GroupFilterSettings.class);
            // The customizer receives the read-only flag as it is at selection time.
            panelCustomizer.add(new CustomizerWrapperPanel(n, f, group, complexFilter.isReadonly()), BorderLayout.CENTER);
        }
        txtNotes.setText(null == group ? "" : group.getNotes(f));
        txtNotes.setEnabled(null != group);
        // The fields are set only after the text is loaded, so later user edits go to the newly
        // selected filter.
        notesFilter = f;
        notesGroup = group;
        // Needed after removeAll and add on a container that is already showing, or the old
        // customizer stays on screen.
        panelCustomizer.revalidate();
        panelCustomizer.repaint();
    }

    private void notesChanged() {
        if (null == notesGroup || complexFilter.isReadonly()) {
            return;
        }
        // The group is updated on every inserted or removed character.
        notesGroup.setNotes(notesFilter, txtNotes.getText());
        final ComplexFilter cf = complexFilter;
        // The notification runs after the current document event has finished, and read-only is
        // checked again at that point because it may have changed in the meantime.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (!cf.isReadonly()) {
                    cf.notifyFilterConditionChanged();
                }
            }
        });
    }

    @Override
    Action createExecuteAction(Node filterNode) {
        return previewPanel.createExecutionAction(filterNode);
    }

    /**
     * Targets a fixed group node, unlike the toolbar action, and its enabled state is computed
     * once at creation.
     */
    Action createAddFilterAction(final Node groupNode) {
        Action res = new AbstractAction(NbBundle.getMessage(DesignTab.class, "Btn_AddFilter")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                addToGroup(groupNode, FilterSelector.getDefault().selectTicketFilter(true));
            }
        };
        res.setEnabled(!complexFilter.isReadonly());
        return res;
    }

    Action createAddGroupAction(final Node groupNode) {
        Action res = new AbstractAction(NbBundle.getMessage(DesignTab.class, "Btn_AddGroup")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                addToGroup(groupNode, GroupFilterSettings.create());
            }
        };
        res.setEnabled(!complexFilter.isReadonly());
        return res;
    }

    @Override
    protected void filterValidated() {
        // Preview runs are allowed only while the complex filter passes validation.
        previewPanel.setExecutionEnabled(isFilterValid());
    }

    @Override
    void close() {
        // Closing stops any preview task that is still running.
        previewPanel.abort();
    }

    @Override
    boolean canClose() {
        return true;
    }

    @Override
    TaskInputSelector getInputSelector() {
        return previewPanel.inputSelector;
    }

    @Override
    void abortRunningTask() {
        previewPanel.abort();
    }

    @Override
    public void taskStarted() {
        // The tab state is set on the calling thread, while the preview panel update is queued
        // onto the event dispatch thread.
        setTaskRunning(true);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                previewPanel.setTaskRunning(true);
            }
        });
    }

    @Override
    public void taskFinished(boolean cancelled) {
        setTaskRunning(false);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The tree is repainted so that the count columns show the final numbers.
                previewPanel.setTaskRunning(false);
                // the nodes' counts are final now
                view.repaint();
            }
        });
    }
}
