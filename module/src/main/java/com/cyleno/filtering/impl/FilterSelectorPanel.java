/*
 * Lets the user pick one filter provider from a dialog and builds settings for it. The constructor
 * collects the providers from the default lookup that support the given ticket config, sorts them
 * and shows each with its icon and name. Selecting one shows its short description and enables OK,
 * and a double-click confirms. The listeners only touch the descriptor once showDialog has created
 * it.
 */
package com.cyleno.filtering.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Lists the filter providers registered in the default lookup that support the lottery, and
 * creates settings of the chosen one.
 */
public class FilterSelectorPanel extends JPanel {

    private final JList list;
    private final JLabel lblDescription = new JLabel(" ");
    private DialogDescriptor dd;

    public FilterSelectorPanel(boolean allowCreateNewFilter, TicketConfig config) {
        super(new BorderLayout(5, 5));
        List<FilterProvider> providers = new ArrayList<FilterProvider>();
        for (FilterProvider p : Lookup.getDefault().lookupAll(FilterProvider.class)) {
            if (p.isSupported(config)) {
                providers.add(p);
            }
        }
        Collections.sort(providers, new Comparator<FilterProvider>() {
            @Override
            public int compare(FilterProvider o1, FilterProvider o2) {
                // Case is ignored, so names starting with lower case are not sorted after all the
                // upper-case ones.
                return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
            }
        });
        list = new JList(providers.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                FilterProvider p = (FilterProvider) value;
                // The display name is passed as the value, so the default renderer shows the name
                // instead of the provider's toString.
                JLabel res = (JLabel) super.getListCellRendererComponent(l, p.getDisplayName(), index, isSelected, cellHasFocus);
                res.setIcon(new ImageIcon(p.getIcon()));
                return res;
            }
        });
        list.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                FilterProvider p = (FilterProvider) list.getSelectedValue();
                // The html prefix lets the label wrap a long description. A single space rather
                // than empty text keeps the label's height when nothing is selected.
                lblDescription.setText(null == p ? " " : "<html>" + p.getShortDescription());
                // Selection events before showDialog have no descriptor to update.
                if (null != dd) {
                    dd.setValid(null != p);
                }
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click on a selected row acts like OK. The value is set first and the
                // window is hidden afterwards, so showDialog sees OK_OPTION when its setVisible
                // call returns.
                if (e.getClickCount() == 2 && null != list.getSelectedValue() && null != dd) {
                    dd.setValue(DialogDescriptor.OK_OPTION);
                    javax.swing.SwingUtilities.getWindowAncestor(list).setVisible(false);
                }
            }
        });
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(400, 300));
        add(scroll, BorderLayout.CENTER);
        add(lblDescription, BorderLayout.SOUTH);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    /**
     * The settings of the chosen provider, or null when cancelled.
     */
    public FilterSettings showDialog() {
        dd = new DialogDescriptor(this, NbBundle.getMessage(FilterSelectorPanel.class, "Title_SelectFilter"));
        // OK starts disabled and is enabled only by a selection.
        dd.setValid(false);
        DialogDisplayer.getDefault().createDialog(dd).setVisible(true);
        FilterProvider p = (FilterProvider) list.getSelectedValue();
        // A null selection returns null even after OK.
        if (DialogDescriptor.OK_OPTION != dd.getValue() || null == p) {
            return null;
        }
        return Utils.createFilterSettings(p);
    }
}
